/*
 * Requests fresh token data for one card from the host and stores it locally. doInBackground
 * builds a replenish request from the stored card and a 16-byte DEK sent RSA-encrypted with its
 * check value, and sends it only when tokenCount is positive. On code "00", onPostExecute
 * re-encrypts each returned token TLV with the cached DEK2 for TokenData rows and with DEK1 for
 * the card's lists, resets the card's counters and calls success; a null result or any other code
 * reports failure. protectedKey is set in the background step and read in onPostExecute, so both
 * must run on the same instance in that order.
 */
package com.quamera.nofsdk.core;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.zalnovex.nets.hcesdk.callback.StatusCallback;
import com.zalnovex.nets.hcesdk.exception.DBNotInitialisedException;
import com.zalnovex.nets.hcesdk.exception.SecureServiceProviderNotInitializedException;
import com.zalnovex.nets.hcesdk.exception.ServiceNotInitializedException;
import com.zalnovex.nets.hcesdk.model.NofCard;
import com.zalnovex.nets.hcesdk.model.NotificationRequest;
import com.zalnovex.nets.hcesdk.model.ReplenishKeyResponse;
import com.zalnovex.nets.hcesdk.model.Token;
import com.zalnovex.nets.hcesdk.orm.DB;
import com.zalnovex.nets.hcesdk.orm.database.NOFCardData;
import com.zalnovex.nets.hcesdk.orm.database.TokenData;
import com.zalnovex.netspay.api.NetspayService;
import com.zalnovex.netspay.host.message.MAPNofReplenishKeyRequest;
import com.zalnovex.netspay.host.message.MAPNofReplenishKeyResponse;
import com.zalnovex.netspay.task.SecureMessageAsyncTask;
import com.google.gson.Gson;
import com.quamera.nofsdk.request.NofService;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.crypto.SecretKey;

public final class ReplenishKeysTask extends SecureMessageAsyncTask {

    /**
     * Session key for the request, cut or zero-padded to 16 bytes in doInBackground.
     */
    public byte[] dek = null;
    /**
     * Protected form of dek; stays null if building it fails, and is wrapped in a DekHolder when a
     * "00" response is handled.
     */
    public SecretKey protectedKey = null;
    public String issuerId;
    public String cardId;
    public String tokenId;
    /**
     * Number of tokens requested; zero or less skips the host call.
     */
    public int tokenCount;
    /**
     * May be null; every use below is guarded by a null check.
     */
    public StatusCallback callback;

    public ReplenishKeysTask(final String issuerId, final String cardId, final String tokenId, final int tokenCount, final StatusCallback callback) {
        this.issuerId = issuerId;
        this.cardId = cardId;
        this.tokenId = tokenId;
        this.tokenCount = tokenCount;
        this.callback = callback;
    }

    @Override
    public final Object doInBackground(Object[] objects) {
        try {
            NetspayService service = NetspayService.getInstance();
            SdkLogger.logDebug(LOGTAG, "IN NOF ReplenishKeysTask for " + cardId + " - " + issuerId + " - " + tokenId);
            NofCard card = service.getCardService().getNofCard(cardId);
            // Map message setup
            MAPNofReplenishKeyRequest message = new MAPNofReplenishKeyRequest();
            message.setAid(card.getAid());
            message.setDeviceInfo(HexUtils.deviceModel());
            message.setInstanceID(service.get("KEY_INSTANCE_ID"));
            message.setNumTokenData(tokenCount);
            message.setNofCardID(cardId);
            message.setMid(card.getMid());
            message.setMuid(card.getMuid());
            message.setUuid(card.getUuid());

            // DEK
            dek = service.getSecureServiceProvider().getDek();
            // Arrays.copyOf truncates a longer DEK and zero-pads a shorter one, so exactly 16
            // bytes are encrypted and sent.
            dek = Arrays.copyOf(dek, 16);

            // A failure here is only logged; the request is still built with protectedKey left
            // null.
            try {
                protectedKey = service.getSecureServiceProvider().getSKBProtectedDESede(dek);
            } catch (Exception e) {
                SdkLogger.logException(LOGTAG, e);
            }

            // The hex text of the DEK is RSA-encrypted through CryptoUtils with the host public
            // key id, and the KCV computed from protectedKey is sent with it.
            String dekEnc = CryptoUtils.rsaEncrypt(service.getMapPublicKey().getId(), HexUtil.bytesToHex(dek));
            message.setEncryptedDEK(dekEnc);
            String kbcv = service.getSecureServiceProvider().getKcvOfDek(protectedKey);
            message.setKcv(kbcv);
            message.setMapPubKeyId(service.getMapPublicKey().getId());

            Token token = new Token();
            token.setCardID(cardId);
            token.setIssuerID(issuerId);
            token.setTokenID(tokenId);

            // A non-positive count returns null without contacting the host, which onPostExecute
            // reports as "SDK_ERROR".
            if (tokenCount > 0) {
                return sendSecureMessaging(message, MAPNofReplenishKeyResponse.class);
            } else {
                return null;
            }
        } catch (Exception e) {
            // Any failure while building or sending also ends as a null result and an "SDK_ERROR"
            // failure.
            SdkLogger.logException(LOGTAG, e);
        }
        return null;
    }

