/*
 * Holds the process-wide payment service instance and the static helpers around it. A caller runs
 * initialize. It checks the callback and reuses an instance that already has a stored application
 * session id. Otherwise it validates the host URL, credentials and key set and builds a new
 * instance. The constructor sets up the database, device id, payment SDK and secure crypto
 * provider, and writes config values into the NETSPAY_CONFIG preferences. initialize then runs the
 * network handshake, configuration init and MAPService setup. Other code reaches the instance
 * through getInstance, which throws until initialize has set SINGLETON, and reads or writes config
 * through get and store.
 */
package com.zalnovex.netspay.api;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import com.zalnovex.nets.hcesdk.callback.StatusCallback;
import com.zalnovex.nets.hcesdk.exception.DBNotInitialisedException;
import com.zalnovex.nets.hcesdk.exception.ServiceNotInitializedException;
import com.zalnovex.nets.hcesdk.model.PublicKeyComponent;
import com.zalnovex.nets.hcesdk.model.PublicKeySet;
import com.zalnovex.nets.hcesdk.orm.DB;
import com.zalnovex.nets.hcesdk.orm.dbUpdate.UpdateDB;
import com.zalnovex.netspay.exception.InitializeException;
import com.zalnovex.netspay.host.HostAdaptor;
import com.zalnovex.netspay.skb.SKBException;
import com.zalnovex.netspay.skb.SKBService;
import com.zalnovex.netspay.task.TaskManager;
import com.google.gson.Gson;
import com.quamera.nofsdk.core.AccountProvisionProcessor;
import com.quamera.nofsdk.core.CardManager;
import com.quamera.nofsdk.core.ContextHolder;
import com.quamera.nofsdk.core.CryptoBase;
import com.quamera.nofsdk.core.CryptoUtils;
import com.quamera.nofsdk.core.DefaultNotificationProcessor;
import com.quamera.nofsdk.core.DeviceIdProvider;
import com.quamera.nofsdk.core.LifecycleUpdateProcessor;
import com.quamera.nofsdk.core.NetsSdk;
import com.quamera.nofsdk.core.PaddingUtil;
import com.quamera.nofsdk.core.PreferenceReader;
import com.quamera.nofsdk.core.ReplenishKeyResultProcessor;
import com.quamera.nofsdk.core.SdkLogger;
import com.quamera.nofsdk.core.SecurityManager;
import com.quamera.nofsdk.core.SigningCertificateHash;
import com.quamera.nofsdk.core.StringUtils;
import com.quamera.nofsdk.core.TransUploadTask;
import com.whitecryption.skb.provider.SkbExportedKeySpec;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.spec.InvalidKeySpecException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;

public class NetspayService {

    public static final int MAX_SDK_COUNTER = 1;

    /**
     * Preference key for the salted SHA-256 digest of the installed package file, written near the
     * end of construction.
     */
    public static final String KEY_APK_HASH = "KEY_APK_HASH";

    /**
     * Name of the preferences file that get and store share.
     */
    public static final String KEY_NETSPAY_CONFIG = "NETSPAY_CONFIG";

    /**
     * Preference key under which the constructor writes the public key set as Gson JSON.
     */
    public static final String KEY_PUB_KEY_SET = "KEY_PUB_KEY_SET";
    public static final String LOGTAG = NetspayService.class.getName();
    private static final String SDK_BUILD = "SDK_BUILD:v1.0.6_RELEASE";
    /**
     * Raw resource id of the CA certificate given to initialize, saved once a new instance has
     * been built.
     */
    private static int caResource;
    /**
     * Assigned by initialize, which clears it when the existing instance has no session id;
     * getInstance throws while it is null.
     */
    public static NetspayService SINGLETON = null;
    public Context context;
    private NetsSdk hceApiService;
    private CardManager cardService;
    private String packageCodePath;
    private CryptoBase secureServiceProvider;
    private PublicKeySet publicKeySet;
    private AlarmReceiver alarmReceiver = null;
    /**
     * Records that setupAlarm has scheduled the alarm once, so later calls only reschedule when
     * the interval changes.
     */
    private boolean alarmSetUp = false;
    private DeviceIdProvider deviceService;
    /**
     * Created in the constructor and filled by addCardFaceDownloadedCallback; the two trigger
     * methods walk it in insertion order.
     */
    private List<CardFaceDownloadedCallback> cardFaceDownloadedCallbackList;

