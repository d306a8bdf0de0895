/*
 * Housekeeping step that starts an application login through TaskManager and records the current
 * time as the last login housekeeping run, however the login ends.
 */
package com.quamera.nofsdk.core;

import com.zalnovex.netspay.task.TaskManager;

import com.zalnovex.nets.hcesdk.callback.StatusCallback;
import com.zalnovex.netspay.api.HCEConfiguration;

public final class ApplicationLoginTrigger implements HousekeepTask {

    public static final class ApplicationLoginCallback implements StatusCallback<String, String> {
        /**
         * Success and failure both stamp the time, so a failed login still counts as a
         * housekeeping run.
         */
        @Override
        public final void failure(String error) {
            HCEConfiguration.setLastApplicationLoginHouseKeeping(System.currentTimeMillis());
        }

        @Override
        public final void success(String response) {
            HCEConfiguration.setLastApplicationLoginHouseKeeping(System.currentTimeMillis());
        }
    }

    @Override
    public final void execute() {
        TaskManager.getInstance().applicationLogin(new ApplicationLoginCallback());
    }
}
