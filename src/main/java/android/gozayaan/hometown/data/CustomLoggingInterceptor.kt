/*
 * OkHttp interceptor that logs the request URL, request body and response body to Logcat only when
 * DEBUG logging is enabled for its tag. JSON bodies are pretty-printed with four-space indents and
 * split into chunks. Because reading the response body consumes it, a new response carrying the
 * same text is built and returned.
 */
package android.gozayaan.hometown.data

import android.util.Log
import okhttp3.Interceptor
import okhttp3.Response
import okhttp3.ResponseBody
import okio.Buffer
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class CustomLoggingInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()

        val response = chain.proceed(request)

        val tag = "OkHttp.Indented:"

        // When DEBUG is off for this tag, the untouched response is returned and no body is
        // buffered or read.
        if (!Log.isLoggable(tag, Log.DEBUG)) {
            return response
        }

        val urlLog = "Request URL: ${request.url}"
        Log.d(tag, urlLog)

        val requestBodyContent = request.body?.let {
            val buffer = Buffer()
            it.writeTo(buffer)
            buffer.readUtf8()
        }

        requestBodyContent?.let {
            logJsonWithIndentation(tag, it, "Request Body")
        }

        val responseBody = response.body
        // string() consumes the one-shot body stream, so a fresh body is built below; with no
        // body, the placeholder text is logged and also becomes the new body.
        val responseBodyContent = responseBody?.string() ?: "No Response Body"

        logJsonWithIndentation(tag, responseBodyContent, "Response Body")

        val newResponse = response.newBuilder()
            .body(ResponseBody.create(responseBody?.contentType(), responseBodyContent))
            .build()

        return newResponse
    }

    private fun logJsonWithIndentation(tag: String, message: String, prefix: String) {
        val startTag = "----- START $prefix -----"
        val endTag = "----- END $prefix -----"
        var formattedMessage = message
        try {
            // An object is tried first, then an array; text that parses as neither is logged
            // unchanged.
            formattedMessage = JSONObject(message).toString(4)
        } catch (e: JSONException) {
            try {
                formattedMessage = JSONArray(message).toString(4)
            } catch (e: JSONException) {
            }
        }
        Log.i(tag, startTag)
        logLongMessage(tag, formattedMessage, 4)
        Log.i(tag, endTag)
    }

    private fun logLongMessage(tag: String, message: String, indentSpaces: Int = 0) {
        val chunkSize = 4000
        var i = 0
        while (i < message.length) {
            // Text is cut into pieces of at most 4000 characters, so a 9000-character message logs
            // as 4000, 4000 and 1000.
            val end = if (i + chunkSize > message.length) message.length else i + chunkSize
            val chunk = message.substring(i, end)
            // Backslashes are stripped from each piece, and only non-empty lines get the indent.
            val cleanChunk = chunk.replace("\\", "")

            val indentedChunk = cleanChunk.split("\n").joinToString("\n") {
                if (it.isNotEmpty()) {
                    "${" ".repeat(indentSpaces)}$it"
                } else {
                    it
                }
            }
            Log.d(tag, indentedChunk)
            i += chunkSize
        }
    }
}
