package com.zalberen.menulive.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.util.Calendar

data class MerchantSettings(
    @SerializedName("_id") val id: String? = null,
    @SerializedName("merchantCode") val merchantCode: String? = null,
    @SerializedName("customer") val customerName: String? = null,
    @SerializedName("firstName") val firstName: String? = null,
    @SerializedName("lastName") val lastName: String? = null,
    @SerializedName("logoImg") val logoImg: String? = null,
    @SerializedName("sokBGImg") val sokBGImg: String? = null,
    @SerializedName("themeColor") val themeColor: String? = "#FFBC01",
    @SerializedName("themeTxtColor") val themeTxtColor: String? = "#000000",
    @SerializedName("currency") val currency: String? = "₹",
    
    // Tax & Payment
    @SerializedName("taxPerc") val taxPerc: Double? = 0.0,
    @SerializedName("dineinTax") val dineinTax: Double? = null,
    @SerializedName("takeAwayTax") val takeAwayTax: Double? = null,
    @SerializedName("paymentProviderCode") val upiId: String? = null,
    @SerializedName("paymentProviderType") val paymentProviderType: String? = "upi",
    
    // Restaurant Hours & Closures
    @SerializedName("openTime") val openTime: Int? = null,
    @SerializedName("closeTime") val closeTime: Int? = null,
    @SerializedName("closing_start_date") val closingStartDate: String? = null,
    @SerializedName("closing_end_date") val closingEndDate: String? = null,
    @SerializedName("closing_remark") val closingRemark: String? = null,
    @SerializedName("onlyTakeAway") val onlyTakeAway: Boolean? = false,
    
    // Address & Identity
    @SerializedName("address") val address: String? = null,
    @SerializedName("taxCodeNo") val taxCodeNo: String? = null,
    
    // Payment Restrictions
    @SerializedName("isPaymentAllowed") val isPaymentAllowed: Boolean? = true,
    @SerializedName("Kiosk_isPaC_Pay") val kioskIsPaCPay: Boolean? = true,
    @SerializedName("Kiosk_isOfflineQR_Pay") val kioskIsOfflineQrPay: Boolean? = true,
    @SerializedName("Kiosk_isGateway_pay") val kioskIsGatewayPay: Boolean? = false,
    @SerializedName("Kiosk_isOnline_Pay") val kioskIsOnlinePay: Boolean? = false,
    
    // Online Payment Gateway
    @SerializedName("selectedPayGateway") val selectedPayGateway: String? = "PAYU",
    @SerializedName("payuMerchantKey") val payuMerchantKey: String? = null,
    @SerializedName("payuMerchantSalt") val payuMerchantSalt: String? = null
) : Serializable {
    // Either kiosk flag turns online payment on. A null flag counts as off.
    val isKioskOnlinePayEnabled: Boolean
        get() = kioskIsGatewayPay == true || kioskIsOnlinePay == true

    // The merchant's name: customerName, then first name plus optional last name (trimmed, so a
    // missing last name leaves no trailing space); null when neither is set.
    val displayName: String?
        get() = if (!customerName.isNullOrBlank()) {
            customerName
        } else if (!firstName.isNullOrBlank()) {
            "$firstName ${lastName ?: ""}".trim()
        } else {
            null
        }

    fun isRestaurantOpen(): Boolean {
        // If either hour is missing, no opening hours apply and the restaurant counts as open.
        val openTimeValue = openTime ?: return true
        val closeTimeValue = closeTime ?: return true
        
        // Identical open and close hours mean no hour restriction
        if (openTimeValue == closeTimeValue) return true
        
        // This is the hour of the device's default time zone, from 0 to 23, so openTime and
        // closeTime are compared as 24-hour values.
        val currentHour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY)
        // Both ends are inclusive, so the close hour counts as a whole open hour: with openTime 9
        // and closeTime 22, 22:59 is still open and 23:00 is closed. A close hour below the open
        // hour runs past midnight: with 18 and 2, 23:00 and 02:59 are open, 03:00 is closed.
        if (closeTimeValue < openTimeValue) return currentHour >= openTimeValue || currentHour <= closeTimeValue
        return currentHour in openTimeValue..closeTimeValue
    }
}
