package com.zalberen.menulive.util

import android.content.Context
import android.util.Log
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener

/**
 * Live updates over the Realtime Database. The server writes `kiosk_updates/<merchantCode>` as
 * {"type": "products" | "settings" | ..., "timestamp": Long} and
 * `kiosk_payments/<merchantCode>/<tempOrderId>` as {"status": "PAID" | "PENDING" | ...}.
 * Callbacks arrive on the main thread, as the SDK delivers them.
 */
class FirebaseRealtimeManager(
    @Suppress("UNUSED_PARAMETER") context: Context,
    private val onUpdate: (type: String) -> Unit
) {
    private val database = FirebaseDatabase.getInstance()

    private var subscribedCode: String? = null
    private var updatesRef: DatabaseReference? = null
    private var updatesListener: ValueEventListener? = null

    private var paymentRef: DatabaseReference? = null
    private var paymentListener: ValueEventListener? = null

    /**
     * Listens for update events of [merchantCode]. The same code again changes nothing; another
     * code moves the listener. The value already there when the listener attaches is not an event.
     */
    fun subscribe(merchantCode: String) {
        if (merchantCode == subscribedCode && updatesListener != null) return
        unsubscribe()
        if (merchantCode.isBlank()) return

        val listener = object : ValueEventListener {
            private var attachValueSeen = false

            override fun onDataChange(snapshot: DataSnapshot) {
                if (!attachValueSeen) {
                    attachValueSeen = true
                    return
                }
                if (!snapshot.exists()) return
                val type = snapshot.child("type").value?.toString()
                onUpdate(if (type.isNullOrBlank()) "update" else type)
            }

            override fun onCancelled(error: DatabaseError) {
                Log.e(TAG, "Update listener for $merchantCode cancelled: ${error.message}")
            }
        }
        val ref = database.getReference(UPDATES_PATH).child(merchantCode)
        ref.addValueEventListener(listener)
        updatesRef = ref
        updatesListener = listener
        subscribedCode = merchantCode
    }

    fun unsubscribe() {
        updatesListener?.let { updatesRef?.removeEventListener(it) }
        updatesRef = null
        updatesListener = null
        subscribedCode = null
    }

    /**
     * Calls [onPaid] once when the temp order's payment shows status PAID, including a PAID status
     * already there when the watch starts, then stops watching. A new watch replaces the old one.
     */
    fun watchPayment(merchantCode: String, tempOrderId: String, onPaid: () -> Unit) {
        stopWatchingPayment()

        val listener = object : ValueEventListener {
            private var paid = false

            override fun onDataChange(snapshot: DataSnapshot) {
                if (paid) return
                val status = snapshot.child("status").value?.toString()
                if (!"PAID".equals(status, ignoreCase = true)) return
                paid = true
                stopWatchingPayment()
                onPaid()
            }

            override fun onCancelled(error: DatabaseError) {
                Log.e(TAG, "Payment watch for $tempOrderId cancelled: ${error.message}")
            }
        }
        val ref = database.getReference(PAYMENTS_PATH).child(merchantCode).child(tempOrderId)
        ref.addValueEventListener(listener)
        paymentRef = ref
        paymentListener = listener
    }

    fun stopWatchingPayment() {
        paymentListener?.let { paymentRef?.removeEventListener(it) }
        paymentRef = null
        paymentListener = null
    }

    companion object {
        private const val TAG = "FirebaseRealtimeManager"
        private const val UPDATES_PATH = "kiosk_updates"
        private const val PAYMENTS_PATH = "kiosk_payments"
    }
}
