package app.compat;

import android.webkit.WebView;

import java.lang.ref.WeakReference;

/**
 * The hybrid screen's web view, held weakly so the recorder never keeps it alive.
 */
public final class WebViewHolder {
    public static WeakReference<WebView> webViewRef;

    private WebViewHolder() {
    }
}
