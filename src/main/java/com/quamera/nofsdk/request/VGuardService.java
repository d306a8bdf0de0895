/*
 * Owns the single VGuard engine used by the SDK and turns its broadcasts into threat and error
 * state held in NofService. initialize creates the singleton, then either adopts an engine the
 * factory already holds or builds a new one in setupVGuard; both paths register a local broadcast
 * receiver. onActivityResumed starts a session by resetting the scan count and requesting a scan.
 * The receiver treats the first two SCAN_COMPLETE broadcasts of a session differently and ends the
 * session on the second. Engine exceptions, engine errors and permission results record error
 * codes and set SyncBase.STAT to 1.
 */
package com.quamera.nofsdk.request;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.quamera.nofsdk.core.SdkLogger;
import com.caldefen.android.internal.vguard.engine.BasicThreatInfo;
import com.caldefen.android.support.permission.PermissionResponse;
import com.caldefen.android.support.permission.PermissionResultCallback;
import com.caldefen.android.support.permission.VGuardPermissionManager;
import com.caldefen.android.vguard.ActivityLifecycleHook;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.caldefen.android.vguard.MemoryConfiguration;
import com.caldefen.android.vguard.VGExceptionHandler;
import com.caldefen.android.vguard.VGuard;
import com.caldefen.android.vguard.VGuardBroadcastReceiver;
import com.caldefen.android.vguard.VGuardFactory;
import com.caldefen.android.vguard.VGuardLifecycleHook;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;

public class VGuardService extends Application implements VGExceptionHandler, PermissionResultCallback {

    /**
     * Singleton set by initialize and cleared by clearVos. The static methods read it directly,
     * and onActivityPaused and onActivityResumed do nothing useful while it is null.
     */
    public static VGuardService instance;
    public VGuard vGuardMgr;
    /**
     * Static, and overwritten by each new instance; it is used to reach LocalBroadcastManager and
     * the factory.
     */
    public static Context _context;

    public VGuardBroadcastReceiver broadcastRvcr;
    /**
     * Created on VOS_READY; onActivityPaused needs it, together with vGuardMgr, before it pauses
     * the engine.
     */
    public VGuardLifecycleHook hook;
    /**
     * Request most recently passed to onActivityResumed; it is notified while scan threats are
     * processed.
     */
    public SyncBase syncBase;

    /**
     * Counts SCAN_COMPLETE broadcasts since the last onActivityResumed; the values 1 and 2 drive
     * the receiver's session logic.
     */
    public int iScanCount = 0;

    public static final String TAG = VGuardService.class.getName();

    public static VGuardService getINSTANCE() {
        return instance;
    }

    private VGuardService(Context context) {
        super();
        this._context = context;
    }

    public static List<String> getMissingPermissions() {
        List<String> missingPermissions = new ArrayList<String>();

        return missingPermissions;
    }

    /**
     * Repeated calls reuse the singleton, which keeps the context from its first creation, and
     * they do nothing more once vGuardMgr is set.
     */
    public static void initialize(Context context) {
        if (VGuardService.instance == null) {
            SdkLogger.logDebug(VGuardService.TAG, "=== initialize New ===");
            VGuardService.instance = new VGuardService(context);
        }

        // Check for permissions to be missing
        List<String> permissionToRequest = getMissingPermissions();
        if (permissionToRequest.size() > 0) {
            String[] permissionStringArray = permissionToRequest.toArray(new String[0]);
            VGuardService.onActivityPaused();
            VGuardPermissionManager.requestPermission(context, permissionStringArray, VGuardService.instance);
            return;
        }

        // An engine the factory already holds is adopted, its broadcasts are hooked and a scan is
        // requested, instead of building a second engine.
        VGuard vGuardExisting = VGuardFactory.getInstance();

        if (VGuardService.instance.vGuardMgr == null) {
            if (vGuardExisting != null) {
                SdkLogger.logDebug(VGuardService.TAG, "VGuard initialize with Exisiting");
                VGuardService.instance.vGuardMgr = vGuardExisting;
                VGuardService.instance.initializeBroadcast();

                vGuardExisting.requestScan();
            } else {
                // Fields are cleared so that setupVGuard starts from empty state.
                VGuardService.instance.broadcastRvcr = null;
                VGuardService.instance.vGuardMgr = null;
                VGuardService.instance.hook = null;
                VGuardService.instance.setupVGuard();
            }
        }
    }

