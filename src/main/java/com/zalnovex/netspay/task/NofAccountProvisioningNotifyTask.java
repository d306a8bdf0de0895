package com.zalnovex.netspay.task;

import com.zalnovex.nets.hcesdk.callback.StatusCallback;
import com.zalnovex.nets.hcesdk.model.NofCard;
import com.zalnovex.netspay.host.message.MAPAccountProvisionResultRequest;
import com.zalnovex.netspay.host.message.MAPAccountProvisionResultResponse;
import com.zalnovex.netspay.model.NofProvisioningNotifyResponse;

/**
 * Tells the host how many tokens a newly provisioned card-on-file card holds.
 */
public final class NofAccountProvisioningNotifyTask extends SecureMessageAsyncTask {

    private final NofCard card;
    private final int tokenCount;
    private final String serviceManagerUrl;
    private final StatusCallback<NofProvisioningNotifyResponse, String> callback;

    public NofAccountProvisioningNotifyTask(NofCard card, int tokenCount, String serviceManagerUrl,
                                            StatusCallback<NofProvisioningNotifyResponse, String> callback) {
        this.card = card;
        this.tokenCount = tokenCount;
        this.serviceManagerUrl = serviceManagerUrl;
        this.callback = callback;
    }

    @Override
    public Object doInBackground(Object[] objects) {
        MAPAccountProvisionResultRequest request = new MAPAccountProvisionResultRequest();
        request.setMessageType("nofAccountProvisioningNotify");
        request.setCardID(card.getUuid());
        request.setCardResult(String.valueOf(tokenCount));
        return sendSecureMessaging(request, MAPAccountProvisionResultResponse.class);
    }

    @Override
    public void onPostExecute(Object result) {
        MAPAccountProvisionResultResponse response = (MAPAccountProvisionResultResponse) result;
        if (response != null && "00".equals(response.getRespCode())) {
            NofProvisioningNotifyResponse notifyResponse = new NofProvisioningNotifyResponse();
            notifyResponse.setRespCode(response.getRespCode());
            callback.success(notifyResponse);
        } else {
            callback.failure(response == null ? "SDK_ERROR" : response.getRespCode());
        }
    }
}
