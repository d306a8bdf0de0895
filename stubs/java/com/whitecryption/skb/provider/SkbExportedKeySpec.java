// Stand-in for whiteCryption SKB's SkbExportedKeySpec (proprietary): a key in the box's exported,
// device-bound form (see SkbProvider).
package com.whitecryption.skb.provider;

import java.security.spec.KeySpec;

public class SkbExportedKeySpec implements KeySpec {

    private final String algorithm;
    private final byte[] encoded;

    public SkbExportedKeySpec(String algorithm, byte[] encoded) {
        this.algorithm = algorithm;
        this.encoded = encoded.clone();
    }

    public String getAlgorithm() {
        return algorithm;
    }

    public byte[] getEncoded() {
        return encoded.clone();
    }
}
