/*
 * Stand-in for the native face engine's frame layout that feeds its children into a GL surface,
 * which is not available here. The children draw as usual and, once a surface is given, into that
 * surface's bitmap as well.
 */
package com.velvavan.gles;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class GLFrameLayout extends FrameLayout {
    private Bitmap mExtSurface;

    public GLFrameLayout(Context context) {
        super(context);
    }

    public GLFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void updateExtSurface(Bitmap surface) {
        mExtSurface = surface;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        Bitmap surface = mExtSurface;
        if (surface != null && getWidth() > 0 && getHeight() > 0) {
            surface.eraseColor(Color.TRANSPARENT);
            Canvas surfaceCanvas = new Canvas(surface);
            surfaceCanvas.scale((float) surface.getWidth() / getWidth(), (float) surface.getHeight() / getHeight());
            super.dispatchDraw(surfaceCanvas);
        }
    }
}
