/*
 * Reads and writes the kiosk's configuration in one private SharedPreferences file: merchant and
 * server identity, language, admin PIN, printer connection details and timing limits. Each
 * property goes straight to the preferences on every access, so nothing is cached in the object
 * and two instances see the same values. Setters use apply(), which updates the in-memory
 * preferences at once and writes to disk in the background. Getters fall back to the companion
 * defaults when a key has never been written.
 */
package com.zalberen.menulive.util

import android.content.Context
import android.content.SharedPreferences

class KioskConfigManager(context: Context) {
    /**
     * The file name and the KEY_ constants together locate every stored value; renaming either
     * leaves earlier saved settings unread.
     */
    private val prefs: SharedPreferences = context.getSharedPreferences("menulive_sok_prefs", Context.MODE_PRIVATE)

    /**
     * Trimmed on save, so " ABC " is stored as "ABC"; the elvis fallback covers the nullable
     * return type of getString.
     */
    var merchantCode: String
        get() = prefs.getString(KEY_MERCHANT_CODE, DEFAULT_MERCHANT_CODE) ?: DEFAULT_MERCHANT_CODE
        set(value) = prefs.edit().putString(KEY_MERCHANT_CODE, value.trim()).apply()

    /**
     * Normalization happens on read, not on save, so the stored text may differ from what the
     * getter returns.
     */
    var serverUrl: String
        get() {
            var url = prefs.getString(KEY_SERVER_URL, DEFAULT_SERVER_URL) ?: DEFAULT_SERVER_URL
            if (!url.startsWith("http://") && !url.startsWith("https://")) {
                url = "https://$url"
            }
            return url.removeSuffix("/")
        }
        set(value) = prefs.edit().putString(KEY_SERVER_URL, value.trim()).apply()

    var language: String
        get() = prefs.getString(KEY_LANGUAGE, "en") ?: "en"
        set(value) = prefs.edit().putString(KEY_LANGUAGE, value).apply()

    /**
     * Returned as stored text; the setter keeps any string unchanged, including surrounding
     * spaces.
     */
    var adminPin: String
        get() = prefs.getString(KEY_ADMIN_PIN, DEFAULT_ADMIN_PIN) ?: DEFAULT_ADMIN_PIN
        set(value) = prefs.edit().putString(KEY_ADMIN_PIN, value).apply()

    // Printer Configuration
    var printerType: String
        get() = prefs.getString(KEY_PRINTER_TYPE, PRINTER_TYPE_NONE) ?: PRINTER_TYPE_NONE
        set(value) = prefs.edit().putString(KEY_PRINTER_TYPE, value).apply()

    /**
     * Empty strings mean no printer device has been chosen; unlike the IP, these values are saved
     * without trimming.
     */
    var printerUsbName: String
        get() = prefs.getString(KEY_PRINTER_USB_NAME, "") ?: ""
        set(value) = prefs.edit().putString(KEY_PRINTER_USB_NAME, value).apply()

    var printerBtAddress: String
        get() = prefs.getString(KEY_PRINTER_BT_ADDRESS, "") ?: ""
        set(value) = prefs.edit().putString(KEY_PRINTER_BT_ADDRESS, value).apply()

    var printerBtName: String
        get() = prefs.getString(KEY_PRINTER_BT_NAME, "") ?: ""
        set(value) = prefs.edit().putString(KEY_PRINTER_BT_NAME, value).apply()

    var printerIp: String
        get() = prefs.getString(KEY_PRINTER_IP, "") ?: ""
        set(value) = prefs.edit().putString(KEY_PRINTER_IP, value.trim()).apply()

    /**
     * Defaults to 9100 when unset; the setter stores any integer without range checks.
     */
    var printerPort: Int
        get() = prefs.getInt(KEY_PRINTER_PORT, 9100)
        set(value) = prefs.edit().putInt(KEY_PRINTER_PORT, value).apply()

    var printerPaperWidth: Int
        get() = prefs.getInt(KEY_PRINTER_PAPER_WIDTH, 48)
        set(value) = prefs.edit().putInt(KEY_PRINTER_PAPER_WIDTH, value).apply()

    // Configuration limits
    var autoResetSeconds: Int
        get() = prefs.getInt(KEY_AUTO_RESET_SECONDS, DEFAULT_AUTO_RESET_SECONDS)
        set(value) = prefs.edit().putInt(KEY_AUTO_RESET_SECONDS, value.coerceAtLeast(5)).apply()

    var idleTimeoutMinutes: Int
        get() = prefs.getInt(KEY_IDLE_TIMEOUT_MINUTES, DEFAULT_IDLE_TIMEOUT_MINUTES)
        set(value) = prefs.edit().putInt(KEY_IDLE_TIMEOUT_MINUTES, value.coerceAtLeast(1)).apply()

    companion object {
        const val KEY_MERCHANT_CODE = "merchant_code"
        const val KEY_SERVER_URL = "server_url"
        const val KEY_LANGUAGE = "language"
        const val KEY_ADMIN_PIN = "admin_pin"
        const val KEY_AUTO_RESET_SECONDS = "auto_reset_seconds"
        const val KEY_IDLE_TIMEOUT_MINUTES = "idle_timeout_minutes"
        const val KEY_PRINTER_TYPE = "printer_type"
        const val KEY_PRINTER_USB_NAME = "printer_usb_name"
        const val KEY_PRINTER_BT_ADDRESS = "printer_bt_address"
        const val KEY_PRINTER_BT_NAME = "printer_bt_name"
        const val KEY_PRINTER_IP = "printer_ip"
        const val KEY_PRINTER_PORT = "printer_port"
        const val KEY_PRINTER_PAPER_WIDTH = "printer_paper_width"

        const val DEFAULT_MERCHANT_CODE = "YOUR_MERCHANT_CODE"
        const val DEFAULT_SERVER_URL = "https://api.kiosk.example"
        const val DEFAULT_ADMIN_PIN = "1234"
        // printerType is meant to hold one of these four values, but its setter stores any string
        // as given.
        const val PRINTER_TYPE_NONE = "NONE"
        const val PRINTER_TYPE_USB = "USB"
        const val PRINTER_TYPE_BLUETOOTH = "BLUETOOTH"
        const val PRINTER_TYPE_NETWORK = "NETWORK"
        // Returned when nothing is stored; the autoResetSeconds setter raises smaller values, so
        // saving 3 stores 5.
        const val DEFAULT_AUTO_RESET_SECONDS = 15
        // Returned when nothing is stored; the idleTimeoutMinutes setter raises 0 or negatives to
        // 1.
        const val DEFAULT_IDLE_TIMEOUT_MINUTES = 10
    }
}
