/*
 * Manages a layered key scheme for stored card and token data. A KEK is derived from the device ID
 * with PBKDF2. Two double-length DES data keys, DEK1 for card records and DEK2 for token records,
 * have backup slots, and all four are wrapped under the KEK and kept in SystemParam; the
 * provider's WBK methods add a further layer. Unwrapped keys live in KeyCache under their names,
 * so loadKek or loadDekToCache must place a key there before most methods can use it, and init
 * must set the provider first. Each record carries a salt and a SHA-256 over salt and key check
 * value, which decryption uses to choose between a key and its backup. reEncryptDb periodically
 * rotates the keys and rewrites the records in one database transaction.
 */
package com.quamera.nofsdk.core;

import com.zalnovex.nets.hcesdk.exception.DBNotInitialisedException;
import com.zalnovex.nets.hcesdk.exception.SecureServiceProviderNotInitializedException;
import com.zalnovex.nets.hcesdk.orm.DB;
import com.zalnovex.nets.hcesdk.orm.SystemParam;
import com.zalnovex.nets.hcesdk.orm.database.CardData;
import com.zalnovex.nets.hcesdk.orm.database.NOFCardData;
import com.zalnovex.nets.hcesdk.orm.database.TokenData;
import com.zalnovex.netspay.api.HCEConfiguration;
import com.zalnovex.netspay.api.NetspayService;
import com.zalnovex.netspay.skb.SKBException;

import java.io.IOException;
import java.security.Key;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SecureRandom;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;
import com.j256.ormlite.misc.TransactionManager;

import java.sql.SQLException;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 *   This class is responsible for all security maintenance implementations:
 *   the KEK, the DEKs and the encryption of stored card and token data.
 */
public final class SecurityManager {

    /**
     * Log tag for most SdkLogger calls in this class; isValidPadded logs under its own code
     * instead.
     */
    private static final String TAG = "com.quamera.nofsdk.o.h1";

    /**
     * Crypto backend set by init; it imports, exports and hashes keys and performs all CBC and WBK
     * work. It is null until init runs, and loadKek is the only method that checks for that,
     * throwing SecureServiceProviderNotInitializedException.
     */
    public static CryptoBase provider = null;

    /**
     * Shared generator for KEK salts, DEK bytes and token salts; the transaction in reEncryptDb
     * uses its own local instance instead.
     */
    public static SecureRandom random = new SecureRandom();

    static {
        new HashMap<>();
        new HashMap<>();
    }

    /**
     * This method initialises the SecurityManager class.
     *
     * @param cryptoBase CryptoBase provider object used for storing and generating keys.
     */
    public static void init(CryptoBase cryptoBase) {

        // The provider is stored before initializeSecurity runs, because the first-time setup it
        // may trigger derives and wraps keys through it.
        provider = cryptoBase;
        initializeSecurity();
    }

    /**
     * Wraps both data keys and their backups under the cached KEK and stores the hex results.
     * generateDek returns null when a key of that name is already cached, so new DEK1 and DEK2
     * values appear only after those entries are invalidated, as reEncryptDb does. Backups are
     * wrapped from whatever is cached under the backup names; with nothing cached there,
     * encryptKeyWithKek fails without logging and null is stored.
     */
    public static void storeEncryptedDeks() throws DBNotInitialisedException, SQLException {

        SystemParam.setEncryptedDEK1(generateDek("DEK1"));
        SystemParam.setEncryptedDEK2(generateDek("DEK2"));
        SystemParam.setEncryptedDEK1Backup(encryptKeyWithKek("DEK1_BACKUP", false));
        SystemParam.setEncryptedDEK2Backup(encryptKeyWithKek("DEK2_BACKUP", false));
    }

    /**
     * Derives a fresh KEK and caches it under "KEK". A new 8-byte random salt is saved to
     * SystemParam first. PBKDF2 with HMAC-SHA1 then runs over the device ID with that salt, using
     * 1000 iterations and a 192-bit output, which gives the 24 bytes a three-key DESede key needs.
     * The provider turns those bytes into its protected DESede key, and the exported form is
     * stored as the KEK hex so that loadKek can later import it instead of deriving it again.
     */
    public static void generateKek() throws DBNotInitialisedException, SQLException {

        byte[] salt = new byte[8]; // Hard coded 8 bytes for now
        random.nextBytes(salt);
        SystemParam.setSalt(HexUtil.bytesToHex(salt));
        // The device ID is the PBKDF2 password. It must be non-null here, because this call sits
        // outside any try block; loadKek only logs when it is null.
        char[] devId = NetsSdk.instance.storage.getDeviceId().toCharArray();
        DekHolder key = new DekHolder();
        SdkLogger.logDebug(TAG, "in get allstuff kek");
        byte[] keyBytes = null;

        int iterations = 1000; // NEED TO CONFIRM NUMBER OF ITERATIONS
        int keyLength = 192; // NEED TO CONFIRM!
        try {

            KeySpec keyspecs = new PBEKeySpec(devId, salt, iterations, keyLength);
            SecretKeyFactory factory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
            Key tempKey = factory.generateSecret(keyspecs);
            keyBytes = tempKey.getEncoded();

        } catch (Exception e) {
        }

        try {
            SdkLogger.logDebug(TAG, "after PBKDF 2");
            SecretKey skbKey = provider.getSKBProtectedDESede(keyBytes);
            SystemParam.setKEK(HexUtil.bytesToHex(provider.export("DESede", skbKey)));
            // Records the key and computes its check value; hashKey later reads that KCV.
            key.setKeyAndComputeKcv(skbKey, provider);
        } catch (Exception e) {
            SdkLogger.logDebug(TAG, "exception in deriving the kek " + e.getLocalizedMessage());
        }

        // encryptKeyWithKek and loadDekToCache read this cache entry as the KEK.
        KeyCache.entryCache.put("KEK", key);

    }