    /**
     * Converts bytes to uppercase hex, two digits per byte, so {0x0A, (byte) 0xF3} becomes 0AF3;
     * the 32 is only the buffer's starting capacity.
     */
    public static String byteToHexStr(byte[] bytes) {
        StringBuffer stringBuffer = new StringBuffer(32);
        for (int i = 0; i < bytes.length; i++) {
            int tempInt = bytes[i];
            // Java bytes are signed, so adding 256 maps -13 back to 243 (F3) before formatting.
            if (tempInt < 0) {
                tempInt += 256;
            }
            String tempStr = Integer.toHexString(tempInt);
            // Integer.toHexString drops leading zeros, so values below 16 get a 0 prefix to keep
            // two digits per byte.
            if (tempInt < 16) {
                stringBuffer.append("0");
            }
            stringBuffer.append(tempStr);
        }
        return stringBuffer.toString().toUpperCase(Locale.US);
    }

    /**
     * Asks the whiteCryption JCA provider for the key's exported spec and returns its encoded
     * bytes; getInstance throws NoSuchProviderException if that provider is not registered.
     */
    private static byte[] export(final String algorithm, final SecretKey key)
            throws NoSuchAlgorithmException, NoSuchProviderException,
            InvalidKeySpecException {

        final SecretKeyFactory fac = SecretKeyFactory.getInstance(algorithm, "whiteCryption");
        SdkLogger.logDebug(LOGTAG, "SecretKeyFactor with " + algorithm + ", whiteCryption");
        final SkbExportedKeySpec keyspec = (SkbExportedKeySpec) fac.getKeySpec(key,
                SkbExportedKeySpec.class);
        return keyspec.getEncoded();
    }

    /**
     * Returns null for null input or input that is empty once spaces are removed; otherwise 0a ff
     * becomes 0AFF and is decoded by hexStrToByte.
     */
    public static byte[] getBytesFromHexStr(String str) {
        if (str == null)
            return null;

        str = str.replaceAll(" ", "");
        str = str.toUpperCase(Locale.US);

        if (str.length() == 0)
            return null;

        return hexStrToByte(str);
    }

    public static int getCAResource() {
        return caResource;
    }

    public static NetspayService getInstance() throws ServiceNotInitializedException {
        if (SINGLETON == null) {
            throw new ServiceNotInitializedException();
        }
        return SINGLETON;
    }

    /**
     * Decodes two characters at a time; an odd length gets a leading 0, so ABC becomes 0ABC and
     * decodes to {0x0A, 0xBC}. Non-hex characters make Integer.parseInt throw
     * NumberFormatException.
     */
    public static byte[] hexStrToByte(String str) {
        if ((str.length() % 2) > 0) {
            str = StringUtils.combine("0", str);
        }

        int byteLen = str.length() / 2;
        byte[] retStr = new byte[byteLen];
        for (int i = 0; i < byteLen; i++) {
            int tempInt = Integer.parseInt(str.substring(i * 2, (i * 2) + 2), 16);
            if (tempInt < 0) {
                tempInt = tempInt * -1;
            }
            // byteValue keeps the low eight bits, so 0xBC (188) is stored as -68.
            retStr[i] = Integer.valueOf(tempInt).byteValue();
        }
        return retStr;
    }

