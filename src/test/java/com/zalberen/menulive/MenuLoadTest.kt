/*
 * Checks the menu path from server to screen to the per-merchant cache, and the two failing
 * starts: an unreachable server with no cache, and an unknown merchant code.
 */
package com.zalberen.menulive

import android.view.View
import com.zalberen.menulive.util.KioskCacheManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast

class MenuLoadTest : KioskTest() {
    private val firstCategory = listOf("Veg Samosa", "Chicken Tikka", "Egg Roll")

    @Test
    fun menuGoesFromTheServerToTheScreenAndTheCacheWhichTheNextStartShowsFirst() {
        launch()
        assertEquals(5, rows(R.id.recyclerCategories).size)
        assertEquals(firstCategory, names())
        val cache = KioskCacheManager(RuntimeEnvironment.getApplication())
        // 13 products across the 5 categories are cached under the merchant code.
        assertEquals(13, cache.getProducts(server.merchantCode)!!.size)
        assertEquals("Demo Spice Kitchen", cache.getSettings(server.merchantCode)!!.customerName)

        // Next start with the server gone: the cached menu is on screen at once, with no overlay.
        controller.pause().stop().destroy()
        server.stop()
        // With the server stopped the cached menu must be on screen as soon as setup returns, and
        // idling 500 ms shows the failed refresh leaves it in place.
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        assertEquals(View.GONE, view<View>(R.id.layoutGlobalLoading).visibility)
        assertEquals(firstCategory, names())
        idle(500)
        assertEquals(firstCategory, names())
    }

    @Test
    fun aServerThatCannotBeUsedWithNoCacheShowsTheErrorToastAndHidesTheOverlay() {
        // A URL with spaces cannot be reached, and nothing is cached yet.
        config.serverUrl = "http://no such host"
        launch(waitForMenu = false)
        waitUntil { ShadowToast.getTextOfLatestToast()?.startsWith("Failed to load menu") == true }
        assertEquals(View.GONE, view<View>(R.id.layoutGlobalLoading).visibility)
        assertEquals(0, productCount())
    }

    @Test
    fun anUnknownMerchantLoadsNothingAndWritesNoCache() {
        config.merchantCode = "NOPE"
        launch(waitForMenu = false)
        waitUntil { server.requestLog.any { it.endsWith("/NOPE/products") } }
        // Idling after the request lets any late response handling finish before the checks that
        // nothing was shown or cached.
        idle(300)
        assertEquals(0, productCount())
        assertTrue(!KioskCacheManager(RuntimeEnvironment.getApplication()).hasCachedData("NOPE"))
    }
}
