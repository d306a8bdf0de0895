/*
 * Receives broadcasts in one of two modes fixed by the chosen constructor and stored in kind. Mode
 * 0 is built from a CardViewHolder and reacts only to intents whose data has the scheme-specific
 * part com.google.android.gms; it then reads that holder's binder. Mode 1 is built from two
 * callbacks and queries ConnectivityManager on every broadcast. It calls onConnected when a usable
 * network exists, and otherwise calls the disconnect callback kept in target.
 */
package app.hometown.network

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Build
import cards.CardViewHolder
import services.ServiceBinder

/**
 * target holds either the CardViewHolder or the disconnect lambda, so each branch of onReceive
 * casts it to the type its kind implies.
 */
class NetworkChangeReceiver private constructor(
    val kind: Int,
    var onConnected: (() -> Unit)?,
    val target: Any?
) : BroadcastReceiver() {

    constructor(holder: CardViewHolder) : this(0, null as (() -> Unit)?, holder)

    constructor(onConnected: () -> Unit, onDisconnect: () -> Unit) : this(
        1,
        onConnected as (() -> Unit)?,
        onDisconnect
    )

    override fun onReceive(context: Context, intent: Intent) {
        when (kind) {
            0 -> {
                val uri: Uri? = intent.data
                if ("com.google.android.gms" == uri?.schemeSpecificPart) {
                    val viewHolder = target as CardViewHolder
                    val binder = viewHolder.binder as ServiceBinder
                    binder.javaClass
                    throw NullPointerException()
                }
            }

            else -> {
                val connectivityManager =
                    context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                // From API N the active network's capabilities decide: Wi-Fi, cellular or Ethernet
                // transport counts as connected, and no active network gives null capabilities,
                // which counts as disconnected.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    val capabilities =
                        connectivityManager.getNetworkCapabilities(
                            connectivityManager.activeNetwork
                        )
                    if (capabilities != null) {
                        if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)
                        ) {
                            onConnected!!.invoke()
                        } else {
                            (target as () -> Unit).invoke()
                        }
                    } else {
                        (target as () -> Unit).invoke()
                    }
                } else {
                    // Older releases fall back to NetworkInfo, where a null result also means
                    // disconnected.
                    val networkInfo = connectivityManager.activeNetworkInfo
                    if (networkInfo != null && networkInfo.isConnected) {
                        onConnected!!.invoke()
                    } else {
                        (target as () -> Unit).invoke()
                    }
                }
            }
        }
    }
}
