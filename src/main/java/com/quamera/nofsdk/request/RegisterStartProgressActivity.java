package com.quamera.nofsdk.request;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.quamera.nofsdk.R;
import com.quamera.nofsdk.core.ProgressHud;
import com.quamera.nofsdk.core.SdkLogger;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * This Activity shows a progress dialog until the scan complete broadcast is received.
 */
public class RegisterStartProgressActivity extends AppCompatActivity {

    public static final String LOG_TAG = RegisterStartProgressActivity.class.getName();
    /**
     * Registration.sendBroadcastScanComplete sends this action, and it is the only action the
     * receiver registers for.
     */
    public static String SCAN_COMPLETE = "com.quamera.sdk.scan.complete";
    public static String SHOW_PROGRESS = "com.quamera.sdk.isShowProgress";
    public static String SHOW_DEBUG = "com.quamera.sdk.isShowDebug";
    /**
     * Set when SCAN_COMPLETE is sent and cleared when Registration launches this screen, so a
     * screen that registers its receiver after the broadcast still closes.
     */
    public static volatile boolean scanComplete;
    public ProgressHud progressDialog;
    public LocalBroadcastManager mLocalBroadcastManager;

    /**
     * Finishes only when no progress dialog is held, meaning after hideProgress or when progress
     * was never shown.
     */
    private void finishActivity() {
        if (progressDialog == null) {
            finish();
        }
    }

    /**
     * Hides Progress dialog
     */
    private void hideProgress() {
        // A non-null progressDialog marks that onCreate registered the receiver, so both are
        // undone together here.
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // Unregister the receiver from all of its actions
            LocalBroadcastManager.getInstance(this).unregisterReceiver(this.mBroadcastReceiver);
            SdkLogger.logDebug(LOG_TAG, "Unregister Broadcast");
            // Clearing the dialog reference makes a repeated call a no-op.
            progressDialog = null;
        }
    }

    private void onDismissProgress(final DialogInterface dialog, final int which) {
        dialog.dismiss();
        finishActivity();
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SdkLogger.logDebug(LOG_TAG, "On Create");
        // Both extras default to true when absent; Registration sets SHOW_DEBUG to false and
        // leaves SHOW_PROGRESS unset.
        final boolean isShowProgress = getIntent().getBooleanExtra(SHOW_PROGRESS, true);
        final boolean isShowDebug = getIntent().getBooleanExtra(SHOW_DEBUG, true);

        setContentView(R.layout.activity_register_start_progress);

        // Lets the window extend outside the screen bounds.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

        if (isShowProgress) {
            // Register the receiver for the scan complete broadcast to dismiss progress
            mLocalBroadcastManager = LocalBroadcastManager.getInstance(this);
            final IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(SCAN_COMPLETE);
            mLocalBroadcastManager.registerReceiver(this.mBroadcastReceiver, intentFilter);
            SdkLogger.logDebug(LOG_TAG, "Broadcast Create");
            // The dialog is created only after the receiver is registered; its presence is what
            // hideProgress checks.
            progressDialog = ProgressHud.showLoadingDialog(this, null);
            if (scanComplete) {
                finish();
            }
        }
    }

    /**
     * As a field initializer, this exists before onCreate registers it.
     */
    public BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {

            // The receiver moves to the UI thread before finishing the activity.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    SdkLogger.logDebug(LOG_TAG, "Received Broadcast");
                    String action = intent.getAction();
                    if (action.equals(SCAN_COMPLETE)) {
                        finish();
                    }
                }
            });
        }
    };

    /**
     * Back cannot close this screen; it closes when SCAN_COMPLETE arrives or has been sent.
     */
    @Override
    public void onBackPressed() {
        // do nothing
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering in onDestroy removes the receiver however the activity ends.
        hideProgress();
    }
}
