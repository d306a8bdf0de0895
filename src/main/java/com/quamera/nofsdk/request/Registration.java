/*
 * Drives one registration run. invoke shows a progress screen and hands a
 * RegistrationPrecheckCallback to SyncLauncher; that callback posts a task that either fails early
 * or calls validateParams and then startRegistration. startRegistration deletes the first stored
 * NOF card and its tokens, then opens the app's own registration web page through a PendingIntent.
 * The static scan-complete flag and its broadcast close the progress screen on every exit shown
 * here. onResult resets inProgress and the NofService registration instance, and it reports to the
 * callback at most once per run.
 */
package com.quamera.nofsdk.request;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.zalnovex.nets.hcesdk.exception.DBNotInitialisedException;
import com.zalnovex.nets.hcesdk.orm.DB;
import com.zalnovex.nets.hcesdk.orm.database.NOFCardData;
import com.quamera.nofsdk.core.SdkLogger;
import com.quamera.nofsdk.core.StringUtils;
import com.quamera.nofsdk.core.SyncLauncher;
import com.quamera.nofsdk.exception.ServiceNotInitializedException;

import java.sql.SQLException;
import java.util.concurrent.atomic.AtomicBoolean;

public class Registration extends SyncBase implements RequestInterface<String> {

    private static final String LOG_TAG = Registration.class.getName();
    public StatusCallback<String, String> callback;
    public AtomicBoolean inProgress;
    public boolean callbackInvoked;

    /**
     * The constructor registers this instance with NofService and stores mid and muid there, so
     * validateParams reads them from NofService, not from this object.
     */
    public Registration(final String mid, final String muid) {
        super();
        this.inProgress = new AtomicBoolean(false);
        this.callbackInvoked = false;
        NofService.setRegistrationInstance(this);
        NofService.setMid(mid);
        NofService.setMuid(muid);
    }

    private void onWebviewLaunched() {
        this.sendBroadcastScanComplete();
    }

    private void launchRegistrationStartProgress() {
        final Context ctx = NofService.getAppContext();
        SdkLogger.logDebug(LOG_TAG, "Launch Progress");

        // The progress screen is launched only when isVGuardScanRun is false. The flag is cleared
        // before startActivity so that a completion left over from an earlier run cannot close the
        // new screen at once. NEW_TASK is needed because the start uses the application context.
        if (!isVGuardScanRun) {
            final Intent launchRegistrationProgressIntent = new Intent(ctx, RegisterStartProgressActivity.class);
            launchRegistrationProgressIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            launchRegistrationProgressIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            launchRegistrationProgressIntent.putExtra(RegisterStartProgressActivity.SHOW_DEBUG, false);
            RegisterStartProgressActivity.scanComplete = false;
            ctx.startActivity(launchRegistrationProgressIntent);
        }
    }

