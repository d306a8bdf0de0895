package com.quamera.nofsdk.request;

import android.os.Handler;
import android.os.Looper;

import com.quamera.nofsdk.core.CacheCleanupTask;
import com.quamera.nofsdk.core.HousekeepScheduler;
import com.quamera.nofsdk.core.RegistrationCheckCallback;
import com.quamera.nofsdk.core.SdkLogger;
import com.quamera.nofsdk.core.SyncLauncher;
import com.quamera.nofsdk.exception.ServiceNotInitializedException;
import com.zalnovex.nets.hcesdk.exception.DBNotInitialisedException;
import com.zalnovex.nets.hcesdk.orm.DB;
import com.zalnovex.nets.hcesdk.orm.database.NOFCardData;

import java.sql.SQLException;

/**
 * A payment with the stored card ("card fund availability"): after the device checks it finds the
 * active card, runs housekeeping, then lets the subclass produce its result. A PIN, when one is
 * asked for, comes back through pinBlockSuccess or pinBlockFailure from CFAPinActivity.
 */
public abstract class CFABase extends SyncBase {

    public static final String TAG = CFABase.class.getName();

    /**
     * Called once the device scan is done; checks the scan's findings, then looks up the card.
     */
    public static final class ReadyCallback implements RegistrationCheckCallback {
        public final CFABase cfaBase;
        public final StatusCallback<String, String> callback;

        public ReadyCallback(CFABase cfaBase, StatusCallback<String, String> callback) {
            this.cfaBase = cfaBase;
            this.callback = callback;
        }

        @Override
        public void onComplete() {
            Handler main = new Handler(Looper.getMainLooper());
            if (!"".equalsIgnoreCase(NofService.getErrorDetectedString())) {
                main.post(() -> callback.failure(cfaBase.getApplicationError()));
            } else if (!NofService.isVkeyInitialized()) {
                main.post(() -> callback.failure(VGuardService.getMissingPermissions().size() > 0 ? "200051" : "9980"));
            } else if (NofService.getThreatClass() != null && !"".equalsIgnoreCase(NofService.getThreatClass())
                    && cfaBase.needToQuitSDKLoop(NofService.getThreatClassNameInfo())) {
                main.post(() -> callback.failure(cfaBase.getThreatErrorString()));
            } else {
                new Thread(new CardCheckRunnable(this)).start();
            }
        }
    }

    /**
     * Starts the checks; the result reaches the callback on the main thread.
     */
    final void start(StatusCallback<String, String> callback) throws ServiceNotInitializedException {
        if (!NofService.isInitialized()) {
            throw new ServiceNotInitializedException("The NOF Service has not been initialized while calling " + getClass().getSimpleName() + ".invoke");
        }
        NofService.setCFAInstance(this);
        new SyncLauncher().startAsyncBase(this, new ReadyCallback(this, callback));
    }

    /**
     * The active card-on-file card.
     */
    public NOFCardData checkCardAndToken() throws DBNotInitialisedException, SQLException, ServiceNotInitializedException {
        NOFCardData card = DB.getInstance().getActiveNOFCard();
        if (card == null) {
            throw new ServiceNotInitializedException("No active card registered");
        }
        return card;
    }

    /**
     * Queues the card's token housekeeping (replenish when it runs low) and runs it.
     */
    public void houseKeepingJob(NOFCardData card, String reason, HousekeepScheduler.HousekeepListener listener) {
        SdkLogger.logDebug(TAG, "housekeeping before payment " + reason);
        HousekeepScheduler.register(CacheCleanupTask.class.getName(), new CacheCleanupTask(card, null));
        HousekeepScheduler.housekeep(listener);
    }

    /**
     * The card is ready: produce the result for the callback.
     */
    abstract void onCardReady(StatusCallback<String, String> callback);

    public abstract void pinBlockSuccess(String pinBlock, int pinLength, String pinInfo);

    public abstract void pinBlockFailure(String errorCode);
}
