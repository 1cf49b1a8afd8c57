/*
 * Runs the face display screen. The constructor calls onCreate, which loads the disp layout, reads
 * the screen size, registers an accelerometer listener and picks the hair item category. It then
 * calls onResume, which lays out every view, wires the buttons, and rebuilds the GL view before
 * loading the face data. The top and bottom bars slide out and back. Above the bottom bar, the
 * items panel and the talk-back settings panel take turns: opening one closes the other. Camera
 * and video buttons drive the renderer, whose progress listeners post UI work through mHandler.
 * Every exit path calls onPause first, which unregisters the sensor, tears down the GL view and
 * stops talk-back.
 */
package com.velvavan.VelvaVan;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Plain class, not a View or Activity. It reaches every view, dialog and navigation call through
 * appMain, and it shares most of its views with other screens through the static fields of
 * PartsSet. One instance is built per visit to the screen, keyed by the face index passed in.
 */
public class DispAct {
	private AppMain appMain = null;

	private AcclListener listenerAccl;
	private SensorManager sensorManager = null;

	/**
	 * Created on demand in reloadGLView and set to null in releaseGLView. Many methods and
	 * listeners therefore check it for null before touching the renderer.
	 */
	private DemoGLSurfaceView mGLView = null;
	/**
	 * Width in pixels read once in onCreate. Almost every size on this screen is derived from it
	 * through baserat = screenWidth / 320. For example, a 480 px wide display gives baserat 1.5.
	 */
	public float screenWidth;
	public float screenHeight;

	/**
	 * Looked up in PartsSet.FaceTable under the key "zdata_" + faceIndex. It is the stem for the
	 * .data, _thumb.png and _bg.data paths built in reloadFace.
	 */
	private String faceName;
	private int faceIndex;
	/**
	 * Set when reloadFace starts and cleared in reloadFaceFinished. While it is true, a second
	 * reloadFace call does nothing and the back button does not leave the screen.
	 */
	private boolean isReloading = false;
	
	private int currentMouthIndex = -1;
	private int currentEyesIndex = 0;
	private int currentScarIndex = -1;
	private int currentSpIndex = -1;
	private int currentSkinIndex = 0;
	
	/**
	 * The panel layout params are kept as fields so the show and dismiss methods can change
	 * bottomMargin on the same objects later. A negative bottomMargin equal to the panel's height
	 * parks the panel just below the parent's bottom edge.
	 */
	private RelativeLayout.LayoutParams dispItemBaseLP = null;
	private RelativeLayout.LayoutParams dispItemCategoryView = null;
	private RelativeLayout.LayoutParams talkBackConfigBaseLP = null;
	private RelativeLayout.LayoutParams itemsBaseLP = null;
	private static final int CameraModeCamera = 0;
	private static final int CameraModeVideo = 1;

	/**
	 * Records which of the camera or video buttons was released last. Each button's ACTION_UP
	 * handler sets it before doing its work.
	 */
	private int cameraMode = CameraModeCamera;
	private ProgressDialog progDialog = null;

	/**
	 * Both panel flags survive hideBars, because it dismisses with mode 1, which leaves them set.
	 * That is how showBars knows which panel to reopen.
	 */
	public boolean itemsDisplaying = false;
	public boolean talkbackConfigDisplaying = false;
	
	public boolean displayingBars = true;

	private int cameraSwitchLeft0;
	private int cameraSwitchLeft1;
	private int cameraSwitchBottom;
	private int cameraSwitchWidth;
	private int cameraSwitchHeight;
	private int cameraSwitchBaseSize;
	
	private final boolean releaseGlOnPause = true;
	
	/**
	 * Height of the ad strip in 320-wide base units. When PartsSet.GPIAP_PAYED is false, it is
	 * added under the bottom bar and the panels. Example: 50 * 1.5 = 75 px on a 480 px screen.
	 */
	private float admobViewHeight = 50;

	/**
	 * When false, reloadFacePartsFinished asks the GL view for a new thumbnail. reloadFace and
	 * reloadLight both reset it to false.
	 */
	private boolean reloadInItemsView = false;
	
	private RelativeLayout.LayoutParams glAreaLayout = null;
	
	private float showBarsItemBaseBtm = 0.0f;

	/**
	 * Accelerometer state for AcclListener. pAxel* hold the latest raw sample, spAxel* the same
	 * sample scaled by 0.1, and sppAxel* the scaled sample from the previous event, used for shake
	 * detection.
	 */
	private float pAxelX = 0.0f;
	private float pAxelY = 0.0f;
	private float pAxelZ = 0.0f;
	private float spAxelX = 0.0f;
	private float spAxelY = 0.0f;
	private float spAxelZ = 0.0f;
	private float sppAxelX = 0.0f, sppAxelY = 0.0f, sppAxelZ = 0.0f;

	private TalkBack talkback = null;
	
	/**
	 * Chooses how reloadItemsView orders item buttons. Owned first means owned items, then a
	 * divider, then unowned ones. Fixed means the category array order.
	 */
	private int itemButtonOrder = Const.ITEM_BUTTON_ORDER_OWN_FIRST;
	
	private RelativeLayout itemsScrollViewBase = null;
	private ScrollView itemsScrollView = null;
	private LinearLayout itemsScrollLL = null;
	private RelativeLayout itemsScrollRL = null;

	/**
	 * All setup runs inside the constructor, because onCreate in turn calls onResume. The screen
	 * is fully built and loading its face as soon as the object exists.
	 */
	public DispAct(AppMain app, int index) {
		appMain = app;
		faceIndex = index;
		onCreate();
	}

	/**
	 * Must run before navigating away. The edit button, back button, photo share and movie share
	 * all call it first. The order is fixed: the sensor stops feeding a renderer that is about to
	 * be released, then the GL view is released, then talk-back stops. talkback is created in
	 * onCreate, so it is non-null here.
	 */
	private void onPause() {
		if (sensorManager != null) {
			sensorManager.unregisterListener(listenerAccl);
		}
		releaseGLView();
		talkback.stopTalkBack();
	}
	
	/**
	 * Frees bitmaps and views that PartsSet holds for the start, gallery and items screens before
	 * building this one. alignParts must run before initButtons, because it looks up the buttons
	 * that initButtons attaches listeners to. The ad view base is moved under dispbase only when
	 * PartsSet.GPIAP_PAYED is false.
	 */
	private void onResume() {
		PartsSet.releaseStartActBmps();
		PartsSet.releaseGalleryListView();
		PartsSet.releaseItemsViewImages();
		if (PartsSet.splashBG != null) {
			PartsSet.splashBG.setImageBitmap(null);
		}
		alignParts();
		initButtons();
		reloadGLandFace();
		float basescale=320.0f;
		float baserat = screenWidth / basescale;
		if (!PartsSet.GPIAP_PAYED) {
			Tools.replaceViewParent(appMain, PartsSet.admobAdviewBase, R.id.dispbase);
		}
		talkback.runTalkBack();
	}
	
	/**
	 * The order matters. reloadFace calls methods on mGLView without a null check, so reloadGLView
	 * must create the view first.
	 */
	private void reloadGLandFace() {
		reloadGLView();
		reloadFace();	
	}

	/**
	 * PartsSet.currIntent is set to 3 for this screen. setContentView has to come before any
	 * findViewById call in alignParts and initButtons. The hair category is chosen before
	 * onResume, so initButtonsOfItemCategory can highlight the matching category button when it
	 * wires them.
	 */
	private void onCreate() {
		PartsSet.currIntent = 3;
		faceName = PartsSet.FaceTable.get("zdata_" + faceIndex);
		appMain.setContentView(R.layout.disp);
		
		if (PartsSet.itemIndexAtSynthEffective) {
			PartsSet.replaceProcessingWallParent(appMain, R.id.dispbase);	
		}
	
		DisplayMetrics dm = new DisplayMetrics();
		appMain.getWindowManager().getDefaultDisplay().getMetrics(dm);

		Display display = appMain.getWindowManager().getDefaultDisplay();
		// Display.getWidth and getHeight report the current window size in pixels. All layout
		// below scales from these two floats.
		screenWidth = (float) display.getWidth();
		screenHeight = (float) display.getHeight();
		
		initAccSensor();
		
		talkback = new TalkBack();
		
		PartsSet.initItemCategoryInfo();
		PartsSet.currentItemCategory = PartsSet.ItemCategory.ITEM_CATEGORY_HAIR;
		PartsSet.setItemsInCategory(PartsSet.currentItemCategory);

		onResume();
	}

	/**
	 * Lighter reload than reloadFace. It does not copy the face data file or show a dialog. It
	 * restores the GL area to full screen, clears the renderer's item flag, rechecks the face
	 * items and asks the GL view to reload the face parts. It does nothing to the GL view when
	 * none exists.
	 */
	public void reloadLight() {
		alignGlAreaToFull();
		if (mGLView != null) {
			mGLView.mRenderer.unsetMakeFaceForItemFlag();
			reloadInItemsView = false;
			PartsSet.checkFaceItems(faceName, appMain);
			mGLView.setReloadFaceParts();
		}
	}

	/**
	 * Builds new params on each call, sized to the full screen and pinned to the top-left corner.
	 * The items flow narrows or shifts the GL area, and this is the way back to the normal full
	 * view.
	 */
	private void alignGlAreaToFull() {
		glAreaLayout = new RelativeLayout.LayoutParams(-2, -2);
		glAreaLayout.width = (int)screenWidth;
		glAreaLayout.height=(int)screenHeight;	
		glAreaLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		glAreaLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		PartsSet.glArea.setLayoutParams(glAreaLayout);
		glAreaLayout.leftMargin = -(int)(screenWidth * 0.0f);
	}
	
	/**
	 * Registers only once per instance, guarded by sensorManager being null. It takes the first
	 * accelerometer the system lists, at the game delay rate. If the device lists no
	 * accelerometer, listSensor.get(0) throws IndexOutOfBoundsException.
	 */
	private void initAccSensor() {
		if (sensorManager == null) {
			sensorManager = (SensorManager)appMain.getSystemService(Context.SENSOR_SERVICE);
			listenerAccl = new AcclListener();
			List<Sensor> listSensor = sensorManager.getSensorList(Sensor.TYPE_ACCELEROMETER);
			sensorManager.registerListener(listenerAccl, listSensor.get(0), SensorManager.SENSOR_DELAY_GAME);
		}
	}

	/**
	 * Rebuilds the GL surface inside the disp_gl container. glArea is looked up again because
	 * releaseGLView nulls PartsSet.glArea. An existing mGLView is reused, otherwise a new one is
	 * created. Drawing starts disabled. The talkback instance is handed over so the view and this
	 * screen share one object. The method returns true on every path.
	 */
	private boolean reloadGLView() {
		Tools.decodeFaceParts();
		Tools.deleteFacePartsAtExit();
		// Const.workDir points into the app's private files directory. captureImageCreated later
		// writes tmp.jpg there.
		Const.workDir = "/data/data/"+appMain.getPackageName()+"/files/";
		PartsSet.glArea = (RelativeLayout)appMain.findViewById(R.id.disp_gl);
		if (mGLView == null) {
			mGLView = new DemoGLSurfaceView(appMain);
		}
		mGLView.setParentActivity(appMain);
		mGLView.setWorkDir(Const.sdcardAppDataDir + "/", Const.workDir);
		mGLView.setPathMode(1);	
		mGLView.init(1);
		mGLView.setDraw(false);
		PartsSet.glArea.addView(mGLView);
		boolean rtn = true;
		alignGlAreaToFull();
		mGLView.talkback = this.talkback;
		return rtn;
	}

	/**
	 * No-op when mGLView is already null. Drawing is switched off before the view leaves its
	 * container. Then the renderer's textures are cleared and closeMP is called. mGLView and
	 * PartsSet.glArea are nulled, so the next reloadGLView starts fresh.
	 */
	private void releaseGLView() {
		if (mGLView != null) {	
			mGLView.setDraw(false);
			int cnum = PartsSet.glArea.getChildCount();
			if (cnum > 0) {
				PartsSet.glArea.removeAllViews();
			}
			PartsSet.glArea = null;
			mGLView.mRenderer.clearTextures();		
			mGLView.closeMP();
			mGLView = null;
			System.gc();
		}	
	}
	
	/**
	 * Copies <faceName>.data to MPFace.data, sets the thumbnail and background paths, and marks
	 * the renderer to reload. For faceName "face3", face3.data is copied over MPFace.data and the
	 * thumbnail goes to face3_thumb.png. A failed copy is only printed, and loading still goes
	 * ahead with whatever MPFace.data holds. Dialog 2 is shown unless the processing wall is in
	 * use; reloadFaceFinished dismisses whichever of the two was shown.
	 */
	private void reloadFace() {	
		if (isReloading == false) {
			isReloading = true;
			
			if (!PartsSet.itemIndexAtSynthEffective) {
				appMain.showDialog(2);
			}
			
			String dataPath = Const.sdcardAppDataDir + "/" + faceName + ".data";
			String usedDataPath = Const.sdcardAppDataDir + "/" + "MPFace.data";
			try {
				Tools.copyFile(new File(dataPath), new File(usedDataPath));
			} catch (Exception e) {
				e.printStackTrace();
			}
			String thumbPath = Const.sdcardAppDataDir + "/" + faceName + "_thumb.png";
			mGLView.setNeedsThumb();
			mGLView.setThumbPath(thumbPath);

			String bgPath = Const.sdcardAppDataDir+"/"+faceName+"_bg.data";
			mGLView.setBgPath(bgPath);
			
			PartsSet.checkFaceItems(faceName, appMain);
			reloadInItemsView=false;
			setReloadFlag(true);
		}
	}

	/**
	 * Sets DataLoading to true whatever the argument is. Only reloadFlag follows the argument.
	 * AcclListener reads DataLoading to decide when shakeCount may drop to -1. Without a GL view
	 * the call does nothing.
	 */
	public void setReloadFlag(boolean reload) {
		if (mGLView != null) {
			mGLView.mRenderer.DataLoading = true;
			mGLView.mRenderer.reloadFlag = reload;
		}
	}
	
