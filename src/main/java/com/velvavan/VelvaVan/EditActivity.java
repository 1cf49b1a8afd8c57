/*
 * Runs the per-face editing screen: a GL surface whose drawing and touches go to MpFaceJNI, a
 * one-second timer that slides an eye-edit panel in or out, and a done button that steps through
 * the faces. Setup for each face runs on a background thread. That thread waits for the surface's
 * GL context, then queues setCurFace and initEditFP on the GL thread. onClickDoneBtn finishes the
 * current face and advances mCurFaceIndex. It then either repeats setup for the next face or,
 * after the last one, stops the timer, queues createAvatar and finishes with RESULT_OK. Back asks
 * for confirmation before leaving.
 */
package com.velvavan.VelvaVan;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.velvavan.customView.MPAlertDialog;
import com.velvavan.customView.MPProgressDialog;
import com.velvavan.glView.MPRender;
import com.velvavan.glView.MPSurfaceView;
import com.velvavan.mpLib.MpFaceJNI;

import java.util.Timer;
import java.util.TimerTask;

public class EditActivity extends AppCompatActivity {
    private static final String TAG = "EditActivity";
    /**
     * Boolean extra read in onCreate; when the caller omits it, the margin-fill flag defaults to
     * true.
     */
    private static final String INTENT_KEY_SHOULD_FILL_MARGIN = "INTENT_KEY_SHOULD_FILL_MARGIN";
    MPSurfaceView mSurfaceView;
    Timer mTimer;
    RelativeLayout mEyeEditView;
    ViewGroup mOkMenuView;
    private MPProgressDialog mProgressDialog;
    /**
     * Passed on as 1 or 0 to setSynthParamFillMargin just before the avatar is created.
     */
    boolean mFillMargin;

    /**
     * Holds the panel state the timer last applied, so showEyeEdit runs only when
     * isSelectedEyeEdit changes, not on every tick.
     */
    private boolean mIsShowingEyeEditView;
    /**
     * Index of the face being edited. It is set as the current face before both init and finish,
     * and the done button counts it up to getNumFaces.
     */
    private int mCurFaceIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // sInitialized is set only in HomeActivity.onCreate. When this activity is created in a
        // process where that has not run, it relaunches the app's launch activity with CLEAR_TOP
        // and skips the rest of setup.
        if(!HomeActivity.sInitialized) {
            Log.e(TAG, "onCreate: was called by changing permissions");
            Intent i = getBaseContext().getPackageManager()
                    .getLaunchIntentForPackage( getBaseContext().getPackageName() );
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
            return;
        }

        setContentView(R.layout.activity_edit);

        mSurfaceView = findViewById(R.id.mpglView);

        //OpenGL ES初期化
        mSurfaceView.initEgl(1);
        //描画デリゲートの設定
        mSurfaceView.setRenderDelegate(new MPRender.MPRenderDelegate(){
            public void onDraw(final int w, final int h){
                // ライブラリ側の描画処理を呼び出す
                MpFaceJNI.renderEditFP();
            }
        });
        //タッチイベントリスナーの設定
        mSurfaceView.setOnTouchListener(new MPSurfaceView.OnMpTouchListener() {
            @Override
            public void touchBegin(float x, float y) {
                //ライブラリ側の処理にタッチイベント通知
                MpFaceJNI.touchBeginEditFp(x, y);
            }

            @Override
            public void touchMove(float x, float y) {
                MpFaceJNI.touchMoveEditFp(x, y);
            }

            @Override
            public void touchEnd(float x, float y) {
                MpFaceJNI.touchEndEditFp(x, y);
            }
        });

        // Must follow initEgl, because the setup thread polls isContextReady on this surface
        // before queueing native init.
        startEditFp();

        // init views
        mEyeEditView = findViewById(R.id.eyeEditView);
        mEyeEditView.setVisibility(View.INVISIBLE);
        mIsShowingEyeEditView = false;
        mOkMenuView = findViewById(R.id.okMenuView);

        mProgressDialog = new MPProgressDialog(this);


