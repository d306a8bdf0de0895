package payment

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.quamera.nofsdk.model.PublicKeyComponent
import com.quamera.nofsdk.model.PublicKeySet
import java.net.HttpURLConnection
import java.net.URL

/**
 * Where the card SDK talks to and what it is provisioned with: the MAP host, the payment
 * gateway, the app id and secret, the merchant id that card registrations carry, and the public
 * keys. The app's own values (HomeTownApplication) are the defaults.
 *
 * The system property [PROPERTY] (tests and local runs, beside the API's hometown.api.url) points
 * the SDK at a replacement NETS host instead: both URLs become that host, and the ids, secret and
 * MAP key are the ones it hands out at `<url>/sdk/config`; the issuers' page keys stay the given
 * ones. Nothing else changes: the SDK still runs its force-update and threat-scan checks.
 */
class NetsConfig(
    val mapUrl: String,
    val apiUrl: String,
    val appId: String,
    val appSecret: String,
    val merchantId: String,
    val publicKeySet: PublicKeySet
) {
    companion object {
        const val PROPERTY = "hometown.nets.url"

        /** What the SDK was last initialized with (set by [resolve]); null before. */
        @Volatile
        @JvmStatic
        var current: NetsConfig? = null
            private set

        /** The merchant id for Registration; null until the SDK is set up. */
        val merchantId: String?
            get() = current?.merchantId

        /**
         * [defaults], or the replacement host's values when [PROPERTY] is set; either becomes
         * [current].
         */
        @JvmStatic
        fun resolve(defaults: NetsConfig): NetsConfig {
            val host = System.getProperty(PROPERTY)?.trim()?.removeSuffix("/")
            val config = if (host.isNullOrEmpty()) defaults else fromHost(host, defaults)
            current = config
            return config
        }

        /** Reads `<host>/sdk/config` off the calling thread (the app calls this on its main thread). */
        private fun fromHost(host: String, defaults: NetsConfig): NetsConfig {
            var answer: Result<JsonObject>? = null
            val reader = Thread {
                answer = runCatching {
                    val connection = URL("$host/sdk/config").openConnection() as HttpURLConnection
                    connection.connectTimeout = 10_000
                    connection.readTimeout = 10_000
                    try {
                        connection.inputStream.bufferedReader().use { JsonParser.parseReader(it).asJsonObject }
                    } finally {
                        connection.disconnect()
                    }
                }
            }
            reader.start()
            reader.join()
            val json = answer!!.getOrElse { throw IllegalStateException("$PROPERTY=$host: no SDK config at $host/sdk/config", it) }
            val mapKey = json.getAsJsonObject("mapKey")
            val keys = PublicKeySet(
                PublicKeyComponent(mapKey.get("id").asString, mapKey.get("exponent").asString, mapKey.get("modulus").asString)
            )
            for (issuer in defaults.publicKeySet.issuers) {
                keys.addHppPublicKey(issuer, defaults.publicKeySet.getHppPublicKeyForIssuer(issuer))
            }
            return NetsConfig(
                host,
                "$host/",
                json.get("appId").asString,
                json.get("appSecret").asString,
                json.get("merchantId").asString,
                keys
            )
        }
    }
}
