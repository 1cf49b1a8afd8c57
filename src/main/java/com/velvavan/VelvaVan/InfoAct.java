/*
 * Builds the info screen on the AppMain activity and handles its touches. It swaps in the info
 * layout and sizes every view from a 320-unit-wide design, scaled by the screen's pixel width. It
 * fills an eight-slot grid with icons for other apps plus empty photo frames. Views, installed
 * flags and the ordered app list live in static PartsSet fields, which this class both writes and
 * reads. Calls run onCreate, then onResume, then initview (which ends in updateIconView), then
 * initButtons. A tapped app icon launches its app when its installed flag is set; otherwise it
 * shows a dialog or opens a store page, while the social buttons open web pages and the back
 * button asks AppMain to dismiss the screen.
 */
package com.velvavan.VelvaVan;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Not an Activity itself: it borrows AppMain as both activity and context, so every findViewById,
 * showDialog and startActivity goes through that one instance.
 */
public class InfoAct {


	/**
	 * Holds the host activity; it is also stored as a plain Context in ctxt, so both fields point
	 * at the same object.
	 */
	AppMain appMain = null;
	Context ctxt = null;
	
	int bmpWidth, bmpHeight;
	/**
	 * Pixel size of the default display, read again on each onCreate; all layout math derives its
	 * scale from screenWidth alone, so screenHeight only places the apps bar and the full-screen
	 * background.
	 */
	float screenWidth, screenHeight;
	
	/**
	 * Starts at 80 but updateIconView overwrites it with 74 before any overlay is laid out, and
	 * appLayoutInstalled sizes its overlay from this value, so the order of those calls matters.
	 */
	private float appIconSize = 80.0f;
	
	private int[] orderdIndex = {2, 0, 3, 1, 4};
	private boolean aa_exists = false;
	private boolean hb_exists = false;
	private boolean zb_exists = false;
	
	//
	//	Constructor
	//
	public InfoAct(AppMain app) {
		appMain = app;
		ctxt = app;
		
		// The screen is built immediately, so creating an InfoAct replaces whatever content view
		// AppMain was showing.
		this.onCreate();
	}

	public void onCreate() {
		// Records this screen as the current one in shared PartsSet state before the layout is
		// swapped.
		PartsSet.currIntent = 19;
		// Inflating the info layout replaces the previous view hierarchy; every findViewById below
		// depends on this having run first.
		appMain.setContentView(R.layout.info);
		
		final Display d = appMain.getWindowManager().getDefaultDisplay();
		// Raw pixel sizes with no density conversion, so views scale only with the screen width
		// relative to the 320-unit design.
		screenWidth = d.getWidth();
		screenHeight = d.getHeight();
		
		onResume();
	}
	
	/**
	 * Rerunning onCreate re-inflates the layout and recreates every view and listener, so any
	 * state held in the old views is lost.
	 */
	public void reload() {
		this.onCreate();		
	}
	
	private void onPause() {
	}
	
	/**
	 * The shared start-screen bitmaps and gallery list are released before new views are built;
	 * initButtons must follow initview because it attaches listeners to the views that initview
	 * creates.
	 */
	private void onResume() {
		PartsSet.releaseStartActBmps();
		PartsSet.releaseGalleryListView();
		initview();
		initButtons();
	}
	
