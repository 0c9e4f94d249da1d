/*
 * Shows a kiosk settings dialog whose form stays hidden until the admin PIN matches the stored
 * one. It pre-fills fields from KioskConfigManager, writes them back on save and then runs the
 * caller's callback. The printer type radio group decides which USB, Bluetooth or network
 * sub-panel is visible. The last USB and Bluetooth scans are kept in fields so that spinner
 * positions map back to device entries for test printing and saving. A separate upgrade path
 * checks install permission, downloads an APK on the IO dispatcher with live progress, and hands
 * the file to the system installer through a FileProvider URI.
 */
package com.zalberen.menulive.dialog

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.FileProvider
import com.google.android.material.button.MaterialButton
import com.google.android.material.progressindicator.LinearProgressIndicator
import com.zalberen.menulive.R
import com.zalberen.menulive.util.KioskConfigManager
import com.zalberen.menulive.util.KioskConfigManager.Companion.PRINTER_TYPE_BLUETOOTH
import com.zalberen.menulive.util.KioskConfigManager.Companion.PRINTER_TYPE_NETWORK
import com.zalberen.menulive.util.KioskConfigManager.Companion.PRINTER_TYPE_NONE
import com.zalberen.menulive.util.KioskConfigManager.Companion.PRINTER_TYPE_USB
import com.zalberen.menulive.util.ThermalPrinterHelper
import java.io.File
import java.io.FileOutputStream
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

/**
 * onSettingsSaved runs only after a save that passes validation, and only after the dialog has
 * been dismissed; closing or cancelling never invokes it.
 */