    private void initializeBroadcast() {
        broadcastRvcr = new VGuardBroadcastReceiver(null) {
            @Override
            public void onReceive(Context ctx, Intent intent) {
                super.onReceive(ctx, intent);
                SdkLogger.logDebug(VGuardService.TAG, "=== V-KEY onReceive === : " + intent.getAction());

                if ("vkey.android.vguard.PROFILE_LOADED".equals(intent.getAction())) {
                }

                if ("vkey.android.vguard.VOS_READY".equals(intent.getAction())) {
                    //Get the VOS ready state code
                    long vosReadyCode = intent.getLongExtra("vkey.android.vguard.FIRMWARE_RETURN_CODE", 0);
                    SdkLogger.logDebug(VGuardService.TAG, "[VOS_READY] " + vosReadyCode);

                    // Only a non-negative code, with no manager set yet, takes the factory's
                    // engine and wraps it in an ActivityLifecycleHook.
                    if (vosReadyCode >= 0 && VGuardService.this.vGuardMgr == null) {
                        SdkLogger.logDebug(VGuardService.TAG, "=== setup vGuardMgr");
                        VGuardService.this.vGuardMgr = VGuardFactory.getInstance();
                        VGuardService.this.hook = new ActivityLifecycleHook(vGuardMgr);
                    }

                    // These two negative codes are appended to NofService's error list; any other
                    // negative code is only logged.
                    if (vosReadyCode == -1039) {
                        NofService.getErrorDetected().add(vosReadyCode);
                        SdkLogger.logDebug(VGuardService.TAG, "[VOS_READY] emulator detected");
                    } else if (vosReadyCode == -1021) {
                        NofService.getErrorDetected().add(vosReadyCode);
                        SdkLogger.logDebug(VGuardService.TAG, "[VOS_READY] isDebugger detected");
                    }
                }

                if ("vkey.android.vguard.SCAN_COMPLETE".equals(intent.getAction())) {
                    // Counted first, so the checks below see 1 on a session's first scan and 2 on
                    // its second.
                    VGuardService.instance.iScanCount++;
                    if (VGuardService.this.vGuardMgr != null && VGuardService.this.vGuardMgr.getTroubleshootingId() != null && !"".equalsIgnoreCase(VGuardService.this.vGuardMgr.getTroubleshootingId())) {
                        SdkLogger.logDebug(VGuardService.TAG, "=== V-KEY getTroubleshootingId === : " + VGuardService.this.vGuardMgr.getTroubleshootingId());
                        // Whenever the troubleshooting id is non-empty it is stored upper-cased,
                        // for use in getThreatErrorString.
                        NofService.setTroubleshootingId(VGuardService.this.vGuardMgr.getTroubleshootingId().toUpperCase());
                    }

                    ArrayList<BasicThreatInfo> detectedThreats = intent.getParcelableArrayListExtra("vkey.android.vguard.SCAN_COMPLETE_RESULT");

                    // Check if VGuard instance is null, i.e. not able to start
                    if (VGuardService.this.vGuardMgr == null && VGuardService.instance.iScanCount == 1 ) {
                        SdkLogger.logDebug(VGuardService.TAG, "=== VGuard is null === ");
                        // A synthetic class -1 threat makes an engine that never started visible
                        // as a threat on the first scan.
                        detectedThreats.add(new BasicThreatInfo("-1", "VOS Locked", "Unable to load"));
                    }

                    String[] threatClassNameInfoTemp = new String[detectedThreats.size()];
                    int iCount = 0;
                    for(BasicThreatInfo basicThreatInfo : detectedThreats)
                    {
                        String tempStr = basicThreatInfo.toString();
                        SdkLogger.logDebug(VGuardService.TAG, "=== V-KEY detectedThreats === : " + tempStr);
                        // Each threat overwrites the previous class, name and info, so NofService
                        // ends up holding the last threat in the list.
                        NofService.setThreatClass(basicThreatInfo.getThreatClass());
                        NofService.setThreatName(basicThreatInfo.getThreatName());
                        NofService.setThreatInfo(basicThreatInfo.getThreatInfo());
                        // Packed as "class,name,info", the format that needToQuitSDKLoop splits.
                        threatClassNameInfoTemp[iCount] = basicThreatInfo.getThreatClass()+","+basicThreatInfo.getThreatName()+","+basicThreatInfo.getThreatInfo();
                        // The listener is notified once per threat, so a scan with no threats
                        // wakes no waiter.
                        if(syncBase != null) {
                            SdkLogger.logDebug(VGuardService.TAG, "onScanCompleted()");
                            syncBase.onScanCompleted("COMPLETED");
                        }
                        iCount++;
                    }
                    // The first scan's threat strings are stored in full, and the loop below only
                    // logs them. The split limit of -1 keeps an empty trailing info field, so
                    // index 2 exists.
                    if(VGuardService.instance.iScanCount == 1 && !detectedThreats.isEmpty()) {
                        NofService.setThreatClassNameInfo(threatClassNameInfoTemp);
                        for (int i = 0; i < NofService.getThreatClassNameInfo().length; i++) {
                            String[] classNameInfoStr = threatClassNameInfoTemp[i].split(",", -1);
                            SdkLogger.logDebug(VGuardService.TAG, "Class:" + classNameInfoStr[0] + ",name:" + classNameInfoStr[1] + ",Info:" + classNameInfoStr[2]);
                        }
                    }

                    SdkLogger.logDebug(VGuardService.TAG, "=== scan_completed : " + VGuardService.instance.iScanCount);

                    // A clean first scan clears the recorded threat fields and the stored threat
                    // strings.
                    if (VGuardService.instance.iScanCount == 1 && detectedThreats.isEmpty()) {
                        NofService.setThreatClass("");
                        NofService.setThreatName("");
                        NofService.setThreatInfo("");
                        NofService.setThreatClassNameInfo(null);
                    }

                    // The second scan ends the session: the engine is marked initialized, the
                    // error list is replaced by an empty one, and the threat strings become the
                    // union of both scans. For example, a first scan of {"3000,86,a"} and a second
                    // of {"3000,86,a","5000,6,b"} store two strings, in HashSet order.
                    if (VGuardService.instance.iScanCount == 2) {
                        NofService.setVkeyInitialized(true);
                        NofService.setErrorDetected( new ArrayList<>());

                        HashSet set;
                        if(NofService.getThreatClassNameInfo()!=null) {
                            set = new HashSet(Arrays.asList(NofService.getThreatClassNameInfo()));
                        } else {
                            set = new HashSet();
                        }
                        for(int i=0;i<threatClassNameInfoTemp.length;i++){
                            set.add(threatClassNameInfoTemp[i]);
                        }
                        // An empty union leaves the stored value as it was, which can only be null
                        // from a clean first scan.
                        if (set.size()>0){
                            NofService.setThreatClassNameInfo((String[]) set.toArray(new String[0]));
                        }

                        // STAT set to 1 and isVGuardScanRun set to false signal that the scan
                        // phase is over.
                        SyncBase.STAT = 1;
                        SyncBase.isVGuardScanRun = false;
                        SdkLogger.logDebug(VGuardService.TAG, "=== scan end ===" + VGuardService.instance.iScanCount);
                    }

                    SdkLogger.logDebug(VGuardService.TAG, "=== NofService.getThreatClass(): " + NofService.getThreatClass());
                    SdkLogger.logDebug(VGuardService.TAG, "=== NofService.getThreatName(): " + NofService.getThreatName());
                    SdkLogger.logDebug(VGuardService.TAG, "=== NofService.getThreatInfo(): " + NofService.getThreatInfo());
                }
                if ("vkey.android.vguard.status".equals(intent.getAction())) {
                }
            }
        };

        LocalBroadcastManager pLBM;

        pLBM = LocalBroadcastManager.getInstance(_context);
        pLBM.unregisterReceiver(broadcastRvcr);
        pLBM.registerReceiver(broadcastRvcr, new IntentFilter("vkey.android.vguard.VOS_READY"));
        pLBM.registerReceiver(broadcastRvcr, new IntentFilter("vkey.android.vguard.PROFILE_LOADED"));
        pLBM.registerReceiver(broadcastRvcr, new IntentFilter("vkey.android.vguard.SCAN_COMPLETE"));
        pLBM.registerReceiver(broadcastRvcr, new IntentFilter("vkey.android.vguard.Finish"));
        pLBM.registerReceiver(broadcastRvcr, new IntentFilter("vkey.android.vguard.intent.action.VGUARD_STATUS"));
    }