    /**
     * Sets up keys only when the SystemParam salt is missing or empty; otherwise it does nothing.
     * It is synchronized on the class and logs any exception instead of throwing, so setup
     * failures reach callers only through the log.
     */
    public static synchronized void initializeSecurity() {
        SdkLogger.logDebug(TAG, "initializing SecurityManager");

        try {

            String salt = SystemParam.getSalt();
            if (salt == null || salt.isEmpty()) {
                SdkLogger.logDebug(TAG, "Salt not present");

                byte[] newSalt = new byte[8]; // Hard coded 8 bytes for now
                random.nextBytes(newSalt);
                salt = HexUtil.bytesToHex(newSalt);

                SystemParam.setSalt(salt);

                SdkLogger.logDebug(TAG, "New Salt " + SystemParam.getSalt());

                // The cached KEK is dropped so that loadKek does not return early on its cache
                // check. loadKek then imports a stored KEK if one exists, or derives a new one.
                if (KeyCache.getEntry("KEK") != null) {
                    SdkLogger.logDebug(TAG, "found KEK going to invalidate");
                    KeyCache.entryCache.invalidate("KEK");
                }

                // Order matters: storeEncryptedDeks wraps keys under whatever KEK is cached, so
                // the KEK must be in place first. LAST_DB_ENCRYPT is set so that reEncryptDb
                // measures its interval from this setup.
                loadKek(); // Make sure that KEK is generated before generating new DEKs
                SystemParam.setDateParameter("LAST_DB_ENCRYPT", new Date());
                // after this KEK should be in cache!

                storeEncryptedDeks();
            }

        } catch (Exception ex) {
            SdkLogger.logException(TAG, ex);
        }

    }

    /**
     * Checks only the final 16 hex characters, one 8-byte DES block, and returns true when they
     * start with "80" in any letter case. So it is true only when the padding fills the whole last
     * block. For example, "0123456789ABCDEF8000000000000000" passes, while "ABCD800000000000" does
     * not, because its last block starts with "AB". Null input, or input shorter than 16
     * characters, logs an error and returns false.
     */
    public static boolean isValidPadded(String decryptedData) {
        if (decryptedData != null) {

            String s = null;
            if (decryptedData.length() - 16 >= 0) {
                s = decryptedData.substring(decryptedData.length() - 16);
                return s.toUpperCase(Locale.US).startsWith("80");

            } else {
                SdkLogger.logError("SE0001", "decrypted data incorrect length");
            }
        } else {

            SdkLogger.logError("SE0001", "decrypted data is null");
        }

        return false;
    }

    /**
     * Appends "80" and then "00" pairs until the length is a multiple of 16 hex characters, the
     * DES block size. For example, "ABCD" becomes "ABCD800000000000", a 16-character input grows
     * to 32 characters ending in "8000000000000000", and "" becomes "8000000000000000". Odd-length
     * input is not whole bytes and yields null; data must not be null.
     */
    public static String padData(String data) {

        String cipherData = data;
        if ((cipherData.length() % 2 == 1)) {
            return null; // means incorrect hexData, can't handle this
        }

        String temp = StringUtils.combine(cipherData, "80");
        while (temp.length() % 16 != 0) {
            temp = StringUtils.combine(temp, "00");
        }

        return temp;

    }

    /**
     * Reverses padData. It finds the last "80" in the final 16 characters, keeps what precedes it
     * in that block, and prepends everything before the block. For "ABCD800000000000" the block is
     * the whole string, the marker sits at index 4, and the result is "ABCD". Input must have at
     * least 16 characters; if no marker is found, it logs an error and returns null.
     */
    public static String removePadData(String data) {
        if (data == null) {
            SdkLogger.logError(TAG, "[removePadDataforDes3] data is null");
            return null;
        }

        String temp = data.substring(data.length() - 16, data.length());
        int index = temp.toUpperCase(Locale.US).lastIndexOf("80");
        if (index == -1) {
            SdkLogger.logError(TAG, "[removePadDataforDes3] Does not contain 80 at the end : " + data);
            return null; // hmm this should never really happen
        }
        String cut = temp.substring(0, index);
        String result = data.substring(0, data.length() - 16);
        return result + cut; // TODO possible error source is result is an empty
        // string
    }

    /**
     * Ensures a KEK is cached, trying in order the cache, the KEK hex stored in SystemParam, and a
     * new derivation through generateKek. A stored KEK that fails to import is logged, and then
     * replaced, because generateKek writes a new salt and KEK.
     */
    public static void loadKek() throws DBNotInitialisedException, SecureServiceProviderNotInitializedException, SQLException {
        boolean isLoggingEnabled = SdkLogger.enabled;

        if (provider == null) {
            throw new SecureServiceProviderNotInitializedException();
        }

        if (KeyCache.getEntry("KEK") != null) {
            SdkLogger.logDebug(TAG, "KEK already in cache");
            return;
        }

        // check if the KEK is present in system Param
        String kekbyteStr = SystemParam.getKEK();
        if (kekbyteStr != null) {
            SdkLogger.logDebug(TAG, "found KEK but not in cache");
            // create a key and place it in cache
            try {

                SecretKey secretKey = provider.importKeyBytes("DESede", HexUtil.hexToBytes(kekbyteStr));
                DekHolder key = new DekHolder();
                key.setKeyAndComputeKcv(secretKey, provider);
                KeyCache.entryCache.put("KEK", key);
                return;

            } catch (Exception e) {
                SdkLogger.logException(TAG, e);
            }
        }

        // These checks only log; generateKek still runs and reads both values.
        if (SystemParam.getSalt() == null)
            SdkLogger.logDebug(TAG, "Null salt");

        if (NetsSdk.instance.storage.getDeviceId() == null)
            SdkLogger.logDebug(TAG, "Null deviceid");

        generateKek();
    }



