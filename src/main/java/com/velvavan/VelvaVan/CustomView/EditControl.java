/*
 * Holds an overlay box's position, size, rotation and scale and updates them from raw touch
 * points. A drag is translateBegin, repeated translateMove calls, then translateEnd, and a resize
 * uses the scale methods the same way. Both gestures share the mTouchDX/mTouchDY offsets, so each
 * begin call must come before its move calls. mScalePosX/Y track the resize handle, which init
 * places at the bottom-right corner.
 */
package com.velvavan.VelvaVan.CustomView;

import com.velvavan.VelvaVan.Util.MPUtils;

public class EditControl {
    public int mX;
    public int mY;
    public int mW;
    public int mH;
    public float mAngle = 0.0f;

    public int mOrgW;
    public int mOrgH;
    public int mScalePosX;
    public int mScalePosY;
    private float mTouchDX;
    private float mTouchDY;
    public float mScale = 1.0f;

    public void init(int x, int y, int w, int h) {
        mX = x;
        mY = y;
        mW = w;
        mOrgW = w;
        mH = h;
        mOrgH = h;
        mScalePosX = mX + mW;
        mScalePosY = mY + mH;
        mAngle = 0.0f;
        mScale = 1.0f;
    }

    public void translateBegin(float touchX, float touchY) {
        mTouchDX = mX - touchX;
        mTouchDY = mY - touchY;
    }

    public void translateMove(float touchX, float touchY) {
        // Moves by the gap between the offset-corrected touch and the current corner: mX 100
        // touched at 130 gives offset -30, and a move to 150 gives diffX 20, so the box and its
        // handle both shift 20.
        int diffX = (int)((touchX + mTouchDX) - mX);
        int diffY = (int)((touchY + mTouchDY) - mY);
        mScalePosX = mScalePosX + diffX;
        mScalePosY = mScalePosY + diffY;
        mX = mX + diffX;
        mY = mY + diffY;

    }

    public void translateEnd() {
        mTouchDX = 0.0f;
        mTouchDY = 0.0f;
    }

    public void scaleBegin(float touchX, float touchY) {
        mTouchDX = mScalePosX - touchX;
        mTouchDY = mScalePosY - touchY;
    }

    public void scaleMove(float touchX, float touchY) {
        mScalePosX = (int)(touchX + mTouchDX);
        mScalePosY = (int)(touchY + mTouchDY);

        // rotate and scale around the center, following the resize handle
        float centerX = mX + mW / 2;
        float centerY = mY + mH / 2;

        // Rotation is the angle between the handle-to-center line and the corner-to-center line,
        // multiplied by 180 and divided by π on the next line.
        double result = MPUtils.angleBetweenLines(
                mScalePosX, mScalePosY, centerX, centerY,
                mX + mW, mY + mH, centerX, centerY) * 180.0f;
        mAngle = (float)(result / Math.PI);

        // Scale is the handle's distance from the center over the original half-diagonal: for
        // 200x100 that is about 111.8, so a handle 223.6 away gives scale 2 and a 400x200 box,
        // re-centered on the old center.
        mScale = (float)MPUtils.distancePoints(mScalePosX, mScalePosY, centerX, centerY) /
                (float)MPUtils.distancePoints(0, 0, mOrgW / 2, mOrgH / 2);
        mW = (int)(mOrgW * mScale);
        mH = (int)(mOrgH * mScale);

        mX = (int)(centerX - mW / 2);
        mY = (int)(centerY - mH / 2);

    }

    public void scaleEnd() {
        mTouchDX = 0.0f;
        mTouchDY = 0.0f;
    }
}
