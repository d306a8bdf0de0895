// Stand-in for the UXCam SDK's recording configuration (the SDK is not served here): the app key
// and the switches the app sets; nothing is recorded.
package com.uxcam.datamodel;

public final class UXConfig {
    public enum MultiSessionRecordStatus {
        ENABLED,
        DISABLED,
        DISABLED_BUT_NOT_STARTED
    }

    public final String appKey;
    public final boolean automaticScreenNameTagging;
    public final MultiSessionRecordStatus multiSessionRecordStatus;

    private UXConfig(Builder builder) {
        this.appKey = builder.appKey;
        this.automaticScreenNameTagging = builder.automaticScreenNameTagging;
        this.multiSessionRecordStatus = builder.multiSessionRecordStatus;
    }

    public static final class Builder {
        private final String appKey;
        private boolean automaticScreenNameTagging = true;
        private MultiSessionRecordStatus multiSessionRecordStatus = MultiSessionRecordStatus.ENABLED;

        public Builder(String appKey) {
            this.appKey = appKey;
        }

        public Builder enableAutomaticScreenNameTagging(boolean enabled) {
            this.automaticScreenNameTagging = enabled;
            return this;
        }

        public Builder enableMultiSessionRecord(boolean enabled) {
            this.multiSessionRecordStatus = enabled ? MultiSessionRecordStatus.ENABLED : MultiSessionRecordStatus.DISABLED;
            return this;
        }

        public UXConfig build() {
            return new UXConfig(this);
        }
    }
}
