/*
 * Wraps another StatusCallback for one lifecycle request: on a "00" reply it writes the requested
 * action as the card's status in the local DB, then forwards success with null, and any other
 * outcome forwards failure. The request supplies the action, issuer ID and card ID for that
 * update.
 */
package com.quamera.nofsdk.core;

import com.zalnovex.nets.hcesdk.callback.StatusCallback;
import com.zalnovex.nets.hcesdk.exception.DBNotInitialisedException;
import com.zalnovex.nets.hcesdk.model.LifecycleManagementRequest;
import com.zalnovex.nets.hcesdk.model.LifecycleManagementResponse;
import com.zalnovex.nets.hcesdk.orm.DB;

import java.sql.SQLException;

public final class LifecycleStatusCallback implements StatusCallback {

    public final LifecycleManagementRequest request;
    public final StatusCallback callback;

    public LifecycleStatusCallback(LifecycleManagementRequest request, StatusCallback cb) {
        this.request = request;
        this.callback = cb;
    }

    @Override
    public final void failure(Object obj) {
        String failure = (String) obj;
        callback.failure(failure);
    }

    @Override
    public final void success(Object obj) {
        LifecycleManagementResponse resp = (LifecycleManagementResponse) obj;
        // A null or non-"00" code, or a DB error, forwards failure(null) rather than the host's
        // code; only failure() passes an error string through.
        if (resp.getRespCode() != null && resp.getRespCode().equalsIgnoreCase("00")) {
            try {
                DB.getInstance().updateCardStatus(request.getAction(), request.getIssuerID(), request.getCardID());
            } catch (SQLException | DBNotInitialisedException t) {
                callback.failure((String) null);
                return;
            }

            callback.success((Object) null);
        } else {
            callback.failure((String) null);
        }
    }
}
