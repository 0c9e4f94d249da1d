/*
 * Builds receipt byte streams for thermal printers and sends them over USB, Bluetooth or a TCP
 * socket. The two enumeration methods turn attached USB devices and bonded Bluetooth devices into
 * DeviceInfo entries, and the identifier in each entry is the value the print methods later look
 * up. printReceipt reads the paper width and printer type from KioskConfigManager and has
 * generateOrderReceiptBytes render the order into one ByteArray. It then hands that array to the
 * transport that matches the configured type. Each transport switches to Dispatchers.IO, opens its
 * own connection for the call, writes the whole array once and closes, reporting the outcome as a
 * Boolean-and-message Pair.
 */
package com.zalberen.menulive.util

import android.app.PendingIntent
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothSocket
import android.content.Context
import android.content.Intent
import android.hardware.usb.UsbConstants
import android.hardware.usb.UsbDevice
import android.hardware.usb.UsbManager
import android.util.Log
import com.zalberen.menulive.model.CartItem
import java.io.ByteArrayOutputStream
import java.io.OutputStream
import java.net.InetSocketAddress
import java.net.Socket
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Keeps no mutable state between calls; every connection is opened and closed inside a single
 * print call.
 */
object ThermalPrinterHelper {

    private const val TAG = "ThermalPrinterHelper"

    /**
     * Service UUID handed to createRfcommSocketToServiceRecord in printBluetooth; the reflection
     * fallback there connects without it.
     */
    val SPP_UUID: UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB")

    // USB Permission Action String
    const val ACTION_USB_PERMISSION = "com.zalberen.menulive.USB_PRINTER_PERMISSION"

    /**
     * name is the short label, identifier is what a print method expects (UsbDevice.deviceName for
     * printUsb, the MAC address for printBluetooth), and displayName adds the identifier for
     * showing in a picker.
     */
    data class DeviceInfo(
        val name: String,
        val identifier: String,
        val displayName: String
    )

    /**
     * Enumerate available USB printers/devices
     */
    fun getAvailableUsbDevices(context: Context): List<DeviceInfo> {
        val list = mutableListOf<DeviceInfo>()
        try {
            // Returns an empty list at once when the USB service is missing; an exception while
            // iterating is only logged, so the caller gets the devices added before it.
            val usbManager = context.getSystemService(Context.USB_SERVICE) as? UsbManager ?: return emptyList()
            val deviceList = usbManager.deviceList
            for (device in deviceList.values) {
                // Null or blank product names fall back to a fixed label, so several devices can
                // share a name and only identifier tells them apart.
                val productName = device.productName?.takeIf { it.isNotBlank() } ?: "USB Device"
                val manufacturer = device.manufacturerName?.takeIf { it.isNotBlank() } ?: ""
                val deviceNameStr = device.deviceName
                // Example: product "POS-80", maker "Maker", deviceName "/dev/bus/usb/001/002"
                // gives "POS-80 (Maker - /dev/bus/usb/001/002)"; with no maker the dash part is
                // dropped.
                val display = if (manufacturer.isNotEmpty()) {
                    "$productName ($manufacturer - $deviceNameStr)"
                } else {
                    "$productName ($deviceNameStr)"
                }
                list.add(DeviceInfo(productName, deviceNameStr, display))
            }
        } catch (e: Exception) {
            Log.e(TAG, "Error enumerating USB devices: ${e.message}")
        }
        return list
    }

    /**
     * Enumerate bonded Bluetooth devices
     */
    fun getAvailableBluetoothDevices(): List<DeviceInfo> {
        val list = mutableListOf<DeviceInfo>()
        try {
            // No adapter or no bond set yields an empty list; any exception, such as a refused
            // permission, is logged and the list built so far is returned.
            val adapter = BluetoothAdapter.getDefaultAdapter() ?: return emptyList()
            val bonded = adapter.bondedDevices ?: return emptyList()
            for (device in bonded) {
                // The identifier stored is the MAC address, which printBluetooth later passes to
                // getRemoteDevice.
                val name = device.name ?: "BT Printer"
                val address = device.address
                val display = "$name ($address)"
                list.add(DeviceInfo(name, address, display))
            }
        } catch (e: Exception) {
            Log.e(TAG, "Error enumerating BT devices: ${e.message}")
        }
        return list
    }

