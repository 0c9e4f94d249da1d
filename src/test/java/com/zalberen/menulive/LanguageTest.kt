/*
 * Checks that picking the second entry in the attract screen's language list recreates
 * MainActivity in Hindi, and that a newly built activity still starts in Hindi; assertHindiScreens
 * checks the attract screen and then the take-away catalog.
 */
package com.zalberen.menulive

import android.view.View
import androidx.appcompat.app.AlertDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Test
import org.robolectric.Robolectric

class LanguageTest : KioskTest() {

    private fun assertHindiScreens() {
        assertEquals("ऑर्डर करने के लिए यहाँ छुएँ", text(R.id.txtTouchPrompt))
        assertEquals("🌐 हिन्दी", text(R.id.btnAttractLanguage))
        startOrder(takeAway = true)
        assertEquals(View.VISIBLE, view<View>(R.id.layoutCatalogScreen).visibility)
        assertEquals("साथ ले जाएँ", text(R.id.btnCatalogOrderType))
    }

    @Test
    fun choosingHindiRebuildsTheScreensInHindiAndSurvivesARestart() {
        val first = launch()
        assertEquals("Touch here to order", text(R.id.txtTouchPrompt))
        view<View>(R.id.btnAttractLanguage).performClick()
        idle()
        val list = (latestDialog() as AlertDialog).listView
        // performItemClick needs the row view, so the adapter builds it for position 1.
        list.performItemClick(list.adapter.getView(1, null, list), 1, list.adapter.getItemId(1))
        idle()
        assertNotSame(first, activity)
        waitUntil { productCount() > 0 }
        assertHindiScreens()

        // Building a fresh activity shows the choice is stored, not held only in the old activity.
        controller.pause().stop().destroy()
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        waitUntil { productCount() > 0 }
        assertHindiScreens()
    }
}
