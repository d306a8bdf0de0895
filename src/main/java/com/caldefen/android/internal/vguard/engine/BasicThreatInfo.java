package com.caldefen.android.internal.vguard.engine;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One threat found by a device scan: its class (e.g. "3000" for root), name (a code within the
 * class) and a readable detail.
 */
public class BasicThreatInfo implements Parcelable {

    private final String threatClass;
    private final String threatName;
    private final String threatInfo;

    public BasicThreatInfo(String threatClass, String threatName, String threatInfo) {
        this.threatClass = threatClass;
        this.threatName = threatName;
        this.threatInfo = threatInfo;
    }

    public String getThreatClass() {
        return threatClass;
    }

    public String getThreatName() {
        return threatName;
    }

    public String getThreatInfo() {
        return threatInfo;
    }

    @Override
    public String toString() {
        return "Threat{class=" + threatClass + ", name=" + threatName + ", info=" + threatInfo + "}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(threatClass);
        out.writeString(threatName);
        out.writeString(threatInfo);
    }

    public static final Creator<BasicThreatInfo> CREATOR = new Creator<BasicThreatInfo>() {
        @Override
        public BasicThreatInfo createFromParcel(Parcel in) {
            return new BasicThreatInfo(in.readString(), in.readString(), in.readString());
        }

        @Override
        public BasicThreatInfo[] newArray(int size) {
            return new BasicThreatInfo[size];
        }
    };
}