    /**
     * Generate receipt byte array. Supports 2-inch and 3-inch paper widths.
     */
    fun generateOrderReceiptBytes(
        restaurantName: String,
        address: String?,
        tokenNo: String,
        orderType: String,
        items: List<CartItem>,
        subtotal: Double,
        container: Double,
        tax: Double,
        total: Double,
        currency: String = "",
        is2Inch: Boolean = false
    ): ByteArray {
        val baos = ByteArrayOutputStream()
        try {
            // Column budget per line: 30 characters for 2-inch paper, 40 otherwise; the dash rules
            // and the item column widths below add up to this.
            val maxChars = if (is2Inch) 30 else 40
            val dashes = "-".repeat(maxChars)
            // cur prefixes every printed amount. It is empty when currency is empty or is the
            // rupee sign, so currency "$" prints "Sub-Total: $12.50" while "₹" prints "Sub-Total:
            // 12.50".
            val cur = if (currency.isNotEmpty() && !currency.equals("₹", ignoreCase = true)) currency else ""

            // Printer command bytes are written inline between the text writes, and each text
            // block relies on the commands written just before it, so moving a text write past a
            // command write changes how it prints.
            baos.write(byteArrayOf(0x1B, 0x40))

            // --- Header ---
            baos.write(byteArrayOf(0x1B, 0x61, 0x01))
            baos.write(byteArrayOf(0x1B, 0x45, 0x01))
            baos.write(byteArrayOf(0x1D, 0x21, 0x11))
            // toByteArray uses UTF-8 by default, so non-ASCII characters in names reach the
            // printer as multi-byte sequences.
            baos.write("$restaurantName\n".toByteArray())

            baos.write(byteArrayOf(0x1D, 0x21, 0x00))
            baos.write(byteArrayOf(0x1B, 0x45, 0x00))
            // The address line is skipped for null, empty or whitespace-only addresses.
            if (!address.isNullOrBlank()) {
                baos.write("$address\n".toByteArray())
            }
            baos.write("$dashes\n".toByteArray())

            // --- Order Details ---
            baos.write(byteArrayOf(0x1B, 0x45, 0x01))
            baos.write(byteArrayOf(0x1D, 0x21, 0x11))
            baos.write("TOKEN #$tokenNo\n".toByteArray())

            baos.write(byteArrayOf(0x1D, 0x21, 0x00))
            baos.write(byteArrayOf(0x1B, 0x45, 0x00))
            baos.write("[$orderType]\n".toByteArray())

            // The timestamp is taken at render time in the device locale, on a 12-hour clock with
            // an AM/PM marker.
            val dateFormat = SimpleDateFormat("dd-MMM-yyyy hh:mm a", Locale.getDefault())
            val dateStr = dateFormat.format(Date())
            baos.write("$dateStr\n".toByteArray())
            baos.write("$dashes\n".toByteArray())

            // --- Items List ---
            baos.write(byteArrayOf(0x1B, 0x61, 0x00))
            baos.write(byteArrayOf(0x1B, 0x45, 0x01))
            
            // The header uses the same widths as the item rows, 18+4+8 = 30 and 24+4+12 = 40, so
            // "Qty" sits right-aligned over the quantity column; the price column header is blank.
            val itemHeader = if (is2Inch) {
                String.format("%-18s%4s%8s\n", "Item", "Qty", "")
            } else {
                String.format("%-24s%4s%12s\n", "Item", "Qty", "")
            }
            baos.write(itemHeader.toByteArray())
            baos.write(byteArrayOf(0x1B, 0x45, 0x00))
            baos.write("$dashes\n".toByteArray())

            for (item in items) {
                // The variety is appended before truncation, so on long names it is the first part
                // to be cut.
                val itemName = item.product.name + (item.selectedVarietyName?.let { " ($it)" } ?: "")
                val nameWidth = if (is2Inch) 18 else 24
                // Names longer than the column are cut to one less than the width and end with a
                // dot, keeping exactly nameWidth characters: with width 24, "Paneer Butter Masala
                // (Full)" (27 chars) becomes "Paneer Butter Masala (F.".
                val possiblyTruncatedName = if (itemName.length > nameWidth) {
                    itemName.substring(0, nameWidth - 1) + "."
                } else {
                    itemName
                }

                // Locale.US keeps the decimal separator a dot whatever the device locale; the name
                // is left-aligned, while quantity and line total are right-aligned in their
                // fields, and a value wider than its field makes the row longer than maxChars.
                val baseLine = if (is2Inch) {
                    String.format(Locale.US, "%-18s%4d%8.2f\n", possiblyTruncatedName, item.quantity, item.totalPrice)
                } else {
                    String.format(Locale.US, "%-24s%4d%12.2f\n", possiblyTruncatedName, item.quantity, item.totalPrice)
                }
                baos.write(baseLine.toByteArray())

                // Add-ons details
                for (addon in item.selectedAddOns) {
                    // Each add-on gets its own indented line showing its price with the same
                    // currency prefix; these prices are only printed here, not summed.
                    val addonPriceStr = String.format(Locale.US, "%.2f", addon.price)
                    baos.write("  + ${addon.name} ($cur$addonPriceStr)\n".toByteArray())
                }
                
                // A note line appears when there are cooking instructions or a non-blank free-text
                // note; blanks are filtered before joining, e.g. ["Less spicy", "No onion"] with
                // notes "" prints "  Note: Less spicy, No onion".
                if (item.cookingInstructions.isNotEmpty() || item.notes.isNotBlank()) {
                    val notesList = item.cookingInstructions + listOf(item.notes)
                    val noteText = notesList.filter { it.isNotBlank() }.joinToString(", ")
                    baos.write("  Note: $noteText\n".toByteArray())
                }
            }
            baos.write("$dashes\n".toByteArray())

            // --- Totals ---
            baos.write(byteArrayOf(0x1B, 0x61, 0x02))
            // Totals are printed exactly as passed in; nothing here checks that subtotal,
            // container and tax add up to total.
            val subtotalStr = String.format(Locale.US, "%.2f", subtotal)
            baos.write("Sub-Total: $cur$subtotalStr    \n".toByteArray())
            // Container and tax lines appear only for amounts above zero; zero or negative values
            // leave the line out.
            if (container > 0.0) {
                val containerStr = String.format(Locale.US, "%.2f", container)
                baos.write("Container: $cur$containerStr    \n".toByteArray())
            }
            if (tax > 0.0) {
                val taxStr = String.format(Locale.US, "%.2f", tax)
                baos.write("$cur$taxStr    \n".toByteArray())
            }

            baos.write(byteArrayOf(0x1B, 0x45, 0x01))
            baos.write(byteArrayOf(0x1D, 0x21, 0x01))
            val totalStr = String.format(Locale.US, "%.2f", total)
            baos.write("TOTAL: $cur$totalStr  \n".toByteArray())

            baos.write(byteArrayOf(0x1D, 0x21, 0x00))
            baos.write(byteArrayOf(0x1B, 0x45, 0x00))

            // --- Footer ---
            baos.write(byteArrayOf(0x1B, 0x61, 0x01))
            baos.write("\nThank you! Visit again.\n".toByteArray())
            baos.write("Self-Order Kiosk | MenuLive\n\n\n\n".toByteArray())

            baos.write(byteArrayOf(0x1D, 0x56, 0x42, 0x00))
            baos.flush()
        } catch (e: Exception) {
            Log.e(TAG, "Error formatting receipt: ${e.message}")
        }
        // A caught exception still returns the bytes written up to that point, so the caller
        // receives a partial receipt rather than an error.
        return baos.toByteArray()
    }

