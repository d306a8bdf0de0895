package com.zalnovex.nets.hcesdk.model;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * The host's (MAP) public key, and the hosted payment page key of each card issuer by issuer id.
 */
public class PublicKeySet {

    private final PublicKeyComponent mapPubKey;
    private final Map<String, PublicKeyComponent> hppPublicKeys = new LinkedHashMap<>();

    public PublicKeySet(PublicKeyComponent mapPubKey) {
        this.mapPubKey = mapPubKey;
    }

    public void addHppPublicKey(String issuerId, PublicKeyComponent key) {
        hppPublicKeys.put(issuerId, key);
    }

    public PublicKeyComponent getMapPubKey() {
        return mapPubKey;
    }

    public Set<String> getIssuers() {
        return hppPublicKeys.keySet();
    }

    public PublicKeyComponent getHppPublicKeyForIssuer(String issuerId) {
        return hppPublicKeys.get(issuerId);
    }
}