	/**
	 * Requests a thumbnail only for a full face reload. While reloadInItemsView is true, finishing
	 * a parts reload leaves the thumbnail alone.
	 */
	public void reloadFacePartsFinished() {
		if (reloadInItemsView == false) {
			mGLView.setNeedsThumb();
		}
	}
	
	/**
	 * Clears isReloading so reloadFace and the back button work again. It removes the processing
	 * wall or dialog 2, mirroring the choice reloadFace made, and clears the renderer's item flag
	 * when a renderer exists.
	 */
	public void reloadFaceFinished() {
		isReloading=false;
		if (PartsSet.itemIndexAtSynthEffective) {
			appMain.dismissProcessingWall(R.id.dispbase);
		}
		else {
			appMain.removeDialog(2);
		}
		if (mGLView != null) {
			if (mGLView.mRenderer != null) {
				mGLView.mRenderer.unsetMakeFaceForItemFlag();
			}
		}
	}
	
	/**
	 * Resets the GL area's left margin to 0. It then asks for a new thumbnail at the face's
	 * _thumb.png path, the same path reloadFace uses.
	 */
	public void makeFaceForItemsFinished() {
		mGLView.mRenderer.unsetMakeFaceForItemFlag();
		glAreaLayout.leftMargin = 0;
		String thumbpath = Const.sdcardAppDataDir + "/" + faceName + "_thumb.png";
		mGLView.setNeedsThumb();
		mGLView.setThumbPath(thumbpath);
	}

	

	/**
	 * Padding is given in 320-wide base units and scaled. At baserat 1.5, the camera button gets
	 * 18 px on each side and the smaller video button 12 px. It is reapplied after every
	 * background change on these buttons.
	 */
	private void paddingCameraVideoButton() {
		float basescale = 320.0f;
		float baserat = screenWidth / basescale;

		float left, right, top, bottom;

		left = 12.0f;
		right = 12.0f;
		top = 12.0f;
		bottom = 12.0f;
		PartsSet.dispCameraBtn.setPadding((int) (left * baserat),
				(int) (top * baserat), (int) (right * baserat),
				(int) (bottom * baserat));

		left = 8.0f;
		right = 8.0f;
		top = 8.0f;
		bottom = 8.0f;
		PartsSet.dispVideoBtn.setPadding((int) (left * baserat),
				(int) (top * baserat), (int) (right * baserat),
				(int) (bottom * baserat));
	}
	
	/**
	 * Sizes and positions every static view of the disp layout from screenWidth and stores the
	 * views in PartsSet fields. It also builds the talk-back panel and the category buttons. The
	 * panels start parked below the screen edge with negative bottom margins. It must run before
	 * initButtons and before any show or dismiss method uses the stored layout params.
	 */
	private void alignParts() {
		float basescale=320.0f;
		float baserat=screenWidth/basescale;   //240 to 320
		RelativeLayout thiv = (RelativeLayout)appMain.findViewById(R.id.dispbase);
		thiv.setBackgroundColor(0xff000000);
	
		Tools.setBackgroundToRelativeLayoutVertLong(PartsSet.commonTopbarBmp,
				R.drawable.header_bg, appMain, 50.0f * baserat,
				R.id.disp_topbar_base);
		Tools.setBackgroundToRelativeLayoutVertLong(PartsSet.commonBtmbarBmp,
				R.drawable.bar_bottom, appMain, 58.0f * baserat,
				R.id.disp_bottombar_base);
		
		PartsSet.dispBackBtn = (ImageButton)appMain.findViewById(R.id.disp_backbutton);
		PartsSet.dispBackBtn.setImageResource(R.drawable.icon_home);
		PartsSet.dispTrushBtn = (ImageButton)appMain.findViewById(R.id.disp_trushbutton);
		PartsSet.dispTrushBtn.setImageResource(R.drawable.icon_trush);
		
		PartsSet.dispBackBtn.setBackgroundResource(R.drawable.bt_normal);
		PartsSet.dispTrushBtn.setBackgroundResource(R.drawable.bt_normal);		

		PartsSet.dispEditBtn = (Button)appMain.findViewById(R.id.disp_editbutton);
		PartsSet.dispEditBtn.setBackgroundResource(R.drawable.bt_normal);
		PartsSet.dispEditBtn.setPadding(0, 0, 0, 0);

        // The item strip is 78 base units tall. At baserat 1.5 that is 117 px, pinned to the
        // bottom left of its parent.
        PartsSet.dispItemsScroll = (HorizontalScrollView)appMain.findViewById(R.id.disp_items_scroll);
		itemsBaseLP = new RelativeLayout.LayoutParams(-1, -2);
		itemsBaseLP.width=(int)screenWidth;
		itemsBaseLP.height=(int)(78.0f*baserat);	
		itemsBaseLP.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		itemsBaseLP.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		PartsSet.dispItemsScroll.setLayoutParams(itemsBaseLP);

		// begin - talkback config btn
		PartsSet.dispTalkbackConfigBtn = (ImageButton)appMain.findViewById(R.id.disp_talkbackconfig_button);

		PartsSet.dispItemsBtn = (ImageButton)appMain.findViewById(R.id.disp_items_button);
		
		PartsSet.dispTalkbackConfigBtn.setBackgroundResource(R.drawable.bt_round);
		PartsSet.dispItemsBtn.setBackgroundResource(R.drawable.bt_round);

		PartsSet.dispCameraBtn = (ImageButton) appMain
				.findViewById(R.id.disp_camera_button);
		PartsSet.dispCameraBtn.setBackgroundResource(R.drawable.bt_round);
		PartsSet.dispVideoBtn = (ImageButton) appMain
				.findViewById(R.id.disp_video_button);
		PartsSet.dispVideoBtn.setBackgroundResource(R.drawable.bt_round_s);
	
		PartsSet.dispCameraVideoBase = (RelativeLayout)appMain.findViewById(R.id.disp_camera_video_base);
		PartsSet.dispCameraVideoBase.setBackgroundResource(R.drawable.itembt_bg);
		// getRLLParams receives the sizes in base units together with 320 and the screen width.
		// The camera and video pair sits centred in a 98 by 52 holder.
		RelativeLayout.LayoutParams mlp0 = PartsSet.getRLLParams(98.0f, 52.0f, basescale, screenWidth);
		mlp0.addRule(RelativeLayout.CENTER_HORIZONTAL);
		mlp0.addRule(RelativeLayout.CENTER_VERTICAL);
		PartsSet.dispCameraVideoBase.setLayoutParams(mlp0);
		
		RelativeLayout.LayoutParams mlp1 = PartsSet.getRLLParams(47.0f, 47.0f, basescale, screenWidth);
		mlp1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		mlp1.addRule(RelativeLayout.CENTER_VERTICAL);
		mlp1.leftMargin = (int)(3.0f * baserat);
		PartsSet.dispCameraBtn.setLayoutParams(mlp1);

		RelativeLayout.LayoutParams mlp2 = PartsSet.getRLLParams(35.0f, 36.0f, basescale, screenWidth);
		mlp2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		mlp2.addRule(RelativeLayout.CENTER_VERTICAL);
		mlp2.rightMargin = (int)(3.0f * baserat);
		PartsSet.dispVideoBtn.setLayoutParams(mlp2);
		
		PartsSet.dispCameraBtn.setImageResource(R.drawable.icon_camera);
		PartsSet.dispVideoBtn.setImageResource(R.drawable.icon_record);
		paddingCameraVideoButton();
		
		PartsSet.dispUpBtn = (ImageButton)appMain.findViewById(R.id.disp_upbutton);
		PartsSet.dispUpBtn.setImageResource(R.drawable.bt_up);

		RelativeLayout.LayoutParams lp0 = new RelativeLayout.LayoutParams(-1, -1);
		lp0.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		lp0.addRule(RelativeLayout.ALIGN_PARENT_TOP);

		lp0.width=(int)screenWidth;
		// The top bar is 50 base units tall. On a 480 px wide screen that is 480 * 50 / 320 = 75
		// px.
		lp0.height=(int)(screenWidth*50/320.0);
		lp0.leftMargin=0;
		lp0.topMargin=0;
		PartsSet.dispTopbar = (RelativeLayout)appMain.findViewById(R.id.disp_topbar_base);
		PartsSet.dispTopbar.setLayoutParams(lp0);
		
		RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(-1, -1);
		lp1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		lp1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

		lp1.width=(int)screenWidth;
		lp1.height=(int)(screenWidth*58/320.0);
		lp1.leftMargin=0;
		// The bottom bar is lifted by the ad strip height only when PartsSet.GPIAP_PAYED is false.
		// Example: 50 * 1.5 = 75 px at baserat 1.5.
		int btmbarbtmm = 0;
		if (!PartsSet.GPIAP_PAYED) {
			btmbarbtmm = (int)(admobViewHeight*baserat);
		}
		lp1.bottomMargin = btmbarbtmm;

		PartsSet.dispBtmbar = (RelativeLayout)appMain.findViewById(R.id.disp_bottombar_base);
		PartsSet.dispBtmbar.setLayoutParams(lp1);
		
		RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(-2, -2);
		lp2.addRule(RelativeLayout.CENTER_VERTICAL);
		lp2.addRule(RelativeLayout.CENTER_VERTICAL);
		lp2.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		lp2.width=(int)(screenWidth*52.0/basescale);
		lp2.height=(int)(screenWidth*36.0/basescale);
		lp2.leftMargin=(int)(8.0/basescale*screenWidth);
		PartsSet.dispBackBtn.setLayoutParams(lp2);
		// ScaleType.MATRIX means the image matrix below alone decides how the home icon is drawn
		// inside the button.
		PartsSet.dispBackBtn.setScaleType(ScaleType.MATRIX);
		
		float[] mval10 = new float[9];
		Matrix m10 = new Matrix();
		Bitmap bmp = BitmapFactory.decodeResource(this.appMain.getResources(), R.drawable.icon_home);
        int bw = bmp.getWidth(); 
        int bh = bmp.getHeight(); 
    	// The icon is scaled to 67% of the button height, centred horizontally, and raised by 5%
    	// of the height. Example: a 78 by 54 button with a 64 by 64 icon gives a scale of 54 *
    	// 0.67 / 64 ≈ 0.565. That makes the icon 36.2 px. The x offset is (78 − 36.2) / 2 ≈ 20.9
    	// and the y offset is (54 − 36.2) / 2 − 2.7 ≈ 6.2.
    	float rat10 = lp2.height * 0.67f / (float)bh;
    	mval10[0] = rat10;
        mval10[1] = 0.0f;
        mval10[2] = (lp2.width - bw * rat10) * 0.5f;
        mval10[3] = 0.0f;
        mval10[4] = rat10;
        mval10[5] = (lp2.height - bh * rat10) * 0.5f - lp2.height * 0.05f;
        mval10[6] = 0.0f;
        mval10[7] = 0.0f;
        mval10[8] = 1.0f;
        m10.setValues(mval10);
		PartsSet.dispBackBtn.setImageMatrix(m10);
		
		RelativeLayout.LayoutParams lp11 = new RelativeLayout.LayoutParams(-2, -2);
		lp11.addRule(RelativeLayout.CENTER_VERTICAL);
		lp11.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		lp11.width=lp2.width;
		lp11.height=lp2.height;
		lp11.rightMargin=(int)(8.0/basescale*screenWidth);
		PartsSet.dispTrushBtn.setLayoutParams(lp11);
		PartsSet.dispTrushBtn.setScaleType(ScaleType.MATRIX);
		// The trash button shares the home button's size, but starts invisible. initButtons still
		// attaches its touch listener.
		PartsSet.dispTrushBtn.setVisibility(View.INVISIBLE);

		
		RelativeLayout.LayoutParams lp110 = new RelativeLayout.LayoutParams(-2, -2);
		lp110.addRule(RelativeLayout.CENTER_VERTICAL);
		lp110.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		lp110.width=(int)(50.0f * baserat);
		lp110.height=(int)(30.0f * baserat);
		lp110.rightMargin=(int)(4.0f * baserat);
		PartsSet.dispEditBtn.setLayoutParams(lp110);
		PartsSet.dispEditBtn.setGravity(Gravity.CENTER);
		PartsSet.dispEditBtn.setText("Edit");
		// Face index 0 shows dialog 434 instead of opening the editor. onPause runs before leaving,
		// which also stops talk-back.
		PartsSet.dispEditBtn.setOnTouchListener(
				new View.OnTouchListener() {
					public boolean onTouch(View v, MotionEvent event) {
						// The listener returns false on every event, so the button's own touch
						// handling still runs after the text colour change. The text is greyed on
						// press and restored on cancel or release.
						int action = event.getAction();
						if (action == MotionEvent.ACTION_DOWN) {
							PartsSet.dispEditBtn.setTextColor(0x80808080);
							Log.d("VelvaVan","PartsSet.dispEditBtn.text:"+PartsSet.dispEditBtn.getTypeface());
						}
						else if (action == MotionEvent.ACTION_CANCEL) {
							PartsSet.dispEditBtn.setTextColor(0xffffffff);
						}
						else if (MotionEvent.ACTION_UP == action) {
							PartsSet.dispEditBtn.setTextColor(0xffffffff);
							if (faceIndex == 0) {
								appMain.showDialog(434);
							}
							else {
								onPause();
								appMain.gotoEdit2Process();
							}
						}
						return false;
					}
				}
		);
		
		Bitmap bmp2 = BitmapFactory.decodeResource(this.appMain.getResources(), R.drawable.icon_trush);
        int bw2 = bmp2.getWidth(); 
        int bh2 = bmp2.getHeight(); 
    	// Same centring as the home icon, but raised by 4% of the button height instead of 5%.
    	float rat11 = lp11.height * 0.67f / bh2;
        Log.e("DISP ACT", "rat11 = " + rat11);

    	float[] mval11 = new float[9];
		Matrix m11 = new Matrix();
        mval11[0] = rat11;
        mval11[1] = 0.0f;
        mval11[2] = (lp11.width - bw2 * rat11) * 0.5f;
        mval11[3] = 0.0f;
        mval11[4] = rat11;
        mval11[5] = (lp11.height - bh2 * rat11) * 0.5f - lp11.height * 0.04f;
        mval11[6] = 0.0f;
        mval11[7] = 0.0f;
        mval11[8] = 1.0f;
        m11.setValues(mval11);
		PartsSet.dispTrushBtn.setImageMatrix(m11);
		
		
        alignCameraVideoImage(CameraModeCamera);
		
		ImageButton dispTalkbackConfigBtn = PartsSet.dispTalkbackConfigBtn;
		RelativeLayout.LayoutParams lp4 = new RelativeLayout.LayoutParams(-2, -2);
		// The params object is attached first and filled in afterwards. The view keeps a reference
		// to the same object, so the rules and sizes set next take effect at the next layout pass.
		dispTalkbackConfigBtn.setLayoutParams(lp4);
		lp4.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		lp4.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		lp4.width = (int)(screenWidth * 47.0/basescale);
		lp4.height=(int)(screenWidth * 47.0/basescale);
		lp4.rightMargin = (int)(3.0f * baserat);
		// 4.5 base units of bottom margin; at baserat 1.5 that is (int) 6.75 = 6 px.
		lp4.bottomMargin = (int)(4.5f / basescale * screenWidth);
		PartsSet.dispTalkbackConfigBtn.setScaleType(ScaleType.FIT_CENTER);
		PartsSet.dispTalkbackConfigBtn.setImageResource(R.drawable.icon_talk);
		setTalkbackCfgBtnPadding();
		
		ImageButton dispItemsBtn = PartsSet.dispItemsBtn;
		RelativeLayout.LayoutParams lp41 = PartsSet.getRLLParams(47.0f, 47.0f, basescale, screenWidth);
		dispItemsBtn.setLayoutParams(lp41);
		lp41.addRule(RelativeLayout.CENTER_VERTICAL);
		lp41.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		lp41.leftMargin = (int)(5.5f / basescale * screenWidth);
		PartsSet.dispItemsBtn.setImageResource(R.drawable.icon_pluss);
		
		setItemsBtnPadding();

		bmp = BitmapFactory.decodeResource(this.appMain.getResources(), R.drawable.icon_skull);
        bw = bmp.getWidth(); 
        bh = bmp.getHeight(); 
        
		Matrix m1 = new Matrix();
		float[] mval1 = new float[9];
		float rat1 = lp4.height * 0.55f / (float)bh;
        mval1[0] = rat1;
        mval1[1] = 0.0f;
        mval1[2] = (lp4.width * 0.5f) - (float)bw * rat1 * 0.5f;
        mval1[3] = 0.0f;
        mval1[4] = rat1;
        mval1[5] = (lp4.height * 0.5f) - (float)bh * rat1 * 0.5f;
        mval1[6] = 0.0f;
        mval1[7] = 0.0f;
        mval1[8] = 1.0f;
        m1.setValues(mval1);
        
		RelativeLayout.LayoutParams lp7 = new RelativeLayout.LayoutParams(-2, -2);
		lp7.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lp7.addRule(RelativeLayout.CENTER_VERTICAL);
		lp7.width = (int)(40 / basescale * screenWidth);
		lp7.height= lp7.width;
		// The up button is a 40-unit square, centred in its parent.
		PartsSet.dispUpBtn.setLayoutParams(lp7);
		PartsSet.dispUpBtn.setScaleType(ScaleType.MATRIX);
		
        Matrix m12 = new Matrix();
        float[] mval12 = new float[9];
        bmp = BitmapFactory.decodeResource(this.appMain.getResources(), R.drawable.bt_up);
        bw = bmp.getWidth();
        bh = bmp.getHeight();
        // The up arrow takes 40% of the button height, with both offsets centring the scaled
        // image. Example: a 60 px button and a 32 px tall bitmap give a scale of 0.75, so the
        // arrow is 24 px and the y offset is 30 − 12 = 18.
        float rat12 = lp7.height * 0.4f / (float)bh;
        mval12[0] = rat12;
        mval12[1] = 0.0f;
        mval12[2] = (lp7.width * 0.5f) - (float)bw * 0.5f * rat12;
        mval12[3] = 0.0f;
        mval12[4] = rat12;
        mval12[5] = (lp7.height * 0.5f) - (float)bh * 0.5f * rat12;
        mval12[6] = 0.0f;
        mval12[7] = 0.0f;
        mval12[8] = 1.0f;
        m12.setValues(mval12);
		PartsSet.dispUpBtn.setImageMatrix(m12);
		
		PartsSet.glArea = (RelativeLayout)appMain.findViewById(R.id.disp_gl);
		// The GL container covers the whole screen. The bars and panels are drawn over it, with
		// bringBarsToFront keeping the bars on top.
		RelativeLayout.LayoutParams lpgl = new RelativeLayout.LayoutParams(-1, -1);
		lpgl.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lpgl.width = (int)screenWidth;
		lpgl.height = (int)screenHeight;
		lpgl.topMargin=0;
		PartsSet.glArea.setLayoutParams(lpgl);

		PartsSet.glArea.setBackgroundColor(0xff000000);

		alignPartsOfTalkbackConfig(baserat);
		
		PartsSet.dispItemCategoryView = (RelativeLayout)appMain.findViewById(R.id.disp_categorizedItems_view);		
		dispItemCategoryView = (LayoutParams) PartsSet.dispItemCategoryView.getLayoutParams();
		// The category row is 40 base units tall; 60 px at baserat 1.5.
		dispItemCategoryView.width = (int)screenWidth;
		dispItemCategoryView.height = (int)(40.0f * baserat);
		PartsSet.dispItemCategoryView.setLayoutParams(dispItemCategoryView);

		PartsSet.dispItemsBase = (RelativeLayout)appMain.findViewById(R.id.disp_items_base);
		dispItemBaseLP = (LayoutParams) PartsSet.dispItemsBase.getLayoutParams();
		dispItemBaseLP.width = (int)screenWidth;
		// The items panel stacks the item strip and the category row. Its bottom margin is set to
		// minus that total, so it starts hidden. Example at baserat 1.5: 117 + 60 = 177, so the
		// margin is −177.
		dispItemBaseLP.height = itemsBaseLP.height + dispItemCategoryView.height;
		dispItemBaseLP.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		dispItemBaseLP.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		dispItemBaseLP.bottomMargin = -dispItemBaseLP.height;
		
		allignPartsOfItemCategoryButtons(basescale);
	}