        Intent i = getIntent();
        // The flag is read only when the last face is done, so reading it after startEditFp has
        // begun is enough.
        mFillMargin = i.getBooleanExtra(INTENT_KEY_SHOULD_FILL_MARGIN, true);

        // The first check runs at once (delay 0), and after that once a second.
        startTimer();

    }

    void startEditFp(){
        // Surface height is the display height minus the top bar and the eye/OK bar heights from
        // resources. For example, a 1080x2340 display with bars of 150px and 200px gives 1080x1990
        // for initEditFP.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        final int surfaceW = displayMetrics.widthPixels;
        final int surfaceH = displayMetrics.heightPixels
                - getResources().getDimensionPixelSize(R.dimen.main_top_view_h)
                - getResources().getDimensionPixelSize(R.dimen.edit_eye_ok_view_h);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Requests a context update before the loop below checks isContextReady.
                mSurfaceView.needUpdateContext();
                // There is no timeout: if the context never becomes ready this thread keeps
                // looping. An interrupt is only printed and the loop goes on.
                while(true){
                    // コンテキストの準備ができるまで100ミリ秒ごとに待つ
                    if(mSurfaceView.isContextReady()){
                        break;
                    } else
                        try{
                            Thread.sleep(100);
                        }catch (InterruptedException e){
                            e.printStackTrace();
                        }
                }
                // Native init is queued onto the surface's GL thread rather than run here.
                // setCurFace comes first and reads mCurFaceIndex when the queued task runs.
                mSurfaceView.queueEvent(new Runnable() {
                    public void run() {
                        MpFaceJNI.setCurFace(mCurFaceIndex);
                        MpFaceJNI.initEditFP(surfaceW, surfaceH);
                    }
                });
            }
        }).start();
    }

    @Override
    public void onBackPressed() {

        // The dialog decides the outcome. The negative button does nothing, so editing simply
        // continues.
        MPAlertDialog.showYesNoMessage(this, null, getString(R.string.CancelEdit), new MPAlertDialog.OnClickMPAlertDialog() {
            @Override
            public void onClickPositiveButton() {
                // Polling and rendering are stopped before either exit path below.
                stopTimer();
                mSurfaceView.onPause();
                if(!MpFaceJNI.isFaceReady()){  // 顔未選択の場合、ホーム画面に戻る
                    Intent intent = new Intent(EditActivity.this, HomeActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }else{
                    // The face is ready, so the caller receives RESULT_CANCELED and this activity
                    // closes.
                    setResult(RESULT_CANCELED);
                    finish();
                }
            }

            @Override
            public void onClickNegativeButton() {

            }
        });
    }

    private void startTimer(){
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Runs on the UI thread because showEyeEdit touches views. If the eye edit
                        // is selected while the panel is hidden, the panel slides in; if it is
                        // unselected while shown, it slides out; matching states do nothing.
                        if(MpFaceJNI.isSelectedEyeEdit() && !mIsShowingEyeEditView) {
                            mIsShowingEyeEditView = true;
                            showEyeEdit(mIsShowingEyeEditView);
                        } else if(!MpFaceJNI.isSelectedEyeEdit() && mIsShowingEyeEditView){
                            mIsShowingEyeEditView = false;
                            showEyeEdit(mIsShowingEyeEditView);
                        }
                    }
                });
            }
        };

        // A non-daemon timer, so its thread lives until stopTimer cancels it, at the latest in
        // onDestroy.
        mTimer = new Timer(false);
        mTimer.schedule(task, 0, 1000L);
    }

    @Override
    protected void onDestroy() {
        stopTimer();
        super.onDestroy();
    }

    /**
     * The null check lets back, done and onDestroy all call this, whatever the order. A cancelled
     * Timer cannot be rescheduled, which is why startTimer builds a new one.
     */
    private void stopTimer() {
        if(mTimer != null){
            mTimer.cancel();
            mTimer = null;
        }
    }

    /**
     * Calls finishEditFP on the UI thread after reselecting mCurFaceIndex, then advances the
     * index. With 2 faces, the first tap moves the index from 0 to 1 and reruns startEditFp. The
     * second tap reaches 2 >= 2 and builds the avatar.
     */
    public void onClickDoneBtn(View view) {

        MpFaceJNI.setCurFace(mCurFaceIndex);
        MpFaceJNI.finishEditFP();
        mCurFaceIndex++;
        if(mCurFaceIndex >= MpFaceJNI.getNumFaces()){
            stopTimer();
            // The fill-margin option is set before createAvatar is queued.
            MpFaceJNI.setSynthParamFillMargin(mFillMargin ? 1 : 0);
            // The dialog stays up until the UI-thread callback posted after createAvatar.
            mProgressDialog.show();
            // Avatar creation runs on the GL thread. Only after it and the reset to face 0 is the
            // result posted back to the UI thread.
            mSurfaceView.queueEvent(new Runnable() {
                public void run() {
                    // アバター生成
                    MpFaceJNI.createAvatar();
                    // デフォルトに戻す
                    MpFaceJNI.setCurFace(0);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The dialog is dismissed after finish has been requested, while the
                            // activity is closing.
                            setResult(RESULT_OK);
                            finish();
                            mProgressDialog.dismiss();
                        }
                    });
                }
            });
        }else{
            // Faces remain, so setup repeats for the new index on a fresh waiting thread.
            startEditFp();
        }
    }

    public void onClickEyeEditItemBtn(View view) {

        // The view's tag must parse as an integer, or parseInt throws. Only tags 0 to 5 reach the
        // native call; any other value is ignored.
        int tag = Integer.parseInt(view.getTag().toString());
        if(tag >= 0 && tag < 6)
            mSurfaceView.queueEvent(new Runnable() {
                public void run() {
                    MpFaceJNI.eyeEdit(tag);
                }
            });
    }

    private void showEyeEdit(boolean show){
        // *** eyeEditView animation
        // get the height of layout

        ViewGroup.LayoutParams params = mEyeEditView.getLayoutParams();
        // Uses the declared layout height, not a measured one. With a fixed 240px, the panel
        // slides in from 240px below its place.
        int epViewHeight = params.height;

        // set the animation type's to TranslateAnimation
        if(show){
            // fromXDelta toXDelta fromYDelta toYDelta
            Animation animation = new TranslateAnimation(0, 0, epViewHeight, 0);

            // set the animation's settings here
            animation.setDuration(300); // animation duration
            mEyeEditView.startAnimation(animation); // to start animation
            // The panel becomes visible as soon as the slide-in starts, and at the same time the
            // OK menu fades out.
            mEyeEditView.setVisibility(View.VISIBLE);
            // controlView
            showOkMenu(false);
        }else{

            // fromXDelta toXDelta fromYDelta toYDelta
            Animation animation = new TranslateAnimation(0, 0, 0, epViewHeight);

            // set the animation's settings here
            animation.setDuration(300); // animation duration
            // Hiding waits for the slide-out to end before setting INVISIBLE and fading the OK
            // menu back in, so the panel is seen moving away.
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mEyeEditView.setVisibility(View.INVISIBLE);
                    // controlView
                    showOkMenu(true);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            mEyeEditView.startAnimation(animation); // to start animation
        }
    }

    /**
     * Fading in sets VISIBLE first so the 200 ms ramp is seen. Fading out sets INVISIBLE only once
     * its ramp ends.
     */
    private void showOkMenu(boolean show){
        if(show){

            // set the animation type's to AlphaAnimation
            Animation animation =new AlphaAnimation(0.0f, 1.0f);

            // set the animation's settings here
            animation.setDuration(200);
            mOkMenuView.setVisibility(View.VISIBLE);
            mOkMenuView.startAnimation(animation); // to start animation
        }else{

            Animation animation =new AlphaAnimation(1.0f, 0.0f);

            // set the animation's settings here
            animation.setDuration(200);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mOkMenuView.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            mOkMenuView.startAnimation(animation); // to start animation
        }
    }

}
