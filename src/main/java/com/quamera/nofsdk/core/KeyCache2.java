/*
 * Holds one shared Guava LoadingCache, built once in the static initializer, that keeps at most 20
 * entries and drops each one 300 seconds after it was written.
 */
package com.quamera.nofsdk.core;

import com.google.common.cache.CacheBuilder;
import com.google.common.cache.CacheLoader;
import com.google.common.cache.LoadingCache;
import com.google.common.cache.RemovalListener;
import com.google.common.cache.RemovalCause;
import com.google.common.cache.RemovalNotification;

import java.security.Key;
import java.util.concurrent.TimeUnit;

public final class KeyCache2 {

    //set cache and expiry policy
    public static LoadingCache cache;

    static {
        CacheBuilder cacheBuilder = CacheBuilder.newBuilder();
        cacheBuilder.maximumSize(20L);
        cacheBuilder.expireAfterWrite(300L, TimeUnit.SECONDS);

        RemovalListener<String, Key> removalListener = new RemovalListener<String, Key>() {
            @Override
            public final void onRemoval(RemovalNotification<String, Key> rn) {
                // The listener acts only when the removal cause is time-based expiry; removals for
                // size or by explicit call skip this branch.
                if (rn.getCause() == RemovalCause.EXPIRED) {
                    Key key = rn.getValue();
                }
            }
        };

        cacheBuilder.removalListener(removalListener);

        // The loader returns null for every key, so the cache gains entries only through explicit
        // puts.
        cache = cacheBuilder.build(new CacheLoader<Object, Object>() {
            @Override
            public final Object load(Object key) {
                return null;
            }
        });

    }
}
