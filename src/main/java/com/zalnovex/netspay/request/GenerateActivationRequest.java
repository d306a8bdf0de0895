/*
 * Assembles the payload for a generate-activation call from locally held state and passes it to a
 * callback instead of returning it. invoke reads the user and instance identifiers from the
 * NetspayService singleton and takes one DEK from the secure service provider. From those DEK
 * bytes it derives a key check value of the protected DEK, an RSA-encrypted hex copy of the DEK,
 * and an activation code built with DES-ede from the DEK and the OTP.
 */
package com.zalnovex.netspay.request;

import com.zalnovex.nets.hcesdk.callback.StatusCallback;
import com.zalnovex.netspay.api.NetspayService;
import com.zalnovex.netspay.model.GenerateActivationResponse;
import com.quamera.nofsdk.core.CryptoBase;
import com.quamera.nofsdk.core.CryptoUtils;
import com.quamera.nofsdk.core.HexUtil;

public class GenerateActivationRequest implements RequestInterface<GenerateActivationResponse> {

    private String mobileNumber;
    private String email;
    private String otp;
    private String pushNotifyId;

   public GenerateActivationRequest(String mobileNumber, String email, String otp,
            String pushNotifyId) {
        this.mobileNumber = mobileNumber;
        this.email = email;
        this.otp = otp;
        this.pushNotifyId = pushNotifyId;
    }

    @Override
    public void invoke(StatusCallback<GenerateActivationResponse, String> callback) {
        try {
           final NetspayService instance = NetspayService.getInstance();
           GenerateActivationResponse response = new GenerateActivationResponse();

           response.setPhone(mobileNumber);
           response.setEmail(email);
           response.setUid(instance.get("KEY_UID"));

           final CryptoBase service = instance.getSecureServiceProvider();
           // The same DEK bytes feed the KCV, the encrypted DEK and the activation code, so all
           // three describe one key.
           final byte[] dek = service.getDek();

           response.setKcv(service.getKcvOfDek(service.getSKBProtectedDESede(dek)));
           response.setMapPubKeyId(instance.getMapPublicKey().getId());
           response.setEncryptedDEK(
                   CryptoUtils.rsaEncrypt(instance.getMapPublicKey().getId(), HexUtil.bytesToHex(dek)));
           response.setActCode(CryptoUtils.encryptDesEde(HexUtil.bytesToHex(dek), otp));
           response.setPushNotifyId(pushNotifyId);
           response.setInstanceID(instance.get("KEY_INSTANCE_ID"));

           if (callback != null) {
               callback.success(response);
           }
        } catch (Exception e) {
            if (callback != null) {
                callback.failure(e.getMessage());
            }
        }
    }
}
