// Stand-in for whiteCryption SKB's SkbEcParameterSpec (proprietary): the NIST prime curve of the
// given size.
package com.whitecryption.skb.provider;

import java.security.spec.ECGenParameterSpec;

public class SkbEcParameterSpec extends ECGenParameterSpec {

    public SkbEcParameterSpec(int bits) {
        super(bits == 384 ? "secp384r1" : bits == 521 ? "secp521r1" : "secp256r1");
    }
}
