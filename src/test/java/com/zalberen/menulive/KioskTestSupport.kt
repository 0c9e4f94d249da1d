package com.zalberen.menulive

import android.app.Dialog
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zalberen.menulive.util.KioskConfigManager
import java.time.Duration
import org.junit.After
import org.junit.Assert.fail
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import stubs.backend.MerchantServerStub

/**
 * Runs the kiosk as Android starts it, against the merchant server stand-in: the server URL and
 * merchant code settings point at the stand-in before MainActivity is built.
 */
@RunWith(RobolectricTestRunner::class)
abstract class KioskTest {
    lateinit var server: MerchantServerStub
    lateinit var controller: ActivityController<MainActivity>
    val activity: MainActivity get() = controller.get()
    val config: KioskConfigManager get() = KioskConfigManager(RuntimeEnvironment.getApplication())

    @Before
    fun startServer() {
        server = MerchantServerStub()
        config.merchantCode = server.merchantCode
        config.serverUrl = server.url
    }

    @After
    fun stopAll() {
        if (::controller.isInitialized) controller.pause().stop().destroy()
        server.stop()
    }

    /** Starts MainActivity and waits until the menu from the server is on screen. */
    fun launch(waitForMenu: Boolean = true): MainActivity {
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        if (waitForMenu) waitUntil { productCount() > 0 && view<View>(R.id.layoutGlobalLoading).visibility == View.GONE }
        return activity
    }

    /** Runs the main looper (advancing its clock a little) until [condition] holds. */
    fun waitUntil(timeoutMs: Long = 8000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            if (condition()) return
            if (System.currentTimeMillis() > end) fail("condition not met in $timeoutMs ms")
            Thread.sleep(5)
        }
    }

    fun idle(ms: Long = 50) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    fun <T : View> view(id: Int): T = activity.findViewById(id)
    fun text(id: Int): String = view<TextView>(id).text.toString()
    fun productCount(): Int = view<RecyclerView>(R.id.recyclerProducts).adapter?.itemCount ?: 0
    fun latestDialog(): Dialog = ShadowDialog.getLatestDialog()

    /** Touch card -> order type dialog -> catalog. */
    fun startOrder(takeAway: Boolean = false) {
        view<View>(R.id.cardTouchHere).performClick()
        idle()
        latestDialog().findViewById<View>(if (takeAway) R.id.cardTakeAway else R.id.cardEatIn).performClick()
        idle()
    }

    /** The on-screen rows of [recyclerId] (of the activity or [root]), laid out first. */
    fun rows(recyclerId: Int, root: View = activity.window.decorView): List<View> {
        val recycler = root.findViewById<RecyclerView>(recyclerId)
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY))
        recycler.layout(0, 0, 1280, 20000)
        return (0 until recycler.childCount).map { recycler.getChildAt(it) }
    }

    /** Taps the product card (or its add button) whose name is [name] in the grid. */
    fun tapProduct(name: String, addButton: Boolean = true) {
        val row = rows(R.id.recyclerProducts).first { it.findViewById<TextView>(R.id.txtProductName).text == name }
        row.findViewById<View>(if (addButton) R.id.btnAddProduct else R.id.cardProduct).performClick()
        idle()
    }

    fun tapCategory(name: String) {
        rows(R.id.recyclerCategories).first { it.findViewById<TextView>(R.id.txtCategoryName).text == name }.performClick()
        idle()
    }

    fun texts(root: View): List<String> = when (root) {
        is TextView -> listOf(root.text.toString())
        is ViewGroup -> (0 until root.childCount).flatMap { texts(root.getChildAt(it)) }
        else -> emptyList()
    }
}
