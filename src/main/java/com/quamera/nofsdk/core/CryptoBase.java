package com.quamera.nofsdk.core;

import com.zalnovex.netspay.api.NetspayService;
import com.zalnovex.netspay.skb.SKBException;

import java.io.FileInputStream;
import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyStoreException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;
import java.util.concurrent.ExecutionException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.Mac;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Cryptography base implementation.
 */
public abstract class CryptoBase {

    private static final String LOGTAG = "com.quamera.nofsdk.o.b";
    public static final String ALIAS_WBK = "ALIAS_WBK";
    public static final String KEY_KS_PWD = "KEY_KS_PWD";
    public static final String KEY_KS_FILE = "KEY_KS_FILE";
    public static final String CONFIG_SKB_SERVICE = "CONFIG_SKB_SERVICE";
    public static final String KEY_DEVICE_BINDED = "KEY_DEVICE_BINDED";
    public static String KEY_AGREEMENT = "ECDH";
    public static final String WBK_ALGO = "WBK_ALGO";
    public static final String WBK_EXPORTED = "WBK_EXPORTED";
    public static final String KEY_WBK_INITIALIZED = "KEY_WBK_INITIALIZED";
    public static final String ALGO_DESEDE = "DESede";

    // CRYPTO MODE
    public static final String MODE_CBC = "CBC";
    public static final String MODE_CTR = "CTR";
    public static final String MODE_ECB = "ECB";

    // PADDING
    public static final String PADDING_ISO10126 = "ISO10126PADDING";
    public static final String PADDING_PKCS5 = "PKCS5Padding";
    public static final String PADDING_NO = "NoPadding";

    public SecureRandom secureRandom;
    public String provider;

    /**
     * Base constructor of CryptoBase.
     *
     * @param provider Crypto provider
     */
    public CryptoBase(String provider) {
        super();
        this.provider = provider;
        secureRandom = new SecureRandom();
    }

    /**
     * Decrypts hex data with the given algorithm and iv.
     */
    public String decrypt(String data, String algo, Key seed, byte[] iv)
            throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, NoSuchProviderException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        IvParameterSpec iivParam = new IvParameterSpec(iv);
        Cipher cipher = Cipher.getInstance(algo, provider);
        cipher.init(Cipher.DECRYPT_MODE, seed, iivParam);
        byte[] decVal = cipher.doFinal(HexUtil.hexToBytes(data));
        String decrypted = HexUtil.bytesToHex(decVal);