    /**
     * Generate a simple test receipt byte array
     */
    fun generateTestReceiptBytes(printerType: String, identifier: String, is2Inch: Boolean = false): ByteArray {
        val baos = ByteArrayOutputStream()
        // Uses the same width rule as the order receipt but with a fixed body that names the
        // transport and identifier, so it needs no order data.
        val maxChars = if (is2Inch) 30 else 40
        try {
            val dashes = "=".repeat(maxChars)

            baos.write(byteArrayOf(0x1B, 0x40))

            baos.write(byteArrayOf(0x1B, 0x61, 0x01))
            baos.write(byteArrayOf(0x1B, 0x45, 0x01))
            baos.write(byteArrayOf(0x1D, 0x21, 0x11))
            baos.write("TEST PRINT OK\n".toByteArray())

            baos.write(byteArrayOf(0x1D, 0x21, 0x00))
            baos.write(byteArrayOf(0x1B, 0x45, 0x00))
            baos.write("$dashes\n".toByteArray())

            baos.write(byteArrayOf(0x1B, 0x61, 0x00))
            baos.write("Printer Type : $printerType\n".toByteArray())
            baos.write("Device ID    : $identifier\n".toByteArray())
            // The width label only reflects the is2Inch flag; nothing here reads the paper
            // actually loaded.
            baos.write("Paper Width  : ${if (is2Inch) "58mm (2 inch)" else "80mm (3 inch)"}\n".toByteArray())
            // A 24-hour clock with seconds here, unlike the 12-hour format on the order receipt.
            val dateFormat = SimpleDateFormat("dd-MMM-yyyy HH:mm:ss", Locale.getDefault())
            val dateStr = dateFormat.format(Date())
            baos.write("Timestamp    : $dateStr\n".toByteArray())
            baos.write("$dashes\n".toByteArray())

            baos.write(byteArrayOf(0x1B, 0x61, 0x01))
            baos.write(byteArrayOf(0x1B, 0x45, 0x01))
            baos.write("Thermal Printer Connected!\n".toByteArray())
            baos.write(byteArrayOf(0x1B, 0x45, 0x00))
            baos.write("\n\n\n\n".toByteArray())
            baos.write(byteArrayOf(0x1D, 0x56, 0x42, 0x00))
            baos.flush()
        } catch (e: Exception) {
            Log.e(TAG, "Error formatting test receipt: ${e.message}")
        }
        return baos.toByteArray()
    }

