/*
 * Keeps up to 20 key holders keyed by profile name and drops each one 300 seconds after it was
 * written. When a holder expires, its key and check value are cleared. The loader returns null,
 * which Guava rejects, so getEntry finds only entries put into entryCache directly and returns
 * null for any other name.
 */
package com.quamera.nofsdk.core;

import com.google.common.cache.CacheBuilder;
import com.google.common.cache.CacheLoader;
import com.google.common.cache.LoadingCache;
import com.google.common.cache.RemovalCause;
import com.google.common.cache.RemovalListener;
import com.google.common.cache.RemovalNotification;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

/**
 * Holds cached key entries and clears the key material of entries that expire.
 */
public final class KeyCache {


    /**
     * new String makes a distinct instance, so synchronizing on it never shares a monitor with the
     * interned literal.
     */
    public static final String lockName = new String("KeyCache.lock");


    public static LoadingCache<String, DekHolder> entryCache;


    static {

        CacheBuilder _cacheEntry = CacheBuilder.newBuilder();

        _cacheEntry.maximumSize(20L);
        _cacheEntry.expireAfterWrite(300L, TimeUnit.SECONDS);


        RemovalListener<String, DekHolder> removalListener = new RemovalListener<String, DekHolder>() {

            @Override
            public void onRemoval(RemovalNotification<String, DekHolder> notification) {

                // Only expiry clears the holder. Entries pushed out by the 20-entry limit or
                // removed explicitly keep their key and check value.
                if (notification.getCause() == RemovalCause.EXPIRED) {
                    DekHolder holder = notification.getValue();
                    if (holder.key == null)
                        return;
                    try {
                        // The encoded bytes are zeroed. If the key cannot supply them, the
                        // exception is logged and the holder is still cleared below.
                        byte[] encoded = holder.key.getEncoded();
                        Arrays.fill(encoded, (byte) 0);
                    } catch (Exception ex) {
                        if (ex.getMessage() != null)
                            SdkLogger.logDebug("com.quamera.nofsdk.o.d0", ex.getMessage());
                    }
                    holder.key = null;
                    holder.kcv = null;
                }
            }
        };

        // the removal listener may only be set once; CacheBuilder checks that itself
        _cacheEntry.removalListener(removalListener);

        entryCache = _cacheEntry.build(new CacheLoader<String, DekHolder>() {

            @Override
            public DekHolder load(String key) {
                return null;
            }
        });
    }

    /**
     * @param profile the cache key

     * @return the entry encapsulating a key, or null if none could be loaded.
     */
    public static DekHolder getEntry(String profile) {

        // A missing name makes the loader return null, which Guava reports as an exception. That
        // and any other load failure become a null result.
        try {
            return entryCache.get(profile);
        } catch (Exception ex) {
            return null;
        }

    }

}
