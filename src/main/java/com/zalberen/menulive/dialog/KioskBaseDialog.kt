/*
 * Reapplies centering and an 82% dim behind the window each time the dialog starts. It calls the
 * optional interaction callback on every touch before normal dispatch.
 */
package com.zalberen.menulive.dialog

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.MotionEvent
import android.view.WindowManager
import com.zalberen.menulive.R

/** Base for kiosk dialogs: centered, dimmed background, reports touches via onUserInteraction. */
open class KioskBaseDialog(
    context: Context,
    themeResId: Int = R.style.KioskDialogTheme
) : Dialog(context, themeResId) {

    var onUserInteraction: (() -> Unit)? = null

    override fun onStart() {
        super.onStart()
        window?.apply {
            setGravity(Gravity.CENTER)
            addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            setDimAmount(0.82f)
        }
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // Fires for every event the window receives, including down, move and up, before the event
        // is handled.
        onUserInteraction?.invoke()
        return super.dispatchTouchEvent(ev)
    }
}
