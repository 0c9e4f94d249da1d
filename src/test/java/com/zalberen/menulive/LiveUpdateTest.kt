/*
 * Publishes a products update on the realtime database path under the merchant code and checks how
 * the open screens react once the server stub marks an item out of stock: the menu is fetched
 * again, dialogs holding the item close, and the cart drops it. setInStock must come before
 * publishUpdate so the refetch sees the change.
 */
package com.zalberen.menulive

import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.google.firebase.database.FirebaseDatabase
import com.zalberen.menulive.dialog.CartReviewDialog
import com.zalberen.menulive.dialog.CheckoutDialog
import com.zalberen.menulive.dialog.ItemCustomizeDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowToast

class LiveUpdateTest : KioskTest() {
    @Test
    fun anUpdateReloadsTheMenuAndDropsANowSoldOutItemClosingTheCheckoutWithAnAlert() {
        launch()
        proceedToCheckout("Veg Samosa" to "Starters", "Egg Roll" to "Starters")
        val checkout = latestDialog() as CheckoutDialog
        // Counting before the update lets the test prove exactly one more products fetch followed
        // it.
        val productFetches = server.requestLog.count { it.endsWith("/products") }

        server.setInStock("p-samosa", false)
        publishUpdate()
        waitUntil { latestDialog() is AlertDialog }

        assertTrue(ShadowToast.showedToast("⚡ Live update received: products"))
        assertEquals(productFetches + 1, server.requestLog.count { it.endsWith("/products") })
        assertFalse(checkout.isShowing)
        val alert = latestDialog()
        assertEquals(activity.getString(R.string.item_out_of_stock_removed, "Veg Samosa"),
            alert.findViewById<TextView>(android.R.id.message)!!.text.toString())
        // Samosa and Egg Roll were in the cart, so dropping the samosa leaves one line.
        assertEquals("1 item", text(R.id.txtStickyCartCount))
        assertEquals(activity.getString(R.string.out_of_stock), texts(rows(R.id.recyclerProducts)[0]).last())
    }

    @Test
    fun anUpdateClosesTheCustomizeDialogOfASoldOutItemAndRefreshesAnOpenCartReview() {
        launch()
        startOrder()
        tapProduct("Veg Samosa")
        tapProduct("Egg Roll")
        tapCategory("Main Course")
        tapProduct("Paneer Butter Masala")
        val customize = latestDialog() as ItemCustomizeDialog
        server.setInStock("p-paneer-butter-masala", false)
        publishUpdate()
        // Paneer Butter Masala opened the customize dialog rather than being added, so the cart
        // still holds two lines here.
        waitUntil { !customize.isShowing }
        assertTrue(ShadowToast.showedToast(activity.getString(R.string.item_currently_out_of_stock, "Paneer Butter Masala")))

        val review = openCart() as CartReviewDialog
        server.setInStock("p-samosa", false)
        publishUpdate()
        waitUntil { text(R.id.txtStickyCartCount) == "1 item" }
        assertTrue(review.isShowing)
        assertEquals(listOf("Egg Roll"), rows(R.id.recyclerCartItems, review.window!!.decorView).map { texts(it).first() })
        // Only Egg Roll remains, so its price alone, 90.00, is the subtotal.
        assertEquals("₹90.00", review.findViewById<TextView>(R.id.txtBillSubtotal).text.toString())
    }

    /**
     * The nanoTime timestamp makes each write a different value from the one before.
     */
    private fun publishUpdate() = FirebaseDatabase.getInstance().getReference("kiosk_updates/${server.merchantCode}")
        .setValue(mapOf("type" to "products", "timestamp" to System.nanoTime()))
}