	/**
	 * Builds the talk-back settings panel, 78 base units tall and parked below the screen with an
	 * equal negative margin. The enable toggle starts checked. Its click handler starts or stops
	 * talk-back and enables or disables both seek bars to match. The seek bars react only to user
	 * drags, and they write straight into talkback.speed and talkback.pitch.
	 */
	private void alignPartsOfTalkbackConfig(float baserat) {
		PartsSet.dispTalkBackConfig = (RelativeLayout)appMain.findViewById(R.id.disp_talkbackconfig_base);
		talkBackConfigBaseLP = new RelativeLayout.LayoutParams(-1, -2);
		talkBackConfigBaseLP.width = (int)screenWidth;
		talkBackConfigBaseLP.height=(int)(78.0f*baserat);
		talkBackConfigBaseLP.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		talkBackConfigBaseLP.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		talkBackConfigBaseLP.bottomMargin = -(int)(78.0f * baserat);
		PartsSet.dispTalkBackConfig.setLayoutParams(talkBackConfigBaseLP);
		
		PartsSet.dispTalkBackEnableTglBtn = 
				(ToggleButton)appMain.findViewById(R.id.disp_talkbackconfig_toggle_enable);
		PartsSet.dispTalkBackEnableTglBtn.setChecked(true);
		PartsSet.dispTalkBackEnableTglBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				ToggleButton tglbtn = (ToggleButton)arg0;
				if (tglbtn.isChecked()) {
					if (talkback != null) {
						talkback.runTalkBack();
					}
					PartsSet.dispTalkBackPitchSeekBar.setEnabled(true);
					PartsSet.dispTalkBackSpeedSeekBar.setEnabled(true);

				}
				else {
					if (talkback != null) {
						talkback.stopTalkBack();
					}
					PartsSet.dispTalkBackPitchSeekBar.setEnabled(false);
					PartsSet.dispTalkBackSpeedSeekBar.setEnabled(false);
				}
			}
		});
		PartsSet.dispTalkBackEnableLabel = (TextView)appMain.findViewById(R.id.disp_talkbackconfig_label);
		PartsSet.dispTalkBackEnableLabel.setText("Talk-back");
		
		PartsSet.dispTalkBackSpeedSeekBar = 
				(SeekBar)appMain.findViewById(R.id.disp_talkbackconfig_speed_seekbar);
		PartsSet.dispTalkBackSpeedSeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			public void onProgressChanged(SeekBar arg0, int progress, boolean fromUser) {
				if (fromUser) {		// ユーザの操作による通知の場合
					if (talkback != null) {
						// Speed falls linearly from 1.5 at progress 0, by 0.8 for each 100 steps.
						// Progress 100 gives 0.7 and progress 125 gives 0.5. Changes made in code,
						// with fromUser false, are ignored.
						talkback.speed = 1.5f - (progress / 1000.0f) * 8.0f;
						Log.e("talkbackConig","speed:"+talkback.speed);
					}
				}
			}
			public void onStartTrackingTouch(SeekBar arg0) {}
			public void onStopTrackingTouch(SeekBar arg0) {}
		});
		PartsSet.dispTalkBackSpeedLabel = (TextView)appMain.findViewById(R.id.disp_talkbackconfig_speed_label);
		PartsSet.dispTalkBackSpeedLabel.setText("Speed");
		
		PartsSet.dispTalkBackPitchSeekBar = (SeekBar)appMain.findViewById(R.id.disp_talkbackconfig_pitch_seekbar);
		PartsSet.dispTalkBackPitchSeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			public void onProgressChanged(SeekBar arg0, int progress, boolean fromUser) {
				if (fromUser) {
					if (talkback != null) {
						// Pitch is 1.5 minus progress / 100. Progress 0 gives 1.5, progress 50
						// gives 1.0 and progress 100 gives 0.5.
						talkback.pitch = 2.0f - (float)(progress/100.0f + 0.5);
						Log.e("talkbackConig","pitch:"+talkback.pitch);
					}
				}
			}
			public void onStartTrackingTouch(SeekBar arg0) {}
			public void onStopTrackingTouch(SeekBar arg0) {}
		});
		PartsSet.dispTalkBackPitchLabel = (TextView)appMain.findViewById(R.id.disp_talkbackconfig_pitch_label);
		PartsSet.dispTalkBackPitchLabel.setText("Pitch");
	}
	
	/**
	 * Sizes the category button row. Only children whose class name is exactly
	 * android.widget.ImageButton are resized, so subclasses and other views keep their layout. The
	 * 12-unit outer margins go to the children at positions 0 and count − 1. If those positions
	 * hold non-ImageButton views, no button gets them. The reset button is placed to the right of
	 * the row.
	 */
	private void allignPartsOfItemCategoryButtons(float basescale) {
		LinearLayout catBtnBase = (LinearLayout)appMain.findViewById(R.id.disp_categorybutton_base);
		RelativeLayout.LayoutParams rlp = 
				(RelativeLayout.LayoutParams)catBtnBase.getLayoutParams();
		rlp.height = (int)(32.0f * screenWidth / basescale);
		rlp.leftMargin = (int)(4.0f * screenWidth / basescale);
		rlp.addRule(RelativeLayout.CENTER_VERTICAL);
		catBtnBase.setLayoutParams(rlp);
		int btnCnt = catBtnBase.getChildCount();
		for (int i=0; i<btnCnt; i++) {
			View childView = catBtnBase.getChildAt(i);
			// Each category button is 45 by 38 base units. The gap between buttons is 23 units; at
			// baserat 1.5 that is 34 px.
			if (childView.getClass().getName().equals("android.widget.ImageButton")) {
				LinearLayout.LayoutParams llp = 
						PartsSet.getLLLParams(45.0f, 38.0f, basescale, screenWidth);
				llp.gravity = Gravity.CENTER_VERTICAL;
				if (i==0) {
					llp.leftMargin = (int)(screenWidth * 12.0f / basescale);
				}
				else {
					llp.leftMargin = (int)(23.0f * screenWidth / basescale);
				}
				if (i==btnCnt-1) {
					llp.rightMargin = (int)(screenWidth * 12.0f / basescale);
				}
				childView.setLayoutParams(llp);
			}
		}
		
		ImageButton resetButton = (ImageButton)appMain.findViewById(R.id.disp_itemreset_button);
		rlp = PartsSet.getRLLParams(35.0f, 36.0f, basescale, screenWidth);
		rlp.addRule(RelativeLayout.CENTER_VERTICAL);
		rlp.addRule(RelativeLayout.RIGHT_OF, R.id.disp_categorybutton_base);
		rlp.leftMargin = (int)(7.0f * screenWidth / basescale);
		resetButton.setLayoutParams(rlp);
		resetButton.setBackgroundResource(R.drawable.bt_round_s);
		resetButton.setImageResource(R.drawable.icon_reset);
	}
	
	/**
	 * Reapplied after each background change on the talk-back button. Setting a background
	 * drawable can replace the view's padding with the drawable's own.
	 */
	private void setTalkbackCfgBtnPadding() {
		float baserat = screenWidth / 320.0f;
		float plr = 12.0f, pt = 12.0f, pb = 12.0f;
		PartsSet.dispTalkbackConfigBtn.setPadding((int)(plr*baserat), (int)(pt*baserat), 
				(int)(plr*baserat), (int)(pb*baserat));
	}

	/**
	 * The items button keeps 1 unit of top padding and none at the bottom. This differs from the
	 * even 12-unit padding of the talk-back button.
	 */
	private void setItemsBtnPadding() {
		float baserat = screenWidth / 320.0f;
		float plr = 12.0f, pt = 1.0f, pb = 0.0f;

		
		PartsSet.dispItemsBtn.setPadding((int)(plr*baserat), (int)(pt*baserat), 
				(int)(plr*baserat), (int)(pb*baserat));
	}
	
	/**
	 * Attaches every bar button listener, then the category listeners. Most handlers use onTouch
	 * and return false, so the views still get their normal press handling. Actions fire on
	 * ACTION_UP, and ACTION_CANCEL only restores the look.
	 */
	private void initButtons() {
		PartsSet.dispTrushBtn.setOnTouchListener(
				new View.OnTouchListener() {
					public boolean onTouch(View v, MotionEvent event) {
						int action = event.getAction();
						if (action == MotionEvent.ACTION_DOWN) {
							// The int setAlpha takes 0–255, so 64 shows the button at about a
							// quarter opacity while pressed.
							PartsSet.dispTrushBtn.setAlpha(64);
						}
						else if (action == MotionEvent.ACTION_CANCEL) {
							PartsSet.dispTrushBtn.setAlpha(255);
						}
						else if (MotionEvent.ACTION_UP == action) {
							PartsSet.dispTrushBtn.setAlpha(255);
							// Face index 0 gets dialog 111. Every other face gets dialog 414.
							if (faceIndex == 0) {
								appMain.showDialog(111);
							}
							else {
								appMain.showDialog(414);
							}
						}
						return false;
					}
				}
		);

		PartsSet.dispUpBtn = (ImageButton)appMain.findViewById(R.id.disp_upbutton);
		PartsSet.dispUpBtn.setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						// The up button only hides the bars. Showing them again goes through
						// touchToShowBars.
						if (displayingBars) {
							hideBars();
						}
					}
				}
		);
		
		PartsSet.dispBackBtn = (ImageButton)appMain.findViewById(R.id.disp_backbutton);
		PartsSet.dispBackBtn.setOnTouchListener(
				new View.OnTouchListener() {
					public boolean onTouch(View v, MotionEvent event) {
						int action = event.getAction();
						if (action == MotionEvent.ACTION_DOWN) {
							PartsSet.dispBackBtn.setAlpha(64);
						}
						else if (action == MotionEvent.ACTION_CANCEL) {
							PartsSet.dispBackBtn.setAlpha(255);
						}
						else if (MotionEvent.ACTION_UP == action) {
							PartsSet.dispBackBtn.setAlpha(255);
							// Leaving is refused while a face reload is running, so the screen is
							// not torn down during loading.
							if (!isReloading) {
								onPause();
								appMain.swtDispToStart();
							}
						}
						return false;
					}
				}
		);
		PartsSet.dispTalkbackConfigBtn.setOnTouchListener(
				new View.OnTouchListener() {
					public boolean onTouch(View v, MotionEvent event) {
						int action = event.getAction();
						if (action == MotionEvent.ACTION_DOWN) {
							PartsSet.dispTalkbackConfigBtn.setBackgroundResource(R.drawable.bt_round_on);
							setTalkbackCfgBtnPadding();
						}
						else if (action == MotionEvent.ACTION_UP) {
							// Release toggles the talk-back panel. Red background marks the panel
							// as open, and the normal round background marks it closed. On cancel,
							// the background is set back to match the current state, not the
							// pressed look.
							if (!talkbackConfigDisplaying) {
								PartsSet.dispTalkbackConfigBtn.setBackgroundResource(R.drawable.bt_round_red);
								showTalkbackConigView();
							}
							else {
								PartsSet.dispTalkbackConfigBtn.setBackgroundResource(R.drawable.bt_round);
								dismissTalkbackConfigView(0);
							}
							setTalkbackCfgBtnPadding();
						}
						else if (action == MotionEvent.ACTION_CANCEL) {
							PartsSet.dispTalkbackConfigBtn.setBackgroundResource(R.drawable.bt_round);
							if (talkbackConfigDisplaying) {
								PartsSet.dispTalkbackConfigBtn.setBackgroundResource(R.drawable.bt_round_red);
							}
							else {
								PartsSet.dispTalkbackConfigBtn.setBackgroundResource(R.drawable.bt_round);
							}
							setTalkbackCfgBtnPadding();
						}
						return false;
					}
				}
		);

		PartsSet.dispItemsBtn.setOnTouchListener(
				new View.OnTouchListener() {
					public boolean onTouch(View v, MotionEvent event) {
						int action = event.getAction();
						ImageButton ib = (ImageButton)v;
						if (action == MotionEvent.ACTION_DOWN) {
							ib.setBackgroundResource(R.drawable.bt_round_on);
						}
						else if (action == MotionEvent.ACTION_UP) {
							if (!itemsDisplaying) {
								ib.setBackgroundResource(R.drawable.bt_round_red);
								showItemsView();
							}
							else {
								ib.setBackgroundResource(R.drawable.bt_round);
								dismissItemsView(0);
							}
						}
						else if (action == MotionEvent.ACTION_CANCEL) {
							if (itemsDisplaying) {
								ib.setBackgroundResource(R.drawable.bt_round_red);
							}
							else {
								ib.setBackgroundResource(R.drawable.bt_round);
							}
						}
						// Padding is restored after every event, because each branch above may
						// have replaced the background.
						setItemsBtnPadding();
						return false;
					}
				}
		);
		
		PartsSet.dispCameraBtn.setOnTouchListener(
				new View.OnTouchListener() {
					public boolean onTouch(View v, MotionEvent event) {
						int action = event.getAction();
						ImageButton ib = (ImageButton)v;
						if (action == MotionEvent.ACTION_DOWN) {
							ib.setBackgroundResource(R.drawable.bt_round_on);
						}
						
						else if (MotionEvent.ACTION_CANCEL == action) {
							ib.setBackgroundResource(R.drawable.bt_round);
						}
						else if (MotionEvent.ACTION_UP == action) {
							// Dialog 12 is posted through mHandler rather than shown directly. It
							// appears once the current touch event has finished.
							// captureImageCreated removes it on both its success and failure
							// paths.
							cameraMode = CameraModeCamera;
							int rid = R.drawable.bt_round;
							PartsSet.dispCameraBtn.setBackgroundResource(rid) ;
							paddingCameraVideoButton();
							if (mGLView != null) {
								mHandler.post(new Runnable() {
									public void run() {
										appMain.showDialog(12);
									}
								});

								mGLView.mRenderer.makeCaptureImage();
							}
						} 
						
						return false;
					}
				}
		);

		PartsSet.dispVideoBtn.setOnTouchListener(
				new View.OnTouchListener() {
					public boolean onTouch(View v, MotionEvent event) {
						int action = event.getAction();
						ImageButton ib = (ImageButton)v;
						if (action == MotionEvent.ACTION_DOWN) {
							ib.setBackgroundResource(R.drawable.bt_round_s_on);
						}
						
						else if (MotionEvent.ACTION_CANCEL == action) {
							ib.setBackgroundResource(R.drawable.bt_round_s);
						}
						else if (MotionEvent.ACTION_UP == action) {
							cameraMode = CameraModeVideo;
							int rid = R.drawable.bt_round_s;
							paddingCameraVideoButton();
							if (mGLView != null) {
								// State 0 starts recording. The shared talkback goes to the
								// renderer, and the sound start index is set to 4 before recording
								// begins. A progress bar and a progress listener are added, and
								// the button turns red with the record-on icon. State 2 posts the
								// stop process. Any other state leaves recording alone, and the
								// button only returns to its normal background.
								int videoState = mGLView.mRenderer.videoState;
								if (videoState == 0) {
									mGLView.mRenderer.talkback = talkback;
									talkback.videoSoundStartIndex = 4;
									mGLView.mRenderer.startVideoRecording();
									addVideoProgressbar();
									setupVideoRecordingProgressListener();
									rid = R.drawable.bt_round_s_red;
									ib.setImageResource(R.drawable.icon_record_on);
								}
								else {
									videoState = mGLView.mRenderer.videoState;
									if (videoState == 2) {
										mHandler.post(new Runnable() {public void run() {videoRecordingStopProcess();}});
									}
								}
							}
							ib.setBackgroundResource(rid) ;
						} 
						
						return false;
					}
				}
		);

		initButtonsOfItemCategory();
	}
	
	/**
	 * Highlights the button of the current category, then gives each category button a release
	 * handler. Releasing a different category clears all highlights, highlights the new button,
	 * loads that category's items into PartsSet and rebuilds the item strip. Releasing the current
	 * category does nothing. The reset button removes every worn item.
	 */
	private void initButtonsOfItemCategory() {
		LinearLayout catBtnBase = (LinearLayout)appMain.findViewById(R.id.disp_categorybutton_base);
		int btnCnt = catBtnBase.getChildCount();
		for (int i=0; i<btnCnt; i++) {
			View childView = catBtnBase.getChildAt(i);
			if (childView.getClass().getName().equals("android.widget.ImageButton")) {
				ImageButton ib = (ImageButton)childView;
				if (PartsSet.currentItemCategory == getItemCategoryFromButton(ib)) {
					focusItemCategoryButton(ib);
				}
				
				childView.setOnTouchListener(new View.OnTouchListener() {
					public boolean onTouch(View v, MotionEvent event) {
						int action = event.getAction();
						ImageButton ib = (ImageButton)v;
						if (MotionEvent.ACTION_UP == action) {
							if (PartsSet.currentItemCategory != getItemCategoryFromButton(ib)) {
								unfocusAllItemCategoryButton();
								focusItemCategoryButton(ib);
								PartsSet.currentItemCategory = getItemCategoryFromButton(ib);
								PartsSet.setItemsInCategory(PartsSet.currentItemCategory);
								updateItemsView();
							}
						} 
						
						return false;
					}
				});
			}
		}
		
		ImageButton resetButton = (ImageButton)appMain.findViewById(R.id.disp_itemreset_button);
		resetButton.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
				ImageButton ib = (ImageButton)v;
				if (action == MotionEvent.ACTION_DOWN) {
					ib.setBackgroundResource(R.drawable.bt_round_s_on);
				}
				
				else if (MotionEvent.ACTION_UP == action) {
					ib.setBackgroundResource(R.drawable.bt_round_s);
					removeAllItem();
				} 
				
				return false;
			}
		});
	}
	
	/**
	 * Sets the highlighted background for the four known category ids. Any other id leaves the
	 * button unchanged.
	 */
	public void focusItemCategoryButton(ImageButton ib) {
		switch (ib.getId()) {
		case R.id.disp_category_hair_button:
			ib.setBackgroundResource(R.drawable.cat_hair_on);
			break;
		case R.id.disp_category_kaburimono_button:
			ib.setBackgroundResource(R.drawable.cat_kaburimono_on);
			break;
		case R.id.disp_category_glassesandmask_button:
			ib.setBackgroundResource(R.drawable.cat_glass_on);
			break;
		case R.id.disp_category_hige_button:
			ib.setBackgroundResource(R.drawable.cat_hige_on);
			break;
		}
	}

	public void unfocusAllItemCategoryButton() {
		ImageButton ib;
		ib = (ImageButton)appMain.findViewById(R.id.disp_category_glassesandmask_button);
		ib.setBackgroundResource(R.drawable.cat_glass);
		ib = (ImageButton)appMain.findViewById(R.id.disp_category_hair_button);
		ib.setBackgroundResource(R.drawable.cat_hair);
		ib = (ImageButton)appMain.findViewById(R.id.disp_category_hige_button);
		ib.setBackgroundResource(R.drawable.cat_hige);
		ib = (ImageButton)appMain.findViewById(R.id.disp_category_kaburimono_button);
		ib.setBackgroundResource(R.drawable.cat_kaburimono);
	}

	/**
	 * Maps a button id to its category. An unknown id gives ITEM_CATEGORY_NOCATEGORY, which makes
	 * reloadItemsView use the normal item array.
	 */
	public PartsSet.ItemCategory getItemCategoryFromButton(ImageButton ib) {
		PartsSet.ItemCategory category = PartsSet.ItemCategory.ITEM_CATEGORY_NOCATEGORY; 
		switch (ib.getId()) {
		case R.id.disp_category_hair_button:
			category = PartsSet.ItemCategory.ITEM_CATEGORY_HAIR;
			break;
		case R.id.disp_category_kaburimono_button:
			category = PartsSet.ItemCategory.ITEM_CATEGORY_KABURIMONO;
			break;
		case R.id.disp_category_glassesandmask_button:
			category = PartsSet.ItemCategory.ITEM_CATEGORY_GLASSESANDMASK;
			break;
		case R.id.disp_category_hige_button:
			category = PartsSet.ItemCategory.ITEM_CATEGORY_HIGE;
			break;
		}
		return category;
	}
	
	/**
	 * Each worn item gets up to 10 removal attempts, 100 ms apart, on the calling thread.
	 * removeItemOfIndex returns early while the renderer has a removal pending, so the loop waits
	 * for that to clear. That is up to about 1 second per item. An interrupt ends the retries for
	 * the current item, and the loop moves on to the next one.
	 */
	public void removeAllItem() {
		int retryCount;
		for (int i=0; i<PartsSet.allItemNum; i++) {
			retryCount = 10;	// 10回トライ
			while (PartsSet.currentItemsOnOff[i] == 1 && retryCount > 0) {
				removeItemOfIndex(i);
				try {
					Thread.sleep(100);
					retryCount -= 1;
				} catch (InterruptedException e) {
					break;
				}
			}
		}
	}
	
	/**
	 * The no-argument Handler binds to the looper of the thread that builds this object.
	 * Renderer-side callbacks use it to run dialog and view work on that thread.
	 */
	Handler mHandler = new Handler();

	/**
	 * Saves the captured frame as JPEG quality 90 to workDir/tmp.jpg and opens the share screen.
	 * The final name has the form yyyyMMdd-HHmmss.jpg; Calendar.MONTH counts from 0, hence the +1.
	 * If the write fails, dialog 12 is removed and the share screen does not open.
	 */
	public void captureImageCreated(final Bitmap bmp) {
		PartsSet.capturedBitmap = bmp;
		Log.e("CAPTURE IMAGE","Created. next, compress");
		Date d = new Date();
		Calendar calendar = Calendar.getInstance();
		PartsSet.capturedBitmapName = String.format("%4d%02d%02d-%02d%02d%02d", calendar.get(Calendar.YEAR),calendar.get(Calendar.MONTH)+1,calendar.get(Calendar.DATE),calendar.get(Calendar.HOUR_OF_DAY),calendar.get(Calendar.MINUTE),calendar.get(Calendar.SECOND)) + ".jpg";
		String tmppath = Const.workDir + "tmp.jpg"; 
		// tmp.jpg is overwritten by each capture. The dated name only goes to displaySharePhoto as
		// the destination inside the snapshot directory.
		try (FileOutputStream fos = new FileOutputStream(tmppath)) {
			bmp.compress(Bitmap.CompressFormat.JPEG,90,fos);
			fos.flush();
			fos.close();
		} catch (Exception e) {
			e.printStackTrace();
			appMain.removeDialog(12);
			return;
		}

		appMain.removeDialog(12);
		
		// The screen is paused and the share screen opened from a posted runnable, so both happen
		// on the handler's thread even when this method is called from another one.
		mHandler.post(new Runnable() {
			public void run() {
				onPause();
				appMain.displaySharePhoto(Const.workDir + "tmp.jpg", Const.sdcardAppSnapshotDir + "/" + PartsSet.capturedBitmapName);
		}});
	}

	private void alignCameraVideoImage(int mode) {
		
	}
	
	private void changeCameraVideoMode() {

	}
	
	/**
	 * Public entry for showing the bars again after hideBars. It does nothing while they are
	 * already shown.
	 */
	public void touchToShowBars() {
		if (!displayingBars) {
			showBars();
		}
	}
	
	/**
	 * Puts the top bar back at margin 0 and slides it down from one bar-height above. The bottom
	 * bar slides up from one bar-height below, keeping the ad strip gap when there is one. The bar
	 * buttons are re-enabled only when the top bar animation ends. Afterwards, any panel whose
	 * flag hideBars left set is opened again.
	 */
	public void showBars() {
		displayingBars = true;
		float basescale = 320.0f;
		float baserat = screenWidth / basescale;
		TranslateAnimation ta0 = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
		ta0.setAnimationListener(new AnimationListener() {
			public void onAnimationEnd(Animation animation) {
				PartsSet.dispUpBtn.setEnabled(true);
				PartsSet.dispBackBtn.setEnabled(true);
				PartsSet.dispTalkbackConfigBtn.setEnabled(true);
				PartsSet.dispCameraBtn.setEnabled(true);
				PartsSet.dispVideoBtn.setEnabled(true);
				PartsSet.dispItemsBtn.setEnabled(true);
			}
			public void onAnimationRepeat(Animation animation) {}
			public void onAnimationStart(Animation animation) {}
		});

		RelativeLayout.LayoutParams lp0 = new RelativeLayout.LayoutParams(-1, -1);
		lp0.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		lp0.addRule(RelativeLayout.ALIGN_PARENT_TOP);

		lp0.width=(int)screenWidth;
		lp0.height=(int)(screenWidth*50/320.0);
		lp0.leftMargin=0;
		lp0.topMargin=0;
		PartsSet.dispTopbar.setLayoutParams(lp0);
		
		ta0.setDuration(300);
		ta0.setFillAfter(false);
		PartsSet.dispTopbar.startAnimation(ta0);
		
		TranslateAnimation ta1 = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
		ta1.setAnimationListener(new AnimationListener() {
			public void onAnimationEnd(Animation animation) {
				
			}
			public void onAnimationRepeat(Animation animation) {}
			public void onAnimationStart(Animation animation) {}
		});

		RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(-1, -1);
		lp1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		lp1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

		lp1.width=(int)screenWidth;
		lp1.height=(int)(screenWidth*58/320.0);
		lp1.leftMargin=0;
		int btmbarbtmm = 0;
		if (!PartsSet.GPIAP_PAYED) {
			btmbarbtmm = (int)(admobViewHeight*baserat);
		}
		lp1.bottomMargin = btmbarbtmm;
		
		PartsSet.dispBtmbar = (RelativeLayout)appMain.findViewById(R.id.disp_bottombar_base);
		PartsSet.dispBtmbar.setLayoutParams(lp1);
		ta1.setDuration(300);
		ta1.setFillAfter(false);
		PartsSet.dispBtmbar.startAnimation(ta1);
		// Bars are brought to the front after their params change, so they stay above the GL area.
		// The ad view is raised last so it ends up on top.
		bringBarsToFront();
		if (itemsDisplaying) {
			showItemsView();
		}
		if (talkbackConfigDisplaying) {
			showTalkbackConigView();
		}
	}
	
	/**
	 * Recomputes the bottom bar params with the ad gap. When the talk-back panel is open, its
	 * margin is set to 57 base units, the bottom bar's 58 less 1, or 107 = 57 + 50 with the ad
	 * strip. At baserat 1.5 those are 85 and 160 px.
	 */
	private void updateBottomPosition() {
		float baserat = screenWidth / 320.0f;
		RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(-1, -1);
		lp1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		lp1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

		lp1.width=(int)screenWidth;
		lp1.height=(int)(screenWidth*58/320.0);
		lp1.leftMargin=0;
		int btmbarbtmm = 0;
		if (!PartsSet.GPIAP_PAYED) {
			btmbarbtmm = (int)(admobViewHeight*baserat);
		}
		lp1.bottomMargin = btmbarbtmm;
		
		PartsSet.dispBtmbar = (RelativeLayout)appMain.findViewById(R.id.disp_bottombar_base);
		PartsSet.dispBtmbar.setLayoutParams(lp1);
		
		// begin talkback
		if (talkbackConfigDisplaying) {
			float btm = PartsSet.GPIAP_PAYED ? 57.0f : 107.0f;
			talkBackConfigBaseLP.bottomMargin = (int)(btm * baserat);
		}
		// end talkback

	}
	
	/**
	 * bringChildToFront puts each child last in draw order, so the last call draws on top.
	 */
	private void bringBarsToFront() {
		RelativeLayout thiv = (RelativeLayout)appMain.findViewById(R.id.dispbase);
		thiv.bringChildToFront(PartsSet.dispTopbar);
		thiv.bringChildToFront(PartsSet.dispBtmbar);
		if (!PartsSet.GPIAP_PAYED) {
			if (!PartsSet.GPIAP_PAYED) {
				thiv.bringChildToFront(PartsSet.admobAdviewBase); 
			}
		}
	}
	
	private void bringGLtoFront() {
		RelativeLayout thiv = (RelativeLayout)appMain.findViewById(R.id.dispbase);
		thiv.bringChildToFront(PartsSet.glArea);
	}
	
	/**
	 * Slides the top bar up by its own height and the bottom bar down by its own height over 300
	 * ms. With fillAfter false, the bars would jump back at the end. The end handlers therefore
	 * set negative margins equal to each bar's height, which keeps them off screen. Panels are
	 * dismissed with mode 1, which keeps their flags so showBars can reopen them.
	 */
	private void hideBars() {
		displayingBars = false;
		float baserat = screenWidth / 320.0f;
		TranslateAnimation ta0 = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f);
		ta0.setAnimationListener(new AnimationListener() {
			public void onAnimationEnd(Animation animation) {
				PartsSet.dispUpBtn.setEnabled(false);
				PartsSet.dispBackBtn.setEnabled(false);
				PartsSet.dispItemsBtn.setEnabled(false);
				PartsSet.dispTalkbackConfigBtn.setEnabled(false);
				PartsSet.dispCameraBtn.setEnabled(false);
				PartsSet.dispVideoBtn.setEnabled(false);

				RelativeLayout.LayoutParams lp0 = new RelativeLayout.LayoutParams(-1, -1);
				lp0.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				lp0.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				lp0.width=(int)screenWidth;
				lp0.height=(int)(screenWidth*50/320.0);
				lp0.leftMargin=0;
				lp0.topMargin=-(int)(screenWidth * 50 / 320.0f);
				PartsSet.dispTopbar.setLayoutParams(lp0);
			}
			public void onAnimationRepeat(Animation animation) {}
			public void onAnimationStart(Animation animation) {}
		});
		ta0.setDuration(300);
		ta0.setFillAfter(false);
		PartsSet.dispTopbar.startAnimation(ta0);
		
		TranslateAnimation ta1 = 
			new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f);
		ta1.setAnimationListener(new AnimationListener() {
			public void onAnimationStart(Animation animation) {}
			public void onAnimationRepeat(Animation animation) {}
			public void onAnimationEnd(Animation animation) {
				RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(-1, -1);
				lp1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				lp1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

				lp1.width=(int)screenWidth;
				lp1.height=(int)(screenWidth*58/320.0);
				lp1.leftMargin=0;
				lp1.bottomMargin = -(int)(screenWidth * 58 / 320.0f);
				PartsSet.dispBtmbar = (RelativeLayout)appMain.findViewById(R.id.disp_bottombar_base);
				PartsSet.dispBtmbar.setLayoutParams(lp1);			}
		});
		ta1.setDuration(300);
		ta1.setFillAfter(false);
		PartsSet.dispBtmbar.startAnimation(ta1);

		if (itemsDisplaying) {
			dismissItemsView(1);
		}
		if (talkbackConfigDisplaying) {
			dismissTalkbackConfigView(1);
		}
	}
	
	/**
	 * Used after a category change: bottom bar position first, then the strip is emptied and
	 * refilled from the current category.
	 */
	public void updateItemsView() {
		updateBottomPosition();
		clearItemsView();
		reloadItemsView();
	}
	
	/**
	 * After a purchase, the ad view is detached from its parent and the item strip rebuilt. Prices
	 * and ownership may have changed, and the bar positions are left as they are.
	 */
	public void purchasedUpdateItemsView() {
		if (PartsSet.admobAdviewBase != null) {
			Tools.releaseViewFromParent(PartsSet.admobAdviewBase);
		}
		clearItemsView();
		reloadItemsView();
	}
	
	/**
	 * The talk-back panel is closed first, so only one panel is open. The renderer's item flag is
	 * set. The panel's resting margin is 57 or 107 base units, depending on the ad strip. It
	 * slides in from two of its own heights below, and its buttons are built at the same time.
	 */
	private void showItemsView() {
		itemsDisplaying = true;
		if (talkbackConfigDisplaying) {
			dismissTalkbackConfigView(0);
			PartsSet.dispTalkbackConfigBtn.setBackgroundResource(R.drawable.bt_round);
		}

		float baserat = screenWidth / 320.0f;
		if (mGLView != null) {
			mGLView.mRenderer.setMakeFaceForItemFlag();
		}
		float btm = PartsSet.GPIAP_PAYED ? 57.0f : 107.0f;
		dispItemBaseLP.bottomMargin = (int)(btm * baserat);
		TranslateAnimation tran0 = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 2.0f, Animation.RELATIVE_TO_SELF, 0.0f);
		tran0.setDuration(300);
		tran0.setFillAfter(false);
		PartsSet.dispItemsBase.startAnimation(tran0);
		reloadItemsView();
	}
	
	/**
	 * Refreshes owned and unowned lists and the face's worn items in PartsSet, then picks the
	 * normal or categorized index array. In own-first order, owned buttons start at slot 0. If any
	 * unowned items exist, a divider and then those items follow, shifted by the owned count. For
	 * example, 3 owned and 2 unowned items fill slots 0–2 and 3–4, with the divider at slot 3's
	 * left edge.
	 */
	private void reloadItemsView() {
		PartsSet.dispItemsScroll = (HorizontalScrollView)appMain.findViewById(R.id.disp_items_scroll);
		PartsSet.dispItemsScrollContent = (RelativeLayout)appMain.findViewById(R.id.disp_items_scroll_content);
		PartsSet.getOwnAndNotOwnItemsArray(appMain);
		PartsSet.checkFaceItems(faceName, appMain);
		
		int[] indexArray;
		int arrayCount;
		if (PartsSet.currentItemCategory == PartsSet.ItemCategory.ITEM_CATEGORY_NOCATEGORY) {
			arrayCount = PartsSet.normItemIndexNum;
			indexArray = PartsSet.normItemIndexArray;
		}
		else {
			arrayCount = PartsSet.categorizedItemIndexNum;
			indexArray = PartsSet.categorizedItemIndexArray;
		}
		
		if (itemButtonOrder == Const.ITEM_BUTTON_ORDER_OWN_FIRST) {
			int[] ownItemIndexes = new int[arrayCount];
			int[] notOwnItemIndexes = new int[arrayCount];
			int[] ownItemCount = new int[1];
			int[] notOwnItemCount = new int[1];
			divideIntoOwnItemAndNotOwnItem(indexArray, arrayCount,
					ownItemIndexes, ownItemCount,
					notOwnItemIndexes, notOwnItemCount);
			setItemButtonsToScrollView(ownItemCount[0], ownItemIndexes, 0);
			if (notOwnItemCount[0] > 0) {
				setOwnNotOwnBound(ownItemCount[0]);
				setItemButtonsToScrollView(notOwnItemCount[0], notOwnItemIndexes, ownItemCount[0]);
			}
		}
		else if (itemButtonOrder == Const.ITEM_BUTTON_ORDER_FIX){
			setItemButtonsToScrollView(arrayCount, indexArray, 0);
		}
	}

	// 所有アイテムとしていないアイテムのボーダーを作成します
	private void setOwnNotOwnBound(int ownItemCount) {
		// ボーダービューを定義
		ImageView ownAndNotOwnBound = new ImageView(appMain);
		
		// 基準値とMarginサイズ
		float baserat = screenWidth / 320.0f;
		float iconbasesize = 72.0f;
		float spc = 4.0f;
		
		// レイアウト設定
		LayoutParams rllp = PartsSet.getRLLParams(2.0f, 66.0f,  320.0f, screenWidth);
		rllp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		rllp.addRule(RelativeLayout.CENTER_VERTICAL);
		rllp.leftMargin = (int)((0.0f + ownItemCount * (spc + iconbasesize)) * baserat);
		ownAndNotOwnBound.setLayoutParams(rllp);
		
		// 表示
		PartsSet.dispItemsScrollContent.addView(ownAndNotOwnBound);
	}
	
	// 所有アイテムと、所有アイテムでないアイテムとで割り振りを行う
	private void divideIntoOwnItemAndNotOwnItem(int[] indexArray, int arrayCount,
				int []ownItemIndexes, 
				int [] ownItemCount, int[]notOwnItemIndexes, int[]notOwnItemCount) {
		
		// Splits the index array by ownership, returning the counts through one-element arrays.
		// Each index lands in at most one output, so arrays of arrayCount length are always large
		// enough. Items with price 0 are marked owned and saved through updateItemsStatus. Items
		// priced at 9999900 or more get their ownership from updateOwnStatusOfSSPItem. When those
		// are unowned, they go into neither list, so own-first order does not show them.
		int ownedItemIndexNum = 0;
		int notOwnedItemIndexNum = 0;
        for (int i=0; i<arrayCount; i++) {
        	int itemIndex = indexArray[i];
        	HashMap<String, Object> dict = PartsSet.itemDictionaryArray.get(itemIndex);
        	int price = ((Integer)dict.get("KeyItemDicHowToGet")).intValue();
        	int own = ((Integer)dict.get("KeyItemDicOwn")).intValue();
        	if (price >= 9999900) {
        		own = PartsSet.updateOwnStatusOfSSPItem(appMain, itemIndex, dict, price, own);
        	}
        	else if (price == 0) {
        		own = 1;
        		dict.put("KeyItemDicOwn", own);
        		PartsSet.updateItemsStatus(itemIndex, appMain);
        	}
			if (own > 0) {
				ownItemIndexes[ownedItemIndexNum] = itemIndex;
				ownedItemIndexNum++;
			}
			else {
				if (price < 9999900) {
					notOwnItemIndexes[notOwnedItemIndexNum] = itemIndex;
					notOwnedItemIndexNum++;	
				}
			}
        }
        ownItemCount[0] = ownedItemIndexNum;
        notOwnItemCount[0] = notOwnedItemIndexNum;
	}

	// ボタンをスクロールビューにセットする
	private void setItemButtonsToScrollView(int arrayCount, int[] indexArray, int leftMarginOffset) {
			
        // 基準値とMarginサイズ
		float baserat = screenWidth / 320.0f;
		// Each slot is 72 base units with 4 units of spacing, and the button inside is 61 units.
		// Slot left edge = ((i + offset) * 76 + 4) * baserat. Example: i 0, offset 3, baserat 1.5
		// gives 232 * 1.5 = 348 px.
		float iconsize = 72-11;
		float iconbasesize = 72.0f;
		float iconredsize = 72-11;
		float spc = 4;
		
		// パッケージアイテムの背景を作るのに利用する変数群
        int leftMarginOfPricedItemBackView = 0;
		int packagedItemCount = 0;
		
		RelativeLayout rl;
		LayoutParams lp;
        for (int i=0; i<arrayCount; i++) {
        	int itemindex = indexArray[i];
			int itemiconid = PartsSet.itemIcons[itemindex];
			String s = PartsSet.itemNames[itemindex];
			
			HashMap<String, Object> dict = PartsSet.itemDictionaryArray.get(itemindex);
			int price = ((Integer)dict.get("KeyItemDicHowToGet")).intValue();
			int own = ((Integer)dict.get("KeyItemDicOwn")).intValue();
			
			// アイテムボタンレイアウト設定
			rl = new RelativeLayout(appMain);
			rl.setBackgroundColor(Color.TRANSPARENT);
			lp = PartsSet.getRLLParams(iconbasesize, iconbasesize, 320.0f, screenWidth);
			lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			lp.addRule(RelativeLayout.CENTER_VERTICAL);
			lp.leftMargin=(int)(((i+leftMarginOffset) * (spc + iconbasesize) + spc)*baserat);
			rl.setLayoutParams(lp);
			
			// ボタンの定義
			ImageButton btn = new ImageButton(appMain);
			btn.setBackgroundResource(R.drawable.item_bg);
			btn.setImageResource(itemiconid);
			btn.setPadding(0, 0, 0, 0);
			LayoutParams btnlp = PartsSet.getRLLParams(iconsize, iconsize, 320.0f, screenWidth);
			btnlp.addRule(RelativeLayout.CENTER_HORIZONTAL);
			btnlp.addRule(RelativeLayout.CENTER_VERTICAL);
			btn.setLayoutParams(btnlp);
			
			// The item index is stored in the tag, so the shared listener reads back which item
			// was touched.
			btn.setTag(itemindex);
			
			btn.setClickable(true);
			btn.setScaleType(ScaleType.FIT_XY);
			
			// OnTouch メソッドを定義
			btn.setOnTouchListener(new View.OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
					
					ImageButton btn = (ImageButton)v;
					int itemindex = (Integer)btn.getTag();
					
					Log.e("ITEM VIEW", "btn touched");
					
					int action = event.getAction();
					if (action == MotionEvent.ACTION_DOWN) {
						btn.setAlpha(196);
					}
					else {
						btn.setAlpha(255);
					}

					// Release toggles the item. It is loaded when currently off and removed when
					// on. Any other action only changes the dim level.
					if (action == MotionEvent.ACTION_UP) {
						if (PartsSet.currentItemsOnOff[itemindex] == 0) {
							loadItemOfIndex(itemindex);
						}
						else {
							removeItemOfIndex(itemindex);
						}
					}
				
					return false;
				}
			});
			
			rl.addView(btn);
			PartsSet.itemButtons[itemindex] = btn;
			
			// 色をセット
			Log.e("reload ssp items", "" + i + " " + itemindex + " " + own + " " + PartsSet.currentItemsOnOff[itemindex]);
			
			// Unowned items are forced off in currentItemsOnOff, so they can never show as worn.
			// Owned items get the red background when on.
			if (own == 0) {
				btn.setBackgroundResource(R.drawable.item_bg);
				PartsSet.currentItemsOnOff[itemindex] = 0;
			}
			else {
				if (PartsSet.currentItemsOnOff[itemindex] == 0) {
					btn.setBackgroundResource(R.drawable.item_bg);
				}
				else {
					btn.setBackgroundResource(R.drawable.item_red);
				}
			}

			// パッケージアイテムの時背景を入れるための処理
			if (price > 0 && price < 9999900 && own == 0) {		// 課金アイテムで未登録のとき
    			String iapid = (String)dict.get("KeyItemDicIAPID");
    			if (PartsSet.isFirstItemInPricedPackage(iapid)) {
    				leftMarginOfPricedItemBackView = lp.leftMargin;
    				packagedItemCount = PartsSet.numOfItemInPackage(PartsSet.packageIAPIDFromItemIAPID(iapid));
    			}
    		}
			
			setFocusFrameToItemButton(iconredsize, itemindex, rl);
			
			/*** 外部課金の際の課金視覚化 ****/
			setExternalAppBadge(price, rl);
			
			PartsSet.dispItemsScrollContent.addView(rl);
        }
        if (packagedItemCount > 0) {
        	setPackagedItemBackGroundView(leftMarginOfPricedItemBackView, packagedItemCount, iconbasesize);
        }
	}
	
	/**
	 * Inserted at child index 0, so it is drawn behind every item slot. Width = (4 + 72) * count −
	 * 2 base units, and height 66. Example: a 3-item package spans 226 units, 339 px at baserat
	 * 1.5.
	 */
	private void setPackagedItemBackGroundView(int leftMarginOfPricedItemBackView, int packagedItemCount, float iconbasesize) {
		
		final int widthMargin = 4, heightMargin = -6;					// width, height 調整value
		
		// ParkageItemBackGroundViewを定義
		ImageView itemPackageBgView = new ImageView(appMain);
		itemPackageBgView.setBackgroundResource(R.drawable.item_package_bg);
		PartsSet.dispItemsScrollContent.addView(itemPackageBgView, 0);
		
		// レイアウト設定
		LayoutParams rllp = PartsSet.getRLLParams(
				(widthMargin+iconbasesize)*packagedItemCount - 2.0f, heightMargin+iconbasesize, 
				320.0f, screenWidth);
		rllp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		rllp.addRule(RelativeLayout.CENTER_VERTICAL);
		rllp.leftMargin = leftMarginOfPricedItemBackView;
		itemPackageBgView.setLayoutParams(rllp);
	}
	
	/**
	 * Adds a red frame over the slot and records it in PartsSet.itemRedFrames under the item
	 * index. loadItemOfIndex and removeItemOfIndex show and hide it there. It starts visible only
	 * when the item is currently on.
	 */
	private void setFocusFrameToItemButton(float iconredsize, int itemindex, RelativeLayout rl) {
		
		ImageView iv = new ImageView(appMain);
		iv.setImageResource(R.drawable.item_red);
		LayoutParams redlp = 
			PartsSet.getRLLParams(iconredsize, iconredsize, 320.0f, screenWidth);
		
		redlp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		redlp.addRule(RelativeLayout.CENTER_VERTICAL);
		
		iv.setLayoutParams(redlp);
		rl.addView(iv);
		PartsSet.itemRedFrames[itemindex] = iv;
		if (PartsSet.currentItemsOnOff[itemindex] == 0) {
			iv.setVisibility(View.INVISIBLE);
		}
		else {
			iv.setVisibility(View.VISIBLE);
		}
		iv.setPadding(0, 0, 0, 0);
		iv.setScaleType(ScaleType.FIT_XY);
	}
	
	/**
	 * Only prices at 9999900 and above get a 22-unit badge in the slot's top right corner. The
	 * exact price picks the drawable. A price in that range without a case leaves resource id 0.
	 */
	private void setExternalAppBadge(int price, RelativeLayout rl) {
		if (price >= 9999900) {
			// Img ID
			int rscid = 0;
			switch (price) {
				case 9999990:
					rscid = R.drawable.icon_zb;
					break;
				case 9999993:
					rscid = R.drawable.icon_mf;
					break;
				case 9999994:
					rscid = R.drawable.icon_hf;
					break;
				case 9999995:
					rscid = R.drawable.icon_mp;
					break;
				case 9999996:
					rscid = R.drawable.icon_mb;
					break;
				case 9999997:
					rscid = R.drawable.icon_vb;
					break;
				case 9999998:
					rscid = R.drawable.icon_aa;
					break;
				case 9999999:
					rscid = R.drawable.icon_hb;
					break;
			}
			
			ImageView iv2 = new ImageView(appMain);
			iv2.setImageResource(rscid);
			LayoutParams ivlp2 = 
				PartsSet.getRLLParams(22.0f, 22.0f, 320.0f, screenWidth);
			ivlp2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			ivlp2.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			iv2.setLayoutParams(ivlp2);
			rl.addView(iv2);
		}
	}
	
	/**
	 * Ignored while the renderer has a removal pending. An owned item is switched on and saved.
	 * Every other worn item on the same layer is removed, so each layer holds one item. For
	 * example, wearing a second layer-2 item takes off the first. An unowned item with a positive
	 * price goes to getItemOfIndex instead.
	 */
	private void loadItemOfIndex(int index) {
		if (mGLView != null) {
			if (mGLView.mRenderer != null) {
				if (mGLView.mRenderer.removeAdditionalFacePartsRequest) {
					return;
				}
			}
		}
		HashMap<String, Object> selfdict = PartsSet.itemDictionaryArray.get(index);
		int selflayer = ((Integer)selfdict.get("KeyItemDicLayerID")).intValue();
		int own = ((Integer)selfdict.get("KeyItemDicOwn")).intValue();
		
		if (own > 0) {
			PartsSet.currentItemsOnOff[index] = 1;
			PartsSet.updateFaceItems(faceName, appMain);
			int layer;
			int listnum = PartsSet.currentItemsOnOff.length;
			for (int i=0; i<listnum; i++) {
				if (i != index) {
					if (PartsSet.currentItemsOnOff[i] != 0) {
						HashMap<String, Object> dict = PartsSet.itemDictionaryArray.get(i);
						layer = ((Integer)dict.get("KeyItemDicLayerID")).intValue();
						if (layer == selflayer) {
							removeItemOfIndex(i);
						}
					}
				}
			}
			if (mGLView != null) {
				if (mGLView.mRenderer != null) {
					mGLView.mRenderer.loadAdditionalFaceParts(index);
					ImageView iv = PartsSet.itemRedFrames[index];
					// The red frame may be null when the strip has been cleared, for example after
					// dismissItemsView.
					if (iv != null) {
						iv.setVisibility(View.VISIBLE);
					}
				}
			}
		}
		else {
			int price = ((Integer)selfdict.get("KeyItemDicHowToGet")).intValue();
			if (price > 0) {
				getItemOfIndex(index);
			}
		}
	}
	
	/**
	 * Refused while the renderer is still handling an earlier removal request. This early return
	 * is why removeAllItem retries. Otherwise it hides the frame, marks the item off, saves the
	 * face's items and asks the renderer to remove the part.
	 */
	private void removeItemOfIndex(int index) {
		if (mGLView != null) {
			if (mGLView.mRenderer != null) {
				if (mGLView.mRenderer.removeAdditionalFacePartsRequest) {
					Log.e("VelvaVan","removeItemOfIndex() removeAdditionalFacePartsRequest");
					return;
				}
			}
		}
		ImageView iv = PartsSet.itemRedFrames[index];
		if (iv != null) {
			iv.setVisibility(View.INVISIBLE);
		}
		PartsSet.currentItemsOnOff[index] = 0;
		PartsSet.updateFaceItems(faceName, appMain);
		if (mGLView != null) {
			if (mGLView.mRenderer != null) {
				mGLView.mRenderer.removeAdditionalFaceParts(index);
			}
		}
	}
	
	/**
	 * Prices at 9999900 and above open the in-screen requirement overlay. Lower prices go to
	 * appMain.getItemOfIndex.
	 */
	private void getItemOfIndex(int index) {
		int price = PartsSet.getPriceOfItemIndex(index);
		if (price >= 9999900) {
			riseRequireInstallationView(price);
		}
		else {
        	appMain.getItemOfIndex(index);
        }
	}
	
	/**
	 * Mode 0 marks the panel closed. Mode 1, used by hideBars, hides it but keeps itemsDisplaying
	 * set. fillAfter true holds the panel at its slid-out position until the end handler parks it
	 * at minus its full height and clears its buttons.
	 */
	private void dismissItemsView(final int mode) {
		if (mode == 0) {
			itemsDisplaying = false;
		}
		float baserat = screenWidth / 320.0f;
		TranslateAnimation tran0 = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 2.0f);
		tran0.setDuration(300);
		tran0.setFillAfter(true);
		tran0.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationEnd(Animation animation) {
				RelativeLayout.LayoutParams dispItemCategoryViewLP = 
						(RelativeLayout.LayoutParams) PartsSet.dispItemCategoryView.getLayoutParams();
				dispItemBaseLP.bottomMargin = 
						-(itemsBaseLP.height + dispItemCategoryViewLP.height);
				clearItemsView();
			}
			public void onAnimationRepeat(Animation animation) {}
			public void onAnimationStart(Animation animation) {}
		});
		PartsSet.dispItemsBase.startAnimation(tran0);
	}
	
	/**
	 * Nulls every stored button and frame reference before removing the views. Load and remove
	 * calls made after this find null and skip the frame update. The strip is scrolled back to the
	 * start, so a rebuilt list begins at its first slot.
	 */
	private void clearItemsView() {
		int listlen = PartsSet.itemButtons.length;
		for (int i=0; i<listlen; i++) {
			PartsSet.itemButtons[i] = null;
		}
		listlen = PartsSet.itemRedFrames.length;
		for (int i=0; i<listlen; i++) {
			PartsSet.itemRedFrames[i] = null;
		}
		PartsSet.dispItemsScrollContent.removeAllViews();
		PartsSet.dispItemsScroll.scrollTo(0, 0);
	}
	
	/**
	 * Lays out the normal items in a 5-column grid. Each cell is (screenWidth / 5) / baserat = 64
	 * base units wide at any screen width and 80 tall. The icon is 54.4 units, and the rows are
	 * offset by 24. Example: i 7 sits in column 2, row 1, at left 128 and top 104 units. Unowned
	 * items get the lock background and no listener. Owned ones get a label and a touch handler
	 * that calls ownedItemPressed.
	 */
	private void reloadNormItems() {
		float basescale=320.0f;
		float baserat=screenWidth / basescale;   
				
		for (int i=0; i<PartsSet.normItemIndexNum; i++) {
			int itemindex = PartsSet.normItemIndexArray[i];
			String s = PartsSet.itemNames[itemindex];
			HashMap<String, Object> dict = PartsSet.itemDictionaryArray.get(itemindex);
			int iconid = PartsSet.itemIcons[itemindex];
			int own = ((Integer)dict.get("KeyItemDicOwn")).intValue();
			
			String iapname = (String)dict.get("KeyItemDicIAPID");

			int ix = (i%5);
			int iy = (i/5);
			
			float btnrangew = (screenWidth / 5) / baserat; // 5個
			float btnrangeh = btnrangew * 1.25f;
			float iconsize = btnrangew*0.85f;
			float iconMargin = (btnrangew-iconsize)*0.5f;
			float spch = 24.0f;
			
			RelativeLayout ibbase = new RelativeLayout(appMain);
			LayoutParams iblp = PartsSet.getRLLParams(btnrangew, btnrangeh,  basescale, screenWidth);
			iblp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			iblp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			iblp.leftMargin=(int)(ix * btnrangew * baserat);
			iblp.topMargin=(int)((iy * btnrangeh+spch) * baserat);
			ibbase.setLayoutParams(iblp);
			itemsScrollRL.addView(ibbase);
			
			ImageButton ib = new ImageButton(appMain);
			LayoutParams  iblp1 = PartsSet.getRLLParams(iconsize, iconsize, basescale, screenWidth);
			
			iblp1.addRule(RelativeLayout.CENTER_HORIZONTAL);
			iblp1.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			iblp1.topMargin = (int)(0);
			ib.setLayoutParams(iblp1);
			
			ibbase.addView(ib);
			
			ib.setEnabled(true);
			ib.setClickable(true);
			ib.setTag(itemindex);
			if (own == 0) {
				ib.setBackgroundResource(R.drawable.item_lock);
			}
			else {
				if (PartsSet.currentItemsOnOff[itemindex] == 1) {
					ib.setBackgroundResource(R.drawable.item_red);
				}
				else {
					ib.setBackgroundResource(R.drawable.item_bg);
				}
				
				ib.setImageResource(iconid);
				ib.setOnTouchListener(new View.OnTouchListener() {
					public boolean onTouch(View v, MotionEvent event) {
						int act = event.getAction();
						ImageButton b = (ImageButton) v;
						int index = ((Integer) b.getTag()).intValue();
						if (act == MotionEvent.ACTION_DOWN) {
							b.setBackgroundResource(R.drawable.item_red);
						}
						else if (act == MotionEvent.ACTION_CANCEL) {
							b.setBackgroundResource(R.drawable.item_bg);
						}
						else if (MotionEvent.ACTION_UP == act) {
							b.setBackgroundResource(R.drawable.item_red);
							ownedItemPressed(index);
						} 
						return false;
					}
				});
	
				TextView tv = new TextView(appMain);
	
				tv.setText(Tools.getText(iapname, appMain));
				tv.setTextColor(Color.BLACK);
				tv.setTextSize(9);
				tv.setGravity(Gravity.CENTER_HORIZONTAL);
				LayoutParams tvlp = PartsSet.getRLLParams(iconsize, 0.4f*iconsize, basescale, screenWidth);
				
				tvlp.addRule(RelativeLayout.CENTER_HORIZONTAL);
				tvlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				tvlp.bottomMargin = (int)(0.1f*btnrangew*baserat);
				
				tv.setLayoutParams(tvlp);
				ibbase.addView(tv);
			}
		}
	}
		
	/**
	 * Unlike loadItemOfIndex, this turns off every other worn item in
	 * PartsSet.ownedItemIndexArray, whatever its layer. Then it loads the pressed one. It is
	 * skipped while a removal is pending.
	 */
	private void ownedItemPressed(int index) {
		if (mGLView != null) {
			if (mGLView.mRenderer != null) {
				if (mGLView.mRenderer.removeAdditionalFacePartsRequest) {
					return;
				}
			}
		}
		PartsSet.currentItemsOnOff[index] = 1;
		PartsSet.updateFaceItems(faceName, appMain);
		int ind;
		int listnum;
		listnum = PartsSet.ownedItemIndexNum;
		for (int i=0; i<listnum; i++) {
			ind = PartsSet.ownedItemIndexArray[i];
			if (ind != index) {
				Log.e("ownedItemPressed", "checking item of index " + ind);
				if (PartsSet.currentItemsOnOff[ind] != 0) {
					Log.e("ownedItemPressed", "was active");
					removeItemOfIndex(ind);
				}
			}
		}
		if (mGLView != null) {
			if (mGLView.mRenderer != null) {
				mGLView.mRenderer.loadAdditionalFaceParts(index);
			}
		}
	}

	private int dialogTag;
	/**
	 * The runnable reads dialogTag when it runs, not when it is posted.
	 */
	private void showDialogH() {
		mHandler.post(new Runnable() {public void run() { appMain.showDialog(dialogTag);}});
	}
	

	private ProgressBar videoProgbar = null;
	/**
	 * The bar's maximum of 512 matches the frame limit in VideoRecordingProgressListener. It sits
	 * 60 base units from the bottom, or 110 with the ad strip.
	 */
	private void addVideoProgressbar() {
		float basescale=320.0f;
		float baserat=screenWidth / basescale;
		videoProgbar = new ProgressBar(appMain, null, android.R.attr.progressBarStyleHorizontal);
		videoProgbar.setMax(512);
		videoProgbar.setProgress(0);
		LayoutParams lp0 = new RelativeLayout.LayoutParams(-1, -2);
		lp0.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lp0.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		
		int btmm = (PartsSet.GPIAP_PAYED) ? (int)(60.0f*baserat) : (int)(110.0f*baserat);
		lp0.bottomMargin = btmm;
		videoProgbar.setLayoutParams(lp0);
		RelativeLayout thiv = (RelativeLayout)appMain.findViewById(R.id.dispbase);
		thiv.addView(videoProgbar);
	}

	private void removeVideoProgressbar() {
		RelativeLayout thiv = (RelativeLayout)appMain.findViewById(R.id.dispbase);
		thiv.removeView(videoProgbar);
	}
	
	private ProgressBar videoSynthProgbar = null;
	private void addVideoSynthProgressbar() {
		float basescale=320.0f;
		float baserat=screenWidth / basescale;
		RelativeLayout thiv = (RelativeLayout)appMain.findViewById(R.id.dispbase);
		videoSynthProgbar = new ProgressBar(appMain, null, android.R.attr.progressBarStyleHorizontal);
		videoSynthProgbar.setMax(100);
		videoSynthProgbar.setProgress(0);
		LayoutParams lp0 = new RelativeLayout.LayoutParams(-1, -2);
		lp0.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lp0.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		
		int btmm = (PartsSet.GPIAP_PAYED) ? (int)(60.0f*baserat) : (int)(110.0f*baserat);
		lp0.bottomMargin = btmm;
		videoSynthProgbar.setLayoutParams(lp0);
		thiv.addView(videoSynthProgbar);
	}
	
	private void removeVideoSynthProgressbar() {
		RelativeLayout thiv = (RelativeLayout)appMain.findViewById(R.id.dispbase);
		thiv.removeView(videoSynthProgbar);
	}
	
	
	private void setupVideoRecordingProgressListener() {
		VideoRecordingProgressListener alistener = new VideoRecordingProgressListener();
		mGLView.mRenderer.setVideoRecordingProgressListener(alistener);
	}
	
	/**
	 * Each report shows the frame count until 512 frames or 15 seconds are reached. After that, it
	 * posts the stop process to the handler. Example: frame 300 at 10 s updates the bar, and frame
	 * 300 at 15.0 s posts the stop.
	 */
	class VideoRecordingProgressListener implements OnVideoRecordingProgressListener {
		public void onProgress(int frm, float duration) {
			if (frm < 512 && !(duration >= 15.0f)) {
				videoProgbar.setProgress(frm);
			}
			else {
				mHandler.post(new Runnable() {public void run() {videoRecordingStopProcess();}});
			}
		}
	}
	
	/**
	 * A negative frame value marks the end of synthesis and posts the finish process. Other values
	 * are progress out of 100.
	 */
	class VideoSynthProgressListener implements OnVideoSynthProgressListener {
		public void onProgress(int frm) {
			if (frm < 0) {
				mHandler.post(new Runnable() {public void run() {videoSynthFinishedProcess();}});
			}
			else {
				videoSynthProgbar.setProgress(frm);
			}
		}
	}
	
	private void setupVideoSynthProgressListener() {
		VideoSynthProgressListener alistener = new VideoSynthProgressListener();
		mGLView.mRenderer.setVideoSynthProgressListener(alistener);
	}
	
	private void cancelVideoSynthProgressListener() {
		mGLView.mRenderer.setVideoSynthProgressListener(null);
	}
	
	/**
	 * Drawing stops, and the recording bar is swapped for the synthesis bar. The synthesis
	 * listener is attached before stopVideoRecording starts on its own thread, so the first
	 * progress reports have a receiver. Dialog 304 covers the wait, and the video button returns
	 * to its idle look at once.
	 */
	private void videoRecordingStopProcess() {
		mGLView.setDraw(false);
		Log.e("VIDEO RECORDING STOP PROCESS","video recording stop process");
		removeVideoProgressbar();
		addVideoSynthProgressbar();
		setupVideoSynthProgressListener();
		
		appMain.showDialog(304);

		new Thread(new Runnable() {
			public void run() {
				Log.e("VIDEO RECORDING STOP PROCESS","calling stopVideoRecording");
				mGLView.mRenderer.stopVideoRecording();
			}
		}).start();
		
		PartsSet.dispVideoBtn.setBackgroundResource(R.drawable.bt_round_s);
		PartsSet.dispVideoBtn.setImageResource(R.drawable.icon_record);
		paddingCameraVideoButton();
	}
	
	private String savedVideoName;
	private String savedVideoTmpName;

	/**
	 * Removes dialog 304, the synthesis bar and dialog 302. It then reads both video names from
	 * the renderer before buildShareMovieView pauses the screen, which releases the GL view.
	 */
	private void videoSynthFinishedProcess() {
		Log.e("DISP ACT", "video synth finished process");
		appMain.removeDialog(304);
		removeVideoSynthProgressbar();
		removeProgressDialogM(302);
		savedVideoName = mGLView.mRenderer.getSavedVideoName();
		savedVideoTmpName = mGLView.mRenderer.getSavedVideoTmpName();
		buildShareMovieView();
	}
	
	/**
	 * Same cleanup as a finished synthesis. The progress listener is detached before the renderer
	 * is asked to cancel.
	 */
	public void cancelVideoSynth() {
		appMain.removeDialog(304);
		removeVideoSynthProgressbar();
		removeProgressDialogM(302);
		cancelVideoSynthProgressListener();
		mGLView.mRenderer.cancelVideoSynth();
	}
	
	
	private void removeDialogM(final int d) {
		appMain.removeDialog(d);
	}
	
	private void removeProgressDialogM(final int d) {
		appMain.removeDialog(d);
	}
	
	/**
	 * onPause runs before the share screen opens, the same exit rule as the other ways out of this
	 * screen.
	 */
	private void buildShareMovieView() {
		onPause();
		appMain.displayShareMovie(savedVideoTmpName, savedVideoName);
	}
	
	/**
	 * Lays out the bottom bar again with no ad gap. Only the bar is moved, and panel margins are
	 * left as they were.
	 */
	public void dismissAdmob() {
		RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(-1, -1);
		lp1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		lp1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

		lp1.width=(int)screenWidth;
		lp1.height=(int)(screenWidth*58/320.0);
		lp1.leftMargin=0;
		int btmbarbtmm = 0;
		lp1.bottomMargin = btmbarbtmm;
		
		PartsSet.dispBtmbar = (RelativeLayout)appMain.findViewById(R.id.disp_bottombar_base);
		PartsSet.dispBtmbar.setLayoutParams(lp1);
	}
	
	public void stopVoices() {
		if (mGLView != null) {
			if (mGLView.mRenderer != null) {
				mGLView.mRenderer.stopAllVoices();
			}
		}
	}

	
	private void setViewPadding(View v) {
		v.setPadding(0, 0, 0, 0);
	}
	
	private Button reqYesBtn;
	private Button reqNoBtn;
	public int currentPrice;
	
	// 外部アプリのアイテム選択時
	private void riseRequireInstallationView(int price) {
		
		if (reqViewBase == null) {
			
			currentPrice = price;
			float basescale = 320.0f;
			float baserat = screenWidth / basescale;
			reqViewBase = new RelativeLayout(appMain);
			reqViewBase.setLayoutParams(new RelativeLayout.LayoutParams(-1, -1));
			reqViewBase.setBackgroundColor(0x80000000);
			
			reqViewBase.setEnabled(true);
			reqViewBase.setOnTouchListener(new View.OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
					if (MotionEvent.ACTION_UP == event.getAction()) {
						dismissRequireInstallationView();
					}
					return true;
				}
			});
			
			reqViewPopup = new ImageView(appMain);
			RelativeLayout.LayoutParams rlpop = new RelativeLayout.LayoutParams(-1, -2);
			rlpop.addRule(RelativeLayout.CENTER_HORIZONTAL);
			rlpop.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			rlpop.width = (int)screenWidth;
			rlpop.height = (int)(screenWidth*170/320);
			rlpop.bottomMargin = (int)((itemGridHeight + 57.5f - 72.0f) * baserat) - rlpop.height;
			reqViewPopup.setLayoutParams(rlpop);
			reqViewPopup.setImageResource(R.drawable.popup);
			reqViewBase.addView(reqViewPopup);
			
			
			RelativeLayout.LayoutParams rlbt0 = new RelativeLayout.LayoutParams(-2, -2);
			rlbt0.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			rlbt0.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			rlbt0.width = (int)(97.5 * baserat);
			rlbt0.height =(int)(46.5 * baserat);
			rlbt0.leftMargin = (int)(48 * baserat);
			rlbt0.bottomMargin = rlpop.bottomMargin + (int)(24*baserat);
			reqYesBtn = new Button(appMain);
			reqYesBtn.setLayoutParams(rlbt0);
			reqYesBtn.setBackgroundResource(R.drawable.bt_red);
			setViewPadding(reqYesBtn);
			reqYesBtn.setText("YES");
			reqViewBase.addView(reqYesBtn);
			
			RelativeLayout.LayoutParams rlbt1 = new RelativeLayout.LayoutParams(-2, -2);
			rlbt1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			rlbt1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			rlbt1.width = (int)(97.5 * baserat);
			rlbt1.height = (int)(46.5 * baserat);
			rlbt1.rightMargin = (int)(48 * baserat);
			rlbt1.bottomMargin = rlpop.bottomMargin + (int)(24*baserat);
			reqNoBtn = new Button(appMain);
			reqNoBtn.setLayoutParams(rlbt1);
			reqNoBtn.setBackgroundResource(R.drawable.bt);
			setViewPadding(reqNoBtn);
			reqNoBtn.setText("NO");
			reqViewBase.addView(reqNoBtn);
			
			reqYesBtn.setOnTouchListener(new View.OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
					int action = event.getAction();
					if (action == MotionEvent.ACTION_DOWN) {
						reqYesBtn.setBackgroundResource(R.drawable.bt_red_on);
						setViewPadding(reqYesBtn);
					}
					else if (MotionEvent.ACTION_CANCEL == action) {
						reqYesBtn.setBackgroundResource(R.drawable.bt_red);
						setViewPadding(reqYesBtn);
					}
					else if (MotionEvent.ACTION_UP == action) {
						reqYesBtn.setBackgroundResource(R.drawable.bt_red);
						setViewPadding(reqYesBtn);
						dismissRequireInstallationView();
						// Each supported price code opens its own website action on appMain. The
						// overlay is removed first, so it is gone before navigation.
						switch (currentPrice) {
							case 9999990:
				        		appMain.gotoZBWebsite();
								break;
							case 9999993:
				        		appMain.gotoMFWebsite();
								break;
							case 9999994:
				        		appMain.gotoHFWebsite();
								break;
							case 9999995:
				        		appMain.gotoMPWebsite();
								break;
							case 9999996:
				        		appMain.gotoMBWebsite();
								break;
							case 9999997:
				        		appMain.gotoVBWebsite();
								break;
							case 9999998:
				        		appMain.gotoAAWebsite();
								break;
							case 9999999:
				        		appMain.gotoHBWebsite();
								break;
						}
					}
					return true;
				}
			});
			
			reqNoBtn.setOnTouchListener(new View.OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
					int action = event.getAction();
					if (action == MotionEvent.ACTION_DOWN) {
						reqNoBtn.setBackgroundResource(R.drawable.bt_red_on);
						setViewPadding(reqNoBtn);
					}
					else if (MotionEvent.ACTION_CANCEL == action) {
						reqNoBtn.setBackgroundResource(R.drawable.bt);
						setViewPadding(reqNoBtn);
					}
					else if (MotionEvent.ACTION_UP == action) {
						reqNoBtn.setBackgroundResource(R.drawable.bt);
						setViewPadding(reqNoBtn);
						dismissRequireInstallationView();
					}
					return true;
				}
			});
			
			reqTxt = new TextView(appMain);
			RelativeLayout.LayoutParams rltxt = new RelativeLayout.LayoutParams(-2, -2);
			rltxt.addRule(RelativeLayout.CENTER_HORIZONTAL);
			rltxt.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			rltxt.width = (int)(0.8f*screenWidth);
			rltxt.height = (int)(0.35f*rlpop.height);
			rltxt.bottomMargin = rlbt0.bottomMargin + rlbt0.height + (int)(11 * baserat);
			reqTxt.setLayoutParams(rltxt);
			reqViewBase.addView(reqTxt);
			reqTxt.setBackgroundColor(0x00000000);
			reqTxt.setTextColor(Color.WHITE);
			reqTxt.setGravity(Gravity.CENTER_VERTICAL);
				        	
			int stringid = 0;
			switch (price) {
				case 9999990:
					stringid = R.string.require_zb_msg;
					break;
				case 9999993:
					stringid = R.string.require_mf_msg;
					break;
				case 9999994:
					stringid = R.string.require_hf_msg;
					break;
				case 9999995:
					stringid = R.string.require_mp_msg;
					break;
				case 9999996:
					stringid = R.string.require_mb_msg;
					break;
				case 9999997:
					stringid = R.string.require_vb_msg;
					break;
				case 9999998:
					stringid = R.string.require_aa_msg;
					break;
				case 9999999:
					stringid = R.string.require_hb_msg;
					break;
			}
			reqTxt.setText(appMain.getResources().getString(stringid));
			RelativeLayout thiv = (RelativeLayout)appMain.findViewById(R.id.dispbase);
			thiv.addView(reqViewBase);
		}
	} 
	
	private TextView reqTxt = null;
	private ImageView reqViewPopup = null;
	private RelativeLayout reqViewBase = null;
	
	/**
	 * itemGridHeight feeds the popup position in riseRequireInstallationView.
	 */
	float itemGridHeight = 229.0f;
	float itemGridStickHeight = 20.0f;
	float topBarHeight = 50.0f;
	float btmBarHeight = 58.0f;
	
	/**
	 * Removes the overlay from dispbase and drops its children and references. reqViewBase becomes
	 * null, so the next riseRequireInstallationView builds a fresh overlay.
	 */
	private void dismissRequireInstallationView() {
		if (reqViewBase != null) {
			RelativeLayout thiv = (RelativeLayout)appMain.findViewById(R.id.dispbase);
			thiv.removeView(reqViewBase);
			reqViewBase.removeAllViews();
			reqViewBase = null;
			if (reqViewPopup != null) {
				reqViewPopup.setImageResource(0);
				reqViewPopup = null;
			}
			if (reqYesBtn != null) {
				reqYesBtn.setBackgroundResource(0);
				reqYesBtn = null;
			}
			if (reqNoBtn != null) {
				reqNoBtn.setBackgroundResource(0);
				reqNoBtn = null;
			}
			if (reqTxt != null) {
				reqTxt.setText("");
				reqTxt = null;
			}
		}
	}
	
	/**
	 * Rebuilds the item strip only when PartsSet reports an installation bonus and the items panel
	 * is open. The fno argument is not read.
	 */
	public void processInstallationBonus(int fno) {
		Log.e("DISP ACT", "processInstallationBonus");
		boolean installed= PartsSet.processInstallationBonus(appMain);
		if (installed && itemsDisplaying) {
			clearItemsView();
			reloadItemsView();
		}
	}
	
	
	// Talkback
	private void showTalkbackConigView() {
		if (itemsDisplaying) {
			dismissItemsView(0);
			PartsSet.dispItemsBtn.setBackgroundResource(R.drawable.bt_round);
		}
		talkbackConfigDisplaying = true;
		float baserat = screenWidth / 320.0f;
		float btm = PartsSet.GPIAP_PAYED ? 57.0f : 107.0f;
		talkBackConfigBaseLP.bottomMargin = (int)(btm * baserat);
		PartsSet.dispTalkBackConfig.setLayoutParams(talkBackConfigBaseLP);
		
		TranslateAnimation tran0 = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 2.0f, Animation.RELATIVE_TO_SELF, 0.0f);
		tran0.setDuration(300);
		tran0.setFillAfter(false);
		PartsSet.dispTalkBackConfig.startAnimation(tran0);
	}
	
	/**
	 * isHide 0 marks the panel closed, and 1 keeps the flag for showBars. After the slide, the
	 * margin returns to minus 78 base units, the same hidden position alignPartsOfTalkbackConfig
	 * gives it.
	 */
	private void dismissTalkbackConfigView(int isHide) {
		if (isHide == 0) {
			talkbackConfigDisplaying = false;
		}
		float baserat = screenWidth / 320.0f;
		TranslateAnimation tran0 = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 2.0f);
		tran0.setDuration(300);
		tran0.setFillAfter(true);
		tran0.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationEnd(Animation animation) {
				talkBackConfigBaseLP.bottomMargin = -(int)(78.0f * screenWidth / 320.0f);
			}
			public void onAnimationRepeat(Animation animation) {}
			public void onAnimationStart(Animation animation) {}
		});
		PartsSet.dispTalkBackConfig.startAnimation(tran0);
	}

	public void startTalkBack() {
		if (talkback != null) {
			talkback.runTalkBack();
		}
	}
	
	public void stopTalkBack() {
		if (talkback != null) {
			talkback.stopTalkBack();
		}
	}

	/**
	 * Feeds raw accelerometer values to the renderer and runs a two-threshold shake detector on
	 * the change between consecutive samples scaled by 0.1. The renderer's excited state starts
	 * when two axes move by more than 0.65, a raw change above 6.5. It ends when fewer than two
	 * axes move by more than 0.2, a raw change of 2. While excited, shakeCount counts events. Past
	 * 3, and when data is not loading, it drops to −1 and stops counting.
	 */
	private class AcclListener implements SensorEventListener {
		public void onAccuracyChanged(Sensor sensor, int acuracy) {
		}
		public void onSensorChanged(SensorEvent event) {
			// With moment 0, no smoothing happens: each pAxel value equals the current sample.
			// Example: values (0.5, 9.8, 0.3) give pAxel (0.5, 9.8, 0.3) and spAxel (0.05, 0.98,
			// 0.03).
			final float moment = 0.0f;
			pAxelX = pAxelX * moment;
			pAxelY = pAxelY * moment;
			pAxelZ = pAxelZ * moment;

			pAxelX += ((float) event.values[0]) * (1.0f - moment);
			pAxelY += ((float) event.values[1]) * (1.0f - moment);
			pAxelZ += ((float) event.values[2]) * (1.0f - moment);
			spAxelX = event.values[0] * 0.1f;
			spAxelY = event.values[1] * 0.1f;
			spAxelZ = event.values[2] * 0.1f;
			if (mGLView != null) {
				if (mGLView.mRenderer != null) {
					mGLView.mRenderer.acclX = pAxelX;
					mGLView.mRenderer.acclY = pAxelY;
					mGLView.mRenderer.acclZ = pAxelZ;
					if (!mGLView.mRenderer.histeresisExcited) {
						boolean rtn = senseShaking(sppAxelX,  sppAxelY,  sppAxelZ,
								spAxelX,  spAxelY,  spAxelZ,
								0.65f);
						if (rtn) {
							mGLView.mRenderer.histeresisExcited = true;
							mGLView.mRenderer.shakeCount = 0;
						}
					}
					else {
						boolean rtn = senseShaking(sppAxelX,  sppAxelY,  sppAxelZ,
								spAxelX,  spAxelY,  spAxelZ,
								0.2f);
						if (!rtn) {
							mGLView.mRenderer.histeresisExcited = false;
							mGLView.mRenderer.shakeCount = 0;
						}
					}
					if (mGLView == null) {
						mGLView.mRenderer.histeresisExcited = false;
						mGLView.mRenderer.shakeCount = -1;
					}
					else {
						if (mGLView.mRenderer.histeresisExcited && mGLView.mRenderer.shakeCount >= 0) {
							mGLView.mRenderer.shakeCount += 1;
							if (mGLView.mRenderer.shakeCount > 3) {
								if (!mGLView.mRenderer.DataLoading) {
									mGLView.mRenderer.shakeCount = -1;
								}
							}
						}
					}

				}
			}

			// The previous sample is updated after every event, even with no GL view, so the next
			// comparison always uses the latest reading.
			sppAxelX = spAxelX;
			sppAxelY = spAxelY;
			sppAxelZ = spAxelZ;

		}

		/**
		 * Returns true when at least two of the three axis changes exceed the threshold. Example:
		 * changes (0.7, 0.1, 0.8) with threshold 0.65 pass on X and Z. Changes (0.7, 0.1, 0.3)
		 * fail.
		 */
		private boolean senseShaking(float lax, float lay, float laz, float ax, float ay, float az, float threshold) {
			boolean falsertn = false;
			float deltaX = Math.abs(lax - ax);
			float deltaY = Math.abs(lay - ay);
			float deltaZ = Math.abs(laz - az);

			if (deltaX > threshold && deltaY > threshold) {
				falsertn = true;
			}
			else if (deltaX > threshold && deltaZ > threshold) {
				falsertn = true;
			}
			else if (deltaY > threshold && deltaZ > threshold) {
				falsertn = true;
			}

			return falsertn;
		}
	}
	
}
