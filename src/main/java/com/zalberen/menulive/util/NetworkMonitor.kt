/*
 * Watches the device's active network and reports whether it has internet capability and which
 * transport it uses. start() checks once at once and then registers a ConnectivityManager
 * callback, and every callback event runs the same full re-check. Each check updates the public
 * isOnline and connectionType fields on the thread that ran it and posts the result to the main
 * looper for onStatusChanged. stop() unregisters the callback and must be called to end the
 * reports.
 */
package com.zalberen.menulive.util

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.os.Handler
import android.os.Looper
import android.util.Log

class NetworkMonitor(
    private val context: Context,
    private val onStatusChanged: (isOnline: Boolean, connectionType: String) -> Unit
) {
    private val connectivityManager = context.applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    /**
     * Lets onStatusChanged always run on the main thread, whichever thread delivered the network
     * event.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Only checkCurrentStatus writes this, and it may do so from the connectivity callback thread,
     * while reads usually happen on the main thread.
     */
    var isOnline: Boolean = false
        private set

    var connectionType: String = "Offline"
        private set

    private var networkCallback: ConnectivityManager.NetworkCallback? = null

    fun start() {
        // Initial check
        checkCurrentStatus()

        // Only networks with internet capability trigger the callbacks below.
        val networkRequest = NetworkRequest.Builder()
            .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            .build()

        // Each event ignores the Network it is given and re-reads the active network, so losing a
        // background network still reports the state of whichever network remains active.
        val callback = object : ConnectivityManager.NetworkCallback() {
            override fun onAvailable(network: Network) {
                Log.d(TAG, "Network available")
                checkCurrentStatus()
            }

            override fun onLost(network: Network) {
                Log.d(TAG, "Network lost")
                checkCurrentStatus()
            }

            // This can fire repeatedly for one network, and each call posts a report even if
            // nothing changed, so listeners must tolerate duplicate values.
            override fun onCapabilitiesChanged(network: Network, networkCapabilities: NetworkCapabilities) {
                checkCurrentStatus()
            }
        }

        networkCallback = callback
        try {
            connectivityManager.registerNetworkCallback(networkRequest, callback)
        } catch (e: Exception) {
            Log.e(TAG, "Failed to register network callback: ${e.message}", e)
        }
    }

    fun stop() {
        networkCallback?.let {
            try {
                connectivityManager.unregisterNetworkCallback(it)
            } catch (e: Exception) {
                // Ignore
            }
        }
        // Cleared after unregistering, so a second stop() does nothing.
        networkCallback = null
    }

    fun checkCurrentStatus() {
        val network = connectivityManager.activeNetwork
        // With no active network this yields null capabilities, which is reported as offline.
        val caps = connectivityManager.getNetworkCapabilities(network)
        val isInternetAvailable = caps != null && caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)

        var typeStr = "Offline"
        if (caps != null && isInternetAvailable) {
            // The first match wins: a network with both WiFi and cellular transports reports
            // "WiFi", and other transports such as VPN report "Online".
            typeStr = when {
                caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> "WiFi"
                caps.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> "Ethernet"
                caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> "Cellular"
                else -> "Online"
            }
        }

        this.isOnline = isInternetAvailable
        this.connectionType = typeStr

        // Report the status on the main thread
        mainHandler.post {
            // The values of this check, not the fields, which a later check may already have replaced.
            onStatusChanged(isInternetAvailable, typeStr)
        }
    }

    companion object {
        private const val TAG = "NetworkMonitor"
    }
}