    /**
     * Raw CBC decryption with a key already in KeyCache. Nothing is loaded and the padding stays
     * on, which reEncryptDb relies on both for isValidPadded and for re-encrypting block-aligned
     * values. A key missing from the cache makes cipherCbc fail and return null.
     */
    public static String decryptWithKey(String decryptKeyName, String clearCipherText) {

        DekHolder key = KeyCache.getEntry(decryptKeyName);

        return cipherCbc(key, clearCipherText, 2);

    }

    /**
     * Rotates the KEK and both data keys and re-encrypts all card and token records, at most once
     * per configured interval. Elapsed time is counted in seconds since LAST_DB_ENCRYPT. With an
     * interval of 86400 and a last run 3600 s ago, it returns at once. If the date, the SDK
     * instance or its keyStore is missing, it only logs and goes on to rotate. All decryption
     * happens in memory first, and bad padding returns before anything is written.
     */
    public static void reEncryptDb() throws SecureServiceProviderNotInitializedException {

        Date lastDbReencrypt = null; // use null as prox for invalid date value
        try {
            lastDbReencrypt = SystemParam.getDateParameter("LAST_DB_ENCRYPT");
        } catch (DBNotInitialisedException e1) {
            SdkLogger.logError(TAG, "DB is not initialised");
        } catch (SQLException e1) {
            SdkLogger.logError(TAG, "DB is not initialised");
        }
        if (lastDbReencrypt == null) {
            SdkLogger.logError(TAG, "No record of last encrypt date in system param");
        } else {

            long lastTime = (new Date().getTime() - lastDbReencrypt.getTime()) / 1000;

            NetsSdk hceApi = NetsSdk.instance;
            if (hceApi != null) {

                if (hceApi.keyStore != null) {
                    if (HCEConfiguration.getDBReencryptInterval() > lastTime) {
                        return;
                    }
                } else {

                    SdkLogger.logError(TAG, "No config service");
                }
            } else {

                SdkLogger.logError(TAG, "null hceapi instance");
            }

        }

        SdkLogger.logDebug(TAG, "going to enter synchronized block in reEncryptDB() on lock " + KeyCache.lockName);
        // Other callers of loadDekToCache that pass KeyCache.lockName wait while this block runs.
        synchronized (KeyCache.lockName) {
            SdkLogger.logDebug(TAG, "Gotten lock " + KeyCache.lockName);
            try {

                if (DB.getInstance() != null) {

                    // loadDekToCache synchronizes on its argument. A new local object means those
                    // calls never wait, since no other thread can hold it and this thread already
                    // holds KeyCache.lockName.
                    final Object lock = new Object();

                    // All four wrapped keys are unwrapped from SystemParam under the current KEK,
                    // replacing any cached copies, so each record can be decrypted with either a
                    // key or its backup.
                    loadDekToCache("DEK1", lock);
                    loadDekToCache("DEK1_BACKUP", lock);
                    loadDekToCache("DEK2", lock);
                    loadDekToCache("DEK2_BACKUP", lock);
                    SdkLogger.logDebug(TAG, "gotten the old DEKs");

                    // Set when any card or token matches a backup key. The transaction then skips
                    // generating new keys and only re-encrypts under the current DEK1 and DEK2.
                    boolean useBackup = false;
                    final List<CardData> cards = DB.getInstance().getAllCardData();
                    if (cards != null) {
                        if (!cards.isEmpty()) {

                            CardData c = null;
                            String tlvsHash = null;
                            boolean hasTLVs = false;
                            boolean hasTrack2 = false;
                            String salt = null;
                            for (int i = 0; i < cards.size(); i++) {
                                c = cards.get(i);
                                if (c != null) {
                                    tlvsHash = c.getHashHex();
                                    salt = c.getSaltHex();
                                    hasTLVs = c.getEncryptedTLVs() != null;
                                    hasTrack2 = c.getTrack2DiscretionaryData() != null;
                                    // The stored hash shows which key encrypted the record.
                                    // hashKey recomputes SHA-256 over the record's salt and each
                                    // candidate key's KCV, and the result is compared
                                    // case-insensitively. A record with no salt or hash is taken
                                    // to be under DEK1. A record matching neither key is left as
                                    // stored and still goes through the padding check below.
                                    if (tlvsHash != null && salt != null) {

                                        byte[] hexSalt = HexUtil.hexToBytes(salt);

                                        String dek1Hash = hashKey("DEK1", hexSalt);
                                        String dek1BackupHash = hashKey("DEK1_BACKUP", hexSalt);
                                        if (dek1Hash != null && dek1Hash.toUpperCase(Locale.US).equalsIgnoreCase(tlvsHash)) {

                                            c.setEncryptedTLVs(decryptWithKey("DEK1", c.getEncryptedTLVs()));
                                            c.setTrack2DiscretionaryData(decryptWithKey("DEK1", c.getTrack2DiscretionaryData()));
                                        } else if (dek1BackupHash != null && tlvsHash.toUpperCase(Locale.US).equals(dek1BackupHash)) {

                                            c.setEncryptedTLVs(decryptWithKey("DEK1_BACKUP", c.getEncryptedTLVs()));
                                            c.setTrack2DiscretionaryData(decryptWithKey("DEK1_BACKUP", c.getTrack2DiscretionaryData()));
                                            useBackup = true;
                                        }
                                    } else {

                                        c.setEncryptedTLVs(decryptWithKey("DEK1", c.getEncryptedTLVs()));
                                        c.setTrack2DiscretionaryData(decryptWithKey("DEK1", c.getTrack2DiscretionaryData()));
                                    }

                                    // it's important to make sure we're decrypting. if we're not, then exit
                                    // the synchronized block as soon as possible
                                    if (hasTLVs) {

                                        // A decrypted value whose last block does not start with
                                        // "80" ends the method before the transaction, so nothing
                                        // is written and no key is rotated. The cache still holds
                                        // the four loaded keys.
                                        if (!isValidPadded(c.getEncryptedTLVs()))
                                            return;
                                    }

                                    if (hasTrack2) {

                                        if (!isValidPadded(c.getTrack2DiscretionaryData())) {
                                            return;
                                        }
                                    }
                                }

                            }

                        }
                    }

                    SdkLogger.logDebug(TAG, "decrypted card data");
                    // Tokens follow the same scheme with DEK2 and DEK2_BACKUP. useBackup is shared
                    // with the card loop, so a backup match in either set suppresses key
                    // generation.
                    final List<TokenData> tokens = DB.getInstance().getAllTokenData();

                    if (tokens != null && !tokens.isEmpty()) {
                        TokenData tok = null;
                        String tlvsHash = null;

                        for (int i = 0; i < tokens.size(); i++) {
                            tok = tokens.get(i);
                            if (tok != null) {
                                tlvsHash = tok.getHashHex();

                                String salt = tok.getSaltHex();
                                boolean hasTLVs = tok.getEncryptedTLVs() != null;

                                if (tlvsHash != null && salt != null) {

                                    byte[] hexSalt = HexUtil.hexToBytes(salt);

                                    String dek2Hash = hashKey("DEK2", hexSalt);
                                    String dek2BackupHash = hashKey("DEK2_BACKUP", hexSalt);

                                    if (dek2Hash != null && tlvsHash.toUpperCase(Locale.US).equals(dek2Hash)) {

                                        tok.setEncryptedTLVs(decryptWithKey("DEK2", tok.getEncryptedTLVs()));
                                    } else if (dek2BackupHash != null && tlvsHash.toUpperCase(Locale.US).equals(dek2BackupHash)) {

                                        tok.setEncryptedTLVs(decryptWithKey("DEK2_BACKUP", tok.getEncryptedTLVs()));
                                        useBackup = true;
                                    }
                                } else {

                                    tok.setEncryptedTLVs(decryptWithKey("DEK2", tok.getEncryptedTLVs()));
                                }

                                if (hasTLVs) {

                                    // abort when the decrypted data is not correctly padded

                                    if (!isValidPadded(tok.getEncryptedTLVs())) {
                                        return;
                                    }
                                }
                            }

                        }

                    }

                    // Copied into a final local so the anonymous Callable can read it.
                    final boolean backupUsedCopy = useBackup;
                    SdkLogger.logDebug(TAG, "decrypted LUKs");
                    // re-encrypt everything inside a single DB transaction

                    TransactionManager.callInTransaction(DB.getInstance().getDbHelper().getConnectionSource(), new Callable<Object>() {

                        // ORMLite rolls the transaction back if this call throws; KeyCache changes
                        // made here are not undone.
                        @Override
                        public Object call() throws DBNotInitialisedException, SecureServiceProviderNotInitializedException, SQLException {
                            // re-encrypt with new DEK1 and DEK2 and new salt
                            // first invalidate the current DEKS and kek

                            if (!backupUsedCopy) {
                                // generateKek writes a new salt a few steps later in this block.
                                SystemParam.setSalt("");// invalidate the salt
                                // reuse the current deks as DEK1_BACKUP and DEK2_BACKUP
                                DekHolder dek1 = KeyCache.getEntry("DEK1");
                                // The outgoing DEK1 and DEK2 become the backups, so
                                // storeEncryptedDeks wraps them under the new KEK and records
                                // still under the old keys stay readable.
                                KeyCache.entryCache.put("DEK1_BACKUP", dek1);
                                DekHolder dek2 = KeyCache.getEntry("DEK2");
                                KeyCache.entryCache.put("DEK2_BACKUP", dek2);

                                // delete the deks currently in cache
                                KeyCache.entryCache.invalidate("DEK1");
                                // generateDek returns null for a name that is still cached, so
                                // both entries must be gone before storeEncryptedDeks creates the
                                // new keys.
                                KeyCache.entryCache.invalidate("DEK2");

                                SdkLogger.logDebug(TAG, "invalidated DEKs");

                                // generate new KEK
                                generateKek();
                                storeEncryptedDeks();

                            }
                            // Reloading unwraps what storeEncryptedDeks just stored under the new
                            // KEK; on the backup path it reloads the unchanged keys.
                            loadDekToCache("DEK1", lock);
                            loadDekToCache("DEK2", lock);
                            loadDekToCache("DEK1_BACKUP", lock);
                            loadDekToCache("DEK2_BACKUP", lock);
                            SdkLogger.logDebug(TAG, "gotten new DEKs");

                            // encrypt all card data with the new DEK1
                            SecureRandom random = new SecureRandom();
                            for (int i = 0; i < cards.size(); i++) {

                                CardData c = cards.get(i);

                                // The values still carry their padding from decryptWithKey, so
                                // they are whole blocks and are encrypted without padding again. A
                                // new 16-byte salt and its DEK1 hash then mark the record as
                                // encrypted under DEK1.
                                c.setEncryptedTLVs(encryptWithKey("DEK1", c.getEncryptedTLVs()));
                                c.setTrack2DiscretionaryData(encryptWithKey("DEK1", c.getTrack2DiscretionaryData()));

                                // assign salt and hash for TLV data
                                byte[] salt = new byte[16]; // 16 bytes
                                random.nextBytes(salt);
                                c.setSaltHex(HexUtil.bytesToHex(salt));
                                c.setHashHex(hashKey("DEK1", salt));

                                DB.getInstance().updateCardData(c);
                            }

                            SdkLogger.logDebug(TAG, "done encrypt card data with DEK1");

                            // encrypt all tokens with the new DEK2
                            // assign a new salt
                            for (int i = 0; i < tokens.size(); i++) {
                                TokenData t = tokens.get(i);
                                // Tokens get the same treatment with DEK2, so decryptTokenData can
                                // later match them to DEK2.
                                t.setEncryptedTLVs(encryptWithKey("DEK2", t.getEncryptedTLVs()));

                                // assign salt and hash for token data

                                byte[] salt = new byte[16]; // 16 bytes
                                random.nextBytes(salt);
                                t.setSaltHex(HexUtil.bytesToHex(salt));
                                t.setHashHex(hashKey("DEK2", salt));

                                DB.getInstance().updateTokenData(t);

                            }

                            // The re-encryption date is set only after every record has been
                            // updated.
                            SdkLogger.logDebug(TAG, "done encrypt LUKs with DEK2");
                            // change the last re-encryt date
                            SystemParam.setDateParameter("LAST_DB_ENCRYPT", new Date());

                            return Boolean.TRUE;

                        }
                    });

                } else {

                    SdkLogger.logError(TAG, "NO DB instance");
                    return;

                }

            } catch (DBNotInitialisedException e) {
                // SQLException also covers a transaction that ORMLite rolled back; both cases are
                // only logged.
                SdkLogger.logError(TAG, "DB not intiialised exception when re-encrypting DB");
            } catch (SQLException e) {
                SdkLogger.logError(TAG, "SQL exception when re-encrypt DB");
            } finally {
                SdkLogger.logDebug(TAG, "In finally block for re-encrypt");
            }

            SdkLogger.logDebug(TAG, "going to exist synchronized block on lock " + KeyCache.lockName);
        }
    }

