/*
 * Wraps an MpTalkBack instance with an enabled flag, so the surrounding code can call start and
 * stop freely while the user's on/off choice decides whether start actually runs.
 */
package com.velvavan.VelvaVan.Controller;

import android.content.Context;

import com.velvavan.mpLib.MpTalkBack;

public class TalkBackController {
    // TalkBack
    private MpTalkBack mTalkback;
    /**
     * Defaults to false, so start does nothing until enableTalkback(true) has been called.
     */
    private boolean mEnable;

    public interface OnEnableTalkBackListener {
        void onEnable(boolean isEnable);
    }

    private OnEnableTalkBackListener mOnEnableTalkBackListener;

    // Constructor
    public TalkBackController(Context context) {

        mTalkback = new MpTalkBack(context);

    }

    public void enableTalkback(boolean enable) {
        mEnable = enable;
        if (mEnable) {
            mTalkback.start();
        }
        else {
            mTalkback.stop();
        }

        // The listener hears the new setting only after talkback has already been started or
        // stopped.
        if(mOnEnableTalkBackListener !=null){
            mOnEnableTalkBackListener.onEnable(enable);
        }
    }

    public void start() {
        if (mEnable) {
            mTalkback.start();
        }
    }
    /**
     * Stops regardless of the flag and leaves the flag unchanged, so a later start resumes speech
     * if it is enabled.
     */
    public void stop() {
        mTalkback.stop();
    }
    public void setVoicePitch(float ratio) {
        mTalkback.setVoicePitch(ratio);
    }
    public void setVoiceSpeed(float ratio) {
        mTalkback.setVoiceSpeed(ratio);
    }

    public void setOnEnableTalkBackListener(OnEnableTalkBackListener listener) {
        mOnEnableTalkBackListener = listener;
    }

    public void setOnMpTalkBackListener(MpTalkBack.OnMpTalkBackListener listener) {
        mTalkback.setMPTalkbackListener(listener);
    }

}
