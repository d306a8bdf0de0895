package com.quamera.nofsdk.request;

import android.content.Intent;

import com.google.gson.JsonObject;
import com.quamera.nofsdk.core.CryptogramGenerator;
import com.quamera.nofsdk.core.HexUtil;
import com.quamera.nofsdk.core.SdkLogger;
import com.quamera.nofsdk.exception.ServiceNotInitializedException;
import com.zalnovex.nets.hcesdk.model.PublicKeyComponent;
import com.zalnovex.nets.hcesdk.orm.DB;
import com.zalnovex.nets.hcesdk.orm.database.NOFCardData;
import com.zalnovex.nets.hcesdk.orm.database.TokenData;
import com.zalnovex.netspay.api.NetspayService;
import com.zalnovex.netspay.exception.ForceUpdateException;

import java.security.SecureRandom;
import java.util.Locale;

/**
 * Pays with the stored card: uses one of its tokens to compute the transaction cryptogram and
 * hands the app the debit data (a JSON object) that its server sends on to the host.
 * <p>
 * When the host answered the first debit with response code "U9" the app makes a new Debit with
 * that code and the host's transaction cryptogram; the cardholder is then asked for the PIN
 * (CFAPinActivity) and the encrypted PIN block goes with the new debit data.
 * <p>
 * Failure codes: "9992" PIN entry cancelled, "9994" no token left on the card, "9993" force update,
 * "9995" no card, or the code the PIN overlay reported.
 */
public class Debit extends CFABase implements RequestInterface<String> {

    public final String amount;
    public final String responseCode;
    public final String additionalData;
    public StatusCallback<String, String> callback;

    /**
     * @param amount the amount in cents, as digits (e.g. "1250" for 12.50)
     */
    public Debit(String amount) {
        this(amount, null, null);
    }

    public Debit(String amount, String responseCode, String additionalData) {
        this.amount = amount;
        this.responseCode = responseCode;
        this.additionalData = additionalData;
    }

    public boolean isPinRequired() {
        return "U9".equalsIgnoreCase(responseCode);
    }

    @Override
    public void invoke(StatusCallback<String, String> callback) throws ServiceNotInitializedException {
        this.callback = callback;
        NofService.setDebitInstance(this);
        start(callback);
    }

    @Override
    void onCardReady(StatusCallback<String, String> callback) {
        if (!isPinRequired()) {
            complete(null);
            return;
        }
        try {
            NetspayService service = NetspayService.getInstance();
            NOFCardData card = DB.getInstance().getActiveNOFCard();
            PublicKeyComponent key = service.getMapPublicKey();
            Intent intent = new Intent(NofService.getAppContext(), CFAPinActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // CFAPinActivity hands these on to the PIN field as (RSA modulus, padded exponent,
            // random number), under its own names serverRandom, modulus and exponent.
            intent.putExtra("serverRandom", key.getModulus());
            intent.putExtra("modulus", String.format(Locale.US, "%" + key.getModulus().length() + "s", key.getExponent()).replace(' ', '0'));
            intent.putExtra("exponent", additionalData);
            intent.putExtra("message", "Please enter your card PIN");
            intent.putExtra("issuerId", card.getIssuerID());
            intent.putExtra("last4digit", card.getFpanLast4Digits());
            intent.putExtra("processType", "DEBIT");
            NofService.getAppContext().startActivity(intent);
        } catch (Exception e) {
            SdkLogger.logException(TAG, e);
            finish(false, "9995");
        }
    }

    @Override
    public void pinBlockSuccess(String pinBlock, int pinLength, String pinInfo) {
        complete(pinBlock);
    }

    @Override
    public void pinBlockFailure(String errorCode) {
        finish(false, errorCode);
    }

    /**
     * Computes the cryptogram over the amount and a fresh unpredictable number, uses up the token
     * and reports the debit data.
     */
    private void complete(String pinBlock) {
        try {
            CryptogramGenerator generator = new CryptogramGenerator();
            if (generator.keySet == null || generator.keySet.tokenData == null) {
                finish(false, "9994");
                return;
            }
            String amount12 = String.format(Locale.US, "%012d", Long.parseLong(amount));
            byte[] unpredictable = new byte[4];
            new SecureRandom().nextBytes(unpredictable);
            String un = HexUtil.bytesToHex(unpredictable);
            String cryptogram = generator.deriveCryptogram(0, "", amount12, "", amount12, "", "", "", "", un, "");
            NOFCardData card = generator.cardData;
            TokenData token = generator.keySet.tokenData;
            JsonObject data = new JsonObject();
            data.addProperty("nofCardID", card.getNofCardID());
            data.addProperty("issuerID", card.getIssuerID());
            data.addProperty("mid", card.getMid());
            data.addProperty("muid", card.getMuid());
            data.addProperty("tokenID", token.getTokenID());
            data.addProperty("atc", generator.getTransactionCounter().getValueHex());
            data.addProperty("amount", amount12);
            data.addProperty("un", un);
            data.addProperty("cryptogram", cryptogram);
            if (pinBlock != null) {
                data.addProperty("pinBlock", pinBlock);
                data.addProperty("txnCryptogram", additionalData);
            }
            DB.getInstance().deleteToken(token);
            card.setSdkTxnCounter(card.getSdkTxnCounter() + 1);
            DB.getInstance().updateNOFCardData(card);
            finish(true, data.toString());
        } catch (ForceUpdateException e) {
            finish(false, "9993");
        } catch (Exception e) {
            SdkLogger.logException(TAG, e);
            finish(false, "9994");
        }
    }

    private void finish(boolean success, String result) {
        NofService.setCFAInstance(null);
        NofService.setDebitInstance(null);
        if (success) {
            callback.success(result);
        } else {
            callback.failure(result);
        }
        VGuardService.onActivityPaused();
    }
}