    /**
     * Gives a token a fresh 16-byte salt and the matching DEK2 hash, so decryptTokenData will
     * choose DEK2 for it. DEK2 must already be cached; otherwise hashKey returns null and the
     * token gets a null hash, which decryptTokenData also treats as DEK2.
     */
    public static void assignTokenHash(TokenData token) {

        byte[] tokHash = new byte[16];
        random.nextBytes(tokHash);

        token.setSaltHex(HexUtil.bytesToHex(tokHash));
        token.setHashHex(hashKey("DEK2", tokHash));

    }


    /**
     * Decrypts through the provider's WBK key in CBC mode with a 16-byte zero IV and no padding
     * removal. Null or empty input returns null without calling the provider, and any provider
     * exception is logged and gives null.
     */
    public static String decryptWithWbk(String clearCipherText) {

        try {

            if (clearCipherText != null && !clearCipherText.isEmpty())
                // would fail anyway if null, just don't waste time
                return provider.decryptWithWBKWithPadding(clearCipherText, new byte[16], "CBC", "NoPadding");

        } catch (Exception e) {
            SdkLogger.logException(TAG, e);
        }

        return null;
    }

    /**
     * Creates a random double-length DES key under the given name, caches it, and returns it as
     * hex wrapped by the KEK. It returns null without doing anything when the name is already
     * cached, and also returns null when the provider rejects the key. The KEK must be cached for
     * the wrap.
     */
    public static String generateDek(String clearText) {

        SdkLogger.logDebug(TAG, "IN generate dek encrypted by kek : " + clearText);

        if (KeyCache.getEntry(clearText) != null) {
            return null;
        }

        byte[] bytes = new byte[16];
        random.nextBytes(bytes);// 16 random key bytes

        int b1 = 0;
        int b0 = 0;

        // Forces odd parity on each byte, the DES key convention. Bit 0 is replaced by the inverse
        // of the XOR of bits 1 to 7, so every byte ends with an odd number of one bits. For
        // example, 0x00 has no higher bits set and becomes 0x01, while 0x03 has one higher bit
        // set, so bit 0 is cleared, giving 0x02.
        for (int i = 0; i < bytes.length; i++) {

            // calculate LRC and add as a parity
            // we're xoring bits b1 to b7
            b0 = bytes[i];

            b1 = b0;

            // Only bit 0 of each shifted value survives the final mask, so sign extension of
            // negative bytes has no effect: t7 carries bit 7, t6 bit 6, and so on.
            int t1 = b1 >> 1;
            int t2 = b1 >> 2;
            int t3 = b1 >> 3;

            int t4 = b1 >> 4;
            int t5 = b1 >> 5;
            int t6 = b1 >> 6;
            int t7 = b1 >> 7;

            t1 = t1 ^ t2;
            t1 = t1 ^ t3;
            t1 = t1 ^ t4;

            t1 = t1 ^ t5;
            t1 = t1 ^ t6;
            t1 = t1 ^ t7;
            t1 = t1 ^ 1; // make it odd parity

            t1 = t1 & 1; // just use the first bit

            b0 = b0 & (0xFE); // 1111 1110

            b0 = b0 | t1; // | operator works bit by bit

            bytes[i] = (byte) b0;
        }

        try {
            DekHolder key = new DekHolder();

            SecretKey dek = provider.getSKBProtectedDESede(bytes);
            key.setKeyAndComputeKcv(dek, provider);
            KeyCache.entryCache.put(clearText, key);

        } catch (Exception e) {
            SdkLogger.logException(TAG, e);
            return null;
        }

        // Wrapping reads the key back from KeyCache by name, so it must come after the put above.
        return encryptKeyWithKek(clearText, true);

    }

