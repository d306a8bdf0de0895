/*
 * Assembles the clear card and token TLVs of one stored card into a map keyed by KeyType. The
 * constructor first checks default shared preferences for an encrypted TLV string. When one is
 * present, it is decrypted and loaded, and the constructor returns without reading the token
 * store. Otherwise card TLVs come from the static cache when issuer, token and card IDs all match,
 * or else from decrypting the stored card. Then token data is read, the SDK transaction counter is
 * rolled over if it has reached its maximum, and the decrypted token TLVs are merged into the same
 * map. Database reads and decryption run while holding the monitor of KeyCache.lockName.
 */
package com.quamera.nofsdk.core;

import android.preference.PreferenceManager;

import com.zalnovex.nets.hcesdk.exception.DBNotInitialisedException;
import com.zalnovex.nets.hcesdk.exception.NoMoreTokenException;
import com.zalnovex.nets.hcesdk.exception.SecureServiceProviderNotInitializedException;
import com.zalnovex.nets.hcesdk.orm.DB;
import com.zalnovex.nets.hcesdk.orm.database.NOFCardData;
import com.zalnovex.nets.hcesdk.orm.database.TokenData;
import com.quamera.nofsdk.request.NofService;

import java.io.ByteArrayInputStream;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

public final class CardTokenCache {
    /**
     * Static, so shared by every instance; loadCardData uses this map only when cachedIssuerId,
     * cachedTokenId and cachedCardId all equal the card's own IDs.
     */
    public static HashMap<KeyType, Tlv> cachedCardData = new HashMap<>();
    public static String cachedCardId = "";
    public static String cachedIssuerId = "";
    public static String cachedTokenId = "";
    public NOFCardData cardData;
    /**
     * Raw map of KeyType to Tlv that the card load and the token load both write into; a later
     * load replaces any entry with the same tag.
     */
    public HashMap clearTlvs = new HashMap<>();
    public TokenData tokenData;

