package com.zalberen.menulive

import android.app.Dialog
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zalberen.menulive.dialog.CheckoutDialog
import com.zalberen.menulive.dialog.OrderSuccessDialog
import com.zalberen.menulive.util.KioskConfigManager
import java.io.File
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

    /** Replaces the server stand-in with one serving the sample data with [replacements] applied. */
    fun restartServer(vararg replacements: Pair<String, String>) {
        server.stop()
        server = MerchantServerStub(sampleData(*replacements))
        config.merchantCode = server.merchantCode
        config.serverUrl = server.url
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

    fun names(): List<String> = rows(R.id.recyclerProducts).map { it.findViewById<TextView>(R.id.txtProductName).text.toString() }

    /** Opens the cart review from the sticky bar. */
    fun openCart(): Dialog {
        view<View>(R.id.btnStickyViewCart).performClick()
        idle()
        return latestDialog()
    }

    /** Opens the cart review and proceeds to the checkout dialog. */
    fun checkoutCart() {
        openCart().findViewById<View>(R.id.btnProceedToPay).performClick()
        waitUntil { latestDialog() is CheckoutDialog }
    }

    /** Pays at the counter in the open checkout and returns the success dialog. */
    fun payAtCounter(): Dialog {
        latestDialog().findViewById<View>(R.id.cardPayAtCounter).performClick()
        waitUntil { latestDialog() is OrderSuccessDialog }
        return latestDialog()
    }

    fun texts(root: View): List<String> = when (root) {
        is TextView -> listOf(root.text.toString())
        is ViewGroup -> (0 until root.childCount).flatMap { texts(root.getChildAt(it)) }
        else -> emptyList()
    }
}

val ONLINE_PAY = "\"Kiosk_isOnline_Pay\": false" to "\"Kiosk_isOnline_Pay\": true"

/** The sample data with [replacements] applied, as a temp file for a second stand-in. */
internal fun sampleData(vararg replacements: Pair<String, String>): File {
    var json = File("stubs/backend/sample-menu.json").readText()
    replacements.forEach { (old, new) -> json = json.replace(old, new) }
    return File.createTempFile("menu", ".json").apply { deleteOnExit(); writeText(json) }
}

/** Gear -> settings dialog, [pin] entered and verified. */
internal fun KioskTest.openSettings(pin: String = "1234"): Dialog {
    view<View>(R.id.btnAttractSettings).performClick()
    idle()
    return latestDialog().also { enterPin(it, pin) }
}

internal fun KioskTest.enterPin(dialog: Dialog, pin: String) {
    dialog.findViewById<EditText>(R.id.edtAdminPinInput).setText(pin)
    dialog.findViewById<View>(R.id.btnVerifyPin).performClick()
    idle()
}

/** Starts an order, quick-adds [products] (name to category), opens the cart and proceeds to pay. */
internal fun KioskTest.proceedToCheckout(vararg products: Pair<String, String>) {
    startOrder()
    products.forEach { (name, category) -> tapCategory(category); tapProduct(name) }
    checkoutCart()
}
