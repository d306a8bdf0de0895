// Stand-in for whiteCryption SKB's JCA provider "whiteCryption" (native, proprietary), on the
// JDK's own implementations: ciphers, MACs and digests are the JDK's; secret keys are exported
// wrapped (AES key wrap) under Engine's device key; ECDH secrets are turned into AES-128 keys
// (the first 16 bytes of SHA-256 over the shared secret).
package com.whitecryption.skb.provider;

import com.whitecryption.skb.Engine;

import java.security.InvalidKeyException;
import java.security.Key;
import java.security.MessageDigest;
import java.security.Provider;
import java.security.Security;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;
import java.util.Arrays;
import java.util.Collections;

import javax.crypto.Cipher;
import javax.crypto.KeyAgreement;
import javax.crypto.KeyAgreementSpi;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactorySpi;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.SecretKeySpec;

public class SkbProvider extends Provider {

    public SkbProvider() {
        super("whiteCryption", "1.0", "Secure Key Box stand-in");
        copy("SunJCE", "Cipher");
        copy("SunJCE", "Mac");
        copy("SUN", "MessageDigest");
        putService(new Service(this, "KeyPairGenerator", "ECDH", EcKeyPairs.class.getName(), null, null));
        putService(new Service(this, "KeyAgreement", "ECDH", EcdhAgreement.class.getName(), null, null));
        putService(new Service(this, "SecretKeyFactory", "AES", AesKeys.class.getName(), null, null));
        putService(new Service(this, "SecretKeyFactory", "DESede", DesedeKeys.class.getName(), null, null));
    }

    /**
     * Offers the JDK provider's implementations of one service type under this provider.
     */
    void copy(String jdkProvider, String type) {
        for (Service s : Security.getProvider(jdkProvider).getServices()) {
            if (s.getType().equals(type)) {
                putService(new Service(this, type, s.getAlgorithm(), s.getClassName(), Collections.emptyList(), null));
            }
        }
    }

    static byte[] wrap(byte[] raw) throws InvalidKeySpecException {
        try {
            Cipher cipher = Cipher.getInstance("AESWrapPad");
            cipher.init(Cipher.WRAP_MODE, Engine.deviceKey());
            return cipher.wrap(new SecretKeySpec(raw, "RAW"));
        } catch (Exception e) {
            throw new InvalidKeySpecException(e);
        }
    }

    static byte[] unwrap(byte[] wrapped) throws InvalidKeySpecException {
        try {
            Cipher cipher = Cipher.getInstance("AESWrapPad");
            cipher.init(Cipher.UNWRAP_MODE, Engine.deviceKey());
            return cipher.unwrap(wrapped, "RAW", Cipher.SECRET_KEY).getEncoded();
        } catch (Exception e) {
            throw new InvalidKeySpecException("not a key exported on this device", e);
        }
    }

    /**
     * Secret keys of one algorithm: imported from exported, plain or DESede specs, exported wrapped.
     */
    public abstract static class Keys extends SecretKeyFactorySpi {
        private final String algorithm;

        Keys(String algorithm) {
            this.algorithm = algorithm;
        }

        @Override
        protected SecretKey engineGenerateSecret(KeySpec spec) throws InvalidKeySpecException {
            if (spec instanceof SkbExportedKeySpec) {
                return new SecretKeySpec(unwrap(((SkbExportedKeySpec) spec).getEncoded()), algorithm);
            }
            if (spec instanceof DESedeKeySpec) {
                return new SecretKeySpec(((DESedeKeySpec) spec).getKey(), algorithm);
            }
            if (spec instanceof SecretKeySpec) {
                return new SecretKeySpec(((SecretKeySpec) spec).getEncoded(), algorithm);
            }
            throw new InvalidKeySpecException("unsupported spec " + spec);
        }

        @Override
        protected KeySpec engineGetKeySpec(SecretKey key, Class<?> keySpec) throws InvalidKeySpecException {
            if (keySpec != SkbExportedKeySpec.class) {
                throw new InvalidKeySpecException("keys leave the box only exported");
            }
            return new SkbExportedKeySpec(algorithm, wrap(key.getEncoded()));
        }

        @Override
        protected SecretKey engineTranslateKey(SecretKey key) {
            return new SecretKeySpec(key.getEncoded(), algorithm);
        }
    }

    public static final class AesKeys extends Keys {
        public AesKeys() {
            super("AES");
        }
    }

    public static final class DesedeKeys extends Keys {
        public DesedeKeys() {
            super("DESede");
        }
    }

    /**
     * The JDK's EC key pairs.
     */
    public static final class EcKeyPairs extends java.security.KeyPairGeneratorSpi {
        private final java.security.KeyPairGenerator ec;

        public EcKeyPairs() throws Exception {
            ec = java.security.KeyPairGenerator.getInstance("EC");
        }

        @Override
        public void initialize(int keysize, java.security.SecureRandom random) {
            ec.initialize(keysize, random);
        }

        @Override
        public void initialize(java.security.spec.AlgorithmParameterSpec params, java.security.SecureRandom random)
                throws java.security.InvalidAlgorithmParameterException {
            ec.initialize(params, random);
        }

        @Override
        public java.security.KeyPair generateKeyPair() {
            return ec.generateKeyPair();
        }
    }

    /**
     * The JDK's ECDH; a secret asked for by an AES name ("AES", "AES128") is an AES-128 key.
     */
    public static final class EcdhAgreement extends KeyAgreementSpi {
        private final KeyAgreement ecdh;

        public EcdhAgreement() throws Exception {
            ecdh = KeyAgreement.getInstance("ECDH");
        }

        @Override
        protected void engineInit(Key key, java.security.SecureRandom random) throws InvalidKeyException {
            ecdh.init(key, random);
        }

        @Override
        protected void engineInit(Key key, java.security.spec.AlgorithmParameterSpec params, java.security.SecureRandom random) throws InvalidKeyException {
            ecdh.init(key, random);
        }

        @Override
        protected Key engineDoPhase(Key key, boolean lastPhase) throws InvalidKeyException {
            return ecdh.doPhase(key, lastPhase);
        }

        @Override
        protected byte[] engineGenerateSecret() {
            return ecdh.generateSecret();
        }

        @Override
        protected int engineGenerateSecret(byte[] sharedSecret, int offset) throws javax.crypto.ShortBufferException {
            return ecdh.generateSecret(sharedSecret, offset);
        }

        @Override
        protected SecretKey engineGenerateSecret(String algorithm) throws java.security.NoSuchAlgorithmException {
            if (!algorithm.toUpperCase().startsWith("AES")) {
                throw new java.security.NoSuchAlgorithmException(algorithm);
            }
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(ecdh.generateSecret());
            return new SecretKeySpec(Arrays.copyOf(hash, 16), "AES");
        }
    }
}
