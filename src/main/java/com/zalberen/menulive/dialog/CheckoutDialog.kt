package com.zalberen.menulive.dialog

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.WindowManager
import com.zalberen.menulive.R
import com.zalberen.menulive.databinding.DialogCheckoutBinding
import com.zalberen.menulive.deleteTempOrderQuietly
import com.zalberen.menulive.model.MerchantSettings
import com.zalberen.menulive.network.RetrofitClient
import com.zalberen.menulive.util.CurrencyHelper
import com.zalberen.menulive.util.FirebaseRealtimeManager
import com.zalberen.menulive.util.QrCodeGenerator
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.Locale

/**
 * Payment choice: pay at the counter, or one QR card that shows either the online payment link of
 * the temp order (confirmed through [firebaseManager]) or an offline UPI link to the merchant.
 */
class CheckoutDialog(
    context: Context,
    private val grandTotal: Double,
    private val orderType: String,
    private val merchantSettings: MerchantSettings?,
    private val merchantCode: String,
    private val currency: String,
    private val tempOrderId: String?,
    private val serverUrl: String,
    private val firebaseManager: FirebaseRealtimeManager?,
    private val onOnlinePaid: () -> Unit,
    private val onOfflinePayment: (paymentType: String) -> Unit
) : KioskBaseDialog(context, R.style.KioskDialogTheme) {

    private lateinit var binding: DialogCheckoutBinding
    private val scope = CoroutineScope(Dispatchers.Main + SupervisorJob())
    private var qrJob: Job? = null
    // Set by the first choice so a double tap or a late payment event cannot place two orders.
    private var finished = false
    private var cleanedUp = false

    private val upiId = merchantSettings?.upiId?.trim().orEmpty()
    // Null settings or flags follow MerchantSettings' defaults; online also needs the realtime
    // channel, since without it a payment could never be confirmed.
    private val payAtCounterAllowed = merchantSettings?.kioskIsPaCPay != false
    private val onlineAvailable = tempOrderId != null && firebaseManager != null &&
        merchantSettings?.isKioskOnlinePayEnabled == true
    private val offlineAvailable = merchantSettings?.kioskIsOfflineQrPay != false && upiId.isNotBlank()
    private var onlineMode = onlineAvailable

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        binding = DialogCheckoutBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // 560dp, capped at 92% of the screen width; height follows the content.
        val dm = context.resources.displayMetrics
        val width = (560 * dm.density).toInt().coerceAtMost((dm.widthPixels * 0.92).toInt())
        window?.apply {
            setGravity(Gravity.CENTER)
            setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT)
        }
        // The customer must choose a payment or cancel.
        setCancelable(false)

        binding.txtCheckoutTotalBanner.text = CurrencyHelper.format(grandTotal, CurrencyHelper.getSymbol(currency))
        binding.txtCheckoutSubtitle.setText(if (orderType == "Eat In") R.string.eat_here else R.string.take_away)

        binding.cardPayAtCounter.visibility = if (payAtCounterAllowed) View.VISIBLE else View.GONE
        binding.cardPayAtCounter.setOnClickListener { finishWith { onOfflinePayment("Pay at Counter") } }
        binding.btnOfflineUpiPaidConfirm.setOnClickListener { finishWith { onOfflinePayment("UPI") } }
        binding.btnCancelCheckout.setOnClickListener { finishWith { deleteTempOrder() } }
        binding.btnRetryQr.setOnClickListener { loadQr() }
        binding.btnSwitchQrMode.setOnClickListener {
            onlineMode = !onlineMode
            applyMode()
        }

        if (!onlineAvailable && !offlineAvailable) {
            binding.cardSingleQrContainer.visibility = View.GONE
            return
        }
        if (onlineAvailable) {
            // Watched for the dialog's whole life, so a payment made before switching to UPI
            // still counts.
            binding.txtOnlineStatus.setText(R.string.waiting_for_payment)
            firebaseManager?.watchPayment(merchantCode, tempOrderId!!) { onPaymentConfirmed() }
        }
        applyMode()
    }

    private fun applyMode() {
        val online = onlineMode
        binding.imgQrTypeIcon.setImageResource(if (online) R.drawable.ic_online_pay else R.drawable.ic_upi_pay)
        binding.txtQrTypeTitle.setText(if (online) R.string.online_payment else R.string.offline_upi_title)
        binding.txtQrTypeSubtitle.setText(if (online) R.string.online_payment_sub else R.string.offline_upi_sub)
        binding.txtUpiAppsBadge.visibility = if (online) View.GONE else View.VISIBLE
        binding.layoutOnlineStatus.visibility = if (online) View.VISIBLE else View.GONE
        binding.btnOfflineUpiPaidConfirm.visibility = if (online) View.GONE else View.VISIBLE
        binding.btnSwitchQrMode.visibility = if (onlineAvailable && offlineAvailable) View.VISIBLE else View.GONE
        binding.btnSwitchQrMode.setText(if (online) R.string.pay_via_upi_instead else R.string.switch_to_online_pay)
        loadQr()
    }

    /** Encodes the current mode's link off the main thread; a switch cancels an older run. */
    private fun loadQr() {
        val content = if (onlineMode) onlinePaymentLink() else upiPaymentLink()
        val sizePx = (220 * context.resources.displayMetrics.density).toInt()
        qrJob?.cancel()
        binding.layoutQrRetry.visibility = View.GONE
        binding.imgSingleQrCode.visibility = View.INVISIBLE
        binding.progressQrLoading.visibility = View.VISIBLE
        binding.txtSingleQrHint.visibility = View.VISIBLE
        binding.txtSingleQrHint.setText(if (onlineMode) R.string.scan_to_pay else R.string.generating_upi_qr)
        qrJob = scope.launch {
            val bitmap = withContext(Dispatchers.Default) { QrCodeGenerator.generateQrBitmap(content, sizePx) }
            binding.progressQrLoading.visibility = View.GONE
            if (bitmap != null) {
                binding.imgSingleQrCode.setImageBitmap(bitmap)
                binding.imgSingleQrCode.visibility = View.VISIBLE
                binding.txtSingleQrHint.setText(R.string.scan_to_pay)
            } else {
                binding.imgSingleQrCode.visibility = View.GONE
                binding.txtSingleQrHint.visibility = View.GONE
                binding.txtQrError.setText(R.string.failed_generate_qr)
                binding.layoutQrRetry.visibility = View.VISIBLE
            }
        }
    }

    private fun onlinePaymentLink(): String =
        "${serverUrl.trimEnd('/')}/pay/${Uri.encode(merchantCode)}/${Uri.encode(tempOrderId.orEmpty())}"

    private fun upiPaymentLink(): String {
        // The same name as the receipt's, trimmed for the link.
        val name = merchantSettings?.displayName?.trim() ?: "Merchant"
        val amount = String.format(Locale.US, "%.2f", grandTotal)
        return "upi://pay?pa=$upiId&pn=${Uri.encode(name)}&am=$amount&cu=INR"
    }

    private fun onPaymentConfirmed() {
        if (finished) return
        binding.progressOnlineChecking.visibility = View.GONE
        binding.txtOnlineStatus.setText(R.string.payment_received)
        finishWith { onOnlinePaid() }
    }

    private fun finishWith(action: () -> Unit) {
        if (finished) return
        finished = true
        dismiss()
        action()
    }

    /** Best effort, on a scope of its own so the request outlives the dialog. */
    private fun deleteTempOrder() {
        val id = tempOrderId ?: return
        CoroutineScope(Dispatchers.IO).launch {
            val api = try {
                RetrofitClient.getService(serverUrl)
            } catch (e: Exception) {
                return@launch
            }
            deleteTempOrderQuietly(api, id, merchantCode)
        }
    }

    // Cleanup lives here rather than in a dismiss listener, which MainActivity.showKioskDialog
    // replaces. onStop runs on every dismiss; detaching covers a window removed with its activity.
    override fun onStop() {
        super.onStop()
        cleanUp()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        cleanUp()
    }

    private fun cleanUp() {
        if (cleanedUp) return
        cleanedUp = true
        if (onlineAvailable) firebaseManager?.stopWatchingPayment()
        scope.cancel()
    }
}
