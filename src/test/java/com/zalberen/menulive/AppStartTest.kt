package com.zalberen.menulive

import android.view.View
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
        assertEquals(2, view<androidx.viewpager2.widget.ViewPager2>(R.id.viewPagerAttractPromos).adapter!!.itemCount)
        view<View>(R.id.layoutAttractNetworkStatus).performClick()
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("🟢 Network") || ShadowToast.getTextOfLatestToast().startsWith("🔴 Network"))
    }
}
