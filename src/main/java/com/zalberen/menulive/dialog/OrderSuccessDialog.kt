/*
 * Shows the confirmation screen after an order is placed and returns the kiosk to its home screen.
 * onCreate fills in the token, payment badge, item rows and charge breakdown from the constructor
 * values. It then plays the badge animation, starts receipt printing when a printer is set up, and
 * starts a countdown that resets the screen. The timer and print job are kept in fields so that
 * onDetachedFromWindow can cancel them. Both the countdown and the "order again" button end in the
 * same dismiss-then-onResetToHome sequence.
 */
package com.zalberen.menulive.dialog

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.os.CountDownTimer
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.animation.OvershootInterpolator
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.google.android.material.button.MaterialButton
import com.zalberen.menulive.R
import com.zalberen.menulive.model.CartItem
import com.zalberen.menulive.model.MerchantSettings
import com.zalberen.menulive.model.OrderResponse
import com.zalberen.menulive.util.CurrencyHelper
import com.zalberen.menulive.util.KioskConfigManager
import com.zalberen.menulive.util.ThermalPrinterHelper
import com.zalberen.menulive.view.GlitterEffectView
import com.zalberen.menulive.view.MaxHeightNestedScrollView

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * The caller supplies every amount already computed, and the dialog only formats them.
 * onResetToHome runs once the dialog has been dismissed, either when the timer runs out or when
 * the button is tapped.
 */
