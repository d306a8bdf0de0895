/*
 * Watches one page load for a timeout. WebViewEventClient schedules it 30 s after a page starts
 * and then every second. Each run moves to the main thread, and while the WebView reports under
 * 100% progress it stops the host's timer, dismisses the loader and fails the flow with code 9979.
 */
package com.quamera.nofsdk.request;

import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

import com.quamera.nofsdk.core.SdkLogger;

import java.util.TimerTask;

public final class PageTimeoutTask extends TimerTask {
    public final WebViewEventClient owner;
    public final WebView webView;

    public PageTimeoutTask(WebViewEventClient owner, WebView webView) {
        this.owner = owner;
        this.webView = webView;
    }


    /**
     * TimerTask.run executes on the Timer's own thread, and WebView may only be read on the main
     * thread, so the check is posted there.
     */
    @Override
    public final void run() {
        (new Handler(Looper.getMainLooper())).post(() -> checkPageTimeout(webView));
    }

    private void checkPageTimeout(WebView paramWebView) {
        // Progress 100 means the page has loaded. The run then does nothing, and later runs stop
        // once onPageFinished cancels the timer.
        if (paramWebView.getProgress() < 100) {
            SdkLogger.logDebug(NofRegistrationWebViewActivity.TAG, "Page Time out");
            WebViewEventClient eventClient = this.owner;
            NofRegistrationWebViewActivity host = eventClient.host;
            host.timer.cancel();
            eventClient.host.timer.purge();
            if (owner.host.progressDialog != null && owner.host.progressDialog.isShowing()) {
                owner.host.progressDialog.dismiss();
            }
            owner.host.onRegistrationError("9979");
        }
    }
}
