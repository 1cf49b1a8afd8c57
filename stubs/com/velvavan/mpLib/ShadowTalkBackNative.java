/*
 * Stand-in for the native voice engine behind TalkBackRunLoopTask's three native methods, which is
 * not available here: a Robolectric shadow, registered in robolectric.properties. The pitch and
 * speed conversion passes the samples through unchanged, no envelope file is written and nothing
 * is spoken.
 */
package com.velvavan.mpLib;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.velvavan.VelvaVan.TalkBackRunLoopTask")
public class ShadowTalkBackNative {

    @Implementation
    protected static void nativeCreateEnv(String path, String envPath) {
    }

    @Implementation
    protected static void nativeSpeak(String path) {
    }

    @Implementation
    protected static void nativePitchSpeed22050Mono(float speed, float pitch, int blockAlign, int dataPos, int dataLen,
                                                    byte[] wave, int[] outDataLen, byte[] outWave) {
        System.arraycopy(wave, dataPos, outWave, 0, dataLen);
        outDataLen[0] = dataLen;
    }
}
