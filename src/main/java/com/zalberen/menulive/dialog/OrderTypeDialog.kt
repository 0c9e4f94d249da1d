/*
 * Shows a modal choice between eating in and taking away, and reports the choice to the caller
 * through onOrderTypeSelected as the string "Eat In" or "Take Away". The cancel button or a back
 * press closes it without calling back.
 */
package com.zalberen.menulive.dialog

import android.content.Context
import android.os.Bundle
import android.view.ViewGroup
import android.view.Window
import com.google.android.material.button.MaterialButton
import com.google.android.material.card.MaterialCardView
import com.zalberen.menulive.R

class OrderTypeDialog(
    context: Context,
    private val onOrderTypeSelected: (String) -> Unit
) : KioskBaseDialog(context, R.style.KioskDialogTheme) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_order_type)

        // The width is 85% of the screen, capped at 650 px. For example, a 1080 px screen gives
        // 918, which is cut to 650. The height follows the content.
        window?.setLayout(
            (context.resources.displayMetrics.widthPixels * 0.85).toInt().coerceAtMost(650),
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        setCancelable(true)

        val cardEatIn: MaterialCardView = findViewById(R.id.cardEatIn)
        val cardTakeAway: MaterialCardView = findViewById(R.id.cardTakeAway)
        val btnCancelOrderType: MaterialButton = findViewById(R.id.btnCancelOrderType)

        cardEatIn.setOnClickListener {
            // The dialog closes before the callback runs.
            dismiss()
            onOrderTypeSelected("Eat In")
        }
        cardTakeAway.setOnClickListener {
            dismiss()
            onOrderTypeSelected("Take Away")
        }
        btnCancelOrderType.setOnClickListener {
            dismiss()
        }
    }
}
