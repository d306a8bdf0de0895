/*
 * Holds the SDK's process-wide state in static fields and runs its startup. initialize builds the
 * service URLs and stores the keys, CA resource and caller callback. It then either calls
 * initNofService at once or, while the vkeyInitialized flag is false, hands a deferred check to
 * SyncLauncher. initNofService refuses re-entry and any recorded error, and doInitialization
 * converts the key set before starting NetspayService and MAPService. The initialized flag turns
 * true only when the wrapped HCE status callback reports success, and that wrapper then forwards
 * the result to the caller. The same static fields also hold the current request instances, threat
 * details and identifiers behind plain getters and setters.
 */
package com.quamera.nofsdk.request;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.drawable.Drawable;

import com.zalnovex.netspay.api.AlarmReceiver;
import com.zalnovex.netspay.api.MAPService;
import com.zalnovex.netspay.api.NetspayService;
import com.zalnovex.netspay.exception.InitializeException;
import com.quamera.nofsdk.ResourceIds;
import com.quamera.nofsdk.core.BuilderUtil;
import com.quamera.nofsdk.core.SdkLogger;
import com.quamera.nofsdk.core.StringUtils;
import com.quamera.nofsdk.core.SyncLauncher;
import com.quamera.nofsdk.exception.ServiceAlreadyInitializedException;
import com.quamera.nofsdk.model.PublicKeyComponent;
import com.quamera.nofsdk.model.PublicKeySet;
import com.quamera.nofsdk.receiver.NofAlarmReceiver;
import com.caldefen.android.secure.keyboard.VKeySecureKeypad;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NofService {

    /**
     * Set by initialize, by the private constructor run in doInitialization, and by
     * doDummyInitialization.
     */
    public static Context appContext;
    /**
     * Set to true by the HCE status callback's success or by doDummyInitialization, and reset to
     * false on that callback's failure; doInitialization throws while it is true.
     */
    public static AtomicBoolean initialized = new AtomicBoolean(false);
    public static AtomicBoolean vkeyInitialized = new AtomicBoolean(false);
    /**
     * Incremented once each time the SyncLauncher task from initialize runs; it is a plain int,
     * not atomic.
     */
    public static int vkeyInitAttempts = 0;
    public static String mid = "";
    public static String muid = "";
    public static String appId = "";
    public static String packageName = "";
    /**
     * A 32-character hex UUID without hyphens, regenerated on each doInitialization and used as
     * the base of getTroubleshootingId.
     */
    public static String uuid = "";

    public static String gatewayKey = "";
    public static PublicKeySet publicKeySet = null;

    /**
     * Connection, read and write timeouts in milliseconds, 30,000 each, which is 30 seconds.
     */
    public static final int TIMEOUT_CONNECT = 30 * 1000;
    public static final int TIMEOUT_READ = 30 * 1000;
    public static final int TIMEOUT_WRITE = 30 * 1000;

    /**
     * Only the first element counts, read through getErrorDetectedString; any non-empty list stops
     * initNofService and becomes the reported failure code.
     */
    public static List errorDetected = new ArrayList<>();
    public static String troubleshootingId = "";
    public static String[] threatClassNameInfo = null;
    public static String threatClass = "";
    public static String threatName = "";
    public static String threatInfo = "";

    /**
     * Current request objects, shared between calls through the static getters and setters further
     * down.
     */
    public  static Registration registrationInstance = null;

    public static CFABase cfaInstance = null;

    public static CheckFundAvailability checkFundAvailabilityInstance = null;
    public  static Debit debitInstance = null;

    /**
     * Re-entry guard for initNofService, set before doInitialization and cleared in its finally
     * block, by both outcomes of the HCE status callback and when NetspayService.initialize
     * returns null.
     */
    public static AtomicBoolean initializingNofService = new AtomicBoolean(false);
    /**
     * Set only when NetspayService.initialize returns null; nothing in this class resets it.
     */
    public static AtomicBoolean initFailed = new AtomicBoolean(false);

    public static int caResource = 0;
    /**
     * mapTxnUrl and axwayUrl are built in initialize, while keyId and secretKey change only
     * through their setters.
     */
    public static String mapTxnUrl ="", axwayUrl = "", keyId = "", secretKey = "";
    public static String nofWebRegistrationUrl = "";

    /**
     * Kept equal to SdkLogger.enabled, since setSdkDebuggable sets both together.
     */
    public static Boolean logging = false;

    public static int navigationIcon =0;
    public static Drawable navigationBgColor = null ;

    static {
        // Secure keypad layouts and attributes come from this SDK's resources
        VKeySecureKeypad.VKSecureKeyboardLayout = ResourceIds.xml.vk_input1;
        VKeySecureKeypad.VKSecureEditTextAttrs = ResourceIds.styleable.VKSecureEditText;
        VKeySecureKeypad.VKSecureEditTextInDialogIdx = ResourceIds.styleable.VKSecureEditText_inDialog;
        VKeySecureKeypad.VKSecureEditTextRandomizedIdx = ResourceIds.styleable.VKSecureEditText_randomized;
        VKeySecureKeypad.qwertyLayout = ResourceIds.xml.vk_keyboard_qwerty;
        VKeySecureKeypad.qwertyCapsLayout = ResourceIds.xml.vk_keyboard_qwerty_caps;
        VKeySecureKeypad.numbersSymbolsLayout = ResourceIds.xml.vk_keyboard_numbers_symbols;
        VKeySecureKeypad.numbersSymbolsLayout2 = ResourceIds.xml.vk_keyboard_numbers_symbols2;
        VKeySecureKeypad.numbersLayout = ResourceIds.xml.vk_keyboard_numbers;
        VKeySecureKeypad.numbersLayoutHorizontal = ResourceIds.xml.vk_keyboard_numbers_symbol_horizontal;
    }

    /**
     * Its only effect is storing the context in the static appContext; doInitialization discards
     * the instance.
     */
    private NofService(Context ctx) {
        appContext = ctx;
    }

    public static void setKeyId(String keyId) {
        NofService.keyId = keyId;
    }

    public static void setSecretKey(String secretKey) {
        NofService.secretKey = secretKey;
    }

    /**
     * Returns the first element's toString, or an empty string when the list is null or empty, so
     * a list holding "E1" and "E2" yields "E1".
     */
    public static String getErrorDetectedString() {
        String errorDetectedString = "";
        if(errorDetected != null && errorDetected.size() > 0) {
            errorDetectedString = errorDetected.get(0).toString();
        }
        return errorDetectedString;
    }

    /**
     * Clears the configurations, data and preferences.
     */
    public static void clearData(Context context) {
        // Deletes the local database and wipes three preference files; commit writes
        // synchronously, so the data is gone once this returns.
        context.deleteDatabase("hce.db");
        context.getSharedPreferences("CONFIG_SKB_SERVICE", Context.MODE_PRIVATE).edit().clear().commit();
        context.getSharedPreferences("NETSPAY_CONFIG", Context.MODE_PRIVATE).edit().clear().commit();
        context.getSharedPreferences("PREF_DEVICE_DATA", Context.MODE_PRIVATE).edit().clear().commit();
    }

    /**
     * initialize must have stored initCallback first; before that the field is null and this call
     * throws NullPointerException.
     */
    public static void initFailure(String error){
        initCallback.failure(error);
    }
    public static void initialize(Context context, String mapUrl, String axwayUrl, String appId, String gatewayKey, PublicKeySet mapPublicKeySet,
                                     int resCaFile, StatusCallback<String, String> callback) throws ServiceAlreadyInitializedException {

        // Each base URL gets its fixed path through StringUtils.combine, while the web
        // registration URL is built from mapUrl and "/nof" through BuilderUtil.
        NofService.mapTxnUrl = StringUtils.combine(mapUrl,"/mapserver/txn");
        NofService.axwayUrl = StringUtils.combine(axwayUrl,"/paymentservices/nof/v1");
        NofService.nofWebRegistrationUrl = mapUrl;
        NofService.nofWebRegistrationUrl = BuilderUtil.joinAppend(new StringBuilder(), NofService.nofWebRegistrationUrl, "/nof");
        SdkLogger.logDebug(NofService.class.getName(), "MAP txn URL: "+NofService.mapTxnUrl);
        SdkLogger.logDebug(NofService.class.getName(), "MAP Web Registration base URL: "+NofService.nofWebRegistrationUrl);
        SdkLogger.logDebug(NofService.class.getName(), "API Gateway URL: "+NofService.axwayUrl);

        // Every setting goes into a static field before the branch below, because initNofService
        // reads them from those fields, not from parameters.
        NofService.appId = appId;
        NofService.appContext = context;
        NofService.gatewayKey = gatewayKey;
        NofService.publicKeySet = mapPublicKeySet;
        NofService.caResource = resCaFile;
        NofService.initCallback = callback;

        // When the flag is still false, the decision moves into the task given to SyncLauncher.
        // That task starts initialization only if the flag is then set and no error is recorded,
        // and otherwise sends the first error string to the caller's callback.
        if(!isVkeyInitialized()) {
            SdkLogger.logDebug(NofService.class.getName(), "VGuardService.initialize()");
            SyncLauncher eventLauncher = new SyncLauncher();
            eventLauncher.startAsync(context, () -> {
                vkeyInitAttempts++;
                SdkLogger.logDebug(NofService.class.getName(), "vguard initialize success scan_completed");
                try {
                    if (isVkeyInitialized() && getErrorDetectedString().isEmpty()) {
                        SdkLogger.logDebug(NofService.class.getName(), "=== START INIT NOFSERVICE (1.9.2) === ");
                        initNofService();
                    } else {
                        SdkLogger.logDebug(NofService.class.getName(), "nofservice initialize error code = " + getErrorDetectedString());
                        callback.failure(getErrorDetectedString());
                    }
                }catch (ServiceAlreadyInitializedException e) {
                    e.printStackTrace();
                }
            });
        }else{
            SdkLogger.logDebug(NofService.class.getName(), "initNofService()");
            // On this path a ServiceAlreadyInitializedException propagates out of initialize to
            // its caller.
            initNofService();
        }

    }

    /**
     * Stored by initialize and read by initNofService, initFailure and getHceStatusCallback's
     * wrapper.
     */
    public static StatusCallback<String, String> initCallback = null;
    public static void initNofService() throws ServiceAlreadyInitializedException {
        // A call made while another initialization is running reports "9000" instead of starting a
        // second one.
        if (initializingNofService.get()) {
            NofService.initCallback.failure("9000");
        } else if((getErrorDetectedString() == null) || "".equalsIgnoreCase(getErrorDetectedString())) {
            initializingNofService.set(true);
            try {
                doInitialization(NofService.appContext, NofService.mapTxnUrl, NofService.appId, NofService.gatewayKey, NofService.publicKeySet, NofService.initCallback);
            } finally {
                initializingNofService.set(false);
            }
        } else {
            NofService.initCallback.failure(NofService.getErrorDetectedString());
        }
    }

    private static void doDummyInitialization(Context context, String apiUrl, String appId, String gatewayKey,
                                              PublicKeySet mapPublicKeySet, StatusCallback<String, String> callback) throws ServiceAlreadyInitializedException {
        if (initialized.get()) {
            throw new ServiceAlreadyInitializedException();
        }
        initialized.set(true);

        NofService.appId = appId;
        uuid = retrieveUuid();
        appContext = context;
        packageName = context.getPackageName();

        initializingNofService.set(false);
        callback.success("Ita worka mario!");
    }

    private static void doInitialization(Context context, String apiUrl, String appId, String gatewayKey,
                                              PublicKeySet mapPublicKeySet, StatusCallback<String, String> callback) throws ServiceAlreadyInitializedException {
        // Unlike doDummyInitialization, this never sets initialized itself; that happens later in
        // the HCE status callback.
        if (initialized.get()) {
            throw new ServiceAlreadyInitializedException();
        }

        try{
            new NofService(context);
            NofService.appId = appId;
            uuid = retrieveUuid();
            packageName = context.getPackageName();

            com.zalnovex.nets.hcesdk.model.PublicKeySet sdkPublicKeySet;
            com.zalnovex.nets.hcesdk.model.PublicKeyComponent idPublicKey;
            // The MAP key becomes the identity key of the HCE key set, and each issuer from
            // getIssuers then adds its own HPP key. A set with two issuers therefore yields one
            // identity key plus two issuer keys. A null set or component throws
            // NullPointerException, which the InitializeException handler does not catch.
            PublicKeyComponent mapComponent = mapPublicKeySet.getMapPubKey();
            Set<String> hebs = mapPublicKeySet.getIssuers();

            // Convert the SDK key set into the HCE SDK's model
            idPublicKey = new com.zalnovex.nets.hcesdk.model.PublicKeyComponent(mapComponent.getId(), mapComponent.getExponent(), mapComponent.getModulus());
            sdkPublicKeySet = new com.zalnovex.nets.hcesdk.model.PublicKeySet(idPublicKey);

            for (String issuerId:hebs) {
                PublicKeyComponent hebComponent = mapPublicKeySet.getHppPublicKeyForIssuer(issuerId);
                sdkPublicKeySet.addHppPublicKey(issuerId, new com.zalnovex.nets.hcesdk.model.PublicKeyComponent(hebComponent.getId(), hebComponent.getExponent(), hebComponent.getModulus()));
            }

            // The wrapped callback is passed in place of the caller's, so both flags are updated
            // before the caller hears the result.
            NetspayService netspayService = NetspayService.initialize(context, apiUrl, appId, gatewayKey, sdkPublicKeySet,
                    getAlarmReceiver(), getHceStatusCallback(callback), getCaResource());
            // A null service ends the attempt without calling the caller's callback; only
            // initFailed and the debug log record it.
            if(netspayService == null) {
                initializingNofService.set(false);
                initFailed.set(true);
                SdkLogger.logDebug(NofService.class.getName(), "Failed to initialize: netspayService null");
                return;
            }

            // MAPService is started only after a non-null NetspayService has been obtained.
            MAPService.initialize(netspayService);

        } catch (InitializeException e) {
            SdkLogger.logDebug(NofService.class.getName(), "Failed to initialize: " + e.getMessage());
            callback.failure(e.getMessage());
        }

    }

    public static boolean isInitialized() {
        return initialized.get();
    }

    public static boolean isInitializingNofService() {
        return initializingNofService.get();
    }

    public static boolean isVkeyInitialized() { return vkeyInitialized.get(); }

    public static void setVkeyInitialized(boolean isVkeyInitialized) {
        vkeyInitialized.set(isVkeyInitialized);
    }

    public static int getVkeyInitAttempt() { return vkeyInitAttempts; }

    /**
     * Each result object is cast to String, so a result of any other type throws
     * ClassCastException.
     */
    private static com.zalnovex.nets.hcesdk.callback.StatusCallback<String, String> getHceStatusCallback(final StatusCallback<String, String> callback) {
        return new com.zalnovex.nets.hcesdk.callback.StatusCallback() {
            @Override
            public void success(Object o) {
                initialized.set(true);
                initializingNofService.set(false);
                String success = (String) o;
                SdkLogger.logDebug(NofService.class.getName(), "StatusCallback isInitialized: " + initialized.get());
                callback.success(success);
            }

            @Override
            public void failure(Object o) {
                String error = (String) o;
                // Failure clears both flags, so a later initNofService call can try again.
                initialized.set(false);
                initializingNofService.set(false);
                SdkLogger.logDebug(NofService.class.getName(), "StatusCallback isInitialized: " + initialized.get());
                callback.failure(error);
            }
        };
    }

    /**
     * This checks if the call is made from the application's main process.
     *
     * @param context The application's context.
     * @return true if the current process name equals the package name.
     */
    public static boolean isMainProcess(Context context) {
        // Returns false whenever getMyProcessName finds no matching process, because it then
        // returns an empty string.
        if (context.getPackageName().equals(getMyProcessName(context)))
            return true;
        else
            return false;
    }

    private static String getMyProcessName(Context context) {
        // Any exception, including the one raised when the process list is null, is swallowed and
        // leads to the empty string below.
        try {
            int myPID = android.os.Process.myPid();

            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

            List<ActivityManager.RunningAppProcessInfo> list = am.getRunningAppProcesses();
            for (ActivityManager.RunningAppProcessInfo info : list) {
                if (info.pid == myPID)
                    return info.processName;
            }
        } catch (Exception e) {
            // ignore
        }

        return "";
    }

    /**
     * Generates a random universally unique identifier without hyphens.
     */
    private static String retrieveUuid() {
        // The 36-character canonical form loses its four hyphens, leaving 32 hex characters.
        String uuidRaw = UUID.randomUUID().toString();
        return uuidRaw.replace("-", "");
    }

    /**
     * Builds a new NofAlarmReceiver on each call, and doInitialization passes it to
     * NetspayService.initialize.
     */
    private static AlarmReceiver getAlarmReceiver() {
        return new NofAlarmReceiver();
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static String getAppId() {
        return appId;
    }

    public static String getUuid() {
        return uuid;
    }

    /**
     * Logs the stored resource id before returning it to NetspayService.initialize.
     */
    private static int getCaResource(){
        SdkLogger.logDebug(NofService.class.getName(), "getCaResource: " + NofService.caResource);
        return NofService.caResource;
    }

    /**
     * This returns the troubleshooting id for this session of SDK usage.
     *
     * The value is only kept in memory; when it is empty it is derived from the
     * current UUID.
     *
     * @return Troubleshooting id for this session of SDK usage.
     */
    public static String getTroubleshootingId() {
        // A null or blank id becomes the UUID plus a fixed eight-digit suffix, so a 32-character
        // UUID gives 40 characters. Before doInitialization sets uuid, the id is only the suffix,
        // and it is then kept. The stored value keeps its case; only the returned string is
        // upper-cased.
        if ((troubleshootingId == null) || ("".equalsIgnoreCase(troubleshootingId.trim())))
            troubleshootingId = getUuid() + "12345678";
        return troubleshootingId.toUpperCase();
    }

    public static String getPackageName() {
        return packageName;
    }


    public static String getMuid() {
        return muid;
    }

    public static String getMid() {
        return mid;
    }

    public static String getAxwayURL() {
        return axwayUrl;
    }
    public static String getKeyId() { return keyId; }
    public static String getSecretKey() { return secretKey; }
    public static String getNofWebRegistrationUrl(){
        return nofWebRegistrationUrl;
    }
    /**
     * Returns the field's list itself, so changes made by the caller affect
     * getErrorDetectedString.
     */
    public static List getErrorDetected() {
        return errorDetected;
    }

    public static CFABase getCFAInstance(){
        return cfaInstance;
    }
    public static CheckFundAvailability getCheckFundAvailabilityInstance() {
        return checkFundAvailabilityInstance;
    }

    public static Debit getDebitInstance() {
        return debitInstance;
    }

    public static Drawable getNavigationBgColor(){
        return navigationBgColor;
    }
    public static Registration getRegistrationInstace(){ return  registrationInstance; }
    public static int getNavigationIcon(){
        return navigationIcon;
    }
    public static Boolean isLogging(){ return logging; }
    public static String[] getThreatClassNameInfo() {
        return threatClassNameInfo;
    }
    public static String getThreatClass() {
        return threatClass;
    }

    public static String getThreatName() {
        return threatName;
    }

    public static String getThreatInfo() {
        return threatInfo;
    }

    /**
     * Switches SdkLogger output and the logging flag on or off together.
     */
    public static void setSdkDebuggable(boolean isDebuggable){
        SdkLogger.enabled = isDebuggable;
        logging = isDebuggable;
    }

    public static void setErrorDetected(List errorDetected) {
        NofService.errorDetected = errorDetected;
    }
    public static void setThreatName(String threatName) {
        NofService.threatName = threatName;
    }
    public static void setCFAInstance(CFABase cfaInstance) {
        NofService.cfaInstance = cfaInstance;
    }
    public static void setCheckFundAvailabilityInstance(CheckFundAvailability checkFundAvailabilityInstance) {
        NofService.checkFundAvailabilityInstance = checkFundAvailabilityInstance;
    }

    public static void setDebitInstance(Debit debitInstance) {
        NofService.debitInstance = debitInstance;
    }
    public static void setCaResource(int caResource) { NofService.caResource = caResource; }

    public static void setNavigationUI(int navigationIcon, Drawable navigationBgColor){
        NofService.navigationBgColor = navigationBgColor;
        NofService.navigationIcon = navigationIcon;
    }
    public static void setTroubleshootingId(String troubleshootingId) {
        NofService.troubleshootingId = troubleshootingId;
    }
    public static void setThreatClassNameInfo(String[] threatClassNameInfo) {
        NofService.threatClassNameInfo = threatClassNameInfo;
    }
    public static void setThreatInfo(String threatInfo) {
        NofService.threatInfo = threatInfo;
    }
    public static void setThreatClass(String threatClass) {
        NofService.threatClass = threatClass;
    }
    public static void setRegistrationInstance(Registration registrationInstance){
        NofService.registrationInstance = registrationInstance;
    }
    public static void setMuid(String muid) {
        NofService.muid = muid;
    }
    public static void setMid(String mid) {
        NofService.mid = mid;
    }

    /**
     * Keeps at most the first two regex matches: slot 0 holds the first, slot 1 the second, and
     * later matches are dropped. Either slot stays empty when there are fewer matches. The pattern
     * accepts an http or https scheme followed by lower-case host characters, a run of dotted
     * digit groups, or a colon followed by digits. For a URL with an explicit port, the slots
     * therefore tend to hold the scheme-and-host part and the colon-port part.
     */
    private static String[] getBaseUrlAndPort(String url) {
        String[] returnString = new String[2];
        returnString[0] = "";
        returnString[1] = "";
        String pattern = "(http[s]?:\\/\\/([0-9]*[a-z]*[-]?[\\.]?)+|([0-9]+[\\.]?)" +
                "+)|(:[0-9]*)";
        Pattern mPattern = Pattern.compile(pattern);

        Matcher matcher = mPattern.matcher(url);
        int index = 0;
        while (matcher.find()) {
            if (index < 2) {
                returnString[index] = matcher.group();
                SdkLogger.logDebug(NofService.class.getName(), "Item: " + matcher.group());
            }
            index++;
        }

        return returnString;
    }
}
