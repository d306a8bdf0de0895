/*
 * Tracks page loads for NofRegistrationWebViewActivity through the host's public timer and
 * progressDialog fields. Each page start shows the loader and replaces the host timer with a new
 * PageTimeoutTask. Each page finish cancels that timer and dismisses the loader after a 500 ms
 * pause. Load and HTTP errors are logged and passed to the default handling, SSL errors cancel the
 * load, and link navigation is sent to external apps except for URLs containing "resend".
 */
package com.quamera.nofsdk.request;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.quamera.nofsdk.core.LogUtils;
import com.quamera.nofsdk.core.ProgressHud;
import com.quamera.nofsdk.core.SdkLogger;

import java.util.Timer;

public final class WebViewEventClient extends WebViewClient {
    public final NofRegistrationWebViewActivity host;

    public WebViewEventClient(NofRegistrationWebViewActivity host) {
        this.host = host;
    }

    @Override
    public final void onLoadResource(WebView view, String url) {
        LogUtils.logMessage("onLoadResource: ", url, NofRegistrationWebViewActivity.TAG);
        super.onLoadResource(view, url);

    }

    /**
     * Cancelling and purging the timer stops any further PageTimeoutTask runs for this page. The
     * dialog is closed only after a 500 ms sleep on the callback thread.
     */
    @Override
    public final void onPageFinished(WebView view, String url) {
        LogUtils.logMessage("Page Finished: " , url, NofRegistrationWebViewActivity.TAG);

        if (host.timer != null){
            host.timer.cancel();
            host.timer.purge();
        }

        try {
            Thread.sleep(500L);
        } catch (InterruptedException ignored) {

        }

        if (host.progressDialog != null && host.progressDialog.isShowing()) {
            host.progressDialog.dismiss();
        }


        super.onPageFinished(view, url);
    }

    /**
     * If the host is already destroyed, the flow fails with 9979 and no timer starts. Otherwise a
     * loader is shown unless the host is finishing, and the previous timer is cancelled before a
     * new one is made, so only one timeout watches the page. The first check runs at 30 000 ms and
     * then every 1000 ms until the timer is cancelled.
     */
    @Override
    public final void onPageStarted(WebView view, String url, Bitmap favicon) {
        LogUtils.logMessage("Page started: " , url, NofRegistrationWebViewActivity.TAG);
        if (host.isDestroyed()){
            host.onRegistrationError("9979");
            return;
        }

        if (!host.isFinishing()){
            host.progressDialog = ProgressHud.showLoadingDialog(host, host);
        }

        super.onPageStarted(view, url, favicon);
        if (host.timer != null){
            host.timer.cancel();
        }
        this.host.timer = new Timer();
        PageTimeoutTask pageTimeoutTask = new PageTimeoutTask(this, view);
        host.timer.schedule(pageTimeoutTask, 30000L, 1000L);
    }

    /**
     * Only logged here. The flow ends later through the timeout or the fragment callbacks, not
     * from this method.
     */
    @Override
    public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        SdkLogger.logDebug(NofRegistrationWebViewActivity.TAG, "Error on URL: " + failingUrl + ", Description: " + description + ", Code: " + errorCode);
        super.onReceivedError(view, errorCode, description, failingUrl);
    }

    @Override
    public final void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        SdkLogger.logDebug(NofRegistrationWebViewActivity.TAG, "Http Error occurred in url: " + request.getUrl() + ", Description: " + errorResponse.getReasonPhrase() + ", Code: " + errorResponse.getStatusCode());
        super.onReceivedHttpError(view, request, errorResponse);
    }

    @Override
    public final void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        SdkLogger.logDebug(NofRegistrationWebViewActivity.TAG, "SSL Error: " + error.toString());
        // Never continue loading over a connection with a certificate error
        handler.cancel();
    }

    /**
     * Returning true stops the WebView from loading the URL itself. A URL without "resend" is
     * opened with ACTION_VIEW in another app, and startActivity throws ActivityNotFoundException
     * if no app can handle it. A URL containing "resend" falls through to default loading inside
     * this WebView.
     */
    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        SdkLogger.logDebug(NofRegistrationWebViewActivity.TAG , "ShouldOverrideUrlLoading: " + url);

        if (!url.contains("resend")) {
            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
            host.startActivity(intent);
            return true;
        } else {
            return super.shouldOverrideUrlLoading(view, url);
        }
    }
}
