package com.bumptech.glide;

import java.util.HashMap;
import java.util.Map;

/**
 * Image-loading experiments switched on, by experiment class.
 */
public final class g_2 {
    public final Map<Class<?>, Object> a = new HashMap<>();
}
