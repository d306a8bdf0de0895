package com.quamera.nofsdk.core;

import com.google.common.cache.D_2;
import com.google.common.cache.RemovalCause;
import com.google.common.cache.RemovalNotification;

import java.security.Key;
import java.util.concurrent.TimeUnit;

public final class KeyCache2 {

    //set cache and expiry policy
    public static com.google.common.cache.h_2 cache;

    static {
        com.google.common.cache.d cacheBuilder = com.google.common.cache.d.d();
        cacheBuilder.c(20L);
        cacheBuilder.b(300L, TimeUnit.SECONDS);

        D_2 removalListener = new D_2() {
            @Override
            public final void onRemoval(RemovalNotification<String, Key> rn) {
                if (rn.a == RemovalCause.EXPIRED) {
                    Key key = rn.getValue();
                }
            }
        };

        com.google.common.base.j_2.m(cacheBuilder.c == null);
        cacheBuilder.c = removalListener;

        cache = cacheBuilder.a(new com.google.common.cache.f() {
            @Override
            public final Object load(Object key) {
                return null;
            }
        });

    }
}
