package com.velvavan.mpLib;

import android.content.Context;

import com.velvavan.VelvaVan.TalkBack;

/**
 * Talkback as the controllers use it: runs the app's TalkBack loop, which records what the user
 * says and plays it back with the chosen pitch and speed.
 */
public class MpTalkBack {
    public interface OnMpTalkBackListener {
        /**
         * Called with the path of each voice file as it starts playing.
         */
        void onTalkBack(String talkBackPath);
    }

    private final TalkBack mTalkBack = new TalkBack();
    private boolean mIsRunning = false;

    /**
     * Opens nothing: the microphone is taken when start() runs the loop.
     */
    public MpTalkBack(Context context) {
    }

    public synchronized void start() {
        if (mIsRunning) {
            return;
        }
        mTalkBack.runTalkBack();
        mIsRunning = true;
    }

    public synchronized void stop() {
        if (!mIsRunning) {
            return;
        }
        mTalkBack.stopTalkBack();
        mIsRunning = false;
    }

    public void setVoicePitch(float ratio) {
        mTalkBack.pitch = ratio;
    }

    public void setVoiceSpeed(float ratio) {
        mTalkBack.speed = ratio;
    }

    public void setMPTalkbackListener(OnMpTalkBackListener listener) {
        mTalkBack.talkBackListener = listener;
    }
}
