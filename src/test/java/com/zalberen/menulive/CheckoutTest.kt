/*
 * Drives a filled cart through the checkout dialog for each way to pay (at the counter, offline
 * UPI, the online realtime confirmation) and for cancelling, then checks what the server stub
 * recorded and what the success dialog shows. The private helpers read the latest dialog, so each
 * call must come while the intended dialog is the newest one.
 */
package com.zalberen.menulive

import android.view.View
import android.widget.TextView
import com.google.firebase.database.FirebaseDatabase
import com.zalberen.menulive.dialog.OrderSuccessDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class CheckoutTest : KioskTest() {
    private fun shown(id: Int) = latestDialog().findViewById<View>(id).visibility == View.VISIBLE
    private fun dialogText(id: Int) = latestDialog().findViewById<TextView>(id).text.toString()
    private fun string(id: Int) = activity.getString(id)

    @Test
    fun payAtCounterPlacesAnUnpaidOrderWithTheCartsItemsAndTotals() {
        launch()
        proceedToCheckout("Veg Samosa" to "Starters", "Veg Samosa" to "Starters", "Masala Chai" to "Beverages")
        // Two samosas at 80.00 together plus one chai at 30.00 make 110.00, and eat-in adds 5 %
        // tax, 5.50, for 115.50, matching the totalPrice and taxPrice asserted below.
        assertEquals("₹115.50", dialogText(R.id.txtCheckoutTotalBanner))
        // Paying at the counter with the default menu data creates no temp order; only the online
        // mode does, as the later tests show.
        assertTrue(server.tempOrders.isEmpty())
        val success = payAtCounter()

        val order = server.receivedOrders.single()
        assertEquals("Pay at Counter", order["paymentType"].asString)
        assertFalse(order["isPaid"].asBoolean)
        assertEquals(115.5, order["totalPrice"].asDouble, 0.001)
        assertEquals(5.5, order["taxPrice"].asDouble, 0.001)
        // Repeated taps of one product come back as a single line with quantity 2, in the order
        // the products were first added.
        val items = order["orderItems"].asJsonArray.map { it.asJsonObject["name"].asString to it.asJsonObject["quantity"].asInt }
        assertEquals(listOf("Veg Samosa" to 2, "Masala Chai" to 1), items)

        assertTrue(success.isShowing)
        assertEquals("#1", success.findViewById<TextView>(R.id.txtSuccessTokenNumber).text.toString())
        assertEquals(string(R.string.pay_at_counter), success.findViewById<TextView>(R.id.txtSuccessPaymentBadge).text.toString())
        assertEquals("₹115.50", success.findViewById<TextView>(R.id.txtSuccessTotalAmount).text.toString())
        // The cart is emptied once the order succeeds.
        assertEquals("0 items", text(R.id.txtStickyCartCount))
    }

    @Test
    fun offlineUpiShowsTheMerchantsQrAndIHavePaidPlacesAUpiOrder() {
        launch()
        proceedToCheckout("Egg Roll" to "Starters")
        waitUntil { shown(R.id.imgSingleQrCode) }
        assertEquals(string(R.string.offline_upi_title), dialogText(R.id.txtQrTypeTitle))
        // With online pay off in the sample data there is no second QR mode to switch to.
        assertFalse(shown(R.id.btnSwitchQrMode))
        latestDialog().findViewById<View>(R.id.btnOfflineUpiPaidConfirm).performClick()
        waitUntil { latestDialog() is OrderSuccessDialog }
        assertEquals("UPI", server.receivedOrders.single()["paymentType"].asString)
        assertEquals(string(R.string.paid_via_upi), dialogText(R.id.txtSuccessPaymentBadge))
    }

    @Test
    fun onlinePaymentConfirmedOnTheRealtimeChannelPlacesAPaidOrderAndDeletesTheTempOrder() {
        // ONLINE_PAY turns Kiosk_isOnline_Pay on in the menu data, so checkout opens a temp order
        // on the server and waits for payment.
        restartServer(ONLINE_PAY)
        launch()
        proceedToCheckout("Veg Samosa" to "Starters")
        val tempId = server.tempOrders.keys.single()
        assertEquals(string(R.string.online_payment), dialogText(R.id.txtQrTypeTitle))
        assertEquals(string(R.string.waiting_for_payment), dialogText(R.id.txtOnlineStatus))
        assertTrue(shown(R.id.btnSwitchQrMode))

        // Writing PAID under the merchant code and temp id is the signal the test expects the
        // kiosk to act on, placing the paid order and deleting the temp order.
        FirebaseDatabase.getInstance().getReference("kiosk_payments/${server.merchantCode}/$tempId")
            .setValue(mapOf("status" to "PAID"))
        waitUntil { latestDialog() is OrderSuccessDialog && server.deletedTempOrderIds == listOf(tempId) }
        val order = server.receivedOrders.single()
        assertEquals("Online Payment", order["paymentType"].asString)
        assertTrue(order["isPaid"].asBoolean)
        assertEquals(string(R.string.paid_online), dialogText(R.id.txtSuccessPaymentBadge))
    }

    @Test
    fun cancelDeletesTheTempOrderAndASecondOnlineCheckoutOpens() {
        restartServer(ONLINE_PAY)
        launch()
        proceedToCheckout("Veg Samosa" to "Starters")
        val first = server.tempOrders.keys.single()
        latestDialog().findViewById<View>(R.id.btnCancelCheckout).performClick()
        waitUntil { server.deletedTempOrderIds == listOf(first) }
        assertFalse(latestDialog().isShowing)

        // After the cancel a second checkout must open, with one temp order and still nothing
        // placed.
        checkoutCart()
        assertEquals(1, server.tempOrders.size)
        assertTrue(server.receivedOrders.isEmpty())
    }
}
