/*
 * Carries initialisation values: an application id, a host URL and a public key set kept as a JSON
 * string. It implements Serializable.
 */
package com.zalnovex.netspay.api;

import com.zalnovex.nets.hcesdk.model.PublicKeySet;

import java.io.Serializable;

public class InitializeData implements Serializable {

    private  String appId;

    private  String hostUrl;

    private  String jsonPublicKeySet;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getHostUrl() {
        return hostUrl;
    }

    public void setHostUrl(String hostUrl) {
        this.hostUrl = hostUrl;
    }

    public String getJsonPublicKeySet() {
        return jsonPublicKeySet;
    }

    public void setJsonPublicKeySet(String jsonPublicKeySet) {
        this.jsonPublicKeySet = jsonPublicKeySet;
    }

    public PublicKeySet getPublicKeySet() {
        com.google.gson.Gson Gson = new com.google.gson.Gson();
        // Parses the JSON on every call, so each call returns a new PublicKeySet; a null string
        // yields null.
        return Gson.fromJson(jsonPublicKeySet, PublicKeySet.class);
    }
}
