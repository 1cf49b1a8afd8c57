/*
 * Runs the avatar screen. A GL face view is driven through native MpFaceJNI calls and is paired
 * with an item picker for hair, glasses, beard and stamps, a text and stamp overlay, and talkback
 * audio. It also handles snapshot and video export and saves the avatar on exit. onCreate pairs
 * each view with its controller and wires their listeners so that selections reach the face
 * controller and mNewModel, the working model that saveModel later compares with, or stores in
 * place of, mCurModel. Work that must wait for the native face or the GL context polls on a
 * background thread, then posts to the GL thread with queueEvent or to the UI thread with
 * runOnUiThread.
 */
package com.velvavan.VelvaVan;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.gms.ads.AdView;
import com.velvavan.VelvaVan.Controller.ColorBarController;
import com.velvavan.VelvaVan.Controller.FontBarController;
import com.velvavan.VelvaVan.Controller.MpFaceController;
import com.velvavan.VelvaVan.Controller.MpItemsController;
import com.velvavan.VelvaVan.Controller.OverlayController;
import com.velvavan.VelvaVan.Controller.TalkBackController;
import com.velvavan.VelvaVan.Model.AvatarModel;
import com.velvavan.VelvaVan.Model.DataManager;
import com.velvavan.VelvaVan.Model.FaceModel;
import com.velvavan.VelvaVan.Model.MPItem;
import com.velvavan.VelvaVan.Util.AdUtils;
import com.velvavan.VelvaVan.Util.MPAdListener;
import com.velvavan.VelvaVan.Util.MPUtils;
import com.velvavan.VelvaVan.Util.PermissionUtils;
import com.velvavan.VelvaVan.View.ColorBarView;
import com.velvavan.VelvaVan.View.FontBarView;
import com.velvavan.VelvaVan.View.MpFaceView;
import com.velvavan.VelvaVan.View.MpItemsView;
import com.velvavan.VelvaVan.View.OverlayView;
import com.velvavan.VelvaVan.View.SelectFaceView;
import com.velvavan.VelvaVan.View.TalkBackView;
import com.velvavan.customView.MPAlertDialog;
import com.velvavan.customView.MPProgressDialog;
import com.velvavan.glView.MPRender;
import com.velvavan.gles.GlUtil;
import com.velvavan.mpLib.MpFaceJNI;
import com.velvavan.mpLib.MpTalkBack;
import com.velvavan.mpLib.MpVideoRecorder2;
import com.velvavan.utils.AssetsUtils;
import com.velvavan.utils.FileUtils;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends AppCompatActivity {
    /**
     * Callback for loadOverlay. isOK is true when there is no overlay to load, or when the
     * uploaded texture id is greater than 0.
     */
    interface OnLoadBitmapListener {
        void onCompleted(boolean isOK);
    }

    private static final String TAG = "MainActivity";
    /**
     * Boolean extra read in onCreate. Its negation is passed on to EditActivity under
     * INTENT_KEY_SHOULD_FILL_MARGIN.
     */
    private static final String INTENT_KEY_DID_CHOOSE_FACE = "INTENT_KEY_DID_CHOOSE_FACE";
    private static final String INTENT_KEY_SHOULD_FILL_MARGIN = "INTENT_KEY_SHOULD_FILL_MARGIN";
    /**
     * Request codes that onActivityResult uses to tell a return from the share screen from a
     * return from EditActivity.
     */
    private static final int SHARE_REQUEST_CODE = 333;
    private static final int EDIT_FACE_REQUEST_CODE = 222;
    /**
     * Indices into the 32-element weights array that onClickExpressBtn passes to
     * MpFaceJNI.setExpression. Each expression sets one slot to 1.0.
     */
    private static final int HAPPY_SLOT = 11;
    private static final int ANGRY_SLOT = 12;
    private static final int SAD_SLOT = 13;
    /**
     * Limits in seconds. The record button is re-enabled only after MIN_RECORD_TIME, so a
     * recording cannot be stopped sooner. The timer stops it automatically at MAX_RECORD_TIME.
     */
    private static final int MIN_RECORD_TIME = 3;
    private static final int MAX_RECORD_TIME = 15;

    /**
     * True once microphone permission is confirmed. onResume restarts talkback only while this is
     * set.
     */
    private boolean mIsRecordPermissionReady = false;
    /**
     * Makes the first return from EditActivity enable talkback only once. loadView clears it when
     * permission was already present at startup.
     */
    private boolean mIsFirstStartTalkBack = true;
    /**
     * Set when EditActivity returns RESULT_OK. It makes isModelChanged report a change, and it
     * makes saveModel rewrite the native face files of an existing model.
     */
    private boolean mIsFaceEdited = false;
    /**
     * Comes from the intent. When set, the edit button is disabled and saveModel skips the icon
     * capture.
     */
    private boolean mIsDefaultModel = false;
    /**
     * View id of the selected expression button, or -1 for none. selectExprBtn ignores negative
     * ids.
     */
    int mCurExprId = -1;
    /**
     * Face index inside the avatar that is passed to MpFaceJNI.setCurFace. Loops that switch faces
     * one by one restore this index afterwards.
     */
    int mCurFaceIdx = 0;
    private ViewGroup mBottomView, mSubMenuView;
    private Button mPlussBtn, mTalkBackBtn, mRecordBtn, mSnapShotBtn;
    private ViewGroup mRecordTimerView;
    private TextView mRecordTimerTxtView;
    private Button mWigBtn, mGlassesBtn, mBeardBtn, mStampsBtn, mTextBtn;
    private MPProgressDialog mProgressDialog;
    private MpFaceView mMpFaceView;
    private MpFaceController mMpFaceController;
    private MpItemsView mMpItemsView;
    private MpItemsController mMpItemsController;
    private OverlayView mOverlayView;
    private OverlayController mOverlayController;
    private TalkBackView mTalkBackView;
    private TalkBackController mTalkBackController;
    private ColorBarView mColorBarView;
    private ColorBarController mColorBarController;
    private FontBarView mFontBarView;
    private FontBarController mFontBarController;
    private SelectFaceView mSelectFaceView;
    private boolean mDidChooseFace;

    /**
     * mCurModel is the stored model from DataManager, or null while a new avatar is being created.
     * mNewModel is the model edited on this screen and is compared with mCurModel when saving.
     */
    private AvatarModel mCurModel, mNewModel;

    /**
     * Records frames from the face view's renderer. Talkback clips are added to it only while it
     * is recording.
     */
    private MpVideoRecorder2 mVideoRecorder;
    /**
     * The timer ticks every 500 ms. mRecordTimeSeconds is read from the recorder's presentation
     * time, not counted per tick.
     */
    private Timer mRecordTimer;
    private int mRecordTimeSeconds;
    /**
     * Volatile because the capture callback sets it on another thread while saveModel's worker
     * thread polls it.
     */
    volatile boolean mIsIconCaptured = false;

    // Blocks starting another recording until the share screen returns
    private boolean mTempVideoGuardFlag;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // A new launch without HomeActivity's setup restarts the app's launcher intent and returns
        // before setContentView. All views and controllers stay null after that, which is why
        // onPause null-checks the recorder and talkback controller, and why onResume's permission
        // flag short-circuits before touching the controller.
        if(!HomeActivity.sInitialized){
            Log.e(TAG, "onCreate: was called by changing permissions");
            Intent intent = getBaseContext().getPackageManager()
                    .getLaunchIntentForPackage(getBaseContext().getPackageName());
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            return;
        }

        setContentView(R.layout.activity_main);

        // The ad bar is shown only when the network is ready. Its height then stays non-zero and
        // is subtracted from the space for the face selector further down. Otherwise the bar is
        // GONE and adViewHeight stays 0.
        AdView adView = findViewById(R.id.adsBar);
        int adViewHeight = 0;
        if(MPUtils.isNetworkReady(this)){
            adView.setVisibility(View.VISIBLE);

            adViewHeight = getResources().getDimensionPixelSize(R.dimen.main_ads_h);
            adView.loadAd(AdUtils.createAdRequest());
            adView.setAdListener(new MPAdListener());
        }else{
            adView.setVisibility(View.GONE);
        }

        // Each view gets its controller through registerController. The listeners set afterwards
        // connect the controllers to one another through this activity.
        mMpFaceController = new MpFaceController();
        mMpFaceView = findViewById(R.id.mpglView);
        mMpFaceView.registerController(mMpFaceController);

        mMpItemsController = new MpItemsController(this);
        mMpItemsView = findViewById(R.id.itemsRecyclerView);
        mMpItemsView.registerController(mMpItemsController);
        mMpItemsController.setOnMpItemsListener(new MpItemsController.OnMpItemsListener() {
            @Override
            public void onSelectItem(MPItem item) {
                // Stamps go to the 2D overlay. Every other item type is put on the 3D face, and
                // the selected face's item list in mNewModel is then rebuilt from the view's
                // selection.
                if(item.mItemType == MPItem.MPItemType.STAMP){
                    mOverlayController.addStamp(item);
                }else{
                    mMpFaceController.putItem(item.mItemType, item.mItemPath);
                    updateNewModelItems();
                }
            }

            @Override
            public void onUnSelectItem(MPItem item) {
                // Takes off the face whatever item of this type it wears, then rebuilds the
                // selected face's item list the same way as on selection.
                mMpFaceController.putOff(item.mItemType);
                updateNewModelItems();
            }
        });

        mOverlayController = new OverlayController();
        mOverlayView = findViewById(R.id.layoutOverlay);
        mOverlayView.registerController(mOverlayController);
        mOverlayController.setOnFocusOverlayViewListener(new OverlayController.OnBehaviorOverlayViewListener() {
            @Override
            public void onFocus() {
                hideSubMenu();
            }

            @Override
            public void onShowKeyboard(boolean isShow, int keyboardHeight) {
                // The font bar is lifted by the keyboard height only when the keyboard shows. On
                // hide, the margin is left unchanged while the bar slides out.
                if(isShow){
                    ConstraintLayout.LayoutParams fontViewParams = (ConstraintLayout.LayoutParams) mFontBarView.getLayoutParams();
                    fontViewParams.bottomMargin = keyboardHeight;
                    mFontBarView.setLayoutParams(fontViewParams);
                }
                showInputTextView(isShow, keyboardHeight);
            }
        });

        mTalkBackController = new TalkBackController(this);
        mTalkBackView = findViewById(R.id.talkbackMenu);
        mTalkBackView.registerController(mTalkBackController);
        mTalkBackController.setOnMpTalkBackListener(new MpTalkBack.OnMpTalkBackListener() {
            @Override
            public void onTalkBack(String talkBackPath) {
                // Talkback clips are passed to the video only while a recording runs. Otherwise
                // this listener does nothing with them.
                if(mVideoRecorder.isRecording()) {
                    mVideoRecorder.addAudio(talkBackPath);
                }
            }
        });
        // Returning true consumes every touch on the talkback menu, so touches do not reach the
        // views beneath it.
        mTalkBackView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });

        mColorBarController = new ColorBarController();
        mColorBarView = findViewById(R.id.layoutColorBar);
        mColorBarView.registerController(mColorBarController);
        mColorBarController.setOnColorBarListener(new ColorBarController.OnColorBarListener() {
            @Override
            public void onChangeColor(int color) {
                mOverlayController.changeTextColor(color);
            }
        });

        mFontBarController = new FontBarController();
        mFontBarView = findViewById(R.id.fontView);
        mFontBarView.registerController(mFontBarController);
        mFontBarController.setOnFontBarListener(new FontBarController.OnFontBarListener() {
            @Override
            public void onChangeFont(String fontPath) {
                mOverlayController.changeTextFont(fontPath);
            }
        });

        // Created after mMpFaceView is found, because the recorder takes its renderer.
        mVideoRecorder = new MpVideoRecorder2(mMpFaceView.getRenderer());

        // Must run before the model setup below, since it assigns mWigBtn, mGlassesBtn and
        // mBeardBtn, which that setup disables or clicks.
        loadView();

        // Stays on screen until loadView's background thread sees the GL context ready.
        mProgressDialog = new MPProgressDialog(this);
        mProgressDialog.show();

        mDidChooseFace = getIntent().getBooleanExtra(INTENT_KEY_DID_CHOOSE_FACE, false);

        MpFaceJNI.setEnabledClearAlpha(false);
        // Index of the stored avatar, -1 when the extra is absent. When DataManager returns no
        // model for it, the screen works on DataManager.sTmpAvatar as a new avatar.
        int modelIdx = getIntent().getIntExtra("AVATAR_MODEL_INDEX", -1);
        boolean onHair = getIntent().getBooleanExtra("AVATAR_ATTR_ENABLED_HAIR", true);
        boolean onGlasess = getIntent().getBooleanExtra("AVATAR_ATTR_ENABLED_GLASSES", true);
        boolean onBeard = getIntent().getBooleanExtra("AVATAR_ATTR_ENABLED_BEARD", true);
        mIsDefaultModel = getIntent().getBooleanExtra("AVATAR_ATTR_IS_DEFAULT_AVATAR", false);

        mCurFaceIdx = 0;

        mCurModel = DataManager.getInstance().getModel(modelIdx);
        if(mCurModel != null) {
            // Edits go to a separate AvatarModel built from mCurModel, so mCurModel can be
            // compared against it in isModelChanged and saveModel.
            mNewModel = new AvatarModel(mCurModel);
            mNewModel.selectFace(0);
        }else{
            mNewModel = DataManager.sTmpAvatar;
        }

        // Only a stored model loads its items and applies the attribute flags here. A new avatar
        // is sent to EditActivity by loadView instead.
        if (mCurModel != null) {
            loadMpItem(mNewModel);

            if(mIsDefaultModel){
                Button editBtn = findViewById(R.id.editBtn);
                editBtn.setEnabled(false);
                editBtn.setAlpha(0.3f);
            }
            // A disabled attribute dims its tab. An enabled one is clicked through callOnClick,
            // which runs its click handler. With all three enabled, the order beard, glasses, hair
            // leaves the hair tab selected and its items shown.
            if (!onBeard) {
                mBeardBtn.setEnabled(false);
                mBeardBtn.setAlpha(0.3f);
            } else {
                mBeardBtn.callOnClick();
            }
            if (!onGlasess) {
                mGlassesBtn.setEnabled(false);
                mGlassesBtn.setAlpha(0.3f);
            } else {
                mGlassesBtn.callOnClick();
            }
            if (!onHair) {
                mWigBtn.setEnabled(false);
                mWigBtn.setAlpha(0.3f);
            } else {
                mWigBtn.callOnClick();
            }

            // Returns at once. The native face setup continues on setCurFace's thread.
            setCurFace();
        }else{
            mNewModel = DataManager.sTmpAvatar;
        }

        mSelectFaceView = findViewById(R.id.selectFaceView);

        // With no bitmap, the face selector is hidden and onCreate ends here, so no select
        // listener is set and no selector layout is done.
        if(mNewModel.getBitmap() == null){
            mSelectFaceView.setVisibility(View.GONE);
            mNewModel.selectFace(0);
            MpFaceJNI.setCurFace(mCurFaceIdx);
            return;
        }

        // Switching faces updates the native current face and mCurFaceIdx, then re-marks in the
        // item view the items stored on the newly selected face.
        mSelectFaceView.setOnSelectFaceListener(new SelectFaceView.OnSelectFaceListener() {
            @Override
            public void onSelectFace(int index) {
                Log.d(TAG, "onSelectFace: " + index);
                MpFaceJNI.setCurFace(index);
                mCurFaceIdx = index;

                FaceModel faceModel = mNewModel.getFaceSelected();
                if(faceModel != null) {
                    Log.d(TAG, "onSelectFace: number of mpItem " + faceModel.getMPItems().size());
                    mMpItemsView.unSeletecAll();
                    for (MPItem item : faceModel.getMPItems()) {
                        mMpItemsView.selectItem(item);
                    }
                }
            }
        });

        // Fits the face image into the screen area between the top and bottom bars, minus the ad
        // bar. The margins centre it. Example: viewW 1080, viewH 1500 and a 1000x1000 face give a
        // ratio of 1 > 0.72, so scale is 1.08 and dy is (1500 - 1080) / 2 = 210.
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        float viewW = metrics.widthPixels;
        float viewH = metrics.heightPixels - getResources().getDimensionPixelSize(R.dimen.main_top_view_h)
                                            - getResources().getDimensionPixelSize(R.dimen.main_bottom_view_h)
                                            - adViewHeight;
        float faceW = mNewModel.getW();
        float faceH = mNewModel.getH();
        float scale, dx=0, dy=0;
        // A face that is relatively wider than the area is fitted to the width and padded top and
        // bottom. Otherwise it is fitted to the height and padded left and right.
        if(faceW / faceH > viewW / viewH ){
            scale = viewW / faceW;
            dy = (viewH - faceH * viewW / faceW) / 2;
        }else{
            scale = viewH / faceH;
            dx = (viewW - faceW * viewH / faceH) / 2;
        }
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams)mSelectFaceView.getLayoutParams();
        params.leftMargin = params.rightMargin = (int) dx;
        params.topMargin = params.bottomMargin = (int) dy;
        mSelectFaceView.setFaceModels(mNewModel.getModels(), scale);
        // Kept invisible until a menu opens. showSubMenu and showTalkbackMenu make it visible only
        // when the avatar has more than one face.
        mSelectFaceView.setVisibility(View.INVISIBLE);
        // A new avatar selects face 0 only after EditActivity returns with RESULT_OK.
        if(mCurModel != null) {
            // Init state view for default select face 0
            mSelectFaceView.selectFace(0);
        }
    }

    /**
     * Asks the view to refresh its context, then polls every 30 ms on a background thread until
     * both the native face and the GL context are ready. After that, the expression setup runs on
     * the GL thread through queueEvent.
     */
    private void setCurFace(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                mMpFaceView.needUpdateContext();
                while(!MpFaceJNI.isFaceReady() || !mMpFaceView.isContextReady()){
                    try {
                        Thread.sleep(30);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

                mMpFaceView.queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        // setExpressionData leaves the last face current, so the user's face index
                        // is restored right after it.
                        setExpressionData();
                        MpFaceJNI.setCurFace(mCurFaceIdx);
                    }
                });
            }
        }).start();

    }


    @Override
    protected void onDestroy()
    {
        // Frees the native face state and clears the shared temporary avatar held in DataManager.
        MpFaceJNI.release();
        DataManager.sTmpAvatar = null;
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        backToTopAfterConfirmation();
    }

    @Override
    protected void onPause() {
        // Leaving the screen cancels a running recording and restores both buttons to their idle
        // state, as a finished recording would.
        if(mVideoRecorder != null && mVideoRecorder.isRecording()) {
            mVideoRecorder.cancel();
            stopRecordTimer();
            mSnapShotBtn.setAlpha(1.0f);
            mSnapShotBtn.setEnabled(true);
            mRecordBtn.setAlpha(1.0f);
            mRecordBtn.setEnabled(true);
            mRecordBtn.setSelected(false);
        }

        if(mTalkBackController != null)
            mTalkBackController.stop();

        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Talkback restarts only when permission is known and the native face is ready.
        if(mIsRecordPermissionReady && MpFaceJNI.isFaceReady()){
            mTalkBackController.start();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Permission is checked again here, because the user may have granted it while
        // EditActivity was open. mIsFirstStartTalkBack keeps enableTalkback(true) to a single
        // call.
        if(requestCode == EDIT_FACE_REQUEST_CODE) {
            if(PermissionUtils.checkRecordPermission(this)){
                mIsRecordPermissionReady = true;
                if(mIsFirstStartTalkBack) {
                    mIsFirstStartTalkBack = false;
                    if(mTalkBackController != null)
                        mTalkBackController.enableTalkback(true);
                }
            }

            // Undoes the alpha 0 that loadView set for a new avatar, whatever the result.
            mMpFaceView.setAlpha(1f);
            // After an edit, the items are reloaded, face 0 is selected, the native face data is
            // set up again, and the expression buttons go back to normal.
            if (resultCode == RESULT_OK) {
                mIsFaceEdited = true;

                loadMpItem(mNewModel);

                if(mNewModel.getBitmap() != null)
                    mSelectFaceView.selectFace(0);

                setCurFace();
                mCurExprId = R.id.normalExprBtn;
                findViewById(R.id.normalExprBtn).setSelected(true);
                findViewById(R.id.happyExprBtn).setSelected(false);
                findViewById(R.id.sadExprBtn).setSelected(false);
                findViewById(R.id.angryExprBtn).setSelected(false);
            }else if(resultCode == RESULT_CANCELED){
                // On cancel, the face selector returns to the face that was current before the
                // edit.
                mSelectFaceView.selectFace(mCurFaceIdx);
            }
        }else if(requestCode == SHARE_REQUEST_CODE){
            // The share screen has returned, so onClickRecordVideo may start a recording again.
            mTempVideoGuardFlag = false;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // A refusal of the photo request (REQUEST_WRITE_STORAGE, or REQUEST_READ_MEDIA_IMAGES above
        // Android 12L) only shows a toast. REQUEST_ACCESS_MICRO also turns talkback on or off.
        if(requestCode == PermissionUtils.REQUEST_WRITE_STORAGE || requestCode == PermissionUtils.REQUEST_READ_MEDIA_IMAGES) {
            // An empty grantResults array counts as a denial.
            if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, getText(R.string.PermissionDenied), Toast.LENGTH_LONG).show();
            }
        }else if(requestCode == PermissionUtils.REQUEST_ACCESS_MICRO){
            // The microphone result turns talkback on or off and keeps mIsRecordPermissionReady in
            // step with it.
            if (grantResults.length != 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                mIsRecordPermissionReady = true;
                mTalkBackController.enableTalkback(true);
            }else{
                mIsRecordPermissionReady = false;
                mTalkBackController.enableTalkback(false);
                Toast.makeText(this, getText(R.string.PermissionDenied), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Finds the views and sets their starting state. A background thread waits for the GL context,
     * then on the UI thread dismisses the progress dialog and either opens EditActivity for a new
     * avatar or shows the face and enables talkback. The posted runnable runs after onCreate has
     * returned, so mCurModel is already assigned by then.
     */
    private void loadView()
    {
        mTalkBackView.setVisibility(View.INVISIBLE);

        mTalkBackBtn = findViewById(R.id.talkbackBtn);

        mIsRecordPermissionReady = false;
        // The face view stays transparent until the GL context is ready.
        mMpFaceView.setAlpha(0f);
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (!mMpFaceView.isContextReady()){
                    try {
                        Thread.sleep(30);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(mProgressDialog.isShowing())
                            mProgressDialog.dismiss();

                        if(mCurModel == null){
                            startEditActivity();
                        }else {
                            mMpFaceView.setAlpha(1f);
                            if (PermissionUtils.checkRecordPermission(MainActivity.this)) {
                                mIsRecordPermissionReady = true;
                                mIsFirstStartTalkBack = false;
                                mTalkBackController.enableTalkback(true);
                            }
                        }
                    }
                });
            }
        }).start();

        mPlussBtn = findViewById(R.id.pluss_btn);
        mSnapShotBtn = findViewById(R.id.snapshot_btn);
        mRecordBtn = findViewById(R.id.record_btn);

        mBottomView = findViewById(R.id.bottomView);
        mSubMenuView = findViewById(R.id.subMenuView);
        mSubMenuView.setVisibility(View.INVISIBLE);
        // Consumes all touches, so taps on the sub-menu background do not fall through to the
        // views beneath it.
        mSubMenuView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });
        mWigBtn = findViewById(R.id.wig_btn);
        mGlassesBtn = findViewById(R.id.glasses_btn);
        mBeardBtn = findViewById(R.id.beard_btn);
        mStampsBtn = findViewById(R.id.stamps_btn);
        mTextBtn = findViewById(R.id.text_btn);

        // The hair tab is the default, both highlighted and listed.
        mWigBtn.setSelected(true);
        mMpItemsView.showItemType(MPItem.MPItemType.HAIR);

        mRecordTimerView = findViewById(R.id.recordTimerView);
        mRecordTimerView.setVisibility(View.GONE);
        mRecordTimerTxtView = findViewById(R.id.recordTimerTxtView);

        // The normal expression starts selected, and mCurExprId matches it.
        ImageButton normalBtn = findViewById(R.id.normalExprBtn);
        normalBtn.setSelected(true);
        mCurExprId = R.id.normalExprBtn;
    }

    public void onClickHomeBtn(View v){
        backToTopAfterConfirmation();
    }

    public void onClickEditBtn(View v){
        startEditActivity();
    }



    private void backToTopAfterConfirmation(){

        // A stored model gets the update prompt and a new one gets the save prompt. Both paths go
        // back to HomeActivity.
        int msgId = R.string.SaveAvatar;
        if( mCurModel != null)
            msgId = R.string.UpdateAvatar;

        showSaveMessage(getString(msgId), true);
    }

    private void startEditActivity(){
        Intent intent = new Intent(this, EditActivity.class);
        // onActivityResult handles the result under EDIT_FACE_REQUEST_CODE.
        intent.putExtra(INTENT_KEY_SHOULD_FILL_MARGIN, !mDidChooseFace);
        startActivityForResult(intent, EDIT_FACE_REQUEST_CODE);
    }

    public void onClickPlussBtn(View v){

        // Close the talkback menu so both menus are never selected at the same time
        if(mTalkBackView.getVisibility() == View.VISIBLE){
            showTalkbackMenu(false);
            mTalkBackBtn.setSelected(false);
        }

        // Toggles the sub menu and keeps the plus button's selected state in step with it.
        if(mSubMenuView.getVisibility() == View.VISIBLE){
            showSubMenu(false);
            mPlussBtn.setSelected(false);
        }else {
            showSubMenu(true);
            mPlussBtn.setSelected(true);
        }
    }

    public void onClickTakeSnapshot(View v){

        // Without storage permission, nothing happens.
        if(!PermissionUtils.checkStoragePermission(this))
            return;

        // Talkback is stopped and the edit controls and menus are hidden before loadOverlay draws
        // the overlay view into a bitmap.
        mTalkBackController.stop();
        mOverlayView.hideAllEditControl();
        hideSubMenu();
        mProgressDialog.show();

        String captureFilePath;
        try {
            captureFilePath = AssetsUtils.getExportPicturePath(getApplicationContext());
        }catch (AssetsUtils.NoSpaceLeft e){
            Toast.makeText(getApplicationContext(), "No space left", Toast.LENGTH_LONG).show();
            mProgressDialog.dismiss();
            return;
        }

        loadOverlay(new OnLoadBitmapListener() {
            @Override
            public void onCompleted(boolean isOK) {
                // isOK is not checked, so the capture runs with or without an overlay texture. The
                // texture is reset to 0 afterwards so the live view stops showing it.
                mMpFaceView.startCapture(captureFilePath, new MPRender.OnMPCaptureListener() {
                    @Override
                    public void onCompleted(boolean isSuccess) {
                        mMpFaceView.setOverlayTexture(0);
                        if(isSuccess) {
                            // The share screen is opened on the UI thread, because the capture
                            // callback may arrive on another thread.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Intent intent = new Intent(getBaseContext(), ShareActivity.class);
                                    intent.putExtra("CAPTURE_FILE_PATH", captureFilePath);
                                    startActivity(intent);
                                    mProgressDialog.dismiss();
                                }
                            });
                        }else{
                            Log.d(TAG, "mpCaptureAvatarJNI failed");
                            mProgressDialog.dismiss();
                        }
                    }
                });
            }
        });
    }

    /**
     * Toggles recording: it starts when idle and finishes otherwise. The record timer also calls
     * it with a null view at MAX_RECORD_TIME.
     */
    public void onClickRecordVideo(View v) {

        if(!PermissionUtils.checkStoragePermission(this))
            return;

        Log.d(TAG, "check space in MB: " + "internal = " + AssetsUtils.getAvailableSizeInMB());
        // At least 30 MB must be free before recording starts. Stopping needs no room.
        if(!mVideoRecorder.isRecording() && AssetsUtils.getAvailableSizeInMB() < 30){
            MPAlertDialog.showOkMessage(this, "",getString(R.string.NoSpaceLeft), null);
            return;
        }

        // A showing progress dialog, for example while a stop is finishing, makes further taps do
        // nothing.
        if(mProgressDialog.isShowing()) {
            return;
        }

        if(mTempVideoGuardFlag)
            return;

        if (!mVideoRecorder.isRecording()) {
            // Both buttons are disabled. The timer re-enables the record button after
            // MIN_RECORD_TIME, and the snapshot button comes back when the recording ends.
            mSnapShotBtn.setEnabled(false);
            mSnapShotBtn.setAlpha(0.3f);
            mRecordBtn.setEnabled(false);
            mRecordBtn.setAlpha(0.3f);
            mOverlayView.hideAllEditControl();
            hideSubMenu();

            startRecordTimer();
            mRecordTimerView.setVisibility(View.VISIBLE);
            // The countdown starts at MAX_RECORD_TIME, which is 15.
            mRecordTimerTxtView.setText("" + MAX_RECORD_TIME);

            String videoPath = null;
            try {
                videoPath = AssetsUtils.getExportMoviePath(getApplicationContext());
            }catch (AssetsUtils.NoSpaceLeft e){
                // Undoes the timer and button changes made just above, since no recording will
                // start.
                Toast.makeText(this, "no space left", Toast.LENGTH_LONG).show();
                stopRecordTimer();
                mSnapShotBtn.setEnabled(true);
                mSnapShotBtn.setAlpha(1.0f);
                mRecordBtn.setEnabled(true);
                mRecordBtn.setAlpha(1.0f);
                return;
            }

            final String videoOutputPath = videoPath;

            // Both sizes are rounded down to multiples of 16. Example: 1080x1517 becomes
            // 1072x1504.
            final int videoW = mMpFaceView.getWidth() / 16 * 16;
            final int videoH = mMpFaceView.getHeight() / 16 * 16;

            loadOverlay(new OnLoadBitmapListener() {
                @Override
                public void onCompleted(boolean isOK) {
                    // Recording starts only after the overlay texture is in place, so the overlay
                    // appears from the first frame.
                    mVideoRecorder.start(videoOutputPath, videoW, videoH);
                    mVideoRecorder.setOnVideoRecordingListener(new MpVideoRecorder2.OnVideoRecordingListener() {
                        @Override
                        public void onCompleted(final String outputPath) {
                            // Set before the share screen opens and cleared when it returns. Until
                            // then, a new recording cannot start.
                            mTempVideoGuardFlag = true;
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mMpFaceView.setOverlayTexture(0);
                                    mSnapShotBtn.setEnabled(true);
                                    mSnapShotBtn.setAlpha(1.0f);

                                    mRecordBtn.setSelected(false);
                                    mProgressDialog.dismiss();

                                    Intent intent = new Intent(MainActivity.this, ShareActivity.class);
                                    intent.putExtra("VIDEO_OUTPUT_PATH", outputPath);
                                    // The ratio is taken from the rounded sizes, for example
                                    // 1072/1504 ≈ 0.71.
                                    intent.putExtra("VIDEO_ASPECT_RATIO", (float) videoW / (float) videoH);
                                    startActivityForResult(intent, SHARE_REQUEST_CODE);
                                }
                            });
                        }

                        @Override
                        public void onCanceled() {
                            // Reached when the recorder is cancelled, as onPause and the save
                            // prompt do.
                            mMpFaceView.setOverlayTexture(0);
                            mSnapShotBtn.setEnabled(true);
                            mSnapShotBtn.setAlpha(1.0f);
                            mRecordBtn.setSelected(false);
                            mProgressDialog.dismiss();
                        }
                    });

                    // Talkback is restarted once recording begins, so its clips reach onTalkBack
                    // while isRecording is true.
                    mTalkBackController.stop();
                    mTalkBackController.start();
                }
            });
        } else {
            // Stopping the timer and showing progress here lets onCompleted dismiss the dialog
            // when the file is ready.
            stopRecordTimer();
            mProgressDialog.show();
            mTalkBackController.stop();
            mVideoRecorder.finish();
        }
    }

    public void onClickTalkback(View v){

        // Without microphone permission, nothing happens.
        if(!PermissionUtils.checkRecordPermission(this)) {
            return;
        }

        // Closes the sub menu before toggling, so the two menus are never open together.
        if(mSubMenuView.getVisibility() == View.VISIBLE) {
            showSubMenu(false);
            mPlussBtn.setSelected(false);
        }

        if(mTalkBackView.getVisibility() == View.VISIBLE) {
            showTalkbackMenu(false);
            mTalkBackBtn.setSelected(false);
        }else {
            showTalkbackMenu(true);
            mTalkBackBtn.setSelected(true);
        }
    }

    public void onClickSubMenuBtn(View v){
        Button button = (Button) v;
        if(button == null)
            return;

        // The text button adds a text box instead of switching tabs, so the tab highlight is left
        // as it is.
        if(button != mTextBtn) {
            mWigBtn.setSelected(false);
            mGlassesBtn.setSelected(false);
            mBeardBtn.setSelected(false);
            mStampsBtn.setSelected(false);

            button.setSelected(true);
        }

        switch (button.getId()){
            case R.id.stamps_btn :
                mMpItemsView.showItemType(MPItem.MPItemType.STAMP);
                break;
            case R.id.text_btn:
                mOverlayController.addText();
                break;
            case R.id.beard_btn:
                mMpItemsView.showItemType(MPItem.MPItemType.BEARD);
                break;
            case R.id.wig_btn:
                mMpItemsView.showItemType(MPItem.MPItemType.HAIR);
                break;
            case R.id.glasses_btn:
                mMpItemsView.showItemType(MPItem.MPItemType.GLASSES);
                break;
            default:
                // An unknown button is cleared again right after being highlighted.
                button.setSelected(false);
                break;
        }
    }

    private void showSubMenu(boolean isShow){

        // The slide distance is the sum of the menu's and the bottom bar's layout heights. For
        // example, 200 + 150 px means the menu starts 350 px lower.
        int hSubMenu = mSubMenuView.getLayoutParams().height + mBottomView.getLayoutParams().height;
        if(isShow) {
            Animation anim = new TranslateAnimation(0, 0, hSubMenu, 0);
            anim.setDuration(300);
            mSubMenuView.startAnimation(anim);
            mSubMenuView.setVisibility(View.VISIBLE);
            if(mNewModel.getModels().size() > 1)
                mSelectFaceView.setVisibility(View.VISIBLE);
        }else {
            Animation anim = new TranslateAnimation(0, 0, 0, hSubMenu);
            anim.setDuration(300);
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // INVISIBLE is set only when the animation ends, so the menu stays drawn while
                    // it slides out.
                    mSubMenuView.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            mSubMenuView.startAnimation(anim);
            if(mNewModel.getModels().size() > 1)
                mSelectFaceView.setVisibility(View.INVISIBLE);
        }
    }

    private void showTalkbackMenu(boolean isShow){

        // Works the same way as showSubMenu, but for the talkback menu.
        int hSubMenu = mTalkBackView.getLayoutParams().height + mBottomView.getLayoutParams().height;
        if(isShow) {
            Animation anim = new TranslateAnimation(0, 0, hSubMenu, 0);
            anim.setDuration(300);
            mTalkBackView.startAnimation(anim);
            mTalkBackView.setVisibility(View.VISIBLE);
            if(mNewModel.getModels().size() > 1)
                mSelectFaceView.setVisibility(View.VISIBLE);
        }else {
            Animation anim = new TranslateAnimation(0, 0, 0, hSubMenu);
            anim.setDuration(300);
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mTalkBackView.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            mTalkBackView.startAnimation(anim);
            if(mNewModel.getModels().size() > 1)
                mSelectFaceView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The font bar slides by the keyboard height over 500 ms. The color bar appears at once and is
     * hidden only when the font bar's slide-out ends.
     */
    private void showInputTextView(boolean isShow, int keyboardHeight){
        if(isShow) {
            Animation anim = new TranslateAnimation(0, 0, keyboardHeight, 0);
            anim.setDuration(500);
            mFontBarView.startAnimation(anim);
            mFontBarView.setVisibility(View.VISIBLE);
            mColorBarView.setVisibility(View.VISIBLE);
        }else {
            Animation anim = new TranslateAnimation(0, 0, 0, keyboardHeight);
            anim.setDuration(500);
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mFontBarView.setVisibility(View.INVISIBLE);
                    mColorBarView.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            mFontBarView.startAnimation(anim);
        }
    }

    private void hideSubMenu(){
        // Closes whichever of the two menus is open and clears its button.
        if(mSubMenuView.getVisibility() == View.VISIBLE) {
            showSubMenu(false);
            mPlussBtn.setSelected(false);
        }

        if(mTalkBackView.getVisibility() == View.VISIBLE) {
            showTalkbackMenu(false);
            mTalkBackBtn.setSelected(false);
        }
    }

    /**
     * Loads every item of the model into the face controller. The item view then shows the items
     * of face 0 whatever mCurFaceIdx is, and both callers select face 0 afterwards when the model
     * has a bitmap.
     */
    private void loadMpItem(AvatarModel model){
        mMpFaceController.loadItems(model);
        MpFaceJNI.setCurFace(mCurFaceIdx);
        FaceModel faceModel = mNewModel.getModel(0);
        if(faceModel != null) {
            mMpItemsView.unSeletecAll();
            for (MPItem item : faceModel.getMPItems()) {
                mMpItemsView.selectItem(item);
            }
        }
    }

    /**
     * Runs on showSaveMessage's worker thread. It captures a new icon when needed, then either
     * writes the image and native face files and registers a new avatar, or moves the new face
     * list into the stored model and saves it again.
     */
    private void saveModel(){

        if(mCurModel == null) {
            FileUtils.mkDir(mNewModel.getFolderPath());
        }

        // No icon is captured for the default avatar. Otherwise one is captured when the avatar is
        // new or differs from the stored one.
        if(!mIsDefaultModel && (mCurModel == null || (mCurModel != null && mCurModel.isDifferent(mNewModel)) )) {
            // The overlay texture is cleared so that the icon shows only the face.
            mMpFaceView.setOverlayTexture(0);
            mIsIconCaptured = false;
            FileUtils.delete(mNewModel.getIconPath());
            mMpFaceView.startCapture(mNewModel.getIconPath(), new MPRender.OnMPCaptureListener() {
                @Override
                public void onCompleted(boolean isSuccess) {
                    // The flag is set as soon as the callback runs, which ends the wait loop
                    // below.
                    mIsIconCaptured = true;
                    if (isSuccess) {
                        Bitmap tmpBm = FileUtils.getBitmap(mNewModel.getIconPath());
                        // Centre-crops the capture to a square. Example: 1080x1500 gives size
                        // 1080, x offset 0 and y offset 210.
                        int sizeBm = tmpBm.getWidth() < tmpBm.getHeight() ? tmpBm.getWidth() : tmpBm.getHeight();
                        Bitmap bm = Bitmap.createBitmap(tmpBm, (tmpBm.getWidth() - sizeBm) / 2, (tmpBm.getHeight() - sizeBm) / 2, sizeBm, sizeBm);
                        try {
                            FileUtils.delete(mNewModel.getIconPath());
                            FileUtils.saveBitmap(mNewModel.getIconPath(), bm);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } else {
                        Log.e(TAG, "saveModel: capture icon FAILED");
                        // An empty icon name marks a failed icon capture.
                        mNewModel.setIconName("");
                    }
                }
            });

            // Blocks only the worker thread, polling every 100 ms until the capture callback sets
            // mIsIconCaptured.
            while (!mIsIconCaptured){
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

        if(mCurModel == null) {
            // An empty image name means there is no image to write.
            if(!mNewModel.getImageName().isEmpty()) {
                try {
                    FileUtils.saveBitmap(mNewModel.getImagePath(), mNewModel.getBitmap());
                } catch (IOException e) {
                    e.printStackTrace();
                    // As with a failed icon, an empty name marks that there is no image.
                    mNewModel.setImageName("");
                }
            }

            // Each face's native data is written by making face i current, under the face model's
            // file name in the avatar folder.
            for (int i = 0; i < mNewModel.getModels().size(); i++) {
                FaceModel model = mNewModel.getModel(i);
                if(model != null) {
                    MpFaceJNI.setCurFace(i);
                    MpFaceJNI.storeFaceBin(mNewModel.getFolderPath() + "/" + model.getFileName());
                }
            }

            // The avatar is registered first and then persisted.
            DataManager.getInstance().addModel(mNewModel);
            DataManager.getInstance().saveData(this);
        }else {
            // The stored model takes the edited face list, including the per-face item selections.
            mCurModel.setModels(mNewModel.getModels());

            // The native face files are rewritten only after EditActivity returned with RESULT_OK.
            // Item changes alone are persisted through saveData.
            if (mIsFaceEdited) {
                for (int i = 0; i < mNewModel.getModels().size(); i++) {
                    FaceModel model = mNewModel.getModel(i);
                    if(model != null) {
                        MpFaceJNI.setCurFace(i);
                        MpFaceJNI.storeFaceBin(mNewModel.getFolderPath() + "/" + model.getFileName());
                    }
                }
            }

            DataManager.getInstance().saveData(this);
        }
    }

    private void updateNewModelItems(){
        // Replaces the selected face's item list with every item currently selected in the item
        // view.
        mNewModel.getFaceSelected().setMPItems(mMpItemsView.getSelectedItems());
    }

    private void setExpressionData(){
        // Loads the same expression file for every native face. The last face is left current,
        // which is why callers set mCurFaceIdx again.
        String localDataPath = getFilesDir().toString();
        String expData = localDataPath + "/res/faceanim.txt";

        for(int i=0; i<MpFaceJNI.getNumFaces(); i++){
            MpFaceJNI.setCurFace(i);
            MpFaceJNI.setExprData(expData);
        }
    }

    private boolean isModelChanged(){
        // A new or edited avatar always counts as changed. Otherwise the models themselves are
        // compared.
        if(mCurModel == null || mIsFaceEdited)
            return true;

        return mNewModel.isDifferent(mCurModel);
    }

    private void showSaveMessage(String msgTitle, final boolean backToTop) {

        // With nothing changed, the prompt is skipped and the screen leaves at once.
        if(!isModelChanged()) {
            navigateBack(backToTop);
            return;
        }

        MPAlertDialog.showYesNoMessage(this, null, msgTitle, new MPAlertDialog.OnClickMPAlertDialog() {
            @Override
            public void onClickPositiveButton() {
                // Yes cancels any recording, stops talkback and saves on a worker thread. The
                // progress dialog is dismissed, and the screen left, on the UI thread only after
                // saveModel has finished.
                mProgressDialog.show();

                if(mVideoRecorder.isRecording())
                    mVideoRecorder.cancel();

                mTalkBackController.stop();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        saveModel();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mProgressDialog.dismiss();
                                navigateBack(backToTop);
                            }
                        });
                    }
                }).start();
            }

            @Override
            public void onClickNegativeButton() {
                // No cancels any recording and leaves without saving.
                if(mVideoRecorder.isRecording())
                    mVideoRecorder.cancel();

                navigateBack(backToTop);
            }
        });
    }

    private void navigateBack(boolean backToTop){
        // Every call in this activity passes true, so it returns to HomeActivity with CLEAR_TOP.
        if(backToTop) {
            Intent intent = new Intent(this, HomeActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }else{
            super.onBackPressed();
        }
    }

    /**
     * Resets the count and starts a non-daemon timer that fires at once and then every 500 ms. The
     * selected state flips on each tick, so the record button blinks once per second.
     */
    private void startRecordTimer(){
        mRecordTimeSeconds = 0;
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Uses the seconds from the previous tick, so the button comes back on the
                        // first tick after 3 recorded seconds.
                        if (!mRecordBtn.isEnabled() && mRecordTimeSeconds >= MIN_RECORD_TIME) {
                            mRecordBtn.setAlpha(1f);
                            mRecordBtn.setEnabled(true);
                        }
                        mRecordBtn.setSelected(!mRecordBtn.isSelected());

                        if(mVideoRecorder.isRecording()) {
                            // Example: 7 recorded seconds show a countdown of 8. At 15, the text
                            // shows 0 and onClickRecordVideo takes its stop branch, since a
                            // recording is running.
                            mRecordTimeSeconds = mVideoRecorder.getCurrentPresentationSeconds();
                            if (mRecordTimeSeconds >= MAX_RECORD_TIME){
                                mRecordTimerTxtView.setText("0");
                                onClickRecordVideo(null);
                            }else {
                                mRecordTimerTxtView.setText("" + (MAX_RECORD_TIME - mRecordTimeSeconds));
                            }
                        }
                    }
                });
            }
        };

        mRecordTimer = new Timer(false);
        mRecordTimer.schedule(timerTask, 0, 500);
    }

    private void stopRecordTimer(){
        // A cancelled java.util.Timer cannot schedule again, so it is dropped here and
        // startRecordTimer creates a new one.
        if(mRecordTimer != null){
            mRecordTimer.cancel();
            mRecordTimer = null;
        }

        // Becomes INVISIBLE here, while loadView starts it as GONE.
        mRecordTimerView.setVisibility(View.INVISIBLE);
    }

    public void onClickExpressBtn(View v){

        ImageButton exprBtn = (ImageButton)v;
        // All weights start at 0, so the normal expression is the all-zero array. Any other button
        // sets one slot to 1.0.
        float weights[] = new float[32];
        float gazeYValue = 0.5f;

        // Only the angry expression lowers the gaze height, from 0.5 to 0.3.
        if(exprBtn.getId() == R.id.angryExprBtn){
            gazeYValue = 0.3f;
        }

        switch (exprBtn.getId()){
            case R.id.normalExprBtn:
                mCurExprId = exprBtn.getId();
                break;
            case R.id.happyExprBtn:
                mCurExprId = exprBtn.getId();
                weights[HAPPY_SLOT] = 1.0f;
                break;
            case R.id.sadExprBtn:
                mCurExprId = exprBtn.getId();
                weights[SAD_SLOT]   = 1.0f;
                break;
            case R.id.angryExprBtn:
                mCurExprId = exprBtn.getId();
                weights[ANGRY_SLOT] = 1.0f;
                break;
            // An unknown id leaves mCurExprId as it was but still applies the all-zero weights and
            // the default gaze.
            default:
                break;
        }

        selectExprBtn(mCurExprId);

        // Expression and gaze go to every face by making each one current in turn, and the user's
        // face is restored afterwards.
        for(int i=0; i<mNewModel.getModels().size(); i++) {
            MpFaceJNI.setCurFace(i);
            MpFaceJNI.setExpression(weights, 1000);
            MpFaceJNI.lookAt(0.5f, gazeYValue, 1000);
        }

        MpFaceJNI.setCurFace(mCurFaceIdx);
    }

    private void selectExprBtn(int btnId){
        // A negative id, such as the initial -1, changes nothing.
        if(btnId < 0)
            return;

        ImageButton btn = null;
        btn = findViewById(R.id.normalExprBtn);
        btn.setSelected(false);
        btn = findViewById(R.id.happyExprBtn);
        btn.setSelected(false);
        btn = findViewById(R.id.sadExprBtn);
        btn.setSelected(false);
        btn = findViewById(R.id.angryExprBtn);
        btn.setSelected(false);

        btn = findViewById(btnId);
        if(btn != null)
            btn.setSelected(true);
    }

    private Bitmap createBitmapFromView(View v) {
        // Uses the measured size of the view. ARGB_8888 keeps an alpha channel in the bitmap.
        Bitmap bitmap = Bitmap.createBitmap(v.getMeasuredWidth(), v.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bitmap);
        v.draw(c);
        return bitmap;
    }

    /**
     * An unused overlay reports true at once on the caller's thread. Otherwise the view is drawn
     * on the UI thread, and the texture is uploaded on the GL thread, where the GL context is
     * current. The result is then reported back on the UI thread.
     */
    private void loadOverlay(final OnLoadBitmapListener onLoadBitmapListener) {

        if(!mOverlayView.hasUsed()) {
            if(onLoadBitmapListener != null)
                onLoadBitmapListener.onCompleted(true);
            return;
        }

        final Bitmap overlayBm = createBitmapFromView(mOverlayView);

        mMpFaceView.queueEvent(new Runnable() {
            @Override
            public void run() {
                int texId = GlUtil.createImageTexture(overlayBm);
                mMpFaceView.setOverlayTexture(texId);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (onLoadBitmapListener != null)
                            onLoadBitmapListener.onCompleted(texId > 0);
                    }
                });
            }
        });
    }

}
