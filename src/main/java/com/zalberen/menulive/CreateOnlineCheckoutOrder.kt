/*
 * Creates a temporary order on the server ahead of an online payment, then clears the
 * checkout-starting flag, hides the loader and opens the checkout dialog with the totals and the
 * new order id.
 */
package com.zalberen.menulive

import android.util.Log

import com.zalberen.menulive.model.OrderRequest
import com.zalberen.menulive.network.RetrofitClient
import kotlinx.coroutines.CancellationException

internal suspend fun MainActivity.createOnlineCheckoutOrder(
    serverUrl: String,
    code: String,
    grandTotal: Double,
    tax: Double,
    container: Double,
    subtotal: Double
) {
    // Stays null when the temp-order request fails, so the dialog still opens but receives no
    // order id.
    var paymentOrderId: String? = null
    try {
        val api = RetrofitClient.getService(serverUrl)
        val onlineItems = cartItems.map { it.toOrderItemMap() }
        val tempReq = OrderRequest(
            userId = code,
            merchantCode = code,
            orderType = selectedOrderType,
            paymentType = "Online Payment",
            orderItems = onlineItems,
            totalPrice = grandTotal,
            taxPrice = tax,
            containerPrice = container
        )
        val tempResp = api.createTempOrder(code, tempReq)
        paymentOrderId = tempResp.id
        activeTempOrderId = paymentOrderId
    } catch (e: CancellationException) {
        // Rethrown so coroutine cancellation is not swallowed by the general catch below, which
        // also means the flag reset, loader hiding and dialog steps are skipped.
        throw e
    } catch (e: Exception) {
        Log.e("MainActivity", "Failed to create temp order for online payment: ${e.message}", e)
    }
    isCheckoutStarting = false
    hideGlobalLoading()
    showCheckoutDialog(subtotal, container, tax, grandTotal, paymentOrderId)
}
