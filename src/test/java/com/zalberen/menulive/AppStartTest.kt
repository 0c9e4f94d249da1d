/*
 * Checks the first screen. The attract layout shows with two promo pages, the network indicator
 * toasts its state, and the promo slideshow advances on a timer only while the attract screen is
 * up.
 */
package com.zalberen.menulive

import android.view.View
import androidx.viewpager2.widget.ViewPager2
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowToast

class AppStartTest : KioskTest() {
    @Test
    fun startsOnTheAttractScreenAndTheNetworkDotToastsItsState() {
        launch()
        assertEquals(View.VISIBLE, view<View>(R.id.layoutAttractScreen).visibility)
        assertEquals(View.GONE, view<View>(R.id.layoutCatalogScreen).visibility)
        val promos = view<ViewPager2>(R.id.viewPagerAttractPromos)
        assertEquals(2, promos.adapter!!.itemCount)
        view<View>(R.id.layoutAttractNetworkStatus).performClick()
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().matches(Regex("(🟢|🔴) Network: .*")))

        // The slideshow turns every 5 s, wrapping round, and only on the attract screen.
        val start = promos.currentItem
        idle(5000)
        // With two pages, one 5 s step from start lands on (start + 1) % 2, and a second step
        // wraps back to start.
        assertEquals((start + 1) % 2, promos.currentItem)
        idle(5000)
        assertEquals(start, promos.currentItem)
        startOrder()
        idle(5000)
        assertEquals(start, promos.currentItem)
    }
}