        return decrypted;
    }

    /**
     * Encrypts hex data with the given algorithm; the iv is optional.
     */
    public String encrypt(String data, String algo, Key seed, byte[] iv)
            throws InvalidAlgorithmParameterException, InvalidKeyException,
            NoSuchAlgorithmException, NoSuchProviderException,
            BadPaddingException, IllegalBlockSizeException,
            NoSuchPaddingException {

        SdkLogger.logDebug(LOGTAG, StringBuilderFactory.newBuilder("provider is ").append(provider).toString());

        Cipher cipher = Cipher.getInstance(algo, provider);
        if (iv != null) {
            IvParameterSpec iivParam = new IvParameterSpec(iv);
            cipher.init(Cipher.ENCRYPT_MODE, seed, iivParam);
        } else {
            cipher.init(Cipher.ENCRYPT_MODE, seed);
        }
        byte[] encVal = cipher.doFinal(HexUtil.hexToBytes(data));
        String encrypted = HexUtil.bytesToHex(encVal);

        return encrypted;
    }

    /**
     * wrap using AES-CBC
     *
     * @param key key to be wrapped.
     * @return wrapped key in hex.
     * @throws SKBException                      throws if error in getting wkb
     * @throws IOException                       throws if error in getting wkb
     * @throws InvalidAlgorithmParameterException throws to invalid algorithm parameter
     * @throws InvalidKeyException               throws if error in getting wkb
     * @throws KeyStoreException                 throws if provided an invalid alias name
     * @throws NoSuchAlgorithmException          throws if algo is invalid
     * @throws NoSuchProviderException           throw if provider is not available.
     * @throws UnrecoverableKeyException         throws if the key cannot be recovered.
     * @throws CertificateException              throws if error retrieving key
     * @throws InvalidKeySpecException           throws if error wrapping key
     * @throws BadPaddingException               throws if error wrapping key
     * @throws IllegalBlockSizeException         IllegalBlockSizeException
     * @throws NoSuchPaddingException            NoSuchPaddingException
     * @throws ExecutionException                throws if error retrieving key
     */
    public String wrap(Key key) throws SKBException, IOException,
            InvalidAlgorithmParameterException, InvalidKeyException,
            KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException,
            UnrecoverableKeyException, CertificateException,
            InvalidKeySpecException, ExecutionException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {
        String wrapped;
        Key wbk = retrieve(ALIAS_WBK);

        IvParameterSpec iivParam = new IvParameterSpec(new byte[16]);

        Cipher cipher = Cipher.getInstance("AES/CBC/ISO10126Padding",
                provider);
        cipher.init(Cipher.WRAP_MODE, wbk, iivParam);

        byte[] wrappedbytes = cipher.wrap(key);

        wrapped = HexUtil.bytesToHex(wrappedbytes);

        return wrapped;
    }

    /**
     * unwrap using AES-CBC
     *
     * @param wrappedKey wrapped key in hex
     * @param algo       algorithm to unwrap.
     * @return unwrapped key
     * @throws SKBException                      throws if error in getting wkb
     * @throws IOException                       throws if error in getting wkb
     * @throws InvalidAlgorithmParameterException throws to invalid algorithm parameter
     * @throws InvalidKeyException               throws if error in getting wkb
     * @throws KeyStoreException                 throws if provided an invalid alias name
     * @throws NoSuchAlgorithmException          throws if algo is invalid
     * @throws NoSuchProviderException           throw if provider is not available.
     * @throws UnrecoverableKeyException         throws if the key cannot be recovered.
     * @throws CertificateException              throws if error retrieving key
     * @throws InvalidKeySpecException           throws if error unwrapping key
     * @throws BadPaddingException               throws if error unwrapping key
     * @throws IllegalBlockSizeException         throws if error unwrapping key
     * @throws NoSuchPaddingException            throws if the padding is not available
     * @throws ExecutionException                throws if error retrieving key
     */
    public SecretKey unwrap(String wrappedKey, String algo) throws SKBException,
            IOException, InvalidAlgorithmParameterException, InvalidKeyException,
            KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException,
            UnrecoverableKeyException, CertificateException,
            InvalidKeySpecException, ExecutionException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {
        Key wbk = retrieve(ALIAS_WBK);
        IvParameterSpec iivParam = new IvParameterSpec(new byte[16]);

        Cipher cipher = Cipher.getInstance("AES/CBC/ISO10126Padding",
                provider);
        cipher.init(Cipher.UNWRAP_MODE, wbk, iivParam);
        SecretKey unwrappedKey = (SecretKey) cipher.unwrap(HexUtil.hexToBytes(wrappedKey), algo, Cipher.SECRET_KEY);

        return unwrappedKey;
    }

    /**
     * encryptStringWithWBK.
     *
     * @param plaintext plain text to encrypt.
     * @param iv        iv to use for encryption.
     * @param mode      the mode to use
     * @param padding   the algorithim padding type
     * @return encrypted text
     * @throws SKBException                      throws if error in getting wkb
     * @throws IOException                       throws if error in getting wkb
     * @throws InvalidAlgorithmParameterException throws to invalid algorithm parameter
     * @throws InvalidKeyException               throws if error in getting wkb
     * @throws KeyStoreException                 throws if provided an invalid alias name
     * @throws NoSuchAlgorithmException          throws if algo is invalid
     * @throws NoSuchProviderException           throw if provider is not available.
     * @throws UnrecoverableKeyException         throws if the key cannot be recovered.
     * @throws CertificateException              throws if error retrieving key
     * @throws BadPaddingException               throws if error retrieving key
     * @throws IllegalBlockSizeException         throws if error retrieving key
     * @throws NoSuchPaddingException            throws if error retrieving key
     * @throws ExecutionException                throws if error retrieving key
     */
    public String encryptStringWithWBK(String plaintext,
                                       byte[] iv,
                                       String mode,
                                       String padding)
            throws SKBException, IOException,
            InvalidAlgorithmParameterException, InvalidKeyException,
            KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException,
            UnrecoverableKeyException, CertificateException, ExecutionException,
            BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        Key wbk = retrieve(ALIAS_WBK);
        String hexStr = HexUtil.bytesToHex(plaintext.getBytes());
        String algo = "AES/" + mode + "/" + padding;
        return encrypt(hexStr, algo, wbk, iv);
    }

    /**
     * encryptWithWBK.
     *
     * @param hex     in hex to encrypt.
     * @param iv      iv to use for encryption.
     * @param mode    the mode to use
     * @param padding the algorithim padding type
     * @return encrypted text
     * @throws SKBException                      throws if error in getting wkb
     * @throws IOException                       throws if error in getting wkb
     * @throws InvalidAlgorithmParameterException throws to invalid algorithm parameter
     * @throws InvalidKeyException               throws if error in getting wkb
     * @throws KeyStoreException                 throws if provided an invalid alias name
     * @throws NoSuchAlgorithmException          throws if algo is invalid
     * @throws NoSuchProviderException           throw if provider is not available.
     * @throws UnrecoverableKeyException         throws if the key cannot be recovered.
     * @throws CertificateException              throws if error retrieving key
     * @throws BadPaddingException               throws if error retrieving key
     * @throws IllegalBlockSizeException         throws if error retrieving key
     * @throws NoSuchPaddingException            throws if error retrieving key
     * @throws ExecutionException                throws if error retrieving key
     */
    public String encryptWithWBK(String hex,
                                 byte[] iv,
                                 String mode,
                                 String padding)
            throws SKBException, IOException,
            InvalidAlgorithmParameterException, InvalidKeyException,
            KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException,
            UnrecoverableKeyException, CertificateException, ExecutionException,
            BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {

        Key wbk = retrieve(ALIAS_WBK);
        String algo = "AES/" + mode + "/" + padding;
        return encrypt(hex, algo, wbk, iv);
    }

    /**
     * decryptWithWKB.
     *
     * @param cipherText cipher text to decrypt.
     * @param iv         iv to use.
     * @return decrypted hex
     * @throws SKBException                      throws if error in getting wkb
     * @throws IOException                       throws if error in getting wkb
     * @throws InvalidAlgorithmParameterException throws to invalid algorithm parameter
     * @throws InvalidKeyException               throws if error in getting wkb
     * @throws KeyStoreException                 throws if provided an invalid alias name
     * @throws NoSuchAlgorithmException          throws if algo is invalid
     * @throws NoSuchProviderException           throw if provider is not available.
     * @throws UnrecoverableKeyException         throws if the key cannot be recovered.
     * @throws CertificateException              throws if error retrieving key
     * @throws BadPaddingException               throws if error retrieving key
     * @throws IllegalBlockSizeException         throws if error retrieving key
     * @throws NoSuchPaddingException            throws if error retrieving key
     * @throws ExecutionException                throws if error retrieving key
     */
    public String decryptWithWKB(String cipherText, byte[] iv)
            throws SKBException, IOException,
            InvalidAlgorithmParameterException, InvalidKeyException,
            KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException,
            UnrecoverableKeyException, CertificateException,
            ExecutionException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {
        return decryptWithWBKWithPadding(cipherText, iv, MODE_CBC,
                PADDING_NO);
    }

    /**
     * decryptStringWithWBK.
     *
     * @param cipherText cipher text to decrypt.
     * @param iv         iv to use.
     * @param mode       the mode to use
     * @param padding    the algorithim padding type
     * @return the decrypted string
     * @throws SKBException                      throws if error in getting wkb
     * @throws IOException                       throws if error in getting wkb
     * @throws InvalidAlgorithmParameterException throws to invalid algorithm parameter
     * @throws InvalidKeyException               throws if error in getting wkb
     * @throws KeyStoreException                 throws if provided an invalid alias name
     * @throws NoSuchAlgorithmException          throws if algo is invalid
     * @throws NoSuchProviderException           throw if provider is not available.
     * @throws UnrecoverableKeyException         throws if the key cannot be recovered.
     * @throws CertificateException              throws if error retrieving key
     * @throws BadPaddingException               throws if error retrieving key
     * @throws IllegalBlockSizeException         throws if error retrieving key
     * @throws NoSuchPaddingException            throws if error retrieving key
     * @throws ExecutionException                throws if error retrieving key
     */
    public String decryptStringWithWBKWithPadding(String cipherText,
                                                  byte[] iv, String mode, String padding)
            throws SKBException, IOException,
            InvalidAlgorithmParameterException, InvalidKeyException,
            KeyStoreException, NoSuchAlgorithmException,
            NoSuchProviderException, UnrecoverableKeyException,
            CertificateException, ExecutionException,
            BadPaddingException, IllegalBlockSizeException,
            NoSuchPaddingException {
        Key wbk = retrieve(ALIAS_WBK);
        String algo = "AES/" + mode + "/" + padding;

        String decrypted = decrypt(cipherText, algo, wbk, iv);
        return new String(HexUtil.hexToBytes(decrypted));
    }

    /**
     * decryptWithWBKWithPadding.
     *
     * @param cipherText cipher text to decrypt.
     * @param iv         iv to use.
     * @param mode       the mode to use
     * @param padding    the algorithim padding type
     * @return the decrypted hex
     * @throws SKBException                      throws if error in getting wkb
     * @throws IOException                       throws if error in getting wkb
     * @throws InvalidAlgorithmParameterException throws to invalid algorithm parameter
     * @throws InvalidKeyException               throws if error in getting wkb
     * @throws KeyStoreException                 throws if provided an invalid alias name
     * @throws NoSuchAlgorithmException          throws if algo is invalid
     * @throws NoSuchProviderException           throw if provider is not available.
     * @throws UnrecoverableKeyException         throws if the key cannot be recovered.
     * @throws CertificateException              throws if error retrieving key
     * @throws BadPaddingException               throws if error retrieving key
     * @throws IllegalBlockSizeException         throws if error retrieving key
     * @throws NoSuchPaddingException            throws if error retrieving key
     * @throws ExecutionException                throws if error retrieving key
     */
    public String decryptWithWBKWithPadding(String cipherText,
                                            byte[] iv, String mode, String padding)
            throws SKBException, IOException,
            InvalidAlgorithmParameterException, InvalidKeyException,
            KeyStoreException, NoSuchAlgorithmException,
            NoSuchProviderException, UnrecoverableKeyException,
            CertificateException, ExecutionException,
            BadPaddingException, IllegalBlockSizeException,
            NoSuchPaddingException {
        SdkLogger.logDebug(LOGTAG, "going to retrieve WBK " + mode + "/" + padding);
        Key wbk = retrieve(ALIAS_WBK);
        SdkLogger.logDebug(LOGTAG, StringBuilderFactory.newBuilder("found wbk = ").append(wbk != null).toString());
        String algo = "AES/" + mode + "/" + padding;

        return decrypt(cipherText, algo, wbk, iv);
    }

    /**
     * messageDigest.
     *
     * @param algo the hashalgo to use
     * @param hex  the hex data to digest
     * @return the digest in hex
     * @throws NoSuchAlgorithmException throws if algo is not valid
     * @throws NoSuchProviderException  throws if provider is not valid
     */
    public String messageDigest(String algo, String hex)
            throws NoSuchAlgorithmException, NoSuchProviderException {
        MessageDigest md = MessageDigest.getInstance(algo, provider);
        md.update(HexUtil.hexToBytes(hex));
        return HexUtil.bytesToHex(md.digest());
    }

    /**
     * messageDigestFileInputStream.
     *
     * @param algo        the hashalgo to use
     * @param inputStream the input to digest
     * @return the digest in hex
     * @throws IOException              throws if error reading inputstream
     * @throws NoSuchAlgorithmException throws is algo is invalid
     * @throws NoSuchProviderException  throws if provider is invalid
     */
    public String messageDigestFileInputStream(String algo, FileInputStream inputStream)
            throws IOException, NoSuchAlgorithmException, NoSuchProviderException {
        MessageDigest md = MessageDigest.getInstance(algo, provider);
        byte[] bytesBuffer = new byte[1024 * 8];
        int bytesRead;

        while ((bytesRead = inputStream.read(bytesBuffer)) > 0) {
            md.update(bytesBuffer, 0, bytesRead);
        }

        return HexUtil.bytesToHex(md.digest());
    }

    /**
     * saltDigest
     *
     * @param hashAlgo the hashing algorithm to use.
     * @param hex      the hex input.
     * @param salt     to use.
     * @return the digest in hex
     * @throws NoSuchAlgorithmException throws if algo is invalid
     * @throws NoSuchProviderException  throws if the provider is invalid
     */
    public String saltDigest(String hashAlgo, String hex, byte[] salt)
            throws NoSuchAlgorithmException, NoSuchProviderException {
        // append the salt in hex to the hex input
        String saltbin = HexUtil.bytesToHex(salt);
        hex += saltbin;

        // produce the message digest
        String digest = messageDigest(hashAlgo, hex);

        return StringUtils.combine(digest, saltbin);
    }

    /**
     * getSKBProtectedDESede.
     *
     * @param keyBytes bytes of key
     * @return generated key
     * @throws InvalidKeyException      throws if key is invalid
     * @throws NoSuchAlgorithmException throws if algo is invalid
     * @throws NoSuchProviderException  throws if provider is invalid
     */
    public SecretKey getSKBProtectedDESede(byte[] keyBytes)
            throws InvalidKeyException, NoSuchAlgorithmException, NoSuchProviderException, InvalidKeySpecException {

        byte[] key = new byte[24];
        if (16 == keyBytes.length)
            System.arraycopy(keyBytes, 0, key, 16, 8);
        System.arraycopy(keyBytes, 0, key, 0, keyBytes.length);

        SecretKeyFactory skf = SecretKeyFactory.getInstance(ALGO_DESEDE, provider);
        return skf.generateSecret(new DESedeKeySpec(key));
    }

    /**
     * getSKBProtectedAES.
     *
     * @param keyBytes bytes of key
     * @return generated key
     * @throws NoSuchAlgorithmException throws if algo is invalid
     * @throws NoSuchProviderException  throws if provider is invalid
     * @throws InvalidKeySpecException  throws if key is invalid
     */
    public SecretKey getSKBProtectedAES(byte[] keyBytes) throws NoSuchAlgorithmException, NoSuchProviderException, InvalidKeySpecException {
        SecretKeyFactory skf = SecretKeyFactory.getInstance("AES", provider);
        return skf.generateSecret(new SecretKeySpec(keyBytes, "AES"));
    }

    /**
     * getPublicKeyFromBytes.
     *
     * @param algo    the key algorithm
     * @param modulus the X.509 encoded public key
     * @return generated key
     * @throws NoSuchAlgorithmException throws if algo is invalid
     * @throws InvalidKeySpecException  throws if key is invalid
     */
    public PublicKey getPublicKeyFromBytes(final String algo, final byte[] modulus) throws NoSuchAlgorithmException, InvalidKeySpecException {
        KeyFactory keyFactory = KeyFactory.getInstance(algo);
        return keyFactory.generatePublic(new X509EncodedKeySpec(modulus));
    }

    /**
     * getRandom.
     *
     * @param length length of random buffer
     * @return generated random buffer
     */
    public byte[] getRandom(int length) {
        byte[] bytes = new byte[length];
        secureRandom.nextBytes(bytes);
        return bytes;
    }

    /**
     * store the key under the alias.
     *
     * @param alias alias to use for storage
     * @param key   Key to store
     * @throws IOException                       throws if error in getting wbk
     * @throws KeyStoreException                 throws if error in getting wbk
     * @throws NoSuchAlgorithmException          throws if error in getting wbk
     * @throws NoSuchProviderException           throws if error in getting wbk
     * @throws CertificateException              throws if error in getting wbk
     * @throws InvalidKeySpecException           throws if error in getting wbk
     */
    public abstract void store(String alias, SecretKey key)
            throws IOException, KeyStoreException, NoSuchAlgorithmException,
            NoSuchProviderException, CertificateException,
            InvalidKeySpecException;

    /**
     * retrieve the key alias.
     *
     * @param alias alias to use for retrieval
     * @return the key retrieval
     * @throws SKBException              throws if error in getting wbk
     * @throws IOException               IOException if error in getting wbk
     * @throws KeyStoreException         KeyStoreException if error in getting wbk
     * @throws NoSuchAlgorithmException  NoSuchAlgorithmException if error in getting wbk
     * @throws UnrecoverableKeyException UnrecoverableKeyException if error in getting wbk
     * @throws CertificateException      CertificateException if error in getting wbk
     * @throws ExecutionException        ExecutionException if error in getting wbk
     */
    public abstract Key retrieve(String alias) throws SKBException, IOException, KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException, CertificateException, ExecutionException;

    /**
     * Imports key bytes under the alias.
     *
     * @param alias the name to use in storage
     * @param keyBytes key to import
     * @throws SKBException             throws if error in getting wbk
     * @throws IOException              throws if error in getting wbk
     * @throws KeyStoreException        throws if error in getting wbk
     * @throws NoSuchAlgorithmException throws if error in getting wbk
     * @throws NoSuchProviderException  throws if error in getting wbk
     * @throws CertificateException throws if error in getting wbk
     * @throws InvalidKeySpecException throws if error in getting wbk
     */

    abstract public SecretKey importKeyBytes(String alias, byte[] keyBytes)
            throws SKBException, IOException, KeyStoreException,
            NoSuchAlgorithmException, NoSuchProviderException,
            UnrecoverableKeyException, CertificateException, InvalidKeySpecException;

    /**
     * to export the bytes.
     *
     * @param alias the alias of key
     * @param kek the kek for export
     * @return the exported bytes
     * @throws IOException              throws if error in getting wbk
     * @throws InvalidAlgorithmParameterException throws if error in getting wbk
     * @throws InvalidKeyException      throws if error in getting wbk
     * @throws KeyStoreException        throws if error in getting wbk
     * @throws NoSuchAlgorithmException throws if error in getting wbk
     * @throws NoSuchProviderException  throws if error in getting wbk
     * @throws CertificateException throws if error in getting wbk
     * @throws InvalidKeySpecException throws if error in getting wbk
     * @throws BadPaddingException throws if error in getting wbk
     * @throws IllegalBlockSizeException throws if error in getting wbk
     * @throws NoSuchPaddingException throws if error in getting wbk
     */
    abstract public byte[] export(String alias, SecretKey kek) throws IOException, InvalidAlgorithmParameterException,
            InvalidKeyException, KeyStoreException, NoSuchAlgorithmException,
            NoSuchProviderException, CertificateException,
            InvalidKeySpecException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException;

    abstract public void initializeWBK(byte[] a, String keyId) throws Exception;

    abstract public byte[] getA() throws InvalidKeyException, NoSuchAlgorithmException;

    /**
     * hmacSha256.
     *
     * @param key        key to use
     * @param cipherText data to mac
     * @return the MAC in hex
     * @throws InvalidKeyException      throws if the key is invalid
     * @throws NoSuchAlgorithmException throws if algo is invalid
     * @throws NoSuchProviderException  throws if provider is invalid
     */
    public String hmacSha256(Key key, byte[] cipherText) throws InvalidKeyException,
            NoSuchAlgorithmException, NoSuchProviderException {
        Mac sha256_HMAC = Mac.getInstance("HmacSHA256", provider);
        sha256_HMAC.init(key);
        return HexUtil.bytesToHex(sha256_HMAC.doFinal(cipherText));
    }

    /**
     * sha256.
     *
     * @param bytes bytes to hash
     * @return the hex in string
     * @throws NoSuchAlgorithmException throws if algo is invalid
     * @throws NoSuchProviderException  throws if provider is not available
     */
    public String sha256(byte[] bytes) throws NoSuchAlgorithmException, NoSuchProviderException {
        MessageDigest md2 = MessageDigest.getInstance("SHA-256", provider);
        byte[] result = md2.digest(bytes);
        return HexUtil.bytesToHex(result);
    }

    /**
     * @return - the app secret.
     * @throws Exception throws if an error occurs during retrieving app secret.
     */
    public String getAppSecret() throws Exception {

        String encKeyTk = NetspayService.getInstance().get("KEY_WRAPPED_TK");
        if (encKeyTk == null)
            throw new Exception("TK not found");
        String appSecret = NetspayService.getInstance().get("KEY_APP_SECRET");
        if (appSecret == null)
            throw new Exception("App Secret not found");

        LogUtils.logMessage("Going to unwrap tk from ", encKeyTk, LOGTAG);
        String hexTK = decryptWithWKB(encKeyTk, new byte[16]);

        SdkLogger.logDebug(LOGTAG, "gotten tk");

        SecretKey skTK = getSKBProtectedDESede(HexUtil.cleanHexToBytes(hexTK));
        SdkLogger.logDebug(LOGTAG, "tk key ok");
        appSecret = decrypt(appSecret, "DESEDE/CBC/NoPadding",
                skTK, new byte[8]);
        return appSecret;
    }

    /**
     * generateDEK
     *
     * @return the generated dek.
     */
    public byte[] getDek() {
        byte[] dek = new byte[16];
        secureRandom.nextBytes(dek);
        return HexUtil.setOddParity(dek);
    }

    /**
     * getKcvOfDek
     *
     * @param dekKey - the dek key.
     * @return - the KCV
     * @throws BadPaddingException      - for crypt opt
     * @throws IllegalBlockSizeException for crypt opt
     * @throws InvalidAlgorithmParameterException for crypt opt
     * @throws InvalidKeyException      for crypt opt
     * @throws NoSuchAlgorithmException for crypt opt
     * @throws NoSuchProviderException for crypt opt
     * @throws NoSuchPaddingException for crypt opt
     */
    public String getKcvOfDek(SecretKey dekKey)
            throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, NoSuchProviderException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {

        byte[] kcvhex = new byte[8];
        String kcv = this.encrypt(HexUtil.bytesToHex(kcvhex), "DESede/ECB/NoPadding", dekKey, null);
        try {
            String kcv2 = this.encrypt(HexUtil.bytesToHex(kcvhex), "DESede/CBC/NoPadding", dekKey, null);
            SdkLogger.logDebug(LOGTAG, "KCV2 : " + kcv2);
        } catch (Exception ex) {
            SdkLogger.logException(LOGTAG, ex);
        }
        return kcv.substring(0, 6);
    }

    /**
     * Checks whether the WBK can be retrieved.
     *
     * @return true if the WBK exists.
     */
    public final boolean isWBKExists() {
        try {
            Key wbk = retrieve(ALIAS_WBK);
            if (wbk != null)
                return true;
        } catch (Exception ex) {
            // a failed retrieval counts as not existing
        }
        return false;
    }
}
