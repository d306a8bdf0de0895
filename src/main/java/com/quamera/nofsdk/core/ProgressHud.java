/*
 * Builds and shows a centred, lightly dimmed loading dialog whose spinner image animates once the
 * window gets focus. showLoadingDialog sets up and shows the dialog in one call and returns it so
 * the caller can dismiss it later.
 */
package com.quamera.nofsdk.core;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.quamera.nofsdk.R;

public final class ProgressHud extends Dialog {

    public ProgressHud(Context context, int theme) {
        super(context, theme);
    }

    public static ProgressHud showLoadingDialog(Context context, DialogInterface.OnCancelListener cancelListener) {
        ProgressHud dialog = new ProgressHud(context, R.style.NETSProgressHUD);
        dialog.setTitle("");
        dialog.setContentView(R.layout.progress_hud);
        TextView txtView = dialog.findViewById(R.id.message);
        txtView.setText("Loading...");
        dialog.setCanceledOnTouchOutside(false);
        // The back key cancels the dialog and calls the given listener, while touches outside it
        // are ignored.
        dialog.setCancelable(true);
        dialog.setOnCancelListener(cancelListener);
        dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.dimAmount = 0.2f;
        // Setting the attributes back applies both the centred gravity and the 0.2 dim amount to
        // the window.
        dialog.getWindow().setAttributes(lp);
        dialog.show();
        return dialog;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Runs on every focus change, gained or lost; the spinner view's background must be an
        // AnimationDrawable for the cast to succeed.
        ImageView imageView = findViewById(R.id.spinnerImageView);
        AnimationDrawable animationDrawable = (AnimationDrawable) imageView.getBackground();
        animationDrawable.start();
    }
}
