/*
 * Reports whether the device has a usable network by checking the capabilities of
 * ConnectivityManager's active network.
 */
package android.gozayaan.hometown.utils

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities

class NetworkConnectivityChecker constructor(private val context: Context) {

    fun isNetworkAvailable(): Boolean { // check network connectivity
        val connectivityManager =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // No active network, or no capabilities for it, gives false; the returns inside the inline
        // run exit the whole function. Wi-Fi or cellular transport is enough on its own. Any other
        // transport passes only with a non-zero reported upstream or downstream bandwidth.
        connectivityManager.activeNetwork?.let {
            return connectivityManager.getNetworkCapabilities(it)?.run {
                return when {
                    hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> true
                    hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> true
                    linkUpstreamBandwidthKbps > 0 -> true
                    linkDownstreamBandwidthKbps > 0 -> true
                    else -> false
                }
            } ?: false
        } ?: return false
    }
}
