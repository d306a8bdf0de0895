/*
 * Relays the outcome of a card face download to NetspayService. On failure it passes the response
 * code and error through. On success it takes the first list element, lower-cases it and forwards
 * it as the card face index.
 */
package com.zalnovex.netspay.api;

import com.zalnovex.nets.hcesdk.exception.ServiceNotInitializedException;
import com.quamera.nofsdk.core.SdkLogger;

import java.util.List;

public class CardFaceCallback implements ServiceCallback {
    public static final String TAG = "CardFaceCallback";
    public static final String CARD_FACE_DOWNLOADED_EXTRA_CARD_FACE_INDEX = "cardfaceId";
    public static final String CARD_FACE_DOWNLOADED = "card_face_downloaded";

    @Override
    public void onServiceFailure(String respCode, String error) {
        SdkLogger.logDebug(TAG, "respCode:" + respCode + " error:" + error);
        try {
            // If NetspayService is not initialised, the failure is only logged and no listener
            // hears of it.
            NetspayService.getInstance().triggerCardFaceDownloadedCallbackError(respCode, error);
        } catch (ServiceNotInitializedException e) {
            SdkLogger.logException(TAG, e);
        }
    }

    @Override
    public void onServiceSuccess(List<?> objects) {
        if (objects != null) {
            // Expects a non-empty list whose first element is a String; for example "AB12" is
            // forwarded as "ab12".
            String index = ((String) objects.get(0)).toLowerCase();
            try {
                SdkLogger.logDebug(TAG, ">>>>>>>>>> cardface index updated " + index);
                NetspayService.getInstance().triggerCardFaceDownloadedCallback(index);
            } catch (ServiceNotInitializedException e) {
                SdkLogger.logException(TAG, e);
            }
        }
    }
}
