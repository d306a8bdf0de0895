/*
 * Asks the host, through the inherited secure messaging, to de-register one NOF card, sending the
 * card id, merchant identifiers and device info. A "00" reply deletes that card's tokens and card
 * records from the local database and reports success. Any other reply code is passed to
 * updateRespCode96 and reported as a failure. "9979" means no response object was obtained, and
 * "9999" means handling the response threw.
 */
package com.zalnovex.netspay.task;

import android.util.Log;

import com.zalnovex.nets.hcesdk.callback.StatusCallback;
import com.zalnovex.nets.hcesdk.orm.DB;
import com.zalnovex.nets.hcesdk.orm.database.CardData;
import com.zalnovex.netspay.host.message.MAPNOFDeRegistrationRequest;
import com.zalnovex.netspay.host.message.MAPNOFDeRegistrationResponse;
import com.zalnovex.netspay.model.MerchantInfo;
import com.quamera.nofsdk.core.SdkLogger;

import java.util.Locale;

public class NofDeRegistrationTask extends SecureMessageAsyncTask {
    private static final String TAG = NofDeRegistrationTask.class.getName();
    private final String nofCardID;
    private final MerchantInfo merchantInfo;
    /**
     * Holds the deviceMobile constructor argument and is sent as the request's device info.
     */
    private final String deviceInfo;
    private StatusCallback<String, String> statusCallback;

    public NofDeRegistrationTask(MerchantInfo merchantInfo,
                                 String nofCardID,
                                 String deviceMobile,
                                 StatusCallback<String, String> statusCallback) {

        this.merchantInfo = merchantInfo;
        this.nofCardID = nofCardID;
        this.deviceInfo = deviceMobile;
        this.statusCallback = statusCallback;
    }

    @Override
    public Object doInBackground(Object[] objects) {
        Object object = null;
        try {
            MAPNOFDeRegistrationRequest request = new MAPNOFDeRegistrationRequest();
            request.setNofCardID(nofCardID);
            request.setMid(merchantInfo.getMid());
            request.setAid(merchantInfo.getAid());
            request.setMuid(merchantInfo.getMuid());
            request.setUuid(merchantInfo.getUuid());
            request.setDeviceInfo(deviceInfo);

            // The response class tells sendSecureMessaging what type to build. If it throws, the
            // exception is logged below and object stays null.
            object = sendSecureMessaging(request, MAPNOFDeRegistrationResponse.class);


        } catch (Exception ex) {
            SdkLogger.logException("NOFDRT0001", ex);
        }
        return object;
    }

    @Override
    public void onPostExecute(Object object) {

        // A null result covers both a thrown send and a null return, and both are reported as
        // "9979".
        if (object == null) {
            if (statusCallback != null)
                statusCallback.failure("9979");
            return;
        }

        try {
            final MAPNOFDeRegistrationResponse response = (MAPNOFDeRegistrationResponse) object;
            String respCode = response.getRespCode();
            // Upper-casing with Locale.US avoids locale-specific case rules, and the two digits
            // compare the same either way. A null code falls to the failure branch.
            if (respCode != null && respCode.toUpperCase(Locale.US).equals("00")) {
                // If the card is not found locally, success is still reported, because the host
                // has already accepted the de-registration.
                CardData card = DB.getInstance().getNOFCard(nofCardID);
                if (card != null) {
                    SdkLogger.logDebug(TAG, "Clean Card and Token! CardID::" + card.getCardID());
                    // Tokens are deleted before the card record, and both deletions are keyed by
                    // the stored issuer id and card id rather than only nofCardID.
                    DB.getInstance().deleteAllTokens(card.getIssuerID(), card.getCardID());
                    DB.getInstance().deleteAllNOFCard(card.getIssuerID(), card.getCardID());
                }
                if (statusCallback != null) {
                    statusCallback.success(respCode);
                }
            } else {
                Log.e(LOGTAG, "failure " + respCode);
                updateRespCode96(respCode);
                if (statusCallback != null) {
                    statusCallback.failure(respCode);
                }
            }
        } catch (Exception e) {
            // Reached for example by a ClassCastException on a response of another type or by a
            // database error during cleanup; the caller then gets "9999".
            e.printStackTrace();
            if (statusCallback != null) {
                statusCallback.failure("9999");
            }
        }
    }
}
