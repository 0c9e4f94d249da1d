package com.zalberen.menulive

import android.app.Dialog
import android.content.DialogInterface
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.zalberen.menulive.dialog.CheckoutDialog
import java.io.File
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubs.backend.MerchantServerStub

class SettingsAndSessionTest : KioskTest() {

    /**
     * Any state where the attract layout is not visible counts as "catalog".
     */
    private fun screen() = if (view<View>(R.id.layoutAttractScreen).visibility == View.VISIBLE) "attract" else "catalog"

    @Test
    fun inactivityReturnsToTheAttractScreenAndDeletesThePendingTempOrder() {
        restartServer(ONLINE_PAY)
        config.idleTimeoutMinutes = 2
        launch()
        proceedToCheckout("Veg Samosa" to "Starters")
        // single() also asserts that the checkout created exactly one temp order.
        val tempId = server.tempOrders.keys.single()

        // 118 s is 2 s short of the 2-minute timeout: the catalog stays, but a dialog is already
        // up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(118))
        assertEquals("catalog", screen())
        assertTrue(latestDialog().isShowing)
        // 3 more seconds reach 121 s, past the limit, so the session ends.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertEquals("attract", screen())
        assertFalse(latestDialog().isShowing)
        assertEquals("Session timed out due to inactivity", ShadowToast.getTextOfLatestToast())
        // The delete is an HTTP request handled on the stub's threads, so it is polled.
        waitUntil { server.deletedTempOrderIds == listOf(tempId) }
        assertTrue(server.tempOrders.isEmpty())
    }

    @Test
    fun backFromTheCatalogAsksFirstOnlyWhenTheCartHoldsItems() {
        launch()
        startOrder()
        tapProduct("Veg Samosa")
        view<View>(R.id.btnCatalogBack).performClick()
        idle()
        val ask = latestDialog() as AlertDialog
        assertEquals("Cancel Order?", ask.findViewById<TextView>(androidx.appcompat.R.id.alertTitle)!!.text.toString())
        // The negative button keeps the order, so the cart still shows 1 item.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        idle()
        assertEquals("catalog", screen())
        assertEquals("1 ${activity.getString(R.string.item)}", text(R.id.txtStickyCartCount))

        // The second back is confirmed with the positive button, which discards the order.
        view<View>(R.id.btnCatalogBack).performClick()
        idle()
        (latestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals("attract", screen())

        startOrder()
        assertEquals("0 ${activity.getString(R.string.items)}", text(R.id.txtStickyCartCount))
        // With an empty cart, back must not ask; identity with dialogBefore proves no new dialog
        // was made.
        val dialogBefore = latestDialog()
        view<View>(R.id.btnCatalogBack).performClick()
        idle()
        assertEquals("attract", screen())
        assertTrue(latestDialog() === dialogBefore)
    }

    @Test
    fun settingsNeedThePinAndRefuseAnEmptyMerchantCode() {
        launch()
        val dialog = openSettings("0000")
        assertEquals("Invalid PIN! Please try again.", ShadowToast.getTextOfLatestToast())
        assertEquals(View.GONE, dialog.findViewById<View>(R.id.layoutSettingsForm).visibility)

        // The wrong PIN left the form GONE; "1234" opens it.
        enterPin(dialog, "1234")
        assertEquals(View.VISIBLE, dialog.findViewById<View>(R.id.layoutSettingsForm).visibility)
        // Whitespace only is refused like an empty code.
        dialog.findViewById<EditText>(R.id.edtSettingsMerchantCode).setText("  ")
        dialog.findViewById<View>(R.id.btnSaveSettings).performClick()
        idle()
        assertEquals("Merchant Code cannot be empty", ShadowToast.getTextOfLatestToast())
        assertTrue(dialog.isShowing)
        // The refused save leaves the stored code at the original server's.
        assertEquals(server.merchantCode, config.merchantCode)
    }

    @Test
    fun savingStoresTheSettingsReloadsTheNewMerchantsMenuAndKeeps58mm() {
        launch()
        // A second server runs next to the first; use stops it when the block ends. The checks
        // below show its code is DEMO02.
        MerchantServerStub(sampleData("DEMO01" to "DEMO02", "Veg Samosa" to "Onion Pakora")).use { other ->
            val dialog = openSettings()
            dialog.findViewById<EditText>(R.id.edtSettingsMerchantCode).setText(other.merchantCode)
            dialog.findViewById<EditText>(R.id.edtSettingsServerUrl).setText(other.url)
            dialog.findViewById<EditText>(R.id.edtSettingsIdleTimeout).setText("3")
            dialog.findViewById<View>(R.id.rbPaper58mm).performClick()
            dialog.findViewById<View>(R.id.btnSaveSettings).performClick()
            idle()
            assertEquals("Settings saved successfully!", ShadowToast.getTextOfLatestToast())
            assertFalse(dialog.isShowing)
            assertEquals("DEMO02", config.merchantCode)
            assertEquals(other.url, config.serverUrl)
            assertEquals(3, config.idleTimeoutMinutes)

            // The reload after saving is asynchronous; the request log proves the new code went
            // into the products URL.
            waitUntil { "Onion Pakora" in names() }
            assertTrue(other.requestLog.contains("GET /api/kiosk/DEMO02/products"))

            // Reopening shows the stored values, including the 58 mm paper choice.
            val reopened = openSettings()
            assertEquals("DEMO02", reopened.findViewById<EditText>(R.id.edtSettingsMerchantCode).text.toString())
            assertTrue(reopened.findViewById<RadioButton>(R.id.rbPaper58mm).isChecked)
        }
    }

    @Test
    fun upgradeAsksForTheInstallPermissionThenReportsAFailedDownload() {
        launch()
        val dialog = openSettings()
        val button = dialog.findViewById<View>(R.id.btnUpgradeApk)
        button.performClick()
        idle()
        // Without install permission the first click opens the system screen for unknown app
        // sources. nextStartedActivity also takes that intent off the queue, which the final check
        // relies on.
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, shadowOf(activity.application).nextStartedActivity?.action)

        shadowOf(activity.packageManager).setCanRequestPackageInstalls(true)
        button.performClick()
        assertFalse(button.isEnabled)
        val status = dialog.findViewById<TextView>(R.id.txtUpgradeStatus)
        // While the download runs, the button stays disabled. After it fails, it is enabled again,
        // and no installer activity was started.
        waitUntil(45000) { status.text.startsWith("❌ Download failed") }
        assertTrue(button.isEnabled)
        assertEquals(null, shadowOf(activity.application).nextStartedActivity)
    }
}