    /**
     * Print via USB printer (USB Host API)
     */
    suspend fun printUsb(context: Context, usbDeviceName: String, data: ByteArray): Pair<Boolean, String> {
        return withContext(Dispatchers.IO) {
            // An empty selection fails before UsbManager is touched.
            if (usbDeviceName.isBlank()) return@withContext Pair(false, "No USB device selected")
            val usbManager = context.getSystemService(Context.USB_SERVICE) as? UsbManager
                ?: return@withContext Pair(false, "UsbManager not available")

            val deviceList = usbManager.deviceList
            var targetDevice: UsbDevice? = null
            for (device in deviceList.values) {
                // Accepts the device's deviceName or productName ignoring case, or any passed
                // string that contains deviceName, so a displayName from getAvailableUsbDevices
                // also finds its device; the first match wins.
                if (device.deviceName.equals(usbDeviceName, ignoreCase = true) || 
                    device.productName?.equals(usbDeviceName, ignoreCase = true) == true ||
                    usbDeviceName.contains(device.deviceName)) {
                    targetDevice = device
                    break
                }
            }

            if (targetDevice == null) {
                return@withContext Pair(false, "USB device '$usbDeviceName' not found")
            }

            // Without permission the call only asks for it and returns failure; nothing retries
            // automatically, so the caller must print again after the user allows access.
            if (!usbManager.hasPermission(targetDevice)) {
                val intent = Intent(ACTION_USB_PERMISSION).apply {
                    setPackage(context.packageName)
                }
                // The broadcast is limited to this app's package and the PendingIntent is
                // immutable; request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent
                // across calls.
                val pendingIntent = PendingIntent.getBroadcast(
                    context, 0, intent, 
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                )
                usbManager.requestPermission(targetDevice, pendingIntent)
                return@withContext Pair(false, "USB Permission requested. Tap 'Allow' and retry.")
            }

            // openDevice returns null when the device cannot be opened; from here on the finally
            // block closes the connection on every path.
            val connection = usbManager.openDevice(targetDevice)
                ?: return@withContext Pair(false, "Failed to open USB device connection")

            try {
                // Interfaces and endpoints are scanned in order, and the first bulk OUT endpoint
                // receives the data and returns at once, so later interfaces are never tried.
                for (i in 0 until targetDevice.interfaceCount) {
                    val intf = targetDevice.getInterface(i)
                    for (j in 0 until intf.endpointCount) {
                        val endpoint = intf.getEndpoint(j)
                        if (endpoint.type == UsbConstants.USB_ENDPOINT_XFER_BULK &&
                            endpoint.direction == UsbConstants.USB_DIR_OUT) {

                            // Force true lets the interface be claimed even if a kernel driver
                            // holds it; the Boolean result is not checked.
                            connection.claimInterface(intf, true)
                            // The whole receipt goes in one bulkTransfer with a 6000 ms timeout,
                            // which returns the number of bytes sent or a negative value on
                            // failure.
                            val transferred = connection.bulkTransfer(endpoint, data, data.size, 6000)
                            connection.releaseInterface(intf)

                            return@withContext if (transferred >= 0) {
                                Pair(true, "Printed successfully via USB")
                            } else {
                                Pair(false, "USB transfer returned error: $transferred")
                            }
                        }
                    }
                }
                // Reached only when no interface exposes a bulk OUT endpoint.
                return@withContext Pair(false, "No bulk OUT endpoint found on USB printer")
            } catch (e: Exception) {
                Log.e(TAG, "USB print error: ${e.message}")
                return@withContext Pair(false, "USB print exception: ${e.message}")
            } finally {
                // Close errors are swallowed so they cannot replace the result already chosen.
                try {
                    connection.close()
                } catch (e: Exception) {}
            }
        }
    }

