/*
 * Holds SDK-wide state for the mobile application protocol in a singleton that initialize creates
 * from a NetspayService. Application credentials and the map id are read through the static
 * NetspayService reference. The issuer data encryption key is generated once, persisted through
 * that service and turned into a 3DES key and check value kept in a static holder. The instance
 * also keeps card face listeners, which triggerCardFaceDownloadedCallback notifies, and can
 * register a temporary screen on/off/unlock receiver. Static accessors that read netspayService
 * work only after initialize has run.
 */
package com.zalnovex.netspay.api;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.zalnovex.nets.hcesdk.exception.ServiceNotInitializedException;
import com.quamera.nofsdk.core.DekHolder;
import com.quamera.nofsdk.core.CryptoUtils;
import com.quamera.nofsdk.core.SdkLogger;
import com.quamera.nofsdk.core.HexUtil;
import com.quamera.nofsdk.core.StringBuilderFactory;
import com.quamera.nofsdk.core.DeviceIdProvider;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

public class MAPService {

    private static final String LOGTAG = MAPService.class.getName();
    private static final String issuerID = "0001";
    // Version of this SDK
    public static final String APPVERSION = "1.00";
    // Version of the Mobile Application Protocol
    private static final String MAP_VERSION = "1.0";
    /**
     * Filled by the constructor from DeviceIdProvider, so it is null until initialize runs.
     */
    private static String deviceID;
    /**
     * Shared by all static accessors and set by the constructor, so it is null before initialize.
     */
    private static NetspayService netspayService;

    private Class tapAndPayReminderClass;
    private Context context;

    private DeviceIdProvider deviceService;
    private static MAPService mapService;

    /**
     * Reset by init() and replaced on each getIssuerDEKKCV call; getKcv reads from it.
     */
    private static DekHolder keyObject;
    /**
     * Non-null only while an unlock listener is active; setUpUnlockListener sets it and its timer
     * task clears it.
     */
    private UnlockScreenReceiver unlockScreenReceiver;
    /**
     * Created in init(); registering and triggering callbacks both need it, which initialize
     * guarantees.
     */
    private List<CardFaceDownloadedCallback> cardFaceDownloadedCallbacks;

    public static String getApplicationId() {
        // Reads from the NetspayService store; before initialize, netspayService is null and this
        // throws NullPointerException.
        return netspayService.get("KEY_APP_ID");
    }

    public static String getApplicationSecretKey() {
        return netspayService.get("KEY_APP_SECRET");
    }

    public static String getApplicationSessionId() {
        return netspayService.get("APPLICATION_SESSION_ID");
    }

    public static String getDeviceID() {
        return deviceID;
    }

    @Deprecated
    public static String getHppExponent() {
        // Always throws RuntimeException, so any caller of these deprecated key getters fails at
        // runtime.
        throw new RuntimeException("Deprecated");
    }

    @Deprecated
    public static String getHppModulus() {
        throw new RuntimeException("Deprecated");
    }

    @Deprecated
    public static String getHppPublicKeyId() {
        throw new RuntimeException("Deprecated");
    }

    /**
     * Returns a singleton instance of <code>MAPService</code>.
     *
     * @return The singleton instance that is currently active.
     * @throws ServiceNotInitializedException If the <code>MAPService</code> singleton
     *                                        manager has not been initialised.
     */
    public static MAPService getInstance() throws ServiceNotInitializedException {
        if (mapService == null) {
            throw new ServiceNotInitializedException("MAPService not initialized. Initialize it first");
        }
        return mapService;
    }

    public static String getIssuerDEK() {
        String issuerDEK = netspayService.get("KEY_ISSUER_DEK");
        // The first call generates the key and persists it through NetspayService; later calls
        // return the stored hex string.
        if (null == issuerDEK) {
            byte[] data = new byte[16];
            CryptoUtils.random.nextBytes(data);
            // Produces 16 random bytes adjusted to DES odd parity and hex-encoded into a
            // 32-character string.
            issuerDEK = HexUtil.bytesToHex(HexUtil.setOddParity(data));
            netspayService.store("KEY_ISSUER_DEK", issuerDEK);
        }
        return issuerDEK;
    }

