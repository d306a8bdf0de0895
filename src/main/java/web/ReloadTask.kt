package web

import app.compat.WebViewHolder

/**
 * Work posted to a web view's thread, chosen by kind; 2: reload the hybrid screen's web view.
 */
class ReloadTask(private val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            2 -> WebViewHolder.webViewRef?.get()?.reload()
        }
    }
}
