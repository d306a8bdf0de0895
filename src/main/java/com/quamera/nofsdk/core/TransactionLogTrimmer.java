package com.quamera.nofsdk.core;

import android.content.SharedPreferences;

import com.zalnovex.nets.hcesdk.orm.DB;

/**
 * Housekeep task to trim older transaction logs from the database
 */
public final class TransactionLogTrimmer implements HousekeepTask {

    /**
     * Keeps only the latest transaction logs, as many as MAX_TRANS_LOG_TO_KEEP (default 10)
     */
    @Override
    public void execute() {
        try {
            // Retrieve the maximum number of transaction logs to be retained in the SDK
            SharedPreferences sharedSettings = NetsSdk.instance.keyStore.context.getSharedPreferences("HCESDK_CONFIG", 0);
            // Keeps 10 logs when no limit is stored.
            int maxLogsToKeep = sharedSettings.getInt("MAX_TRANS_LOG_TO_KEEP", 10);
            DB.getInstance().truncateTransactionTable(maxLogsToKeep);
        } catch (Exception e) {
            SdkLogger.logError("com.quamera.nofsdk.o.x", StringBuilderFactory.newBuilder("Exception in executing the truncated trans history ").append(e.getMessage()).toString());
        }
    }

}
