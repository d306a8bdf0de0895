/*
 * Copies each JavaScript console message from the WebView into the SDK debug log, and returning
 * false keeps the default console handling.
 */
package com.quamera.nofsdk.request;

import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;

import com.quamera.nofsdk.core.SdkLogger;

public final class WebChromeLogClient extends WebChromeClient {
    @Override
    public final boolean onConsoleMessage(ConsoleMessage message) {
        SdkLogger.logDebug(NofRegistrationWebViewActivity.TAG, "Webview Console: " + message.message());
        return false;
    }
}
