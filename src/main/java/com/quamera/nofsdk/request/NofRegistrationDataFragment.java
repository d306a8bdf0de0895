/*
 * Runs a card registration exchange with a remote host from a retained fragment and reports each
 * stage to a view that it holds weakly. loadRegistrationPage starts a public IP lookup on a
 * one-thread executor and waits for it on a separate thread, up to 3000 ms, then sends the
 * registration request. The encrypted reply comes back through onReceiveRegistrationResponseJwe,
 * which decrypts it with the session keys, keeps it in registrationResponse and branches on its
 * PIN flag. The no-PIN branch saves an NOFCardData record and completes at once; the PIN branch
 * asks the view to collect a PIN, after which loadOtpPage sends a PIN request whose encrypted
 * reply returns through onReceiveRegistrationPinResponseJwe and is saved the same way. Both
 * completion paths hand the view a TLV string built from two S126 tables. The PIN request reads
 * registrationResponse, so it has to come after a decrypted registration response.
 */
package com.quamera.nofsdk.request;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.zalnovex.nets.hcesdk.callback.StatusCallback;
import com.zalnovex.nets.hcesdk.exception.DBNotInitialisedException;
import com.zalnovex.nets.hcesdk.orm.DB;
import com.zalnovex.nets.hcesdk.orm.database.NOFCardData;
import com.zalnovex.netspay.api.NetspayService;
import com.zalnovex.netspay.host.OkhttpHelper;
import com.zalnovex.netspay.host.message.MAPNofRegistrationPinRequest;
import com.zalnovex.netspay.host.message.MAPNofRegistrationPinResponse;
import com.zalnovex.netspay.host.message.MAPNofRegistrationRequest;
import com.zalnovex.netspay.host.message.MAPNofRegistrationResponse;
import com.zalnovex.netspay.host.message.MAPSecureResponse;
import com.zalnovex.netspay.task.NofRegistrationPinTask;
import com.zalnovex.netspay.task.NofRegistrationTask;
import com.google.gson.Gson;
import com.quamera.nofsdk.model.S126Table01;
import com.quamera.nofsdk.model.S126Table02;
import com.quamera.nofsdk.core.ClientFactory;
import com.quamera.nofsdk.core.DeviceInfoUtils;
import com.quamera.nofsdk.core.HexUtil;
import com.quamera.nofsdk.core.JweDecryptor;
import com.quamera.nofsdk.core.LogUtils;
import com.quamera.nofsdk.core.PaddingUtils;
import com.quamera.nofsdk.core.PublicIpFetcher;
import com.quamera.nofsdk.core.RegistrationHelper;
import com.quamera.nofsdk.core.SdkLogger;
import com.quamera.nofsdk.core.SecurityManager;

