/*
 * Implements the same key-service contract on the Spongy Castle provider, keeping secret keys in a
 * password-protected Java KeyStore file in app-private storage instead of as exported blobs. The
 * store's password and file name are random hex strings created on the first store call and kept
 * in preferences, and retrieve checks the shared KeyCache2 cache before reading the file. export
 * saves a key under its full key check value and returns that value as the exported bytes, and
 * importKeyBytes hex-encodes them back into the alias, so the two round-trip. initializeWBK
 * follows the same one-time, getA-first flow as the SKB service.
 */
package com.zalnovex.netspay.skb;

import android.content.Context;

import com.zalnovex.nets.hcesdk.exception.ServiceNotInitializedException;
import com.quamera.nofsdk.core.CryptoBase;
import com.quamera.nofsdk.core.LogUtils;
import com.quamera.nofsdk.core.KeyCache2;
import com.quamera.nofsdk.core.SdkLogger;
import com.quamera.nofsdk.core.PreferenceReader;
import com.quamera.nofsdk.core.HexUtil;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PublicKey;
import java.security.Security;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.security.spec.ECGenParameterSpec;
import java.util.Locale;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyAgreement;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import org.spongycastle.jce.provider.BouncyCastleProvider;

/**
 * spongy castle implementation of the secure service provider, keeping keys in a key store file
 */
public class SpongyCastleService extends CryptoBase {

    private Context context;

    private static SpongyCastleService INSTANCE;

    private static String LOGTAG = SpongyCastleService.class.getName();

    private KeyPair myKeyPair;

    /**
     * Loaded lazily by retrieve or store and then kept; store reloads it from the file before each
     * write.
     */
    private KeyStore keyStore;

    private static final String KEYSTORE_TYPE = KeyStore.getDefaultType();

    /**
     * Byte lengths; initializeWBK uses AES_128, taking 16 bytes of the agreed secret.
     */
    private static final int AES_128 = 16;

    private static final int AES_256 = 32;

    public static SpongyCastleService getInstance() throws ServiceNotInitializedException {
        if (INSTANCE == null) {
            throw new ServiceNotInitializedException();
        }
        return INSTANCE;
    }

    /**
     * Encrypts 16 zero bytes in CBC with no padding and a zero IV and returns the whole result,
     * which export uses as a key alias. The IV is 8 bytes for any algorithm name containing DES,
     * e.g. DESede, and 16 otherwise, matching each cipher's block size.
     */
    private String getFullKcv(String algo, SecretKey key) throws InvalidAlgorithmParameterException,
            InvalidKeyException, NoSuchAlgorithmException, NoSuchProviderException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {
        SdkLogger.logDebug(LOGTAG, "get kcv for key with algo " + algo);
        byte[] iv = new byte[8];
        if (algo.indexOf("DES") < 0) {
            iv = new byte[16];
        }
        byte[] data = new byte[16];
        String s = encrypt(HexUtil.bytesToHex(data), algo.concat("/CBC/NoPadding"), key, iv);
        return s;
    }

    /**
     * Takes the first keySize bytes of peerSecret as an AES key; a peerSecret shorter than keySize
     * makes arraycopy throw.
     */
    private SecretKey getPeerAesSecret(byte[] peerSecret, int keySize) {
        byte[] aesKey = new byte[keySize];
        System.arraycopy(peerSecret, 0, aesKey, 0, keySize);
        SecretKey spec = new SecretKeySpec(aesKey, "AES");
        return spec;
    }

    private SpongyCastleService(final Context context) {
        // Passes SC as the provider name used by the base class's operations.
        super("SC");
        this.context = context;
    }

    public static SpongyCastleService initialize(final Context context) {
        if (INSTANCE == null) {
            INSTANCE = new SpongyCastleService(context);
            // The provider is inserted at position 1, ahead of all others, and only on the first
            // call.
            Security.insertProviderAt(new BouncyCastleProvider(), 1);
        }
        return INSTANCE;
    }

    @Override
    public byte[] export(String algo, SecretKey key) throws IOException, InvalidAlgorithmParameterException,
            InvalidKeyException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException,
            CertificateException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        LogUtils.logMessage("export algo is ", algo, LOGTAG);