    /**
     * Single DES in ECB mode with no padding: keyHex must decode to 8 bytes and data to a multiple
     * of 8 bytes. Any failure is logged and returns null.
     */
    public static String desEncrypt(String keyHex, String data) {

        byte[] key = HexUtil.hexToBytes(keyHex);
        byte[] cleardata = HexUtil.hexToBytes(data);
        try {
            SecretKeySpec k = new SecretKeySpec(key, "DES");
            Cipher c = Cipher.getInstance("DES/ECB/NoPadding");
            c.init(Cipher.ENCRYPT_MODE, k);
            byte[] outBytes = c.doFinal(cleardata);
            return HexUtil.bytesToHex(outBytes);

        } catch (Exception e) {
            SdkLogger.logException(TAG, e);
            return null;
        }

    }

    // some services might need to call this multiple times (the re-check services
    // which need to support both tokens
    // and card data updates
    public static String decryptCardData(NOFCardData cardData) throws DBNotInitialisedException, SecureServiceProviderNotInitializedException,
            SQLException {

        // Returns the card's TLVs with both the DEK layer and the WBK layer removed, choosing DEK1
        // or DEK1_BACKUP from the salt and hash as reEncryptDb does. Missing keys are loaded first
        // under KeyCache.lockName. An empty issuer ID or cipher text is only logged. A null card,
        // or a hash that matches neither key, yields null.
        if (cardData != null) {

            String clearCipher = null;
            if (KeyCache.getEntry("DEK1") == null) {
                loadDekToCache("DEK1", KeyCache.lockName);
            }

            if (KeyCache.getEntry("DEK1_BACKUP") == null) {
                loadDekToCache("DEK1_BACKUP", KeyCache.lockName);
            }

            boolean isLoggingEnabled = SdkLogger.enabled;
            String issId = cardData.getIssuerID();
            String cipherText = cardData.getEncryptedTLVs();

            if (issId == null || issId.isEmpty()) {
                SdkLogger.logError(TAG, "[decryptCardData] Null or empty issuer ID");
            }

            if (cipherText == null || cipherText.isEmpty()) {
                SdkLogger.logError(TAG, "[decryptCardData] Null or empty cipher text");
            }

            String saltHex = cardData.getSaltHex();
            String hashRubbish = cardData.getHashHex();
            // Records without a salt or hash are treated as encrypted under DEK1.
            if (hashRubbish == null || saltHex == null) {
                clearCipher = decryptWithKeyName(cipherText, "DEK1");

            } else {
                byte[] salt = HexUtil.cleanHexToBytes(saltHex);

                // check if the hashRubbish matches DEK1 or DEK1_BACKUP
                String dek1Hash = hashKey("DEK1", salt);
                if (dek1Hash != null && dek1Hash.toUpperCase(Locale.US).equalsIgnoreCase(hashRubbish)) {

                    clearCipher = decryptWithKeyName(cipherText, "DEK1");
                } else {

                    String dek1BackupHash = hashKey("DEK1_BACKUP", salt);
                    if (dek1BackupHash != null && dek1BackupHash.toUpperCase(Locale.US).equalsIgnoreCase(hashRubbish)) {

                        clearCipher = decryptWithKeyName(cipherText, "DEK1_BACKUP");
                    }

                }

            }

            return clearCipher;

        }

        return null;
    }