    /**
     * Rebuilds a SecretKey from bytes in the provider's exported format through the whiteCryption
     * key factory, the counterpart of export.
     */
    private static SecretKey importKeyBytes(String algorithm,
                                            final byte[] keybytes) throws NoSuchAlgorithmException,
            NoSuchProviderException, InvalidKeySpecException {
        SdkLogger.logDebug(LOGTAG, algorithm);
        final SecretKeyFactory fac = SecretKeyFactory.getInstance(algorithm, "whiteCryption");
        SdkLogger.logDebug(LOGTAG, "SecretKeyFactor with " + algorithm + ", whiteCryption");

        return fac.generateSecret(new SkbExportedKeySpec(algorithm, keybytes));
    }

    /**
     * Saves the issuer public key read from MAPService into the SDK, creates the processors and
     * upload task, starts a housekeeping pass whose completion is ignored, and sets
     * ENCRYPT_INTERVAL to 60 in HCESDK_CONFIG. It dereferences NetsSdk.instance throughout, so it
     * relies on NetsSdk having been initialised, as the constructor does.
     */
    public static void initialiseHCE() {

        String mapPublicKeyId = MAPService.getIssuerID();
        String mapPublicKeyModulus = MAPService.getIssuerModulus();
        String mapPublicKeyExponent = MAPService.getIssuerExponent();

        NetsSdk.instance.saveIssuerPublicKey(mapPublicKeyId, mapPublicKeyModulus, mapPublicKeyExponent);

        // Only the lifecycle update processor is stored on the SDK here; the other three objects
        // are built and their references are not kept in this method.
        new AccountProvisionProcessor();
        NetsSdk.instance.lifecycleUpdateProcessor = new LifecycleUpdateProcessor();
        new DefaultNotificationProcessor();
        new ReplenishKeyResultProcessor();
        new TransUploadTask();

        NetsSdk.instance.housekeep(new NetsSdk.HousekeepCallback() {
            @Override
            public void onComplete() {
                // No action needed.
            }
        });

        // Alter the config
        ContextHolder contextHolder = NetsSdk.instance.keyStore;
        // Without a key store context there is nowhere to write the config, so only an error is
        // logged.
        if (contextHolder != null) {
            PreferenceReader.getEditor(contextHolder.context, "HCESDK_CONFIG")
                    .putInt("ENCRYPT_INTERVAL", 60).commit();
        } else {
            Log.e(LOGTAG, "null config service");
        }
    }

    /**
     * Synchronized so that concurrent callers go through the reuse check and construction one at a
     * time. A null callback is rejected before anything else, and a reused instance reports 00 to
     * the callback and returns at once.
     */
    public static synchronized NetspayService initialize(
            Context context,
            String hostUrl,
            String appId,
            String appSecret,
            PublicKeySet publicKeySet,
            AlarmReceiver alarmReceiver,
            StatusCallback<String, String> callback,
            int certResource) throws InitializeException {
        SdkLogger.logDebug(LOGTAG, "initializing NetspayService");

        // callback is mandatory.
        if (callback == null) {
            throw new InitializeException("callback is mandatory");
        }

        if (SINGLETON != null) {
            SdkLogger.logDebug(LOGTAG, "SINGLETON....");
            String applicationSessionId = SINGLETON.getApplicationSessionId();
            if (applicationSessionId != null && !applicationSessionId.isEmpty()) {
                callback.success("00");
                return SINGLETON;
            } else {
                SdkLogger.logDebug(LOGTAG, "set SINGLETON null");
                SINGLETON = null;
            }
        }

        // For https the certificate resource must parse as X.509, and any failure there, including
        // a missing resource, becomes an InitializeException. Because https also starts with http,
        // both prefixes pass the second test. A null hostUrl throws NullPointerException here,
        // before the checks below.
        if (hostUrl.startsWith("https")) {
            try {

                CertificateFactory cf = CertificateFactory.getInstance("X.509");

                InputStream caInput = context.getResources().openRawResource(certResource);

                Certificate cert;
                try {
                    cert = cf.generateCertificate(caInput);
                } finally {
                    // Closed in finally so the resource stream is released even when parsing
                    // throws.
                    caInput.close();
                }

                if (cert == null) {
                    throw new InitializeException("unable to get cert");
                }

            } catch (Exception e) {
                throw new InitializeException(e.getMessage());
            }
        } else if (!hostUrl.startsWith("http")) {
            throw new InitializeException("prefix must be http or https");
        }

        if (hostUrl.isEmpty()) {
            throw new InitializeException("hostUrl invalid");
        }

        if (appId == null || appId.isEmpty() || appSecret == null || appSecret.isEmpty()) {
            throw new InitializeException("App Id or App Secret invalid");
        }

        if (publicKeySet == null) {
            throw new InitializeException("PublicKeySet required");
        }

        NetspayService tempInstance;
        try {
            // At this point SINGLETON is always null, because a reusable instance has already
            // returned. It is published before networkInitialization, HCEConfiguration.init and
            // MAPService.initialize run, so it stays set even if one of them throws.
            tempInstance = new NetspayService(context, hostUrl, appId, appSecret, publicKeySet, alarmReceiver);
            SINGLETON = tempInstance;
            caResource = certResource;
            SINGLETON.networkInitialization(context, callback);
            HCEConfiguration.init(context);
            MAPService.initialize(SINGLETON);

        } catch (SKBException e) {
            // An SKBException is reported through the callback rather than thrown; the method then
            // returns SINGLETON, which is still null when the constructor itself failed.
            callback.failure("SDK_ERROR");
            return SINGLETON;
        } catch (Exception e) {
            // Any other failure is rethrown as InitializeException carrying only the original
            // message.
            throw new InitializeException(e.getMessage());
        }

        return SINGLETON;
    }