    public CardTokenCache(NOFCardData noFCardData) throws DBNotInitialisedException, SecureServiceProviderNotInitializedException, SQLException {
        NOFCardData cardData = noFCardData;
        this.cardData = cardData;
        String LOG_TAG = "com.quamera.nofsdk.o.p1";
        if (cardData != null) {
            SdkLogger.logDebug(LOG_TAG, cardData.toString());
            try {
                String encrypted = PreferenceManager.getDefaultSharedPreferences(NofService.getAppContext()).getString("CFA_ENCRYPTEDTLV", "");
                // A saved string takes precedence: the stored card and token rows are then not
                // read, tokenData stays null and hasToken returns false.
                if (encrypted.equalsIgnoreCase("")) {
                    // With no encrypted TLVs on the card, clearTlvs stays empty going into the
                    // token step.
                    if (!(cardData.getEncryptedTLVs() == null || cardData.getEncryptedTLVs().equalsIgnoreCase(""))) {
                        loadCardData();
                    }
                } else {
                    SdkLogger.logDebug(LOG_TAG, "CFA with PIN with same Session Key!");
                    String decrypted = SecurityManager.decryptWithDek1(encrypted);
                    SdkLogger.logDebug(LOG_TAG, "LAST_COUNTER: " + PreferenceManager.getDefaultSharedPreferences(NofService.getAppContext()).getInt("CFA_LAST_COUNTER", 0));
                    loadTlvs(getClearTlvs(), decrypted);
                    return;
                }
            } catch (DBNotInitialisedException | SecureServiceProviderNotInitializedException | SQLException e) {
                throw e;
            } catch (Exception e) {
                // Any other failure while reading or decrypting is passed on to the caller.
                SdkLogger.logError(LOG_TAG, "Failed to load card TLVs: " + e);
                throw new IllegalStateException(e);
            }
            SdkLogger.logDebug(LOG_TAG, "Get Token data ...");
            // Looked up by issuer and card ID only; the card's token ID is not part of this query.
            TokenData tokenData = DB.getInstance().getTokenData(cardData.getIssuerID(), cardData.getCardID());
            this.tokenData = tokenData;
            if (tokenData != null) {
                SdkLogger.logDebug(LOG_TAG, "[Check Counter] SDK Txn Counter: " + this.cardData.getSdkTxnCounter() + " - Max Counter: " + this.cardData.getSdkMaxCounter());
                // Rollover example: counter 10 with max 10 resets the counter to 0. If tokens
                // remain, the card row is saved with that counter. Otherwise all tokens are
                // deleted, the encrypted TLVs are blanked and the card row is saved.
                if (this.cardData.getSdkTxnCounter() >= this.cardData.getSdkMaxCounter()) {
                    SdkLogger.logDebug(LOG_TAG, "Reset Counter ...");
                    this.cardData.setSdkTxnCounter(0);
                    SdkLogger.logDebug(LOG_TAG, "Increase TokenID ...");
                    SdkLogger.logDebug(LOG_TAG, "[TokenData Check] tokenID Counter: " + Integer.valueOf(this.cardData.getTokenID()).intValue() + " - Max TokenID: " + (this.cardData.getNumberOfTokenPerDownload() - 1));
                    if (DB.getInstance().getTokenCount(cardData.getIssuerID(), cardData.getCardID()) > 0) {
                        this.cardData.getWbkEncryptedTlv();
                        SdkLogger.logDebug(LOG_TAG, "Update Card ..." + this.cardData.toDebugString());
                        DB.getInstance().updateNOFCardData(this.cardData);
                    } else {
                        SdkLogger.logDebug(LOG_TAG, "Delete All Token ...");
                        DB.getInstance().deleteAllTokens(cardData.getIssuerID(), cardData.getCardID());
                        this.tokenData = null;
                        this.cardData.setEncryptedTLVs("");
                        SdkLogger.logDebug(LOG_TAG, "Update Card ..." + this.cardData.toDebugString());
                        DB.getInstance().updateNOFCardData(this.cardData);
                    }
                }
                // Re-reads tokenData from the database under the lock and merges its decrypted
                // TLVs, replacing whatever tokenData held, including the null set just above.
                refreshTokenData();
            }
            // With no token, a CacheCleanupTask is registered under its class name and
            // housekeeping is started; the constructor still returns normally.
            if (this.tokenData == null) {
                SdkLogger.logError(LOG_TAG, "Token data is null");
                boolean[] done = {false};
                TokenStatusCallback tokenStatusCallback = new TokenStatusCallback(done);
                HousekeepScheduler.register(CacheCleanupTask.class.getName(), new CacheCleanupTask(cardData, tokenStatusCallback));
                HousekeepScheduler.housekeep(new ReplenishCompletedCallback());
                SdkLogger.logDebug(LOG_TAG, "NoMoreTokenException!");
                new NoMoreTokenException();
            } else if (!hasToken()) {
                SdkLogger.logDebug(LOG_TAG, "No token");
            }
        } else {
            // A null card leaves cardData and tokenData null and clearTlvs empty.
            SdkLogger.logError(LOG_TAG, "Null card data");
        }
    }

    public final void loadCardData() throws DBNotInitialisedException, SecureServiceProviderNotInitializedException, SQLException {
        String clearCardTLV;
        String cardID = this.cardData.getCardID();
        String issuerID = this.cardData.getIssuerID();
        String tokenID = this.cardData.getTokenID();
        HashMap<KeyType, Tlv> map = null;
        String LOG_TAG = "com.quamera.nofsdk.o.p1";
        synchronized (this) {
            // The cache is used only on an exact match of all three IDs, compared while holding
            // this instance's monitor.
            boolean z = cachedIssuerId.compareTo(issuerID) == 0 && cachedTokenId.compareTo(tokenID) == 0 && cachedCardId.compareTo(cardID) == 0;
            if (z) {
                map = cachedCardData;
            }
        }
        Tlv trackEq;
        if (map != null) {
            SdkLogger.logDebug(LOG_TAG, "In cache");
            trackEq = map.get(KeyType.TRACK2_EQUIVALENT_DATA);
            if (trackEq == null) {
                SdkLogger.logError(LOG_TAG, "No track 2 equiv n card data cache");
            } else {
                SdkLogger.logDebug(LOG_TAG, "Get from card data cache track 2:  ");
            }
            // Each cached entry is put into clearTlvs as a new Tlv built from it, so this instance
            // does not hold the shared map object itself.
            for (Map.Entry<KeyType, Tlv> entry : map.entrySet()) {
                KeyType key = (KeyType) entry.getKey();
                Tlv value = (Tlv) entry.getValue();
                this.clearTlvs.put(key, new Tlv(value));
            }
            trackEq = (Tlv) this.clearTlvs.get(KeyType.TRACK2_EQUIVALENT_DATA);
            if (trackEq != null) {
                SdkLogger.logDebug(LOG_TAG, "Clone from cache :  ");
            }
        } else {
            String str = KeyCache.lockName;
            SdkLogger.logDebug(LOG_TAG, "Not in the cache, decrypt from card Data, going to get " + str);
            // The card row is re-read from the database before decrypting, so this.cardData is
            // replaced by the stored copy.
            synchronized (str) {
                this.cardData = DB.getInstance().getNOFCard(this.cardData.getIssuerID(), this.cardData.getCardID());
                clearCardTLV = SecurityManager.decryptCardData(this.cardData);
                SdkLogger.logDebug(LOG_TAG, "done, going to release " + str);
            }
            // A null decryption result leaves clearTlvs unchanged.
            if (clearCardTLV == null) {
                SdkLogger.logError(LOG_TAG, "null clearCardTLV");
            } else {
                loadTlvs(this.clearTlvs, clearCardTLV);
            }
        }
    }

