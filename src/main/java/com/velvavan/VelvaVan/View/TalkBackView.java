/*
 * Inflates the talkback settings panel and forwards its controls to a TalkBackController. The
 * switch enables or disables talkback and greys out the right-hand menu, and two seek bars map
 * their progress to voice pitch and speed. The controller calls onEnable to push its state back
 * onto the switch. The control handlers call the controller without a null check, so
 * registerController must run before the user touches the panel.
 */
package com.velvavan.VelvaVan.View;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.Switch;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.velvavan.VelvaVan.Controller.TalkBackController;
import com.velvavan.VelvaVan.R;

public class TalkBackView extends ConstraintLayout
        implements TalkBackController.OnEnableTalkBackListener{
    private ViewGroup mTalkbackRightView;
    private Switch mTalkbackSwitch;
    private SeekBar mPitchSB;
    private SeekBar mSpeedSB;
    private TalkBackController mController;

    public TalkBackView(Context context) {
        super(context);
        init(context);
    }

    public TalkBackView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TalkBackView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Attaching to this layout lets the ids looked up below resolve within the inflated
        // talkback_view content.
        LayoutInflater.from(context).inflate(R.layout.talkback_view, this, true);

        mTalkbackRightView = findViewById(R.id.talkbackMenuRight);
        mPitchSB = findViewById(R.id.pitchSeekbar);
        mSpeedSB = findViewById(R.id.speedSeekbar);
        mTalkbackSwitch = findViewById(R.id.talkbackSwitch);

        mTalkbackSwitch.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                switchTalkback();
            }
        });
        handleVoiceTalkback();
    }

    public void registerController(TalkBackController controller) {
        mController = controller;
        mController.setOnEnableTalkBackListener(TalkBackView.this);
    }

    public void unRegisterController() {
        if (mController != null) {
            mController.setOnEnableTalkBackListener(null);
            mController = null;
        }
    }

    public void switchTalkback() {
        // Reads the switch after the click has already toggled it, so the checked value is the new
        // setting.
        if (mTalkbackSwitch.isChecked()) {
            mController.enableTalkback(true);
            mTalkbackRightView.setEnabled(true);
            mPitchSB.setEnabled(true);
            mSpeedSB.setEnabled(true);
            mTalkbackRightView.setAlpha(1.0f);
        } else {
            mController.enableTalkback(false);
            mTalkbackRightView.setEnabled(false);
            mPitchSB.setEnabled(false);
            mSpeedSB.setEnabled(false);
            // The disabled menu is dimmed to 80 percent opacity rather than hidden.
            mTalkbackRightView.setAlpha(0.8f);
        }
    }

    private void handleVoiceTalkback() {
        final SeekBar pitchSB = findViewById(R.id.pitchSeekbar);
        final SeekBar speedSB = findViewById(R.id.speedSeekbar);

        pitchSB.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress 50 gives the normal value 1.0
                float pitch = (float) progress / 100 * 1.4f + 0.3f;
                mController.setVoicePitch(pitch);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        speedSB.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress 50 gives the normal value 1.0
                float speed = (float)progress /100 * 1.4f + 0.3f;
                mController.setVoiceSpeed(speed);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    // ------ OnEnableTalkBackListener
    @Override
    public void onEnable(boolean bEnable) {
        // setChecked changes only the switch state and fires no click listener, so switchTalkback
        // and the enabling of the seek bars do not run from here.
        mTalkbackSwitch.setChecked(bEnable);
    }
}
