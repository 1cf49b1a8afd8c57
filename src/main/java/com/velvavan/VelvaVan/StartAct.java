/*
 * Builds and runs the start screen inside the hosting activity, which must be an AppMain.
 * Construction calls onCreate, which sets the layout and measures the display, then onResume,
 * which frees bitmaps held for other screens and creates the per-app icon views. onResume then
 * calls alignParts, which positions every view and refreshes the icon badges, and then initClicks,
 * which attaches the touch handlers. Most views and all bonus and install flags live in static
 * PartsSet fields shared with other screens. Sizes come from a 320-unit design width scaled by
 * screenWidth / 320. Touches hand control back to AppMain, open an external package, or show a
 * popup that removes itself when tapped.
 */
package com.velvavan.VelvaVan;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Shader.TileMode;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

public class StartAct {
	/**
	 * Scratch integer kept as instance state; nothing in this class reads it.
	 */
	private int tmpInt;

	private Handler mHandler = null;
	/**
	 * Picks which screen dimension drives the rel/sm values in the two appLayout methods; it
	 * starts false and this class never sets it.
	 */
	private boolean dispIsLong = false;
	/**
	 * The activity passed to the constructor; it is used for findViewById, setContentView,
	 * creating views and startActivity.
	 */
	private Activity thisAsSender = null;
	/**
	 * The same activity cast to AppMain, so the screen can call its navigation and store methods.
	 */
	AppMain appMain = null;
	private MediaPlayer presentSound = null;
	/**
	 * False while onCreate rebuilds the views and true once alignParts has positioned them, so
	 * outside code can tell whether the PartsSet view fields are ready.
	 */
	public boolean viewInitialized = false;
	/**
	 * Display size in pixels, read in onCreate; almost every layout on this screen scales by
	 * screenWidth / 320.
	 */
	private float screenWidth, screenHeight;

	// for bonus views
	private RelativeLayout bonusLayout = null, bonusLayout0 = null,
			bonusLayout1 = null;
	/**
	 * Holders for the installation-bonus popup, kept separate from the daily-bonus set above so
	 * each dismiss method tears down only its own popup.
	 */
	private RelativeLayout ibonusLayout = null, ibonusLayout0 = null,
			ibonusLayout1 = null;
	/**
	 * Filled by alignParts with each icon base's layout params; appLayoutInstalled reads the width
	 * from here to size the "installed" overlay, so alignParts must run first.
	 */
	private LayoutParams [] appsBaseLayout =new LayoutParams[PartsSet.appsNum];
	
	private int []orderdIndex = {4,2,0,3,1};// placement order of apps, see getPlaceIndex
	/**
	 * Strip behind the scrolling icons; it gets a horizontally repeated bitmap and is pinned to
	 * the bottom in alignParts.
	 */
	private RelativeLayout appsBottomBg = null;
	
	private Activity ctxt = null;
	/**
	 * View id of the install-request popup, set by showInstReqView and used by dismissInstReqView
	 * to find it; 99 is also where the free-id search starts.
	 */
	private int irlayoutIndex = 99;
	/**
	 * Which app the install-request popup is for; gotoStoreProcess reads it when the download
	 * button is released.
	 */
	private int currentAppIndex = 0;

	/**
	 * Keeps the sender as both activity and AppMain, then builds the whole screen at once. The
	 * cast throws ClassCastException if the sender is not an AppMain.
	 */
	public StartAct(Activity sender) {
		viewInitialized = false;
		thisAsSender = sender;
		ctxt = sender;
		appMain = (AppMain) sender;
		onCreate();
	}

	/**
	 * Rebuilds the screen from scratch: setContentView in onCreate replaces the old view tree, and
	 * onResume creates new icon views in the PartsSet arrays.
	 */
	public void reload() {
		onCreate();
	}

	/**
	 * Frees the gallery list and the start-screen bitmaps, but only when PartsSet.nextIntent is
	 * still 0, the value onResume sets. Callers run this just before handing control to another
	 * AppMain screen.
	 */
	private void onPause() {
		if (PartsSet.nextIntent == 0) {
			PartsSet.releaseGalleryListView();
			PartsSet.releaseStartActBmps();
		}
	}

	/**
	 * Resets nextIntent, then frees bitmaps and data kept by other screens before this one loads
	 * its own. Next it looks up the layout's views into PartsSet and creates appsNum views for
	 * each per-app array. It must run after setContentView in onCreate, because every findViewById
	 * here reads that layout.
	 */
	private void onResume() {

		float basescale = 320.0f, baserat = 1.0f;
		// For example, a 720-pixel-wide screen gives baserat = 720 / 320 = 2.25.
		baserat = (float) screenWidth / basescale;

		PartsSet.nextIntent = 0;
		
		PartsSet.releaseDispBitmap();
		PartsSet.releaseCameraBitmap();
		PartsSet.releaseConfirmBitmap();
		PartsSet.releaseImageInput();
		PartsSet.releaseInfo();
		// Memory is reported before and after an explicit collection, so the log shows how much
		// the releases above freed.
		Tools.showMemInfo();
		System.gc();
		Tools.showMemInfo();

		PartsSet.startGalleryIconBase = (RelativeLayout) thisAsSender
				.findViewById(R.id.start_gallery_icon_base);
		PartsSet.startTopbar = (RelativeLayout) thisAsSender
				.findViewById(R.id.start_topbar);
		PartsSet.startBtmbar = (RelativeLayout) thisAsSender
				.findViewById(R.id.start_btmbar);
		PartsSet.startAppsbar = (RelativeLayout) thisAsSender
				.findViewById(R.id.start_appsbar);

		PartsSet.startStartButton = (ImageButton) thisAsSender
				.findViewById(R.id.start_start_btn);
		PartsSet.startIconsBase = (RelativeLayout) thisAsSender
				.findViewById(R.id.start_icons_scroll_content);
		PartsSet.startIconsScrollView = (HorizontalScrollView) thisAsSender
				.findViewById(R.id.start_icons_scroll);
		// Color 0 is fully transparent, so the scroll strip's own background drawn in alignParts
		// shows through.
		PartsSet.startIconsBase.setBackgroundColor(0);
		PartsSet.startIconsScrollView.setBackgroundColor(0);

		PartsSet.startIconTitleBase = (RelativeLayout) thisAsSender
				.findViewById(R.id.start_icon_title_base);
		
		// One container per app slot; alignParts sets its position and adds it to the scroll
		// content.
		for(int i=0; i<PartsSet.appsNum;i++){
			RelativeLayout rl = new RelativeLayout(thisAsSender);
			rl.setPadding(0, 0, 0, 0);
			PartsSet.startIconBases[i]=rl;
		}
		// Present buttons start invisible and get no position here; setPresentApp places and shows
		// one only when that app has an installation bonus waiting.
		for(int i=0; i<PartsSet.appsNum;i++){
			ImageButton ib = new ImageButton(thisAsSender);
			ib.setPadding(0, 0, 0, 0);
			ib.setVisibility(View.INVISIBLE);
			ib.setBackgroundColor(0);
			PartsSet.startPresentInstallApp[i] = ib;
			PartsSet.startIconsBase.addView(ib);
		}
		PartsSet.startIconTitle = (ImageView) thisAsSender.findViewById(R.id.start_icon_title);
		// Clickable so the view's own touch handling takes the whole gesture, which lets the
		// listener from initClicks receive ACTION_UP.
		for(int i=0; i<PartsSet.appsNum;i++){
			ImageView iv = new ImageView(thisAsSender);
			iv.setPadding(0, 0, 0, 0);
			iv.setClickable(true);
			iv.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
			PartsSet.startIcons[i]=iv;
		}
		PartsSet.startLargeIcon = (ImageView) thisAsSender.findViewById(R.id.start_large_icon);
		for(int i=0; i<PartsSet.appsNum;i++){
			ImageView iv = new ImageView(thisAsSender);
			iv.setPadding(0, 0, 0, 0);
			PartsSet.startIconOvlys[i]=iv;
		}
		// Each icon is added before its overlay, so the overlay badge draws on top of the icon
		// inside the same base.
		for(int i=0; i<PartsSet.appsNum;i++){
			PartsSet.startIconBases[i].addView(PartsSet.startIcons[i]);
			PartsSet.startIconBases[i].addView(PartsSet.startIconOvlys[i]);
		}
		PartsSet.startInfoBtn = (ImageButton) thisAsSender.findViewById(R.id.start_info_btn);
		PartsSet.startGalleryIcon = (ImageView) thisAsSender.findViewById(R.id.start_gallery_icon);

		// alignParts must come before initClicks, because it finishes setting up startGalleryIcon
		// and the other views that initClicks attaches listeners to.
		alignParts();
		initClicks();
	}

	/**
	 * Records 2 as the current screen, sets the start layout, and reads the display size that
	 * every later layout depends on. The app order is initialised before onResume, because
	 * alignParts and updateIconView both iterate PartsSet.orderdExtApps.
	 */
	private void onCreate() {
		viewInitialized = false;
		PartsSet.currIntent = 2;
		// This replaces the whole content view, so any earlier popups or views added by this class
		// are discarded as well.
		thisAsSender.setContentView(R.layout.start);

		DisplayMetrics dm = new DisplayMetrics();
		thisAsSender.getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		Display display = thisAsSender.getWindowManager()
				.getDefaultDisplay();
		// Display.getWidth/getHeight give the usable size in pixels; with a 320-unit design width,
		// these values set the scale for the whole screen.
		screenWidth = display.getWidth();
		screenHeight = display.getHeight();

		mHandler = new Handler();
		
		PartsSet.initOrderdExtApps();
		
		onResume();
	} // onCreate

