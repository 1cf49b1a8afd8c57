/*
 * Stand-in for the GL renderer of the native face engine, which is not available here. It renders
 * a frame with Canvas instead of OpenGL: the render delegate draws on the canvas that getCanvas()
 * returns while the frame is being rendered, then the overlay texture is drawn on top.
 */
package com.velvavan.glView;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;

import com.velvavan.gles.GlUtil;

public class MPRender {
    public interface MPRenderDelegate {
        void onDraw(int w, int h);
    }

    public interface OnMPCaptureListener {
        void onCompleted(boolean isSuccess);
    }

    /**
     * Receives every frame the view renders (the clip recorder).
     */
    public interface OnFrameListener {
        void onFrame(Bitmap frame);
    }

    private static final ThreadLocal<Canvas> sCanvas = new ThreadLocal<>();

    private MPRenderDelegate mDelegate;
    private volatile OnFrameListener mFrameListener;

    /**
     * The canvas of the frame being rendered on this thread, or null outside a render.
     */
    public static Canvas getCanvas() {
        return sCanvas.get();
    }

    void setDelegate(MPRenderDelegate delegate) {
        mDelegate = delegate;
    }

    public void setOnFrameListener(OnFrameListener listener) {
        mFrameListener = listener;
    }

    /** Renders the scene into frame, then the overlay texture over it. */
    void render(Bitmap frame, int overlayTexture) {
        frame.eraseColor(Color.TRANSPARENT);
        Canvas canvas = new Canvas(frame);
        sCanvas.set(canvas);
        try {
            if (mDelegate != null) {
                mDelegate.onDraw(frame.getWidth(), frame.getHeight());
            }
        } finally {
            sCanvas.remove();
        }
        Bitmap overlay = GlUtil.getTexture(overlayTexture);
        if (overlay != null) {
            canvas.drawBitmap(overlay, null, new Rect(0, 0, frame.getWidth(), frame.getHeight()), null);
        }
    }

    void onFrame(Bitmap frame) {
        OnFrameListener listener = mFrameListener;
        if (listener != null) {
            listener.onFrame(frame);
        }
    }
}