    public static void onActivityPaused() {
        SdkLogger.logDebug(VGuardService.TAG, "=== onActivityPaused Start ===");

        // Pausing needs the singleton, an engine and a hook; without all three only the log lines
        // run.
        if (VGuardService.instance != null && VGuardService.instance.vGuardMgr != null && VGuardService.instance.hook != null) {
            SdkLogger.logDebug(VGuardService.TAG, "=== vGuardMgr.onPause(hook) ===");
            VGuardService.instance.vGuardMgr.onPause(VGuardService.instance.hook);
        }

        SdkLogger.logDebug(VGuardService.TAG, "=== onActivityPaused End ===");
    }

    /**
     * Starts a new scan session. The given request becomes the listener, and the scan count and
     * SyncBase.STAT are reset before a scan is requested, so the next SCAN_COMPLETE counts as the
     * first. With no singleton nothing is stored.
     */
    public static void onActivityResumed(SyncBase syncBase) {
        if (VGuardService.instance == null) {
            return;
        }
        VGuardService.instance.syncBase = syncBase;
        VGuardService.instance.iScanCount = 0;
        SyncBase.STAT = 0; // Reset when new Session start
        SdkLogger.logDebug(VGuardService.TAG, "=== onActivityResumed Start ===");

        if (VGuardService.instance != null && VGuardService.instance.vGuardMgr != null) {
            SdkLogger.logDebug(VGuardService.TAG, "=== vGuardMgr.onResume(hook) ===");
            VGuardService.instance.vGuardMgr.requestScan();
        }

        SdkLogger.logDebug(VGuardService.TAG, "=== onActivityResumed end === "+VGuardService.instance.iScanCount);
    }

