/*
 * Stand-in for the Google Play services face detector, which is not available here: see
 * FaceDetector.detect.
 */
package com.google.android.gms.vision.face;

import android.graphics.PointF;

public class Face {
    private final PointF mPosition;
    private final float mWidth, mHeight;

    Face(float x, float y, float width, float height) {
        mPosition = new PointF(x, y);
        mWidth = width;
        mHeight = height;
    }

    /** Top-left corner of the face box in the frame's bitmap. */
    public PointF getPosition() {
        return mPosition;
    }

    public float getWidth() {
        return mWidth;
    }

    public float getHeight() {
        return mHeight;
    }
}