        // A key is saved in the keystore under its KCV hex as alias, and that same value, as
        // bytes, is returned as the exported form.
        String id = getFullKcv(algo, key);
        store(id, key);
        return HexUtil.hexToBytes(id);
    }

    @Override
    public byte[] getA() {
        // Generates a prime256v1 EC pair once and reuses it; generation failures are only logged.
        if (myKeyPair == null) {
            try {
                final KeyPairGenerator pairGenerator = KeyPairGenerator.getInstance(KEY_AGREEMENT, provider);
                final ECGenParameterSpec spec = new ECGenParameterSpec("prime256v1");
                pairGenerator.initialize(spec);
                myKeyPair = pairGenerator.generateKeyPair();
            } catch (final NoSuchAlgorithmException e) {
                SdkLogger.logException(LOGTAG, e);
            } catch (final NoSuchProviderException e) {
                SdkLogger.logException(LOGTAG, e);
            } catch (final Exception e) {
                SdkLogger.logException(LOGTAG, e);
            }
        }
        return myKeyPair.getPublic().getEncoded();
    }

    @Override
    public SecretKey getSKBProtectedAES(byte[] value) {
        // Wraps the raw bytes as a plain AES key with no protection layer.
        return new SecretKeySpec(value, "AES");
    }

    @Override
    public SecretKey importKeyBytes(String algo, byte[] bytes) throws SKBException, IOException, KeyStoreException,
            NoSuchAlgorithmException, UnrecoverableKeyException, CertificateException {
        // The exported bytes are the alias, so this only hex-encodes them and looks the key up; it
        // finds only keys that export stored.
        final String id = HexUtil.bytesToHex(bytes);
        return (SecretKey) retrieve(id);
    }

    @Override
    public void initializeWBK(byte[] peerPublicKey, String kcv) throws Exception {
        final String wbkInitialized = PreferenceReader.get(context, "CONFIG_SKB_SERVICE",
                "KEY_WBK_INITIALIZED");
        if (wbkInitialized != null) {
            throw new WBKAlreadyInitializedException("Already initialized");
        }
        if (myKeyPair == null) {
            throw new SKBException("Invalid State.");
        }
        final PublicKey wPubKey = getPublicKeyFromBytes("EC", peerPublicKey);
        final KeyAgreement myKeyAgree = KeyAgreement.getInstance(KEY_AGREEMENT, provider);
        myKeyAgree.init(myKeyPair.getPrivate());
        myKeyAgree.doPhase(wPubKey, true);
        // Takes the raw agreed secret as bytes, unlike the SKB service, which asks the provider
        // for an AES key directly.
        final byte[] bytes = myKeyAgree.generateSecret();

        final SecretKey secret = getPeerAesSecret(bytes, AES_128);

        // Same check as the SKB service: the first six characters of the encryption of 64 zero
        // bytes under AES/CBC/NoPadding with a zero IV must match kcv, ignoring case.
        String cv = encrypt(HexUtil.bytesToHex(new byte[64]), "AES/CBC/NoPadding", secret, new byte[16]);
        cv = cv.substring(0, 6);

        if (!kcv.toUpperCase(Locale.US).equalsIgnoreCase(cv)) {
            SdkLogger.logDebug(LOGTAG, "KCV ERROR");
            throw new Exception("Key check value fails");
        } else {
            SdkLogger.logDebug(LOGTAG, "KCV OK");
        }
        // The flag is set only after the key is stored, so a failed store leaves initialization
        // open to retry.
        store("ALIAS_WBK", secret);
        PreferenceReader.put(context, "CONFIG_SKB_SERVICE", "KEY_WBK_INITIALIZED", "TRUE");

    }

    @Override
    public Key retrieve(String alias) throws SKBException, IOException, KeyStoreException, NoSuchAlgorithmException,
            UnrecoverableKeyException, CertificateException {
        Key secret = null;
        try {
            // Any cache error is treated as a miss and falls through to the keystore.
            secret = (Key) KeyCache2.cache.get(alias);
        } catch (Exception e) {

        }

        if (secret == null) {
            // The password and the file name must both already exist in preferences, which store
            // writes; otherwise an SKBException is thrown.
            final String pass = PreferenceReader.get(context, "CONFIG_SKB_SERVICE", "KEY_KS_PWD");
            if (pass == null) {
                throw new SKBException("ks pwd null");
            }
            // Once loaded, the keystore object is kept, so later misses read from memory; store
            // keeps it current by adding each new entry to it.
            if (keyStore == null) {
                SdkLogger.logDebug(LOGTAG, "Keystore is null, going to load");
                keyStore = KeyStore.getInstance(KEYSTORE_TYPE);
                String ksf = PreferenceReader.get(context, "CONFIG_SKB_SERVICE", "KEY_KS_FILE");
                if (ksf == null) {
                    throw new SKBException("ksf null");
                }
                final FileInputStream keyStoreFile = context.openFileInput(ksf);
                keyStore.load(keyStoreFile, pass.toCharArray());
                keyStoreFile.close();
            } else {
                SdkLogger.logDebug(LOGTAG, "Keystore is not null, okay, going to get key");
            }

            if (keyStore == null) {
                throw new SKBException("Keystore is null!");
            }

            secret = keyStore.getKey(alias, pass.toCharArray());

            // The result is cached under the alias so later calls skip the keystore.
            KeyCache2.cache.put(alias, secret);
        } else {
            SdkLogger.logDebug(LOGTAG, "cached key found.");
        }
        return secret;
    }

    @Override
    public synchronized void store(String alias, SecretKey secret) throws IOException, KeyStoreException,
            NoSuchAlgorithmException, CertificateException {
        if (keyStore == null) {
            keyStore = KeyStore.getInstance(KEYSTORE_TYPE);
        }

        // The password is 16 random bytes as hex, 32 characters, created on the first store call
        // and reused afterwards.
        String pass = PreferenceReader.get(context, "CONFIG_SKB_SERVICE", "KEY_KS_PWD");
        if (pass == null) {
            final byte[] bytes = new byte[16];
            secureRandom.nextBytes(bytes);
            pass = HexUtil.bytesToHex(bytes);
            PreferenceReader.put(context, "CONFIG_SKB_SERVICE", "KEY_KS_PWD", pass);
        }

        String ksf = PreferenceReader.get(context, "CONFIG_SKB_SERVICE", "KEY_KS_FILE");
        FileOutputStream keyStoreFile = null;
        // With no file yet, a random 32-character hex name is saved and an empty keystore is
        // started; otherwise the file is reloaded, replacing what was in memory, so the write
        // below keeps every earlier entry.
        if (ksf == null) {
            final byte[] rand = new byte[16];
            secureRandom.nextBytes(rand);
            ksf = HexUtil.bytesToHex(rand);
            PreferenceReader.put(context, "CONFIG_SKB_SERVICE", "KEY_KS_FILE", ksf);
            keyStore.load(null, null);
            SdkLogger.logDebug(LOGTAG, "create new KS");
        } else {
            final FileInputStream fis = context.openFileInput(ksf);
            keyStore.load(fis, pass.toCharArray());
            SdkLogger.logDebug(LOGTAG, "existing ks");
            fis.close();
        }

        // Secret keys take no certificate chain; an existing entry with the same alias is
        // replaced.
        keyStore.setKeyEntry(alias, secret, pass.toCharArray(), null);
        try {
            // The whole keystore is rewritten to the file in private mode; write errors are logged
            // and rethrown, and the stream is closed either way.
            keyStoreFile = context.openFileOutput(ksf, Context.MODE_PRIVATE);
            keyStore.store(keyStoreFile, pass.toCharArray());
        } catch (final Exception e) {
            SdkLogger.logException(LOGTAG, e);
            throw e;
        } finally {
            if (keyStoreFile != null) {
                try {
                    keyStoreFile.close();
                } catch (final IOException ignore) {
                }
            }
        }
        LogUtils.logMessage("stored -> ", alias, LOGTAG);

    }
}
