/*
 * Drives the catalog through the activity's views. Each test launches, clicks views, idles and
 * then asserts on visibility, list contents, toasts and the sticky cart bar. The server data fixes
 * the prices, so each asserted total is a worked sum: variety plus add-ons times quantity, then
 * container charge and tax by order type. Dialogs are reached through latestDialog, and their
 * buttons are clicked with the local helpers.
 */
package com.zalberen.menulive

import android.app.Dialog
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.zalberen.menulive.dialog.CartReviewDialog
import com.zalberen.menulive.dialog.ItemCustomizeDialog
import com.zalberen.menulive.dialog.OrderTypeDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Jobs 4-8 of PROJECT.md and the veg-only switch, through MainActivity against the server stand-in. */
class CatalogJobsTest : KioskTest() {

    /**
     * Sets the search field's text and then idles, so the filtered list has settled before the
     * next assertion.
     */
    private fun search(q: String) { view<EditText>(R.id.editSearchProducts).setText(q); idle() }
    private fun visible(id: Int, root: View = activity.window.decorView) = root.findViewById<View>(id).visibility == View.VISIBLE
    /**
     * The bar's count and total joined by a space, for example "2 items ₹80.00".
     */
    private fun sticky() = text(R.id.txtStickyCartCount) + " " + text(R.id.txtStickyCartTotal)
    private fun click(d: Dialog, id: Int) { d.findViewById<View>(id).performClick(); idle() }
    private fun dText(d: Dialog, id: Int) = d.findViewById<TextView>(id).text.toString()
    /**
     * Direct children of a group in order, used to read chips, the add-on header and the
     * checkboxes as the dialog built them.
     */
    private fun children(g: ViewGroup) = (0 until g.childCount).map { g.getChildAt(it) }

    @Test
    fun touchCardAsksTheOrderTypeAndTheCatalogButtonChangesIt() {
        launch()
        view<View>(R.id.cardTouchHere).performClick(); idle()
        // Cancelling the order-type dialog leaves the customer on the attract screen.
        click(latestDialog(), R.id.btnCancelOrderType)
        assertTrue(visible(R.id.layoutAttractScreen))

        view<View>(R.id.cardTouchHere).performClick(); idle()
        val dialog = latestDialog()
        assertTrue(dialog is OrderTypeDialog && dialog.isShowing)
        click(dialog, R.id.cardTakeAway)
        assertFalse(dialog.isShowing)
        assertTrue(visible(R.id.layoutCatalogScreen))
        assertFalse(visible(R.id.layoutAttractScreen))
        assertEquals("Take Away", text(R.id.btnCatalogOrderType))

        // Changing the order type from the catalog keeps the catalog open and only relabels the
        // button.
        view<View>(R.id.btnCatalogOrderType).performClick(); idle()
        click(latestDialog(), R.id.cardEatIn)
        assertEquals("Eat In", text(R.id.btnCatalogOrderType))
        assertTrue(visible(R.id.layoutCatalogScreen))
    }

    @Test
    fun categoryTapSearchAndEmptyState() {
        launch(); startOrder()
        // The first category's products show before any category is tapped.
        assertEquals(listOf("Veg Samosa", "Chicken Tikka", "Egg Roll"), names())
        tapCategory("Beverages")
        assertEquals(listOf("Masala Chai", "Cold Coffee"), names())

        // Search ignores case and spans all categories, matching name, then description, then
        // tags.
        search("TIKKA")                                           // name, across categories
        assertEquals(listOf("Chicken Tikka"), names())
        assertTrue(visible(R.id.btnClearSearch))
        search("tomato gravy")                                    // description
        assertEquals(listOf("Paneer Butter Masala"), names())
        search("south indian")                                    // tags
        assertEquals(listOf("Masala Dosa"), names())
        search("pizza")
        assertEquals(emptyList<String>(), names())
        assertTrue(visible(R.id.txtEmptyProducts))

        // Clearing the search restores the category selected before it, Beverages, not the first
        // one.
        view<View>(R.id.btnClearSearch).performClick(); idle()
        assertEquals("", text(R.id.editSearchProducts))
        assertFalse(visible(R.id.btnClearSearch))
        assertFalse(visible(R.id.txtEmptyProducts))
        assertEquals(listOf("Masala Chai", "Cold Coffee"), names())
    }