    /**
     * Holds KeyCache.lockName while reading and decrypting, the same monitor loadCardData takes
     * for the card row, so the two are serialised against each other.
     */
    public final void refreshTokenData() throws DBNotInitialisedException, SecureServiceProviderNotInitializedException, SQLException {
        String clearTokenData;
        String LOG_TAG = "com.quamera.nofsdk.o.p1";
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("going to get lock ");
        String str = KeyCache.lockName;
        stringBuilder.append(str);
        stringBuilder.append(" before reading luk from db");
        SdkLogger.logDebug(LOG_TAG, stringBuilder.toString());
        synchronized (str) {
            stringBuilder = new StringBuilder();
            stringBuilder.append("got it ... ");
            stringBuilder.append(str);
            SdkLogger.logDebug(LOG_TAG, stringBuilder.toString());
            SdkLogger.logDebug(LOG_TAG, "getIssuerID():" + this.cardData.getIssuerID() + ", getCardID():" + this.cardData.getCardID() + ". getTokenID()=" + this.cardData.getTokenID());
            this.tokenData = DB.getInstance().getTokenData(this.cardData.getIssuerID(), this.cardData.getCardID());
            // With no token row, tokenData becomes null and clearTlvs keeps only the entries
            // loaded earlier.
            if (this.tokenData != null) {
                clearTokenData = SecurityManager.decryptTokenData(this.tokenData);
                if (clearTokenData == null) {
                    SdkLogger.logError(LOG_TAG, "Null clear token data");
                } else {
                    loadTlvs(this.clearTlvs, clearTokenData);
                }
            }
            stringBuilder = new StringBuilder();
            stringBuilder.append("done with luk processing,  exit ");
            stringBuilder.append(str);
            SdkLogger.logDebug(LOG_TAG, stringBuilder.toString());
        }
    }

    /**
     * True exactly when tokenData is non-null; the token's counters play no part.
     */
    public final boolean hasToken() {
        TokenData tokenData = this.tokenData;
        if (tokenData != null) {
            return true;
        }
        return false;
    }

    // Decodes consecutive TLVs from the hex string until the input ends or a TLV fails to decode.
    public static void loadTlvs(Map<KeyType, Tlv> map, String clearTLV) {
        // Example: input holding two complete TLVs gives two puts, then available() is 0 and the
        // loop ends. A tag seen before replaces its earlier entry, and a decode failure keeps
        // everything put so far.
        ByteArrayInputStream bais = new ByteArrayInputStream(HexUtil.hexToBytes(clearTLV));
        while (true) {
            Tlv tlv = null;
            if (bais.available() != 0) {
                tlv = new Tlv();
                try {
                    tlv.decode(bais);
                } catch (Exception e) {
                    tlv = null;
                }
            }
            Tlv tlv2 = tlv;
            if (tlv2 == null) {
                break;
            }
            map.put(tlv2.tag, tlv2);
        }
    }

    /**
     * Returns the live map, so a caller's changes show up in this instance.
     */
    public final Map<KeyType, Tlv> getClearTlvs() {
        return this.clearTlvs;
    }
}