    /**
     * Print via Bluetooth SPP printer
     */
    suspend fun printBluetooth(macAddress: String, data: ByteArray): Pair<Boolean, String> {
        return withContext(Dispatchers.IO) {
            // Fails fast on a blank address, a missing adapter, or Bluetooth switched off, before
            // any socket is made.
            if (macAddress.isBlank()) return@withContext Pair(false, "No Bluetooth device selected")
            val adapter = BluetoothAdapter.getDefaultAdapter()
                ?: return@withContext Pair(false, "Bluetooth not supported on this device")
            if (!adapter.isEnabled) {
                return@withContext Pair(false, "Bluetooth is disabled. Please turn it on in tablet settings.")
            }

            // getRemoteDevice rejects a malformed MAC address by throwing, which is turned here
            // into a failure result.
            val device = try {
                adapter.getRemoteDevice(macAddress)
            } catch (e: Exception) {
                return@withContext Pair(false, "Invalid Bluetooth address: $macAddress")
            }

            try {
                // Discovery is stopped before connecting, as an active scan slows the connection;
                // an error here does not stop printing.
                adapter.cancelDiscovery()
            } catch (e: Exception) {}

            var socket: BluetoothSocket? = null
            try {
                // The first attempt looks up the service by SPP_UUID; connect blocks until it
                // succeeds or throws.
                socket = device.createRfcommSocketToServiceRecord(SPP_UUID)
                socket.connect()

                val outputStream = socket.outputStream
                outputStream.write(data)
                outputStream.flush()

                Pair(true, "Printed successfully via Bluetooth")
            } catch (e: Exception) {
                // Any failure in the first attempt, whether in connect or in the write, closes
                // that socket and retries through the non-public createRfcommSocket(int) method on
                // channel 1, reached by reflection.
                Log.w(TAG, "Standard SPP failed, trying reflection fallback: ${e.message}")
                try {
                    socket?.close()
                } catch (ignored: Exception) {}
                try {
                    val method = device.javaClass.getMethod("createRfcommSocket", Int::class.javaPrimitiveType)
                    socket = method.invoke(device, 1) as BluetoothSocket
                    socket.connect()
                    val outputStream = socket.outputStream
                    outputStream.write(data)
                    outputStream.flush()
                    Pair(true, "Printed successfully via Bluetooth (fallback)")
                } catch (e2: Exception) {
                    Log.e(TAG, "Bluetooth fallback failed: ${e2.message}")
                    Pair(false, "Bluetooth connection failed: ${e.message}")
                }
            } finally {
                // socket holds whichever socket was created last, so this closes the fallback
                // socket when one was made.
                try {
                    socket?.close()
                } catch (e: Exception) {}
            }
        }
    }