    @Test
    fun quickAddMergesIntoOnePlainLineAndASoldOutProductOnlyToasts() {
        launch(); startOrder()
        tapProduct("Veg Samosa")
        assertTrue(visible(R.id.layoutStickyCartBar))
        assertEquals("1 item ₹40.00", sticky())
        // A tap on the card itself also adds a product without options, and it merges into the
        // same line.
        tapProduct("Veg Samosa", addButton = false)
        assertEquals("2 items ₹80.00", sticky())

        tapCategory("Main Course")
        val before = latestDialog()
        // Dal Tadka is sold out. Neither the add button nor the card opens a dialog; each only
        // toasts, and the cart stays at ₹80.00.
        tapProduct("Dal Tadka")
        tapProduct("Dal Tadka", addButton = false)
        assertEquals(activity.getString(R.string.item_currently_out_of_stock, "Dal Tadka"), ShadowToast.getTextOfLatestToast())
        assertTrue(latestDialog() === before)
        assertEquals("2 items ₹80.00", sticky())

        val lines = rows(R.id.recyclerCartItems, openCart().window!!.decorView)
        assertEquals(1, lines.size)
        assertEquals("2", lines[0].findViewById<TextView>(R.id.txtCartItemQty).text.toString())
        // A line without options hides its options text.
        assertFalse(visible(R.id.txtCartItemOptions, lines[0]))
    }

    @Test
    fun customizeWithVarietyAddOnsInstructionsAndNotesThenTheSameChoicesMerge() {
        launch(); startOrder()
        tapCategory("Main Course")
        // Half at ₹140 is preselected. Picking Full (₹240) and checking all three add-ons keeps
        // only the first two, since the max is 2, so one item costs 240 + 30 + 35 = 305.
        fun customize(plus: Boolean) {
            tapProduct("Paneer Butter Masala")
            val d = latestDialog()
            assertTrue(d is ItemCustomizeDialog && d.isShowing)
            val varieties = children(d.findViewById<ChipGroup>(R.id.chipGroupVarieties)).map { it as Chip }
            assertEquals(listOf("Half (₹140.00)", "Full (₹240.00)"), varieties.map { it.text.toString() })
            assertTrue(varieties[0].isChecked)
            varieties[1].performClick()
            val addOns = children(d.findViewById(R.id.layoutAddonsContainer))
            assertEquals("Add-ons (Min: 0, Max: 2)", (addOns[0] as TextView).text.toString())
            val boxes = addOns.filterIsInstance<CheckBox>()
            assertEquals(listOf("Extra Cheese (+₹30.00)", "Raita (+₹35.00)", "Extra Gravy (+₹40.00)"), boxes.map { it.text.toString() })
            boxes.forEach { it.performClick() }
            assertFalse(boxes[2].isChecked)
            assertEquals("Max 2 allowed for Add-ons", ShadowToast.getTextOfLatestToast())
            children(d.findViewById(R.id.chipGroupInstructions)).map { it as Chip }.first { it.text == "Less oil" }.performClick()
            // The leading and trailing spaces are dropped, as the options line later shows "no
            // salt".
            d.findViewById<EditText>(R.id.edtCustomNotes).setText("  no salt ")
            // The plus button raises the quantity to 2, which doubles the button's total to
            // ₹610.00.
            if (plus) click(d, R.id.btnCustomizePlus)
            assertEquals("Add to cart • ₹${if (plus) "610.00" else "305.00"}", dText(d, R.id.btnConfirmAddToCart))
            click(d, R.id.btnConfirmAddToCart)
            assertFalse(d.isShowing)
        }
        customize(plus = false)
        assertEquals("1 item ₹305.00", sticky())
        // The second run repeats every choice of the first, so its 2 items join the existing line:
        // 3 items, 305 + 610 = ₹915.00.
        customize(plus = true)
        assertEquals("3 items ₹915.00", sticky())

        val lines = rows(R.id.recyclerCartItems, openCart().window!!.decorView)
        assertEquals(1, lines.size)
        assertEquals("3", lines[0].findViewById<TextView>(R.id.txtCartItemQty).text.toString())
        // Options read variety, add-ons, instruction and note, joined by " • ".
        assertEquals("Full • Extra Cheese • Raita • Less oil • no salt", lines[0].findViewById<TextView>(R.id.txtCartItemOptions).text.toString())
    }

    @Test
    fun anAddOnCategoryWithMaxZeroHasNoLimitAndItsMinimumMustBeMet() {
        // The add-on limits are rewritten to min 1 and max 0 before launch.
        restartServer(""""minAddOnAllowed": 0, "maxAddOnAllowed": 2""" to """"minAddOnAllowed": 1, "maxAddOnAllowed": 0""")
        launch(); startOrder()
        tapCategory("Main Course")
        tapProduct("Paneer Butter Masala")
        val d = latestDialog()
        val boxes = children(d.findViewById(R.id.layoutAddonsContainer)).filterIsInstance<CheckBox>()
        boxes.forEach { it.performClick() }
        // Max 0 means no cap, so all three boxes stay checked.
        assertTrue(boxes.all { it.isChecked })
        boxes.forEach { it.performClick() }
        click(d, R.id.btnConfirmAddToCart)
        // With no box checked, confirming is refused: the dialog stays open and toasts the
        // minimum.
        assertTrue(d.isShowing)
        assertEquals("Select at least 1 for Add-ons", ShadowToast.getTextOfLatestToast())
        boxes[0].performClick()
        click(d, R.id.btnConfirmAddToCart)
        assertFalse(d.isShowing)
        // Half (₹140) plus Extra Cheese (₹30) gives ₹170.00.
        assertEquals("1 item ₹170.00", sticky())
    }