    public static String getIssuerDEKKCV() {
        // A fresh holder is built on each call and then kept as keyObject. The KCV is always
        // recomputed from the stored DEK.
        DekHolder dop = new DekHolder();
        String issuerDEK = getIssuerDEK();
        byte[] key = HexUtil.cleanHexToBytes(issuerDEK);
        // If the stored value does not parse as hex, no key is built, and the method returns the
        // kcv field of a freshly constructed holder.
        if (key == null) {
            SdkLogger.logError("com.quamera.nofsdk.o.d0", "null key in set3DESSecretKey");
        }

        if (key != null) {
            try {
                DESedeKeySpec keySpec = null;
                if (key.length == 16) {
                    // expand a double-length key to triple length (K1 K2 K1)
                    byte[] fullkey = new byte[24];
                    System.arraycopy(key, 0, fullkey, 0, key.length);
                    System.arraycopy(key, 0, fullkey, 16, 8);
                    keySpec = new DESedeKeySpec(fullkey);
                } else {
                    keySpec = new DESedeKeySpec(key);
                }
                dop.key = SecretKeyFactory.getInstance("DESede").generateSecret(keySpec);

                // key check value: first 3 bytes of the key encrypting a zero block
                Cipher kcv_key = Cipher.getInstance("DESede/ECB/NoPadding");
                kcv_key.init(Cipher.ENCRYPT_MODE, dop.key);
                byte[] zeros = new byte[8];
                byte[] kcv = kcv_key.doFinal(zeros);
                dop.kcv = HexUtil.bytesToHex(kcv).substring(0, 6);
            }  catch (Exception e) {
                SdkLogger.logError("com.quamera.nofsdk.o.d0", StringBuilderFactory.newBuilder("Exception in set key : ").append(e.getMessage()).toString());
            }
        }
        // The holder is stored even when key setup failed, so getKcv then reports the same value
        // this call returned.
        keyObject = dop;
        return dop.kcv;
    }

    @Deprecated
    public static String getIssuerExponent() {
        throw new RuntimeException("Deprecated");
    }

    public static String getIssuerID() {
        return issuerID;
    }

    @Deprecated
    public static String getIssuerModulus() {
        throw new RuntimeException("Deprecated");
    }

    @Deprecated
    public static String getIssuerPublicKeyId() {
        throw new RuntimeException("Deprecated");
    }

    public static String getKcv() {
        // Returns the KCV from the latest getIssuerDEKKCV call; before that call, it reads the
        // holder created by init().
        return keyObject.kcv;
    }

    public static String getMapID() {
        // Taken from the id of the map public key that NetspayService holds.
        return netspayService.getMapPublicKey().getId();
    }

    public static String getMapVersion() {
        return MAP_VERSION;
    }

    public static MAPService getService() {
        return mapService;
    }

    public static MAPService initialize(NetspayService pNetspayService) {
        // Only the first call builds the instance; later calls ignore their argument and return
        // the existing one.
        if (mapService == null) {
            mapService = new MAPService(pNetspayService);
            // init() must follow construction because it creates the callback list and the key
            // holder.
            mapService.init();
        }

        return mapService;
    }

    private MAPService(NetspayService pNetspayService) {
        this.context = pNetspayService.getContext();
        deviceService = DeviceIdProvider.getInstance(context);
        deviceID = deviceService.getDeviceId();
        netspayService = pNetspayService;
    }

    public Context getContext() {
        return context;
    }

    public Class getTapAndPayReminderClass() {
        return this.tapAndPayReminderClass;
    }

    /**
     * Only replaces the context; unlike init(), it does not reset the key holder or the listener
     * list.
     */
    public void init(Context context) {
        this.setContext(context);
    }

    public void registerCardFaceDownloadedCallback(CardFaceDownloadedCallback callback) {
        // contains uses equals, so a listener registered twice is kept once.
        if (!cardFaceDownloadedCallbacks.contains(callback)) {
            cardFaceDownloadedCallbacks.add(callback);
        } else {
            SdkLogger.logDebug(LOGTAG, "already present. Not adding");
        }
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setUpUnlockListener(Class<?> activityClass) {
        // Acts only when no receiver is registered yet.
        if (unlockScreenReceiver == null) {
            unlockScreenReceiver = new UnlockScreenReceiver();
            unlockScreenReceiver.setActivityClass(activityClass);

            IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
            filter.addAction(Intent.ACTION_SCREEN_OFF);
            filter.addAction(Intent.ACTION_USER_PRESENT);
            getContext().registerReceiver(unlockScreenReceiver, filter);

            // The task runs on the Timer's background thread, so unregistering and clearing the
            // field happen off the calling thread.
            Timer timer = new Timer();
            TimerTask tt = new TimerTask() {
                @Override
                public final void run() {
                    getContext().unregisterReceiver(unlockScreenReceiver);
                    unlockScreenReceiver = null;
                }
            };

            // After getCdcvmUnlockEffectiveInterval seconds (default 60, i.e. 60000 ms), the
            // receiver is unregistered and cleared. A later call then registers a new one.
            timer.schedule(tt, HCEConfiguration.getCdcvmUnlockEffectiveInterval() * 1000L);
        }
    }

    public void triggerCardFaceDownloadedCallback(String index) {
        // Listeners are called in registration order, each with the same index.
        for (CardFaceDownloadedCallback cb : cardFaceDownloadedCallbacks) {
            cb.refreshDisplay(index);
        }
    }

    public void init() {
        // Replaces any previous holder and listener list, so earlier registrations are dropped.
        keyObject = new DekHolder();
        cardFaceDownloadedCallbacks = new ArrayList<CardFaceDownloadedCallback>();
    }
}
