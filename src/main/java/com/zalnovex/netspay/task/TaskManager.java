/*
 * Single entry point that starts the SDK's background tasks; most methods create a new AsyncTask,
 * execute it right away and hand the caller's callback to it. Methods return immediately and
 * results arrive through the callbacks. issuerInitiatedLifecycleManagement instead updates the
 * local card store directly. doDH reports success synchronously when the white-box key is already
 * set up.
 */
package com.zalnovex.netspay.task;

import android.content.Context;

import com.zalnovex.nets.hcesdk.callback.StatusCallback;
import com.zalnovex.nets.hcesdk.exception.DBNotInitialisedException;
import com.zalnovex.nets.hcesdk.model.CardAction;
import com.zalnovex.nets.hcesdk.model.CardState;
import com.zalnovex.nets.hcesdk.model.NofCard;
import com.zalnovex.nets.hcesdk.model.NotificationRequest;
import com.zalnovex.nets.hcesdk.model.NotificationResponse;
import com.zalnovex.netspay.api.ServiceCallback;
import com.zalnovex.netspay.model.MerchantInfo;
import com.zalnovex.netspay.model.NofProvisioningNotifyResponse;
import com.quamera.nofsdk.core.ApplicationLoginTask;
import com.quamera.nofsdk.core.NetsSdk;
import com.quamera.nofsdk.core.PreferenceReader;
import com.quamera.nofsdk.core.RegisterTask;
import com.quamera.nofsdk.core.ReplenishKeysTask;
import com.quamera.nofsdk.core.SdkLogger;
import com.quamera.nofsdk.core.SecurityManager;

import java.sql.SQLException;

/**
 * TaskManager starts the SDK's background tasks.
 */

public class TaskManager {

    /**
     * Singleton instance.
     */
    private static TaskManager SINGLETON;

    private static final String LOGTAG = TaskManager.class.getCanonicalName();

    /**
     * Don't allow TaskManager to be instantiated.
     */
    private TaskManager() {
        SdkLogger.logDebug(LOGTAG, "init TaskManager");
    }

    /**
     * Returns the singleton TaskManager, creating it on first use.
     *
     * @return the TaskManager instance.
     */
    public static TaskManager getInstance() {
        SdkLogger.logDebug(LOGTAG, "TaskManager getInstance()");
        if (SINGLETON == null) {
            SINGLETON = new TaskManager();
        }
        return SINGLETON;
    }

    /**
     * Runs the application login in the background.
     *
     * @param callback receives the login result, may be null
     */
    public void applicationLogin(StatusCallback<String, String> callback) {
        SdkLogger.logDebug(LOGTAG, "going to do applicationLogin");
        // Each call creates a new task, because an AsyncTask instance can be executed only once.
        new ApplicationLoginTask(callback).execute();
    }

    public void issuerInitiatedLifecycleManagement(String appID, String instanceID,
                                                   String cardID, String loginAction, CardAction cardAction, ServiceCallback serviceCallback) {

        try {
            // Updates the stored card state locally rather than through a host task. The outcome
            // reaches serviceCallback through CardStateUpdateCallback.
            NetsSdk.instance.config.updateCardState(cardID, instanceID, loginAction, appID, cardAction, new CardStateUpdateCallback(serviceCallback));
        } catch (SQLException | DBNotInitialisedException sqlException) {
            // A database failure is reported as SDK_ERROR with an empty message.
            serviceCallback.onServiceFailure("SDK_ERROR", "");
        }
    }

    public void consumerInitiatedLifecycleManagement(String cardID, String appID,
                                                     String instanceID, CardState cardState, ServiceCallback serviceCallback) {
        SdkLogger.logDebug(LOGTAG, "in consumerInitiatedLifecycleManagement");
        SdkLogger.logDebug(LOGTAG, "Going to do cardVerifyStatus ID " + cardID + " state: " + cardState.toString());
        // The task maps cardState to resume, suspend or delete in its constructor, before execute
        // runs it in the background.
        new CardLifecycleTask(cardID, appID, instanceID, cardState, serviceCallback).execute();
    }

    public void doDH(Context context, StatusCallback<String, String> callback) {
        // The DH exchange is skipped only when the KEY_WBK_INITIALIZED preference is present and
        // the provider reports an existing WBK. In that case callback receives 00 synchronously on
        // the calling thread, so callback must not be null there.
        final String wbk = PreferenceReader.getString(context, "CONFIG_SKB_SERVICE", "KEY_WBK_INITIALIZED");

        if (wbk != null && SecurityManager.provider.isWBKExists()) {
            SdkLogger.logDebug(LOGTAG, "WBK state " + wbk);
            callback.success("00");
            return;
        }

        SdkLogger.logDebug(LOGTAG, "Do DH");
        new DiffieHellmanTask(callback).execute();
    }

    public void register(String cardNumber, String expDate, StatusCallback<String, String> callback) {
        // RegisterTask takes the expiry date before the card number, the reverse of this method's
        // parameters.
        new RegisterTask(expDate, cardNumber, callback).execute();
    }

    public void nofAccountProvisioningNotify(NofCard card, int tokenCount, String serviceManagerUrl, final StatusCallback<NofProvisioningNotifyResponse, String> callback) {
        new NofAccountProvisioningNotifyTask(card, tokenCount, serviceManagerUrl, callback).execute();
    }

    public void nofReplenishKeys(String cardId, String serviceManagerUrl, String appExternalReferenceID, int requiredToken, StatusCallback callback) {
        // With requiredToken 0 or below no task runs and callback is never invoked; for example,
        // requiredToken 0 only writes a debug log.
        if (requiredToken > 0) {
            new ReplenishKeysTask(serviceManagerUrl, cardId, appExternalReferenceID, requiredToken, callback).execute();
        } else {
            SdkLogger.logDebug(LOGTAG, "no need to replenish, required token is " + requiredToken);
        }
    }

    public void nofDeRegistration(MerchantInfo info, String serviceManager, String appExternalReferenceId, StatusCallback<String, String> callback) {
        new NofDeRegistrationTask(info, serviceManager, appExternalReferenceId, callback).execute();
    }

    public void replenishTokenResult(NotificationRequest notificationRequest, StatusCallback<NotificationResponse, String> callback) {
        new ReplenishTokenResultTask(notificationRequest, callback).execute();
    }
}