    /**
     * Counterpart of decryptWithWbk, using the same provider key, mode and zero IV; empty input or
     * any error gives null.
     */
    public static String encryptWithWbk(String clearCipherText) {

        if (clearCipherText != null && !clearCipherText.isEmpty()) {
            try {

                return provider.encryptWithWBK(clearCipherText, new byte[16], "CBC", "NoPadding");

            } catch (Exception e) {
                SdkLogger.logException(TAG, e);
            }
        }
        return null;
    }

    /**
     * CBC-encrypts with a cached key and adds no padding, so plainText must already be a multiple
     * of 16 hex characters, such as output of padData or a value returned by decryptWithKey. A
     * missing key yields null.
     */
    public static String encryptWithKey(String keyName, String plainText) {

        DekHolder key = KeyCache.getEntry(keyName);

        return cipherCbc(key, plainText, 1);

    }

    /**
     * Full card-path decryption with DEK1, without the salt and hash check that decryptCardData
     * performs.
     */
    public static String decryptWithDek1(String clearCipherText) throws DBNotInitialisedException, SecureServiceProviderNotInitializedException,
            SQLException {

        return decryptWithKeyName(clearCipherText, "DEK1");
    }

    /**
     * Token counterpart of decryptCardData, using DEK2 and DEK2_BACKUP. It returns null for a null
     * token or for a hash that matches neither key; issuer and cipher text problems are only
     * logged.
     */
    public static String decryptTokenData(TokenData token) throws DBNotInitialisedException, SecureServiceProviderNotInitializedException,
            SQLException {

        if (token != null) {

            if (KeyCache.getEntry("DEK2") == null) {
                loadDekToCache("DEK2", KeyCache.lockName);
            }

            if (KeyCache.getEntry("DEK2_BACKUP") == null) {
                loadDekToCache("DEK2_BACKUP", KeyCache.lockName);
            }

            String issId = token.getIssuerID();
            String cipherText = token.getEncryptedTLVs();

            // TODO rmeove issID, it makes no sense. we're encrypting only TLVs

            if (issId == null || issId.isEmpty()) {
                SdkLogger.logError(TAG, "[decryptCardData] Null or empty issuer ID");
            }

            if (cipherText == null || cipherText.isEmpty()) {
                SdkLogger.logError(TAG, "[decryptCardData] Null or empty cipher text");
            }

            String saltHex = token.getSaltHex();
            String hashRubbish = token.getHashHex();
            // Tokens without a salt or hash are treated as encrypted under DEK2.
            if (hashRubbish == null || saltHex == null) {
                return decryptWithKeyName(cipherText, "DEK2");
            } else {

                byte[] salt = HexUtil.cleanHexToBytes(saltHex);

                // check if the hashRubbish matches DEK2 or DEK2_BACKUP
                String dek2Hash = hashKey("DEK2", salt);
                if (dek2Hash != null && dek2Hash.toUpperCase(Locale.US).equalsIgnoreCase(hashRubbish)) {

                    return decryptWithKeyName(cipherText, "DEK2");
                } else {
                    String dek2BackupHash = hashKey("DEK2_BACKUP", salt);
                    if (dek2BackupHash != null && dek2BackupHash.toUpperCase(Locale.US).equalsIgnoreCase(hashRubbish)) {

                        return decryptWithKeyName(cipherText, "DEK2_BACKUP");
                    }

                }
            }
        }

        return null;

    }

    /**
     * Imports raw DESede key bytes through the provider and records their KCV. Unlike most methods
     * here, it lets every provider exception propagate to the caller.
     */
    public static DekHolder loadKey(byte[] keyBytes) throws SKBException, IOException, KeyStoreException, NoSuchAlgorithmException,
            NoSuchProviderException, UnrecoverableKeyException, CertificateException, InvalidKeySpecException {

        SecretKey secretKey = provider.importKeyBytes("DESede", keyBytes);
        DekHolder key = new DekHolder();
        key.setKeyAndComputeKcv(secretKey, provider);

        return key;
    }