	/**
	 * Passes on to PartsSet with the AppMain; the mode argument is not forwarded.
	 */
	public void processInstallationBonus(int mode) {
		PartsSet.processInstallationBonus(appMain);
	}

	private void updateVirusAndIconView() {
		updateBloodLabel();
		updateIconView();
	}

	/**
	 * Shows "Infinity" when blood is unlimited; otherwise it shows the current count, for example
	 * "7".
	 */
	public void updateBloodLabel() {
		String labelstr = "";
		if (PartsSet.BloodInfinite) {
			labelstr = "Infinity";
		} else {
			labelstr = "" + PartsSet.Blood;
		}
		PartsSet.startBloodLabel.setGravity(Gravity.CENTER);
		PartsSet.startBloodLabel.setText(labelstr);
	}

	/**
	 * Chooses a badge for each app slot by whether that app is installed. Slots are matched to
	 * apps through PartsSet.orderdExtApps, and the loop stops early when that list is shorter than
	 * appsNum. Several apps count as installed if any one of their listed package variants was
	 * found.
	 */
	private void updateIconView() {
		for(int i=0; i<PartsSet.appsNum; i++){
			PartsSet.startIconBases[i].setPadding(0, 0, 0, 0);
		}
		Log.e("UPDATE ICON VIEW", "bases set padding end");
		for(int i=0; i<PartsSet.appsNum; i++){
			boolean installed=false;
			if(i>=PartsSet.orderdExtApps.size())
				break;
			PartsSet.ExtApp extApp = PartsSet.orderdExtApps.get(i);
			switch(extApp){
			case EXT_APP_ALIENAVATAR:
				installed = PartsSet.AppInstalledAlienAvatar;
				break;
			case EXT_APP_VAMPIREBOOTH:
				installed = PartsSet.AppInstalledVampireBooth;
				break;
			case EXT_APP_HAUNTEDBOOTH:
				if(PartsSet.AppInstalledHauntedBooth || PartsSet.AppInstalledHauntedBoothFree || PartsSet.AppInstalledHauntedBoothAU)
					installed = true;
				else
					installed = false;
				break;
			case EXT_APP_ZOMBIEBOOTH:
				if(PartsSet.AppInstalledZombieBooth || PartsSet.AppInstalledZombieBoothAU)
					installed = true;
				else
					installed = false;
				break;
			case EXT_APP_HOURFACE:
				installed = PartsSet.AppInstalledHourFace;
				break;
			case EXT_APP_MILLIONFACE:
				installed = PartsSet.AppInstalledMillionFace;
				break;
			case EXT_APP_MUSTACHEBOOTH:
				installed = PartsSet.AppInstalledMustacheBooth;
				break;
			}
			// Installed apps get a centred overlay; missing ones get a small corner label chosen
			// per app.
			if(installed){
				appLayoutInstalled(i);
			}else{
				appLayoutNotInstalled(i, extApp);
			}
		}
	}

	/**
	 * Settles the time bonuses and the installation bonuses and shows their present buttons. The
	 * time-bonus part is skipped on the very first start-up. Here, app slots map to apps by fixed
	 * position (0 to 5), not through orderdExtApps.
	 */
	private void checkStartBonus() {
		boolean presentMain = false;
		if (!PartsSet.startupAtFirst) {
			PartsSet.checkTimeBonusStateMain(appMain);
			for(int i=0; i<PartsSet.appsNum;i++)
				PartsSet.checkTimeBonusStateApp(i, appMain);
			// curtime and toffset are worked out here, but nothing below uses them.
			long curtime = System.currentTimeMillis();
			long toffset = curtime - PartsSet.previousTimeMillis;
			// With unlimited blood, the date check and the daily bonus are skipped.
			if (!PartsSet.BloodInfinite) {
				PartsSet.checkDate(thisAsSender);
				// After a date change, the main daily flag is set, and so is each installed app's
				// daily flag; dateUpdated is then cleared so the bonus is granted once per change.
				if(PartsSet.dateUpdated){
					PartsSet.timeBonusStateMain[1]=true;
					for(int i=0; i<PartsSet.appsNum; i++){
						boolean app_ok=false;
						if (i==0){
							app_ok=PartsSet.AppInstalledAlienAvatar; // AA
						}else if(i==1){
							if(PartsSet.AppInstalledHauntedBooth || PartsSet.AppInstalledHauntedBoothAU ||
									PartsSet.AppInstalledHauntedBoothFree)
								app_ok=true;
						}else if(i==2){
							app_ok=PartsSet.AppInstalledVampireBooth;// VB
						}else if(i==3){
							if(PartsSet.AppInstalledZombieBooth || PartsSet.AppInstalledZombieBoothAU)
								app_ok=true;
						}else if(i==4){
							app_ok=PartsSet.AppInstalledHourFace;
						}else if(i==5){
							app_ok=PartsSet.AppInstalledPhotoSpeak;
						}
						if(app_ok)
							PartsSet.timeBonusStateApp[i][1]=true;
					}
					PartsSet.dateUpdated = false;
				}
			}
			
			// Both update calls pass the updated flags to PartsSet with the AppMain, after the
			// date step has finished changing them.
			PartsSet.updateTimeBonusStateMain(appMain);
			for(int i=0; i<PartsSet.appsNum;i++)
				PartsSet.updateTimeBonusStateApp(i, appMain);
			
			// Index 0 and index 1 of timeBonusStateMain are separate bonus kinds; either one being
			// set calls setPresentMain.
			if (PartsSet.timeBonusStateMain[0] || PartsSet.timeBonusStateMain[1]) {
				presentMain = true;
				setPresentMain(presentMain);
			}
		}
		// Installation-bonus state is refreshed for every slot, even on first start-up, before the
		// present buttons are chosen.
		for(int i=0; i<PartsSet.appsNum; i++)
			PartsSet.checkInstallBonusStateApp(i, appMain);
		for(int i=0; i<PartsSet.appsNum; i++){
			boolean app_ok=false;
			if (i==0){
				app_ok=PartsSet.AppInstalledAlienAvatar; // AA
			}else if(i==1){
				if(PartsSet.AppInstalledHauntedBooth || PartsSet.AppInstalledHauntedBoothAU ||
						PartsSet.AppInstalledHauntedBoothFree)
					app_ok=true;
			}else if(i==2){
				app_ok=PartsSet.AppInstalledVampireBooth;// VB
			}else if(i==3){
				if(PartsSet.AppInstalledZombieBooth || PartsSet.AppInstalledZombieBoothAU)
					app_ok=true;
			}else if(i==4){
				app_ok=PartsSet.AppInstalledHourFace;
			}else if(i==5){
				app_ok=PartsSet.AppInstalledPhotoSpeak;
			}
			// setPresentApp decides visibility itself, from installBonusStateApp and
			// BloodInfinite; this loop only skips apps that are not installed.
			if(app_ok)
				setPresentApp(i,true);
		}
	}

	/**
	 * Adds the one unit that the daily popup announces as "+1", then passes the new total to
	 * PartsSet for its billed-item state.
	 */
	private void addBloodPeriodic() {
		PartsSet.Blood += 1;
		PartsSet.updateBilledItemsState(thisAsSender);
	}

	/**
	 * Adds the three units that the installation popup announces as "+3"; the number and the popup
	 * text must change together.
	 */
	private void addInstallationBlood() {
		PartsSet.Blood += 3;
		PartsSet.updateBilledItemsState(appMain);
	}

	/**
	 * Both branches run the same steps, so blood is added and the popup shown exactly when
	 * timeBonusStateMain[1] is set, whatever index 0 holds. Both flags are then cleared and passed
	 * on, so a second tap grants nothing.
	 */
	private void presentPressedMain() {
		if (presentSound != null) {
			presentSound.start();
		}
		if (PartsSet.timeBonusStateMain[0] && PartsSet.timeBonusStateMain[1]) {
			addBloodPeriodic();
			showBonusView(1);
		}else if(PartsSet.timeBonusStateMain[0] == false && PartsSet.timeBonusStateMain[1]){
			addBloodPeriodic();
			showBonusView(1);
		}
		PartsSet.timeBonusStateMain[0] =false;
		PartsSet.timeBonusStateMain[1] = false;
		PartsSet.updateTimeBonusStateMain(appMain);
	}

	/**
	 * Hides the tapped present before granting, so the same bonus cannot be claimed twice from one
	 * button. It then adds blood and shows the popup. Finally it clears that slot's install flag
	 * and passes it to PartsSet.
	 */
	private void presentPressedInstallApp(int index) {
		if (presentSound != null) {
			presentSound.start();
		}
		PartsSet.startPresentInstallApp[index].setVisibility(View.INVISIBLE);
		addInstallationBlood();
		showInstallationBonusView();
		PartsSet.installBonusStateApp[index] = false;
		PartsSet.updateInstallBonusStateApp(index, appMain);
	}

