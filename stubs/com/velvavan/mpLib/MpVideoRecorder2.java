/*
 * Stand-in for the clip encoder of the native face engine, which is not available here. While
 * recording it takes every third frame the renderer renders (about 10 a second) and keeps the
 * audio files it is handed. finish() writes the clip to the path as a zip of its own, not as MP4:
 * frames/NNNN.png (the frames, scaled to the clip size) and audio/N.wav (the audio files, in the
 * order they came). cancel() writes nothing.
 */
package com.velvavan.mpLib;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.velvavan.glView.MPRender;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class MpVideoRecorder2 implements MPRender.OnFrameListener {
    public interface OnVideoRecordingListener {
        void onCompleted(String outputPath);

        void onCanceled();
    }

    private static final int FRAME_STEP = 3;

    private final MPRender mRender;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private OnVideoRecordingListener mListener;
    private String mPath;
    private int mWidth, mHeight;
    private long mStartTime;
    private int mFrameCount;
    private boolean mIsRecording = false;
    private List<byte[]> mFrames = new ArrayList<>();
    private List<byte[]> mAudios = new ArrayList<>();

    public MpVideoRecorder2(MPRender render) {
        mRender = render;
    }

    public void setOnVideoRecordingListener(OnVideoRecordingListener listener) {
        mListener = listener;
    }

    public synchronized void start(String path, int width, int height) {
        mPath = path;
        mWidth = Math.max(1, width);
        mHeight = Math.max(1, height);
        mFrames = new ArrayList<>();
        mAudios = new ArrayList<>();
        mFrameCount = 0;
        mStartTime = SystemClock.elapsedRealtime();
        mIsRecording = true;
        mRender.setOnFrameListener(this);
    }

    public synchronized boolean isRecording() {
        return mIsRecording;
    }

    /**
     * The file is read at once, since the talkback writes its next voice to the same path.
     */
    public synchronized void addAudio(String path) {
        if (!mIsRecording) {
            return;
        }
        try {
            mAudios.add(Files.readAllBytes(Paths.get(path)));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** Whole seconds since start. */
    public synchronized int getCurrentPresentationSeconds() {
        return (int) ((SystemClock.elapsedRealtime() - mStartTime) / 1000);
    }

    @Override
    public synchronized void onFrame(Bitmap frame) {
        if (!mIsRecording || mFrameCount++ % FRAME_STEP != 0) {
            return;
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap scaled = Bitmap.createScaledBitmap(frame, mWidth, mHeight, true);
        scaled.compress(Bitmap.CompressFormat.PNG, 100, png);
        scaled.recycle();
        mFrames.add(png.toByteArray());
    }

    /** Writes the clip on a worker thread, then calls onCompleted there. */
    public synchronized void finish() {
        if (!mIsRecording) {
            return;
        }
        stop();
        final String path = mPath;
        final List<byte[]> frames = mFrames;
        final List<byte[]> audios = mAudios;
        final OnVideoRecordingListener listener = mListener;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(path))) {
                    for (int i = 0; i < frames.size(); i++) {
                        write(zip, String.format(Locale.US, "frames/%04d.png", i), frames.get(i));
                    }
                    for (int i = 0; i < audios.size(); i++) {
                        write(zip, "audio/" + i + ".wav", audios.get(i));
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (listener != null) {
                    listener.onCompleted(path);
                }
            }
        }).start();
    }

    /** Drops the clip and calls onCanceled on the UI thread. */
    public synchronized void cancel() {
        stop();
        mFrames = new ArrayList<>();
        mAudios = new ArrayList<>();
        final OnVideoRecordingListener listener = mListener;
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onCanceled();
                }
            }
        });
    }

    private void stop() {
        mIsRecording = false;
        mRender.setOnFrameListener(null);
    }

    private static void write(ZipOutputStream zip, String name, byte[] data) throws IOException {
        zip.putNextEntry(new ZipEntry(name));
        zip.write(data);
        zip.closeEntry();
    }
}