class KioskSettingsDialog(
    context: Context,
    private val onSettingsSaved: () -> Unit
) : KioskBaseDialog(context, R.style.KioskDialogTheme) {
    /**
     * The same manager instance is read to pre-fill the form and written on save, so the prefill
     * reflects whatever was stored before the dialog opened.
     */
    private val configManager = KioskConfigManager(context)
    /**
     * Holds the latest USB scan; when it is empty the spinner shows one placeholder row, so
     * spinner position 0 has no matching entry here and every lookup checks the index against this
     * list's size.
     */
    private var usbDevices: List<ThermalPrinterHelper.DeviceInfo> = emptyList()
    /**
     * Holds the latest paired Bluetooth scan, with the same placeholder and index rules as the USB
     * list.
     */
    private var btDevices: List<ThermalPrinterHelper.DeviceInfo> = emptyList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_kiosk_settings)

        // Responsive layout width: 90% of screen width up to a maximum of 1200px
        val screenWidth = context.resources.displayMetrics.widthPixels
        // For example, a 1080px wide screen gives 972px, while a 1600px screen gives 1440px, which
        // is capped to 1200px on the next line.
        val targetWidth = (screenWidth * 0.9).toInt()
        val finalWidth = if (targetWidth > 1200) 1200 else targetWidth
        window?.setLayout(finalWidth, ViewGroup.LayoutParams.WRAP_CONTENT)

        setCancelable(true)
        // The back key still cancels the dialog, but stray taps outside it do not.
        setCanceledOnTouchOutside(false)

        val layoutPinLock = findViewById<LinearLayout>(R.id.layoutPinLock)
        val layoutSettingsForm = findViewById<View>(R.id.layoutSettingsForm)
        val edtAdminPinInput = findViewById<EditText>(R.id.edtAdminPinInput)
        val btnVerifyPin = findViewById<MaterialButton>(R.id.btnVerifyPin)

        val edtSettingsMerchantCode = findViewById<EditText>(R.id.edtSettingsMerchantCode)
        val edtSettingsServerUrl = findViewById<EditText>(R.id.edtSettingsServerUrl)
        val edtSettingsIdleTimeout = findViewById<EditText>(R.id.edtSettingsIdleTimeout)
        val edtSettingsAutoReset = findViewById<EditText>(R.id.edtSettingsAutoReset)

        val rgPrinterType = findViewById<RadioGroup>(R.id.rgPrinterType)
        val rbPrinterUsb = findViewById<RadioButton>(R.id.rbPrinterUsb)
        val rbPrinterBt = findViewById<RadioButton>(R.id.rbPrinterBt)
        val rbPrinterNetwork = findViewById<RadioButton>(R.id.rbPrinterNetwork)
        val rbPrinterNone = findViewById<RadioButton>(R.id.rbPrinterNone)

        val layoutUsbPrinter = findViewById<LinearLayout>(R.id.layoutUsbPrinter)
        val spnUsbDevices = findViewById<Spinner>(R.id.spnUsbDevices)
        val btnRefreshUsb = findViewById<MaterialButton>(R.id.btnRefreshUsb)

        val layoutBtPrinter = findViewById<LinearLayout>(R.id.layoutBtPrinter)
        val spnBtDevices = findViewById<Spinner>(R.id.spnBtDevices)
        val btnRefreshBt = findViewById<MaterialButton>(R.id.btnRefreshBt)

        val layoutNetworkPrinter = findViewById<LinearLayout>(R.id.layoutNetworkPrinter)
        val edtSettingsPrinterIp = findViewById<EditText>(R.id.edtSettingsPrinterIp)
        val edtSettingsPrinterPort = findViewById<EditText>(R.id.edtSettingsPrinterPort)

        val rbPaper80mm = findViewById<RadioButton>(R.id.rbPaper80mm)
        val rbPaper58mm = findViewById<RadioButton>(R.id.rbPaper58mm)

        val btnTestPrint = findViewById<MaterialButton>(R.id.btnTestPrint)
        val btnSaveSettings = findViewById<MaterialButton>(R.id.btnSaveSettings)
        val btnCloseSettings = findViewById<MaterialButton>(R.id.btnCloseSettings)

        val txtCurrentVersion = findViewById<TextView>(R.id.txtCurrentVersion)
        val txtUpgradeStatus = findViewById<TextView>(R.id.txtUpgradeStatus)
        val progressUpgrade = findViewById<LinearProgressIndicator>(R.id.progressUpgrade)
        val btnUpgradeApk = findViewById<MaterialButton>(R.id.btnUpgradeApk)

        // 1. Read & Display current APK Version
        try {
            // Version details come from the package manager for this app's own package, with
            // "1.0.0" used when versionName is null.
            val pInfo = context.packageManager.getPackageInfo(context.packageName, 0)
            val versionName = pInfo.versionName ?: "1.0.0"
            // longVersionCode is only available from API 28; older releases read the deprecated
            // int field instead.
            val versionCode = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                pInfo.longVersionCode
            } else {
                @Suppress("DEPRECATION")
                pInfo.versionCode.toLong()
            }
            txtCurrentVersion.text = "v$versionName ($versionCode)"
        } catch (e: Exception) {
            // Any failure in the lookup falls back to a fixed label rather than leaving the text
            // empty.
            txtCurrentVersion.text = "v1.0.0"
        }

        // 2. Setup Upgrade Button Click Listener
        btnUpgradeApk.setOnClickListener {
            // The download location is fixed here rather than read from the config manager.
            val apkUrl = "https://updates.example/apps/kiosk.apk"
            startApkUpgrade(apkUrl, progressUpgrade, txtUpgradeStatus, btnUpgradeApk)
        }

        // Prefill from config manager
        edtSettingsMerchantCode.setText(configManager.merchantCode)
        edtSettingsServerUrl.setText(configManager.serverUrl)
        edtSettingsIdleTimeout.setText(configManager.idleTimeoutMinutes.toString())
        edtSettingsAutoReset.setText(configManager.autoResetSeconds.toString())
        edtSettingsPrinterIp.setText(configManager.printerIp)
        edtSettingsPrinterPort.setText(configManager.printerPort.toString())

        // A stored width of 32 or less selects 58mm. Save writes 30 for 58mm and 40 for 80mm, so a
        // saved value of 30 reopens as 58mm and 40 reopens as 80mm.
        if (configManager.printerPaperWidth <= 32) {
            rbPaper58mm.isChecked = true
        } else {
            rbPaper80mm.isChecked = true
        }

        // Any stored type other than the three known constants, including PRINTER_TYPE_NONE,
        // checks the None button.
        when (configManager.printerType) {
            PRINTER_TYPE_USB -> rbPrinterUsb.isChecked = true
            PRINTER_TYPE_BLUETOOTH -> rbPrinterBt.isChecked = true
            PRINTER_TYPE_NETWORK -> rbPrinterNetwork.isChecked = true
            else -> rbPrinterNone.isChecked = true
        }

        // At most one printer sub-panel is visible at a time, and PRINTER_TYPE_NONE hides all
        // three.
        fun updatePrinterTypeVisibility(selectedType: String) {
            layoutUsbPrinter.visibility = if (selectedType == PRINTER_TYPE_USB) View.VISIBLE else View.GONE
            layoutBtPrinter.visibility = if (selectedType == PRINTER_TYPE_BLUETOOTH) View.VISIBLE else View.GONE
            layoutNetworkPrinter.visibility = if (selectedType == PRINTER_TYPE_NETWORK) View.VISIBLE else View.GONE
        }
        // This call is needed because the radio buttons above were checked before the change
        // listener was registered, so that listener did not run for the initial state.
        updatePrinterTypeVisibility(configManager.printerType)

        fun loadUsbDevices() {
            // Each scan replaces the field and rebuilds the adapter, so earlier spinner positions
            // are no longer valid after a refresh.
            usbDevices = ThermalPrinterHelper.getAvailableUsbDevices(context)
            val usbNames = if (usbDevices.isNotEmpty()) {
                usbDevices.map { it.displayName }
            } else {
                listOf("No USB device detected (Plug in printer & tap Refresh)")
            }
            spnUsbDevices.adapter = ArrayAdapter(context, android.R.layout.simple_spinner_dropdown_item, usbNames)
            val savedUsb = configManager.printerUsbName
            // A saved value matches a device by either its identifier or its name; with no match,
            // the spinner stays at its default first row.
            val idx = usbDevices.indexOfFirst { it.identifier == savedUsb || it.name == savedUsb }
            if (idx >= 0) spnUsbDevices.setSelection(idx)
        }
        loadUsbDevices()

        fun loadBtDevices() {
            btDevices = ThermalPrinterHelper.getAvailableBluetoothDevices()
            val btNames = if (btDevices.isNotEmpty()) {
                btDevices.map { it.displayName }
            } else {
                listOf("No paired Bluetooth printer found (Pair via Android Settings first)")
            }
            spnBtDevices.adapter = ArrayAdapter(context, android.R.layout.simple_spinner_dropdown_item, btNames)
            val savedBt = configManager.printerBtAddress
            // The Bluetooth selection is restored only by identifier, which is the value that save
            // stores in printerBtAddress.
            val idxBt = btDevices.indexOfFirst { it.identifier == savedBt }
            if (idxBt >= 0) spnBtDevices.setSelection(idxBt)
        }
        loadBtDevices()

        // This maps radio IDs to type strings; the same mapping is repeated in the test print and
        // save handlers and must stay in step with them.
        rgPrinterType.setOnCheckedChangeListener { _, checkedId ->
            val type = when (checkedId) {
                R.id.rbPrinterUsb -> PRINTER_TYPE_USB
                R.id.rbPrinterBt -> PRINTER_TYPE_BLUETOOTH
                R.id.rbPrinterNetwork -> PRINTER_TYPE_NETWORK
                else -> PRINTER_TYPE_NONE
            }
            updatePrinterTypeVisibility(type)
        }

        btnRefreshUsb.setOnClickListener {
            loadUsbDevices()
            // The count comes from the fresh list, so it reads 0 while the placeholder row is
            // shown.
            Toast.makeText(context, "Scanned USB: ${usbDevices.size} found", Toast.LENGTH_SHORT).show()
        }

        btnRefreshBt.setOnClickListener {
            loadBtDevices()
            Toast.makeText(context, "Scanned Paired BT: ${btDevices.size} found", Toast.LENGTH_SHORT).show()
        }

        btnTestPrint.setOnClickListener {
            val selectedType = when (rgPrinterType.checkedRadioButtonId) {
                R.id.rbPrinterUsb -> PRINTER_TYPE_USB
                R.id.rbPrinterBt -> PRINTER_TYPE_BLUETOOTH
                R.id.rbPrinterNetwork -> PRINTER_TYPE_NETWORK
                else -> PRINTER_TYPE_NONE
            }

            // With no printer type selected, the handler returns before any receipt bytes are
            // built.
            if (selectedType == PRINTER_TYPE_NONE) {
                Toast.makeText(context, "Please select USB, Bluetooth, or Network first", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }

            val is58mm = rbPaper58mm.isChecked
            // The label is only text for the test receipt; if the placeholder row is selected, it
            // falls back to a generic "USB" or "Bluetooth" label. For the network type it is the
            // raw IP and port text, untrimmed.
            val targetLabel = when (selectedType) {
                PRINTER_TYPE_USB -> {
                    val idx = spnUsbDevices.selectedItemPosition
                    if (idx >= 0 && idx < usbDevices.size) usbDevices[idx].displayName else "USB"
                }
                PRINTER_TYPE_BLUETOOTH -> {
                    val idx = spnBtDevices.selectedItemPosition
                    if (idx >= 0 && idx < btDevices.size) btDevices[idx].displayName else "Bluetooth"
                }
                else -> "${edtSettingsPrinterIp.text}:${edtSettingsPrinterPort.text}"
            }

            // The receipt bytes are built on the main thread before the coroutine starts, so the
            // printer branch below only sends them.
            val testBytes = ThermalPrinterHelper.generateTestReceiptBytes(selectedType, targetLabel, is58mm)
            // The button stays disabled until the IO work returns, so a second tap cannot start an
            // overlapping print.
            btnTestPrint.isEnabled = false
            btnTestPrint.text = "PRINTING..."

            // The outer coroutine runs on Main so it can update the button and toast afterwards;
            // the IO block returns a Pair of success flag and message.
            CoroutineScope(Dispatchers.Main).launch {
                val result = withContext(Dispatchers.IO) {
                    when (selectedType) {
                        PRINTER_TYPE_USB -> {
                            val idx = spnUsbDevices.selectedItemPosition
                            // When no real USB device is selected, an empty identifier is passed
                            // and the helper's result is shown as is.
                            val usbName = if (idx >= 0 && idx < usbDevices.size) usbDevices[idx].identifier else ""
                            ThermalPrinterHelper.printUsb(context, usbName, testBytes)
                        }
                        PRINTER_TYPE_BLUETOOTH -> {
                            val idx = spnBtDevices.selectedItemPosition
                            val btAddr = if (idx >= 0 && idx < btDevices.size) btDevices[idx].identifier else ""
                            ThermalPrinterHelper.printBluetooth(btAddr, testBytes)
                        }
                        PRINTER_TYPE_NETWORK -> {
                            val ip = edtSettingsPrinterIp.text?.toString()?.trim() ?: ""
                            // Non-numeric or empty port text falls back to 9100; for example,
                            // "abc" prints to port 9100.
                            val port = edtSettingsPrinterPort.text?.toString()?.toIntOrNull() ?: 9100
                            ThermalPrinterHelper.printNetwork(ip, port, testBytes)
                        }
                        else -> Pair(false, "No printer type")
                    }
                }
                // The button is restored whatever the outcome, because both outcomes come back as
                // a Pair rather than a thrown exception.
                btnTestPrint.isEnabled = true
                btnTestPrint.text = "🖨️ TEST PRINT RECEIPT"

                // For example, Pair(false, "No printer type") is shown as "❌ No printer type".
                val msg = (if (result.first) "✅ " else "❌ ") + result.second
                Toast.makeText(context, msg, Toast.LENGTH_LONG).show()
            }
        }

        btnVerifyPin.setOnClickListener {
            // The input is trimmed and then compared as an exact string with the stored PIN; only
            // a match reveals the form.
            val enteredPin = edtAdminPinInput.text?.toString()?.trim() ?: ""
            val correctPin = configManager.adminPin
            if (enteredPin == correctPin) {
                layoutPinLock.visibility = View.GONE
                layoutSettingsForm.visibility = View.VISIBLE
            } else {
                Toast.makeText(context, "Invalid PIN! Please try again.", Toast.LENGTH_SHORT).show()
            }
        }

        btnSaveSettings.setOnClickListener {
            val newMerchantCode = edtSettingsMerchantCode.text?.toString()?.trim() ?: ""
            val newServerUrl = edtSettingsServerUrl.text?.toString()?.trim() ?: ""

            // A blank merchant code stops the save before any value is written, so the stored
            // settings stay unchanged.
            if (newMerchantCode.isBlank()) {
                Toast.makeText(context, "Merchant Code cannot be empty", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }

            val selectedType = when (rgPrinterType.checkedRadioButtonId) {
                R.id.rbPrinterUsb -> PRINTER_TYPE_USB
                R.id.rbPrinterBt -> PRINTER_TYPE_BLUETOOTH
                R.id.rbPrinterNetwork -> PRINTER_TYPE_NETWORK
                else -> PRINTER_TYPE_NONE
            }

            configManager.merchantCode = newMerchantCode
            // A blank server URL keeps the stored URL instead of overwriting it with an empty
            // string.
            if (newServerUrl.isNotBlank()) {
                configManager.serverUrl = newServerUrl
            }
            
            configManager.printerType = selectedType
            // Non-numeric timeout text falls back to the manager's defaults; for example, an empty
            // field saves DEFAULT_IDLE_TIMEOUT_MINUTES.
            configManager.idleTimeoutMinutes = edtSettingsIdleTimeout.text?.toString()?.toIntOrNull() ?: KioskConfigManager.DEFAULT_IDLE_TIMEOUT_MINUTES
            configManager.autoResetSeconds = edtSettingsAutoReset.text?.toString()?.toIntOrNull() ?: KioskConfigManager.DEFAULT_AUTO_RESET_SECONDS

            val usbIdx = spnUsbDevices.selectedItemPosition
            // The USB identifier is written only when a real device row is selected; with the
            // placeholder shown, the previously saved USB printer is kept.
            if (usbIdx >= 0 && usbIdx < usbDevices.size) {
                configManager.printerUsbName = usbDevices[usbIdx].identifier
            }
            val btIdx = spnBtDevices.selectedItemPosition
            if (btIdx >= 0 && btIdx < btDevices.size) {
                // Both the address and the display name are saved, but only the address is used to
                // restore the spinner selection on the next open.
                configManager.printerBtAddress = btDevices[btIdx].identifier
                configManager.printerBtName = btDevices[btIdx].name
            }
            configManager.printerIp = edtSettingsPrinterIp.text?.toString()?.trim() ?: ""
            // Uses the same 9100 fallback as the test print, so an invalid port saves as 9100.
            configManager.printerPort = edtSettingsPrinterPort.text?.toString()?.toIntOrNull() ?: 9100
            // These values are read back through the threshold of 32 when the dialog reopens.
            configManager.printerPaperWidth = if (rbPaper58mm.isChecked) 30 else 40

            Toast.makeText(context, "Settings saved successfully!", Toast.LENGTH_SHORT).show()
            // The dialog is dismissed before the callback runs, so the callback sees the settings
            // already written.
            dismiss()
            onSettingsSaved.invoke()
        }

        btnCloseSettings.setOnClickListener {
            dismiss()
        }
    }

    /**
     * Runs in three stages: an install-permission gate, a streamed download to a local file, then
     * an installer launch. Each stage reports through the passed button, progress bar and status
     * text.
     */
    private fun startApkUpgrade(
        apkUrl: String,
        progressBar: LinearProgressIndicator,
        statusText: TextView,
        button: MaterialButton
    ) {
        // 1. Check for Unknown Sources permission on Android 8.0+
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Without permission to install packages, the user is sent to that setting and the
            // method returns; the upgrade button must then be tapped again.
            if (!context.packageManager.canRequestPackageInstalls()) {
                Toast.makeText(context, "Please allow 'Install unknown apps' permission to upgrade", Toast.LENGTH_LONG).show()
                val intent = Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES).apply {
                    data = Uri.parse("package:${context.packageName}")
                    flags = Intent.FLAG_ACTIVITY_NEW_TASK
                }
                context.startActivity(intent)
                return
            }
        }

        // 2. Disable button and show progress indicator
        button.isEnabled = false
        // Progress is reset to 0 so that an earlier attempt's value is not shown.
        progressBar.visibility = View.VISIBLE
        progressBar.progress = 0
        statusText.text = "Connecting to server..."

        CoroutineScope(Dispatchers.Main).launch {
            val result = withContext(Dispatchers.IO) {
                // Both are declared outside the try so the finally block can close whichever of
                // them was opened.
                var response: Response? = null
                var outputStream: FileOutputStream? = null
                try {
                    // A new client is built for each attempt, with a 30 second connect timeout and
                    // a 120 second read timeout.
                    val client = OkHttpClient.Builder()
                        .connectTimeout(30, TimeUnit.SECONDS)
                        .readTimeout(120, TimeUnit.SECONDS) // 2 minute read timeout
                        .build()
                    
                    val request = Request.Builder().url(apkUrl).build()
                    response = client.newCall(request).execute()
                    
                    // A non-2xx status becomes a failure Result; the finally block still closes
                    // the response.
                    if (!response.isSuccessful) {
                        return@withContext Result.failure(Exception("HTTP error ${response.code}: ${response.message}"))
                    }

                    val body = response.body ?: return@withContext Result.failure(Exception("Empty response body"))
                    // contentLength is -1 when the server sends no length, which selects the
                    // byte-count-only status branch in the loop.
                    val totalBytes = body.contentLength()
                    
                    // Use external files directory, falling back to the cache directory
                    val downloadsDir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) ?: context.cacheDir
                    // A fixed file name is used, and any earlier download is deleted first so the
                    // new bytes are not mixed with old ones.
                    val apkFile = File(downloadsDir, "sok_update.apk")
                    
                    if (apkFile.exists()) {
                        apkFile.delete() // Clean slate
                    }

                    val inputStream = body.byteStream()
                    outputStream = FileOutputStream(apkFile)
                    val buffer = ByteArray(8192)
                    var bytesRead: Long = 0
                    var read: Int

                    // Copies in 8 KB chunks; `also` stores the count in read so that only that
                    // many bytes are written.
                    while (inputStream.read(buffer).also { read = it } != -1) {
                        outputStream.write(buffer, 0, read)
                        bytesRead += read

                        if (totalBytes > 0) {
                            // For example, 5,242,880 bytes read of 20,971,520 gives 25; coerceIn
                            // keeps the value within 0 to 100 if the body runs past its declared
                            // length.
                            val progress = ((bytesRead * 100) / totalBytes).toInt().coerceIn(0, 100)
                            // UI views may only be touched on Main, so each chunk switches back
                            // for its update, which also paces the loop.
                            withContext(Dispatchers.Main) {
                                progressBar.progress = progress
                                // Bytes are shown in MB with two decimals; for example, 5,242,880
                                // bytes displays as "5.00".
                                val megaBytesRead = String.format("%.2f", bytesRead / (1024.0 * 1024.0))
                                val megaBytesTotal = String.format("%.2f", totalBytes / (1024.0 * 1024.0))
                                statusText.text = "Downloading: $megaBytesRead MB / $megaBytesTotal MB ($progress%)"
                            }
                        } else {
                            withContext(Dispatchers.Main) {
                                val megaBytesRead = String.format("%.2f", bytesRead / (1024.0 * 1024.0))
                                statusText.text = "Downloaded: $megaBytesRead MB..."
                            }
                        }
                    }

                    // The file is flushed and closed before success is reported, so the installer
                    // reads complete data; the finally block closes the stream again.
                    outputStream.flush()
                    outputStream.close()
                    inputStream.close()

                    Result.success(apkFile)
                } catch (e: Exception) {
                    // Any exception in the download, including timeouts and file errors, becomes a
                    // failure Result handled on Main below.
                    Result.failure(e)
                } finally {
                    outputStream?.close()
                    response?.close()
                }
            }

            // 3. Handle results or errors
            result.onSuccess { apkFile ->
                progressBar.visibility = View.GONE
                button.isEnabled = true
                // The button keeps its original listener, so tapping it again starts a fresh
                // download rather than reopening the saved file.
                button.text = "⚡ INSTALL UPDATE"
                val totalSize = String.format("%.2f", apkFile.length() / (1024.0 * 1024.0))
                statusText.text = "✅ Download complete ($totalSize MB). Launching installer..."

                // Launch Package Installer intent
                try {
                    // The authority must match a FileProvider declared for this package; if it
                    // does not, getUriForFile throws and the catch below reports it.
                    val authority = "${context.packageName}.fileprovider"
                    val fileUri = FileProvider.getUriForFile(context, authority, apkFile)
                    
                    val installIntent = Intent(Intent.ACTION_VIEW).apply {
                        setDataAndType(fileUri, "application/vnd.android.package-archive")
                        // The read grant lets the installer open the content URI, and the new-task
                        // flag is needed because the start comes from a non-activity context.
                        flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION
                    }
                    context.startActivity(installIntent)
                } catch (e: Exception) {
                    statusText.text = "❌ Failed to open installer: ${e.message}"
                    Toast.makeText(context, "Install launch failed: ${e.message}", Toast.LENGTH_LONG).show()
                }
            }.onFailure { error ->
                progressBar.visibility = View.GONE
                button.isEnabled = true
                // Clicking it runs the same upgrade path again from the permission check.
                button.text = "⚡ RETRY UPGRADE"
                statusText.text = "❌ Download failed: ${error.message}"
                Toast.makeText(context, "Download failed: ${error.message}", Toast.LENGTH_LONG).show()
            }
        }
    }
}
