/*
 * Runs card deregistration one request at a time. invoke sets the atomic inProgress flag and hands
 * a ServiceReadyCallback to SyncLauncher. That callback's checks lead to DeregisterRunnable, which
 * calls getCardId and starts the network task, and the result arrives in onResult. inProgress is
 * shared with those helper classes and is reset on the shown end paths, so a later invoke can run.
 * On success, onResult wipes local data and security state before reporting.
 */
package com.quamera.nofsdk.request;

import android.content.Context;
import android.content.Intent;

import com.zalnovex.nets.hcesdk.exception.DBNotInitialisedException;
import com.zalnovex.nets.hcesdk.orm.DB;
import com.zalnovex.nets.hcesdk.orm.database.NOFCardData;
import com.zalnovex.nets.hcesdk.orm.dbUpdate.UpdateDB;
import com.zalnovex.netspay.api.NetspayService;
import com.quamera.nofsdk.core.SdkLogger;
import com.quamera.nofsdk.core.SecurityManager;
import com.quamera.nofsdk.core.SyncLauncher;
import com.quamera.nofsdk.exception.CardNotRegisteredException;
import com.quamera.nofsdk.exception.ServiceNotInitializedException;

import java.sql.SQLException;
import java.util.concurrent.atomic.AtomicBoolean;

public class Deregistration extends SyncBase implements RequestInterface {
    public StatusCallback<String, String> callback;
    /**
     * Starts false. While it is true, invoke returns at once, so a call made during a running
     * deregistration is ignored and its callback is never called.
     */
    public AtomicBoolean inProgress = new AtomicBoolean(Boolean.FALSE);

    final String getCardId() throws CardNotRegisteredException, ServiceNotInitializedException {
        NOFCardData cardData = null;
        try {
            // As a side effect, the first stored card's mid and muid are copied into NofService
            // before the card ID is checked.
            DB dbTemp = DB.getInstance();
            NOFCardData firstCard = dbTemp.getFirstNOFCard();
            NofService.setMid(firstCard.getMid());
            NofService.setMuid(firstCard.getMuid());
            cardData = firstCard;
        }
        catch (DBNotInitialisedException e) {
            SdkLogger.logException("com.quamera.nofsdk.request.Deregistration", e);
            inProgress.set(Boolean.FALSE);
            throw new ServiceNotInitializedException("The Database was not initialized");
        }
        catch (SQLException e) {
            SdkLogger.logException("com.quamera.nofsdk.request.Deregistration", e);
        }
        catch (Exception e) {
            SdkLogger.logException("com.quamera.nofsdk.request.Deregistration", e);
        }
        if ((cardData == null) || (cardData.getNofCardID() == null)) {
            SdkLogger.logDebug("com.quamera.nofsdk.request.Deregistration", "Could not retrieve card ID");
            inProgress.set(Boolean.FALSE);
            VGuardService.onActivityPaused();
            throw new CardNotRegisteredException("No card found");
        }
        return cardData.getNofCardID();
    }

    private void launchRegistrationStartProgress() {
        final Context context = NofService.getAppContext();
        SdkLogger.logDebug("com.quamera.nofsdk.request.Deregistration", "Launch Progress");
        final Intent intent = new Intent(context, RegisterStartProgressActivity.class);
        // setFlags replaces all flags, so it must come before addFlags; NEW_TASK is needed to
        // start an activity from a context that is not an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(RegisterStartProgressActivity.SHOW_PROGRESS, false);
        context.startActivity(intent);
    }

    final void onResult(final boolean success, final String message) {
        // Cleared first, so the request counts as finished even when there is no callback to
        // notify.
        inProgress.set(Boolean.FALSE);
        if (callback == null) {
            SdkLogger.logDebug("com.quamera.nofsdk.request.Deregistration", "Callback Weak Reference was null!");
            VGuardService.onActivityPaused();
            return;
        }
        if (success) {
            SdkLogger.logDebug("com.quamera.nofsdk.request.Deregistration", "resetDB()");
            Context context = NofService.getAppContext();
            // Purge failures are only logged and do not stop the database update below or the
            // success report.
            try {
                DB.purgeAllData(context);
                SecurityManager.initializeSecurity();
            } catch (DBNotInitialisedException e) {
                SdkLogger.logError("com.quamera.nofsdk.o.w", "DB not initialised");
            } catch (SQLException e) {
                SdkLogger.logError("com.quamera.nofsdk.o.w", "SQL Exception");
            }
            try {
                NetspayService service= NetspayService.getInstance();
                UpdateDB.updateDB(service);
            } catch (Exception e) {
                SdkLogger.logDebug("com.quamera.nofsdk.request.Deregistration", "exception " + e.getMessage());
                e.printStackTrace();
            }

            callback.success(message);
        }
        else {
            callback.failure(message);
        }
        VGuardService.onActivityPaused();
    }

    @Override
    public void invoke(StatusCallback callback) throws ServiceNotInitializedException {
        if (inProgress.get()) {
            return;
        }
        inProgress.set(Boolean.TRUE);
        this.callback = callback;
        if (NofService.isInitialized()) {
            // invoke returns right after scheduling, and the outcome reaches the callback later
            // and asynchronously.
            new SyncLauncher().startAsyncBase(this, new ServiceReadyCallback(this, callback));
        }
        else {
        SdkLogger.logDebug("com.quamera.nofsdk.request.Deregistration", "NOF service was not initialized when invoking Deregistration");
        // Reset before throwing, so a later invoke made after initialisation is not blocked.
        inProgress.set(Boolean.FALSE);
        throw new ServiceNotInitializedException("The NOF Service has not been initialized while calling Deregistration.invoke");
        }
    }

}
