/*
 * Uploads one transaction record to the host through process. It copies the caller's
 * TransUploadRequest fields into a transUploadRequest message, sends it with sendSecureMessaging
 * and reports the outcome through the callback. doInBackground does no work, so the upload happens
 * only through process.
 */
package com.quamera.nofsdk.core;

import android.util.Log;

import com.zalnovex.nets.hcesdk.callback.StatusCallback;
import com.zalnovex.nets.hcesdk.exception.ServiceNotInitializedException;
import com.zalnovex.nets.hcesdk.model.TransUploadRequest;
import com.zalnovex.nets.hcesdk.model.TransUploadResponse;
import com.zalnovex.netspay.api.NetspayService;
import com.zalnovex.netspay.host.message.MAPTransactionUploadRequest;
import com.zalnovex.netspay.host.message.MapTransactionUploadResponse;
import com.zalnovex.netspay.task.SecureMessageAsyncTask;
import com.google.gson.Gson;

@Deprecated
public final class TransUploadTask extends SecureMessageAsyncTask implements NotificationProcessor{

    public static final String TAG = "com.quamera.nofsdk.o.n1";

    @Override
    public final Object doInBackground(Object[] o) {
        // Returns null without sending anything when run as an async task.
        return null;
    }

    @Override
    public final void process(Object params, StatusCallback callback) {

        // params must be a TransUploadRequest; any other type throws ClassCastException.
        TransUploadRequest request = (TransUploadRequest)params;
        MAPTransactionUploadRequest mapTransactionUploadRequest = new MAPTransactionUploadRequest();
        mapTransactionUploadRequest.setMessageType("transUploadRequest");
        mapTransactionUploadRequest.setVersion("1.0");

        try {
            // If the service is not initialised, the exception is ignored and the message goes out
            // with no uid set.
            mapTransactionUploadRequest.setUid(NetspayService.getInstance().get("KEY_UID"));
        } catch (ServiceNotInitializedException e) {}
        mapTransactionUploadRequest.setCardID(request.getCardID());
        mapTransactionUploadRequest.setAtc(request.getAtc());
        mapTransactionUploadRequest.setCryptogram(request.getCryptogram());
        mapTransactionUploadRequest.setCryptogramInformationData(request.getCryptogramInformationData());
        mapTransactionUploadRequest.setAmount(request.getAmount());
        mapTransactionUploadRequest.setDatetime(request.getDatetime());
        mapTransactionUploadRequest.setCurrencyCode(request.getCurrencyCode());
        mapTransactionUploadRequest.setUnpredictableNo(request.getUnpredictableNo());
        mapTransactionUploadRequest.setIssuerID(request.getIssuerID());

        Gson gson = new Gson();
        // Sent directly from process, not from doInBackground, and the result is cast to the
        // upload response type.
        MapTransactionUploadResponse mapTransUploadResp = (MapTransactionUploadResponse)sendSecureMessaging(mapTransactionUploadRequest, MapTransactionUploadResponse.class);

        if (mapTransUploadResp == null) {
            Log.e(TAG, "null map trans upload response");
            // callback is used without a null check on both branches, so callers must pass one.
            callback.failure("SDK_ERROR");
        }
        else {
            // Success is reported for every non-null response, whatever its code, so callers read
            // respCode and error to tell acceptance from rejection.
            TransUploadResponse transUploadResponse = new TransUploadResponse();
            transUploadResponse.setRespCode(mapTransUploadResp.getRespCode());
            transUploadResponse.setError(mapTransUploadResp.getError());
            callback.success(transUploadResponse);
        }
    }
}