    /**
     * Print via network TCP socket
     */
    suspend fun printNetwork(ip: String, port: Int = 9100, data: ByteArray): Pair<Boolean, String> {
        return withContext(Dispatchers.IO) {
            // A blank IP fails without opening a socket.
            if (ip.isBlank()) return@withContext Pair(false, "Printer IP is not set")

            var socket: Socket? = null
            var os: OutputStream? = null
            try {
                socket = Socket()
                // The connect attempt gives up after 4000 ms; callers that omit port get 9100.
                socket.connect(InetSocketAddress(ip, port), 4000)
                
                os = socket.getOutputStream()
                os.write(data)
                os.flush()
                Pair(true, "Printed successfully via Network")
            } catch (e: Exception) {
                Log.e(TAG, "Network print error: ${e.message}")
                Pair(false, "Network print failed: ${e.message}")
            } finally {
                // Stream and socket are closed separately, each swallowing its own error, so a
                // failure closing one still lets the other close.
                try {
                    os?.close()
                } catch (e: Exception) {}
                try {
                    socket?.close()
                } catch (e: Exception) {}
            }
        }
    }

    /**
     * Main print dispatch method. Selects the printer and dispatches the receipt bytes.
     */
    suspend fun printReceipt(
        context: Context,
        config: KioskConfigManager,
        restaurantName: String,
        address: String?,
        tokenNo: String,
        orderType: String,
        items: List<CartItem>,
        subtotal: Double,
        container: Double,
        tax: Double,
        total: Double,
        currency: String = ""
    ): Pair<Boolean, String> {
        // Widths of 32 or less select the 30-column layout, e.g. 32 gives 2-inch and 48 gives
        // 3-inch; the configured value is only compared, never used as a column count.
        val is2Inch = config.printerPaperWidth <= 32
        val data = generateOrderReceiptBytes(
            restaurantName = restaurantName,
            address = address,
            tokenNo = tokenNo,
            orderType = orderType,
            items = items,
            subtotal = subtotal,
            container = container,
            tax = tax,
            total = total,
            currency = currency,
            is2Inch = is2Inch
        )

        // Any type other than the three constants reports success without printing, so the
        // caller's flow continues as if printed; the receipt bytes are built before this check
        // even then.
        return when (config.printerType) {
            KioskConfigManager.PRINTER_TYPE_USB -> printUsb(context, config.printerUsbName, data)
            KioskConfigManager.PRINTER_TYPE_BLUETOOTH -> printBluetooth(config.printerBtAddress, data)
            KioskConfigManager.PRINTER_TYPE_NETWORK -> printNetwork(config.printerIp, config.printerPort, data)
            else -> Pair(true, "Printing is disabled (None)")
        }
    }
}
