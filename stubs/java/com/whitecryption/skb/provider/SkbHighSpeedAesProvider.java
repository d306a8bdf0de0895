// Stand-in for whiteCryption SKB's high-speed AES provider (native, proprietary): the JDK's AES.
package com.whitecryption.skb.provider;

import java.security.Provider;
import java.security.Security;
import java.util.Collections;

public class SkbHighSpeedAesProvider extends Provider {

    public SkbHighSpeedAesProvider() {
        super("whiteCryptionHighSpeedAes", "1.0", "Secure Key Box high-speed AES stand-in");
        for (Service s : Security.getProvider("SunJCE").getServices()) {
            if (s.getType().equals("Cipher") && s.getAlgorithm().startsWith("AES")) {
                putService(new Service(this, "Cipher", s.getAlgorithm(), s.getClassName(), Collections.emptyList(), null));
            }
        }
    }
}