    /**
     * Resets the error list and threat fields, then registers the receiver before the engine is
     * built, so the engine's broadcasts have a listener.
     */
    private void setupVGuard() {
        SdkLogger.logDebug(VGuardService.TAG, "=== V-KEY setupVGuard Start ===");
        Hashtable<String, String> libProfileConfig = new Hashtable<>();

        NofService.setErrorDetected(new ArrayList<Object>());

        NofService.setThreatClass("");
        NofService.setThreatName("");
        NofService.setThreatInfo("");

        // Initialize the broadcast
        initializeBroadcast();

        try {
            VGuardFactory.Builder builder = new VGuardFactory.Builder();

            // Engine debugging follows the SDK logging flag, and this object receives engine
            // exceptions through handleException.
            builder.setDebugable(NofService.isLogging())
                    .setAllowsArbitraryNetworking(true)
                    .setVGExceptionHandler(this)
                    .setMemoryConfiguration(MemoryConfiguration.HIGH);

            VGuardFactory factory = new VGuardFactory();
            // The built engine is not kept here; vGuardMgr is filled in later from the factory on
            // VOS_READY.
            factory.getVGuard(_context, builder);
            SdkLogger.logDebug(VGuardService.TAG, "=========================================================== setupVGuard == OK ");
        }catch (Exception e){
            SdkLogger.logDebug(VGuardService.TAG, "=== V-KEY Exception === " + e.getMessage());
            NofService.getErrorDetected().add("9988");
            SyncBase.STAT = 1;
        } catch (UnsatisfiedLinkError e) {
            SdkLogger.logDebug(VGuardService.TAG, "=== V-KEY UnsatisfiedLinkError === " + e.getMessage());
            NofService.getErrorDetected().add("9980");
            SyncBase.STAT = 1;
        }
        SdkLogger.logDebug(VGuardService.TAG, "=== V-KEY setupVGuard End ===");
    }

    /**
     * Acts only when an engine exists: it resets the engine's trusted storage, destroys it, drops
     * the receiver and clears the singleton, so the next initialize builds everything again.
     */
    public void clearVos() {
        if (vGuardMgr != null) {
            vGuardMgr.resetVOSTrustedStorage();
            vGuardMgr.destroy();
            vGuardMgr = null;
            if (broadcastRvcr != null) {
                LocalBroadcastManager pLBM = LocalBroadcastManager.getInstance(_context);
                pLBM.unregisterReceiver(broadcastRvcr);
                broadcastRvcr = null;
            }
            instance = null;
        }
    }

    @Override
    public void handleException(Exception e) {
        SdkLogger.logDebug(VGuardService.TAG, "=== V-KEY handleException === : " + e.getMessage());

        // Message 20050 is only logged: it is not recorded, and STAT stays unchanged.
        if (e.getMessage().equals("20050")) {
            SdkLogger.logDebug(VGuardService.TAG, "=== V-KEY handleException === : " + e.getMessage() + " - Emulator detected ");
            return;
        } else {
            NofService.getErrorDetected().add(e.getMessage());
        }

        // Every other message is recorded. Unless it is 20035, the engine is destroyed and the
        // receiver, hook and manager are dropped, so the pause and scan calls skip the engine from
        // then on.
        if (vGuardMgr != null && !e.getMessage().equals("20035")) {
            vGuardMgr.destroy();
            if (broadcastRvcr != null) {
                LocalBroadcastManager.getInstance(_context).unregisterReceiver(broadcastRvcr);
            }
            broadcastRvcr = null;
            hook = null;
            vGuardMgr = null;
        }
        // Reached for every message except 20050, including 20035.
        SyncBase.STAT = 1;
    }

    @Override
    public void onError(String errMsg) {
        SyncBase.STAT = 1;
        NofService.getErrorDetected().add("200051");
        NofService.initFailure("200051");
    }

    @Override
    public void onResult(PermissionResponse response) {
        if(!response.isGranted()) {
            SyncBase.STAT = 1;
            NofService.getErrorDetected().add("200051");
        } else {
            VGuardService.instance.setupVGuard();
        }
    }
}