	//
	//	initialize views
	//
	private void initview() {
		// Design units to pixels: on a 480-pixel-wide screen baserat is 480 / 320 = 1.5, so a
		// 50-unit bar becomes 75 pixels tall.
		float basescale = 320.0f;
		float baserat = screenWidth / basescale;
		
		// set background img to apps base
		PartsSet.infoAppsBase = (RelativeLayout)appMain.findViewById(
				R.id.infoview_apps_base);
		// The apps bar background is drawn 181 design units tall, while updateIconView later gives
		// the bar itself 191 units of height.
		Tools.setBackgroundToRelativeLayoutVertLong(PartsSet.commonInfoAppsbarBmp, 
				R.drawable.bar_info_apps, 
				appMain, 181.0f * baserat, 
				R.id.infoview_apps_base);
		// Index i is the app's position in orderdExtApps and also its slot in infoBases, infoBtns
		// and infoOverlays; the loop stops at whichever is shorter, appsNum or the list.
		for(int i=0; i<PartsSet.appsNum; i++) {
			// Stays 0 for an enum constant the switch does not list, and setImageResource(0) then
			// leaves that icon without an image.
			int arid = 0;
			if(i >= PartsSet.orderdExtApps.size()) break;
			PartsSet.ExtApp extApp = (PartsSet.ExtApp)PartsSet.orderdExtApps.get(i);
			switch(extApp) {
			case EXT_APP_ALIENAVATAR:
				arid = R.drawable.iconaa_start;
				break;
			case EXT_APP_VAMPIREBOOTH:
				arid = R.drawable.iconvb_start;
				break;
			case EXT_APP_HAUNTEDBOOTH:
				arid = R.drawable.iconhb_start;
				break;
			case EXT_APP_ZOMBIEBOOTH:
				arid = R.drawable.iconzb_start;
				break;
			case EXT_APP_HOURFACE:
				arid = R.drawable.iconhf_start;
				break;
			case EXT_APP_MILLIONFACE:
				arid = R.drawable.iconmf_start;
				break;
			case EXT_APP_MUSTACHEBOOTH:
				arid = R.drawable.iconmb_start;
				break;
			default:
				break;
			}
			
			// icon base
			PartsSet.infoBases[i] = new RelativeLayout(appMain);
			// Each app gets its own base layout holding the icon and, on top of it, an overlay for
			// the installed or not-installed marker.
			PartsSet.infoBases[i].setPadding(0, 0, 0, 0);
			
			// applications icons
			PartsSet.infoBtns[i] = new ImageView(appMain);
			PartsSet.infoBtns[i].setPadding(0,  0, 0, 0);
			PartsSet.infoBtns[i].setBackgroundResource(0);
			PartsSet.infoBtns[i].setImageResource(arid);
			
			// icon overlays
			PartsSet.infoOverlays[i] = new ImageView(appMain);
			PartsSet.infoOverlays[i].setPadding(0, 0, 0, 0);
			PartsSet.infoOverlays[i].setBackgroundResource(0);
			
			// Only the icon takes clicks; the non-clickable overlay does not consume touches, so a
			// tap on the overlay falls through to the icon underneath.
			PartsSet.infoBtns[i].setClickable(true);
			PartsSet.infoOverlays[i].setClickable(false);

			PartsSet.infoBtns[i].setScaleType(ScaleType.FIT_CENTER);
			PartsSet.infoOverlays[i].setScaleType(ScaleType.FIT_CENTER);
			
			// add
			PartsSet.infoBases[i].addView(PartsSet.infoBtns[i]);
			// The overlay is added after the icon so it is drawn above it.
			PartsSet.infoBases[i].addView(PartsSet.infoOverlays[i]);
			PartsSet.infoAppsBase.addView(PartsSet.infoBases[i]);
			Log.d("VelvaVan", "PartsSet.infoAppsBase.addView:" +String.valueOf(i));

		}
		
		// Pads the grid to eight slots with photo-frame placeholders; with appsNum of 6, two
		// dummies are made, and updateIconView puts infoDummies[0] and [1] in grid slots 2 and 3.
		for(int i=0; i<8 - PartsSet.appsNum; i++) {
			PartsSet.infoDummies[i] = new RelativeLayout(appMain);
			PartsSet.infoDummies[i].setBackgroundResource(0);
			
			ImageView iv = new ImageView(appMain);
			
			int left, right, top, bottom;
			// Insets the frame image by 8 units left and right, 7 on top and 9 at the bottom,
			// which at baserat 1.5 gives 12, 10, 12 and 13 pixels after truncation.
			left = (int)(8.0f * baserat);
			right = (int)(8.0f * baserat);
			top = (int)(7.0f * baserat);
			bottom = (int)(9.0f * baserat);
			iv.setPadding(left, top, right, bottom);
			iv.setImageResource(R.drawable.border_photo);
			
			PartsSet.infoDummies[i].addView(iv);
			
			PartsSet.infoAppsBase.addView(PartsSet.infoDummies[i]);
			Log.d("VelvaVan", "PartsSet.infoAppsBase.addViewDummies:" +String.valueOf(i));
		}
		
		// top bar
		PartsSet.infoTopbar = (RelativeLayout) 
				appMain.findViewById(R.id.infoview_topbar);
		// Sizes the whole screen's background to the full display height, before the 50-unit top
		// bar gets its own background.
		Tools.setBackgroundToRelativeLayoutVertLong(appMain, 
				screenHeight, 
				R.id.info);
		Tools.setBackgroundToRelativeLayoutVertLong(PartsSet.commonTopbarBmp, 
				R.drawable.header_bg, 
				appMain, 50.0f * baserat, 
				R.id.infoview_topbar);
		// topbar logo
		PartsSet.infoTopbarLogo = (ImageView)
				appMain.findViewById(R.id.infoview_topbar_logo);
		PartsSet.infoTopbarLogo.setImageResource(R.drawable.logo);
		
		// back button
		PartsSet.infoBackBtn = (Button)
				appMain.findViewById(R.id.infoview_back);
		PartsSet.infoBackBtn.setBackgroundResource(R.drawable.bt_back);
		
		// social buttons
		PartsSet.infoFacebookBtn = (ImageButton)
				appMain.findViewById(R.id.infoview_facebook_btn);
		PartsSet.infoFacebookBtn.setBackgroundResource(R.drawable.bt);
		PartsSet.infoFacebookBtn.setImageResource(R.drawable.facebook);
		PartsSet.infoTwitterBtn = (ImageButton)
				appMain.findViewById(R.id.infoview_twitter_btn);
		PartsSet.infoTwitterBtn.setBackgroundResource(R.drawable.bt);
		PartsSet.infoTwitterBtn.setImageResource(R.drawable.twitter);
		
		// credit base
		PartsSet.infoCreditsBase = (RelativeLayout) 
				appMain.findViewById(R.id.infoview_credit_base);
		PartsSet.infoCreditsBase.setBackgroundResource(R.drawable.bg_message);

		// Also by view
		PartsSet.infoAlsoBy = (TextView) 
				appMain.findViewById(R.id.infoview_also_by);
		PartsSet.infoAlsoBy.setText("Also by Example Studio");
		
		
		// Runs before updateIconView, which picks each icon's overlay from the PartsSet installed
		// flags.
		PartsSet.checkInstallationsNoCount(appMain);
		
		//----------------------------------------------------------------------------
		// layout params
		RelativeLayout.LayoutParams lptopbar;	// top bar
		RelativeLayout.LayoutParams lpback;		// back button
		RelativeLayout.LayoutParams lplogo;		// logo button
		RelativeLayout.LayoutParams lpfb;		// facebook button
		RelativeLayout.LayoutParams lptw;		// twitter button
		RelativeLayout.LayoutParams lpal;		// also by text view
		RelativeLayout.LayoutParams lpcr;		// credit base
		
		// The top bar spans the full screen width and is 50 design units tall, pinned to the
		// top-left corner.
		lptopbar = new RelativeLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.FILL_PARENT, 
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		lptopbar.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		lptopbar.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		lptopbar.width = (int)screenWidth;
		lptopbar.height = (int)(50.0f * baserat);
		PartsSet.infoTopbar.setLayoutParams(lptopbar);
		
		//back button
		float backbtnw = 50.0f;
		float backbtnh = 30.0f;
		// Back button is 50 by 30 design units, left-aligned with a 4-unit margin and centred
		// vertically in the bar.
		lpback = PartsSet.getRLLParams(backbtnw, backbtnh, basescale, screenWidth);
		lpback.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		lpback.addRule(RelativeLayout.CENTER_VERTICAL);
		lpback.leftMargin = (int)(4.0f * baserat);
		PartsSet.infoBackBtn.setLayoutParams(lpback);
		
		// back button gravity
		PartsSet.infoBackBtn.setGravity(Gravity.CENTER);
		
		// add touch-listener for back button
		PartsSet.infoBackBtn.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The text colour gives press feedback: half-transparent white while the finger is
				// down, opaque white again on cancel or release.
				int action = event.getAction();
				Button b = (Button)v;
				
				if(action == MotionEvent.ACTION_DOWN) {
					b.setTextColor(0x80FFFFFF);
				}
				else if(action == MotionEvent.ACTION_CANCEL) {
					b.setTextColor(0xFFFFFFFF);
				}
				else if(action == MotionEvent.ACTION_UP) {
					b.setTextColor(0xFFFFFFFF);
					// Release is the only action that leaves the screen; a cancelled gesture just
					// restores the colour.
					appMain.dismissInfo();
				}

				// Returning false leaves the event unconsumed, so the Button's own touch handling
				// still runs after this listener.
				return false;
			}
		});
		
		//logo
		float logowid = 133.0f;
		float logohei = 17.0f;
		// The logo is 133 by 17 design units, centred both ways in the top bar.
		lplogo = PartsSet.getRLLParams(logowid, logohei, basescale, screenWidth);
		lplogo.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lplogo.addRule(RelativeLayout.CENTER_VERTICAL);
		PartsSet.infoTopbarLogo.setLayoutParams(lplogo); 
				
		// Top offsets of the two social buttons and the credits box, in design units, step down in
		// 60-unit increments from 64.
		float fb_tmar = 64.0f;
		float tw_tmar = 124.0f;
		float cr_tmar = 184.0f;
		
		float sizew = 220.0f;
		// The ratio is 1 here, so the buttons are 220 by 56 units; it keeps the 220:56 aspect if
		// sizew is changed.
		float w_h_rat = sizew / 220.0f;
		float sizeh = w_h_rat * 56.0f;
		
		// facebook button
		lpfb = PartsSet.getRLLParams(sizew, sizeh, basescale, screenWidth);
		lpfb.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lpfb.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		lpfb.topMargin = (int)(fb_tmar * baserat);
		PartsSet.infoFacebookBtn.setLayoutParams(lpfb);
		PartsSet.infoFacebookBtn.setScaleType(ScaleType.FIT_CENTER);
		// 12 units of vertical padding shrink the image inside the button; the touch listeners
		// reapply the same padding whenever they swap the background.
		int vmar = (int)(12.0f * baserat);
		PartsSet.infoFacebookBtn.setPadding(0, vmar, 0, vmar);
		
		// twitter button
		lptw = PartsSet.getRLLParams(sizew, sizeh, basescale, screenWidth);
		lptw.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lptw.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		lptw.topMargin = (int)(tw_tmar * baserat);
		PartsSet.infoTwitterBtn.setLayoutParams(lptw);
		PartsSet.infoTwitterBtn.setScaleType(ScaleType.FIT_CENTER);
		vmar = (int)(12.0f * baserat);
		PartsSet.infoTwitterBtn.setPadding(0, vmar, 0, vmar);
		
		// credit base
		sizew = 302.0f;
		// The credits box is 302 by 144 design units, centred horizontally 184 units from the top.
		sizeh = 144.0f;
		lpcr = PartsSet.getRLLParams(sizew, sizeh, basescale, screenWidth);
		lpcr.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lpcr.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		lpcr.topMargin = (int)(cr_tmar * baserat);
		PartsSet.infoCreditsBase.setLayoutParams(lpcr);
		int creditpad0 = (int)(24.0f * baserat);
		int creditpad1 = (int)(4.0f * baserat);
		int creditpad2 = (int)(24.0f * baserat);
		// Pads 24 units left and right and 4 units top and bottom; creditpad2 is the left value
		// and creditpad0 the right.
		PartsSet.infoCreditsBase.setPadding(creditpad2, creditpad1, creditpad0, creditpad1);
		
		// credit info
		TextView tv_credit = (TextView)appMain.findViewById(R.id.infoview_credit_credit);
		TextView tv_director = (TextView)appMain.findViewById(R.id.infoview_credit_director);
		TextView tv_designer = (TextView)appMain.findViewById(R.id.infoview_credit_designer);
		TextView tv_programmer = (TextView)appMain.findViewById(R.id.infoview_credit_programmer);
		TextView tv_ken1 = (TextView)appMain.findViewById(R.id.infoview_credit_ken1);
		TextView tv_ken2 = (TextView)appMain.findViewById(R.id.infoview_credit_ken2);
		TextView tv_terr1 = (TextView)appMain.findViewById(R.id.infoview_credit_terr1);
		TextView tv_terr2 = (TextView)appMain.findViewById(R.id.infoview_credit_terr2);
		
		tv_credit.setTextColor(0xFFFFFFFF);
		// The three role labels are dimmed to partial alpha, while the header and the name lines
		// stay opaque white.
		tv_director.setTextColor(0xA0FFFFFF);
		tv_designer.setTextColor(0xA0FFFFFF);
		tv_programmer.setTextColor(0xA0FFFFFF);
		tv_ken1.setTextColor(0xFFFFFFFF);
		tv_ken2.setTextColor(0xFFFFFFFF);
		tv_terr1.setTextColor(0xFFFFFFFF);
		tv_terr2.setTextColor(0xFFFFFFFF);
		
		// Style 1 is bold and 0 is normal, so only the "Credits" header is bold.
		tv_credit.setTypeface(Typeface.SANS_SERIF, 1);
		tv_director.setTypeface(Typeface.SANS_SERIF, 0);
		tv_designer.setTypeface(Typeface.SANS_SERIF, 0);
		tv_programmer.setTypeface(Typeface.SANS_SERIF, 0);
		tv_ken1.setTypeface(Typeface.SANS_SERIF, 0);
		tv_ken2.setTypeface(Typeface.SANS_SERIF, 0);
		tv_terr1.setTypeface(Typeface.SANS_SERIF, 0);
		tv_terr2.setTypeface(Typeface.SANS_SERIF, 0);
		
		// setTextSize(float) takes scaled pixels, so the text follows screen density and font
		// settings rather than baserat, unlike every other size here.
		float tsizel = 18.0f;
		float tsizem = 15.0f;
		tv_credit.setTextSize(tsizel);
		tv_director.setTextSize(tsizem);
		tv_designer.setTextSize(tsizem);
		tv_programmer.setTextSize(tsizem);
		tv_ken1.setTextSize(tsizem);
		tv_ken2.setTextSize(tsizem);
		tv_terr1.setTextSize(tsizem);
		tv_terr2.setTextSize(tsizem);
		
		tv_credit.setText("Credits");
		tv_director.setText("Director");
		tv_designer.setText("Designer");
		tv_programmer.setText("Programmer");
		tv_ken1.setText("Alex Morgan");
		tv_ken2.setText("Alex Morgan");
		tv_terr1.setText("Jordan Hayes");
		tv_terr2.setText("Casey Brooks");
		
		RelativeLayout.LayoutParams lp_credit = new RelativeLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT, 
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		RelativeLayout.LayoutParams lp_director = new RelativeLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT, 
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		RelativeLayout.LayoutParams lp_designer = new RelativeLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT, 
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		RelativeLayout.LayoutParams lp_programmer = new RelativeLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT, 
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		RelativeLayout.LayoutParams lp_ken1 = new RelativeLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT, 
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		RelativeLayout.LayoutParams lp_ken2 = new RelativeLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT, 
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		RelativeLayout.LayoutParams lp_terr1 = new RelativeLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT, 
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		RelativeLayout.LayoutParams lp_terr2 = new RelativeLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT, 
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		
		// The header sits centred at the top of the credits box, and the role labels stack on its
		// left edge at 28, 82 and 107 units.
		lp_credit.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		lp_credit.addRule(RelativeLayout.CENTER_HORIZONTAL);
		tv_credit.setLayoutParams(lp_credit);
		
		lp_director.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		lp_director.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		lp_director.topMargin = (int)(28.0f * baserat);
		tv_director.setLayoutParams(lp_director);
		
		lp_designer.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		lp_designer.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		lp_designer.topMargin = (int)(82.0f * baserat);
		tv_designer.setLayoutParams(lp_designer);
		
		lp_programmer.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		lp_programmer.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		lp_programmer.topMargin = (int)(107.0f * baserat);
		tv_programmer.setLayoutParams(lp_programmer);
		
		lp_ken1.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		lp_ken1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		
		lp_ken2.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		lp_ken2.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		
		lp_terr1.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		lp_terr1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		
		lp_terr2.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		lp_terr2.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		
		// Names form a second column 115 units from the left: at baserat 1.5 that is 172 pixels.
		lp_ken1.leftMargin = (int)(115.0f * baserat);
		lp_ken1.topMargin = lp_director.topMargin;
		tv_ken1.setLayoutParams(lp_ken1);
		
		lp_terr1.leftMargin = lp_ken1.leftMargin;
		// The second name under the first role sits 21 units lower: 28 + 21 = 49 units, or 42 + 31
		// = 73 pixels at baserat 1.5, since each part is truncated separately.
		lp_terr1.topMargin = lp_ken1.topMargin + (int)(21.0f * baserat);
		tv_terr1.setLayoutParams(lp_terr1);
		
		lp_ken2.leftMargin = lp_ken1.leftMargin;
		// The remaining two names share their role labels' top margins, so each lines up with its
		// label.
		lp_ken2.topMargin = lp_designer.topMargin;
		tv_ken2.setLayoutParams(lp_ken2);

		lp_terr2.leftMargin = lp_ken1.leftMargin;
		lp_terr2.topMargin = lp_programmer.topMargin;
		tv_terr2.setLayoutParams(lp_terr2);
		
		// "Also by.." view
		lpal = new RelativeLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT, 
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		lpal.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lpal.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		// The "Also by" label sits centred 7 design units below the top of its parent.
		lpal.topMargin = (int)(7.0f * baserat);
		PartsSet.infoAlsoBy.setLayoutParams(lpal);
		//----------------------------------------------------------------------------
		
		// update icons in apps base
		updateIconView();

	}
	
	/**
	 * The mode argument is not read; the bonus is processed through PartsSet and then the icons
	 * are redrawn so their overlays follow any changed installed flags.
	 */
	public void processInstallationBonus(int mode) {
		PartsSet.processInstallationBonus(appMain);
		updateIconView();
	}
	
	//
	//	update icons in apps base
	//
	private void updateIconView() {
		// Lays out the apps bar and its eight grid slots, then picks each app's overlay from its
		// installed flag.
		float basescale = 320.0f;
		float baserat = screenWidth / basescale;
		
		// Icons are 74 units square with a 6-unit gap, so four per row take 4 × 74 + 3 × 6 = 314
		// of the 320 design units.
		float app_icon_size = 74.0f;
		float app_icon_inner_rat = 0.7125f;
		
		// inner base scale and margin
		float ws = app_icon_size * app_icon_inner_rat;
		float wm = (1.0f - app_icon_inner_rat) * 0.5f * app_icon_size;
		
		// Must be set before appLayoutInstalled runs below, because that method sizes its overlay
		// from appIconSize.
		appIconSize = app_icon_size;
		
		// layout base size
		RelativeLayout.LayoutParams blp = new RelativeLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.FILL_PARENT, 
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		blp.width = (int)screenWidth;
		// The bar is 191 units tall, 10 more than its 181-unit background.
		blp.height = (int)(191.0f * baserat);
		// apps base to the bottom
		blp.topMargin = (int)((screenHeight / baserat - 181.0f) * baserat);
		blp.leftMargin = 0;
		PartsSet.infoAppsBase.setLayoutParams(blp);

		RelativeLayout base;
		// Counts only app bases, so they are handed out in order to slots 0, 1, 4, 5, 6 and 7
		// while the dummies take slots 2 and 3.
		int infoBaseIndex = 0;

		// set layout of each App. & Dummies
		for(int i=0; i<8; i++) {
			if(i == 2) base = PartsSet.infoDummies[0];
			else if(i == 3) base = PartsSet.infoDummies[1];
			else {
				base = PartsSet.infoBases[infoBaseIndex];
				infoBaseIndex++;
			}
			
			int ix, iy;
			float fx, fy;
			
			// Four columns and two rows: slot 5 gives ix = 1 and iy = 1.
			ix = i % 4;
			iy = i / 4;

			// Slot 5 lands at fx = 80 and fy = 1 × 80 + 25 = 105 units, which is 120 and 157
			// pixels at baserat 1.5; the extra 25 units leave room above the first row.
			fx = ((float)ix) * (app_icon_size + 6.0f);
			fy = ((float)iy) * (app_icon_size + 6.0f) + 25.0f;
			
			RelativeLayout.LayoutParams lp = PartsSet.getRLLParams(app_icon_size, app_icon_size, basescale, screenWidth);
			lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			lp.topMargin = (int)(fy * baserat);
			lp.leftMargin = (int)(fx * baserat);
			
			base.setLayoutParams(lp);
			
			// Slots at or beyond appsNum hold no app and get no overlay, and the loop exits early
			// if orderdExtApps runs out.
			if(i < PartsSet.appsNum) {
				boolean installed = false;
				if(i >= PartsSet.orderdExtApps.size()) break;
				PartsSet.ExtApp extApp = (PartsSet.ExtApp)PartsSet.orderdExtApps.get(i);
				Log.d("VelvaVan", "updateIconView fx:" + fx + ",fy:" + fy);
				
				switch(extApp) {
				case EXT_APP_ALIENAVATAR:
					installed = PartsSet.AppInstalledAlienAvatar;
					break;
				case EXT_APP_HAUNTEDBOOTH:
					// Any of the three editions counts as installed, matching the three launch
					// paths in touchStartHBButton.
					installed = PartsSet.AppInstalledHauntedBooth
							|| PartsSet.AppInstalledHauntedBoothFree
							|| PartsSet.AppInstalledHauntedBoothAU;
					break;
				case EXT_APP_ZOMBIEBOOTH:
					// Either edition counts, matching the two launch paths in touchStartZBButton.
					installed = PartsSet.AppInstalledZombieBooth
							|| PartsSet.AppInstalledZombieBoothAU;
					break;
				case EXT_APP_VAMPIREBOOTH:
					installed = PartsSet.AppInstalledVampireBooth;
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
				default:
					break;
				}
				
				// An installed app gets a centred marker; any other app gets a small corner badge.
				if(installed) {
					appLayoutInstalled(i);
				}
				else {
					appLayoutNotInstalled(i, extApp);
				}
			}
		}
		
		// Each icon is stretched to fill its base, so the whole grid cell responds to touches.
		for (int i=0; i<PartsSet.appsNum; i++) {
			PartsSet.infoBtns[i].setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT));
		}

	}
	
	//
	//	overlay for an installed app
	//
	private void appLayoutInstalled(int index) {
		// Puts a centred square marker over the icon of an installed app.
		Log.e("APP LAYOUT INSTALLED", "entered");
		float basescale = 320.0f;
		float baserat = screenWidth / basescale;
		
		PartsSet.infoOverlays[index].setImageResource(R.drawable.icon_red);
		Log.e("APP LAYOUT INSTALLED", "iconOverlays set image done");
		
		// 114 / 160 is 0.7125 of the icon size: with appIconSize 74 and baserat 1.5, 74 × 0.7125 ×
		// 1.5 = 79.09, truncated to 79 pixels.
		int wid = (int)(appIconSize * 114.0f / 160.0f * baserat);
		
		RelativeLayout.LayoutParams ol = new RelativeLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT, 
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		ol.width = wid;
		ol.height = wid;
		ol.addRule(RelativeLayout.CENTER_HORIZONTAL);
		ol.addRule(RelativeLayout.CENTER_VERTICAL);
		PartsSet.infoOverlays[index].setLayoutParams(ol);
	}
	
	//
	//	"get"/"free" badge for an app that is not installed
	//
	private void appLayoutNotInstalled(int index, PartsSet.ExtApp orderdApp) {
		// Puts a small badge in the bottom-right of a not-installed app's icon, choosing between
		// two images by app.
		Log.e("APP LAYOUT NOT INSTALLED", "entered");
		float basescale = 320.0f;
		float baserat = screenWidth / basescale;
		
		float iconposy = 23.0f;
		float lrmargin = 4.5f;
		// The "get" image is the fallback for any app the switch does not list.
		int rid = R.drawable.get;
		
		// check resource id
		switch(orderdApp) {
		case EXT_APP_ALIENAVATAR:
			rid = R.drawable.get;
			break;
		case EXT_APP_HAUNTEDBOOTH:
			rid = R.drawable.free;
			break;
		case EXT_APP_ZOMBIEBOOTH:
			rid = R.drawable.free;
			break;
		case EXT_APP_VAMPIREBOOTH:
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
		default:
			break;
		}
		
		PartsSet.infoOverlays[index].setImageResource(rid);
		
		//----------------------------------------------------------------------------
		// align bottom right
		RelativeLayout.LayoutParams ol = new RelativeLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT, 
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		
		// The badge is 27 by 14 units, inset 4.5 units from the right and 23 from the bottom: at
		// baserat 1.5 that is 40 by 21 pixels with margins of 6 and 34.
		ol.width = (int)(27.0f * baserat);
		ol.height = (int)(14.0f * baserat);
		ol.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		ol.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		ol.rightMargin = (int)(lrmargin * baserat);
		ol.bottomMargin = (int)(iconposy * baserat);
		PartsSet.infoOverlays[index].setLayoutParams(ol);
		//----------------------------------------------------------------------------
	}

	
	//
	//	init buttons
	//
	private void initButtons() {
		// Attaches the touch handlers, using views that initview must already have created.
		PartsSet.infoFacebookBtn.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// baserat is recomputed on each touch from the current screenWidth.
				float baserat = screenWidth / 320.0f;
				ImageView iv = (ImageView)v;
				int action = event.getAction();
						
				if(action == MotionEvent.ACTION_DOWN) {
					iv.setBackgroundResource(R.drawable.bt_red_on);
					// Padding is reapplied after each background swap because setting a background
					// drawable can replace the view's padding with the drawable's own.
					iv.setPadding(0, (int)(12.0f * baserat), 0, (int)(12.0f * baserat));
				}
				else if(action == MotionEvent.ACTION_CANCEL) {
					iv.setBackgroundResource(R.drawable.bt);
					iv.setPadding(0, (int)(12.0f * baserat), 0, (int)(12.0f * baserat));
				}
				else if(action == MotionEvent.ACTION_UP) {
					iv.setBackgroundResource(R.drawable.bt);
					iv.setPadding(0, (int)(12.0f * baserat), 0, (int)(12.0f * baserat));
					// Only a release opens the page; a cancelled press just restores the normal
					// background.
					gotoFacebookWeb();
				}
				// Returning false leaves the event unconsumed.
				return false;
			}
			
		});
		
		PartsSet.infoTwitterBtn.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				float baserat = screenWidth / 320.0f;
				ImageView iv = (ImageView)v;
				int action = event.getAction();
				
				if(action == MotionEvent.ACTION_DOWN) {
					iv.setBackgroundResource(R.drawable.bt_red_on);
					iv.setPadding(0, (int)(12.0f * baserat), 0, (int)(12.0f * baserat));
				}
				else if(action == MotionEvent.ACTION_CANCEL) {
					iv.setBackgroundResource(R.drawable.bt);
					iv.setPadding(0, (int)(12.0f * baserat), 0, (int)(12.0f * baserat));
				}
				else if(action == MotionEvent.ACTION_UP) {
					iv.setBackgroundResource(R.drawable.bt);
					iv.setPadding(0, (int)(12.0f * baserat), 0, (int)(12.0f * baserat));
					gotoTwitterWeb();
				}
				return false;
			}
			
		});
		
		// Each icon's tag holds its ExtApp, so one listener body can tell the apps apart when
		// touched.
		for (int i=0; i<PartsSet.appsNum; i++) {
			PartsSet.infoBtns[i].setTag(PartsSet.orderdExtApps.get(i));
			PartsSet.infoBtns[i].setOnTouchListener(new OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					ImageView iv = (ImageView)v;
					PartsSet.ExtApp extApp = (PartsSet.ExtApp)iv.getTag();
							
					int action = event.getAction();
					
					if(action == MotionEvent.ACTION_DOWN) {
						// The icon drops to alpha 64 of 255 while pressed and is restored on
						// cancel or release.
						iv.setAlpha(64);
					}
					else if(MotionEvent.ACTION_CANCEL == action) {
						iv.setAlpha(255);
					}
					else if(MotionEvent.ACTION_UP == action) {
						iv.setAlpha(255);
						// check app and start
						switch(extApp) {
						case EXT_APP_ALIENAVATAR:
							touchStartAAButton();
							break;
						case EXT_APP_HAUNTEDBOOTH:
							touchStartHBButton();
							break;
						case EXT_APP_ZOMBIEBOOTH:
							touchStartZBButton();
							break;
						case EXT_APP_VAMPIREBOOTH:
							touchStartVBButton();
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
						default:
							break;
						}
					}
					
					return false;
				}
				
			});
		}
	}
	
	//
	//	goto facebook
	//
	private void gotoFacebookWeb() {
		// Opens the studio's social page with a generic VIEW intent, leaving the choice of handler
		// to the system.
		String urlstr = "https://www.facebook.com/examplestudio?fref=ts";
		Intent bintent = new Intent("android.intent.action.VIEW", Uri.parse(urlstr));
		appMain.startActivity(bintent);
	}
	
	//
	//	goto twitter
	//
	private void gotoTwitterWeb() {
		String urlstr = "https://twitter.com/ExampleStudio";
		Intent bintent = new Intent("android.intent.action.VIEW", Uri.parse(urlstr));
		appMain.startActivity(bintent);
	}
	
	//
	//	goto AA website
	//
	private void gotoAAWebsite() {
		// A market: URI opens the app's store listing in whatever app handles that scheme.
		String urlstr = "market://details?id=com.velvavan.PhotoAvatarAU";
		Intent bintent = new Intent("android.intent.action.VIEW", Uri.parse(urlstr));
		appMain.startActivity(bintent);
	}
	
	//
	//	goto HB website
	//
	private void gotoHBWebsite() {
		String urlstr = "market://details?id=com.velvavan.HauntedFace";
		Intent bintent = new Intent("android.intent.action.VIEW", Uri.parse(urlstr));
		appMain.startActivity(bintent);
	}
	
	//
	//	goto HB Free website
	//
	private void gotoHBFreeWebsite() {
		String urlstr = "market://details?id=com.velvavan.HauntedFaceFree";
		Intent bintent = new Intent("android.intent.action.VIEW", Uri.parse(urlstr));
		appMain.startActivity(bintent);
	}
	
	//
	//	goto ZB website
	//
	private void gotoZBWebsite() {
		String urlstr = "market://details?id=com.velvavan.ZombieBooth";
		Intent bintent = new Intent("android.intent.action.VIEW", Uri.parse(urlstr));
		appMain.startActivity(bintent);
	}
	
	//
	//	goto VB website
	//
	private void gotoVBWebsite() {
		String urlstr = "market://details?id=com.velvavan.VampireBooth";
		Intent bintent = new Intent("android.intent.action.VIEW", Uri.parse(urlstr));
		appMain.startActivity(bintent);
	}
	
	private void gotoHFWebsite() {
		String urlstr = "market://details?id=com.velvavan.HourFace";
		Intent bintent = new Intent("android.intent.action.VIEW", Uri.parse(urlstr));
		appMain.startActivity(bintent);
	}
	
	/**
	 * Opens the store listing for the app that touchStartPSButton launches.
	 */
	private void gotoPSWebsite() {
		String urlstr = "market://details?id=com.velvavan.PhotoSpeak";
		Intent bintent = new Intent("android.intent.action.VIEW", Uri.parse(urlstr));
		appMain.startActivity(bintent);
	}
	
	private void gotoMBWebsite() {
		String urlstr = "market://details?id=com.velvavan.MustacheBooth";
		Intent bintent = new Intent("android.intent.action.VIEW", Uri.parse(urlstr));
		appMain.startActivity(bintent);
	}
	
	//
	//	goto MP website
	//
	private void gotoMPWebsite() {
		String urlstr = "market://details?id=com.velvavan.VelvaVan";
		Intent bintent = new Intent("android.intent.action.VIEW", Uri.parse(urlstr));
		appMain.startActivity(bintent);
	}
	
	//
	//	goto MF website
	//
	private void gotoMFWebsite() {
		String urlstr = "market://details?id=com.velvavan.MillionFace";
		Intent bintent = new Intent("android.intent.action.VIEW", Uri.parse(urlstr));
		appMain.startActivity(bintent);
	}

	
	//
	//	touch AA button
	//
	private void touchStartAAButton() {
		// Launches the app by explicit component: its package plus ".AppMain".
		String pkgname = "com.velvavan.PhotoAvatarAU";
		String intentname = pkgname + ".AppMain";

		Intent intent = new Intent();

		// When the flag is set the app is started, and the shared bitmaps and gallery list are
		// released afterwards.
		if(PartsSet.AppInstalledAlienAvatar == true) {
			intent.setClassName(pkgname,intentname);
			appMain.startActivity(intent);
			PartsSet.releaseStartActBmps();
			PartsSet.releaseGalleryListView();
		}
		else {
			if(PartsSet.justAfterInstallation == true) {
				// While justAfterInstallation is set, a dialog from AppMain is shown instead of
				// sending the user to the store.
				appMain.showDialog(429);
			}
			else {
				PartsSet.AppInstalledAlienAvatar = false;
				gotoAAWebsite();
			}
		}
	}
	
	//
	//	touch HB button
	//
	private void touchStartHBButton() {
		// Editions are tried in a fixed order: the first package here, then the full edition, then
		// the free edition; the first one whose installed flag is set is launched.
		String pkgname = "com.velvavan.HauntedFaceAUOne";
		String intentname = pkgname + ".AppMain";

		Intent intent = new Intent();

		if(PartsSet.AppInstalledHauntedBoothAU == true) {
			intent.setClassName(pkgname,intentname);
			appMain.startActivity(intent);
			PartsSet.releaseStartActBmps();
			PartsSet.releaseGalleryListView();
		}
		else {
			pkgname = "com.velvavan.HauntedFace";
			intentname = pkgname + ".AppMain";
			if(PartsSet.AppInstalledHauntedBooth == true){
				
				intent.setClassName(pkgname,intentname);
				
				try{
					// If the flagged edition cannot be started, the free edition's store page is
					// opened instead.
					appMain.startActivity(intent);
				}catch(ActivityNotFoundException e){
					gotoHBFreeWebsite();
				}
				
				PartsSet.releaseStartActBmps();
				PartsSet.releaseGalleryListView();
			}
			else {
				pkgname = "com.velvavan.HauntedFaceFree";
				intentname = pkgname + ".AppMain";
				if(PartsSet.AppInstalledHauntedBoothFree == true){
					PartsSet.AppInstalledHauntedBoothFree = true;
					intent.setClassName(pkgname,intentname);

					try{
						appMain.startActivity(intent);
					}catch(ActivityNotFoundException e){
						gotoHBFreeWebsite();
					}
										
					PartsSet.releaseStartActBmps();
					PartsSet.releaseGalleryListView();
				}else{
					// No edition is flagged: a dialog just after installation, otherwise the free
					// edition's store page.
					PartsSet.AppInstalledHauntedBoothFree = false;
					if(PartsSet.justAfterInstallation == true) {
						appMain.showDialog(430);
					}else{
						gotoHBFreeWebsite();
					}
				}
			}
		}
	}
	
	//
	//	touch VB button
	//
	private void touchStartVBButton() {
		// Same launch, dialog or store pattern as the other single-edition apps.
		String pkgname = "com.velvavan.VampireBooth";
		String intentname = pkgname + ".AppMain";

		Intent intent = new Intent();

		if(PartsSet.AppInstalledVampireBooth == true) {
			intent.setClassName(pkgname,intentname);
			appMain.startActivity(intent);
			PartsSet.releaseStartActBmps();
			PartsSet.releaseGalleryListView();
		}
		else {
			if(PartsSet.justAfterInstallation == true) {
				appMain.showDialog(432);
			}
			else {
				PartsSet.AppInstalledVampireBooth = false;
				gotoVBWebsite();
			}
		}
	}
	
	private void touchStartPSButton() {
		String pkgname = "com.velvavan.PhotoSpeak";
		// Unlike the other apps, the activity class here is the package plus ".PhotoSpeak".
		String intentname = pkgname + ".PhotoSpeak";

		Intent intent = new Intent();

		if(PartsSet.AppInstalledPhotoSpeak == true) {
			intent.setClassName(pkgname,intentname);
			appMain.startActivity(intent);
			PartsSet.releaseStartActBmps();
			PartsSet.releaseGalleryListView();
		}
		else {
			if(PartsSet.justAfterInstallation == true) {
				appMain.showDialog(623);
			}
			else {
				PartsSet.AppInstalledPhotoSpeak = false;
				gotoPSWebsite();
			}
		}
	}
	
	private void touchStartHFButton() {
		String pkgname = "com.velvavan.HourFace";
		String intentname = pkgname + ".AppMain";

		Intent intent = new Intent();

		if(PartsSet.AppInstalledHourFace == true) {
			intent.setClassName(pkgname,intentname);
			appMain.startActivity(intent);
			PartsSet.releaseStartActBmps();
			PartsSet.releaseGalleryListView();
		}
		else {
			if(PartsSet.justAfterInstallation == true) {
				appMain.showDialog(622);
			}
			else {
				PartsSet.AppInstalledHourFace = false;
				gotoHFWebsite();
			}
		}
	}
	
	//
	//	touch ZB button
	//
	private void touchStartZBButton() {
		// Tries the main edition, then the second package; if neither flag is set the store page
		// opens directly, with no dialog path.
		String pkgname = "com.velvavan.ZombieBooth";
		String intentname = pkgname + ".AppMain";

		Intent intent = new Intent();

		if(PartsSet.AppInstalledZombieBooth == true) {
			intent.setClassName(pkgname,intentname);
			appMain.startActivity(intent);
			PartsSet.releaseStartActBmps();
			PartsSet.releaseGalleryListView();
		}else{
			
			pkgname = "com.velvavan.ZombieBoothAUOne";
			intentname = pkgname + ".AppMain";
			if(PartsSet.AppInstalledZombieBoothAU == true){
				
				intent.setClassName(pkgname,intentname);
				
				try{
					appMain.startActivity(intent);
				}catch(ActivityNotFoundException e){
					// A failed launch of the second edition falls back to the main edition's store
					// page.
					gotoZBWebsite();
				}
				
				PartsSet.releaseStartActBmps();
				PartsSet.releaseGalleryListView();
			}else{
				gotoZBWebsite();
			}
		}
	}
	
	//
	//	touch MF button
	//
	protected void touchStartMFButton() {
		// Launches the app when flagged; otherwise shows a dialog just after installation or opens
		// its store page.
		String pkgname = "com.velvavan.MillionFace";
		String intentname = pkgname + ".AppMain";

		Intent intent = new Intent();

		if(PartsSet.AppInstalledMillionFace == true) {
			intent.setClassName(pkgname,intentname);
			appMain.startActivity(intent);
			PartsSet.releaseStartActBmps();
			PartsSet.releaseGalleryListView();
		}else{
			if(PartsSet.justAfterInstallation == true) {
				appMain.showDialog(621);
			}
			else {
				PartsSet.AppInstalledMillionFace = false;
				gotoMFWebsite();
			}
		}
		
	}

	//
	//	touch MB button
	//
	protected void touchStartMBButton() {
		// Same pattern as touchStartMFButton, with its own package and dialog id.
		String pkgname = "com.velvavan.MustacheBooth";
		String intentname = pkgname + ".AppMain";

		Intent intent = new Intent();

		if(PartsSet.AppInstalledMustacheBooth == true) {
			intent.setClassName(pkgname,intentname);
			appMain.startActivity(intent);
			PartsSet.releaseStartActBmps();
			PartsSet.releaseGalleryListView();
		}else{
			if(PartsSet.justAfterInstallation == true) {
				appMain.showDialog(620);
			}
			else {
				PartsSet.AppInstalledMustacheBooth = false;
				gotoMBWebsite();
			}
		}
		
	}

}