	private void setPresentMain(boolean showit) {
		if (!PartsSet.BloodInfinite && showit) {
			float basescale = 320.0f;
			float baserat = (float) screenWidth / basescale;
		}
	}

	/**
	 * Searches orderdIndex for the given app index and returns its position; -1 means not found.
	 * For example, index 0 sits at position 2 in {4,2,0,3,1}, so it returns 2. The loop bound is
	 * PartsSet.appsNum, not orderdIndex.length.
	 */
	private int  getPlaceIndex(int index){
		int placeindex = -1;
		for(int i=0;i<PartsSet.appsNum;i++){
			if(orderdIndex[i]==index){
				placeindex = i;
				break;
			}
		}
		return placeindex;
	}
	
	/**
	 * Shows or hides one app's present button. It is hidden when blood is unlimited or showit is
	 * false. Otherwise its visibility follows installBonusStateApp, and a visible button is placed
	 * over the app's slot and given a touch listener.
	 */
	private void setPresentApp(int index, boolean showit) {
		if (PartsSet.BloodInfinite) {
			PartsSet.startPresentInstallApp[index].setVisibility(View.INVISIBLE);
		}else if (!showit) {
			PartsSet.startPresentInstallApp[index].setVisibility(View.INVISIBLE);
		}else{
			Log.e("START ACT","setPresetnApp " + index + " " + showit);
			boolean inst_on = PartsSet.installBonusStateApp[index];
			boolean hb_on = PartsSet.timeBonusStateApp[index][0];
			boolean db_on = PartsSet.timeBonusStateApp[index][1];
			boolean tb_on=false;
			if(hb_on || db_on) tb_on=true;
			Log.e("START ACT", "inst_on, hb_on, db_on :" + inst_on + " " +  hb_on + " " + db_on);
			// A pending daily or hourly time bonus (tb_on) never makes the button visible; only
			// the install flag does.
			if(inst_on){
				PartsSet.startPresentInstallApp[index].setVisibility(View.VISIBLE);
			}else
				PartsSet.startPresentInstallApp[index].setVisibility(View.INVISIBLE);
			
			float basescale = 320.0f;
			float baserat = (float) screenWidth / basescale;
	
			float btnw = 49.0f, btnh = 54.0f;
			float topmar = 24.0f;// show image at top
			
			int placeindex=getPlaceIndex(index);
			// For example, app index 0 gives place 2, so leftmar = 3 * 80 + 12 = 252 design units,
			// or 567 pixels at baserat 2.25. If no place is found (-1), leftmar is just 12.
			float leftmar = (placeindex+1)*80.0f + 12.0f;  // same as icon space
	
			if(tb_on && inst_on){
				LayoutParams lp0 = PartsSet.getRLLParams(btnw, btnh, basescale, screenWidth);
				LayoutParams lp1 = PartsSet.getRLLParams(btnw, btnh, basescale, screenWidth);
		
				lp0.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				lp0.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				lp1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				lp1.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		
				float presS = 0.0f, presL=0.0f;
				
				lp0.leftMargin = (int) (baserat * (leftmar - presS));
				lp1.leftMargin = (int) (baserat * (leftmar + presL));
		
				lp0.topMargin = (int) (baserat * (topmar - presS));
				lp1.topMargin = (int) (baserat * (topmar + presL));
		
				// Only lp1 is applied to the button; lp0 is built but never attached.
				PartsSet.startPresentInstallApp[index].setLayoutParams(lp1);
				PartsSet.startPresentInstallApp[index].setImageResource(R.drawable.present);
			}else if(!tb_on && inst_on){
				LayoutParams lp1 = PartsSet.getRLLParams(btnw, btnh, basescale, screenWidth);
		
				lp1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				lp1.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				
				lp1.leftMargin = (int) (leftmar * baserat);
				lp1.topMargin = (int) (topmar * baserat);
				
				PartsSet.startPresentInstallApp[index].setLayoutParams(lp1);
				PartsSet.startPresentInstallApp[index].setImageResource(R.drawable.present);
			}
			if(inst_on){
				// The index travels in the view tag, so the listener reads it from the touched
				// view and not from the loop variable.
				PartsSet.startPresentInstallApp[index].setTag(Integer.valueOf(index));
				PartsSet.startPresentInstallApp[index]
						.setOnTouchListener(new View.OnTouchListener() {
							@Override
							public boolean onTouch(View v, MotionEvent event) {
								ImageButton ib = (ImageButton) v;
								Integer tag = (Integer) ib.getTag();
								int action = (int) event.getAction();
								if (action == MotionEvent.ACTION_DOWN) {
									// Half transparency gives press feedback; ACTION_CANCEL and
									// ACTION_UP both restore full opacity, and only ACTION_UP
									// claims the bonus.
									ib.setAlpha(128);
								} else if (MotionEvent.ACTION_CANCEL == action) {
									ib.setAlpha(255);
								} else if (MotionEvent.ACTION_UP == action) {
									ib.setAlpha(255);
									presentPressedInstallApp(tag.intValue());
								}
								// Returning false lets the ImageButton's own touch handling take
								// the gesture, which keeps the later events coming to this
								// listener.
								return false;
							}
				});
			}
		}
	}