    @Test
    fun cartReviewTotalsByOrderTypeRemoveClearAndEmptyCart() {
        launch(); startOrder(takeAway = false)
        tapProduct("Veg Samosa"); tapProduct("Veg Samosa"); tapProduct("Egg Roll")   // 80 (container 2x5) + 90 (none)

        var d = openCart()
        assertTrue(d is CartReviewDialog)
        // Eat In gives a subtotal of 2 × 40 + 90 = 170, no container charge, 5% tax of 8.50 and a
        // total of 178.50.
        assertEquals("₹170.00", dText(d, R.id.txtBillSubtotal))
        assertFalse(visible(R.id.rowContainerCharge, d.window!!.decorView))
        assertEquals("Tax (5.0%) ₹8.50 ₹178.50", "${dText(d, R.id.txtTaxLabel)} ${dText(d, R.id.txtBillTax)} ${dText(d, R.id.txtBillTotal)}")
        click(d, R.id.btnCloseCart)

        view<View>(R.id.btnCatalogOrderType).performClick(); idle()
        click(latestDialog(), R.id.cardTakeAway)
        d = openCart()
        assertTrue(visible(R.id.rowContainerCharge, d.window!!.decorView))
        assertEquals("₹10.00", dText(d, R.id.txtBillContainerCharge))
        // Take Away adds the ₹10 container charge and taxes 12% on subtotal plus container: (170 +
        // 10) × 0.12 = 21.60, for a total of 201.60.
        assertEquals("Tax (12.0%) ₹21.60 ₹201.60", "${dText(d, R.id.txtTaxLabel)} ${dText(d, R.id.txtBillTax)} ${dText(d, R.id.txtBillTotal)}")

        val root = d.window!!.decorView
        // Minus on Egg Roll's single unit removes the whole line.
        rows(R.id.recyclerCartItems, root).first { it.findViewById<TextView>(R.id.txtCartItemName).text == "Egg Roll" }
            .findViewById<View>(R.id.btnCartItemMinus).performClick(); idle()
        assertEquals(listOf("Veg Samosa"), rows(R.id.recyclerCartItems, root).map { it.findViewById<TextView>(R.id.txtCartItemName).text.toString() })
        // That leaves 80 + 10 = 90, 12% tax of 10.80 and a total of 100.80; the sticky bar
        // follows.
        assertEquals("₹80.00 ₹10.00 ₹100.80", "${dText(d, R.id.txtBillSubtotal)} ${dText(d, R.id.txtBillContainerCharge)} ${dText(d, R.id.txtBillTotal)}")
        assertEquals("2 items ₹80.00", sticky())

        // Clearing the cart closes the dialog and zeroes the bar.
        click(d, R.id.btnClearCart)
        assertFalse(d.isShowing)
        assertEquals("0 items ₹0.00", sticky())
        openCart()
        // An empty cart only toasts and opens no dialog, so latestDialog is still the closed one.
        assertEquals("Your cart is empty", ShadowToast.getTextOfLatestToast())
        assertTrue(latestDialog() === d)
    }

    @Test
    fun vegOnlySwitchKeepsOnlyVegProductsWithTheVegMark() {
        launch(); startOrder()
        // Maps each visible product's name to the drawable resource its veg mark was created from.
        fun marks() = rows(R.id.recyclerProducts).associate {
            it.findViewById<TextView>(R.id.txtProductName).text.toString() to
                shadowOf(it.findViewById<ImageView>(R.id.imgVegType).drawable).createdFromResId
        }
        assertEquals(mapOf("Veg Samosa" to R.drawable.ic_veg, "Chicken Tikka" to R.drawable.ic_non_veg, "Egg Roll" to R.drawable.ic_non_veg), marks())

        view<View>(R.id.btnVegOnlyToggle).performClick(); idle()
        // With veg-only on, the first category keeps just Veg Samosa.
        assertEquals(mapOf("Veg Samosa" to R.drawable.ic_veg), marks())
        tapCategory("Main Course")
        assertEquals(listOf("Paneer Butter Masala", "Dal Tadka", "Masala Dosa"), names())
        assertTrue(marks().values.all { it == R.drawable.ic_veg })

        view<View>(R.id.btnVegOnlyToggle).performClick(); idle()
        // Switching veg-only off brings Chicken Biryani back in its catalog place.
        assertEquals(listOf("Paneer Butter Masala", "Chicken Biryani", "Dal Tadka", "Masala Dosa"), names())
    }
}