    /**
     * Unwraps one stored key into the cache, always replacing any cached entry of that name. The
     * KEK comes from, in order: the cache; a key-wrapped KEK in the "CONFIG_SECURITY_MANAGER"
     * preferences, which is then cached and saved to SystemParam as the KEK; the KEK hex in
     * SystemParam; and finally loadKek. Each unwrap CBC-decrypts the stored value, strips
     * padData's padding and imports the bytes. A name other than the four DEK names, or a missing
     * stored value, only logs an error.
     */
    public static void loadDekToCache(String keyName, Object lock) throws DBNotInitialisedException, SecureServiceProviderNotInitializedException,
            SQLException {
        SdkLogger.logDebug(TAG, "trying to enter method decryptKeyEncryptedByKEKToCache synchronized on " + lock);
        // Concurrent calls that pass the same lock run one at a time; callers pass
        // KeyCache.lockName, or a local object inside reEncryptDb.
        synchronized (lock) {
            SdkLogger.logDebug(TAG, "in synchronized block on " + lock);
            String cipherText = null;
            if ("DEK1".equalsIgnoreCase(keyName)) {

                cipherText = SystemParam.getEncryptedDEK1();

            } else if ("DEK2".equalsIgnoreCase(keyName)) {

                cipherText = SystemParam.getEncryptedDEK2();

            } else if ("DEK1_BACKUP".equalsIgnoreCase(keyName)) {

                cipherText = SystemParam.getEncryptedDEK1Backup();

            } else if ("DEK2_BACKUP".equalsIgnoreCase(keyName)) {

                cipherText = SystemParam.getEncryptedDEK2Backup();

            }

            if (cipherText != null) {

                DekHolder kek = KeyCache.getEntry("KEK");

                if (kek == null) {

                    String kwk = null;
                    DekHolder wkek = null;
                    try {
                        // fetch key wrapping key
                        kwk = PreferenceReader.getString(NetspayService.getInstance().getContext(), "CONFIG_SECURITY_MANAGER",
                                "KEY_WRAPPED_KEK");

                        // A failure anywhere in this try clears wkek, so the next KEK source is
                        // tried.
                        if (kwk != null) {
                            wkek = loadKey(HexUtil.hexToBytes(kwk));
                            DekHolder key = loadKey(HexUtil.hexToBytes(removePadData(cipherCbc(wkek, cipherText, 2))));
                            KeyCache.entryCache.put(keyName, key);
                        }
                    } catch (Exception e) {
                        wkek = null;
                    }

                    if (wkek != null) {
                        try {
                            KeyCache.entryCache.put("KEK", wkek);
                            SystemParam.setKEK(kwk);

                            // If caching or saving the preference KEK throws, that KEK is still
                            // used for the general unwrap below.
                            return;
                        } catch (Exception e) {
                            kek = wkek;
                        }
                    }

                }

                if (kek == null) {
                    // try store KEK first
                    DekHolder k = null;
                    DekHolder key = null;
                    try {
                        String kekbyteStr = SystemParam.getKEK();
                        if (kekbyteStr != null) {
                            k = loadKey(HexUtil.hexToBytes(kekbyteStr));
                            key = loadKey(HexUtil.hexToBytes(removePadData(cipherCbc(k, cipherText, 2))));
                        }
                    } catch (Exception e) {
                        k = null;
                    }

                    // Same fallback for the SystemParam KEK: success caches both keys and returns,
                    // while a caching failure hands k to the general unwrap.
                    if (k != null) {
                        try {
                            KeyCache.entryCache.put(keyName, key);
                            KeyCache.entryCache.put("KEK", k);

                            return;
                        } catch (Exception e) {
                            kek = k;
                        }
                    }

                }

                // Last resort: loadKek imports the stored KEK or derives a new one, which is then
                // read back from the cache.
                if (kek == null) {
                    loadKek();
                    kek = KeyCache.getEntry("KEK");
                }

                try {

                    DekHolder key = new DekHolder();

                    cipherText = cipherCbc(kek, cipherText, 2);

                    // Removes the padding that encryptKeyWithKek added before the key bytes are
                    // imported.
                    cipherText = removePadData(cipherText);
                    // TODO make sure to check if the padding removal process succeeded or not.

                    byte[] outbyte = HexUtil.hexToBytes(cipherText);
                    SecretKey secretKey = provider.importKeyBytes("DESede", outbyte);
                    key.setKeyAndComputeKcv(secretKey, provider);

                    KeyCache.entryCache.put(keyName, key);

                } catch (Exception ex) {
                    SdkLogger.logException(TAG, ex);
                }

            } else {
                SdkLogger.logError(TAG, keyName + " is null !!! ");
            }
        }
    }

    /**
     * Encrypts with a double-length key expanded to the three-part K1 K2 K1 layout that DESede
     * expects: bytes 0-15 are copied as K1 K2, and bytes 0-7 again as the third part. keyHex must
     * decode to at least 16 bytes, of which only the first 16 are used, and data to a multiple of
     * 8 bytes. The copy runs before the try, so a short key throws instead of returning null.
     */
    public static String tripleDesEncrypt(String keyHex, String data) {

        byte[] key = new byte[24];
        byte[] temp = HexUtil.hexToBytes(keyHex);

        // double-length key expanded to K1 K2 K1
        System.arraycopy(temp, 0, key, 0, 16);
        System.arraycopy(temp, 0, key, 16, 8);

        byte[] cleardata = HexUtil.hexToBytes(data);
        try {
            SecretKeySpec k = new SecretKeySpec(key, "DESede");
            Cipher c = Cipher.getInstance("DESede/ECB/NoPadding");
            c.init(Cipher.ENCRYPT_MODE, k);
            byte[] outBytes = c.doFinal(cleardata);
            return HexUtil.bytesToHex(outBytes);

        } catch (Exception e) {
            SdkLogger.logException(TAG, e);
        }

        return null;

    }