	/**
	 * Adds a 240-unit popup to the root layout, placed just below the vertical centre. Tapping
	 * anywhere on it calls dismissBonusView. Modes 1 and 2 fill in a panel with an icon, a title
	 * and "+1"; the rule block after that positions the panel for the chosen mode.
	 */
	private void showBonusView(int mode) { // mode 1: daily bonus
		float basescale = 320.0f;
		float baserat = (float) screenWidth / basescale;
		float viewsize = 240.0f;

		RelativeLayout thiv = (RelativeLayout) thisAsSender
				.findViewById(R.id.start);
		RelativeLayout rl = new RelativeLayout(thisAsSender);
		rl.setBackgroundResource(R.drawable.bonus_bg);
		rl.setPadding(0, 0, 0, 0);

		LayoutParams lprl = null;
		lprl = PartsSet.getRLLParams(viewsize, viewsize, basescale, screenWidth);

		lprl.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lprl.addRule(RelativeLayout.ALIGN_PARENT_TOP);

		// Centres the popup vertically and then shifts it down 40 design units. For example, on a
		// 1280-pixel-high screen at baserat 2.25 the margin is 640 - height / 2 + 90.
		lprl.topMargin = (int) (0.5f * (float) screenHeight) - lprl.height / 2
				+ (int) (40.0f * baserat);
		rl.setLayoutParams(lprl);
		rl.setClickable(true);
		rl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissBonusView();
			}
		});
		// Kept in a field so dismissBonusView can find and remove it later.
		bonusLayout = rl;

		thiv.addView(bonusLayout);

		// Cleared before building so that, in the modes that build nothing, dismissBonusView sees
		// no stale child.
		bonusLayout0 = null;
		bonusLayout1 = null;

		LayoutParams lprl0 = null;
		LayoutParams lprl1 = null;

		if (mode == 1 || mode == 2) {
			bonusLayout1 = new RelativeLayout(thisAsSender);
			lprl1 = PartsSet
					.getRLLParams(viewsize * 0.7f, viewsize * 0.4f, basescale, screenWidth);
			bonusLayout1.setLayoutParams(lprl1);
			bonusLayout1.setPadding(0, 0, 0, 0);

			bonusLayout.addView(bonusLayout1);

			ImageView iv1 = new ImageView(thisAsSender);
			iv1.setImageResource(R.drawable.change_bonus);
			RelativeLayout.LayoutParams lpiv = PartsSet.getRLLParams(viewsize * 0.15f,
					viewsize * 0.15f, basescale, screenWidth);
			lpiv.addRule(RelativeLayout.CENTER_VERTICAL);
			lpiv.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

			lpiv.leftMargin = (int) (viewsize * 0.17f * baserat);

			iv1.setLayoutParams(lpiv);
			bonusLayout1.addView(iv1);

			TextView tv1 = new TextView(thisAsSender);
			tv1.setTextColor(Color.BLACK);
			tv1.setTextSize(14.0f);
			tv1.setText("Daily Bonus");
			tv1.setTypeface(Typeface.SERIF, Typeface.BOLD);
			RelativeLayout.LayoutParams lptv = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			lptv.addRule(RelativeLayout.CENTER_HORIZONTAL);
			lptv.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			lptv.topMargin = (int) (viewsize * 0.015f * baserat);
			tv1.setLayoutParams(lptv);
			bonusLayout1.addView(tv1);

			TextView tvn1 = new TextView(thisAsSender);
			tvn1.setTextColor(Color.BLACK);
			tvn1.setTextSize(17.0f);
			String tvstr = "+1";
			tvn1.setText(tvstr);
			tvn1.setTypeface(Typeface.SERIF, Typeface.BOLD);
			RelativeLayout.LayoutParams lptvn = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			lptvn.addRule(RelativeLayout.CENTER_VERTICAL);
			lptvn.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			lptvn.leftMargin = (int) (viewsize * 0.35f * baserat);
			tvn1.setLayoutParams(lptvn);
			bonusLayout1.addView(tvn1);
		}
		// Rules are added after setLayoutParams; they still apply because the view holds this same
		// params object and is laid out later.
		float vertMar = viewsize * 0.1f;
		if (mode == 0) {
			lprl0.addRule(RelativeLayout.CENTER_HORIZONTAL);
			lprl0.addRule(RelativeLayout.CENTER_VERTICAL);
		} else if (mode == 1) {
			lprl1.addRule(RelativeLayout.CENTER_HORIZONTAL);
			lprl1.addRule(RelativeLayout.CENTER_VERTICAL);
		} else {

			lprl1.addRule(RelativeLayout.CENTER_HORIZONTAL);
			lprl1.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			lprl1.topMargin = (int) (vertMar * baserat);

			lprl0.addRule(RelativeLayout.CENTER_HORIZONTAL);
			lprl0.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			lprl0.bottomMargin = (int) (vertMar * baserat);
		}

		// Fades in from transparent over 700 ms. With fill-after off, the view shows at its own
		// full opacity once the animation ends.
		AlphaAnimation alphaani = new AlphaAnimation(0, 1);
		alphaani.setDuration(700);
		alphaani.setFillAfter(false);
		bonusLayout.startAnimation(alphaani);
	}

	/**
	 * Same popup shell and placement as showBonusView, but fixed to the installation layout. Its
	 * title comes from the "install_bonus" text via Tools.getText, its amount reads "+3", and its
	 * panel sits near the top. Tapping it calls dismissInstallationBonusView.
	 */
	private void showInstallationBonusView() {
		float basescale = 320.0f;
		float baserat = (float) screenWidth / basescale;
		float viewsize = 240.0f;

		RelativeLayout thiv = (RelativeLayout) thisAsSender
				.findViewById(R.id.start);
		RelativeLayout rl = new RelativeLayout(thisAsSender);
		rl.setBackgroundResource(R.drawable.bonus_bg);
		rl.setPadding(0, 0, 0, 0);

		LayoutParams lprl = null;
		lprl = PartsSet.getRLLParams(viewsize, viewsize, basescale, screenWidth);

		lprl.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lprl.addRule(RelativeLayout.ALIGN_PARENT_TOP);

		lprl.topMargin = (int) (0.5f * (float) screenHeight) - lprl.height / 2
				+ (int) (40.0f * baserat);
		rl.setLayoutParams(lprl);
		rl.setClickable(true);
		rl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissInstallationBonusView();
			}
		});
		// Stored separately from bonusLayout, so an open daily popup and an open installation
		// popup each keep their own handle.
		ibonusLayout = rl;

		thiv.addView(ibonusLayout);

		ibonusLayout0 = null;
		ibonusLayout1 = null;

		ibonusLayout1 = new RelativeLayout(thisAsSender);
		RelativeLayout.LayoutParams lprl1 = PartsSet.getRLLParams(viewsize * 0.7f,
				viewsize * 0.4f, basescale, screenWidth);
		ibonusLayout1.setLayoutParams(lprl1);
		ibonusLayout1.setPadding(0, 0, 0, 0);

		ibonusLayout.addView(ibonusLayout1);

		ImageView iv1 = new ImageView(thisAsSender);
		iv1.setImageResource(R.drawable.change_bonus);
		LayoutParams lpiv2 = PartsSet.getRLLParams(viewsize * 0.15f,
				viewsize * 0.15f, basescale, screenWidth);
		lpiv2.addRule(RelativeLayout.CENTER_VERTICAL);
		lpiv2.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

		lpiv2.leftMargin = (int) (viewsize * 0.17f * baserat);

		iv1.setLayoutParams(lpiv2);
		ibonusLayout1.addView(iv1);

		TextView tv1 = new TextView(thisAsSender);
		tv1.setTextColor(Color.BLACK);
		tv1.setTextSize(14.0f);
		tv1.setText(Tools.getText("install_bonus",appMain));
		tv1.setTypeface(Typeface.SERIF, Typeface.BOLD);
		RelativeLayout.LayoutParams lptv2 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		lptv2.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lptv2.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		lptv2.topMargin = (int) (viewsize * 0.015f * baserat);
		tv1.setLayoutParams(lptv2);
		ibonusLayout1.addView(tv1);

		TextView tvn1 = new TextView(thisAsSender);
		tvn1.setTextColor(Color.BLACK);
		tvn1.setTextSize(17.0f);
		String tvstr = "+3";
		tvn1.setText(tvstr);
		tvn1.setTypeface(Typeface.SERIF, Typeface.BOLD);
		RelativeLayout.LayoutParams lptvn2 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		lptvn2.addRule(RelativeLayout.CENTER_VERTICAL);
		lptvn2.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		lptvn2.leftMargin = (int) (viewsize * 0.35f * baserat);
		tvn1.setLayoutParams(lptvn2);
		ibonusLayout1.addView(tvn1);

		float vertMar = viewsize * 0.1f;

		// The panel is pinned 24 design units (240 * 0.1) from the popup's top, for example 54
		// pixels at baserat 2.25.
		lprl1.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lprl1.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		lprl1.topMargin = (int) (vertMar * baserat);

		AlphaAnimation alphaani = new AlphaAnimation(0, 1);
		alphaani.setDuration(700);
		alphaani.setFillAfter(false);
		ibonusLayout.startAnimation(alphaani);
	}

	/**
	 * Refreshes the blood label first, so the amount just added shows once the popup goes away. It
	 * then empties and detaches each child panel and removes the popup from the root. The null
	 * checks make a repeated call harmless.
	 */
	private void dismissBonusView() {
		updateBloodLabel();
		if (bonusLayout != null) {
			if (bonusLayout0 != null) {
				bonusLayout0.removeAllViews();
				bonusLayout.removeView(bonusLayout0);
				bonusLayout0 = null;
			}

			if (bonusLayout1 != null) {
				bonusLayout1.removeAllViews();
				bonusLayout.removeView(bonusLayout1);
				bonusLayout1 = null;
			}
			RelativeLayout thiv = (RelativeLayout) thisAsSender
					.findViewById(R.id.start);
			thiv.removeView(bonusLayout);
			bonusLayout = null;
		}
	}

	/**
	 * Mirror of dismissBonusView for the installation popup and its own fields.
	 */
	private void dismissInstallationBonusView() {
		updateBloodLabel();
		if (ibonusLayout != null) {
			if (ibonusLayout0 != null) {
				ibonusLayout0.removeAllViews();
				ibonusLayout.removeView(ibonusLayout0);
				ibonusLayout0 = null;
			}

			if (ibonusLayout1 != null) {
				ibonusLayout1.removeAllViews();
				ibonusLayout.removeView(ibonusLayout1);
				ibonusLayout1 = null;
			}
			RelativeLayout thiv = (RelativeLayout) thisAsSender
					.findViewById(R.id.start);
			thiv.removeView(ibonusLayout);
			ibonusLayout = null;
		}
	}

	/**
	 * Sets the images and sizes for the whole screen and places the icon bases in the scroll
	 * content. It also adds the info button handler and then refreshes the badges. Heights are
	 * stacked from the bottom: the ad space first when not paid, then the 84-unit footer, then the
	 * apps bar above it.
	 */
	private void alignParts() {
		float basescale = 320.0f;
		float baserat = (float) screenWidth / basescale;

		float topbarh=0, btmbarh=0;

		PartsSet.startStartButton.setImageResource(R.drawable.bt_start);
		PartsSet.startIconTitle.setImageResource(R.drawable.icon_start);
		// Loads each slot's start icon through orderdExtApps, stopping at the shorter of appsNum
		// and that list; rid stays 0 only for an app value not listed.
		for(int i=0; i<PartsSet.appsNum;i++){
			int rid=0;
			if(i>=PartsSet.orderdExtApps.size())
				break;
			PartsSet.ExtApp extApp = PartsSet.orderdExtApps.get(i);
			switch(extApp){
			case EXT_APP_ALIENAVATAR:
				rid = R.drawable.iconaa_start;
				break;
			case EXT_APP_VAMPIREBOOTH:
				rid = R.drawable.iconvb_start;
				break;
			case EXT_APP_HAUNTEDBOOTH:
				rid = R.drawable.iconhb_start;
				break;
			case EXT_APP_ZOMBIEBOOTH:
				rid = R.drawable.iconzb_start;
				break;
			case EXT_APP_HOURFACE:
				rid = R.drawable.iconhf_start;
				break;
			case EXT_APP_MILLIONFACE:
				rid = R.drawable.iconmf_start;
				break;
			case EXT_APP_MUSTACHEBOOTH:
				rid = R.drawable.iconmb_start;
				break;
			}
			PartsSet.startIcons[i].setImageResource(rid);
		}
		PartsSet.startInfoBtn.setImageResource(R.drawable.ic_dialog_info);
		PartsSet.startGalleryIconBase.setBackgroundResource(R.drawable.border_photo);

		// Backgrounds are scaled to pixel heights (design height times baserat), so they match the
		// layout params set below.
		Tools.setBackgroundToRelativeLayoutVertLong(appMain,
				screenHeight, R.id.start);
		topbarh = 50.0f;
		Tools.setBackgroundToRelativeLayoutVertLong(PartsSet.commonTopbarBmp, R.drawable.header_bg, appMain, topbarh
				* baserat, R.id.start_topbar);
		btmbarh = 84.0f;
		Tools.setBackgroundToRelativeLayoutVertLong(PartsSet.commonBtmbarLBmp, R.drawable.bar_bottom, appMain, btmbarh
				* baserat, R.id.start_btmbar);
		float appsbary=78.0f;
		// The apps strip repeats horizontally and clamps vertically, so its bitmap fills any
		// screen width at a fixed height.
		appsBottomBg = (RelativeLayout) appMain.findViewById(R.id.start_icons_scroll_content_back);
		Tools.setBackgroundToRelativeLayoutVertLongWithTileMode(PartsSet.commonAppsbarBmp, R.drawable.bar_apps, appMain, appsbary
				* baserat, appsBottomBg, TileMode.REPEAT, TileMode.CLAMP);
		LayoutParams ablp = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		ablp.width = (int) (screenWidth);
		ablp.height = (int) (appsbary * baserat);
		ablp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		ablp.bottomMargin = 0;
		appsBottomBg.setLayoutParams(ablp);
		
		LayoutParams lpheader = new LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		lpheader.width = (int) (screenWidth);
		lpheader.height = (int) (topbarh * baserat);
		lpheader.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		lpheader.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		PartsSet.startTopbar.setLayoutParams(lpheader);

		LayoutParams lpinfo = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lpinfo.addRule(RelativeLayout.CENTER_VERTICAL);
		lpinfo.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		lpinfo.width = (int) (28.0f * baserat);
		lpinfo.height = (int) (20.0f * baserat);
		lpinfo.rightMargin = (int) (5.0f * baserat);
		PartsSet.startInfoBtn.setLayoutParams(lpinfo);
		PartsSet.startInfoBtn.setScaleType(ScaleType.FIT_CENTER);

		float btmbary=0;
		// When not paid, the ad view is moved under the start root and 50 design units are
		// reserved at the bottom, so the footer sits above the ad.
		if(!PartsSet.GPIAP_PAYED){
			btmbary = 50.0f;
			Tools.replaceViewParent(appMain, PartsSet.admobAdviewBase, R.id.start);
		}

		LayoutParams lpfooter = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		lpfooter.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		lpfooter.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		lpfooter.width = (int) (screenWidth);
		lpfooter.height = (int) (btmbarh * baserat);
		lpfooter.bottomMargin = (int) ((btmbary) * baserat);
		PartsSet.startBtmbar.setLayoutParams(lpfooter);
		
		LayoutParams lpappsbar = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		lpappsbar.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		lpappsbar.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		lpappsbar.width = (int) (screenWidth);
		lpappsbar.height = (int) (156.0f * baserat);
		// Stacks the apps bar directly on top of the footer. For example, when paid at baserat
		// 2.25 the margin is 0 + 189 = 189 pixels.
		lpappsbar.bottomMargin = lpfooter.bottomMargin+lpfooter.height;
		PartsSet.startAppsbar.setLayoutParams(lpappsbar);

		// large icon for empty

		float largeiconsize = 180.0f;
		LayoutParams lplargeicon = PartsSet.getRLLParams(largeiconsize, largeiconsize, basescale, screenWidth);

		lplargeicon.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lplargeicon.addRule(RelativeLayout.ALIGN_PARENT_TOP);

		// The large icon is centred in the space left between the header and the bottom bars. At
		// 720x1280, not paid: space = 1280 - 112 - 112.5 - 189 - 175.5 = 691, the centre is at 112
		// + 345.5 = 457.5, and the top margin is 457.5 - 202.5 = 255.
		float largeicon_space = (screenHeight - lpheader.height - btmbary*baserat
				- lpfooter.height - appsbary*baserat);
		float largeicon_y = lpheader.height + 0.5f * largeicon_space;
		float largeicon_topmar = largeicon_y - 0.5f * largeiconsize * baserat;
		lplargeicon.topMargin = (int) (largeicon_topmar);

		PartsSet.startLargeIcon.setLayoutParams(lplargeicon);
		PartsSet.startLargeIcon.setImageResource(R.drawable.icon_title);

		PartsSet.startLogoZombie = (ImageView) thisAsSender
				.findViewById(R.id.start_logo_zombie);
		PartsSet.startLogoZombie.setImageResource(R.drawable.logo);
		
		
		LayoutParams lplogo = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		lplogo.addRule(RelativeLayout.CENTER_VERTICAL);
		lplogo.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lplogo.width = (int) (133.0f * baserat);
		lplogo.height = (int) (17.0f * baserat);
		PartsSet.startLogoZombie.setLayoutParams(lplogo);

		float gbasesize = 58.0f;
		LayoutParams lpgbase = PartsSet.getRLLParams(gbasesize, gbasesize, basescale, screenWidth);

		lpgbase.addRule(RelativeLayout.CENTER_VERTICAL);
		lpgbase.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		lpgbase.leftMargin = (int) (8.0f * baserat);

		PartsSet.startGalleryIconBase.setLayoutParams(lpgbase);

		// A thumbnail is loaded only when FaceListNum is above 1, and it comes from the last
		// index; otherwise the gallery icon is cleared.
		if (PartsSet.FaceListNum <= 1) {
			PartsSet.startGalleryIcon.setImageBitmap(null);
		} else {
			Bitmap tbmp = Tools.getThumbnailAtIndex(PartsSet.FaceListNum - 1 , thisAsSender);
			PartsSet.startGalleryIcon.setImageBitmap(tbmp);
		}
		PartsSet.startGalleryIcon.setClickable(true);
		
		float stbtnh = 50.0f;
		LayoutParams lp3 = new LayoutParams(
				LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		// Keeps the button image's 140:54 ratio at a 50-unit height: about 129.6 design units
		// wide.
		lp3.width = (int) ((stbtnh / 54.0f) * 140.0f * baserat);
		lp3.height = (int) (stbtnh * baserat);
		lp3.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lp3.addRule(RelativeLayout.CENTER_VERTICAL);

		PartsSet.startStartButton = (ImageButton) thisAsSender
				.findViewById(R.id.start_start_btn);
		PartsSet.startStartButton.setLayoutParams(lp3);

		LayoutParams lp4 = new LayoutParams(
				LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		lp4.width = (int) (17.0 * baserat);
		lp4.height = (int) (36.0 * baserat);

		lp4.leftMargin = (int) (238.0 * baserat);
		lp4.topMargin = (int) (425.0 * baserat);

		float addbuttonsize = 23.0f;
		LayoutParams lp5 = new LayoutParams(
				LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		lp5.width = (int) (addbuttonsize * baserat);
		lp5.height = (int) (addbuttonsize * baserat);
		lp5.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

		float iconsize = 74.0f;
		
		LayoutParams lp10 = new LayoutParams(
				LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		lp10.width = (int) (iconsize * baserat);
		lp10.height = lp10.width;
		lp10.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		lp10.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

		lp10.leftMargin = (int) (0.0f * baserat);
		lp10.bottomMargin = (int) (0.0f * baserat);
		PartsSet.startIconTitleBase.setLayoutParams(lp10);
		
		// Slot i sits 80 * (i + 1) design units from the left; slot 0, for example, starts at 180
		// pixels at baserat 2.25.
		for(int i=0; i<PartsSet.appsNum; i++){
			RelativeLayout base = PartsSet.startIconBases[i];
			LayoutParams lp = PartsSet.getRLLParams(iconsize, iconsize, 320.0f, screenWidth);
			
			lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			lp.leftMargin = (int) (80.0f * baserat * (i+1));  // i+1 leaves the first slot for the title icon
			lp.bottomMargin = (int) (0.0f * baserat);
			
			base.setLayoutParams(lp);
			// The bases join the scroll content here, after the present buttons that onResume
			// added earlier.
			PartsSet.startIconsBase.addView(base);
			// The params are stored because appLayoutInstalled later sizes its overlay from this
			// width.
			appsBaseLayout[i]=lp;
		}

		PartsSet.startInfoBtn.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				int action = event.getAction();
				if (action == MotionEvent.ACTION_DOWN) {
					// Alpha 64 dims the info button more strongly than the 128 used by the other
					// buttons.
					PartsSet.startInfoBtn.setAlpha(64);
				} else if (MotionEvent.ACTION_CANCEL == action) {
					PartsSet.startInfoBtn.setAlpha(255);
				} else if (MotionEvent.ACTION_UP == action) {
					PartsSet.startInfoBtn.setAlpha(255);
					riseInfoView();
				}
				return false;
			}
		});

		// Overlays are disabled and not clickable, so a touch on a badge goes through to the icon
		// underneath.
		for(int i=0; i<PartsSet.appsNum; i++){
			LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			PartsSet.startIconOvlys[i].setLayoutParams(lp);
			PartsSet.startIconOvlys[i].setEnabled(false);
			PartsSet.startIconOvlys[i].setClickable(false);
		}

		// Set before updateIconView because the badge layout needs appsBaseLayout, which the loop
		// above has just filled.
		viewInitialized = true;
		updateIconView();
	}
	
	/**
	 * Recalculates the footer, apps bar and large icon after the ad's visibility changes. When
	 * paid, the ad view is detached and its 50-unit gap is dropped, so the footer moves to the
	 * bottom edge. Unlike alignParts, the large icon's space here subtracts the 156-unit apps bar
	 * height.
	 */
	public void updateBottomPosition(){	//when ad hide
		
		float basescale = 320.0f;
		float baserat = (float) screenWidth / basescale;

		// for header

		LayoutParams lpheader = new LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		lpheader.width = (int) (screenWidth);
		lpheader.height = (int) (50.0f * baserat);
		lpheader.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		lpheader.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

		float btmbary=0;
		if(!PartsSet.GPIAP_PAYED){
			btmbary = 50.0f;
		}else{
			if(PartsSet.admobAdviewBase != null){
				Tools.releaseViewFromParent(PartsSet.admobAdviewBase);
			}
		}

		LayoutParams lpfooter = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		lpfooter.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		lpfooter.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		lpfooter.width = (int) (screenWidth);
		lpfooter.height = (int) (84.0f * baserat);
		lpfooter.bottomMargin = (int) ((btmbary) * baserat);
		PartsSet.startBtmbar.setLayoutParams(lpfooter);
		
		LayoutParams lpappsbar = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		lpappsbar.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		lpappsbar.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		lpappsbar.width = (int) (screenWidth);
		lpappsbar.height = (int) (156.0f * baserat);
		lpappsbar.bottomMargin = lpfooter.bottomMargin+lpfooter.height;
		PartsSet.startAppsbar.setLayoutParams(lpappsbar);

		// large icon for empty

		float largeiconsize = 180.0f;
		LayoutParams lplargeicon = PartsSet.getRLLParams(largeiconsize, largeiconsize, basescale, screenWidth);

		lplargeicon.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lplargeicon.addRule(RelativeLayout.ALIGN_PARENT_TOP);

		float largeicon_space = (screenHeight - lpheader.height - btmbary*baserat
				- lpfooter.height - lpappsbar.height);
		float largeicon_y = lpheader.height + 0.5f * largeicon_space;
		float largeicon_topmar = largeicon_y - 0.5f * largeiconsize * baserat;
		lplargeicon.topMargin = (int) (largeicon_topmar);

		PartsSet.startLargeIcon.setLayoutParams(lplargeicon);
		PartsSet.startLargeIcon.setImageResource(R.drawable.icon_title);

	}

	/**
	 * Marks an installed app with a red overlay centred on its icon, sized 114/160 of the icon
	 * base width. For example, a 166-pixel base gives an overlay of 166 * 114 / 160 = 118 pixels
	 * square.
	 */
	private void appLayoutInstalled(int index) {
		Log.e("APP LAYOUT INSTALLED", "entered");
		float basescale = 320.0f;
		float baserat = (float) screenWidth / basescale;
		float rel = 1.0f;
		float sm = 1.0f;
		if (dispIsLong) {
			rel = screenHeight * 320.0f / 480.0f;
			sm = screenHeight / 480.0f;
		} else {
			rel = screenWidth * 480.0f / 320.0f;
			sm = screenWidth / 320.0f;
		}

		PartsSet.startIconOvlys[index].setImageResource(R.drawable.icon_red);
		Log.e("APP LAYOUT INSTALLED", "iconOverlays set image done");
		int wid=(int) ((float)appsBaseLayout[index].width * 114.0f / 160.0f);
		LayoutParams ol = new LayoutParams(
				LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		ol.width = wid;
		ol.height = wid;

		ol.addRule(RelativeLayout.CENTER_HORIZONTAL);
		ol.addRule(RelativeLayout.CENTER_VERTICAL);

		PartsSet.startIconOvlys[index].setLayoutParams(ol);
	}

	/**
	 * Puts a 27x14-unit label in the bottom-right of a missing app's icon, 4.5 units from the
	 * right and 23 from the bottom. Each app case picks one of two label images, and
	 * R.drawable.get is the default when no case matches.
	 */
	private void appLayoutNotInstalled(int index, PartsSet.ExtApp orderdApp) {
		Log.e("APP LAYOUT NOT INSTALLED", "entered");
		float basescale = 320.0f;
		float baserat = (float) screenWidth / basescale;
		float rel = 1.0f;
		float sm = 1.0f;
		if (dispIsLong) {
			rel = screenHeight * 320.0f / 480.0f;
			sm = screenHeight / 480.0f;
		} else {
			rel = screenWidth * 480.0f / 320.0f;
			sm = screenWidth / 320.0f;
		}

		float iconposy = 23.0f;
		float lrmargin = 4.5f;

		int rid = R.drawable.get;
		switch(orderdApp){
		case EXT_APP_ALIENAVATAR:
			rid = R.drawable.get;
			break;
		case EXT_APP_VAMPIREBOOTH:
			rid = R.drawable.free;
			break;
		case EXT_APP_HAUNTEDBOOTH:
			rid = R.drawable.free;
			break;
		case EXT_APP_ZOMBIEBOOTH:
			rid = R.drawable.free;
			break;
		case EXT_APP_HOURFACE:
			rid = R.drawable.get;
			break;
		case EXT_APP_MILLIONFACE:
			rid = R.drawable.get;
			break;
		case EXT_APP_MUSTACHEBOOTH:
			rid = R.drawable.free;
			break;
		}
		PartsSet.startIconOvlys[index].setImageResource(rid);

		LayoutParams ol = new LayoutParams(
				LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		ol.width = (int) (27.0f * baserat);
		ol.height = (int) (14.0f * baserat);
		ol.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		ol.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		
		ol.rightMargin = (int) (lrmargin * baserat);
		ol.bottomMargin = (int) (iconposy * baserat);

		PartsSet.startIconOvlys[index].setLayoutParams(ol);
	}

	private void startVirusAddView() {
	}

	/**
	 * Attaches touch handlers to the start button, the gallery icon and each app icon. Feedback
	 * comes from alpha changes, and the action runs on ACTION_UP. startStartButton is looked up
	 * again because onResume is followed by alignParts, which also reassigns it.
	 */
	private void initClicks() {
		PartsSet.startStartButton = (ImageButton) thisAsSender.findViewById(R.id.start_start_btn);
		PartsSet.startStartButton.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
				if (action == MotionEvent.ACTION_DOWN) {
					PartsSet.startStartButton.setAlpha(128);
				} else if (MotionEvent.ACTION_CANCEL == action) {
					PartsSet.startStartButton.setAlpha(255);
				} else if (MotionEvent.ACTION_UP == action) {
					PartsSet.startStartButton.setAlpha(255);
					// Only the release starts the switch, so sliding off the button
					// (ACTION_CANCEL) just restores its look.
					returnForStart();
				}
				return false;
			}
		});
			
		PartsSet.startGalleryIcon.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						ImageView iv = (ImageView) v;
						int action = event.getAction();
						if (action == MotionEvent.ACTION_DOWN) {
							iv.setAlpha(64);
						} else if (MotionEvent.ACTION_CANCEL == action) {
							iv.setAlpha(255);
						} else if (MotionEvent.ACTION_UP == action) {
							iv.setAlpha(255);
							appMain.displayGallery();
						}
						return false;
					}
				});
		for(int i=0; i<PartsSet.appsNum; i++){
			ImageView iv = PartsSet.startIcons[i];
			// The tag holds that slot's app from orderdExtApps, so one listener body can dispatch
			// to the matching launcher when the finger lifts.
			iv.setTag(PartsSet.orderdExtApps.get(i));
			iv.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					int action = event.getAction();
					ImageView iv = (ImageView) v;
					PartsSet.ExtApp extApp = (PartsSet.ExtApp) iv.getTag();
					if ((action == MotionEvent.ACTION_DOWN)) {
						iv.setAlpha(128);
					} else if (MotionEvent.ACTION_CANCEL == action) {
						iv.setAlpha(255);
					} else if (MotionEvent.ACTION_UP == action) {
						iv.setAlpha(255);
						switch(extApp){
						case EXT_APP_ALIENAVATAR:
							touchStartAAButton();
							break;
						case EXT_APP_VAMPIREBOOTH:
							touchStartVBButton();
							break;
						case EXT_APP_HAUNTEDBOOTH:
							touchStartHBButton();
							break;
						case EXT_APP_ZOMBIEBOOTH:
							touchStartZBButton();
							break;
						case EXT_APP_HOURFACE:
							touchStartHFButton();
							break;
						case EXT_APP_MILLIONFACE:
							touchStartMFButton();
							break;
						case EXT_APP_MUSTACHEBOOTH:
							touchStartMBButton();
							break;
						}
					}
					return false;
				}
			});
		}
	}

	/**
	 * Builds a centred promotion popup (305x430 design units) with a close button, promo image,
	 * message, an item panel and a download button. The whole popup is scaled down by rat when it
	 * would exceed 95% of the screen height. Its view id is stored so dismissInstReqView can
	 * remove it.
	 */
	private void showInstReqView(int appind) { // app index : 0 for HB, 1 for AA,
												// otherwise ZB
		float basescale = 320.0f;
		float baserat = (float) screenWidth / basescale;
		float vieww = 305.0f;
		float viewh = 430.0f;
		float rat = 1.0f;
		RelativeLayout thiv = (RelativeLayout) thisAsSender
				.findViewById(R.id.start);
		float rh = viewh * baserat;
		// At baserat 2.25 the popup is 967.5 pixels high; on a 960-pixel-high screen the limit is
		// 912, so rat = 912 / 967.5, about 0.94. On a 1280-pixel-high screen, rat stays 1.
		if (rh > screenHeight * 0.95f) {
			rat = (screenHeight * 0.95f) / rh;
		}
		vieww *= rat;
		viewh *= rat;

		RelativeLayout rl = new RelativeLayout(thisAsSender);
		rl.setClickable(true);
		rl.setBackgroundResource(R.drawable.bonus_bg);
		rl.setPadding(0, 0, 0, 0);

		LayoutParams lprl = null;
		lprl = PartsSet.getRLLParams(vieww, viewh, basescale, screenWidth);

		lprl.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lprl.addRule(RelativeLayout.CENTER_VERTICAL);

		rl.setLayoutParams(lprl);

		// first unused view id from 99 on
		int idx = 99;
		// Steps past any ids already in use under the root, so the popup gets a free id that
		// findViewById can later locate.
		while (thiv.findViewById(idx) != null) {
			idx++;
		}
		irlayoutIndex = idx;
		rl.setId(idx);

		thiv.addView(rl);

		Button xbtn = new Button(thisAsSender);
		xbtn.setBackgroundResource(R.drawable.x);
		LayoutParams xblp = PartsSet.getRLLParams(29.0f * rat, 30.0f * rat, basescale, screenWidth);

		xblp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		xblp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

		xblp.rightMargin = (int) (18.0f * baserat * rat);
		xblp.topMargin = (int) (18.0f * baserat * rat);
		xbtn.setLayoutParams(xblp);

		xbtn.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				Button button = (Button) v;
				int action = event.getAction();
				if (action == MotionEvent.ACTION_DOWN) {
				} else if (MotionEvent.ACTION_CANCEL == action) {
				} else if (MotionEvent.ACTION_UP == action) {
					// Only the release closes the popup; the down and cancel branches do nothing.
					dismissInstReqView();
				}
				return false;
			}
		});
		rl.addView(xbtn);

		ImageView primg = new ImageView(appMain);
		int prrid = 0;
		String prtxt = "";
		if (PartsSet.LocaleIsJapan) {
			if (appind == 0) {
				prrid = R.drawable.hb_promo_jp;
				prtxt = "「呪顔」ダウンロードで\n特別アイテムGET!";
			} else if (appind == 1) {
				prrid = R.drawable.aa_promo_jp;
				prtxt = "「エイリアンアバター」\nダウンロードで特別アイテムGET!";
			} else {
				prrid = R.drawable.zb_promo_jp;
				prtxt = "「ゾンビブース」\nダウンロードで特別アイテムGET!";
			}
		} else {
			if (appind == 0) {
				prrid = R.drawable.hb_promo_en;
				prtxt = "Get bonuses by downloading\nHauntedBooth!";
			} else if (appind == 1) {
				prrid = R.drawable.aa_promo_en;
				prtxt = "Get bonuses by downloading\nAlienAvatar!";
			} else {
				prrid = R.drawable.zb_promo_en;
				prtxt = "Get bonuses by downloading\nZombieBooth!";
			}
		}
		primg.setImageResource(prrid);

		LayoutParams primglp = PartsSet.getRLLParams(190.0f * rat, 90.0f * rat, basescale, screenWidth);
		primglp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		primglp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		primglp.topMargin = (int) (28.0f * rat * baserat);
		primg.setLayoutParams(primglp);
		rl.addView(primg);

		TextView titlev = new TextView(appMain);
		titlev.setText(prtxt);
		titlev.setTextSize(14.0f);
		titlev.setTextColor(Color.BLACK);
		titlev.setGravity(Gravity.CENTER);
		LayoutParams titlerl = PartsSet.getRLLParams(210.0f * rat, 80.0f * rat, basescale, screenWidth);
		titlerl.addRule(RelativeLayout.CENTER_HORIZONTAL);
		titlerl.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		// Unlike its neighbours, this top margin is not multiplied by rat.
		titlerl.topMargin = (int) (120.0f * baserat);
		titlev.setLayoutParams(titlerl);

		rl.addView(titlev);

		RelativeLayout rl1 = new RelativeLayout(appMain);

		rl1.setBackgroundResource(R.drawable.bg_message);

		rl1.setPadding(0, 0, 0, 0);

		LayoutParams rllp1 = PartsSet.getRLLParams(192.0f * rat,
				122.0f * rat, basescale, screenWidth);
		rllp1.addRule(RelativeLayout.CENTER_HORIZONTAL);
		rllp1.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		rllp1.topMargin = (int) (200.0f * rat * baserat);
		rl1.setLayoutParams(rllp1);

		rl.addView(rl1);

		ImageView iimg = new ImageView(appMain);
		int iimgrid;
		if (appind == 0)
			iimgrid = R.drawable.icon_hb_round;
		else if (appind == 1)
			iimgrid = R.drawable.icon_aa;
		else
			iimgrid = R.drawable.icon_zb;

		iimg.setImageResource(iimgrid);

		LayoutParams iimglp = PartsSet.getRLLParams(22.0f * rat,
				22.0f * rat, basescale, screenWidth);
		iimglp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		iimglp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		iimglp.leftMargin = (int) (8.0f * rat * baserat);
		iimglp.topMargin = (int) (39.0f * rat * baserat);

		iimg.setLayoutParams(iimglp);

		rl1.addView(iimg);

		TextView ptxt = new TextView(appMain);
		if (PartsSet.LocaleIsJapan) {
			ptxt.setText("特別アイテム");
		} else {
			ptxt.setText("Special item");
		}
		LayoutParams ptxtlp = PartsSet.getRLLParams(160.0f * rat,
				24.0f * rat, basescale, screenWidth);
		ptxtlp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		ptxtlp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		ptxtlp.topMargin = (int) (39.0f * rat * baserat);
		ptxtlp.leftMargin = (int) (44.0f * rat * baserat);
		ptxt.setLayoutParams(ptxtlp);

		ptxt.setTextColor(Color.BLACK);
		ptxt.setTextSize(13.0f);
		ptxt.setTextAppearance(ctxt,
				android.R.style.TextAppearance_DeviceDefault_Widget_ActionBar_Subtitle_Inverse);
		ptxt.setGravity(Gravity.CENTER_VERTICAL
				| Gravity.LEFT);
		rl1.addView(ptxt);

		ImageView vimg = new ImageView(appMain);
		vimg.setImageResource(R.drawable.change_s);

		LayoutParams vimglp = PartsSet.getRLLParams(16.0f * rat,
				24.0f * rat, basescale, screenWidth);
		vimglp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		vimglp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		vimglp.leftMargin = (int) (11.0f * rat * baserat);
		vimglp.topMargin = (int) (65.0f * rat * baserat);
		vimg.setLayoutParams(vimglp);

		rl1.addView(vimg);

		ptxt = new TextView(appMain);
		if (PartsSet.LocaleIsJapan) {
			ptxt.setText("+ 3");
		} else {
			ptxt.setText("+ 3");
		}
		ptxtlp = PartsSet.getRLLParams(160.0f * rat, 24.0f * rat, basescale, screenWidth);
		ptxtlp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		ptxtlp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		ptxtlp.topMargin = (int) (65.0f * rat * baserat);
		ptxtlp.leftMargin = (int) (44.0f * rat * baserat);
		ptxt.setLayoutParams(ptxtlp);

		ptxt.setTextColor(Color.BLACK);
		ptxt.setTextSize(13.0f);
		ptxt.setTextAppearance(ctxt,
				android.R.style.TextAppearance_DeviceDefault_Widget_ActionBar_Subtitle_Inverse);
		ptxt.setGravity(Gravity.CENTER_VERTICAL
				| Gravity.LEFT);
		rl1.addView(ptxt);

		Button bbtn = new Button(appMain);
		bbtn.setBackgroundResource(R.drawable.bt_red);
		if (!PartsSet.LocaleIsJapan) {
			bbtn.setText("Download");
		} else {
			bbtn.setText("ダウンロード");
		}
		bbtn.setTextColor(Color.BLACK);
		bbtn.setTextSize(13.0f);
		bbtn.setGravity(Gravity.CENTER);
		bbtn.setPadding(0, 0, 0, 0);

		LayoutParams bbtnlp = PartsSet.getRLLParams(188.0f * rat, 47.0f * rat, basescale, screenWidth);

		bbtnlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		bbtnlp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		bbtnlp.bottomMargin = (int) (28.0 * rat * baserat);
		bbtn.setLayoutParams(bbtnlp);

		// Set before the listener is attached, so the button's release sends the user to the store
		// for this popup's app.
		currentAppIndex = appind;
		bbtn.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				Button b = (Button) v;
				b.setPadding(0, 0, 0, 0);
				int action = event.getAction();
				if (action == MotionEvent.ACTION_DOWN) {
					b.setBackgroundResource(R.drawable.bt_red_on);
				} else {
					b.setBackgroundResource(R.drawable.bt_red);
				}
				if (MotionEvent.ACTION_UP == action) {
					// The store is opened first, and then the popup is removed from the root.
					gotoStoreProcess();
					dismissInstReqView();
				}
				return false;
			}
		});
		rl.addView(bbtn);
	}

	/**
	 * Indices 0 and 1 each open their own page, and every other index opens the third; this
	 * matches the choices showInstReqView makes for appind.
	 */
	private void gotoStoreProcess() {
		if (currentAppIndex == 0) {
			appMain.gotoHBFreeWebsite();
		} else if (currentAppIndex == 1) {
			appMain.gotoAAWebsite();
		} else {
			appMain.gotoZBWebsite();
		}
	}

	/**
	 * Looks up the popup by its stored id; if it is already gone, findViewById returns null and
	 * nothing is removed.
	 */
	private void dismissInstReqView() {
		RelativeLayout thiv = (RelativeLayout) thisAsSender
				.findViewById(R.id.start);
		RelativeLayout rl = (RelativeLayout) thisAsSender
				.findViewById(irlayoutIndex);
		if (rl != null)
			thiv.removeView(rl);
	}

	/**
	 * Frees this screen's bitmaps before AppMain switches to the display screen for the given
	 * index.
	 */
	private void returnWithIndex(int index) {
		onPause();
		appMain.swtStartToDisp(index);
	}

	/**
	 * Unlike the info and display paths, this one does not call onPause first.
	 */
	private void returnForStart() {
		appMain.swtStartToSelect();
	}

	/**
	 * Frees this screen's resources through onPause, then asks AppMain to show the info screen.
	 */
	private void riseInfoView() {
		onPause();
		appMain.displayInfo();
	}

	/**
	 * Each launcher follows the same pattern. It checks that the package is installed, records the
	 * result in PartsSet, and starts its named activity explicitly. If the start throws
	 * ActivityNotFoundException, or the package is missing, it opens the app's page through
	 * AppMain instead.
	 */
	private void touchStartAAButton() {// AlienAvatar

		Intent intent = new Intent();
		String pkgname = "com.velvavan.PhotoAvatarAU";
		String intentname = pkgname + ".AppMain";

		// The flag set here is what updateIconView and checkStartBonus read later, so pressing an
		// icon also brings its badge state up to date.
		boolean found = Tools.checkInstallation(pkgname, ctxt);
		if (found) {
			PartsSet.AppInstalledAlienAvatar = true;
			intent.setClassName(pkgname, intentname);
			try{
			thisAsSender.startActivity(intent);
			}catch(ActivityNotFoundException e){
				((AppMain) thisAsSender).gotoAAWebsite();
			}
		} else {
			PartsSet.AppInstalledAlienAvatar = false;
			appMain.gotoAAWebsite();
		}
	}

	/**
	 * Tries three package variants in turn and launches the first one found. Each missing variant
	 * has its installed flag set to false, and the web page opens only when none is present.
	 */
	private void touchStartHBButton() { // HauntedBooth

		Intent intent = new Intent();
		String pkgname = "com.velvavan.HauntedFaceAUOne";
		String intentname = pkgname + ".AppMain";

		// AUOne's check

		boolean found = Tools.checkInstallation(pkgname, ctxt);
		if (found) {
			PartsSet.AppInstalledHauntedBoothAU = true;
			intent.setClassName(pkgname, intentname);
			try {
				thisAsSender.startActivity(intent);
			} catch (ActivityNotFoundException e) {
				((AppMain) thisAsSender).gotoHBFreeWebsite();
			}
		} else {
			// check Pro
			PartsSet.AppInstalledHauntedBoothAU = false;
			pkgname = "com.velvavan.HauntedFace";
			intentname = pkgname + ".AppMain";

			found = Tools.checkInstallation(pkgname, ctxt);
			if (found) {
				PartsSet.AppInstalledHauntedBooth = true;
				intent.setClassName(pkgname, intentname);
				try {
					thisAsSender.startActivity(intent);
				} catch (ActivityNotFoundException e) {
					((AppMain) thisAsSender).gotoHBFreeWebsite();
				}
			} else {
				PartsSet.AppInstalledHauntedBooth = false;
				pkgname = "com.velvavan.HauntedFaceFree";
				intentname = pkgname + ".AppMain";

				found = Tools.checkInstallation(pkgname, ctxt);
				if (found) {
					PartsSet.AppInstalledHauntedBoothFree = true;
					intent.setClassName(pkgname, intentname);
					try {
						thisAsSender.startActivity(intent);
					} catch (ActivityNotFoundException e) {
						((AppMain) thisAsSender).gotoHBFreeWebsite();
					}
				} else {
					PartsSet.AppInstalledHauntedBoothFree = false;
					appMain.gotoHBFreeWebsite();
				}
			}
		}
	}

	private void touchStartVBButton() {// VampireBooth

		Intent intent = new Intent();
		String pkgname = "com.velvavan.VampireBooth";
		String intentname = pkgname + ".AppMain";

		boolean found = Tools.checkInstallation(pkgname, ctxt);
		if (found) {
			PartsSet.AppInstalledVampireBooth = true;
			intent.setClassName(pkgname, intentname);
			try {
				thisAsSender.startActivity(intent);
			} catch (ActivityNotFoundException e) {
				((AppMain) thisAsSender).gotoVBWebsite();
			}
		} else {
			PartsSet.AppInstalledVampireBooth = false;
			appMain.gotoVBWebsite();
		}
	}

	/**
	 * Tries two package variants in turn; when the first is missing, the second is checked before
	 * falling back to the web page.
	 */
	private void touchStartZBButton() {// ZombieBooth

		Intent intent = new Intent();
		// Pro
		String pkgname = "com.velvavan.ZombieBooth";
		String intentname = pkgname + ".AppMain";

		boolean found = Tools.checkInstallation(pkgname, ctxt);
		if (found) {
			PartsSet.AppInstalledZombieBooth = true;
			intent.setClassName(pkgname, intentname);
			try {
				thisAsSender.startActivity(intent);
			} catch (ActivityNotFoundException e) {
				((AppMain) thisAsSender).gotoZBWebsite();
			}
		} else {
			// AU
			pkgname = "com.velvavan.ZombieBoothAUOne";
			intentname = pkgname + ".AppMain";

			found = Tools.checkInstallation(pkgname, ctxt);
			if (found) {
				PartsSet.AppInstalledZombieBoothAU = true;
				intent.setClassName(pkgname, intentname);
				try {
					thisAsSender.startActivity(intent);
				} catch (ActivityNotFoundException e) {
					((AppMain) thisAsSender).gotoZBWebsite();
				}
			} else {
				appMain.gotoZBWebsite();
			}

		}
	}

	/**
	 * The target activity class name here ends in ".HourFace", not ".AppMain" as in most
	 * launchers.
	 */
	private void touchStartHFButton(){// HourFace

		Intent intent = new Intent();
		String pkgname = "com.velvavan.HourFace";
		String intentname = pkgname + ".HourFace";

		boolean found = Tools.checkInstallation(pkgname, ctxt);
		if (found) {
			PartsSet.AppInstalledHourFace = true;
			intent.setClassName(pkgname, intentname);
			try {
				thisAsSender.startActivity(intent);
			} catch (ActivityNotFoundException e) {
				((AppMain) thisAsSender).gotoHFWebsite();
			}
		} else {
			PartsSet.AppInstalledHourFace = false;
			appMain.gotoHFWebsite();
		}
	}
	
	/**
	 * Same check-then-launch pattern as the others, for the PhotoSpeak entry, whose flag
	 * checkStartBonus reads at slot 5.
	 */
	private void touchStartPSButton(){// PhotoSpeak

		Intent intent = new Intent();
		String pkgname = "com.velvavan.PhotoSpeak";
		String intentname = pkgname + ".PhotoSpeak";

		boolean found = Tools.checkInstallation(pkgname, ctxt);
		if (found) {
			PartsSet.AppInstalledPhotoSpeak = true;
			intent.setClassName(pkgname, intentname);
			try {
				thisAsSender.startActivity(intent);
			} catch (ActivityNotFoundException e) {
				((AppMain) thisAsSender).gotoPSWebsite();
			}
		} else {
			PartsSet.AppInstalledPhotoSpeak = false;
			appMain.gotoPSWebsite();
		}
	}
	
	/**
	 * Same check-then-launch pattern; its installed flag drives the EXT_APP_MILLIONFACE badge in
	 * updateIconView.
	 */
	private void touchStartMFButton(){// MillionFace

		Intent intent = new Intent();
		String pkgname = "com.velvavan.MillionFace";
		String intentname = pkgname + ".AppMain";

		boolean found = Tools.checkInstallation(pkgname, ctxt);
		if (found) {
			PartsSet.AppInstalledMillionFace = true;
			intent.setClassName(pkgname, intentname);
			try {
				thisAsSender.startActivity(intent);
			} catch (ActivityNotFoundException e) {
				((AppMain) thisAsSender).gotoMFWebsite();
			}
		} else {
			PartsSet.AppInstalledMillionFace = false;
			appMain.gotoMFWebsite();
		}
	}
	
	/**
	 * Same check-then-launch pattern; its installed flag drives the EXT_APP_MUSTACHEBOOTH badge in
	 * updateIconView.
	 */
	private void touchStartMBButton(){// MustacheBooth

		Intent intent = new Intent();
		String pkgname = "com.velvavan.MustacheBooth";
		String intentname = pkgname + ".AppMain";

		boolean found = Tools.checkInstallation(pkgname, ctxt);
		if (found) {
			PartsSet.AppInstalledMustacheBooth = true;
			intent.setClassName(pkgname, intentname);
			try {
				thisAsSender.startActivity(intent);
			} catch (ActivityNotFoundException e) {
				((AppMain) thisAsSender).gotoMBWebsite();
			}
		} else {
			PartsSet.AppInstalledMustacheBooth = false;
			appMain.gotoMBWebsite();
		}
	}

}
