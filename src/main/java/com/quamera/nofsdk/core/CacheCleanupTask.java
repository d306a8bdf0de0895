package com.quamera.nofsdk.core;

import android.os.AsyncTask;

import com.zalnovex.nets.hcesdk.callback.StatusCallback;
import com.zalnovex.nets.hcesdk.orm.DB;
import com.zalnovex.nets.hcesdk.orm.database.CardData;
import com.zalnovex.netspay.api.HCEConfiguration;
import com.zalnovex.netspay.api.NetspayService;

/**
 * Housekeeping: drops the cached clear card data, then asks the host for new tokens when the card
 * (the given one, else the active card-on-file card) holds fewer than the minimum, and waits for
 * them. The callback, if any, hears the outcome.
 */
public final class CacheCleanupTask implements HousekeepTask {

    private final CardData card;
    private final StatusCallback callback;

    public CacheCleanupTask() {
        this(null, null);
    }

    public CacheCleanupTask(CardData card, StatusCallback callback) {
        this.card = card;
        this.callback = callback;
    }

    @Override
    public void execute() {
        synchronized (CardTokenCache.class) {
            CardTokenCache.cachedCardData.clear();
            CardTokenCache.cachedCardId = "";
            CardTokenCache.cachedIssuerId = "";
            CardTokenCache.cachedTokenId = "";
        }
        try {
            CardData target = card != null ? card : DB.getInstance().getActiveNOFCard();
            if (target == null) {
                if (callback != null) callback.failure("NO_CARD");
                return;
            }
            long left = DB.getInstance().getTokenCount(target.getIssuerID(), target.getCardID());
            int wanted = Math.max(target.getNumberOfTokenPerDownload(), HCEConfiguration.getMinTokens(1));
            if (left >= HCEConfiguration.getMinTokens(1)) {
                if (callback != null) callback.success("OK");
                return;
            }
            NetspayService.getInstance();
            // Waits for the host's tokens (stored on the main thread next), so that the payment
            // that housekeeping runs before finds them.
            new ReplenishKeysTask(target.getIssuerID(), target.getCardID(), target.getTokenID(), (int) (wanted - left), callback)
                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR).get();
        } catch (Exception e) {
            SdkLogger.logException(CacheCleanupTask.class.getName(), e);
            if (callback != null) callback.failure("SDK_ERROR");
        }
    }
}