    private void launchRegistrationWebview() {
        final Context ctx = NofService.getAppContext();
        final String appPackage = ctx.getPackageName();
        // The action is the app's package name followed by .action.nofregistration, and setPackage
        // limits delivery to this app.
        final Intent webviewIntent = new Intent(StringUtils.combine(appPackage, ".action.nofregistration"));

        webviewIntent.setPackage(ctx.getPackageName());
        final int pendingIntentCode = 7091;

        // FLAG_CANCEL_CURRENT replaces any earlier pending intent with request code 7091, and
        // FLAG_IMMUTABLE keeps its contents fixed.
        final PendingIntent pendingWebIntent = PendingIntent.getActivity(
                ctx,
                pendingIntentCode,
                webviewIntent,
                PendingIntent.FLAG_CANCEL_CURRENT
                        | PendingIntent.FLAG_IMMUTABLE
        );

        try {
            pendingWebIntent.send();
            // The progress screen is closed 700 ms after the send, on the main looper, rather than
            // at once.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    onWebviewLaunched();
                }
            }, 700L);
        } catch (final PendingIntent.CanceledException e) {
            // If the pending intent was cancelled, progress is closed and the run ends with
            // failure 9999 through onResult, which also clears inProgress.
            NofService.setRegistrationInstance(null);
            this.sendBroadcastScanComplete();
            onResult(false, "9999");
        }
    }

    /**
     * Broadcasts scan complete so that the progress activity finishes.
     */
    final void sendBroadcastScanComplete() {
        LocalBroadcastManager mLocalBroadcastManager;
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(NofService.getAppContext());
        SdkLogger.logDebug(LOG_TAG, "Send Broadcast finish Scan");
        Intent intent = new Intent(RegisterStartProgressActivity.SCAN_COMPLETE);
        intent.setPackage(NofService.getAppContext().getPackageName());
        // Because the broadcast is local, it reaches only receivers registered in this process.
        RegisterStartProgressActivity.scanComplete = true;
        mLocalBroadcastManager.sendBroadcast(intent);
    }

    /**
     * Clears the stored card and starts the registration web page.
     */
    final void startRegistration(final StatusCallback<String, String> callback) throws ServiceNotInitializedException {

        // The callback is stored before the in-progress check, so a second call during a running
        // flow replaces the callback that onResult will report to and then returns.
        this.callback = callback;

        if (this.inProgress.get()) {
            return;
        }

        // The instance is registered again because onResult and a failed web launch clear it.
        // callbackInvoked is reset so that the new run can report once.
        NofService.setRegistrationInstance(this);
        this.inProgress.set(true);
        this.callbackInvoked = false;

        try {
            final DB db = DB.getInstance();
            // Only the first stored NOF card is removed, its tokens first and then the card, both
            // keyed by its issuer ID and card ID. With no card, nothing is deleted.
            final NOFCardData nofCardData = db.getFirstNOFCard();

            if (nofCardData != null) {
                db.deleteAllTokens(nofCardData.getIssuerID(), nofCardData.getNofCardID());
                db.deleteAllNOFCard(nofCardData.getIssuerID(), nofCardData.getNofCardID());
            }
        } catch (final DBNotInitialisedException dbEx) {
            // A missing database closes progress and is rethrown as
            // ServiceNotInitializedException, which ValidateAndStartTask turns into failure 99.
            SdkLogger.logException(LOG_TAG, dbEx);
            this.inProgress.set(false);
            this.sendBroadcastScanComplete();
            throw new ServiceNotInitializedException("The Database was not initialized");
        } catch (final SQLException e) {
            // After a SQL error the flag is cleared, progress closed and the run ends with failure
            // "9999" without launching the web page.
            this.inProgress.set(false);
            SdkLogger.logException(LOG_TAG, e);
            this.sendBroadcastScanComplete();
            onResult(false, "9999");
            return;
        }
        this.launchRegistrationWebview();
    }

    /**
     * Validates the parameters. The mid and muid are both not null or blank.
     * The mid will be exactly 11 characters.
     */
    final boolean validateParams(StatusCallback<String, String> callback) {

        SdkLogger.logDebug(LOG_TAG, "validateParams");

        // Checks run in order: a blank mid gives 9995, a trimmed mid whose length is not 11 gives
        // 9983, and a blank muid gives 9995. Each failure pauses VGuardService and leaves closing
        // progress to the caller. A mid of " 12345678901 " passes because it is trimmed first.
        if (NofService.getMid() == null || NofService.getMid().trim().length() == 0) {

            SdkLogger.logDebug(LOG_TAG, "[9995] - Missing required data - MID");
            callback.failure("9995");
            VGuardService.onActivityPaused();
            return false;
        }

        if (NofService.getMid() != null && NofService.getMid().trim().length() != 11) {
            SdkLogger.logDebug(LOG_TAG, "[9983] - Invalid Format - MID");
            callback.failure("9983");
            VGuardService.onActivityPaused();
            return false;
        }

        if (NofService.getMuid() == null || NofService.getMuid().trim().length() == 0) {
            SdkLogger.logDebug(LOG_TAG, "[9995] - Missing required data - MUID");
            callback.failure("9995");
            VGuardService.onActivityPaused();
            return false;
        }

        return true;
    }

    /**
     * Performs the initial checks required for running Registration.
     *
     * @param callback is the callback for success and failure states.
     * @throws ServiceNotInitializedException if the mobile sdk service has not been initialized.
     */
    @Override
    public void invoke(StatusCallback<String, String> callback) throws ServiceNotInitializedException {

        // This check runs before the progress screen is launched, so an uninitialized service
        // throws without showing it.
        if (!NofService.isInitialized()) {
            throw new ServiceNotInitializedException("The NOF Service has not been initialized while calling Registration.invoke");
        }

        this.launchRegistrationStartProgress();
        // SyncLauncher receives this instance and a RegistrationPrecheckCallback that wraps the
        // caller's callback.
        new SyncLauncher().startAsyncBase(Registration.this, new RegistrationPrecheckCallback(this, callback));
    }

    public void onResult(boolean isEnable, String param) {
        // inProgress and the registration instance are cleared first, even when there is no
        // callback, so a later startRegistration can run.
        this.inProgress.set(false);
        NofService.setRegistrationInstance(null);
        boolean run = true;

        if (this.callback == null) {
            VGuardService.onActivityPaused();
            SdkLogger.logDebug(LOG_TAG, "[9999] - Callback Reference was null!");
            run = false;
        }

        if (run) {
            SdkLogger.logDebug(LOG_TAG, "onResult " + isEnable + " r=" + param);
            final StatusCallback<String, String> encTemp = this.callback;

            // callbackInvoked allows only one success or failure per run; a second onResult in the
            // same run only logs.
            if (!this.callbackInvoked) {
                SdkLogger.logDebug(LOG_TAG, "Performing callback");
                this.callbackInvoked = true;

                if (isEnable) {
                    encTemp.success(param);
                } else {
                    encTemp.failure(param);
                }
            } else {
                SdkLogger.logDebug(LOG_TAG, "Callback has triggered already!");
            }
            VGuardService.onActivityPaused();
        }
    }
}