    /**
     * Decrypts with the named key and then removes the WBK layer. First it makes sure all four
     * DEKs are cached, whichever key is requested. Then it runs CBC decryption, padding removal,
     * and provider.decryptWithWKB with a 16-byte zero IV. Null input, a key still missing after
     * loading, or a failed CBC or WKB step gives null.
     */
    public static String decryptWithKeyName(String clearCipherText, String keyName) throws DBNotInitialisedException,
            SecureServiceProviderNotInitializedException, SQLException {

        Object lockObj = KeyCache.lockName;
        DekHolder key = null;
        String cipher = null;
        String clearText = null;
        if (clearCipherText != null) {

            // always make sure the DEKs and their backups are present
            if (KeyCache.getEntry("DEK1") == null) {
                loadDekToCache("DEK1", lockObj);

            }
            if (KeyCache.getEntry("DEK1_BACKUP") == null) {
                loadDekToCache("DEK1_BACKUP", lockObj);
            }

            if (KeyCache.getEntry("DEK2") == null) {

                loadDekToCache("DEK2", lockObj);

            }

            if (KeyCache.getEntry("DEK2_BACKUP") == null) {

                loadDekToCache("DEK2_BACKUP", lockObj);

            }
            key = KeyCache.getEntry(keyName);

            if (key != null) {

                clearText = cipherCbc(key, clearCipherText, 2);

                if (clearText != null) {

                    clearText = removePadData(clearText);

                } else {
                    SdkLogger.logError(TAG, "Null clear Text in decrypt Token Data");
                    return null;
                }

                try {
                    boolean isLoggingEnabled = SdkLogger.enabled;

                    cipher = provider.decryptWithWKB(clearText, new byte[16]);

                } catch (Exception e) {
                    SdkLogger.logException(TAG, e);
                }

            }

        }

        return cipher;
    }

    /**
     * Moves ciphertext from one key to another without touching the padding: it decrypts with
     * oldKey, then encrypts with the cached newKeyName key. A missing new key returns null; a null
     * input is only logged before the CBC steps run.
     */
    public static String reEncryptWithKey(DekHolder oldKey, String newKeyName, String clearCipherText) {

        DekHolder key = KeyCache.getEntry(newKeyName);
        if (key == null) {
            SdkLogger.logError(TAG, "[decryptAndReEncryptUsingDEK] null encryptKey");
            return null;
        }
        if (clearCipherText == null) {
            SdkLogger.logError(TAG, "[decryptWithKey1EncryptWithKey2] null cipherText");
        }

        String newCipherText = cipherCbc(oldKey, clearCipherText, 2); // decrypt with old key
        newCipherText = cipherCbc(key, newCipherText, 1); // encrypt with new key
        return newCipherText;
    }

    /**
     * Wrap up a stored key with the KEK
     *
     * @param keyName name of the cached key to wrap
     * @param logExceptions whether a failure is logged
     * @return the wrapped key, or null on failure
     */
    public static String encryptKeyWithKek(String keyName, boolean logExceptions) {

        // Exports the named key from the provider, pads the hex with padData, and CBC-encrypts it
        // under the cached KEK. A 16-byte export, for example, is 32 hex characters, padded to 48,
        // and the wrapped result is also 48. If either key is missing from the cache, the result
        // is null. loadDekToCache reverses these steps.
        SdkLogger.logDebug(TAG, "encryptKeyWithKeyEncryptionKey keyname:" + keyName + " using kekname:KEK");

        DekHolder key = KeyCache.getEntry(keyName);
        DekHolder kek = KeyCache.getEntry("KEK");

        try {
            String rawData = HexUtil.bytesToHex(provider.export("DESede", key.key));

            // remember to add padding
            rawData = padData(rawData);
            String cipher = cipherCbc(kek, rawData, 1);

            return cipher;
        } catch (Exception ex) {
            if (logExceptions)
                SdkLogger.logException(TAG, ex);
            return null;
        }

    }

    // Mode 1 encrypts, mode 2 decrypts; any other mode yields null
    public static String cipherCbc(DekHolder key, String text, int Mode) {

        // Runs DESede in CBC mode with an 8-byte zero IV and no padding, so text must be whole
        // 8-byte blocks, that is, a multiple of 16 hex characters; padData and removePadData
        // handle padding around it. Any exception, including a null key, is logged with extra null
        // checks and gives null.
        String cipher = null;

        try {
            if (text == null) {
                SdkLogger.logError(TAG, "[des3cipherCBC] Null cipherText");
            }

            if (Mode == 1) {

                cipher = provider.encrypt(text, "DESede/CBC/NoPadding", key.key, new byte[8]);
                return cipher;

            } else if (Mode == 2) {

                return provider.decrypt(text, "DESede/CBC/NoPadding", key.key, new byte[8]);
            }

        } catch (Exception ex) {

            SdkLogger.logError(TAG, "error in crypto " + ex.getMessage());
            SdkLogger.logException(TAG, ex);

            if (text == null) {
                SdkLogger.logError(TAG, "Null cipher text");
            }

            if (key == null) {

                SdkLogger.logError(TAG, "Null key object");
            } else {

                if (key.key == null) {
                    SdkLogger.logError(TAG, "Null secret key");
                }

            }

        }

        return null;

    }

    /**
     * Computes SHA-256 over the salt bytes followed by the cached key's KCV bytes. A per-record
     * salt makes the hash differ between records under the same key, yet it can still be
     * recomputed and matched against a DEK or its backup. A null salt, a key not in cache, or a
     * provider error gives null.
     */
    public static String hashKey(String keyname, byte[] salt) {

        if (salt != null) {

            try {

                DekHolder key = KeyCache.getEntry(keyname);
                if (key != null) {

                    return provider.sha256(HexUtil.concat(salt, HexUtil.hexToBytes(key.kcv)));

                }

            } catch (Exception ex) {
                SdkLogger.logException(TAG, ex);
            }

        }

        return null;
    }

}