    /**
     * DB.initialise runs first. The device id is fetched before SKBService.initialize, which takes
     * it, and SecurityManager.init runs only once that provider exists. Host URL, app id and app
     * secret are kept only in the NETSPAY_CONFIG preferences through store, not in fields.
     */
    private NetspayService(Context context, String hostUrl, String appId, String appSecret, PublicKeySet publicKeySet, AlarmReceiver alarmReceiver) throws DBNotInitialisedException, SKBException, SQLException {
        SdkLogger.logDebug(LOGTAG, SDK_BUILD);
        DB.initialise(context);
        this.context = context;

        String applicationSigningCertificateSha256 = null;
        try {
            applicationSigningCertificateSha256 = SigningCertificateHash.getSigningCertificateSha256(context);
        } catch (PackageManager.NameNotFoundException e) {
            //not able to compute the signature hash
        }
        // Stored even when the hash could not be computed, in which case the value is null.
        store("KEY_APP_SIGNATURE_HASH", applicationSigningCertificateSha256);


        deviceService = DeviceIdProvider.getInstance(context);
        // The issuer set is copied into a new ArrayList before being handed to NetsSdk.
        hceApiService = NetsSdk.initialize(context, new ArrayList<String>(publicKeySet.getIssuers()), new DefaultNotificationProcessor());
        secureServiceProvider = SKBService.initialize(context, deviceService.getDeviceId());
        packageCodePath = context.getPackageCodePath();


        SecurityManager.init(secureServiceProvider);

        store("KEY_HOST_URL", hostUrl);
        store("KEY_APP_ID", appId);
        store("KEY_APP_SECRET", appSecret);
        this.publicKeySet = publicKeySet;
        this.alarmReceiver = alarmReceiver;

        Gson gson = new Gson();
        String pubKeyString = gson.toJson(publicKeySet);
        SdkLogger.logDebug(LOGTAG, "Storing pub key set as json " + pubKeyString);
        store(KEY_PUB_KEY_SET, pubKeyString);


        // add Map public key
        CryptoUtils.addPublicKey(publicKeySet.getMapPubKey().getId(), publicKeySet.getMapPubKey().getModulus(), publicKeySet.getMapPubKey().getExponent());

        cardService = hceApiService.getRepository();
        HostAdaptor.setHostURL(hostUrl);
        SdkLogger.logDebug(LOGTAG, "Initialising url : " + HostAdaptor.getHostURL());
        cardFaceDownloadedCallbackList = new ArrayList<>();

        // Hashes the installed package file with SHA-256 and salts the digest with 16 random
        // bytes. Any failure is only logged, so construction continues and KEY_APK_HASH keeps
        // whatever it held before.
        try {
            FileInputStream fis = new FileInputStream(new File(packageCodePath));
            String digest = secureServiceProvider.messageDigestFileInputStream("SHA-256", fis);
            store(KEY_APK_HASH, secureServiceProvider.saltDigest("SHA-256", digest, secureServiceProvider.getRandom(16)));
        } catch (Exception e) {
            SdkLogger.logErrorWithCause(LOGTAG, "Error preparing APK HASH", e);
        }
        // Runs last and receives this instance, after the fields and stored values above are in
        // place.
        UpdateDB.updateDB(this);

    }

