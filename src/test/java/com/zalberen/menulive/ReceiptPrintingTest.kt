/*
 * Points the kiosk's printer settings at a local network printer stub and checks three routes to
 * it: the receipt printed after a counter order, the test print from the settings dialog, and the
 * status line the success dialog shows when no printer is set or the printer port is closed.
 * usePrinter writes the printer settings, before launch or before the checkout they should affect.
 */
package com.zalberen.menulive

import android.app.Dialog
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.zalberen.menulive.dialog.OrderSuccessDialog
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowToast
import stubs.printer.NetworkPrinterStub

class ReceiptPrintingTest : KioskTest() {
    private val printer = NetworkPrinterStub()

    @After
    fun stopPrinter() = printer.stop()

    private fun usePrinter(type: String, port: Int = printer.port) {
        config.printerType = type
        config.printerIp = printer.host
        config.printerPort = port
    }

    private fun Dialog.printerStatus() = findViewById<TextView>(R.id.txtPrinterStatus).text.toString()

    @Test
    fun aNetworkPrinterReceivesTheReceiptOfTheOrderIn30Columns() {
        usePrinter("NETWORK")
        config.printerPaperWidth = 30
        launch()
        proceedToCheckout("Veg Samosa" to "Starters", "Veg Samosa" to "Starters", "Masala Chai" to "Beverages")
        val success = payAtCounter()
        // Waiting for both the job and the printed status ensures the job is read only after the
        // print has finished.
        waitUntil { printer.jobs().isNotEmpty() && success.printerStatus() == activity.getString(R.string.receipt_printed) }

        val token = success.findViewById<TextView>(R.id.txtSuccessTokenNumber).text.toString()
        val lines = String(printer.jobs().single(), Charsets.UTF_8).lines()
        // The token printed must be the one the success dialog shows.
        assertTrue(lines.toString(), lines.any { it.endsWith("TOKEN $token") })
        // 58 mm: a name column of 18, quantity 4, amount 8 = 30 characters, and 30-wide rules.
        assertTrue(lines.toString(), "Veg Samosa".padEnd(18) + "2".padStart(4) + "80.00".padStart(8) in lines)
        assertTrue(lines.toString(), "Masala Chai".padEnd(18) + "1".padStart(4) + "30.00".padStart(8) in lines)
        // A rule of 31 dashes or more would mean the paper width of 30 was ignored.
        assertTrue(lines.toString(), "-".repeat(30) in lines && lines.none { it.startsWith("-".repeat(31)) })
        // Eat in: 110.00 + 5 % tax.
        assertTrue(lines.toString(), lines.any { it.contains("TOTAL: 115.50") })
    }

    @Test
    fun theSettingsTestPrintReachesTheNetworkPrinter() {
        launch()
        val dialog = openSettings()
        // The test print uses the printer type, IP and port as typed into the dialog.
        dialog.findViewById<View>(R.id.rbPrinterNetwork).performClick()
        dialog.findViewById<EditText>(R.id.edtSettingsPrinterIp).setText(printer.host)
        dialog.findViewById<EditText>(R.id.edtSettingsPrinterPort).setText(printer.port.toString())
        dialog.findViewById<View>(R.id.btnTestPrint).performClick()
        waitUntil { printer.jobs().isNotEmpty() && ShadowToast.getTextOfLatestToast() == "✅ Printed successfully via Network" }
        assertTrue(String(printer.jobs().single(), Charsets.UTF_8).contains("TEST PRINT OK"))
    }

    @Test
    fun theSuccessDialogSaysWhatThePrinterDid_noneOrUnreachable() {
        usePrinter("NONE")
        launch()
        proceedToCheckout("Veg Samosa" to "Starters")
        val first = payAtCounter()
        // With printer type NONE the status reads as sent to the kitchen at once, with no wait.
        assertEquals(activity.getString(R.string.order_sent_kitchen), first.printerStatus())

        first.findViewById<View>(R.id.btnOrderAgain).performClick()
        idle()
        // Binding port 0 picks a free port, and closing it at once leaves a port where connecting
        // fails.
        val closedPort = java.net.ServerSocket(0).use { it.localPort }
        usePrinter("NETWORK", closedPort)
        proceedToCheckout("Veg Samosa" to "Starters")
        val second = payAtCounter()
        waitUntil { second.printerStatus().startsWith("Printer: Network print failed") }
        // Nothing reached the printer stub.
        assertEquals(0, printer.received().size)
    }
}