import java.lang.ref.WeakReference;
import java.security.SecureRandom;
import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class NofRegistrationDataFragment extends Fragment {

    public static final String TAG = "com.quamera.nofsdk.request.NofRegistrationDataFragment";
    /**
     * Kept so that sendRegistrationRequest can see a task still RUNNING and drop a second request
     * instead of starting another.
     */
    public NofRegistrationTask registrationTask;
    /**
     * Same role as registrationTask, but for the PIN request sent by sendRegistrationPinRequest.
     */
    public NofRegistrationPinTask pinTask;
    public Gson gson;
    /**
     * Weak so the fragment does not keep the view alive; every callback checks both the reference
     * and its referent before calling it.
     */
    public WeakReference<RegistrationView> viewRef;
    public OkhttpHelper okhttpHelper;
    /**
     * Carries state between steps: reserved is written by waitForDeviceIp and later read by
     * buildLocationField, and its kcv fields are copied into the saved card record.
     */
    public RegistrationHelper dataBuilder;
    /**
     * Last decrypted registration response, set before branching and read later by
     * sendRegistrationPinRequest for the customer info id and key session id.
     */
    public MAPNofRegistrationResponse registrationResponse;

    /**
     * Fields are assigned directly rather than through arguments, and setRetainInstance(true)
     * keeps this same instance across configuration changes, so running tasks and
     * registrationResponse survive; a recreated view has to be attached again with setView.
     */
    public static NofRegistrationDataFragment newInstance(RegistrationView view
            , OkhttpHelper okhttpHelper, Gson gson) {
        NofRegistrationDataFragment fragment = new NofRegistrationDataFragment();
        fragment.viewRef = new WeakReference<>(view);
        fragment.okhttpHelper = okhttpHelper;
        fragment.gson = gson;
        fragment.dataBuilder = new RegistrationHelper(gson);
        fragment.setRetainInstance(true);
        return fragment;
    }

    /**
     * Replaces the weak reference so that later callbacks reach the current view, not one that has
     * been destroyed.
     */
    public void setView(RegistrationView view) {
        this.viewRef = new WeakReference<>(view);
    }

    /**
     * Fetches the device IP, then sends the registration request.
     */
    public void loadRegistrationPage() {
        SdkLogger.logDebug( TAG, "Thread is running");
        // Returns at once; the registration request is sent later from a background thread once
        // the IP lookup ends, fails or times out.
        getDeviceIp();
    }

    /**
     * The result string of the PIN task goes unchanged to the view's PIN request success or
     * failure callback; the "9979" offline code arrives through failure too.
     */
    public void loadOtpPage(String pinBlockEncryptedKey, int pinLength, String clientRandomData) {
        this.sendRegistrationPinRequest(pinBlockEncryptedKey, pinLength, clientRandomData, new StatusCallback<String, String>() {

            @Override
            public void success(final String data) {
                if(viewRef != null && viewRef.get() != null) {
                    viewRef.get().onRegistrationPinRequestSuccess(data);
                }
            }

            @Override
            public void failure(final String data) {
                if(viewRef != null && viewRef.get() != null) {
                    viewRef.get().onRegistrationPinRequestFailure(data);
                }
            }

        });
    }

    /**
     * A response code other than "00" goes to onError; otherwise the view gets the provisioning
     * public key and the server random number to start PIN entry.
     */
    private void doPinRequiredFlow(MAPNofRegistrationResponse registrationResponse) {
        SdkLogger.logDebug(TAG, "Doing Pin Required Flow");
        if(!"00".equalsIgnoreCase(registrationResponse.getRespCode())) {
            onError(registrationResponse.toDebugString());
            return;
        }
        SdkLogger.logDebug(TAG, "doPinRequiredFlow MAPNofRegistrationResponse: " + registrationResponse.toDebugString());
        String serverPubKeyProvisioning = registrationResponse.getNetsPubKeyProvisioning();
        // Never null or blank here, because handleRegistrationResponse, the only caller, fills in
        // 16 random digits first when the host sent none.
        String clientRandomData = registrationResponse.getServerRandomNum();

        if(viewRef != null && viewRef.get() != null) {
            viewRef.get().doPinFlow(serverPubKeyProvisioning,
                    "00000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000010001",
                    clientRandomData);
        }
    }

    /**
     * Builds a card record from the registration response, stores it, and reports either the TLV
     * return data or a storage error to the view.
     */
    private void doPinNotRequiredFlow(MAPNofRegistrationResponse registrationResponse) {
        SdkLogger.logDebug(TAG, "Doing Pin Not Required Flow");
        SdkLogger.logDebug(TAG, "Registration Response: " + registrationResponse.toDebugString());
        SdkLogger.logDebug(TAG, "Response Code: " + registrationResponse.getRespCode());
        if(!"00".equalsIgnoreCase(registrationResponse.getRespCode())) {
            SdkLogger.logDebug(TAG, "Error occurred. Resp code not 00");
            onError(registrationResponse.toDebugString());
            return;
        }

        // May be null when the fragment has no context, fine location permission is missing, or no
        // enabled provider has a fix; it is passed to buildLocationField as is.
        Location location = getLastKnownLocation();

        SdkLogger.logDebug("com.quamera.nofsdk.o.m0", "Handling registration No Pin Required response");
        // Stays null unless the database insert below succeeds, and null or empty later makes the
        // view receive "Failed to store card data!".
        String returnData = null;
        if (!"00".equalsIgnoreCase(registrationResponse.getRespCode())) {
            SdkLogger.logDebug("com.quamera.nofsdk.o.m0", "Response code was not OK");
        } else {
            NOFCardData cardData = new NOFCardData();
            // String concatenation turns the date value into text before its length is checked.
            String regDate = "" + registrationResponse.getNofRegDate();
            // A six-digit registration date keeps only its last four digits
            String tableDate = regDate.length() == 6 ? regDate.substring(2, 6) : regDate;
            // For example a date "123456" becomes "3456" here, while a value of any other length
            // is used whole; the first value is a fixed "310000" and the last is null.
            S126Table01 table01 = new S126Table01("310000", registrationResponse.getNofTid(), registrationResponse.getRrn(), tableDate,
                    registrationResponse.getNofRegTime(), registrationResponse.getAmt(), registrationResponse.getAuthCode(), null);
            S126Table02 table02 = dataBuilder.buildLocationField(location, dataBuilder.reserved);
            // Identity fields come from NofService; the rest are copied from the host response.
            cardData.setAid(NofService.getAppId());
            cardData.setMid(NofService.getMid());
            cardData.setMuid(NofService.getMuid());
            cardData.setUuid(NofService.getTroubleshootingId());
            cardData.setTtlMins(registrationResponse.getTtl());
            cardData.setNofCardID(registrationResponse.getNofCardID());
            cardData.setAuthCode(registrationResponse.getAuthCode());
            cardData.setRrn(registrationResponse.getRrn());
            cardData.setFpanLast4Digits(registrationResponse.getFpanLast4Digits());
            cardData.setNetsBizDate(registrationResponse.getNetsBizDate());
            cardData.setNofRegDate(registrationResponse.getNofRegDate());
            cardData.setNofRegTime(registrationResponse.getNofRegTime());
            cardData.setNofTid(registrationResponse.getNofTid());
            cardData.setIssuerID(registrationResponse.getIssuerId());
            cardData.setFpanLast4Digits(registrationResponse.getFpanLast4Digits());
            cardData.setProcCode(registrationResponse.getProcCode());
            cardData.setTokenDataEncryptedTlv(registrationResponse.getEncryptedTlv());
            cardData.setTokenDataTlvSign(registrationResponse.getTlvSign());
            cardData.setEncryptedTLVs(dataBuilder.gson.toJson(registrationResponse.getEncryptedTlv()));
            cardData.setTokenDataTlvSign(registrationResponse.getTlvSign());
            // The no-PIN path takes kcv3 and kcv4 from dataBuilder, while the PIN path takes
            // storedKcv3 and storedKcv4.
            cardData.setKcv3(dataBuilder.kcv3);
            cardData.setKcv4(dataBuilder.kcv4);
            // Each new card record starts with a transaction counter of 0.
            cardData.setSdkTxnCounter(0);
            // The record returned by persistTokens, not cardData itself, is the one given the max
            // counter and inserted.
            NOFCardData savedCardData = dataBuilder.persistTokens(cardData);
            try {
                savedCardData.setSdkMaxCounter(1);
                // DB.getInstance can throw DBNotInitialisedException and createNOFCard
                // SQLException; either one is only logged, so returnData stays null and the view
                // is told storage failed.
                DB.getInstance().createNOFCard(savedCardData);
                SdkLogger.logDebug("com.quamera.nofsdk.o.m0", "Saved Card Data:\n" + savedCardData.toDebugString());
                SdkLogger.logDebug("com.quamera.nofsdk.o.m0", "S126 Table 01 data: " + table01.toDebugString());
                SdkLogger.logDebug("com.quamera.nofsdk.o.m0", "S126 Table 02 data: " + table02.toDebugString());
                // The two TLV strings are joined with no separator, table 01 first.
                returnData = table01.toTlvString() + table02.toTlvString();
                LogUtils.logMessage("Return data:\n", returnData, "com.quamera.nofsdk.o.m0");
            } catch (SQLException e) {
                SdkLogger.logException("com.quamera.nofsdk.o.m0", e);
            } catch (DBNotInitialisedException e) {
                SdkLogger.logException("com.quamera.nofsdk.o.m0", e);
            }
        }

        // With no live view the outcome is only logged, though the card record may already be
        // stored.
        if(viewRef != null && viewRef.get() != null) {
            if(!PaddingUtils.isNullOrEmpty(returnData)) {
                LogUtils.logMessage("Registration Finished\nReturn Data: ", returnData, TAG);
                viewRef.get().onRegistrationCompleted(returnData);
            } else {
                viewRef.get().onRegistrationError("Failed to store card data!");
            }
        } else {
            SdkLogger.logDebug(TAG, "View Reference is null!");
        }
    }

    /**
     * Fills in a blank server random number first, then requires a response code of exactly "00",
     * then picks the flow by the PIN flag, ignoring case.
     */
    private void handleRegistrationResponse(MAPNofRegistrationResponse registrationResponse) {
        final String isPinRequired = registrationResponse.getIsPinRequired();
        if (registrationResponse.getServerRandomNum() == null || registrationResponse.getServerRandomNum().trim().equalsIgnoreCase("")) {
            // Gives a 16-character digit string such as "0384719265038471"; leading zeros stay
            // because the value is text.
            registrationResponse.setServerRandomNum(randomDigits(16));
        }
        if (!"00".equals(registrationResponse.getRespCode())) {
            onError(registrationResponse.toDebugString());
            return;
        }
        // Any flag other than Y or N, null included, reaches the undefined-value error below.
        if ("Y".equalsIgnoreCase(isPinRequired)) {
            doPinRequiredFlow(registrationResponse);
        } else if ("N".equalsIgnoreCase(isPinRequired)) {
            doPinNotRequiredFlow(registrationResponse);
        } else {
            if (viewRef != null && viewRef.get() != null) {
                viewRef.get().onRegistrationError("Is Pin Required is undefined value");
            }
        }
    }

    /**
     * Each character comes from SecureRandom.nextInt(10), so each is a digit 0 to 9; a length of 0
     * returns an empty string.
     */
    private static String randomDigits(int length) {
        SecureRandom random = new SecureRandom();
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            sb.append(random.nextInt(10));
        }
        return sb.toString();
    }

    /**
     * Empty input reports onRegistrationResponseNotFound; otherwise the outer JSON is parsed, its
     * payload decrypted, and the inner JSON handled as a PIN response.
     */
    public void onReceiveRegistrationPinResponseJwe(String jweString) {
        SdkLogger.logDebug(TAG, "Registration Pin Response JWE: " + jweString);
        if(PaddingUtils.isNullOrEmpty(jweString)) {
            SdkLogger.logDebug(TAG, "Registration Pin response jwe is null or empty");
            if(viewRef != null && viewRef.get() != null) {
                viewRef.get().onRegistrationResponseNotFound();
            } else {
                SdkLogger.logDebug(TAG, "View Reference is null!");
            }
            return;
        }
        // This parse sits outside the try, so a Gson exception raised here reaches the caller
        // instead of onRegistrationResponseNotFound.
        MAPSecureResponse secureResponse = gson.fromJson(jweString, MAPSecureResponse.class);

        try {
            NetspayService netspayService = NetspayService.getInstance();

            // The session keys are read from NetspayService by name, each unwrapped with
            // decryptWithWbk and turned from hex into bytes before they decrypt the JWE payload.
            String sessionEncKey = netspayService.get("SESSION_ENC_KEY");
            String sessionMacKey = netspayService.get("SESSION_MAC_KEY");

            String decoded = JweDecryptor.decrypt(
                    HexUtil.cleanHexToBytes(SecurityManager.decryptWithWbk(sessionEncKey)),
                    HexUtil.cleanHexToBytes(SecurityManager.decryptWithWbk(sessionMacKey)),
                    secureResponse.getPayload());

            SdkLogger.logDebug(TAG, "Decrypted JWE:\n" + decoded);

            MAPNofRegistrationPinResponse keyResponse = gson.fromJson(decoded, MAPNofRegistrationPinResponse.class);
            handleRegistrationPinResponse(keyResponse);

        } catch (Exception e) {
            SdkLogger.logException(TAG, e);
            if(viewRef != null && viewRef.get() != null) {
                viewRef.get().onRegistrationResponseNotFound();
            }
        }

    }

    /**
     * Mirrors doPinNotRequiredFlow for the PIN reply, but also stores the number of tokens per
     * download and uses the stored kcv values.
     */
    private void handleRegistrationPinResponse(MAPNofRegistrationPinResponse registrationPinResponse) {
        SdkLogger.logDebug(TAG, "Registration Pin Response: " + registrationPinResponse.toDebugString());
        SdkLogger.logDebug(TAG, "Response Code: " + registrationPinResponse.getRespCode());
        if(!"00".equalsIgnoreCase(registrationPinResponse.getRespCode())) {
            SdkLogger.logDebug(TAG, "Error occurred. Resp code not 00");
            onError(registrationPinResponse.toDebugString());
            return;
        }

        // Same possible null location as in the no-PIN path, passed to buildLocationField
        // unchanged.
        Location location = getLastKnownLocation();

        SdkLogger.logDebug("com.quamera.nofsdk.o.m0", "Handling registration pin response");
        String returnData = null;
        if (!"00".equalsIgnoreCase(registrationPinResponse.getRespCode())) {
            SdkLogger.logDebug("com.quamera.nofsdk.o.m0", "Response code was not OK");
        } else {
            NOFCardData cardData = new NOFCardData();
            String regDate = "" + registrationPinResponse.getNofRegDate();
            // A six-digit registration date keeps only its last four digits
            String tableDate = regDate.length() == 6 ? regDate.substring(2, 6) : regDate;
            S126Table01 table01 = new S126Table01("310000", registrationPinResponse.getNofTid(), registrationPinResponse.getRrn(), tableDate,
                    registrationPinResponse.getNofRegTime(), registrationPinResponse.getAmt(), registrationPinResponse.getAuthCode(), null);
            // Reads the same reserved IP value that waitForDeviceIp wrote before the first request
            // went out.
            S126Table02 table02 = dataBuilder.buildLocationField(location, dataBuilder.reserved);
            cardData.setAid(NofService.getAppId());
            cardData.setMid(NofService.getMid());
            cardData.setMuid(NofService.getMuid());
            cardData.setUuid(NofService.getTroubleshootingId());
            cardData.setTtlMins(registrationPinResponse.getTtl());
            // Only the PIN path records how many tokens are downloaded each time.
            cardData.setNumberOfTokenPerDownload(registrationPinResponse.getNumTokensPerDownload());
            cardData.setNofCardID(registrationPinResponse.getNofCardID());
            cardData.setAuthCode(registrationPinResponse.getAuthCode());
            cardData.setRrn(registrationPinResponse.getRrn());
            cardData.setFpanLast4Digits(registrationPinResponse.getFpanLast4Digits());
            cardData.setNetsBizDate(registrationPinResponse.getNetsBizDate());
            cardData.setNofRegDate(registrationPinResponse.getNofRegDate());
            cardData.setNofRegTime(registrationPinResponse.getNofRegTime());
            cardData.setNofTid(registrationPinResponse.getNofTid());
            cardData.setIssuerID(registrationPinResponse.getIssuerId());
            cardData.setFpanLast4Digits(registrationPinResponse.getFpanLast4Digits());
            cardData.setProcCode(registrationPinResponse.getProcCode());
            cardData.setTokenDataEncryptedTlv(registrationPinResponse.getEncryptedTlv());
            cardData.setTokenDataTlvSign(registrationPinResponse.getTlvSign());
            cardData.setEncryptedTLVs(dataBuilder.gson.toJson(registrationPinResponse.getEncryptedTlv()));
            cardData.setTokenDataTlvSign(registrationPinResponse.getTlvSign());
            cardData.setKcv3(dataBuilder.storedKcv3);
            cardData.setKcv4(dataBuilder.storedKcv4);
            cardData.setSdkTxnCounter(0);
            // The returned record is the one inserted; a failed insert leaves returnData null and
            // leads to the storage error below.
            NOFCardData savedCardData = dataBuilder.persistTokens(cardData);
            try {
                savedCardData.setSdkMaxCounter(1);
                DB.getInstance().createNOFCard(savedCardData);
                SdkLogger.logDebug("com.quamera.nofsdk.o.m0", "Saved Card Data:\n" + savedCardData.toDebugString());
                SdkLogger.logDebug("com.quamera.nofsdk.o.m0", "S126 Table 01 data: " + table01.toDebugString());
                SdkLogger.logDebug("com.quamera.nofsdk.o.m0", "S126 Table 02 data: " + table02.toDebugString());
                // Table 01 TLV followed directly by table 02 TLV, as in the no-PIN path.
                returnData = table01.toTlvString() + table02.toTlvString();
                LogUtils.logMessage("Return data:\n", returnData, "com.quamera.nofsdk.o.m0");
            } catch (SQLException e) {
                SdkLogger.logException("com.quamera.nofsdk.o.m0", e);
            } catch (DBNotInitialisedException e) {
                SdkLogger.logException("com.quamera.nofsdk.o.m0", e);
            }
        }

        if(viewRef != null && viewRef.get() != null) {
            if(!PaddingUtils.isNullOrEmpty(returnData)) {
                LogUtils.logMessage("Registration Finished\nReturn Data: ", returnData, TAG);
                viewRef.get().onRegistrationCompleted(returnData);
            } else {
                viewRef.get().onRegistrationError("Failed to store card data!");
            }
        } else {
            SdkLogger.logDebug(TAG, "View Reference is null!");
        }

    }

    /**
     * Decrypts the registration reply with the session enc and MAC keys and hands the parsed
     * response to handleRegistrationResponse.
     */
    public void onReceiveRegistrationResponseJwe(String jweString) {
        if(PaddingUtils.isNullOrEmpty(jweString)) {
            if(viewRef != null && viewRef.get() != null) {
                viewRef.get().onRegistrationResponseNotFound();
            }
            SdkLogger.logDebug(TAG, "JWE was empty!");
            return;
        }

        // This parse is outside the try, so a Gson exception on malformed input reaches the
        // caller.
        MAPSecureResponse secureResponse = gson.fromJson(jweString, MAPSecureResponse.class);
        SdkLogger.logDebug(TAG, "Secure Response: " + secureResponse);
        try {

            NetspayService netspayService = NetspayService.getInstance();

            String sessionEncKey = netspayService.get("SESSION_ENC_KEY");
            String sessionMacKey = netspayService.get("SESSION_MAC_KEY");

            String decrypted = JweDecryptor.decrypt(
                    HexUtil.cleanHexToBytes(SecurityManager.decryptWithWbk(sessionEncKey)),
                    HexUtil.cleanHexToBytes(SecurityManager.decryptWithWbk(sessionMacKey)),
                    secureResponse.getPayload());

            SdkLogger.logDebug(TAG, "Decoded Registration Response: " + decrypted);

            MAPNofRegistrationResponse registrationResponse = gson.fromJson(decrypted, MAPNofRegistrationResponse.class);

            SdkLogger.logDebug(TAG, "MAPNofRegistrationResponse: " + registrationResponse.toDebugString());

            // Stored before branching, because a later loadOtpPage call reads the customer info id
            // and key session id from this field.
            this.registrationResponse = registrationResponse;
            handleRegistrationResponse(registrationResponse);
        } catch (Exception e) {
            // Only the exception message is logged here, without the stack trace.
            SdkLogger.logError(TAG, e.getMessage());
            if(viewRef != null && viewRef.get() != null) {
                viewRef.get().onRegistrationResponseNotFound();
            }
        }
    }

    /**
     * The IP fetch runs as a FutureTask on a one-thread executor while a separate plain thread
     * blocks on it, so the calling thread never waits.
     */
    private void getDeviceIp() {
        ExecutorService executor = Executors.newFixedThreadPool(1);

        PublicIpFetcher publicIpFetcher = new PublicIpFetcher();
        FutureTask<String> futureTask = new FutureTask<>(publicIpFetcher);
        executor.execute(futureTask);

        // The registration request is later sent from this new thread, by way of waitForDeviceIp.
        new Thread(() -> awaitDeviceIp(this, futureTask, executor)).start();
    }

    /**
     * Fixes the wait at 3000 milliseconds for the IP lookup.
     */
    public static void awaitDeviceIp(NofRegistrationDataFragment fragment, FutureTask<String> futureTask, ExecutorService executor) {
        fragment.waitForDeviceIp(futureTask, 3000, executor);
    }

    private void waitForDeviceIp(FutureTask<String> futureTask, int timeout, ExecutorService executor) {

        try {

            String _publicIp = futureTask.get(timeout, TimeUnit.MILLISECONDS);
            SdkLogger.logDebug(TAG, "_publicIp: " + _publicIp);

            // Stored where buildLocationField reads it when a card record is built.
            dataBuilder.reserved = _publicIp;
            // shutdown lets the single thread end once its task is done; it does not interrupt a
            // fetch that is still running.
            executor.shutdown();

        } catch (InterruptedException | ExecutionException e) {
            // dataBuilder is set in newInstance, so this branch is taken only for a fragment built
            // some other way.
            if(dataBuilder == null) {
                viewRef.get().onRegistrationError("Failed get device IP");
            } else {
                dataBuilder.reserved = "0.0.0.0";
            }

            executor.shutdown();

        } catch (TimeoutException e) {
            if(dataBuilder == null) {
                viewRef.get().onRegistrationError("Failed get device IP");
            } else {
                dataBuilder.reserved = "0.0.0.0";
            }

            executor.shutdown();

        } finally {
            SdkLogger.logDebug(TAG, "calling registration");
            // Runs on the waiting thread in every case, after one of the branches above has set or
            // skipped reserved.
            doSendRegistrationRequest();
        }


    }

    /**
     * Sends the registration request and passes the task's result string unchanged to the view's
     * request success or failure callback.
     */
    private void doSendRegistrationRequest() {
        sendRegistrationRequest(new StatusCallback<String, String>() {
            @Override
            public void success(String s) {
                if(viewRef != null && viewRef.get() != null){
                    viewRef.get().onRegistrationRequestSuccess(s);
                }
            }

            @Override
            public void failure(String s) {
                if(viewRef != null && viewRef.get() != null){
                    viewRef.get().onRegistrationRequestFailure(s);
                }
            }
        });
    }

    /**
     * Sends registration request
     * @param callback receives the result of the registration request
     */
    private void sendRegistrationRequest(StatusCallback<String, String> callback) {
        SdkLogger.logDebug(TAG, "sendRegistrationRequest");
        // A task still RUNNING makes this return without calling the callback, so a repeated call
        // is dropped silently.
        if (registrationTask != null &&
                registrationTask.getStatus() == AsyncTask.Status.RUNNING) {
            return;
        }

        // With no connection the callback gets "9979" and no task is created.
        if (!ClientFactory.isConnected(NofService.getAppContext())) {
            callback.failure("9979");
            return;
        }

        MAPNofRegistrationRequest request = new MAPNofRegistrationRequest();
        try {
            NetspayService netspayService = NetspayService.getInstance();
            // The MAP public key id is set before dataBuilder fills the rest of the request from
            // the same service instance.
            request.setMapPubKeyId(netspayService.getMapPublicKey().getId());
            dataBuilder.prepareRegistration(netspayService, request);
            request.setMid(NofService.getMid());
            request.setAid(NofService.getPackageName());
            request.setMuid(NofService.getMuid());
            request.setUuid(NofService.getTroubleshootingId());
            request.setDeviceInfo(DeviceInfoUtils.getDeviceInfo());
        } catch (Exception e) {
            request = null;
        }

        SdkLogger.logDebug(TAG, "NOF Web Registration URL: " + NofService.getNofWebRegistrationUrl() + "/nofReg");

        // A new task is made for each call, replacing the previous reference; the endpoint is the
        // registration base URL plus "/nofReg".
        registrationTask = new NofRegistrationTask(okhttpHelper, callback);
        registrationTask.setURL(NofService.getNofWebRegistrationUrl() + "/nofReg");

        registrationTask.execute(request);
    }

    /**
     * Uses the same running-task and connection guards as sendRegistrationRequest, then builds the
     * PIN request from the stored registrationResponse and the values the view supplies.
     */
    private void sendRegistrationPinRequest(String pinBlockEncryptedKey, int pinLength, String clientRandomData, StatusCallback<String, String> callback) {

        if (pinTask != null &&
                pinTask.getStatus() == AsyncTask.Status.RUNNING) {
            return;
        }

        if (!ClientFactory.isConnected(NofService.getAppContext())) {
            callback.failure("9979");
            return;
        }

        MAPNofRegistrationPinRequest request = new MAPNofRegistrationPinRequest();
        try {
            NetspayService netspayService = NetspayService.getInstance();
            request.setMapPubKeyId(netspayService.getMapPublicKey().getId());
            // registrationResponse must already hold a decrypted registration reply; the key
            // session id read below comes from it too.
            request.setCustomerInfoId(registrationResponse.getCustomerInfoId());
            dataBuilder.prepareRegistrationPin(netspayService, request);
            request.setMid(NofService.getMid());
            request.setAid(NofService.getPackageName());
            request.setMuid(NofService.getMuid());
            request.setUuid(NofService.getTroubleshootingId());
            request.setDeviceInfo(DeviceInfoUtils.getDeviceInfo());
            request.setPinBlockData(pinBlockEncryptedKey);
            request.setClientRandom(clientRandomData);
            // The PIN length is sent as decimal text, for example 4 becomes "4".
            request.setActualPinLength("" + pinLength);
            request.setKeySessionId(registrationResponse.getKeySessionId());
        } catch (Exception e) {
            request = null;
        }

        SdkLogger.logDebug(TAG, "registrationPinRequest:\n" + gson.toJson(request));

        pinTask = new NofRegistrationPinTask(okhttpHelper, callback);
        // Same base URL as registration, with "/nofRegPin" appended.
        pinTask.setURL(NofService.getNofWebRegistrationUrl() + "/nofRegPin");

        SdkLogger.logDebug(TAG, "NOF Web Registration URL: " + NofService.getNofWebRegistrationUrl() + "/nofRegPin");
        pinTask.execute(request);


    }

    /**
     * Callers pass a response's debug string here, so the view receives the whole dump as the
     * error text.
     */
    private void onError(String errorCode) {

        if(viewRef != null && viewRef.get() != null) {
            LogUtils.logMessage("onError called: ", errorCode, TAG);

            viewRef.get().onRegistrationError(errorCode);
        } else {
            SdkLogger.logDebug(TAG, "View reference was null");
        }
    }

    /**
     * Returns the last known location of the first enabled provider that has one.
     *
     * @return that location, or null if none is available or the permission is missing.
     */
    private Location getLastKnownLocation() {

        // getContext is null when the fragment is not attached, and that alone returns null even
        // though the calls below use the app context.
        final Context context = getContext();
        if (context == null) {
            return null;
        }

        // Only fine location permission is checked; without it no provider is queried.
        if (ActivityCompat.checkSelfPermission(NofService.getAppContext(), Manifest.permission.ACCESS_FINE_LOCATION) !=
                PackageManager.PERMISSION_GRANTED) {
            return null;
        }

        final LocationManager mLocationManager = (LocationManager) NofService.getAppContext().getSystemService(Context.LOCATION_SERVICE);
        if (mLocationManager == null) {
            return null;
        }


        Location bestLocation = null;
        // Only enabled providers are listed, and the first one with a non-null fix wins in list
        // order, so no accuracy or age comparison is made.
        final List<String> providers = mLocationManager.getProviders(true);
        for (String provider : providers) {
            final Location l = mLocationManager.getLastKnownLocation(provider);
            if (l == null) {
                continue;
            }
            bestLocation = l;
            SdkLogger.logDebug(TAG, "getLastKnownLocation(" + provider + ") -  getLatitude:" + l.getLatitude() + ";getLongitude:" + l.getLongitude());
            break;
        }

        return bestLocation;
    }

    /**
     * Forwards the error code unchanged to the view's onProcessError, or only logs it when the
     * view is gone.
     */
    public void onReceiveProcessError(String errorCode) {
        SdkLogger.logDebug(TAG, "onReceiveProcessError ");
        SdkLogger.logDebug(TAG, "Error Code: " + errorCode);
        if(viewRef != null && viewRef.get() != null) {
            LogUtils.logMessage("Registration Error\nReturn Data: ", errorCode, TAG);
            viewRef.get().onProcessError(errorCode);
        } else {
            SdkLogger.logDebug(TAG, "View Reference is null!");
        }
    }

    /**
     * Callbacks this fragment calls through viewRef, each only while the view is still reachable;
     * doPinFlow starts PIN entry for the PIN-required path.
     */
    public interface RegistrationView {
        void onRegistrationCompleted(String returnData);
        void onProcessError(String errorCode);

        void onRegistrationResponseNotFound();

        void onRegistrationError(String error);
        void onRegistrationRequestSuccess(String data);
        void onRegistrationRequestFailure(String reason);
        void onRegistrationPinRequestSuccess(String data);
        void onRegistrationPinRequestFailure(String reason);

        void doPinFlow(String serverPubKeyProvisioning, String pinBlockEncryptedKey, String clientRandomData);
    }
}