    /**
     * Duplicates are skipped through List.contains, which compares with equals.
     */
    public void addCardFaceDownloadedCallback(CardFaceDownloadedCallback cardFaceDownloadedCallback) {
        if (!this.cardFaceDownloadedCallbackList.contains(cardFaceDownloadedCallback)) {
            this.cardFaceDownloadedCallbackList.add(cardFaceDownloadedCallback);
        }
    }

    /**
     * Nothing is deleted when messageToken is null or empty, and database errors are swallowed, so
     * callers get no signal of failure.
     */
    public void deleteAllTransactionData(String cardId, String messageToken) {
        if (messageToken != null && !messageToken.isEmpty()) {
            try {
                DB.getInstance().deleteAllTransactions(cardId, messageToken);
            } catch (DBNotInitialisedException | SQLException e) {
                //silent
            }
        }
    }

    /**
     * Reads from the same NETSPAY_CONFIG preferences that store writes.
     */
    public String get(String key) {
        return PreferenceReader.getString(this.context, KEY_NETSPAY_CONFIG, key);
    }

    /**
     * initialize treats a non-empty value here as the sign that the existing instance can be
     * reused.
     */
    public String getApplicationSessionId() {
        return get("APPLICATION_SESSION_ID");

    }

    /**
     * Pads the stored value to a 16-byte block, decrypts it with the provider in CTR mode using a
     * new 16-byte IV array, and trims the result; any exception yields null.
     */
    public String getAxwayAPIID() {
        try {
            return this.secureServiceProvider.decryptStringWithWBKWithPadding(PaddingUtil.padToBlock16(get("AXWAY_API_ID")), new byte[16], "CTR", "NoPadding").trim();
        } catch (Exception e) {
            return null;
        }

    }

    /**
     * Same decryption path as getAxwayAPIID, applied to the AXWAY_SECRET entry.
     */
    public String getAxwayAPISecret() {
        try {
            return this.secureServiceProvider.decryptStringWithWBKWithPadding(PaddingUtil.padToBlock16(get("AXWAY_SECRET")), new byte[16], "CTR", "NoPadding").trim();
        } catch (Exception e) {
            return null;
        }
    }

    public CardManager getCardService() {
        return cardService;
    }

    public Context getContext() {
        return this.context;
    }

    public NetsSdk getHceApiService() {
        return hceApiService;
    }

    /**
     * Returns a fresh list each call, so changing it does not alter the key set's issuers.
     */
    public ArrayList<String> getListOfIssuerIDs() {
        return new ArrayList<String>(publicKeySet.getIssuers());
    }

    public PublicKeyComponent getMapPublicKey() {
        return publicKeySet.getMapPubKey();
    }

    public String getPackageCodePath() {
        return packageCodePath;
    }

    /**
     * Falls back to 10000 when no limit is stored or the stored one is empty.
     */
    public String getQRCVMLimit() {
        String limit = get("QR_CVM_LIMIT");
        return (limit == null || limit.isEmpty()) ? "10000" : limit;
    }

