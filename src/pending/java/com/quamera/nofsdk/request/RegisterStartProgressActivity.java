package com.quamera.nofsdk.request;

import broadcast.LocalBroadcaster;
import broadcast.ReceiverEntry;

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
    public ProgressHud progressDialog;
    public LocalBroadcaster mLocalBroadcastManager;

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
            final LocalBroadcaster broadcaster = LocalBroadcaster.getInstance(this);
            final BroadcastReceiver receiver = this.mBroadcastReceiver;
            final HashMap receivers = broadcaster.receivers;
            // This takes the same lock as the registration in onCreate, so the receivers and
            // actions maps change together.
            synchronized (receivers) {
                final ArrayList entries = (ArrayList) broadcaster.receivers.remove(receiver);
                if (entries != null) {
                    for (int i = entries.size() - 1; i >= 0; i--) {
                        final ReceiverEntry entry = (ReceiverEntry) entries.get(i);
                        entry.dead = true;
                        for (int j = 0; j < entry.filter.countActions(); j++) {
                            final String action = entry.filter.getAction(j);
                            final ArrayList actionEntries = (ArrayList) broadcaster.actions.get(action);
                            if (actionEntries != null) {
                                // Iterating in reverse lets entries be removed by index without
                                // skipping the one that follows.
                                for (int k = actionEntries.size() - 1; k >= 0; k--) {
                                    final ReceiverEntry actionEntry = (ReceiverEntry) actionEntries.get(k);
                                    if (actionEntry.receiver == receiver) {
                                        actionEntry.dead = true;
                                        actionEntries.remove(k);
                                    }
                                }
                                // The action key is dropped with its last entry, so the actions
                                // map never keeps an empty list.
                                if (actionEntries.size() <= 0) {
                                    broadcaster.actions.remove(action);
                                }
                            }
                        }
                    }
                }
            }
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
            mLocalBroadcastManager = LocalBroadcaster.getInstance(this);
            final IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(SCAN_COMPLETE);
            final LocalBroadcaster broadcaster = this.mLocalBroadcastManager;
            final BroadcastReceiver receiver = this.mBroadcastReceiver;
            synchronized (broadcaster.receivers) {
                final ReceiverEntry entry = new ReceiverEntry(intentFilter, receiver);
                // One list per receiver is created on first use, with capacity 1 because a single
                // filter is added here.
                ArrayList entries = (ArrayList) broadcaster.receivers.get(receiver);
                if (entries == null) {
                    entries = new ArrayList<>(1);
                    broadcaster.receivers.put(receiver, entries);
                }
                entries.add(entry);
                // Each action in the filter, here only SCAN_COMPLETE, indexes the same entry.
                for (int i = 0; i < intentFilter.countActions(); i++) {
                    final String action = intentFilter.getAction(i);
                    ArrayList actionEntries = (ArrayList) broadcaster.actions.get(action);
                    if (actionEntries == null) {
                        actionEntries = new ArrayList<>(1);
                        broadcaster.actions.put(action, actionEntries);
                    }
                    actionEntries.add(entry);
                }
            }
            SdkLogger.logDebug(LOG_TAG, "Broadcast Create");
            // The dialog is created only after the receiver is registered; its presence is what
            // hideProgress checks.
            progressDialog = ProgressHud.showLoadingDialog(this, null);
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
     * Back cannot close this screen; it closes when SCAN_COMPLETE arrives.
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
