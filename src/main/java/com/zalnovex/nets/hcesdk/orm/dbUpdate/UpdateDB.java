package com.zalnovex.nets.hcesdk.orm.dbUpdate;

import com.zalnovex.nets.hcesdk.orm.DBHelper;
import com.zalnovex.nets.hcesdk.orm.SystemParam;
import com.zalnovex.netspay.api.NetspayService;
import com.quamera.nofsdk.core.SdkLogger;
import com.quamera.nofsdk.core.SecurityManager;

/**
 * Brings the stored data up to this SDK's database version: the keys are set up when the
 * version is missing, and the version is then recorded. Failures are logged only.
 */
public final class UpdateDB {

    private UpdateDB() {
    }

    public static void updateDB(NetspayService service) {
        try {
            String version = SystemParam.getDBVersion();
            String current = String.valueOf(DBHelper.DATABASE_VERSION);
            if (version == null) {
                SecurityManager.initializeSecurity();
            }
            if (!current.equals(version)) {
                SystemParam.setDBVersion(current);
            }
        } catch (Exception e) {
            SdkLogger.logException(UpdateDB.class.getName(), e);
        }
    }
}
