package com.quamera.nofsdk.core;

import android.content.Context;

import com.zalnovex.nets.hcesdk.exception.DBNotInitialisedException;
import com.zalnovex.nets.hcesdk.model.NotificationRequest;
import com.zalnovex.nets.hcesdk.model.NotificationResponse;
import com.zalnovex.nets.hcesdk.model.ReplenishKeyRequest;
import com.zalnovex.nets.hcesdk.model.ReplenishKeyResponse;
import com.zalnovex.nets.hcesdk.orm.DB;
import com.zalnovex.netspay.api.HCEConfiguration;
import com.zalnovex.netspay.api.NetspayService;

import java.util.ArrayList;

/**
 * Singleton that is used for interaction between application and the SDK
 */
public final class NetsSdk {

    // SDK single instance
    public static NetsSdk instance;

    // Application context
    public Context context;

    public NotificationProcessor<NotificationRequest, NotificationResponse, String> callback;
    public CardManager config;

    public DeviceIdProvider storage;

    public ContextHolder keyStore;
    public CardManager repository;
    public LifecycleUpdateProcessor lifecycleUpdateProcessor;

    /**
     * Every service is initialised with the same context.
     */
    public NetsSdk(Context context) {
        // initialize the SDK services with the application context
        ContextHolder.getInstance(context);
        HCEConfiguration.init(context);
        config = CardManager.initialize(context);
        storage = DeviceIdProvider.getInstance(context);
        keyStore = ContextHolder.getInstance(context);
        repository = CardManager.initialize(context);

        this.context = context;

    }

    /**
     * Initializes the DB and creates the singleton instance if needed.
     *
     * @param context
     * @param otpInstalls
     * @param callback
     */
    public static NetsSdk initialize(Context context, ArrayList<String> otpInstalls, NotificationProcessor<ReplenishKeyRequest, ReplenishKeyResponse, String> callback) {
        // The DB is initialised on every call, but the instance is built only on the first, so
        // later contexts do not replace it.
        DB.initialise(context);
        if (instance == null) {
            instance = new NetsSdk(context);
        }
        return instance;
    }

    /**
     * Get a singleton SdkController instance.
     *
     * @return
     */
    public static NetsSdk getInstance() {
        // Null until initialize has been called.
        return instance;
    }

    public final CardManager getRepository() {
        return repository;
    }


    /**
     * Saves the issuer public key.
     *
     * @param digiNetsRID
     * @param modulus
     * @param exponent
     * @return false if the DB is not initialised
     */
    public boolean saveIssuerPublicKey(String digiNetsRID, String modulus, String exponent) {
        // Returns false only when the DB is not initialised; a failed save is only logged and
        // still returns true. Keys are stored under "ISS" plus the RID.
        boolean ret = true;
        try {
            if (!DB.getInstance().savePublicKey("ISS" + digiNetsRID, modulus, exponent)) {
                SdkLogger.logError("com.quamera.nofsdk.o.h1", "Failed to save issuer public key");
            }
        } catch (DBNotInitialisedException e) {
            ret = false;
            SdkLogger.logError("com.quamera.nofsdk.o.h1", "DB not initialisd when saving issuer public key");
        }
        return ret;
    }

    public interface HousekeepCallback {
        void onComplete();
    }

    /**
     * Registers the housekeeping tasks and runs them.
     *
     * @param callback
     */
    public void housekeep(final HousekeepCallback callback) {
        // Without a NetspayService nothing is scheduled and the callback is never called.
        NetspayService netspayService = null;

        try {
            netspayService = NetspayService.getInstance();
        } catch (Exception e) {
        }

        if(netspayService != null){
            // Tasks are keyed by class name, so registering again before a run replaces the
            // pending task.
            HousekeepTask cacheCleanupTask = new CacheCleanupTask();

            HousekeepScheduler.register(CacheCleanupTask.class.getName(), cacheCleanupTask);

            HousekeepTask secureServiceRefreshTask = new SecureServiceRefresher();

            HousekeepScheduler.register(SecureServiceRefresher.class.getName(), secureServiceRefreshTask);

            HousekeepTask transactionLogTrimTask = new TransactionLogTrimmer();
            HousekeepScheduler.register(TransactionLogTrimmer.class.getName(), transactionLogTrimTask);

            boolean needUpdate = false;
            long currentTimeStamp = 0;
            long lastApplicationLoginStamp = 0;
            long applicationLoginStampInterval = 0;
            // The timestamps are read only when an update is needed; any exception leaves
            // needUpdate false, so the login task is skipped.
            try {
                if (NetspayService.getInstance().isNeedUpdate()) {

                    currentTimeStamp = System.currentTimeMillis();
                    lastApplicationLoginStamp = HCEConfiguration.getLastApplicationLoginHouseKeeping();
                    applicationLoginStampInterval = HCEConfiguration.getApplicationLoginHouseKeepingInterval();
                    needUpdate = true;

                }
            } catch (Exception e) {
            }

            // With now 10000, last 4000 and interval 5000: 6000 > 5000, so the login task is
            // registered. Both stamps must use the same unit.
            if (needUpdate && currentTimeStamp - lastApplicationLoginStamp > applicationLoginStampInterval) {
                // The login task also requires the initialised flag to be present in preferences.
                if (PreferenceReader.read(context, "CONFIG_SKB_SERVICE", "KEY_WBK_INITIALIZED") != null) {
                    HousekeepTask applicationLoginTask = new ApplicationLoginTrigger();
                    HousekeepScheduler.register(ApplicationLoginTrigger.class.getName(), applicationLoginTask);
                }
            }


            // If a run is already in progress, this callback is called after a run that follows it;
            // tasks still pending are picked up by the running loop.
            HousekeepScheduler.housekeep(new HousekeepCallbackAdapter(callback));
        }

    }

    public final CardManager getConfig() {
        return config;
    }
}