    @Override
    public final void onPostExecute(Object o) {
        SdkLogger.logDebug(LOGTAG, StringBuilderFactory.newBuilder("onPostExecute IN NOF ReplenishKeysTask for ").append(cardId).append(" - ").append(issuerId).append(" - ").append(tokenId).toString());
        if (o == null) {
            SdkLogger.logDebug(LOGTAG, "no replenish response");
            if (callback != null) callback.failure("SDK_ERROR");
        } else {
            try {
                Gson gson   = new Gson();
                MAPNofReplenishKeyResponse response = (MAPNofReplenishKeyResponse) o;
                SdkLogger.logDebug(LOGTAG,"Response for replenish key : "+ gson.toJson(response));
                NetspayService service = NetspayService.getInstance();
                // A missing response code, or an error code other than "21", logs and reports
                // failure through the callback.
                if (response.getRespCode() == null) {
                    SdkLogger.logError(LOGTAG, "no response code in replenish key response");
                    if (callback != null) callback.failure("SDK_ERROR");
                } else if (!response.getRespCode().equalsIgnoreCase("00")) {
                    // Code "21" uses the NetsSdk and repository checks only to choose which
                    // message to log; the callback then gets "max atc reached" and the method
                    // returns before protectedKey is cleared.
                    if (response.getRespCode().equalsIgnoreCase("21")) {
                        if (NetsSdk.getInstance() == null) {
                            SdkLogger.logError(LOGTAG, "Null hceapiservice, cannat send boradcast of max atc reached");
                        } else {
                            if (NetsSdk.getInstance().getRepository() == null) {
                                SdkLogger.logError(LOGTAG, "Null IntentService instance, cannat send boradcast of max atc reached");
                            } else {
                                SdkLogger.logError(LOGTAG, "Calling max ATC reached intent service..");
                            }
                        }
                        if (callback != null) callback.failure("max atc reached");
                        return;
                    } else {
                        // The raw code is passed to updateRespCode96 and also given to the
                        // callback as the failure reason.
                        SdkLogger.logError(LOGTAG, "Error code for replenish key response " + response.getRespCode());
                        updateRespCode96(response.getRespCode());
                        if (callback != null) callback.failure(response.getRespCode());
                    }
                } else {
                    NotificationRequest notification = new NotificationRequest("replenishKeyNotifyRequest");
                    notification.addParameter("issuerID", issuerId);
                    notification.addParameter("tokenID", response.getTokenId());
                    notification.addParameter("statusCode", "00");
                    notification.addParameter("error", "");
                    notification.addParameter("cardID", response.getNofCardID());
                    notification.addParameter("uid", response.getNofCardID());
                    notification.addParameter("tokenID", "0");

                    ReplenishKeyResponse replenishKeyResponse = new ReplenishKeyResponse();
                    replenishKeyResponse.setRespCode(response.getRespCode());
                    replenishKeyResponse.setIssuerID(issuerId);
                    replenishKeyResponse.setCardID(response.getNofCardID());
                    replenishKeyResponse.setTokenID(response.getTokenId());

                    // Failures in this first DEK2 load are only logged with their own codes; the
                    // load is tried again below, where failures reach the outer catches.
                    if (KeyCache.getEntry("DEK2") == null) {
                        try {
                            SecurityManager.loadDekToCache("DEK2", KeyCache.lockName);
                        } catch (SecureServiceProviderNotInitializedException e) {
                            SdkLogger.logException("RKT0001", e);
                        } catch (SQLException e) {
                            SdkLogger.logException("RKT0002", e);
                        } catch (DBNotInitialisedException e) {
                            SdkLogger.logException("RKT0003", e);
                        }
                    }

                    // The card row is looked up by the card id returned in the response, not by
                    // the cardId field.
                    NOFCardData nofCard = DB.getInstance().getNOFCard(response.getNofCardID());
                    SdkLogger.logDebug(LOGTAG, "NofCardData:" + nofCard.toDebugString());
                    // create tokens
                    ArrayList<Token> tokens = new ArrayList<Token>();
                    // Wraps the same protected DEK that was sent in the request; reEncryptWithKey
                    // receives it together with each host TLV.
                    DekHolder dekHolder = new DekHolder();
                    dekHolder.setKeyAndComputeKcv(protectedKey, service.getSecureServiceProvider());
                    if (KeyCache.getEntry("DEK1") == null) {
                        SecurityManager.loadDekToCache("DEK1", KeyCache.lockName);
                    }
                    if (KeyCache.getEntry("DEK2") == null) {
                        SecurityManager.loadDekToCache("DEK2", KeyCache.lockName);
                    }

                    List<String> wbkEncryptedTlv = null;
                    List<String> tokenDataEncryptedTlv = null;

                    // A card with no stored wbk list starts both TLV lists empty; otherwise the
                    // stored lists are reused and extended in place.
                    if (nofCard.getWbkEncryptedTlv() == null) {
                        wbkEncryptedTlv = new ArrayList<>();
                        tokenDataEncryptedTlv = new ArrayList<>();
                    } else {
                        SdkLogger.logDebug(LOGTAG, "Size of new token:" + response.getTokenData().size()
                        + " current wbkEncryptedTlv:"+ nofCard.getWbkEncryptedTlv().size());

                        wbkEncryptedTlv = nofCard.getWbkEncryptedTlv();
                        tokenDataEncryptedTlv = nofCard.getTokenDataEncryptedTlv();

                        // Need to remove the existing wbkEncryptedTlv?
                        SharedPreferences sharedPreferences =
                                PreferenceManager.getDefaultSharedPreferences(NofService.getAppContext());

                        // A nonzero RESET_WBK_TLV trims the stored list; zero, the default,
                        // rebuilds it from the stored TokenData rows.
                        int resettble = sharedPreferences.getInt("RESET_WBK_TLV", 0);
                        if (resettble != 0) {
                            SdkLogger.logDebug(LOGTAG,"Replace-Tlv");
                            // get size of total token needed to remove
                            int removeItem = wbkEncryptedTlv.size() - (10 - response.getTokenData().size());
                            SdkLogger.logDebug(LOGTAG, "Loop " + removeItem);
                            if(removeItem > 0) {
                                for (int llp = 0; llp < removeItem; llp++) {
                                    wbkEncryptedTlv.remove(0);
                                }
                            }

                        } else{
                            // Need to reconstruct back the wbkEncryptedTlv?
                            SdkLogger.logDebug(LOGTAG,"Reinit wbkEncryptedTlv");
                            // Only wbkEncryptedTlv is rebuilt; tokenDataEncryptedTlv keeps its
                            // stored entries.
                            wbkEncryptedTlv = new ArrayList<>();

                            try {
                                List<TokenData> list = DB.getInstance().getAllTokenData();
                                int token = 0;
                                for (TokenData data : list) {
                                    token++;
                                    // Each stored TLV is decrypted with DEK2 and encrypted again
                                    // with DEK1, the key used for the wbk list.
                                    String tlv = SecurityManager.decryptWithKey("DEK2", data.getEncryptedTLVs());
                                    wbkEncryptedTlv.add(SecurityManager.encryptWithKey("DEK1", tlv));

                                }
                                SdkLogger.logDebug(LOGTAG,"Reinit wbkEncryptedTlv added " + token);
                            } catch(Exception ex){
                                // keep whatever was rebuilt before the failure
                            }
                            // Mark the rebuild as done so it is not repeated next time
                            sharedPreferences.edit().putInt("RESET_WBK_TLV", 1).apply();
                        }
                        SdkLogger.logDebug(LOGTAG,"after removed WbkEncryptedTlv:" + wbkEncryptedTlv.size());
                    }

                    // A card can hold a wbk list while its token list is null.
                    if (tokenDataEncryptedTlv == null) {
                        tokenDataEncryptedTlv = new ArrayList<>();
                    }
                    String encryptedTLV = "";
                    int i = 0;
                    // Each host token is re-encrypted twice: under DEK2 for its TokenData row and
                    // under DEK1 for both card lists, so both lists receive the same entry.
                    for (com.zalnovex.netspay.host.message.Token token : response.getTokenData()) {
                        Token myToken = new Token();
                        myToken.setCardID(replenishKeyResponse.getCardID());
                        myToken.setIssuerID(issuerId);
                        myToken.setEncryptedTLV(SecurityManager.reEncryptWithKey(dekHolder, "DEK2", token.getEncryptedTLV()));
                        myToken.setTlvSigm(token.getTLVSign());
                        String wbkTlv = SecurityManager.reEncryptWithKey(dekHolder, "DEK1", token.getEncryptedTLV());
                        wbkEncryptedTlv.add(wbkTlv);
                        tokenDataEncryptedTlv.add(wbkTlv);
                        // Only the first token's TLV is kept for the card
                        if (i == 0) {
                            encryptedTLV = wbkTlv;
                        }

                        // Ids follow response order and start at "0", because i is read before it
                        // is incremented.
                        myToken.setTokenID(String.valueOf(i++));
                        tokens.add(myToken);

                        try {
                            TokenData data = new TokenData(myToken);
                            SecurityManager.assignTokenHash(data);
                            SdkLogger.logDebug(LOGTAG, "replenish token data : " + data.toString());
                            // A row is written only when TokenData ends up with encrypted TLVs; a
                            // database error for one token is logged and the loop goes on to the
                            // next.
                            if (data.getEncryptedTLVs() != null) {
                                SdkLogger.logDebug(LOGTAG, "Create TokenData!");
                                SdkLogger.logDebug(LOGTAG, "TokenData:" + data.toString());
                                DB.getInstance().createToken(data);
                            }
                        } catch (SQLException e) {
                            SdkLogger.logError(LOGTAG, e.toString());
                        } catch (DBNotInitialisedException e) {
                            SdkLogger.logError(LOGTAG, e.toString());
                        }
                    }
                    SdkLogger.logDebug(LOGTAG,"After Loop size WbkEncryptedTlv:" + wbkEncryptedTlv.size());
                    // update nofcard for count and status
                    nofCard.setTokenID("0");        // After renewal card Token it always set as Zero
                    nofCard.setSdkTxnCounter(0);    // Set to Zero after the Renewal
                    nofCard.setSdkMaxCounter(1);
                    nofCard.setWbkEncryptedTlv(wbkEncryptedTlv);
                    nofCard.setTokenDataEncryptedTlv(tokenDataEncryptedTlv);

                    // replace encryptedTLVs if the number of tokens matches the per-download count
                    if (response.getTokenData().size() == nofCard.getNumberOfTokenPerDownload()) {
                        // encryptedTLV holds the DEK1 form of the first returned token, or stays
                        // empty when the response has none; when the counts differ, the card keeps
                        // its earlier value while the lists still grow.
                        SdkLogger.logDebug(LOGTAG, "setEncryptedTLVs : " + encryptedTLV);
                        nofCard.setEncryptedTLVs(encryptedTLV );
                    }
                    SdkLogger.logDebug(LOGTAG, "NOF CARD:" + nofCard.toDebugString());
                    // The card row is written before success is reported.
                    DB.getInstance().updateNOFCardData(nofCard);
                    SdkLogger.logDebug(LOGTAG, "NOF CARD Updated!");
                    replenishKeyResponse.setTokenData(tokens);

                    if (callback == null) {
                        SdkLogger.logError(LOGTAG,"status call back is null");
                    }
                    // success receives the response built above: the card and token ids from the
                    // host plus the locally numbered tokens.
                    if (callback != null) callback.success(replenishKeyResponse);
                    return;
                }

            } catch (ServiceNotInitializedException e) {
                // Only these four checked exceptions become failure with an empty reason; other
                // exceptions thrown while handling the response are not caught here.
                SdkLogger.logError(LOGTAG, "ServiceNotInitializedException");
                if (callback != null) callback.failure("");
            } catch (SecureServiceProviderNotInitializedException e) {
                SdkLogger.logError(LOGTAG, "SecureServiceProviderNotInitializedException");
                if (callback != null) callback.failure("");
            } catch (SQLException e) {
                SdkLogger.logError(LOGTAG, "SQLException");
                if (callback != null) callback.failure("");
            } catch (DBNotInitialisedException e) {
                SdkLogger.logError(LOGTAG, "DBNotInitialisedException");
                if (callback != null) callback.failure("");
            }
        }
        // Reached only on paths that do not return early: a null result, a missing or non-"21"
        // error code, and the caught exceptions.
        if (protectedKey != null) protectedKey = null;
    }
}
