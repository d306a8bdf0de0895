package com.caldefen.android;

import com.google.gson.annotations.SerializedName;

public final class ThreatRecord {
    @SerializedName("remark")
    private int remark;
    @SerializedName("status")
    private boolean status;
    @SerializedName("threatPackage")
    private String threatPackage;
    @SerializedName("threatInfo")
    private String threatInfo;
    @SerializedName("threatName")
    private String threatName;
    @SerializedName("threatClass")
    private String threatClass;

    public ThreatRecord(ThreatRecord2 internal) {
        if (internal != null) {
            this.remark = internal.remark;
            this.status = internal.active;
            this.threatPackage = internal.threatPackage;
            this.threatInfo = internal.threatInfo;
            this.threatName = internal.threatName;
            this.threatClass = internal.threatClass;
        }
    }
}
