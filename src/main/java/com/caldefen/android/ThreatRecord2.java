package com.caldefen.android;

import com.google.gson.annotations.SerializedName;

/**
 * A single threat record entry.
 *
 */
public final class ThreatRecord2 {

    /**
     * Flag to indicate if the record is synchronised.
     */
    @SerializedName("synchronised")
    public boolean synchronised = false;

    /**
     * Additional remark field.
     */
    @SerializedName("remark")
    public int remark = 1;

    /**
     * Flag to indicate if the record is active.
     */
    @SerializedName("isActive")
    public boolean active = true;

    /**
     * Threat source package name.
     */
    @SerializedName("threatPackage")
    public String threatPackage = "";

    /**
     * Threat source information.
     */
    @SerializedName("threatInfo")
    public String threatInfo = "";

    /**
     * Threat name.
     */
    @SerializedName("threatName")
    public String threatName = "";

    /**
     * Threat class name.
     */
    @SerializedName("threatClass")
    public String threatClass = "";

    /**
     * Threat hash.
     */
    @SerializedName("threatHash")
    public String threatHash = "";

    /**
     * Threat index.
     */
    @SerializedName("index")
    public int index = 0;
}
