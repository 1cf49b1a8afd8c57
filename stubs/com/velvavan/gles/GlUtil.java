/*
 * Stand-in for the GL helpers of the native face engine, which is not available here: a texture
 * is a bitmap kept under a new id above 0.
 */
package com.velvavan.gles;

import android.graphics.Bitmap;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class GlUtil {
    private static final Map<Integer, Bitmap> sTextures = new ConcurrentHashMap<>();
    private static final AtomicInteger sNextId = new AtomicInteger(1);

    public static int createImageTexture(Bitmap bitmap) {
        int id = sNextId.getAndIncrement();
        sTextures.put(id, bitmap);
        return id;
    }

    /**
     * The bitmap of the texture, or null for 0 and unknown ids.
     */
    public static Bitmap getTexture(int id) {
        return sTextures.get(id);
    }
}
