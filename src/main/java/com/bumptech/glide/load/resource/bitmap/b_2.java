package com.bumptech.glide.load.resource.bitmap;

import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * A two-slot holder: the process-wide one (a()) keeps the recorder's frames, b the queue of
 * frames still to draw and c the last shared frame.
 */
public final class b_2 {
    private static final b_2 frames = new b_2(new ConcurrentLinkedQueue<>(), null);

    public Object b;
    public Object c;

    public b_2(Object b, Object c) {
        this.b = b;
        this.c = c;
    }

    public static b_2 a() {
        return frames;
    }
}
