package com.zalberen.menulive.view

import android.content.Context
import android.util.AttributeSet
import androidx.core.widget.NestedScrollView

/** A NestedScrollView that grows with its content up to a height cap, then scrolls. */
class MaxHeightNestedScrollView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : NestedScrollView(context, attrs, defStyleAttr) {

    private var heightCapPx = 0

    /** Caps the measured height at [px]; 0 or less removes the cap. */
    fun setMaxHeightPx(px: Int) {
        heightCapPx = px
        requestLayout()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var heightSpec = heightMeasureSpec
        if (heightCapPx > 0) {
            val givenSize = MeasureSpec.getSize(heightMeasureSpec)
            // An UNSPECIFIED spec carries no usable size, so only the cap applies.
            val limit = if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
                heightCapPx
            } else {
                minOf(heightCapPx, givenSize)
            }
            heightSpec = MeasureSpec.makeMeasureSpec(limit, MeasureSpec.AT_MOST)
        }
        super.onMeasure(widthMeasureSpec, heightSpec)
    }
}
