/*
 * Shows the cart as an editable centered dialog and keeps the bill rows and checkout button in
 * step with the list. onCreate sizes the window, wires the adapter and buttons, then calls
 * recalculate. Each quantity change, deletion or refreshCart recomputes the amounts through
 * computeTotals and redraws the bill. The dialog edits the list object it was given, so removals
 * and clearing reach the caller, who is told through onCartUpdated. Checkout dismisses the dialog
 * and passes the four computed amounts to onProceedToCheckout.
 */
package com.zalberen.menulive.dialog

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ImageButton
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import com.zalberen.menulive.R
import com.zalberen.menulive.adapter.CartItemAdapter
import com.zalberen.menulive.model.CartItem
import com.zalberen.menulive.model.MerchantSettings
import com.zalberen.menulive.util.CurrencyHelper
import com.zalberen.menulive.view.MaxHeightNestedScrollView

class CartReviewDialog(
    context: Context,
    private var cartItems: MutableList<CartItem>,
    private val orderType: String,
    private val settings: MerchantSettings?,
    currency: String = "₹",
    private val onCartUpdated: () -> Unit,
    private val onProceedToCheckout: (Double, Double, Double, Double) -> Unit
) : KioskBaseDialog(context, R.style.KioskDialogTheme) {

    /**
     * Shadows the constructor parameter, so every format call below uses the value returned by
     * CurrencyHelper.getSymbol.
     */
    private val currency: String = CurrencyHelper.getSymbol(currency)
    private lateinit var adapter: CartItemAdapter
    private lateinit var txtSubtotal: TextView
    private lateinit var txtContainerCharge: TextView
    private lateinit var rowContainer: RelativeLayout
    private lateinit var txtTaxLabel: TextView
    private lateinit var txtTax: TextView
    private lateinit var txtTotal: TextView
    private lateinit var btnProceed: MaterialButton

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_cart_review)

        val dm = context.resources.displayMetrics
        val density = dm.density
        // Width is 660dp capped at 92% of the screen width; for example, density 2 on a
        // 1200px-wide screen gives min(1320, 1104) = 1104px.
        val reviewWidth = (660 * density).toInt().coerceAtMost((dm.widthPixels * 0.92).toInt())
        val screenH = dm.heightPixels
        val maxScrollHeight = (screenH * 0.90).toInt()
        
        window?.apply {
            setGravity(Gravity.CENTER)
            setLayout(reviewWidth, WindowManager.LayoutParams.WRAP_CONTENT)
        }
        setCancelable(true)

        // Reserve 150dp outside the scroll area, but keep at least 200dp for it
        val headerBottomMargin = (150 * density).toInt()
        // For example, a 2000px-tall screen at density 2 gives 1800 − 300 = 1500px; any result
        // below 400px is raised to 400px.
        val scrollMaxHeight = (maxScrollHeight - headerBottomMargin).coerceAtLeast((200 * density).toInt())
        val scrollView = findViewById<MaxHeightNestedScrollView>(R.id.scrollCartReview)
        scrollView?.setMaxHeightPx(scrollMaxHeight)

        val btnClose = findViewById<ImageButton>(R.id.btnCloseCart)
        val btnClearCart = findViewById<MaterialButton>(R.id.btnClearCart)
        val btnAddMore = findViewById<MaterialButton>(R.id.btnAddMoreItems)
        btnProceed = findViewById(R.id.btnProceedToPay)
        val recycler = findViewById<RecyclerView>(R.id.recyclerCartItems)
        recycler.layoutManager = LinearLayoutManager(context)

        txtSubtotal = findViewById(R.id.txtBillSubtotal)
        txtContainerCharge = findViewById(R.id.txtBillContainerCharge)
        rowContainer = findViewById(R.id.rowContainerCharge)
        txtTaxLabel = findViewById(R.id.txtTaxLabel)
        txtTax = findViewById(R.id.txtBillTax)
        txtTotal = findViewById(R.id.txtBillTotal)

        // Both callbacks call recalculate before onCartUpdated, so the bill is current when the
        // caller reacts; deleting the last item also closes the dialog.
        adapter = CartItemAdapter(
            onQuantityChange = { item, newQty ->
                item.quantity = newQty
                adapter.notifyDataSetChanged()
                recalculate()
                onCartUpdated()
            },
            onDeleteItem = { item ->
                cartItems.remove(item)
                adapter.submitList(cartItems)
                recalculate()
                onCartUpdated()
                if (cartItems.isEmpty()) dismiss()
            }
        )
        adapter.setCurrency(currency)
        adapter.submitList(cartItems)
        recycler.adapter = adapter

        btnClose.setOnClickListener { dismiss() }
        btnAddMore.setOnClickListener { dismiss() }
        // Clearing also empties the caller's list, because cartItems is that same object, and then
        // closes the dialog.
        btnClearCart.setOnClickListener {
            cartItems.clear()
            adapter.notifyDataSetChanged()
            onCartUpdated()
            dismiss()
        }

        // This call must come after btnProceed and every bill view are assigned, since recalculate
        // writes to each of those lateinit fields.
        recalculate()

        btnProceed.setOnClickListener {
            // The button is disabled first so that a second tap before the dialog closes cannot
            // start checkout twice.
            btnProceed.isEnabled = false
            // Amounts are recomputed from the current list rather than read back from the text
            // views.
            val (subtotal, containerCharge, taxAmount, total) = computeTotals()
            dismiss()
            onProceedToCheckout(subtotal, containerCharge, taxAmount, total)
        }
    }

    /**
     * Lets computeTotals return four amounts that callers destructure in a fixed order: subtotal,
     * container charge, tax, total.
     */
    data class Quadruple<A, B, C, D>(val first: A, val second: B, val third: C, val fourth: D)

    /**
     * Sums item totals, adds container prices only for take-away orders, then applies the
     * order-type tax rate to both. For example, a subtotal of 200, containers of 20 and a rate of
     * 5 give tax 11 and a total of 231.
     */
    private fun computeTotals(): Quadruple<Double, Double, Double, Double> {
        var subTotal = 0.0
        cartItems.forEach { subTotal += it.totalPrice }

        var containerCharge = 0.0
        /**
         * The match ignores case but needs this exact text; any other order type is treated as
         * dine-in.
         */
        val isTakeAway = orderType.equals("Take Away", ignoreCase = true)
        if (isTakeAway) {
            cartItems.forEach { containerCharge += it.getContainerPrice(true) }
        }

        // Tax is applied on food subtotal + container
        val taxPercent = when {
            // The rate falls back from the type-specific value to taxPerc, then to 0 when settings
            // is null or both values are null.
            isTakeAway -> settings?.takeAwayTax ?: settings?.taxPerc ?: 0.0
            else -> settings?.dineinTax ?: settings?.taxPerc ?: 0.0
        }
        val taxableAmount = subTotal + containerCharge
        val taxAmount = taxableAmount * taxPercent / 100
        val total = taxableAmount + taxAmount

        return Quadruple(subTotal, containerCharge, taxAmount, total)
    }

    private fun recalculate() {
        val (subTotal, containerCharge, taxAmount, total) = computeTotals()

        txtSubtotal.text = CurrencyHelper.format(subTotal, currency)
        // The row stays hidden whenever the container charge is zero, which is always the case for
        // dine-in orders.
        if (containerCharge > 0) {
            rowContainer.visibility = View.VISIBLE
            txtContainerCharge.text = CurrencyHelper.format(containerCharge, currency)
        } else {
            rowContainer.visibility = View.GONE
        }

        val isTakeAway = orderType.equals("Take Away", ignoreCase = true)
        // This repeats the rate choice in computeTotals only to build the label; both must change
        // together, or the shown percentage will disagree with the tax amount.
        val taxPercent = when {
            isTakeAway -> settings?.takeAwayTax ?: settings?.taxPerc ?: 0.0
            else -> settings?.dineinTax ?: settings?.taxPerc ?: 0.0
        }
        txtTaxLabel.text = context.getString(R.string.tax) + " (${taxPercent}%)"
        txtTax.text = CurrencyHelper.format(taxAmount, currency)
        txtTotal.text = CurrencyHelper.format(total, currency)

        btnProceed.text = context.getString(R.string.checkout) + " • " + CurrencyHelper.format(total, currency)
        // An empty list leaves checkout disabled.
        btnProceed.isEnabled = cartItems.isNotEmpty()
    }

    fun refreshCart(newCartItems: MutableList<CartItem>) {
        // Totals, edits and checkout follow the new list; the views are refreshed only once
        // onCreate has built the adapter and views.
        cartItems = newCartItems
        if (!::adapter.isInitialized) return
        adapter.submitList(newCartItems)
        adapter.notifyDataSetChanged()
        recalculate()
    }
}