class OrderSuccessDialog(
    context: Context,
    private val order: OrderResponse,
    private val orderType: String,
    private val purchasedItems: List<CartItem>,
    private val subtotal: Double,
    private val container: Double = 0.0,
    private val tax: Double,
    private val grandTotal: Double,
    private val settings: MerchantSettings?,
    private val onResetToHome: () -> Unit
) : KioskBaseDialog(context, R.style.KioskDialogTheme) {

    /**
     * Kept so that the button handler and onDetachedFromWindow can cancel it. It is null until
     * onCreate starts it.
     */
    private var countdownTimer: CountDownTimer? = null
    /**
     * Stays null when no printer is set up, so the cancel in onDetachedFromWindow then does
     * nothing.
     */
    private var printJob: Job? = null

    // Re-apply the dialog size whenever it is shown
    override fun onStart() {
        super.onStart()
        adjustDialogDimensions()
    }

    /**
     * Called from both onCreate and onStart. The scroll view lookup needs setContentView to have
     * run, and the safe call skips the cap if the view is absent.
     */
    private fun adjustDialogDimensions() {
        val displayMetrics = context.resources.displayMetrics
        val screenWidth = displayMetrics.widthPixels
        val screenHeight = displayMetrics.heightPixels
        
        // 580dp modal width, capped at 92% of screen width
        val desiredWidthPx = (580 * displayMetrics.density).toInt().coerceAtMost((screenWidth * 0.92).toInt())
        val maxDialogHeightPx = (screenHeight * 0.90).toInt()
        
        window?.let { w ->
            w.setGravity(Gravity.CENTER)
            // Only the width is fixed. The height wraps its content and is bounded by the receipt
            // scroll view's max height below.
            w.setLayout(desiredWidthPx, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        
        // Apply max heights to prevent overflowing vertical space
        findViewById<MaxHeightNestedScrollView>(R.id.scrollOrderReceipt)?.setMaxHeightPx(maxDialogHeightPx)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_order_success)
        // Back and outside taps cannot close the dialog, so the countdown or the button is the
        // only way out.
        setCancelable(false)
        // Called here as well as in onStart so the size applies as soon as the content view
        // exists.
        adjustDialogDimensions()

        val layoutSuccessBadge = findViewById<FrameLayout>(R.id.layoutSuccessBadge)
        val txtSuccessTokenNumber = findViewById<TextView>(R.id.txtSuccessTokenNumber)
        val txtSuccessOrderType = findViewById<TextView>(R.id.txtSuccessOrderType)
        val txtSuccessRestaurantName = findViewById<TextView>(R.id.txtSuccessRestaurantName)
        val txtSuccessDateTime = findViewById<TextView>(R.id.txtSuccessDateTime)
        val txtSuccessPaymentBadge = findViewById<TextView>(R.id.txtSuccessPaymentBadge)
        val txtReceiptItemsHeader = findViewById<TextView>(R.id.txtReceiptItemsHeader)
        val layoutReceiptItemsContainer = findViewById<LinearLayout>(R.id.layoutReceiptItemsContainer)
        
        val txtReceiptSubtotal = findViewById<TextView>(R.id.txtReceiptSubtotal)
        val rowReceiptContainerCharge = findViewById<RelativeLayout>(R.id.rowReceiptContainerCharge)
        val txtReceiptContainerCharge = findViewById<TextView>(R.id.txtReceiptContainerCharge)
        val rowReceiptTax = findViewById<RelativeLayout>(R.id.rowReceiptTax)
        val txtReceiptTax = findViewById<TextView>(R.id.txtReceiptTax)
        val txtSuccessTotalAmount = findViewById<TextView>(R.id.txtSuccessTotalAmount)
        
        val txtPrinterStatus = findViewById<TextView>(R.id.txtPrinterStatus)
        val txtAutoResetTimer = findViewById<TextView>(R.id.txtAutoResetTimer)
        val btnOrderAgain = findViewById<MaterialButton>(R.id.btnOrderAgain)
        val viewGlitterOverlay = findViewById<GlitterEffectView>(R.id.viewGlitterOverlay)

        // 1. Fill Header Details
        val tokenNum = order.number ?: "--"
        txtSuccessTokenNumber.text = "#$tokenNum"

        // Only the exact string "Eat In" selects the eat-here label and icon. Any other value,
        // including a different case, shows take-away.
        val typeLabel = if (orderType == "Eat In") context.getString(R.string.eat_here) else context.getString(R.string.take_away)
        val typeIcon = if (orderType == "Eat In") "🍽️ " else "🥡 "
        txtSuccessOrderType.text = "$typeIcon$typeLabel"

        // The merchant's display name, then the fixed fallback.
        val restaurantName = settings?.displayName ?: "MenuLive Restaurant"
        txtSuccessRestaurantName.text = restaurantName

        val sdf = SimpleDateFormat("dd-MMM-yyyy, hh:mm a", Locale.getDefault())
        txtSuccessDateTime.text = sdf.format(Date())

        // A null isPaid counts as unpaid, so the badge then depends on paymentType alone. Online
        // payment is checked before UPI, so an order matching both shows the online label.
        val isPaid = order.isPaid == true || (order.paymentType?.equals("Online Payment", ignoreCase = true) == true)
        // A null payment type becomes empty, which falls through to the pay-at-counter badge.
        val pType = order.paymentType ?: ""
        if (isPaid) {
            txtSuccessPaymentBadge.text = context.getString(R.string.paid_online)
            txtSuccessPaymentBadge.backgroundTintList = ColorStateList.valueOf(Color.parseColor("#ECFDF5"))
            txtSuccessPaymentBadge.setTextColor(Color.parseColor("#059669"))
        } else if (pType.equals("UPI", ignoreCase = true)) {
            txtSuccessPaymentBadge.text = context.getString(R.string.paid_via_upi)
            txtSuccessPaymentBadge.backgroundTintList = ColorStateList.valueOf(Color.parseColor("#ECFDF5"))
            txtSuccessPaymentBadge.setTextColor(Color.parseColor("#059669"))
        } else {
            txtSuccessPaymentBadge.text = context.getString(R.string.pay_at_counter)
            txtSuccessPaymentBadge.backgroundTintList = ColorStateList.valueOf(Color.parseColor("#FEF3C7"))
            txtSuccessPaymentBadge.setTextColor(Color.parseColor("#B45309"))
        }

        val symbol = CurrencyHelper.getSymbol(settings?.currency)

        // 2. Fill Order Items List
        val totalItemCount = purchasedItems.sumOf { it.quantity }
        // Counts units, not rows. Rows of quantity 2 and 1 give "(3 items)", and the singular word
        // is used only when the total is exactly 1.
        txtReceiptItemsHeader.text = context.getString(R.string.order_items) + " ($totalItemCount ${if (totalItemCount == 1) context.getString(R.string.item) else context.getString(R.string.items)})"

        // Clears any earlier rows so the list reflects only purchasedItems. An empty list leaves
        // the container with no rows.
        layoutReceiptItemsContainer.removeAllViews()
        val inflater = LayoutInflater.from(context)
        for ((index, cartItem) in purchasedItems.withIndex()) {
            // Inflated with the container as parent but not attached, so layout params resolve and
            // addView below adds each row once.
            val row = inflater.inflate(R.layout.item_receipt_order_item, layoutReceiptItemsContainer, false)
            val txtReceiptItemName = row.findViewById<TextView>(R.id.txtReceiptItemName)
            val txtReceiptItemPrice = row.findViewById<TextView>(R.id.txtReceiptItemPrice)
            val txtReceiptItemDetails = row.findViewById<TextView>(R.id.txtReceiptItemDetails)
            val dividerReceiptItem = row.findViewById<View>(R.id.dividerReceiptItem)

            txtReceiptItemName.text = "${cartItem.quantity} × ${cartItem.product.name}"
            txtReceiptItemPrice.text = CurrencyHelper.format(cartItem.totalPrice, symbol)

            // Gathered in a fixed order: variety, add-ons, cooking instructions, notes. A blank
            // variety or blank notes is skipped, so a row with only notes shows just that text.
            val details = mutableListOf<String>()
            cartItem.selectedVarietyName?.let { if (it.isNotBlank()) details.add(it) }
            if (cartItem.selectedAddOns.isNotEmpty()) {
                details.add(cartItem.selectedAddOns.joinToString(", ") { it.name })
            }
            if (cartItem.cookingInstructions.isNotEmpty()) {
                details.add(cartItem.cookingInstructions.joinToString(", "))
            }
            if (cartItem.notes.isNotBlank()) details.add(cartItem.notes)

            if (details.isNotEmpty()) {
                txtReceiptItemDetails.visibility = View.VISIBLE
                txtReceiptItemDetails.text = details.joinToString(" • ")
            } else {
                txtReceiptItemDetails.visibility = View.GONE
            }

            // Hides the divider on the last row only, so no separator hangs below the final item.
            if (index == purchasedItems.size - 1) {
                dividerReceiptItem.visibility = View.GONE
            }

            layoutReceiptItemsContainer.addView(row)
        }

        // 3. Fill Breakdown Details
        txtReceiptSubtotal.text = CurrencyHelper.format(subtotal, symbol)

        // A charge of zero or less hides the whole row instead of showing a zero amount. The tax
        // row below follows the same rule.
        if (container > 0.0) {
            rowReceiptContainerCharge.visibility = View.VISIBLE
            txtReceiptContainerCharge.text = CurrencyHelper.format(container, symbol)
        } else {
            rowReceiptContainerCharge.visibility = View.GONE
        }

        if (tax > 0.0) {
            rowReceiptTax.visibility = View.VISIBLE
            txtReceiptTax.text = CurrencyHelper.format(tax, symbol)
        } else {
            rowReceiptTax.visibility = View.GONE
        }

        txtSuccessTotalAmount.text = CurrencyHelper.format(grandTotal, symbol)

        // 4. Play Animations
        layoutSuccessBadge.scaleX = 0f
        layoutSuccessBadge.scaleY = 0f
        layoutSuccessBadge.animate()
            .scaleX(1.15f)
            .scaleY(1.15f)
            .setDuration(280)
            .setInterpolator(OvershootInterpolator(2.5f))
            .withEndAction {
                layoutSuccessBadge.animate()
                    .scaleX(1f)
                    .scaleY(1f)
                    .setDuration(160)
                    .start()
            }.start()

        // Safe call, since the overlay view may not be in the layout.
        viewGlitterOverlay?.startGlitter()

        // 5. Run Printer Queue
        val config = KioskConfigManager(context)
        // Any value other than the "none" type starts a print, and the configured type name is
        // shown in the status text.
        val printerType = config.printerType
        if (printerType != KioskConfigManager.PRINTER_TYPE_NONE) {
            txtPrinterStatus.text = "Printing receipt via $printerType..."
            
            // Dispatch receipt printing in a coroutine on the main dispatcher
            printJob = CoroutineScope(Dispatchers.Main).launch {
                // The launch runs on Main, so the status TextView can be updated directly once the
                // result returns. The result's first value is the success flag, and its second is
                // the message shown on failure.
                val printResult = ThermalPrinterHelper.printReceipt(
                    context,
                    config,
                    restaurantName,
                    settings?.address,
                    tokenNum,
                    orderType,
                    purchasedItems,
                    subtotal,
                    container,
                    tax,
                    grandTotal,
                    symbol
                )
                
                if (printResult.first) {
                    txtPrinterStatus.text = context.getString(R.string.receipt_printed)
                } else {
                    txtPrinterStatus.text = "Printer: ${printResult.second}"
                }
            }
        } else {
            txtPrinterStatus.text = context.getString(R.string.order_sent_kitchen)
        }

        // 6. Automatic Countdown
        val durationSec = config.autoResetSeconds.coerceAtLeast(5)
        val durationMs = (durationSec * 1000).toLong()

        // Ticks once a second. The timer is held in the field so it can be cancelled before it
        // finishes.
        countdownTimer = object : CountDownTimer(durationMs, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                // Integer division rounds down, so 1 is added to show whole seconds remaining. For
                // example, 9990ms left shows 10, and 990ms left shows 1.
                val secondsLeft = (millisUntilFinished / 1000) + 1
                txtAutoResetTimer.text = context.getString(R.string.screen_will_reset_format, secondsLeft)
            }

            override fun onFinish() {
                // Dismissing first takes the dialog off screen before the caller resets the home
                // screen.
                dismiss()
                onResetToHome()
            }
        }.start()

        btnOrderAgain.setOnClickListener {
            // Cancelling before dismissing keeps onFinish from later running dismiss and
            // onResetToHome a second time.
            countdownTimer?.cancel()
            dismiss()
            onResetToHome()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Cancelling here stops onFinish from calling dismiss() and onResetToHome() after the
        // dialog has left the window, and lets go of a receipt print still under way.
        countdownTimer?.cancel()
        printJob?.cancel()
    }
}
