/*
 * Turns any exception thrown while an OkHttp request proceeds into a synthetic response, so the
 * caller of the chain gets a Response instead of an exception. The exception's type picks a
 * user-facing message and a custom code from 901 to 905, or 999 for anything else.
 */
package android.gozayaan.hometown.utils

import java.io.IOException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

import okhttp3.Interceptor
import okhttp3.Protocol
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import okhttp3.internal.http2.ConnectionShutdownException

class ErrorResponseInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response = chain.request().run {

        try {
            chain.proceed(this)
        } catch (e: Exception) {
            e.printStackTrace()

            // Branch order matters: the timeout, unknown-host and shutdown types are IOException
            // subclasses, so they must come before the IOException branch. A null exception
            // message becomes the text "null".
            val (message, code) = when (e) { // extract message & code
                is SocketTimeoutException -> "Connection Timeout - Please check your internet connection" to 901
                is UnknownHostException -> "Unable to make a connection. Please check your internet" to 902
                is ConnectionShutdownException -> "Connection shutdown. Please check your internet" to 903
                is IOException -> "Server is unreachable, please try again later" to 904
                is IllegalStateException -> e.message.toString() to 905
                else -> e.message.toString() to 999
            }

            // The codes lie outside the standard HTTP status range. The body is the exception's
            // toString wrapped in braces, sent with no media type.
            Response.Builder()
                .request(this)
                .protocol(Protocol.HTTP_1_1) // use HTTP_1_1 as default protocol
                .code(code)
                .message(message)
                .body("{$e}".toResponseBody(null))
                .build()
        }
    }
}
