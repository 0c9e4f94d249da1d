package com.zalberen.menulive

import android.view.View
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import com.zalberen.menulive.util.KioskConfigManager
import org.junit.Test
import stubs.printer.NetworkPrinterStub

/**
 * The README's start command: the host's part only. KioskTest starts the merchant server stand-in
 * with the sample menu and points the server URL and merchant code settings at it; this points the
 * printer settings at the network printer stand-in, starts MainActivity as Android starts it, and
 * prints what the screen shows. Not named *Test, so `mvn test` does not run it.
 */
class StartKiosk : KioskTest() {
    @Test
    fun start() = NetworkPrinterStub().use { printer ->
        config.printerType = KioskConfigManager.PRINTER_TYPE_NETWORK
        config.printerIp = printer.host
        config.printerPort = printer.port
        launch()
        val attract = view<View>(R.id.layoutAttractScreen).visibility == View.VISIBLE
        println("Merchant server stand-in: ${server.url} (merchant ${server.merchantCode}); printer stand-in: ${printer.host}:${printer.port}")
        println("Screen: ${if (attract) "attract" else "catalog"}")
        println("Title: ${text(R.id.txtAttractRestaurantName)} | ${text(R.id.txtAttractWelcome)} | ${text(R.id.txtTouchPrompt)}")
        println("Promo banners: ${view<ViewPager2>(R.id.viewPagerAttractPromos).adapter!!.itemCount}")
        println("Categories: ${rows(R.id.recyclerCategories).joinToString { it.findViewById<TextView>(R.id.txtCategoryName).text }}")
        println("Products of the first category: " +
            rows(R.id.recyclerProducts).joinToString { "${it.findViewById<TextView>(R.id.txtProductName).text} ${it.findViewById<TextView>(R.id.txtProductPrice).text}" })
    }
}
