/*
 * Stand-in for the GL surface view that shows the native face engine, which is not available here.
 * A plain View: while it is attached, its render thread runs the queued events and renders a frame
 * about every 30 ms through MPRender, and onDraw shows the latest frame.
 */
package com.velvavan.glView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.velvavan.gles.GlUtil;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.LinkedBlockingQueue;

public class MPSurfaceView extends View {
    public interface OnMpTouchListener {
        void touchBegin(float x, float y);

        void touchMove(float x, float y);

        void touchEnd(float x, float y);
    }

    private static final long FRAME_MS = 30;

    private final MPRender mRender = new MPRender();
    private final LinkedBlockingQueue<Runnable> mEvents = new LinkedBlockingQueue<>();
    private volatile boolean mContextReady = false;
    private volatile Thread mRenderThread;
    private volatile Bitmap mFrame;
    private volatile int mOverlayTexture = 0;
    private Bitmap mExtSurface;
    private int mExtTextureId = 0;

    public MPSurfaceView(Context context) {
        super(context);
    }

    public MPSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Canvas needs no GL context of any version.
     */
    public void initEgl(int version) {
    }

    public void setRenderDelegate(MPRender.MPRenderDelegate delegate) {
        mRender.setDelegate(delegate);
    }

    public void setOnTouchListener(final OnMpTouchListener listener) {
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        listener.touchBegin(event.getX(), event.getY());
                        break;
                    case MotionEvent.ACTION_MOVE:
                        listener.touchMove(event.getX(), event.getY());
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        listener.touchEnd(event.getX(), event.getY());
                        break;
                }
                return true;
            }
        });
    }

    public MPRender getRenderer() {
        return mRender;
    }

    /**
     * True once a frame has been rendered since the view started or since needUpdateContext.
     */
    public boolean isContextReady() {
        return mContextReady;
    }

    public void needUpdateContext() {
        mContextReady = false;
    }

    /**
     * Runs the event on the render thread, in order, before the next frame.
     */
    public void queueEvent(Runnable event) {
        mEvents.add(event);
    }

    /**
     * Stops rendering; the view renders again when it is next attached.
     */
    public void onPause() {
        mRenderThread = null;
        mContextReady = false;
    }

    public void setOverlayTexture(int textureId) {
        mOverlayTexture = textureId;
    }

    public void startCapture(String path, MPRender.OnMPCaptureListener listener) {
        startCapture(path, mOverlayTexture, listener);
    }

    /**
     * Renders the scene with the given overlay texture into a PNG at path, on the render thread.
     */
    public void startCapture(final String path, final int textureId, final MPRender.OnMPCaptureListener listener) {
        queueEvent(new Runnable() {
            @Override
            public void run() {
                boolean isSuccess;
                Bitmap frame = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
                mRender.render(frame, textureId);
                try (FileOutputStream out = new FileOutputStream(path)) {
                    isSuccess = frame.compress(Bitmap.CompressFormat.PNG, 100, out);
                } catch (IOException e) {
                    isSuccess = false;
                }
                frame.recycle();
                listener.onCompleted(isSuccess);
            }
        });
    }

    /**
     * The external surface is a bitmap of the view's size, registered as a texture.
     */
    public synchronized Bitmap getExtSurface() {
        if (mExtSurface == null) {
            mExtSurface = Bitmap.createBitmap(Math.max(1, getWidth()), Math.max(1, getHeight()), Bitmap.Config.ARGB_8888);
            mExtTextureId = GlUtil.createImageTexture(mExtSurface);
        }
        return mExtSurface;
    }

    public synchronized int getExtTextureId() {
        return mExtTextureId;
    }

    /**
     * The texture is the surface's own bitmap, so there is nothing to latch.
     */
    public void updateExtTexture() {
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        final Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                renderLoop();
            }
        }, "MPRenderThread");
        thread.setDaemon(true);
        mRenderThread = thread;
        thread.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        onPause();
        super.onDetachedFromWindow();
    }

    /** Renders into two bitmaps in turn; onDraw shows the one not being rendered. */
    private void renderLoop() {
        Bitmap[] buffers = new Bitmap[2];
        for (int i = 0; mRenderThread == Thread.currentThread(); i = 1 - i) {
            int w = getWidth();
            int h = getHeight();
            if (w > 0 && h > 0) {
                Runnable event;
                while ((event = mEvents.poll()) != null) {
                    event.run();
                }
                if (buffers[i] == null || buffers[i].getWidth() != w || buffers[i].getHeight() != h) {
                    buffers[i] = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                }
                synchronized (buffers[i]) {
                    mRender.render(buffers[i], mOverlayTexture);
                }
                mRender.onFrame(buffers[i]);
                mFrame = buffers[i];
                mContextReady = true;
                postInvalidate();
            }
            try {
                Thread.sleep(FRAME_MS);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Bitmap frame = mFrame;
        if (frame != null) {
            synchronized (frame) {
                canvas.drawBitmap(frame, 0, 0, null);
            }
        }
    }
}
