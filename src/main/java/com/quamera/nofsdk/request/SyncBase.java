/*
 * Holds the threat rules and the scan wait point shared by SDK requests. A fixed table maps each
 * threat class to the threat names that must stop a request. needToQuitSDKLoop checks the
 * "class,name,info" strings from a scan against that table and copies the first match into
 * NofService, where getThreatErrorString formats it. onScanCompleted, called from the scan
 * receiver, wakes threads waiting on synchObj.
 */
package com.quamera.nofsdk.request;

import com.quamera.nofsdk.core.LogUtils;
import com.quamera.nofsdk.core.SdkLogger;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class SyncBase {

    public final int VKEY_WAIT_SCAN_COMPLETED = 1024;
    /**
     * Monitor that onScanCompleted notifies; a waiter must synchronize on this same object.
     */
    public Object synchObj = new Object();
    public static boolean isVGuardScanRun;
    /**
     * Static, so all requests share it: it is reset to 0 when a session resumes and set to 1 when
     * the second scan finishes or the engine reports a failure.
     */
    public static int STAT = 0; // Initial
    // Threat names per threat class that force the SDK to quit
    public HashMap threatCodesByClass;


    public SyncBase() {
        threatCodesByClass = new HashMap();
        threatCodesByClass.put("1000", new String[]{"5"});
        threatCodesByClass.put("3000", new String[]{"2","86","87"});
        threatCodesByClass.put("4000", new String[]{"79","80","81","83","88","89","90","91","92","93","94","95","96","97","99"});
        threatCodesByClass.put("5000", new String[]{"6","7","8","9","10","77","78"});
    }

    public String getApplicationError(){
        return NofService.getErrorDetectedString();
    }

    /**
     * Class 3000 gets the prefix "[9991] ", class 4000 gets "[9990] ", and any other class gets
     * none. For example, class 4000 with name 90 yields "[9990] Threat detected -
     * Class:4000,Name:90," followed by the info and the troubleshooting id.
     */
    public String getThreatErrorString(){
        String errorPrefix = "";
        if (NofService.getThreatClass().equalsIgnoreCase("3000")){
            errorPrefix = "[9991] ";
        }else if (NofService.getThreatClass().equalsIgnoreCase("4000")){
            errorPrefix = "[9990] ";
        }
        return errorPrefix + "Threat detected - Class:" + NofService.getThreatClass() + ",Name:" + NofService.getThreatName()+",Info:"+NofService.getThreatInfo()+" "+"[TroubleshootingId]:"+NofService.getTroubleshootingId();
    }

    /**
     * Class and name are compared case-insensitively. For example, ("3000","86") returns true, but
     * ("3000","5") returns false because 5 is listed only under 1000. An unknown class returns
     * false.
     */
    public boolean needToQuitSDK(String threatClassName,String threatName){
        Iterator iterator = threatCodesByClass.entrySet().iterator();
        while(iterator.hasNext()){
            Map.Entry entry = (Map.Entry)iterator.next();
            if (threatClassName.equalsIgnoreCase(entry.getKey().toString())){
                String[] strArr = (String[]) entry.getValue();
                for(int i=0;i<strArr.length;i++){
                    if(threatName.equalsIgnoreCase(strArr[i])){
                        return true;
                    }
                }
            }
        }
        return false;
    }


    /**
     * Each entry must hold at least three comma-separated parts: class, name and info. The first
     * matching entry wins, and its parts overwrite NofService's threat fields; later entries are
     * not checked.
     */
    public boolean needToQuitSDKLoop(String[] threatClassNameInfo){
        if (threatClassNameInfo!=null) {
            SdkLogger.logDebug(SyncBase.class.getName(), "threatClassNameInfo is not null, size:" + threatClassNameInfo.length);
            for (int i = 0; i < threatClassNameInfo.length; i++) {
                String[] classNameInfoStr = threatClassNameInfo[i].split(",");
                SdkLogger.logDebug(SyncBase.class.getName(), "Class:" + classNameInfoStr[0] + ",name:" + classNameInfoStr[1]+",Info:"+classNameInfoStr[2]);
                if(needToQuitSDK(classNameInfoStr[0],classNameInfoStr[1])) {
                    NofService.setThreatClass(classNameInfoStr[0]);
                    NofService.setThreatName(classNameInfoStr[1]);
                    NofService.setThreatInfo(classNameInfoStr[2]);
                    return true;
                }
            }
            return false;
        } else {
            SdkLogger.logDebug(SyncBase.class.getName(),"threatClassNameInfo is null");
            return false;
        }
    }

    public void onScanCompleted(String s){
        LogUtils.logMessage("onScanCompleted: ", s, SyncBase.class.getName());
        synchronized (synchObj)
        {
            synchObj.notifyAll();
        }

    }
}