    public byte[] getRandomBytes(final int numBytes) {
        return this.secureServiceProvider.getRandom(numBytes);
    }

    public CryptoBase getSecureServiceProvider() {
        return secureServiceProvider;
    }

    public String getUid() {
        return get("KEY_UID");
    }

    /**
     * True only when needUpdate is exactly t and needUpdate_AppID equals the current KEY_APP_ID,
     * so a flag recorded for another app id is ignored.
     */
    public boolean isNeedUpdate() {
        String needUpdate = get("needUpdate");
        String needUpdateAppId = get("needUpdate_AppID");
        return null != needUpdate && needUpdate.equals("t") && null != needUpdateAppId && needUpdateAppId.equals(get("KEY_APP_ID"));
    }

    /**
     * Delegates to TaskManager.doDH with the caller's callback; initialize calls this right after
     * publishing SINGLETON.
     */
    public void networkInitialization(Context context, StatusCallback<String, String> statuscallback) {
        SdkLogger.logDebug(LOGTAG, "Going to get task manager");
        TaskManager taskManager = TaskManager.getInstance();
        taskManager.doDH(context, statuscallback);
    }

    public void setAlarmReceiver(AlarmReceiver alarmReceiver) {
        this.alarmReceiver = alarmReceiver;
    }

    public void setAppLoginCheckInterval(long millis) {
        // Multiplies by 60 and 1000, so an argument of 5 is passed on as 300000.
        HCEConfiguration.setApplicationLoginHouseKeepingInterval(millis * 60 * (long) 1000);
    }

    public void setCardService(CardManager cardService) {
        this.cardService = cardService;
    }

    public void setHceApiService(final NetsSdk hceApiService) {
        this.hceApiService = hceApiService;
    }

    /**
     * Does nothing for a non-positive interval, and throws when no receiver was given. The first
     * call schedules the alarm. Later calls reschedule only when the derived housekeeping interval
     * differs from the receiver's current one.
     */
    public synchronized void setupAlarm(int interval) {
        if (interval > 0) {
            if (alarmReceiver == null) {
                SdkLogger.logError(LOGTAG, "alarm receiver not set");
                throw new RuntimeException("Alarm receiver not set!!!");
            }

            if (!alarmSetUp) {
                alarmReceiver.setupAlarm(context, HCEConfiguration.getHousekeepingInterval(interval));
                alarmSetUp = true;
            } else if (alarmReceiver.getCurrentInterval() != HCEConfiguration.getHousekeepingInterval(interval)) {
                alarmReceiver.setupAlarm(context, HCEConfiguration.getHousekeepingInterval(interval));
            }
        }
    }

    public void store(String key, String value) {
        // Each call writes one key and commits it at once.
        PreferenceReader.getEditor(this.context, KEY_NETSPAY_CONFIG).putString(key, value).commit();
    }

    /**
     * Calls refreshDisplay on each registered callback in insertion order; nothing happens when
     * none are registered.
     */
    public void triggerCardFaceDownloadedCallback(String onloadMessage) {
        if ((this.cardFaceDownloadedCallbackList != null) && !this.cardFaceDownloadedCallbackList.isEmpty()) {
            for (CardFaceDownloadedCallback cardFaceDownloadedCallback : this.cardFaceDownloadedCallbackList) {
                cardFaceDownloadedCallback.refreshDisplay(onloadMessage);
            }
        }
    }

    /**
     * Error counterpart of the method above: passes the code and message to each callback's
     * cardfaceError.
     */
    public void triggerCardFaceDownloadedCallbackError(String errorCode, String errorMessage) {
        if ((this.cardFaceDownloadedCallbackList != null) && !this.cardFaceDownloadedCallbackList.isEmpty()) {
            for (CardFaceDownloadedCallback cardFaceDownloadedCallback : this.cardFaceDownloadedCallbackList) {
                cardFaceDownloadedCallback.cardfaceError(errorCode, errorMessage);
            }
        }
    }
}
