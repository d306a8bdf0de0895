/*
 * Holds the two buttons, the c_2 toolbar value, the progress bar and the WebView of a dialog
 * layout; the constructor stores them as given and does not keep the layout argument.
 */
package viewbinding;

import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.button.MaterialButton;

public final class WebDialogBinding {
    public final MaterialButton negativeButton;
    public final MaterialButton positiveButton;
    public final com.google.android.material.datepicker.c_2 toolbar;
    public final ProgressBar progressBar;
    public final WebView webView;

    public WebDialogBinding(ConstraintLayout layout, MaterialButton negativeButton, MaterialButton positiveButton,
            com.google.android.material.datepicker.c_2 toolbar, ProgressBar progressBar, WebView webView) {
        this.negativeButton = negativeButton;
        this.positiveButton = positiveButton;
        this.toolbar = toolbar;
        this.progressBar = progressBar;
        this.webView = webView;
    }
}
