package app.compat;

import android.webkit.WebView;

import java.lang.ref.WeakReference;

/**
 * The hybrid screen's web view, held weakly so the recorder never keeps it alive.
 */
public final class WebViewHolder {
    public static WeakReference<WebView> webViewRef;
    /**
     * The timer that takes the recorder's frames (null while not recording).
     */
    public static java.util.Timer timer;

    private WebViewHolder() {
    }
}
