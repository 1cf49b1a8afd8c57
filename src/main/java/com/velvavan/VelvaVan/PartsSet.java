/*
 * Holds the app's shared static state and the helpers that load, persist and release it. Each
 * screen's views live in static fields, and the matching release methods clear their drawables and
 * drop the shared bar bitmaps when a screen is left; the cached-bitmap helpers decode resources or
 * files into ImageCache under a string key. The item catalogue starts from the itemNames table:
 * checkItemsStatusList builds one dictionary per entry in itemDictionaryArray and mirrors it to a
 * per-item SharedPreferences file, so it must run before the ownership, category, package and
 * thumbnail lookups that index into that list. Settings such as share options, the face list, the
 * date, the time stamp, bonus flags and the purchase counters are loaded by check methods and
 * written by update or mark methods, each in its own preferences file. Touch-gesture math and
 * affine matrix helpers work on plain float arrays and android.graphics.Matrix.
 */
package com.velvavan.VelvaVan;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.Log;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;
import android.widget.VideoView;

import com.facebook.Session;
import com.facebook.android.Facebook;
import com.google.ads.AdView;
import com.kddi.market.alml.lib.ALMLClient;
import com.velvavan.iap3.util.IabHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.security.PublicKey;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.Set;

public class PartsSet {

    /**
     * Identifiers for the external apps; initOrderdExtApps fills orderdExtApps with six of these
     * nine values in a fixed order, and the remaining three are never added there.
     */
    public static enum ExtApp {
	EXT_APP_ALIENAVATAR,
	EXT_APP_VAMPIREBOOTH,
	EXT_APP_HAUNTEDBOOTH,
	EXT_APP_ZOMBIEBOOTH,
	EXT_APP_PHOTOSPEAK,
	EXT_APP_HOURFACE,
	EXT_APP_MILLIONFACE,
	EXT_APP_MUSTACHEBOOTH,
	EXT_APP_VELVAVAN
    }
    
    public static Session fbSession = null;
    /**
     * Arrays.asList returns a fixed-size list, so calling add or remove on either permission list
     * throws UnsupportedOperationException.
     */
    public static final List<String> READ_PERMISSIONS = Arrays.asList("user_photos");
    public static final List<String> PUBLISH_PERMISSIONS = Arrays.asList("publish_stream");
    
    public static Matrix imageOrgMatrix;
    public static Matrix imageCurrMatrix;
    public static Matrix imageAddMatrix;
    public static float imageOrgOffX, imageOrgOffY, imageOrgCenterX, imageOrgCenterY, imageOrgW, imageOrgH;
    
    public static AppMain appMainInst = null;

    public static IabHelper mHelper = null;
    public static AdView admobAdview = null;
    public static RelativeLayout admobAdviewBase = null;

    public static boolean GPIAP_INITIALIZED = false;

    public static ALMLClient mAlmlClient = null;

    public static PublicKey mPublicKey = null;
    public static Const.Managed mManagedType;
    public static String mItemName;
    public static String mItemSku;

    public static int currIntent;
    public static int nextIntent;
    public static int prevIntent;
    
    public static Facebook facebook = null;

    public static boolean TapjoyRewardOn = true;
    
    /**
     * The catalogue; an item's position here is its index everywhere else. Each name is a numeric
     * layer, an underscore and an id: checkItemsStatusList parses the part before the first
     * underscore as the layer (4, 5 or 6 here) and rejoins the rest as the IAP id, so
     * "6_ssp_hair00005" gives layer 6 and id "ssp_hair00005". itemIcons must stay parallel to this
     * array.
     */
    public static final String[] itemNames = {
	"4_hige00000", 			// 0
	"4_hige00001", 			// 1
	"4_hige00002", 			// 2
	"4_hige00003", 			// 3
	"4_hige00004", 			// 4
	"4_hige00005", 			// 5
	"4_hige00006", 			// 6
	"4_ssp_hige00002", 		// 7
	"4_ssp_mouth00004", 		// 8
	
	"5_glass00000", 		// 9
	"5_glass00001", 		// 10
	"5_glass00002", 		// 11
	"5_glass00003", 		// 12
	"5_mask00000", 			// 13
	"5_mask00001", 			// 14
	"5_mask00002", 			// 15
	"5_ssp_glass00001", 		// 16
	
	"6_hair00000", 			// 17
	"6_hair00001", 			// 18
	"6_hair00002", 			// 19
	"6_hair00003", 			// 20
	"6_hair00004", 			// 21
	"6_hair00005", 			// 22
	"6_hair00006", 			// 23
	"6_hair00007", 			// 24
	"6_kaburimono00000", 		// 25
	"6_kaburimono00001", 		// 26
	"6_kaburimono00002", 		// 27
	"6_kaburimono00003", 		// 28
	"6_kaburimono00004", 		// 29
	"6_kaburimono00005", 		// 30
	"6_kaburimono00006", 		// 31
	"6_ssp_hair00005", 		// 32
	"6_ssp_kaburimono00003", 	// 33
	"6_ssp_kaburimono00006"		// 34
    };
    
    /**
     * One drawable per catalogue entry, in the same order as itemNames; both arrays hold 35
     * entries and must keep the same length and order, or icons attach to the wrong items.
     */
    public static final int[] itemIcons = {
	R.drawable.item_4_hige00000,
	R.drawable.item_4_hige00001,
	R.drawable.item_4_hige00002,
	R.drawable.item_4_hige00003,
	R.drawable.item_4_hige00004,
	R.drawable.item_4_hige00005,
	R.drawable.item_4_hige00006,
	R.drawable.item_4_ssp_hige00002,
	R.drawable.item_4_ssp_mouth00004,
	
	R.drawable.item_5_glass00000,
	R.drawable.item_5_glass00001,
	R.drawable.item_5_glass00002,
	R.drawable.item_5_glass00003,
	R.drawable.item_5_mask00000,
	R.drawable.item_5_mask00001,
	R.drawable.item_5_mask00002,
	R.drawable.item_5_ssp_glass00001,
	
	R.drawable.item_6_hair00000,
	R.drawable.item_6_hair00001,
	R.drawable.item_6_hair00002,
	R.drawable.item_6_hair00003,
	R.drawable.item_6_hair00004,
	R.drawable.item_6_hair00005,
	R.drawable.item_6_hair00006,
	R.drawable.item_6_hair00007,
	R.drawable.item_6_kaburimono00000,
	R.drawable.item_6_kaburimono00001,
	R.drawable.item_6_kaburimono00002,
	R.drawable.item_6_kaburimono00003,
	R.drawable.item_6_kaburimono00004,
	R.drawable.item_6_kaburimono00005,
	R.drawable.item_6_kaburimono00006,
	R.drawable.item_6_ssp_hair00005,
	R.drawable.item_6_ssp_kaburimono00003,
	R.drawable.item_6_ssp_kaburimono00006
    };
    
    /**
     * Sized from itemNames when the class initialises, giving one slot per catalogue item.
     */
    public static ImageView itemRedFrames[] = new ImageView[itemNames.length];
    public static ImageButton itemButtons[] = new ImageButton[itemNames.length];
    
    /**
     * Package ids sold in-app. resumedItemsAsOwn is indexed in this same order, and each id must
     * be a key of itemPackagesTable for setFaceItemOwnedWithIAPID to find the items it unlocks.
     */
    public static final String[] itemNamesGPIAP = {
	"pack_glasses",
	"pack_hair",
	"pack_mustache",
	"pack_props"
    };
    
    /**
     * Computed once at class initialisation; every per-item array below is sized from it, so it
     * must not change after that.
     */
    public static int allItemNum = itemNames.length;
    public static int freeItemIndexNum;
    public static int pricedItemIndexNum;
    
    /**
     * Preferences file name per item, filled by checkItemsStatusList and read by
     * updateItemsStatus.
     */
    public static String[] itemPlistNames = new String[allItemNum];

    /**
     * Per-item on/off values for the face currently loaded, read by checkFaceItems and written by
     * updateFaceItems under each item's IAP id.
     */
    public static int[] currentItemsOnOff = new int[allItemNum];
    
    /**
     * One map per catalogue index, built by checkItemsStatusList with the keys KeyItemDicLayerID,
     * KeyItemDicDrawPartsKind, KeyItemDicIndexInKind, KeyItemDicHowToGet (a price or a sentinel
     * code), KeyItemDicIAPID and KeyItemDicOwn. Lookups by index call get, which throws on an
     * index the list does not yet hold.
     */
    public static List<HashMap<String, Object> > itemDictionaryArray = new ArrayList<HashMap<String, Object> >();
    
    /**
     * Results of getFreeAndPricedItemsArray; only the first freeItemIndexNum and
     * pricedItemIndexNum entries are meaningful.
     */
    public static int[] freeItemIndexArray = new int[allItemNum];
    public static int[] pricedItemIndexArray = new int[allItemNum];
    public static int[] HairLayerTable = new int[8];
    public static int[] HigeLayerTable = new int[8];

    // Keyed by package IAPID
    public static HashMap<String, Object> itemPackagesTable = new HashMap<String, Object>();
    
    /**
     * Index lists paired with the counters below; only the first count entries of each array are
     * valid, and later slots keep whatever an earlier pass left there.
     */
    public static int[] ownedItemIndexArray = new int[allItemNum];
    public static int[] notOwnedItemIndexArray = new int[allItemNum];
    public static int[] sspOwnedItemIndexArray = new int[allItemNum];
    public static int[] sspNotOwnedItemIndexArray = new int[allItemNum];
    public static int[] normItemIndexArray = new int[allItemNum];
    public static int[] sspItemIndexArray = new int[allItemNum];

    public static int ownedItemIndexNum;
    public static int notOwnedItemIndexNum;
    public static int sspOwnedItemIndexNum;
    public static int sspNotOwnedItemIndexNum;
    public static int normItemIndexNum;
    public static int sspItemIndexNum;

    /**
     * Set by setItemsInCategory; only the first categorizedItemIndexNum entries of the array are
     * valid.
     */
    public static ItemCategory currentItemCategory = ItemCategory.ITEM_CATEGORY_NOCATEGORY;
    public static int[] categorizedItemIndexArray = new int[allItemNum];
    public static int categorizedItemIndexNum;
    public static ArrayList<ExtApp> orderdExtApps = new ArrayList<ExtApp>();
    
    /**
     * Set to true by checkInstallations or checkInstallationsNoCount when the matching package is
     * listed; neither method sets them back to false, so once true they stay true for the process.
     */
    public static boolean AppInstalledHauntedBooth = false;
    public static boolean AppInstalledHauntedBoothFree = false;
    public static boolean AppInstalledHauntedBoothAU = false;
    public static boolean AppInstalledAlienAvatar = false;
    public static boolean AppInstalledVampireBooth = false;
    public static boolean AppInstalledMustacheBooth = false;
    public static boolean AppInstalledHourFace = false;
    public static boolean AppInstalledPhotoSpeak = false;
    public static boolean AppInstalledMillionFace = false;
    public static boolean AppInstalledVelvaVan = false;
    public static boolean AppInstalledZombieBooth = false;
    public static boolean AppInstalledZombieBoothAU = false;
    
    /**
     * Set by checkTimeStamp: the three start-up flags are true only when no time stamp had been
     * stored before.
     */
    public static boolean startupAtFirst = true;
    public static boolean startupInstructionVirus = true;
    public static boolean startupInstructionCoin = true;
    public static long previousTimeMillis = 0;
    
    /**
     * checkItemVersion sets ItemVersionMet from the stored code and then sets ItemVersion to the
     * code that updateItemVersion writes.
     */
    public static int ItemVersion = 9999999;
    public static boolean ItemVersionMet = false;

    /**
     * Maps "zdata_<n>" to a face data name for n from 0 to FaceListNum - 1; reloadFaceListTable
     * puts "def_face" in slot 0.
     */
    public static Hashtable<String, String> FaceTable = null;
    public static int FaceListNum = 0;
    
    public static String savedCameraJpg = null;
    public static String selectedPhotoJpg = null;

    public static ImageView splashBG = null;
    public static ImageView splashTopBar = null;
    public static ImageView splashBtmBar = null;

    public static RelativeLayout galleryTopbar = null;
    public static Button galleryBackBtn = null;
    public static Button galleryEditBtn = null;
    public static TextView galleryTopbarTitle = null;
    public static ScrollView galleryGalleryScroll = null;
    public static RelativeLayout galleryGalleryContent = null;

    public static RelativeLayout startTopbar = null;
    public static RelativeLayout startBtmbar = null;
    public static RelativeLayout startAppsbar = null;
    public static ImageView startLogoZombie = null;
    public static ImageView startLargeIcon = null;
    public static RelativeLayout startGalleryIconBase = null;
    public static ImageView startGalleryIcon = null;
    public static ImageButton startStartButton = null;
    public static ImageButton startAddButton = null;
    public static TextView startBloodLabel = null;
    
    /**
     * Length of the per-app view arrays and the loop bound in releaseStartActBmps and releaseInfo;
     * timeBonusStateApp and installBonusStateApp are sized 6 separately and must agree with it.
     */
    public static int appsNum = 6;
    public static ImageView[] startIcons = new ImageView[appsNum];
    public static RelativeLayout[] startIconBases = new RelativeLayout[appsNum];
    public static ImageView startIconTitle = null;
    public static ImageView startVirusBase = null;
    public static RelativeLayout startVirusBaseBase = null;
    public static TextView startRemainTimeTxt = null;
    public static ImageView[] startIconOvlys = new ImageView[appsNum];
    public static ImageButton startInfoBtn = null;
    public static ImageButton startPresentMain = null;
    public static ImageButton[] startPresentTimeApp = new ImageButton[appsNum];
    public static ImageButton[] startPresentInstallApp = new ImageButton[appsNum];
    public static RelativeLayout startIconTitleBase = null;
    public static RelativeLayout startIconsBase = null;
    public static HorizontalScrollView startIconsScrollView = null;
    
    public static RelativeLayout cameraBase = null;
    public static RelativeLayout cameraTopBarBase = null;
    public static RelativeLayout cameraBtmBarBase = null;
    public static ImageView cameraTopBar = null;
    public static ImageView cameraBtmBar = null;
    public static ImageButton cameraShutterButton = null;
    public static ImageView cameraShutterButtonRed = null;
    public static Button cameraBackButton = null;
    
    public static ImageView confirmImage = null;
    public static RelativeLayout confirmBottomBar = null;
    public static ImageView confirmBottomBarBg = null;
    public static RelativeLayout confirmTopBar = null;
    public static ImageView confirmTopBarBg = null;
    public static Button confirmOk = null;
    public static ImageView confirmOkRed = null;
    public static Button confirmCancel = null;
    public static float imageOffX = 0.f;
    public static float imageOffY = 0.f;
    public static float imageZoom = 1.f;
    public static float rotationAngle = 0.f;
    public static Button confirmRot90 = null;
    public static ImageView confirmRot90Overlay = null;
    public static RelativeLayout confirmRotBase = null;
    public static Bitmap editImageBitmap = null;
    public static RelativeLayout editImageBase = null;
    public static ImageView editImage = null;
    public static ImageView editImageLEye = null;
    public static ImageView editImageREye = null;
    public static ImageView editImageMouth = null;
    public static RelativeLayout editBottomBar = null;
    public static RelativeLayout editTopBar = null;
    public static Button editOk = null;
    public static Button editCancel = null;
    public static RelativeLayout editLensBase = null;
    public static LensView editLensImage = null;
    public static ImageView editLensCol = null;
    public static ImageView editLensPointer = null;
    public static TextView editTitle = null;
    public static Button editRot90 = null;
    public static ImageView editRot90Overlay = null;
    public static RelativeLayout editRotBase = null;
    public static RelativeLayout edit2ImageBase = null;
    public static ImageView edit2Image = null;
    public static ImageView edit2ImageLEye = null;
    public static ImageView edit2ImageREye = null;
    public static ImageView edit2ImageMouth = null;
    public static RelativeLayout edit2BottomBar = null;
    public static RelativeLayout edit2TopBar = null;
    public static Button edit2Ok = null;
    public static Button edit2Cancel = null;
    public static RelativeLayout edit2LensBase = null;
    public static LensView edit2LensImage = null;
    public static ImageView edit2LensCol = null;
    public static ImageView edit2LensPointer = null;
    public static TextView edit2Title = null;
    public static ImageButton edit2TrushBtn = null;

    public static RelativeLayout dispTopbar = null;
    public static ImageButton dispBackBtn = null;
    public static RelativeLayout dispBtmbar = null;
    
    public static ImageButton dispCameraBtn = null;
    public static ImageButton dispVideoBtn = null;
    public static RelativeLayout dispCameraVideoBase = null;
    public static ImageButton dispTalkbackConfigBtn = null;
    public static ImageButton dispUpBtn = null;
    public static ImageButton dispItemsBtn = null;
    public static ImageButton dispTrushBtn = null;
    public static Button dispEditBtn = null;
    
    public static RelativeLayout dispItemsBase = null;
    public static HorizontalScrollView dispItemsScroll = null;
    public static ImageView dispItemsBound = null;
    public static RelativeLayout dispItemsScrollContent = null;
    public static RelativeLayout dispTalkBackConfig = null;
    public static ToggleButton dispTalkBackEnableTglBtn = null;
    public static TextView dispTalkBackEnableLabel = null;
    public static SeekBar dispTalkBackSpeedSeekBar = null;
    public static TextView dispTalkBackSpeedLabel = null;
    public static SeekBar dispTalkBackPitchSeekBar = null;
    public static TextView dispTalkBackPitchLabel = null;
    
    public static RelativeLayout dispItemCategoryView = null;
    public static ImageButton dispItemCategorySPButton = null;                   // special
    public static ImageButton dispItemCategoryHairButton = null;                 // hair
    public static ImageButton dispItemCategoryKaburimonoButton = null;           // headwear
    public static ImageButton dispItemCategoryGlassesButton = null;              // glasses, mask
    public static ImageButton dispItemCategoryHigeButton = null;                 // beard, mustache
    public static ImageButton dispItemCategoryResetButton = null;                // reset
    
    public static RelativeLayout itemsView = null;
    public static RelativeLayout itemsViewTopbar = null;
    public static RelativeLayout itemsViewBtmbar = null;
    public static ImageView itemsViewTopbarBg = null;
    public static ImageView itemsViewBtmbarBg = null;
    public static Button itemsViewBackBtn = null;
    public static ImageButton itemsViewCoinBtn = null;
    public static Button itemsViewConfirmBtn = null;
    public static ImageView itemsViewConfirmRed = null;
    public static TextView itemsViewCoinsNumText = null;
    public static TextView itemsViewPriceText = null;
    public static ImageView itemsViewCoinBg = null;
    public static ImageView itemsViewCoinIcon = null;
    public static ImageView itemsViewBtmCoinIcon = null;
    public static RelativeLayout itemsViewFaceBase = null;
    public static ImageView itemsViewFaceBg = null;
    public static ImageView itemsViewFaceLEyeI = null;
    public static ImageView itemsViewFaceREyeI = null;
    public static ImageView itemsViewFaceFace = null;
    public static ImageView itemsViewFaceHige = null;
    public static ImageView itemsViewFaceHair = null;
    public static ImageView itemsViewFaceSpecial = null;
    public static ImageButton itemsViewRandomButton = null;
    public static ImageView itemsViewRandomRed = null;
    public static TextView itemsViewRandomTxt = null;
    public static RelativeLayout itemsViewCoinBase = null;

    public static boolean itemsViewSkinHasNone = true;
    
    public static Bitmap edit2Bitmap = null;
    
    /**
     * Shared bar and background bitmaps; releaseOnTerminate sets most of these references to null
     * so they can be collected once no view still draws them.
     */
    public static Bitmap commonBackgroundBmp = null;
    public static Bitmap commonTopbarBmp = null;
    public static Bitmap commonBtmbarBmp = null;
    public static Bitmap commonBtmbarLBmp = null;
    public static Bitmap commonBtmbarSBmp = null;
    public static Bitmap commonAppsbarBmp = null;
    public static Bitmap commonInfoAppsbarBmp = null;

    public static ImageView[] ivArray = null;
    public static ImageView[] ibArray = null;

    /**
     * Remembered scroll offset of the gallery, reset to 0 or set by the two methods below.
     */
    public static int galleryScrollPosition = 0;

    public static void resetGalleryScrollPosition() {
	galleryScrollPosition = 0;
    }

    public static void setGalleryScrollPosition(int pos) {
	galleryScrollPosition = pos;
    }

    public static RelativeLayout sharePhotoTopBar = null;
    public static RelativeLayout sharePhotoBtmBar = null;
    public static ImageView sharePhotoImage = null;
    public static ImageView sharePhotoTopBarBg = null;
    public static ImageView sharePhotoBtmBarBg = null;
    public static Button sharePhotoBackButton = null;
    public static Button sharePhotoUploadButton = null;
    public static ImageButton sharePhotoSaveButton = null;
    public static ImageButton sharePhotoMailButton = null;
    public static TextView sharePhotoSaveText = null;
    public static TextView sharePhotoMailText = null;
    public static ImageView sharePhotoUploadRed = null;
    public static ImageView sharePhotoSaveRed = null;
    public static ImageView sharePhotoShareRed = null;
    public static ImageButton sharePhotoShareButton = null;
    public static TextView sharePhotoShareText = null;
    public static RelativeLayout sharePhotoSwitchesBase = null;
    public static EditText sharePhotoDescription = null;
    public static TextView sharePhotoLabelSave = null;
    public static TextView sharePhotoLabelTwitter = null;
    public static TextView sharePhotoLabelFacebook = null;
    public static ImageView sharePhotoMessageBack = null;
    public static ImageView sharePhotoBg = null;
    public static RelativeLayout sharePhotoMethodTwitter = null;
    public static RelativeLayout sharePhotoMethodFacebook = null;
    public static ImageView sharePhotoMethodTwitterBg = null;
    public static ImageView sharePhotoMethodFacebookBg = null;
    public static TextView sharePhotoTitle = null;
    public static ToggleButton sharePhotoToggleSave = null;
    public static ToggleButton sharePhotoToggleTwitter = null;
    public static ToggleButton sharePhotoToggleFacebook = null;
    public static Button sharePhotoSettingTwitter = null;
    public static Button sharePhotoSettingFacebook = null;
    
    public static RelativeLayout mailAddressesBase = null;
    public static LinearLayout mailAddressesListLL = null;
    public static ScrollView mailAddressesListBase = null;
    public static Button mailAddressesAddButton = null;

    public static RelativeLayout shareMovieTopBar = null;
    public static RelativeLayout shareMovieBtmBar = null;
    public static ImageView shareMovieTopBarBg = null;
    public static ImageView shareMovieBtmBarBg = null;
    public static Button shareMovieBackButton = null;
    public static Button shareMovieUploadButton = null;
    public static ImageButton shareMovieSaveButton = null;
    public static TextView shareMovieSaveText = null;
    public static ImageView shareMovieSaveRed = null;
    public static ImageView shareMovieShareRed = null;
    public static ImageButton shareMovieShareButton = null;
    public static TextView shareMovieShareText = null;
    public static ImageButton shareMovieMailButton = null;
    public static TextView shareMovieMailText = null;
    public static RelativeLayout shareMovieSwitchesBase = null;
    public static EditText shareMovieDescription = null;
    public static TextView shareMovieLabelSave = null;
    public static TextView shareMovieLabelYoutube = null;
    public static TextView shareMovieLabelFacebook = null;
    public static TextView shareMovieTitle = null;
    public static ImageView shareMovieFrameImage = null;
    public static VideoView shareMovieVideoView = null;
    public static RelativeLayout shareMovieVideoBase = null;
    public static ImageView shareMovieMessageBack = null;
    public static ImageView shareMovieBg = null;
    public static RelativeLayout shareMovieMethodFacebook = null;
    public static ImageView shareMovieMethodFacebookBg = null;
    public static ImageView shareMovieMethodEmailBg = null;
    public static ToggleButton shareMovieToggleSave = null;
    public static ToggleButton shareMovieToggleYoutube = null;
    public static ToggleButton shareMovieToggleFacebook = null;
    public static Button shareMovieSettingYoutube = null;
    public static Button shareMovieSettingFacebook = null;

    public static ImageView qView = null;
    
    public static RelativeLayout shareBackTopBar = null;
    public static RelativeLayout shareBackBtmBar = null;
    public static RelativeLayout glArea = null;
    public static ImageView shareBackTopBarBg = null;
    public static ImageView shareBackBtmBarBg = null;
    
    public static ImageView titleView=null;
    public static ImageView ifoView=null;
    public static ImageView gripBtmBar=null;
    public static ImageView gripBackBiew=null;
    public static ImageView titleTopBar=null;
    public static ImageView titleBtmBar=null;
    public static ImageView botViewPreview=null;
    public static ImageView listBack=null;
    public static ImageView listBottom=null;
    public static ImageView listTop=null;
    public static ListView modelListView=null;
    public static ImageView cameraFooter=null;
    public static ImageButton infoButton=null;
    public static ImageButton tellButton=null;
    public static ImageButton webButton=null;
    public static ImageButton closeButton=null;
    public static ImageButton cancelBtnFaceGrid=null;
    public static ImageButton shutterBtn=null;
    public static ImageButton cancelCameraBtn=null;

    public static ImageView imageInputSelectBg;
    public static ImageButton imageInputSelectCamera;
    public static ImageButton imageInputSelectLibrary;
    public static ImageButton imageInputSelectFacebook;
    public static RelativeLayout imageInputSelectTopbar;
    public static RelativeLayout imageInputSelectBtmbar;
    public static ImageView imageInputSelectTopbarBg;
    public static ImageView imageInputSelectBtmbarBg;
    public static Button imageInputSelectBackButton;
    public static ImageView imageInputSelectHowto;
    public static TextView imageInputSelectInstruction;
    public static TextView imageInputSelectBtmInstruction;
    public static TextView imageInputSelectTitle;

    public static RelativeLayout albumFacebookTopbar;
    public static ImageView albumFacebookTopbarBg;
    public static Button albumFacebookBack;
    public static ScrollView albumFacebookScroll;
    public static LinearLayout albumFacebookLL;
    
    public static RelativeLayout GPIAPview = null;
    public static ImageView GPIAPbg = null;
    public static RelativeLayout GPIAPtopbar = null;
    public static ImageView GPIAPtopbarBg = null;
    public static Button GPIAPbackBtn = null;
    public static TextView GPIAPtitle = null;
    public static RelativeLayout GPIAPcoinSumBase = null;
    public static ImageView GPIAPcoinSumBg = null;
    public static ImageView GPIAPcoinIcon = null;
    public static TextView GPIAPcoinSumText = null;
    public static RelativeLayout[] GPIAPlistItem = new RelativeLayout[4];
    public static ImageView[] GPIAPlistItemBg = new ImageView[4];
    public static TextView[] GPIAPlistItemName = new TextView[4];
    public static Button[] GPIAPlistItemBtn = new Button[4];
    public static ImageView[] GPIAPlistItemBtnRed = new ImageView[4];
    public static ImageView[] GPIAPlistItemIcon = new ImageView[4];
    public static ImageView[] GPIAPlistItemNoAd = new ImageView[4];
    public static boolean GPIAP_PurchaseEffective = false;
    public static Set<String> mOwnedItems = new HashSet<String>();
    
    public static ImageView infoBg = null;
    public static RelativeLayout infoTopbar = null;
    public static ImageView infoTopbarBg = null;
    public static ImageView infoTopbarLogo = null;
    public static Button infoBackBtn = null;
    public static ImageButton infoFacebookBtn = null;
    public static ImageView infoFacebookRed = null;
    public static ImageButton infoTwitterBtn = null;
    public static ImageView infoTwitterRed = null;
    public static RelativeLayout infoCreditsBase = null;
    public static TextView infoAlsoBy = null;
    public static RelativeLayout infoAppsBase = null;
    public static RelativeLayout[] infoBases = new RelativeLayout[appsNum];
    public static ImageView[] infoBgs = new ImageView[appsNum];
    public static ImageView[] infoBtns = new ImageView[appsNum];
    public static ImageView[] infoOverlays = new ImageView[appsNum];
    /**
     * Fixed at 8 slots, independent of appsNum; releaseInfo loops over exactly 8.
     */
    public static RelativeLayout[] infoDummies = new RelativeLayout[8];

    public static Bitmap capturedBitmap = null;
    public static String capturedBitmapName = null;
    public static int InstallationState = 0;
    public static boolean newUserOrOldVersionUser = false;
    public static int eyeInSavedIndex = 0;
    private static boolean FixIndex = true;

    /**
     * Created by initTranslateAnimation and null until it has run.
     */
    public static TranslateAnimation transShowTop;
    public static TranslateAnimation transHideTop;
    public static TranslateAnimation transShowBtm;
    public static TranslateAnimation transHideBtm;
    public static AlphaAnimation fadeIn;
    public static AlphaAnimation fadeOut;

    public static boolean userAlreadyHasModelDataPreference = false;
    public static boolean itemsStatusListInitialized = false;
    /**
     * One flag per itemNamesGPIAP entry, in the same order; set by registerResumedAsOwn and
     * consumed by checkResumedAsOwn.
     */
    public static boolean[] resumedItemsAsOwn = new boolean[itemNamesGPIAP.length];
    private static String waitingListPlistName = "VelvaVan.VelvaVan.waitingListForPurchaseResult.plist";
    /**
     * Maps a key prefix plus an index, such as "key.items.list.sk" + 3, to a price; freeItemList
     * and the thumbnail builders unbox the value to int, so every key they read must be present.
     */
    public static Hashtable<String, Integer> ItemsStatusList = new Hashtable<String, Integer>();

    /**
     * Reseeded by seed() before each random pick in selectRandomItem.
     */
    private static Random rndGen = new Random();
    
    public static boolean itemIndexAtSynthEffective = false;
    /**
     * Output of selectRandomItem: the chosen catalogue index and whether it was newly unlocked.
     */
    public static int itemIndexAtSynth = 0;
    public static boolean higeCompleted = false;
    public static boolean itemIndexIsNew = true;
    /**
     * Rows indexed by item kind (0, 1, 2, 5 and 6 are used here), each row by item index;
     * initItemThumbImages allocates a row and deleteItemThumbImages sets it back to null.
     */
    public static Bitmap[][] itemThumbBitmaps = new Bitmap[8][];
    
    /**
     * Thumbnails that get the "new" badge: each count says how many leading entries of the
     * matching index array are checked, so a count must not exceed its array's length, and with a
     * count of 0 the null array is never read.
     */
    private static int numSpNew = 2;
    private static int numSspNew = 0;
    private static int numEyeInNew = 0;
    private static int numEyeOutNew = 0;
    private static int numMouthNew = 0;
    private static int numScarNew = 0;
    private static int numSkinNew = 0;
    private static int[] indexSpNew = {12, 13};
    private static int[] indexSspNew = null;
    private static int[] indexEyeInNew = null;
    private static int[] indexEyeOutNew = null;
    private static int[] indexMouthNew = null;
    private static int[] indexScarNew = null;
    private static int[] indexSkinNew = null;

    public static boolean dateUpdated = false;
    public static boolean justAfterInstallation = true;

    /**
     * Categories used by setItemsInCategory; NOCATEGORY has no list in itemCategoryInfoDic, so
     * selecting it yields an empty result.
     */
    public static enum ItemCategory {
	ITEM_CATEGORY_NOCATEGORY,
	ITEM_CATEGORY_HAIR,
	ITEM_CATEGORY_KABURIMONO,
	ITEM_CATEGORY_GLASSESANDMASK,
	ITEM_CATEGORY_HIGE
    }

    public static String[] itemId_Potion = {"potion_10pm", "potion_30pm"};
    public static String[] itemPrice_Potion = new String[8];
    public static String[] itemTitle_Potion = new String[8];
    public static int[] itemNameRsc_Blood = {R.string.blood_num_10, R.string.blood_num_30, R.string.blood_infinite};

    /**
     * Volatile items are consumable counts: the history table holds how many of each id the app
     * has already credited, the database table holds the counts checkShortageOfVolativeItems
     * compares against, and the quantities array gives the amount one unit adds, in the same order
     * as the ids.
     */
    public static Hashtable<String, Integer> VolatilePurchaseHistoryTable = null;
    public static final String[] VolatileItemIDs = {"potion_10pm", "potion_30pm"};
    public static final int[] VolatileItemQuantities = {10, 30};
    public static int[] VolatileItemShortages = new int[VolatileItemIDs.length];
    public static Hashtable<String, Integer> VolatilePurchaseDatabaseTable = null;

    /**
     * Balance persisted by updateBilledItemsState; checkBilledItemsState starts it at 3 when
     * nothing is stored yet.
     */
    public static int Blood;
    public static boolean BloodInfinite;
    
    public static boolean GPIAP_PAYED = true;

    public static int AppNewInstallationCount = 0;
    
    /**
     * Set by checkInstallations for packages recorded for the first time in that pass;
     * processInstallationBonus consumes and clears six of them (AA, HB, VB, ZB, HF, PS).
     */
    public static boolean NewInstalledHB = false;
    public static boolean NewInstalledAA = false;
    public static boolean NewInstalledZB = false;
    public static boolean NewInstalledVB = false;
    public static boolean NewInstalledHF = false;
    public static boolean NewInstalledMF = false;
    public static boolean NewInstalledMB = false;
    public static boolean NewInstalledMP = false;
    public static boolean NewInstalledPS = false;

    public static boolean coinConsumptionConfirmed = false;

    public static boolean timeBonusStateMain[] = new boolean[2];                       // 0:hourly, 1:daily
    public static boolean timeBonusStateApp[][] = {        // 0:hourly, 1:daily, [app]
	{false, false}, {false, false}, {false, false}, {false, false}, {false, false}, {false, false}
    };
    public static boolean installBonusStateApp[] = new boolean[6];

    /**
     * Loaded by checkSharePhotoSettings and saved by updateSharePhotoSettings; on load an On flag
     * is forced false whenever its Valid flag is false.
     */
    public static String SharePhotoEmailAddresses;
    public static boolean SharePhotoSaveOn;
    public static boolean SharePhotoEmailOn;
    
    public static boolean SharePhotoTwitterValid;
    public static boolean SharePhotoTwitterOn;

    public static boolean SharePhotoFacebookValid;
    public static boolean SharePhotoFacebookOn;

    /**
     * Movie counterparts, loaded by checkShareMovieSettings and saved by updateShareMovieSettings
     * with the same Valid/On rule.
     */
    public static String ShareMovieEmailAddresses;
    public static boolean ShareMovieSaveOn;
    public static boolean ShareMovieEmailOn;
    public static boolean ShareMovieYoutubeValid;
    public static boolean ShareMovieYoutubeOn;
    public static boolean ShareMovieFacebookValid;
    public static boolean ShareMovieFacebookOn;
    public static float cameraScreenWidth;
    public static float cameraScreenHeight;
    public static float cameraScreenLeftMargin;
    public static float cameraScreenTopMargin;

    public static String IMEIString;
    public static String IMEIHash;

    /**
     * Set by checkLocale.
     */
    public static boolean LocaleIsJapan = false;

    /**
     * The single overlay created by showProcessingWall; show erases any previous one first, so at
     * most one is referenced here.
     */
    private static RelativeLayout processingWall = null;

    /**
     * Builds the shared bar animations. Offsets are relative to the view's own size, so a top bar
     * slides from one own height above its place (-1.0) down to it and back, and a bottom bar from
     * one height below (1.0). Slides last 300 ms and fades 100 ms. setFillAfter keeps the end
     * transformation once an animation finishes, so a hidden bar stays drawn off screen until
     * another animation is started on it.
     */
    public static void initTranslateAnimation() {
	transShowTop = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, 
		Animation.RELATIVE_TO_SELF, 0.0f,Animation.RELATIVE_TO_SELF, -1.0f, 
		Animation.RELATIVE_TO_SELF, 0.0f);
	transHideTop = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 
		0.0f,Animation.RELATIVE_TO_SELF, 0.0f,Animation.RELATIVE_TO_SELF, 0.0f, 
		Animation.RELATIVE_TO_SELF, -1.0f);
	transShowBtm = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, 
		Animation.RELATIVE_TO_SELF, 0.0f,Animation.RELATIVE_TO_SELF, 1.0f, 
		Animation.RELATIVE_TO_SELF, 0.0f);
	transHideBtm = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 
		0.0f,Animation.RELATIVE_TO_SELF, 0.0f,Animation.RELATIVE_TO_SELF, 0.0f, 
		Animation.RELATIVE_TO_SELF, 1.0f);
	fadeIn = new AlphaAnimation(0.0f, 1.0f);
	fadeOut = new AlphaAnimation(1.0f, 0.0f);

	transShowTop.setDuration(300);
	transHideTop.setDuration(300);
	transShowBtm.setDuration(300);
	transHideBtm.setDuration(300);
	fadeIn.setDuration(100);
	fadeOut.setDuration(100);

	transShowTop.setFillAfter(true);
	transHideTop.setFillAfter(true);
	transShowBtm.setFillAfter(true);
	transHideBtm.setFillAfter(true);
	fadeIn.setFillAfter(true);
	fadeOut.setFillAfter(true);
    }

    /**
     * One-finger drag delta, end minus start, written to movvalue[0] and movvalue[1]; a start (10,
     * 20) and end (15, 12) give (5, -8). movvalue needs at least two slots.
     */
    public static void moveValueAtMoveS(float []sp, float []ep, float[]movvalue) {
	float sx = sp[0];
	float sy = sp[1];
        float ex = ep[0];
        float ey = ep[1];
        movvalue[0] = ex - sx;
        movvalue[1] = ey - sy;
    }

    /**
     * Scalar form of the one-finger delta, with the same end-minus-start result.
     */
    public static void moveValueAtMoveS(float sx, float sy, float ex, float ey, float[]movvalue) {
	movvalue[0] = ex - sx;
	movvalue[1] = ey - sy;
    }

    /**
     * Two-finger pan: the two fingers' deltas are added and halved, so finger 0 moving by (+4, 0)
     * and finger 1 by (+2, +6) gives (3, 3).
     */
    public static void moveValueAtMoveD(float []sp0, float []sp1, float []ep0, float []ep1, float[]movvalue) {
	float sx0 = sp0[0];
	float sy0 = sp0[1];
	float sx1 = sp1[0];
	float sy1 = sp1[1];
	float ex0 = ep0[0];
        float ey0 = ep0[1];
	float ex1 = ep1[0];
        float ey1 = ep1[1];
        float dx = ex0 - sx0;
        float dy = ey0 - sy0;
        dx += ex1 - sx1;
        dy += ey1 - sy1;
        movvalue[0] = 0.5f * dx;
        movvalue[1] = 0.5f * dy;
    }

    /**
     * Scalar form of the averaged two-finger delta.
     */
    public static void moveValueAtMoveD(float sx0, float sy0, float sx1, float sy1, float ex0, float ey0, 
	    float ex1, float ey1, float[]movvalue) {
        float dx = ex0 - sx0;
        float dy = ey0 - sy0;
        dx += ex1 - sx1;
        dy += ey1 - sy1;
        movvalue[0] = 0.5f * dx;
        movvalue[1] = 0.5f * dy;
    }
    
    /**
     * Pinch scale as the ratio of the finger distance at the end to that at the start: fingers 100
     * px apart that end 150 px apart give 1.5. A start distance below 0.0001 returns 1.0 instead
     * of dividing by almost zero.
     */
    public static float zoomValueAtMove(float []sp0, float []sp1, float []ep0, float []ep1) {
	float sx0 = sp0[0];
	float sy0 = sp0[1];
	float sx1 = sp1[0];
	float sy1 = sp1[1];
	float ex0 = ep0[0];
        float ey0 = ep0[1];
	float ex1 = ep1[0];
        float ey1 = ep1[1];
        float lx0 = sx1 - sx0;
        float ly0 = sy1 - sy0;
        float lx1 = ex1 - ex0;
        float ly1 = ey1 - ey0;
        float len0 = (float)Math.sqrt(lx0 * lx0 + ly0 * ly0);
        float len1 = (float)Math.sqrt(lx1 * lx1 + ly1 * ly1);
        return (len0 < 0.0001) ? 1.0f : len1 / len0;
    }
    
    /**
     * Scalar form of the pinch ratio, with the same 1.0 result for a near-zero start distance.
     */
    public static float zoomValueAtMove(float sx0, float sy0, float sx1, float sy1, 
	    float ex0, float ey0, float ex1, float ey1) {

        float lx0 = sx1 - sx0;
        float ly0 = sy1 - sy0;
        float lx1 = ex1 - ex0;
        float ly1 = ey1 - ey0;

        float len0 = (float)Math.sqrt(lx0 * lx0 + ly0 * ly0);
        float len1 = (float)Math.sqrt(lx1 * lx1 + ly1 * ly1);

        return (len0 < 0.0001) ? 1.0f : len1 / len0;
    }
    
    /**
     * Signed rotation from the start line (finger 0 to finger 1) to the end line. The negated 2-D
     * cross product divided by both lengths is the sine of the angle, and asin maps it to
     * -pi/2..pi/2, so a 120 degree turn reads as 60 degrees. Start (1, 0) and end (0, 1) give
     * xprod 1, sinval -1 and -pi/2. The clamp keeps rounding from pushing the ratio just past 1,
     * where asin returns NaN; a zero-length line gives 0/0, which the clamp does not catch.
     */
    public static float angleBetweenLinesInRadians(float []sp0, float []sp1, float []ep0, float []ep1) {
	float sx0 = sp0[0];
	float sy0 = sp0[1];
	float sx1 = sp1[0];
	float sy1 = sp1[1];
	float ex0 = ep0[0];
        float ey0 = ep0[1];
	float ex1 = ep1[0];
        float ey1 = ep1[1];
        double a = sx1 - sx0;
        double b = sy1 - sy0;
        double c = ex1 - ex0;
        double d = ey1 - ey0;
        
        double xprod = a*d - b*c; 
        double sinval = -xprod/Math.sqrt((a*a+b*b)*(c*c+d*d));
        
        if(sinval < -1.0) {
            sinval = -1.0;
        } else if(sinval > 1.0) {
            sinval = 1.0;
        }
 	return (float)Math.asin(sinval);
    }
    
    /**
     * Scalar form with the same sign convention and clamping as the array version.
     */
    public static float angleBetweenLinesInRadians(float sx0, float sy0, float sx1, float sy1, 
	    float ex0, float ey0, float ex1, float ey1) {

        double a = sx1 - sx0;
        double b = sy1 - sy0;
        double c = ex1 - ex0;
        double d = ey1 - ey0;
        
        double xprod = a*d - b*c; 
        double sinval = -xprod/Math.sqrt((a*a+b*b)*(c*c+d*d));
        
        if(sinval < -1.0) {
            sinval = -1.0;
        } else if(sinval > 1.0) {
            sinval = 1.0;
        }
 	return (float)Math.asin(sinval);
    }
    
    /**
     * Clears the list before adding, so repeated calls do not duplicate entries; the list order is
     * the order of these add calls.
     */
    public static void initOrderdExtApps() {
	orderdExtApps.clear();
	orderdExtApps.add(ExtApp.EXT_APP_HOURFACE);
	orderdExtApps.add(ExtApp.EXT_APP_MUSTACHEBOOTH);
	orderdExtApps.add(ExtApp.EXT_APP_VAMPIREBOOTH);
	orderdExtApps.add(ExtApp.EXT_APP_ZOMBIEBOOTH);
	orderdExtApps.add(ExtApp.EXT_APP_HAUNTEDBOOTH);
	orderdExtApps.add(ExtApp.EXT_APP_ALIENAVATAR);
    }

    public static void releaseGalleryListView() {
    }

    /**
     * Passing 0 to setImageResource or setBackgroundResource removes the view's drawable, so the
     * view no longer holds the image; the same pattern is used by every release method below.
     */
    public static void releaseAlbumFacebook() {
	if(albumFacebookTopbarBg != null) {
	    albumFacebookTopbarBg.setImageResource(0);
	}
	if(albumFacebookBack != null) {
	    albumFacebookBack.setBackgroundResource(0);
	}
    }

    public static void deleteAlbumFacebook() {
    }

    /**
     * Detaches bitmaps from the title views only; ImageCache entries are removed separately by
     * releaseTitleBitmap.
     */
    public static void releaseTitle() {
	if(titleView != null) {
	    titleView.setImageBitmap(null);
	}
	if(titleBtmBar != null) {
	    titleBtmBar.setImageBitmap(null);
	}
	if(titleTopBar != null) {
	    titleTopBar.setImageBitmap(null);
	}
    }

    /**
     * Removes cache entries by key; keys are compared as exact strings, so each must match
     * character for character the key used when the image was stored.
     */
    public static void releaseTitleBitmap() {
	ImageCache.deleteImage("imagacache.key.shutter");
	ImageCache.deleteImage("imagacache.key.bottom.bar");
	ImageCache.deleteImage("imagacache.key.top.bar");
	ImageCache.deleteImage("imagacache.key.bt.new");
	ImageCache.deleteImage("imagacache.key.bt.open");
    }

    /**
     * Detaches the list screen's bitmaps; the cached copies are removed by releaseOpenBitmap.
     */
    public static void releaseOpen() {
	if(listBack != null) {
	    listBack.setImageBitmap(null);
	}
	if(listTop != null) {
	    listTop.setImageBitmap(null);
	}
	if(cancelBtnFaceGrid != null) {
	    cancelBtnFaceGrid.setImageBitmap(null);
	}
    }

    public static void releaseOpenBitmap() {
	ImageCache.deleteImage("imagacache.key.bg.list");
	ImageCache.deleteImage("imagacache.key.top.bar");
	ImageCache.deleteImage("imagecache.key.bt.revert");
    }

    /**
     * Removes the confirm screen's cached images, including the confirmed photo, so the next use
     * decodes them again.
     */
    public static void deleteConfirmBitmap() {
	ImageCache.deleteImage("imagecache.key.header");
	ImageCache.deleteImage("imagecache.key.footer");
	ImageCache.deleteImage("imagecache.key.bt.ok");
	ImageCache.deleteImage("imagecache.key.bt.revert");
	ImageCache.deleteImage("imagecache.key.confirm.photo.image");
    }

    /**
     * Clears the confirm and edit views' images and then drops the shared bar bitmaps through
     * releaseOnTerminate.
     */
    public static void releaseConfirmBitmap() {
	if(confirmTopBarBg != null) {
	    confirmTopBarBg.setImageBitmap(null);
	}
	if(confirmBottomBarBg != null) {
	    confirmBottomBarBg.setImageBitmap(null);
	}
	if(confirmImage != null) {
	    confirmImage.setImageBitmap(null);
	}
	if(editImage != null) {
	    editImage.setImageBitmap(null);
	}
	if(editLensImage != null) {
	    editLensImage.setImageBitmap(null);
	}
	if(editImageLEye != null) {
	    editImageLEye.setImageBitmap(null);
	}
	if(editImageREye != null) {
	    editImageREye.setImageBitmap(null);
	}
	if(editImageMouth != null) {
	    editImageMouth.setImageBitmap(null);
	}
	if(confirmRot90 != null) {
	    confirmRot90.setBackgroundResource(0);
	}
	if(confirmRot90Overlay != null) {
	    confirmRot90Overlay.setImageResource(0);
	}
	if(confirmRot90 != null) {
	    confirmRot90.setBackgroundResource(0);
	}
	if(confirmRot90Overlay != null) {
	    confirmRot90Overlay.setImageResource(0);
	}
	releaseOnTerminate();
    }

    /**
     * Clears the edit screen's button and marker drawables and then drops the shared bar bitmaps.
     */
    public static void releaseEditBitmaps() {
	if(editOk != null) {
	    editOk.setBackgroundResource(0);
	}
	if(editCancel != null) {
	    editCancel.setBackgroundResource(0);
	}
	if(editRot90 != null) {
	    editRot90.setBackgroundResource(0);
	}
	if(editRot90Overlay != null) {
	    editRot90Overlay.setImageResource(0);
	}
	if(editImageLEye != null) {
	    editImageLEye.setImageResource(0);
	}
	if(editImageREye != null) {
	    editImageREye.setImageResource(0);
	}
	if(editImageMouth != null) {
	    editImageMouth.setImageResource(0);
	}
	if(editLensCol != null) {
	    editLensCol.setImageResource(0);
	}
	if(editLensPointer != null) {
	    editLensPointer.setImageResource(0);
	}
	releaseOnTerminate();
    }

    public static void deleteEditBitmaps() {
	ImageCache.deleteImage("imagecache.key.header");
	ImageCache.deleteImage("imagecache.key.footer");
	ImageCache.deleteImage("imagecache.key.round.rect.button.base.red");
    }

    /**
     * Same clean-up for the second edit screen; the delete-bin button has both its background and
     * image cleared.
     */
    public static void releaseEdit2Bitmaps() {
	if(edit2Ok != null) {
	    edit2Ok.setBackgroundResource(0);
	}
	if(edit2Cancel != null) {
	    edit2Cancel.setBackgroundResource(0);
	}
	if(edit2TrushBtn != null) {
	    edit2TrushBtn.setBackgroundResource(0);
	    edit2TrushBtn.setImageResource(0);
	}
	if(edit2ImageLEye != null) {
	    edit2ImageLEye.setImageResource(0);
	}
	if(edit2ImageREye != null) {
	    edit2ImageREye.setImageResource(0);
	}
	if(edit2ImageMouth != null) {
	    edit2ImageMouth.setImageResource(0);
	}
	if(edit2LensCol != null) {
	    edit2LensCol.setImageResource(0);
	}
	if(edit2LensPointer != null) {
	    edit2LensPointer.setImageResource(0);
	}
	releaseOnTerminate();
    }

    public static void deleteEdit2Bitmaps() {
	ImageCache.deleteImage("imagecache.key.header");
	ImageCache.deleteImage("imagecache.key.footer");
	ImageCache.deleteImage("imagecache.key.round.rect.button.base.red");
    }

    /**
     * Clears images and texts of the image-source screen, then drops the shared bar bitmaps.
     */
    public static void releaseImageInput() {
	if(imageInputSelectBg != null) {
	    imageInputSelectBg.setImageResource(0);
	}
	if(imageInputSelectTopbarBg != null) {
	    imageInputSelectTopbarBg.setImageResource(0);
	}
	if(imageInputSelectBtmbarBg != null) {
	    imageInputSelectBtmbarBg.setImageResource(0);
	}
	if(imageInputSelectCamera != null) {
	    imageInputSelectCamera.setImageResource(0);
	    imageInputSelectCamera.setBackgroundResource(0);
	}
	if(imageInputSelectLibrary != null) {
	    imageInputSelectLibrary.setImageResource(0);
	    imageInputSelectLibrary.setBackgroundResource(0);
	}
	if(imageInputSelectFacebook != null) {
	    imageInputSelectFacebook.setImageResource(0);
	    imageInputSelectFacebook.setBackgroundResource(0);
	}
	if(imageInputSelectBackButton != null) {
	    imageInputSelectBackButton.setBackgroundResource(0);
	}
	if(imageInputSelectHowto != null) {
	    imageInputSelectHowto.setImageResource(0);
	}
	if(imageInputSelectTitle != null) {
	    imageInputSelectTitle.setText("");
	}
	if(imageInputSelectInstruction != null) {
	    imageInputSelectInstruction.setText("");
	}
	if(imageInputSelectBtmInstruction != null) {
	    imageInputSelectBtmInstruction.setText("");
	}
	releaseOnTerminate();
    }

    /**
     * Besides clearing drawables this sets dispEditBtn and dispTalkBackEnableLabel to null, so
     * code reaching them afterwards must null-check or rebind them first.
     */
    public static void releaseDispBitmap() {
	if(dispBackBtn != null) {
	    dispBackBtn.setImageResource(0);
	    dispBackBtn.setBackgroundResource(0);
	}
	if(dispTrushBtn != null) {
	    dispTrushBtn.setImageResource(0);
	    dispTrushBtn.setBackgroundResource(0);
	}
	if(dispEditBtn != null) {
	    dispEditBtn.setBackgroundResource(0);
	    dispEditBtn = null;
	}
	if(dispTalkbackConfigBtn != null) {
	    dispTalkbackConfigBtn.setImageResource(0);
	    dispTalkbackConfigBtn.setBackgroundResource(0);
	}
	if(dispItemsBtn != null) {
	    dispItemsBtn.setImageResource(0);
	    dispItemsBtn.setBackgroundResource(0);
	}
	if(dispCameraBtn != null) {
	    dispCameraBtn.setImageResource(0);
	    dispCameraBtn.setBackgroundResource(0);
	}
	if(dispVideoBtn != null) {
	    dispVideoBtn.setImageResource(0);
	    dispVideoBtn.setBackgroundResource(0);
	}
	if(dispCameraVideoBase != null) {
	    dispCameraVideoBase.setBackgroundResource(0);
	}
	if(dispUpBtn != null) {
	    dispUpBtn.setImageResource(0);
	}
	if(dispTalkBackEnableLabel != null) {
	    dispTalkBackEnableLabel = null;
	}
	releaseOnTerminate();
    }

    public static void deleteDispBitmap() {
    }

    /**
     * Clears the camera bars and shutter drawables; the shutter has both its image and background
     * removed.
     */
    public static void releaseCameraBitmap() {
	if(cameraTopBar != null) {
	    cameraTopBar.setImageResource(0);
	}
	if(cameraBtmBar != null) {
	    cameraBtmBar.setImageResource(0);
	}
	if(cameraShutterButton != null) {
	    cameraShutterButton.setImageResource(0);
	    cameraShutterButton.setBackgroundResource(0);
	}
	if(cameraShutterButtonRed != null) {
	    cameraShutterButtonRed.setImageResource(0);
	}
    }

    public static void deleteCameraBitmap() {
    }

    /**
     * The per-app arrays are walked over appsNum slots and slots never filled are skipped by the
     * null checks.
     */
    public static void releaseStartActBmps() {
	if(startStartButton != null) {
	    startStartButton.setImageResource(0);
	}
	if(startAddButton != null) {
	    startAddButton.setImageResource(0);
	}
	int i;
	for(i=0; i<appsNum; i++) {
	    if(startIcons[i] != null) {
		startIcons[i].setImageResource(0);
	    }
	}
	if(startIconTitle != null) {
	    startIconTitle.setImageResource(0);
	}
	for(i=0; i<appsNum; i++) {
	    if(startIconOvlys[i] != null) {
		startIconOvlys[i].setImageResource(0);
	    }
	}
	if(startInfoBtn != null) {
	    startInfoBtn.setImageResource(0);
	}
	for(i=0; i<appsNum; i++) {
	    if(startPresentTimeApp[i] != null) {
		startPresentTimeApp[i].setImageResource(0);
	    }
	    if(startPresentInstallApp[i] != null) {
		startPresentInstallApp[i].setImageResource(0);
	    }
	}
	releaseOnTerminate();
	if(startLogoZombie != null) {
	    startLogoZombie.setImageResource(0);
	}
	if(startLargeIcon != null) {
	    startLargeIcon.setImageResource(0);
	}
    }

    /**
     * Only drops the static references; nothing here recycles the bitmaps, so their memory is
     * freed once no view or cache entry still refers to them.
     */
    public static void releaseOnTerminate() {
	if(commonBackgroundBmp != null) {
	    commonBackgroundBmp = null;
	}
	if(commonTopbarBmp != null) {
	    commonTopbarBmp = null;
	}
	if(commonBtmbarBmp != null) {
	    commonBtmbarBmp = null;
	}
	if(commonBtmbarLBmp != null) {
	    commonBtmbarLBmp = null;
	}
	if(commonAppsbarBmp != null) {
	    commonAppsbarBmp = null;
	}
	if(commonInfoAppsbarBmp != null) {
	    commonInfoAppsbarBmp = null;
	}
    }

    public static void deleteStartActBmps() {
    }

    /**
     * Clears the items screen's bar, coin, confirm, random and back-button drawables.
     */
    public static void releaseItemsViewImages() {
	if(itemsViewCoinBtn != null) {
	    itemsViewCoinBtn.setImageResource(0);
	}
	if(itemsViewBtmbarBg != null) {
	    itemsViewBtmbarBg.setImageResource(0);
	}
	if(itemsViewTopbarBg != null) {
	    itemsViewTopbarBg.setImageResource(0);
	}
	if(itemsViewConfirmBtn != null) {
	    itemsViewConfirmBtn.setBackgroundResource(0);
	}
	if(itemsViewConfirmRed != null) {
	    itemsViewConfirmRed.setImageResource(0);
	}
	if(itemsViewCoinBg != null) {
	    itemsViewCoinBg.setImageResource(0);
	}
	if(itemsViewCoinIcon != null) {
	    itemsViewCoinIcon.setImageResource(0);
	}
	if(itemsViewBtmCoinIcon != null) {
	    itemsViewBtmCoinIcon.setImageResource(0);
	}
	if(itemsViewRandomButton != null) {
	    itemsViewRandomButton.setBackgroundResource(0);
	    itemsViewRandomButton.setImageResource(0);
	}
	if(itemsViewRandomRed != null) {
	    itemsViewRandomRed.setImageResource(0);
	}
	if(itemsViewBackBtn != null) {
	    itemsViewBackBtn.setBackgroundResource(0);
	}
    }

    public static void deleteItemsViewImages() {
    }

    /**
     * Clears every share-photo drawable and detaches the shared photo; the cached captured image
     * is deleted separately by deleteSharePhotoImages.
     */
    public static void releaseSharePhotoImages() {
	if(sharePhotoTopBarBg != null) {
	    sharePhotoTopBarBg.setImageResource(0);
	}
	if(sharePhotoBackButton != null) {
	    sharePhotoBackButton.setBackgroundResource(0);
	}
	if(sharePhotoUploadButton != null) {
	    sharePhotoUploadButton.setBackgroundResource(0);
	}
	if(sharePhotoBtmBarBg != null) {
	    sharePhotoBtmBarBg.setImageResource(0);
	}
	if(sharePhotoShareButton != null) {
	    sharePhotoShareButton.setBackgroundResource(0);
	    sharePhotoShareButton.setImageResource(0);
	}
	if(sharePhotoSaveButton != null) {
	    sharePhotoSaveButton.setBackgroundColor(0);
	}
	if(sharePhotoSaveButton != null) {
	    sharePhotoSaveButton.setImageResource(0);
	}
	if(sharePhotoUploadRed != null) {
	    sharePhotoUploadRed.setImageResource(0);
	}
	if(sharePhotoShareRed != null) {
	    sharePhotoShareRed.setImageResource(0);
	}
	if(sharePhotoSaveRed != null) {
	    sharePhotoSaveRed.setImageResource(0);
	}
	if(mailAddressesAddButton != null) {
	    mailAddressesAddButton.setBackgroundResource(0);
	}
	if(sharePhotoMessageBack != null) {
	    sharePhotoMessageBack.setImageResource(0);
	}
	if(sharePhotoBg != null) {
	    sharePhotoBg.setImageResource(0);
	}
	if(sharePhotoMethodTwitterBg != null) {
	    sharePhotoMethodTwitterBg.setImageResource(0);
	}
	if(sharePhotoMethodFacebookBg != null) {
	    sharePhotoMethodFacebookBg.setImageResource(0);
	}
	if(sharePhotoSettingTwitter != null) {
	    sharePhotoSettingTwitter.setBackgroundResource(0);
	}
	if(sharePhotoSettingFacebook != null) {
	    sharePhotoSettingFacebook.setBackgroundResource(0);
	}
	if(sharePhotoToggleTwitter != null) {
	    sharePhotoToggleTwitter.setBackgroundResource(0);
	}
	if(sharePhotoToggleFacebook != null) {
	    sharePhotoToggleFacebook.setBackgroundResource(0);
	}
	if(sharePhotoMailButton != null) {
	    sharePhotoMailButton.setBackgroundResource(0);
	}
	if(sharePhotoMailButton != null) {
	    sharePhotoMailButton.setImageResource(0);
	}
	if(sharePhotoImage != null) {
	    sharePhotoImage.setImageBitmap(null);
	}
    }

    public static void deleteSharePhotoImages() {
	ImageCache.deleteImage("imagecache.key.captured.image");
    }

    /**
     * Movie counterpart of releaseSharePhotoImages; the cached movie frame is deleted by
     * deleteShareMovieImages.
     */
    public static void releaseShareMovieImages() {
	if(shareMovieTopBarBg != null) {
	    shareMovieTopBarBg.setImageResource(0);
	}
	if(shareMovieBackButton != null) {
	    shareMovieBackButton.setBackgroundResource(0);
	}
	if(shareMovieUploadButton != null) {
	    shareMovieUploadButton.setBackgroundResource(0);
	}
	if(shareMovieBtmBarBg != null) {
	    shareMovieBtmBarBg.setImageResource(0);
	}
	if(shareMovieShareButton != null) {
	    shareMovieShareButton.setBackgroundResource(0);
	    shareMovieShareButton.setImageResource(0);
	}
	if(shareMovieSaveButton != null) {
	    shareMovieSaveButton.setBackgroundResource(0);
	}
	if(shareMovieSaveButton != null) {
	    shareMovieSaveButton.setImageResource(0);
	}
	if(shareMovieSaveRed != null) {
	    shareMovieSaveRed.setImageResource(0);
	}
	if(shareMovieShareRed != null) {
	    shareMovieShareRed.setImageResource(0);
	}
	if(mailAddressesAddButton != null) {
	    mailAddressesAddButton.setBackgroundResource(0);
	}
	if(shareMovieMessageBack != null) {
	    shareMovieMessageBack.setImageResource(0);
	}
	if(shareMovieBg != null) {
	    shareMovieBg.setImageResource(0);
	}
	if(shareMovieMethodFacebookBg != null) {
	    shareMovieMethodFacebookBg.setImageResource(0);
	}
	if(shareMovieMethodEmailBg != null) {
	    shareMovieMethodEmailBg.setImageResource(0);
	}
	if(shareMovieSettingFacebook != null) {
	    shareMovieSettingFacebook.setBackgroundResource(0);
	}
	if(shareMovieToggleFacebook != null) {
	    shareMovieToggleFacebook.setBackgroundResource(0);
	}
	if(shareMovieMailButton != null) {
	    shareMovieMailButton.setBackgroundResource(0);
	}
	if(shareMovieMailButton != null) {
	    shareMovieMailButton.setImageResource(0);
	}
	if(shareMovieFrameImage != null) {
	    shareMovieFrameImage.setImageBitmap(null);
	}
    }

    public static void deleteShareMovieImages() {
	ImageCache.deleteImage("imagaceche.key.movie.frame");
    }

    /**
     * Clears the purchase screen's drawables over its four fixed list slots, matching the four
     * arrays sized 4 above.
     */
    public static void releaseGPIAP() {
	if(GPIAPbg != null) {
	    GPIAPbg.setImageResource(0);
	}
	if(GPIAPtopbarBg != null) {
	    GPIAPtopbarBg.setImageResource(0);
	}
	if(GPIAPbackBtn != null) {
	    GPIAPbackBtn.setBackgroundResource(0);
	}
	if(GPIAPcoinSumBg != null) {
	    GPIAPcoinSumBg.setImageResource(0);
	}
	if(GPIAPcoinIcon != null) {
	    GPIAPcoinIcon.setImageResource(0);
	}
	for(int i=0; i<4; i++) {
	    if(GPIAPlistItemBg[i] != null) {
		GPIAPlistItemBg[i].setImageResource(0);
	    }
	    if(GPIAPlistItemBtn[i] != null) {
		GPIAPlistItemBtn[i].setBackgroundResource(0);
	    }
	    if(GPIAPlistItemBtnRed[i] != null) {
		GPIAPlistItemBtnRed[i].setImageResource(0);
	    }
	    if(GPIAPlistItemIcon[i] != null) {
		GPIAPlistItemIcon[i].setImageResource(0);
	    }
	    if(GPIAPlistItemNoAd[i] != null) {
		GPIAPlistItemNoAd[i].setBackgroundResource(0);
		GPIAPlistItemNoAd[i].setImageBitmap(null);
	    }
	    ImageCache.deleteImage("imagecache.key.no.ad.txt");
	}
    }

    /**
     * Clears the info screen; loops run over appsNum for the per-app arrays and over 8 for the
     * dummy slots.
     */
    public static void releaseInfo() {
	if(infoBg != null) {
	    infoBg.setImageResource(0);
	}
	if(infoTopbarBg != null) {
	    infoTopbarBg.setImageResource(0);
	}
	if(infoTopbarLogo != null) {
	    infoTopbarLogo.setImageResource(0);
	}
	if(infoBackBtn != null) {
	    infoBackBtn.setBackgroundResource(0);
	}
	if(infoFacebookBtn != null) {
	    infoFacebookBtn.setBackgroundResource(0);
	    infoFacebookBtn.setImageResource(0);
	}
	if(infoFacebookRed != null) {
	    infoFacebookRed.setImageResource(0);
	}
	if(infoTwitterBtn != null) {
	    infoTwitterBtn.setBackgroundResource(0);
	    infoTwitterBtn.setImageResource(0);
	}
	if(infoTwitterRed != null) {
	    infoTwitterRed.setImageResource(0);
	}
	if(infoAlsoBy != null) {
	    infoAlsoBy.setText("");
	}
	if(infoAppsBase != null) {
	    infoAppsBase.setBackgroundResource(0);
	}
	int i;
	for(i=0; i<appsNum; i++) {
	    if(infoBgs[i] != null) {
		infoBgs[i].setImageResource(0);
	    }
	}
	for(i=0; i<8; i++) {
	    if(infoDummies[i] != null) {
		infoDummies[i].setBackgroundResource(0);
	    }
	}
	for(i=0; i<appsNum; i++) {
	    if(infoOverlays[i] != null) {
		infoOverlays[i].setImageResource(0);
	    }
	}
	for(i=0; i<appsNum; i++) {
	    if(infoBtns[i] != null) {
		infoBtns[i].setBackgroundResource(0);
		infoBtns[i].setImageResource(0);
	    }
	}
    }

    /**
     * Decodes the resource only on a cache miss, so a later call with the same imgname returns the
     * first bitmap even when rscid or is565 differ. RGB_565 uses two bytes per pixel but has no
     * alpha channel; ARGB_8888 keeps alpha at four bytes.
     */
    public static Bitmap getCachedBitmap(int rscid, String imgname, boolean is565, Activity sender) {
	if(!ImageCache.hasImage(imgname)) {
	    BitmapFactory.Options opt = new BitmapFactory.Options();
	    if(is565) {
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
	    } else {
		opt.inPreferredConfig = Bitmap.Config.ARGB_8888;
	    }
	    ImageCache.setImage(imgname, BitmapFactory.decodeResource(sender.getResources(), rscid, opt));
	}
	return ImageCache.getImage(imgname);
    }

    /**
     * Decodes the file at full size with no sampling. With forceReplace an existing entry is
     * deleted and decoded again; otherwise a cached entry is returned unchanged.
     */
    public static Bitmap getCachedBitmapWithFileScaleUnChanged(String fname, String imgname, boolean forceReplace) {
	boolean mustset;
	if(ImageCache.hasImage(imgname)) {
	    if(forceReplace) {
		mustset = true;
		ImageCache.deleteImage(imgname);
	    } else {
		mustset = false;
	    }
	} else {
	    mustset = true;
	}
	if(mustset) {
	    ImageCache.setImage(imgname, BitmapFactory.decodeFile(fname));
	}
	return ImageCache.getImage(imgname);
    }

    /**
     * Two-pass decode: the first pass with inJustDecodeBounds reads only the size, then the sample
     * factor is the larger of floor(w/380)+1 and floor(h/420)+1. A 1600x1200 file gives max(5, 3)
     * = 5; the decoder rounds inSampleSize down to a power of two, so it uses 4 and yields
     * 400x300. The +1 keeps the factor at least 1 for small images.
     */
    public static Bitmap getCachedBitmapWithFile(String fname, String imgname, boolean forceReplace) {
	boolean mustset;
	if(ImageCache.hasImage(imgname)) {
	    if(forceReplace) {
		mustset = true;
		ImageCache.deleteImage(imgname);
	    } else {
		mustset = false;
	    }
	} else {
	    mustset = true;
	}
	if(mustset) {
	    BitmapFactory.Options options = new BitmapFactory.Options();
	    options.inJustDecodeBounds = true;
	    BitmapFactory.decodeFile(fname, options);
	    int scalew = (int)(options.outWidth / 380.0) + 1;
	    int scaleh = (int)(options.outHeight / 420.0) + 1;
	    int scale;
	    if(scalew >= scaleh) {
		scale = scalew;
	    } else {
		scale = scaleh;
	    }
	    options.inJustDecodeBounds = false;
	    options.inSampleSize = scale;
	    Bitmap bmp0 = BitmapFactory.decodeFile(fname, options);
	    // A failed decode returns null without caching; with forceReplace the old entry has
	    // already been deleted by then.
	    if(bmp0 == null) {
		return null;
	    }
	    ImageCache.setImage(imgname, bmp0);
	}
	return ImageCache.getImage(imgname);
    }

    /**
     * Same two-pass decode with bounds 640x800: a 3264x2448 file gives max(6, 4) = 6, rounded by
     * the decoder to 4, giving 816x612.
     */
    public static Bitmap getCachedBitmapWithFile2(String fname, String imgname, boolean forceReplace) {
	boolean mustset;
	if(ImageCache.hasImage(imgname)) {
	    if(forceReplace) {
		mustset = true;
		ImageCache.deleteImage(imgname);
	    } else {
		mustset = false;
	    }
	} else {
	    mustset = true;
	}
	if(mustset) {
	    BitmapFactory.Options options = new BitmapFactory.Options();
	    options.inJustDecodeBounds = true;
	    BitmapFactory.decodeFile(fname, options);
	    int scalew = (int)(options.outWidth / 640.0) + 1;
	    int scaleh = (int)(options.outHeight / 800.0) + 1;
	    int scale;
	    if(scalew >= scaleh) {
		scale = scalew;
	    } else {
		scale = scaleh;
	    }
	    options.inJustDecodeBounds = false;
	    options.inSampleSize = scale;
	    Bitmap bmp0 = BitmapFactory.decodeFile(fname, options);
	    if(bmp0 == null) {
		return null;
	    }
	    ImageCache.setImage(imgname, bmp0);
	}
	return ImageCache.getImage(imgname);
    }

    public static void deleteCachedBitmap(String imgname) {
	ImageCache.deleteImage(imgname);
    }

    /**
     * Treats the presence of the save flag as proof the settings were ever written. Without it
     * every value is reset to off or empty and written back, so the next call takes the first
     * branch. An On flag read while its Valid flag is false is forced off in memory only; the
     * stored value stays until updateSharePhotoSettings runs.
     */
    public static void checkSharePhotoSettings(Activity sender) {
	SharedPreferences prefs = sender.getSharedPreferences("VelvaVan.VelvaVan.photoSharing.plist", 0);
	if(prefs.contains("key.share.photo.save.on")) {
	    SharePhotoSaveOn = prefs.getBoolean("key.share.photo.save.on", false);
	    SharePhotoEmailOn = prefs.getBoolean("key.share.photo.email.on", false);
	    SharePhotoEmailAddresses = prefs.getString("key.share.photo.email.addresses", "");
	    SharePhotoTwitterValid = prefs.getBoolean("key.share.photo.twitter.valid", false);
	    SharePhotoTwitterOn = prefs.getBoolean("key.share.photo.twitter.on", false);
	    if(!SharePhotoTwitterValid) {
		SharePhotoTwitterOn = false;
	    }
	    SharePhotoFacebookValid = prefs.getBoolean("key.share.photo.facebook.valid", false);
	    SharePhotoFacebookOn = prefs.getBoolean("key.share.photo.facebook.on", false);
	    if(!SharePhotoFacebookValid) {
		SharePhotoFacebookOn = false;
	    }
	} else {
	    SharePhotoSaveOn = false;
	    SharePhotoEmailOn = false;
	    SharePhotoEmailAddresses = "";
	    SharePhotoTwitterValid = false;
	    SharePhotoTwitterOn = false;
	    SharePhotoFacebookValid = false;
	    SharePhotoFacebookOn = false;
	    updateSharePhotoSettings(sender);
	}
    }

    /**
     * Rewrites every key from the static fields and commits synchronously, so call it after
     * changing any of them.
     */
    public static void updateSharePhotoSettings(Activity sender) {
	SharedPreferences.Editor eprefs = sender.getSharedPreferences(
		"VelvaVan.VelvaVan.photoSharing.plist", 0).edit();
	eprefs.putBoolean("key.share.photo.save.on", SharePhotoSaveOn);
	eprefs.putBoolean("key.share.photo.email.on", SharePhotoEmailOn);
	eprefs.putString("key.share.photo.email.addresses", SharePhotoEmailAddresses);
	eprefs.putBoolean("key.share.photo.twitter.valid", SharePhotoTwitterValid);
	eprefs.putBoolean("key.share.photo.twitter.on", SharePhotoTwitterOn);
	eprefs.putBoolean("key.share.photo.facebook.valid", SharePhotoFacebookValid);
	eprefs.putBoolean("key.share.photo.facebook.on", SharePhotoFacebookOn);
	eprefs.commit();
    }

    /**
     * Movie counterpart of checkSharePhotoSettings, with the save flag as the marker and the same
     * Valid/On rule.
     */
    public static void checkShareMovieSettings(Activity sender) {
	SharedPreferences prefs = sender.getSharedPreferences("VelvaVan.VelvaVan.videoSharing.plist", 0);
	if(prefs.contains("key.share.movie.save.on")) {
	    ShareMovieSaveOn = prefs.getBoolean("key.share.movie.save.on", false);
	    ShareMovieEmailOn = prefs.getBoolean("key.share.movie.email.on", false);
	    ShareMovieEmailAddresses = prefs.getString("key.share.movie.email.addresses", "");
	    ShareMovieYoutubeValid = prefs.getBoolean("key.share.movie.youtube.valid", false);
	    ShareMovieYoutubeOn = prefs.getBoolean("key.share.movie.youtube.on", false);
	    if(!ShareMovieYoutubeValid) {
		ShareMovieYoutubeOn = false;
	    }
	    ShareMovieFacebookValid = prefs.getBoolean("key.share.movie.facebook.valid", false);
	    ShareMovieFacebookOn = prefs.getBoolean("key.share.movie.facebook.on", false);
	    if(!ShareMovieFacebookValid) {
		ShareMovieFacebookOn = false;
	    }
	} else {
	    ShareMovieSaveOn = false;
	    ShareMovieEmailOn = false;
	    ShareMovieEmailAddresses = "";
	    ShareMovieYoutubeValid = false;
	    ShareMovieYoutubeOn = false;
	    ShareMovieFacebookValid = false;
	    ShareMovieFacebookOn = false;
	    updateShareMovieSettings(sender);
	}
    }

    /**
     * Rewrites every movie-sharing key from the static fields and commits synchronously.
     */
    public static void updateShareMovieSettings(Activity sender) {
	SharedPreferences.Editor eprefs = sender.getSharedPreferences(
		"VelvaVan.VelvaVan.videoSharing.plist", 0).edit();
	eprefs.putBoolean("key.share.movie.save.on", ShareMovieSaveOn);
	eprefs.putBoolean("key.share.movie.email.on", ShareMovieEmailOn);
	eprefs.putString("key.share.movie.email.addresses", ShareMovieEmailAddresses);
	eprefs.putBoolean("key.share.movie.youtube.valid", ShareMovieYoutubeValid);
	eprefs.putBoolean("key.share.movie.youtube.on", ShareMovieYoutubeOn);
	eprefs.putBoolean("key.share.movie.facebook.valid", ShareMovieFacebookValid);
	eprefs.putBoolean("key.share.movie.facebook.on", ShareMovieFacebookOn);
	eprefs.commit();
    }

    /**
     * Loads the per-item on/off values for one face from a preferences file named after dataname,
     * keyed by each item's IAP id. A missing key reads as 0 and marks the set dirty, which writes
     * the whole set back once. Requires itemDictionaryArray to already hold allItemNum entries.
     */
    public static void checkFaceItems(String dataname, Activity sender) {
	String datatablename = "VelvaVan.VelvaVan." + dataname + "_itemset.plist";
	SharedPreferences prefs = sender.getSharedPreferences(datatablename, 0);
	boolean isdirty = false;
	for(int i=0; i<allItemNum; i++) {
	    String key = (String)itemDictionaryArray.get(i).get("KeyItemDicIAPID");
	    int isactive;
	    if(prefs.contains(key)) {
		isactive = prefs.getInt(key, 0);
	    } else {
		isactive = 0;
		isdirty = true;
	    }
	    Log.e("checkFaceItems", key+" isactive = "+isactive);
	    currentItemsOnOff[i] = isactive;
	}
	if(isdirty) {
	    // updateFaceItems calls back into this method; on that second pass every key exists, so
	    // isdirty stays false and the recursion stops after one round.
	    updateFaceItems(dataname, sender);
	}
    }

    /**
     * Writes every item's value under its IAP id, commits, then reloads through checkFaceItems,
     * which finds every key and does not write again.
     */
    public static void updateFaceItems(String dataname, Activity sender) {
	String datatablename = "VelvaVan.VelvaVan." + dataname + "_itemset.plist";
	SharedPreferences.Editor eprefs = sender.getSharedPreferences(datatablename, 0).edit();
	for(int i=0; i<allItemNum; i++) {
	    String key = (String)itemDictionaryArray.get(i).get("KeyItemDicIAPID");
	    eprefs.putInt(key, currentItemsOnOff[i]);
	    Log.e("updateFaceItems", key+" isactive = "+currentItemsOnOff[i]);
	}
	eprefs.commit();
	checkFaceItems(dataname, sender);
    }

    /**
     * Valid indexes are 1 to FaceListNum - 1; index 0 and anything out of range give null.
     */
    public static String getModelNameAtIndex(int index, Activity sender) {
	String s = null;
	if(index > 0 && index < FaceListNum) {
	    String facekey = "zdata_" + index;
	    s = FaceTable.get(facekey);
	}
	return s;
    }

    /**
     * Removes one face from the list and deletes its files. Index 0 and out-of-range indexes are
     * ignored. After the count drops by one, each later entry moves down a slot and the old last
     * key is removed, so deleting index 1 from {0: def_face, 1: A, 2: B} leaves {0: def_face, 1:
     * B}.
     */
    public static void deleteModelAtIndex(int index, Activity sender) {
	if(index > 0 && index < FaceListNum) {
	    String facekey = "zdata_" + index;
	    String facename = FaceTable.get(facekey);
	    FaceListNum--;
	    int i;
	    // shift the following entries down by one
	    for(i=index; i<FaceListNum; i++) {
		String fk0 = "zdata_" + i;
		String fk1 = "zdata_" + (i + 1);
		FaceTable.put(fk0, FaceTable.get(fk1));
		if(i == FaceListNum - 1) {
		    FaceTable.remove(fk1);
		}
	    }
	    // Rewriting keys 0..FaceListNum-1 and removing the old last key keeps the stored list
	    // contiguous and in step with the count.
	    SharedPreferences.Editor eprefs = sender.getSharedPreferences(
		    "VelvaVan.VelvaVan.Zlist.table", 0).edit();
	    eprefs.putInt("znum", FaceListNum);
	    String fk1 = "zdata_" + FaceListNum;
	    eprefs.remove(fk1);
	    for(i=0; i<FaceListNum; i++) {
		String fk0 = "zdata_" + i;
		eprefs.putString(fk0, FaceTable.get(fk0));
	    }
	    eprefs.commit();
	    // Four files share the face name as a base under Const.sdcardAppDataDir: .data,
	    // _thumb.png, _params.data and _bg.data; each is deleted only if it exists.
	    String facepath = Const.sdcardAppDataDir + "/" + facename;
	    String datapath = facepath + ".data";
	    String thumbpath = facepath + "_thumb.png";
	    String parampath = facepath + "_params.data";
	    String bgimgpath = facepath + "_bg.data";
	    File file = new File(datapath);
	    if(file.exists()) {
		file.delete();
	    }
	    File file1 = new File(thumbpath);
	    if(file1.exists()) {
		file1.delete();
	    }
	    File file2 = new File(parampath);
	    if(file2.exists()) {
		file2.delete();
	    }
	    File file3 = new File(bgimgpath);
	    if(file3.exists()) {
		file3.delete();
	    }
	}
    }

    /**
     * Loads the stored face list into FaceTable. Slot 0 is set to "def_face" in memory rather than
     * read from storage, and slots 1..znum-1 come from preferences with "def_face" as the
     * fallback. With no stored table it creates one holding just the default face, so FaceListNum
     * is 1 after a first run.
     */
    public static void reloadFaceListTable(Activity sender) {
	if(FaceTable == null) {
	    FaceTable = new Hashtable<String, String>();
	}
	SharedPreferences prefs = sender.getSharedPreferences("VelvaVan.VelvaVan.Zlist.table", 0);
	boolean table_exist;
	if(prefs.contains("znum")) {
	    table_exist = true;
	    userAlreadyHasModelDataPreference = true;
	} else {
	    table_exist = false;
	    userAlreadyHasModelDataPreference = false;
	}
	int faceind;
	if(table_exist) {
	    FaceListNum = prefs.getInt("znum", 0);
	    faceind = 0;
	    String facekey = "zdata_" + faceind;
	    FaceTable.put(facekey, "def_face");
	    faceind++;
	    if(FaceListNum >= 2) {
		for(int i=1; i<FaceListNum; i++) {
		    String facekey1 = "zdata_" + faceind;
		    String facename = prefs.getString(facekey1, "def_face");
		    FaceTable.put(facekey1, facename);
		    faceind++;
		}
	    }
	} else {
	    SharedPreferences.Editor eprefs = sender.getSharedPreferences(
		    "VelvaVan.VelvaVan.Zlist.table", 0).edit();
	    int facenum = 1;
	    eprefs.putInt("znum", facenum);
	    FaceListNum = facenum;
	    faceind = 0;
	    String facekey = "zdata_" + faceind;
	    FaceTable.put(facekey, "def_face");
	    eprefs.putString(facekey, "def_face");
	    eprefs.commit();
	}
    }

    /**
     * Returns the indexes within one item kind whose price in ItemsStatusList is 0 or less. Kinds
     * 0, 1, 3, 4, 5, 7 and 8 map to a key prefix and a count from Const; any other kind returns
     * null. If the mouth keys 0, 1, 2 hold 0, 5 and -1, kind 1 returns [0, 2].
     */
    public static ArrayList<Integer> freeItemList(int itemkind) {
	ArrayList<Integer> rtnlist = new ArrayList<Integer>();
	int itemall;
	String keypref;
	if(itemkind == 0) {
	    itemall = Const.ItemNumSkin;
	    keypref = "key.items.list.sk";
	} else if(itemkind == 1) {
	    itemall = Const.ItemNumMouth;
	    keypref = "key.items.list.mouth";
	} else if(itemkind == 3) {
	    itemall = Const.ItemNumEyesOut;
	    keypref = "key.items.list.eyes.out";
	} else if(itemkind == 4) {
	    itemall = Const.ItemNumEyesIn;
	    keypref = "key.items.list.eyes.in";
	} else if(itemkind == 5) {
	    itemall = Const.ItemNumScar;
	    keypref = "key.items.list.scar";
	} else if(itemkind == 7) {
	    itemall = Const.ItemNumSp0;
	    keypref = "key.items.list.sp0";
	} else if(itemkind == 8) {
	    itemall = Const.ItemNumSp1;
	    keypref = "key.items.list.sp1";
	} else {
	    return null;
	}
	for(int i=0; i<itemall; i++) {
	    String key = keypref + i;
	    // The Integer is unboxed here, so each prefix-plus-index key must be in the table.
	    int value = ItemsStatusList.get(key);
	    if(value <= 0) {
		rtnlist.add(i);
	    }
	}
	return rtnlist;
    }

    /**
     * Marks one item owned in memory and persists only its own flag through updateItemsStatus.
     * itemDictionaryArray.get throws for an index outside the list, so the null check only covers
     * a null entry.
     */
    public static void setFaceItemOwnedWithIndex(int index, Activity sender) {
	HashMap<String, Object> dict = itemDictionaryArray.get(index);
	if(dict != null) {
	    dict.put("KeyItemDicOwn", 1);
	    updateItemsStatus(index, sender);
	}
    }

    /**
     * Marks each item the package unlocks; the loop stops at the first index outside
     * 0..allItemNum-1 rather than skipping it.
     */
    public static void setFaceItemOwnedWithIAPID(String iapid, Activity sender) {
	ArrayList<Integer> indexes = itemIndexesFromPackageIAPID(iapid);
	for(int i=0; i<indexes.size(); i++) {
	    int index = indexes.get(i);
	    if(index < 0 || index >= allItemNum) {
		break;
	    }
	    setFaceItemOwnedWithIndex(index, sender);
	}
    }

    public static void clearItemsResumedAsOwn() {
	for(int i=0; i<itemNamesGPIAP.length; i++) {
	    resumedItemsAsOwn[i] = false;
	}
    }

    /**
     * Case-insensitive position of a package id in itemNamesGPIAP, or -1 when absent; iapid must
     * not be null.
     */
    public static int getIAPIndexFromIAPID(String iapid) {
	for(int i=0; i<itemNamesGPIAP.length; i++) {
	    if(iapid.equalsIgnoreCase(itemNamesGPIAP[i])) {
		return i;
	    }
	}
	return -1;
    }

    /**
     * Unknown package ids are ignored; a known one is remembered until checkResumedAsOwn applies
     * it.
     */
    public static void registerResumedAsOwn(String iapid) {
	int iapidindex = getIAPIndexFromIAPID(iapid);
	if(iapidindex >= 0) {
	    resumedItemsAsOwn[iapidindex] = true;
	}
    }

    /**
     * Each flag is cleared before its package is granted, so one registration applies once.
     * checkItemsStatusList calls this at its end, so registrations made before the catalogue
     * exists take effect once it is built.
     */
    public static void checkResumedAsOwn(Activity sender) {
	for(int i=0; i<itemNamesGPIAP.length; i++) {
	    if(resumedItemsAsOwn[i]) {
		resumedItemsAsOwn[i] = false;
		setFaceItemOwnedWithIAPID(itemNamesGPIAP[i], sender);
	    }
	}
    }

    /**
     * Read-and-clear: returns the stored flag for iapid (0 when absent) and, when it is nonzero,
     * resets it to 0, so an immediate second call returns 0.
     */
    public static int checkWatingListOfPurchaseResult(String iapid, Activity sender) {
	SharedPreferences pref = sender.getSharedPreferences(waitingListPlistName, 0);
	int waiting = pref.getInt(iapid, 0);
	if(waiting != 0) {
	    clearWaitingListOfPurchaseResult(iapid, sender);
	}
	return waiting;
    }

    /**
     * Stores 1 for the id and commits synchronously.
     */
    public static void setWaitingListOfPurchaseResult(String iapid, Activity sender) {
	SharedPreferences.Editor epref = sender.getSharedPreferences(waitingListPlistName, 0).edit();
	epref.putInt(iapid, 1);
	epref.commit();
    }

    /**
     * Stores 0 rather than removing the key; checkWatingListOfPurchaseResult reads both as "not
     * waiting".
     */
    public static void clearWaitingListOfPurchaseResult(String iapid, Activity sender) {
	SharedPreferences.Editor epref = sender.getSharedPreferences(waitingListPlistName, 0).edit();
	epref.putInt(iapid, 0);
	epref.commit();
    }

    /**
     * Builds itemDictionaryArray from itemNames and mirrors each entry to its own preferences
     * file. Per name it splits off the layer, picks a draw-parts kind, reads a price code from
     * price.txt in the item's folder and works out ownership. Of the stored values only the
     * index-in-kind and a positive own flag are kept; the rest are read and replaced by the fresh
     * ones. Entries are appended, so list indexes match itemNames only when the list starts empty.
     */
    public static void checkItemsStatusList(String itemFilesDirectory, Activity sender) {
	int itemnum = allItemNum;
	for(int i=0; i<itemnum; i++) {
	    HashMap<String, Object> dict = new HashMap<String, Object>();
	    int own = 0;
	    String nameWithLn = itemNames[i];
	    String[] nary = nameWithLn.split("_");
	    // The part before the first underscore must be an integer, or parseInt throws
	    // NumberFormatException.
	    int ln = Integer.parseInt(nary[0]);
	    String name = nary[1];
	    // Rejoins the remaining parts so underscores inside the id survive: "ssp", "hair00005"
	    // becomes "ssp_hair00005".
	    if(nary.length > 2) {
		for(int ii=2; ii<nary.length; ii++) {
		    name = name + "_" + nary[ii];
		}
	    }
	    String dirpath = Const.workDir + "items_dll" + "/" + nameWithLn + "/";
	    int iik = 0;
	    int dpkind;
	    // Layers 0, 1 and 2 map straight to kinds 0, 1 and 3. For the layers used in itemNames (4,
	    // 5, 6) the kind depends on which file the folder holds: glass.dll gives 2, otherwise
	    // edpr11.txt gives 4, otherwise 3.
	    if(ln == 0) {
		dpkind = 0;
	    } else if(ln == 1) {
		dpkind = 1;
	    } else if(ln == 2) {
		dpkind = 3;
	    } else {
		String gpath = dirpath + "glass.dll";
		String edpr11 = dirpath + "edpr11.txt";
		if(new File(gpath).exists()) {
		    dpkind = 2;
		} else if(new File(edpr11).exists()) {
		    dpkind = 4;
		} else {
		    dpkind = 3;
		}
	    }
	    String pricefile = dirpath + "price.txt";
	    File tmpfile = new File(pricefile);
	    int price;
	    // Only the first line of price.txt is read. Two-letter codes become sentinel prices from
	    // 9999990 to 9999999 and set own when the matching installed flags are true, so those
	    // flags count only if set before this call. "tierN" gives N as the price, and the text
	    // after "tier" must be an integer. Any other line, a missing file or a read error gives
	    // price 0, which getOwnAndNotOwnItemsArray later treats as owned.
	    if(tmpfile.exists()) {
		try {
		    String line = new BufferedReader(new FileReader(tmpfile)).readLine();
		    if(line.equalsIgnoreCase("zb")) {
			price = 9999990;
			if(AppInstalledZombieBooth || AppInstalledZombieBoothAU) {
			    own = 1;
			}
		    } else if(line.equalsIgnoreCase("hb")) {
			price = 9999999;
			if(AppInstalledHauntedBooth || AppInstalledHauntedBoothAU || AppInstalledHauntedBoothFree) {
			    own = 1;
			}
		    } else if(line.equalsIgnoreCase("aa")) {
			price = 9999998;
			if(AppInstalledAlienAvatar) {
			    own = 1;
			}
		    } else if(line.equalsIgnoreCase("vb")) {
			price = 9999997;
			if(AppInstalledVampireBooth) {
			    own = 1;
			}
		    } else if(line.equalsIgnoreCase("hf")) {
			price = 9999994;
			if(AppInstalledHourFace) {
			    own = 1;
			}
		    } else if(line.equalsIgnoreCase("ps")) {
			price = 9999992;
			if(AppInstalledPhotoSpeak) {
			    own = 1;
			}
		    } else if(line.equalsIgnoreCase("mf")) {
			price = 9999993;
			if(AppInstalledMillionFace) {
			    own = 1;
			}
		    } else if(line.equalsIgnoreCase("mb")) {
			price = 9999996;
			if(AppInstalledMustacheBooth) {
			    own = 1;
			}
		    } else if(line.equalsIgnoreCase("mp")) {
			price = 9999995;
			if(AppInstalledVelvaVan) {
			    own = 1;
			}
		    } else if(line.startsWith("tier")) {
			price = Integer.parseInt(line.substring("tier".length()));
		    } else {
			price = 0;
		    }
		} catch(IOException e) {
		    e.printStackTrace();
		    price = 0;
		}
	    } else {
		price = 0;
	    }
	    // The first catalogue item starts owned whatever its price file says.
	    if(i == 0) {
		own = 1;
	    }
	    itemPlistNames[i] = "VelvaVan.VelvaVan." + nameWithLn + ".plist";
	    SharedPreferences pref = sender.getSharedPreferences(itemPlistNames[i], 0);
	    pref.getInt("KeyItemDicLayerID", -1);
	    pref.getInt("KeyItemDicDrawPartsKind", -1);
	    int rd_iik = pref.getInt("KeyItemDicIndexInKind", -1);
	    pref.getInt("KeyItemDicHowToGet", -1);
	    pref.getString("KeyItemDicIAPID", null);
	    int rd_own = pref.getInt("KeyItemDicOwn", -1);
	    // A stored index-in-kind replaces the default 0 when it is 0 or more; a stored own flag
	    // counts only when positive, so a stored 0 never removes ownership set above.
	    if(rd_iik >= 0) {
		iik = rd_iik;
	    }
	    if(rd_own > 0) {
		own = rd_own;
	    }
	    dict.put("KeyItemDicLayerID", ln);
	    dict.put("KeyItemDicDrawPartsKind", dpkind);
	    dict.put("KeyItemDicIndexInKind", iik);
	    dict.put("KeyItemDicHowToGet", price);
	    dict.put("KeyItemDicIAPID", name);
	    dict.put("KeyItemDicOwn", own);
	    // Every field is written back on each pass, so a changed price file or marker file
	    // replaces the stored price and kind.
	    SharedPreferences.Editor epref = sender.getSharedPreferences(itemPlistNames[i], 0).edit();
	    epref.putInt("KeyItemDicLayerID", ln);
	    epref.putInt("KeyItemDicDrawPartsKind", dpkind);
	    epref.putInt("KeyItemDicIndexInKind", iik);
	    epref.putInt("KeyItemDicHowToGet", price);
	    epref.putString("KeyItemDicIAPID", name);
	    epref.putInt("KeyItemDicOwn", own);
	    epref.commit();
	    itemDictionaryArray.add(dict);
	}
	itemsStatusListInitialized = true;
	// Only after the catalogue exists can pending package grants be mapped to item indexes.
	checkResumedAsOwn(sender);
    }

    /**
     * Persists only the own flag of one item; needs checkItemsStatusList to have filled
     * itemDictionaryArray and itemPlistNames for this index.
     */
    public static void updateItemsStatus(int index, Activity sender) {
	String[] nary = itemNames[index].split("_");
	Integer.parseInt(nary[0]);
	int own = (Integer)itemDictionaryArray.get(index).get("KeyItemDicOwn");
	String plist = itemPlistNames[index];
	SharedPreferences.Editor eprefs = sender.getSharedPreferences(plist, 0).edit();
	eprefs.putInt("KeyItemDicOwn", own);
	eprefs.commit();
    }

    /**
     * Persists every item's own flag, one commit per item.
     */
    public static void updateItemsStatusList(Activity sender) {
	for(int i=0; i<allItemNum; i++) {
	    updateItemsStatus(i, sender);
	}
    }

    /**
     * Sorts catalogue indexes from 3 upward into free and priced lists; indexes 0 to 2 are never
     * listed. Price 0 is free, price 1 is free once owned, and the sentinels 9999990, 9999999 and
     * 9999998 are free when one of their packages has been recorded by markInstallationOfPackage,
     * which is the stored record, not the live package list. Any other price appears in neither
     * list.
     */
    public static void getFreeAndPricedItemsArray(Activity sender) {
	int countf = 0;
	int countp = 0;
	int startindex = 3;
	for(int i=startindex; i<allItemNum; i++) {
	    HashMap<String, Object> dict = itemDictionaryArray.get(i);
	    int price = (Integer)dict.get("KeyItemDicHowToGet");
	    int own = (Integer)dict.get("KeyItemDicOwn");
	    if(price == 0) {
		freeItemIndexArray[countf++] = i;
	    } else if(price == 1) {
		if(own == 0) {
		    pricedItemIndexArray[countp++] = i;
		} else {
		    freeItemIndexArray[countf++] = i;
		}
	    } else if(price == 9999990) {
		if(checkMarkedInstallationOfPackage("com.velvavan.ZombieBooth", sender)) {
		    freeItemIndexArray[countf++] = i;
		} else if(checkMarkedInstallationOfPackage("com.velvavan.ZombieBoothAUOne", sender)) {
		    freeItemIndexArray[countf++] = i;
		} else {
		    pricedItemIndexArray[countp++] = i;
		}
	    } else if(price == 9999999) {
		if(checkMarkedInstallationOfPackage("com.velvavan.HauntedFace", sender)) {
		    freeItemIndexArray[countf++] = i;
		} else if(checkMarkedInstallationOfPackage("com.velvavan.HauntedFaceFree", sender)) {
		    freeItemIndexArray[countf++] = i;
		} else if(checkMarkedInstallationOfPackage("com.velvavan.HauntedFaceAUOne", sender)) {
		    freeItemIndexArray[countf++] = i;
		} else {
		    pricedItemIndexArray[countp++] = i;
		}
	    } else if(price == 9999998) {
		if(checkMarkedInstallationOfPackage("com.velvavan.PhotoAvatarAU", sender)) {
		    freeItemIndexArray[countf++] = i;
		} else {
		    pricedItemIndexArray[countp++] = i;
		}
	    }
	}
	freeItemIndexNum = countf;
	pricedItemIndexNum = countp;
    }

    /**
     * Seeds from the current second and millisecond, a value from 0 to 59999, so two calls at the
     * same second and millisecond of different minutes give the same sequence.
     */
    public static void seed() {
	Calendar cal = Calendar.getInstance();
	int second = cal.get(Calendar.SECOND);
	int milli = cal.get(Calendar.MILLISECOND);
	long seed = second * 1000 + milli;
	rndGen.setSeed(seed);
    }

    /**
     * Picks the item for the next synthesis. Unowned items are looked for in index groups [0,10),
     * [10,20) and [20,25), in that order; the first group holding any is used, one of its items is
     * picked at random, marked owned and flagged new. Indexes 25 and up are never offered here.
     * With unowned indexes {12, 27}, group 0 is empty, group 1 holds [12], and 12 is chosen.
     */
    public static void selectRandomItem(Activity sender) {
	seed();
	getOwnAndNotOwnItemsArray(sender);
	if(notOwnedItemIndexNum != 0) {
	    int lockednum = 0;
	    int[] lockedlist = new int[20];
	    // groupStartIndexes[0] keeps its default 0, so the three groups are bounded by 0, 10, 20
	    // and 25.
	    int[] groupStartIndexes = new int[4];
	    groupStartIndexes[1] = 10;
	    groupStartIndexes[2] = 20;
	    groupStartIndexes[3] = 25;
	    // pick from the first index group that still has unowned items
	    for(int j=0; j<3; j++) {
		int sind = groupStartIndexes[j];
		int eind = groupStartIndexes[j + 1];
		lockednum = 0;
		for(int i=0; i<notOwnedItemIndexNum; i++) {
		    int indread = notOwnedItemIndexArray[i];
		    if(indread >= sind && indread < eind) {
			lockedlist[lockednum++] = indread;
		    }
		}
		if(lockednum > 0) {
		    break;
		}
	    }
	    // With no unowned item in those groups, an owned item is repeated as below.
	    if(lockednum > 0) {
		int indind = rndGen.nextInt(lockednum);
		int ind = lockedlist[indind];
		itemIndexAtSynth = ind;
		itemIndexIsNew = true;
		higeCompleted = false;
		setFaceItemOwnedWithIndex(ind, sender);
		return;
	    }
	}
	// nextInt needs ownedItemIndexNum above 0; checkItemsStatusList owns item 0, which keeps at
	// least one owned index after it has run.
	int indind = rndGen.nextInt(ownedItemIndexNum);
	int ind = ownedItemIndexArray[indind];
	itemIndexIsNew = false;
	higeCompleted = true;
	itemIndexAtSynth = ind;
    }

    /**
     * Recomputes the owned and unowned index lists over the whole catalogue. Sentinel prices are
     * re-checked against the installed flags and price-0 items are forced owned, both persisting
     * the change; every index also goes into normItemIndexArray. The counters are reset first, so
     * repeated calls replace the lists rather than extend them.
     */
    public static void getOwnAndNotOwnItemsArray(Activity sender) {
	normItemIndexNum = 0;
	ownedItemIndexNum = 0;
	notOwnedItemIndexNum = 0;
	for(int i=0; i<allItemNum; i++) {
	    HashMap<String, Object> dict = itemDictionaryArray.get(i);
	    int price = (Integer)dict.get("KeyItemDicHowToGet");
	    int own = (Integer)dict.get("KeyItemDicOwn");
	    // Sentinel codes all lie at 9999900 or above; tier prices read from "tierN" files are
	    // expected to stay below that.
	    if(price >= 9999900) {
		own = updateOwnStatusOfSSPItem(sender, i, dict, price, own);
	    } else if(price == 0) {
		own = 1;
		dict.put("KeyItemDicOwn", own);
		updateItemsStatus(i, sender);
	    }
	    normItemIndexArray[normItemIndexNum++] = i;
	    if(own <= 0) {
		notOwnedItemIndexArray[notOwnedItemIndexNum++] = i;
	    } else {
		ownedItemIndexArray[ownedItemIndexNum++] = i;
	    }
	}
	Log.e("GET OWN and NOT OWN ITEM INDEX ARRAY",
		"norm own, not own : " + ownedItemIndexNum + " , " + notOwnedItemIndexNum);
    }

    /**
     * Returns 1 when the installed flags for this sentinel price are true and otherwise the
     * incoming own value; a price with no case leaves it unchanged. The change is persisted only
     * when the result is exactly 1.
     */
    public static int updateOwnStatusOfSSPItem(Activity sender, int itemIndex, HashMap<String, Object> dict, int price,
	    int own) {
	switch(price) {
	case 9999990:
	    if(AppInstalledZombieBooth || AppInstalledZombieBoothAU) {
		own = 1;
	    }
	    break;
	case 9999993:
	    if(AppInstalledMillionFace) {
		own = 1;
	    }
	    break;
	case 9999994:
	    if(AppInstalledHourFace) {
		own = 1;
	    }
	    break;
	case 9999995:
	    if(AppInstalledVelvaVan) {
		own = 1;
	    }
	    break;
	case 9999996:
	    if(AppInstalledMustacheBooth) {
		own = 1;
	    }
	    break;
	case 9999997:
	    if(AppInstalledVampireBooth) {
		own = 1;
	    }
	    break;
	case 9999998:
	    if(AppInstalledAlienAvatar) {
		own = 1;
	    }
	    break;
	case 9999999:
	    if(AppInstalledHauntedBooth || AppInstalledHauntedBoothAU || AppInstalledHauntedBoothFree) {
		own = 1;
	    }
	    break;
	default:
	    break;
	}
	if(own == 1) {
	    dict.put("KeyItemDicOwn", own);
	    updateItemsStatus(itemIndex, sender);
	}
	return own;
    }

    /**
     * Folder of one catalogue item under Const.workDir, without a trailing slash, unlike the path
     * built in checkItemsStatusList.
     */
    public static String getItemDirPath(int index) {
	String dirpath = Const.workDir + "items_dll" + "/" + itemNames[index];
	return dirpath;
    }

    /**
     * Appends a face at the current count and returns that slot: with FaceListNum 3 the name goes
     * to "zdata_3" and the count becomes 4. FaceTable must already exist, so reloadFaceListTable
     * has to run first.
     */
    public static int addFaceToListTable(Activity sender, String dataname) {
	int newIndex = FaceListNum;
	SharedPreferences.Editor eprefs = sender.getSharedPreferences(
		"VelvaVan.VelvaVan.Zlist.table", 0).edit();
	FaceListNum++;
	eprefs.putInt("znum", FaceListNum);
	String facekey = "zdata_" + newIndex;
	FaceTable.put(facekey, dataname);
	eprefs.putString(facekey, dataname);
	eprefs.commit();
	return newIndex;
    }

    /**
     * The row for the kind must have been built by initItemThumbImages and not cleared since, or
     * the lookup throws.
     */
    public static Bitmap getItemThumbImage(int kind, int index) {
	return itemThumbBitmaps[kind][index];
    }
    
    /**
     * Rebuilds one thumbnail after a status change. Kinds 2 and 6 hold two ranges in one row:
     * indexes below Const.ItemNumEyesIn or Const.ItemNumSp0 use the first key prefix and folder
     * name, higher ones use the second with the index shifted down, so if ItemNumSp0 were 20, row
     * index 23 reads "key.items.list.sp1" + 3 from folder "ssp00003". Kinds 0, 1 and 5 use only
     * the first part; other kinds return at once.
     */
    public static void updateItemThumbImage(int itemid, int itemindex, Activity sender) {
	String dp0;
	String keypref;
	int newnum;
	boolean procen;
	int[] newindex;
	
	procen = true;
	if(itemid == 0) {
	    dp0 = "skin";
	    keypref = "key.items.list.sk";
	    newnum = PartsSet.numSkinNew;
	    newindex = PartsSet.indexSkinNew;
	} else if(itemid == 1) {
	    dp0 = "mouth";
	    keypref = "key.items.list.mouth";
	    newnum = PartsSet.numMouthNew;
	    newindex = PartsSet.indexMouthNew;
	} else if(itemid == 2) {
	    dp0 = "eyebase";
	    keypref = "key.items.list.eyes.in";
	    // An index in the second range skips the first part and is handled further down.
	    if(itemindex >= Const.ItemNumEyesIn) {
		procen = false;
	    }
	    newnum = PartsSet.numEyeInNew;
	    newindex = PartsSet.indexEyeInNew;
	} else if(itemid == 5) {
	    dp0 = "scar";
	    keypref = "key.items.list.scar";
	    newnum = PartsSet.numScarNew;
	    newindex = PartsSet.indexScarNew;
	} else if(itemid == 6) {
	    dp0 = "sp";
	    keypref = "key.items.list.sp0";
	    if(itemindex >= Const.ItemNumSp0) {
		procen = false;
	    }
	    newnum = PartsSet.numSpNew;
	    newindex = PartsSet.indexSpNew;
	} else {
	    return;
	}
	
	boolean addnew;
	if(procen) {
	    addnew = false;
	    if(newnum > 0) {
		for(int ii=0; ii<newnum; ii++) {
		    if(itemindex == newindex[ii]) {
			addnew = true;
			break;
		    }
		}
	    }
	    
	    String key = keypref+itemindex;
	    int price = ItemsStatusList.get(key);
	    
	    String dirname;
	    // Zero-pads to five digits for indexes below 1000: 7 gives "mouth00007", 42 gives
	    // "mouth00042" and 123 gives "mouth00123".
	    if(itemindex < 10) {
		dirname = dp0+"0000"+itemindex;
	    } else if(itemindex < 100) {
		dirname = dp0+"000"+itemindex;
	    } else {
		dirname = dp0+"00"+itemindex;
	    }
	    String imgpath = Const.workDir+"zbitem_dll"+"/"+dirname+"/"+"thumb.dll";
	
	    // A price of 0 or less gets the plain thumbnail; any other value, sentinels included, gets
	    // the priced overlay.
	    if(price <= 0) {
		itemThumbBitmaps[itemid][itemindex] = embossBitmapDll(imgpath, addnew, sender);
	    } else {
		setPricedBitmapsToThumbArrayDll(itemid, itemindex, price, imgpath, addnew, sender);
	    }
	}
	
	// Only kinds 2 and 6 with an index in their second range reach the code below.
	int localindex;
	if(itemid == 2) {
	    if(itemindex < Const.ItemNumEyesIn) {
		return;
	    }
	    dp0 = "eye";
	    keypref = "key.items.list.eyes.out";
	    localindex = itemindex - Const.ItemNumEyesIn;
	    newnum = PartsSet.numEyeOutNew;
	    newindex = PartsSet.indexEyeOutNew;
	} else if(itemid == 6) {
	    if(itemindex < Const.ItemNumSp0) {
		return;
	    }
	    dp0 = "ssp";
	    keypref = "key.items.list.sp1";
	    localindex = itemindex - Const.ItemNumSp0;
	    newnum = PartsSet.numSspNew;
	    newindex = PartsSet.indexSspNew;
	} else {
	    return;
	}
	
	addnew = false;
	if(newnum > 0) {
	    for(int ii=0; ii<newnum; ii++) {
		if(localindex == newindex[ii]) {
		    addnew = true;
		    break;
		}
	    }
	}
	    
	String key = keypref+localindex;
	int price = ItemsStatusList.get(key);
	
	String dirname;
	if(localindex < 10) {
	    dirname = dp0+"0000"+localindex;
	} else if(localindex < 100) {
	    dirname = dp0+"000"+localindex;
	} else {
	    dirname = dp0+"00"+localindex;
	}
	String imgpath = Const.workDir+"zbitem_dll"+"/"+dirname+"/"+"thumb.dll";
	
	if(price <= 0) {
	    itemThumbBitmaps[itemid][itemindex] = embossBitmapDll(imgpath, addnew, sender);
	} else {
	    setPricedBitmapsToThumbArrayDll(itemid, itemindex, price, imgpath, addnew, sender);
	}
    }
    
    /**
     * Drops one kind's thumbnails and then the row itself; afterwards getItemThumbImage for that
     * kind throws until initItemThumbImages runs again. For kinds 2 and 6 the second range,
     * starting at the first range's count, is cleared too. Nulling only drops references; a bitmap
     * is freed once nothing else refers to it.
     */
    public static void deleteItemThumbImages(int itemid, Activity sender) {
	
	int itemnum, i;
	
	if(itemid == 0) {
	    itemnum = Const.ItemNumSkin;
	} else if(itemid == 1) {
	    itemnum = Const.ItemNumMouth;
	} else if(itemid == 2) {
	    itemnum = Const.ItemNumEyesIn;
	} else if(itemid == 5) {
	    itemnum = Const.ItemNumScar;
	} else if(itemid == 6) {
	    itemnum = Const.ItemNumSp0;
	} else {
	    return;
	}
	
	for(i=0; i<itemnum; i++) {
	    if(itemThumbBitmaps[itemid][i] != null) {
		itemThumbBitmaps[itemid][i] = null;
	    }
	}

	if((itemid == 2) || (itemid == 6)) {
	    if(itemid == 2) {
		itemnum = Const.ItemNumEyesOut;
		int eindex = Const.ItemNumEyesIn;
	    
		for(i=0; i<itemnum; i++) {
		    if(itemThumbBitmaps[itemid][eindex] != null) {
			itemThumbBitmaps[itemid][eindex] = null;
		    }
		    eindex++;
		}
		itemThumbBitmaps[itemid] = null;
	    } else if(itemid == 6) {
		itemnum = Const.ItemNumSp1;
		int eindex = Const.ItemNumSp0;
	    
		for(i=0; i<itemnum; i++) {
		    if(itemThumbBitmaps[itemid][eindex] != null) {
			itemThumbBitmaps[itemid][eindex] = null;
		    }
		    eindex++;
		}
		itemThumbBitmaps[itemid] = null;
	    }
	} else {
	    itemThumbBitmaps[itemid] = null;
	}
    }

    /**
     * Allocates the row for one kind and fills it from the item folders. Kinds 2 and 6 get a row
     * sized Const.ItemNumEyes or Const.ItemNumSp, and the second pass writes from the first
     * range's count onward, so each total must be at least the sum of its two range counts. Any
     * other kind returns before allocating.
     */
    public static void initItemThumbImages(int itemid, Activity sender) {
	
	int itemnum;
	String dp0;
	String keypref0, keypref1;
	String key;
	int i;
	int price;
	String dirname;
	String imgpath;
	
	keypref1 = "";
	int newnum = 0;
	int newnum0 = 0;
	int newnum1 = 0;
    	int[] newindex = null;
    	int[] newindex0 = null;
    	int[] newindex1 = null;
	
	if(itemid == 0) {
	    dp0 = "skin";
	    itemnum = Const.ItemNumSkin;
	    keypref0 = "key.items.list.sk";
	    itemThumbBitmaps[itemid] = new Bitmap[itemnum];
	    newnum = PartsSet.numSkinNew;
	    newindex = PartsSet.indexSkinNew;
	} else if(itemid == 1) {
	    dp0 = "mouth";
	    itemnum = Const.ItemNumMouth;
	    keypref0 = "key.items.list.mouth";
	    itemThumbBitmaps[itemid] = new Bitmap[itemnum];
	    newnum = PartsSet.numMouthNew;
	    newindex = PartsSet.indexMouthNew;
	} else if(itemid == 2) {
	    dp0 = "eyebase";
	    itemnum = Const.ItemNumEyesIn;
	    keypref0 = "key.items.list.eyes.in";
	    keypref1 = "key.items.list.eyes.out";
	    itemThumbBitmaps[itemid] = new Bitmap[Const.ItemNumEyes];
	    newnum0 = PartsSet.numEyeInNew;
	    newnum1 = PartsSet.numEyeOutNew;
	    newindex0 = PartsSet.indexEyeInNew;
	    newindex1 = PartsSet.indexEyeOutNew;
	} else if(itemid == 5) {
	    dp0 = "scar";
	    itemnum = Const.ItemNumScar;
	    keypref0 = "key.items.list.scar";
	    itemThumbBitmaps[itemid] = new Bitmap[itemnum];
	    newnum = PartsSet.numScarNew;
	    newindex = PartsSet.indexScarNew;
	} else if(itemid == 6) {
	    dp0 = "sp";
	    itemnum = Const.ItemNumSp0;
	    keypref0 = "key.items.list.sp0";
	    keypref1 = "key.items.list.sp1";
	    itemThumbBitmaps[itemid] = new Bitmap[Const.ItemNumSp];
	    newnum0 = PartsSet.numSpNew;
	    newnum1 = PartsSet.numSspNew;
	    newindex0 = PartsSet.indexSpNew;
	    newindex1 = PartsSet.indexSspNew;
	} else {
	    return;
	}
	boolean addnew;
	for(i=0; i<itemnum; i++) {
	    // In the first pass kinds 2 and 6 use their first-range "new" markers; the second pass
	    // below switches to the second-range ones.
	    if(itemid == 2) {
		newnum = newnum0;
		newindex = newindex0;
	    } else if(itemid == 6) {
		newnum = newnum0;
		newindex = newindex0;
	    }
	    addnew = false;
	    if(newnum > 0) {
		boolean newfound = false;
		for(int ii=0; ii<newnum; ii++) {
		    if(i == newindex[ii]) {
			newfound = true;
			break;
		    }
		}
		if(newfound) {
		    addnew = true;
		}
	    }
	    key = keypref0+i;
	    price = ItemsStatusList.get(key);
	    if(i < 10) {
		dirname = dp0+"0000"+i;
	    } else if(i < 100) {
		dirname = dp0+"000"+i;
	    } else {
		dirname = dp0+"00"+i;
	    }
	    imgpath = Const.workDir+"zbitem_dll"+"/"+dirname+"/"+"thumb.dll";
	    
	    if(price <= 0) {
		itemThumbBitmaps[itemid][i] = embossBitmapDll(imgpath, addnew, sender);
	    } else {
		setPricedBitmapsToThumbArrayDll(itemid, i, price, imgpath, addnew, sender);
	    }
	}
	// The second range of each row uses its own folder name, key prefix and local index from 0,
	// while writing into the row from the first range's count onward.
	if((itemid == 2) || (itemid == 6)) {
	    if(itemid == 2) {
		 dp0 = "eye";
		 itemnum = Const.ItemNumEyesOut;
		 int eindex = Const.ItemNumEyesIn;
		 for(i=0; i<itemnum; i++) {
		    newnum = newnum1;
		    newindex = newindex1;
		    addnew = false;
		    if(newnum > 0) {
			boolean newfound = false;
			for(int ii=0; ii<newnum; ii++) {
			    if(i == newindex[ii]) {
				newfound = true;
				break;
			    }
			}
			if(newfound) {
			    addnew = true;
			}
		    }
		    key = keypref1+i;
		    price = ItemsStatusList.get(key);
		    if(i < 10) {
			dirname = dp0+"0000"+i;
		    } else if(i < 100) {
			dirname = dp0+"000"+i;
		    } else {
			dirname = dp0+"00"+i;
		    }
		    imgpath = Const.workDir+"zbitem_dll"+"/"+dirname+"/"+"thumb.dll";
		    
		    if(price <= 0) {
			itemThumbBitmaps[itemid][eindex] = embossBitmapDll(imgpath, addnew, sender);
		    } else {
			setPricedBitmapsToThumbArrayDll(itemid, eindex, price, imgpath, addnew, sender);
		    }
		    eindex++;
		}
	    } else if(itemid == 6) {
		dp0 = "ssp";
		itemnum = Const.ItemNumSp1;
		int eindex = Const.ItemNumSp0;
		for(i=0; i<itemnum; i++) {
		    newnum = newnum1;
		    newindex = newindex1;
		    addnew = false;
		    if(newnum > 0) {
			boolean newfound = false;
			for(int ii=0; ii<newnum; ii++) {
			    if(i == newindex[ii]) {
				newfound = true;
				break;
			    }
			}
			if(newfound) {
			    addnew = true;
			}
		    }

		    key = keypref1+i;
		    price = ItemsStatusList.get(key);
		    if(i < 10) {
			dirname = dp0+"0000"+i;
		    } else if(i < 100) {
			dirname = dp0+"000"+i;
		    } else {
			dirname = dp0+"00"+i;
		    }
		    imgpath = Const.workDir+"zbitem_dll"+"/"+dirname+"/"+"thumb.dll";
		    // Only this second range of kind 6 shows the plain thumbnail for a sentinel price when
		    // the matching installed flags are true; elsewhere any price above 0 gets the overlay.
		    if(price <= 0) {
			itemThumbBitmaps[itemid][eindex] = embossBitmapDll(imgpath, addnew, sender);
		    } else if(price == 9999998) {
			if(AppInstalledAlienAvatar) {
			    itemThumbBitmaps[itemid][eindex] = embossBitmapDll(imgpath, addnew, sender);
			} else {
			    setPricedBitmapsToThumbArrayDll(itemid, eindex, price, imgpath, addnew, sender);
			}
		    } else if(price == 9999999) {
			if(AppInstalledHauntedBooth || AppInstalledHauntedBoothAU || AppInstalledHauntedBoothFree) {
			    itemThumbBitmaps[itemid][eindex] = embossBitmapDll(imgpath, addnew, sender);
			} else {
			    setPricedBitmapsToThumbArrayDll(itemid, eindex, price, imgpath, addnew, sender);
			}
		    } else if(price == 9999990) {
			if(AppInstalledZombieBoothAU || AppInstalledZombieBooth) {
			    itemThumbBitmaps[itemid][eindex] = embossBitmapDll(imgpath, addnew, sender);
			} else {
			    setPricedBitmapsToThumbArrayDll(itemid, eindex, price, imgpath, addnew, sender);
			}
		    } else if(price == 9999997) {
			if(AppInstalledVampireBooth) {
			    itemThumbBitmaps[itemid][eindex] = embossBitmapDll(imgpath, addnew, sender);
			} else {
			    setPricedBitmapsToThumbArrayDll(itemid, eindex, price, imgpath, addnew, sender);
			}
		    } else if(price == 9999994) {
			if(AppInstalledHourFace) {
			    itemThumbBitmaps[itemid][eindex] = embossBitmapDll(imgpath, addnew, sender);
			} else {
			    setPricedBitmapsToThumbArrayDll(itemid, eindex, price, imgpath, addnew, sender);
			}
		    } else if(price == 9999993) {
			if(AppInstalledMillionFace) {
			    itemThumbBitmaps[itemid][eindex] = embossBitmapDll(imgpath, addnew, sender);
			} else {
			    setPricedBitmapsToThumbArrayDll(itemid, eindex, price, imgpath, addnew, sender);
			}
		    } else if(price == 9999992) {
			if(AppInstalledPhotoSpeak) {
			    itemThumbBitmaps[itemid][eindex] = embossBitmapDll(imgpath, addnew, sender);
			} else {
			    setPricedBitmapsToThumbArrayDll(itemid, eindex, price, imgpath, addnew, sender);
			}
		    } else if(price == 9999996) {
			if(AppInstalledMustacheBooth) {
			    itemThumbBitmaps[itemid][eindex] = embossBitmapDll(imgpath, addnew, sender);
			} else {
			    setPricedBitmapsToThumbArrayDll(itemid, eindex, price, imgpath, addnew, sender);
			}
		    } else if(price == 9999995) {
			if(AppInstalledVelvaVan) {
			    itemThumbBitmaps[itemid][eindex] = embossBitmapDll(imgpath, addnew, sender);
			} else {
			    setPricedBitmapsToThumbArrayDll(itemid, eindex, price, imgpath, addnew, sender);
			}
		    } else {
			setPricedBitmapsToThumbArrayDll(itemid, eindex, price, imgpath, addnew, sender);
		    }
		    eindex++;
		}
	    }
	}
    }
    
    /**
     * Composes a locked thumbnail. For real prices (below 9999990) the number is drawn onto the
     * tag base, and the tag is pasted at a 7% inset from the top-left with height a quarter of the
     * thumbnail width. Then an icon chosen by price code is pasted into the top-right corner. Each
     * blend writes into a fresh mutable copy, leaving cached source bitmaps untouched. The
     * thumbnail file must exist, since the width of the first decode is read at once.
     */
    private static void setPricedBitmapsToThumbArrayDll(int itemid, int index, int price, String imgpath, boolean addnew, Activity sender) {

	Bitmap bmp0 = embossBitmapDll(imgpath, addnew, sender);
	
	int w0 = bmp0.getWidth();
	int h0 = bmp0.getHeight();

	if(price < 9999990) {
	    Bitmap bmp1 = 
		getCachedBitmap(R.drawable.bg_price, "imagacache.key.price.num.base", false, sender);

	    int w1 = bmp1.getWidth();
	    int h1 = bmp1.getHeight();
	    Bitmap bmp2 = getNumberBitmap(price);

	    int w2 = bmp2.getWidth();
	    int h2 = bmp2.getHeight();

	    // The number fills the tag's height and keeps its aspect ratio: a 26x30 number on a 60x30
	    // tag gives hei 30, wid 26, offx 17 and offy 0.
	    int hei = (int)(1.f * h1);
	    int wid = (int)(hei * (float)w2 / h2);
	    int offx = (int)(0.5f * (w1 - wid));
	    int offy = (int)(0.5f * (h1 - hei));

	    Bitmap bmp3 = bmp1.copy(Bitmap.Config.ARGB_8888, true);
	    blendItemThumbBmps(bmp3, bmp1, bmp2, w1, h1, w2, h2, offx, offy, wid, hei, true);
	    
	    bmp1 = bmp3;
	    w1 = bmp1.getWidth();
	    h1 = bmp1.getHeight();
	    // The tag's height is a quarter of the thumbnail width: a 100x100 thumbnail with a 60x30
	    // tag gives hei 25, wid 50 and offset (7, 7).
	    hei = (int)(w0 * 0.25f);
	    wid = (int)(hei * (float)w1 / h1);
	    offx = (int)(0.07f * w0);
	    offy = (int)(0.07f * h0);

	    bmp2 = bmp0.copy(Bitmap.Config.ARGB_8888, true);
	    blendItemThumbBmps(bmp2, bmp0, bmp1, w0, h0, w1, h1, offx, offy, wid, hei, false);
	    
	    bmp0 = bmp2;
	}

	Bitmap bmp1;
	
	// Codes without their own branch here, tier prices included, get the coin icon.
	if(price == 9999998) {
	    bmp1 = getCachedBitmap(R.drawable.icon_aa, "imagacache.key.price.aa.icon", false, sender);
	} else if(price == 9999999) {
	    bmp1 = getCachedBitmap(R.drawable.icon_hb_round, "imagecache.key.price.hb.icon", false, sender);
	} else if(price == 9999990) {
	    bmp1 = getCachedBitmap(R.drawable.icon_zb, "imagacache.key.price.zb.icon", false, sender);
	} else if(price == 9999997) {
	    bmp1 = getCachedBitmap(R.drawable.icon_vb_round, "imagacache.key.price.vb.icon", false, sender);
	} else if(price == 9999994) {
	    bmp1 = getCachedBitmap(R.drawable.icon_hf, "imagacache.key.price.hf.icon", false, sender);
	} else {
	    bmp1 = getCachedBitmap(R.drawable.icon_coin, "imagecache.key.price.coin.icon", false, sender);
	}
	
	// The icon box is 40% of each side anchored to the right edge: a 100x100 thumbnail gets a
	// 40x40 icon at (60, 0). extend is 0, so the offsets reduce to w0 - wid and 0.
	int wid = (int)(w0 * 0.40f);
	int hei = (int)(h0 * 0.40f);
	
	int extend = 0;
	int offx = w0 - wid + extend;
	int offy = -extend;
	
	int w1 = bmp1.getWidth();
	int h1 = bmp1.getHeight();

	Bitmap bmp2 = bmp0.copy(Bitmap.Config.ARGB_8888, true);
	blendItemThumbBmps(bmp2, bmp0, bmp1, w0, h0, w1, h1, offx, offy, wid, hei, true);
	itemThumbBitmaps[itemid][index] = bmp2;
    }

    /**
     * Reads the file through Tools.decodeDll, decodes the bytes and returns a mutable ARGB_8888
     * copy, or null when the file does not exist. With addnew a cached badge is scaled to 90% of
     * the thumbnail width, centred and placed 3 px above the bottom: a 100 px wide thumbnail and a
     * 200x50 badge give rat 0.45, a 90x22.5 badge at (5, h0 - 25.5).
     */
    private static Bitmap embossBitmapDll(String dllname, boolean addnew, Activity sender) {
	
	Bitmap obmp = null;
	
	if((new File(dllname)).exists()) {
	    byte[] data = Tools.decodeDll(dllname);
	    int datalen = data.length;
	    Bitmap ibmp = BitmapFactory.decodeByteArray(data, 0, datalen);
	    ibmp.getWidth();
	    ibmp.getHeight();
	    obmp = ibmp.copy(Bitmap.Config.ARGB_8888, true);
	    
	    if(addnew) {
		int w0 = obmp.getWidth();
		int h0 = obmp.getHeight();
		// blendItemThumbBmps reads the base from this copy and writes the result into obmp.
		Bitmap bmp0 = obmp.copy(Bitmap.Config.ARGB_8888, true);
		Bitmap bmp1 = getCachedBitmap(R.drawable.item_new, 
			"imagacache.key.item.new", false, sender);
		int w1 = bmp1.getWidth();
		int h1 = bmp1.getHeight();
		float rat = (float)w0 / w1 * 0.90f;
		float wm = w1 * rat;
		float hm = h1 * rat;
		float xm = 0.5f * (w0 - wm);
		float ym = h0 - hm - 3.f;
		blendItemThumbBmps(obmp, bmp0, bmp1, w0, h0, w1, h1, (int)xm, (int)ym, (int)wm, (int)hm, false);
	    }
	}
	return obmp;
    }

    /**
     * Draws bmp1 scaled to wid x hei at (offx, offy) over bmp0 and writes the results into bmp2,
     * using nearest-neighbour sampling. Destination pixels outside w0 x h0 are skipped and source
     * indexes are clamped to the last row and column. Only pixels inside the box are written, so
     * bmp2 must be mutable and should start as a copy of bmp0.
     */
    private static void blendItemThumbBmps(Bitmap bmp2, Bitmap bmp0, Bitmap bmp1, 
	    int w0, int h0, int w1, int h1, int offx, int offy, int wid, int hei, boolean blenda) {
	int data0, data1;
	int r0, g0, b0, a0, r1, g1, b1, a1, r, g, b, a;
	int sj, dj, si, di;
	
	// Source step per destination pixel: a 200 px wide overlay drawn 50 px wide samples every 4th
	// column.
	float ratw = (float)w1/wid;
	float rath = (float)h1/hei;
	
	for(int jj=0; jj<hei; jj++) {
	    sj = (int)(jj*rath);
	    if(sj >= h1) {
		sj = h1-1;
	    }
	    dj = offy+jj;
	    if((dj < 0) || (dj >= h0)) {
		continue;
	    }
	    for(int ii=0; ii<wid; ii++) {
		si = (int)(ii*ratw);
		if(si >= w1) {
		    si = w1-1;
		}
		di = offx+ii;
		if((di < 0) || (di >= w0)) {
		    continue;
		}
		data0 = bmp0.getPixel(di, dj);
		data1 = bmp1.getPixel(si, sj);
		a0 = data0 >> 24 & 0xff;
		r0 = data0 >> 16 & 0xff;
		g0 = data0 >> 8 & 0xff;
		b0 = data0 >> 0 & 0xff;
		a1 = data1 >> 24 & 0xff;
		r1 = data1 >> 16 & 0xff;
		g1 = data1 >> 8 & 0xff;
		b1 = data1 >> 0 & 0xff;
		// Fully transparent overlay pixels keep the base and fully opaque ones replace it; partial
		// alpha mixes each colour as ((255 - a1) * c0 + a1 * c1) >> 8, so a1 = 128 over c0 = 0
		// with c1 = 255 gives 127.
		if(a1 == 0) {
		    r = r0;
		    g = g0;
		    b = b0;
		    a = a0;
		} else if(a1 == 0xff) {
		    r = r1;
		    g = g1;
		    b = b1;
		    a = a1;
		} else {
		    if(blenda) {
			// With blenda the result alpha mixes both layers; for example, a0 = 255 and a1 = 128
			// gives (127*255 + 128*255) >> 8 = 254. Without it the overlay alpha is copied as is.
			a = ((0xff - a1) * a0 + a1 * 0xff) >> 8;
		    } else {
			a = a1;
		    }
		    r = ((0xff - a1) * r0 + r1 * a1) >> 8;
		    g = ((0xff - a1) * g0 + g1 * a1) >> 8;
		    b = ((0xff - a1) * b0 + b1 * a1) >> 8;
		}
		// The weights sum to at most 255, so each channel stays within 0..255 after the shift and
		// the packed ARGB value is well formed.
		data0 = (a << 24) + (r << 16) + (g << 8) + b;
		bmp2.setPixel(di, dj, data0);
	    }
	}
    }

    /**
     * Compares today's date as yyyyMMdd in the default time zone with the stored one. dateUpdated
     * is true only when a stored date exists and differs; on a first run it is false but today is
     * stored. Every differing call stores today, so only the first call of a new day sees true.
     */
    public static void checkDate(Activity sender) {
	Date date = new Date();
	SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
	String dateString = sdf.format(date);
	SharedPreferences prefs = sender.getSharedPreferences("VelvaVan.VelvaVan.date.plist", 0);
	if(prefs.contains("key.date")) {
	    String prevdate = prefs.getString("key.date", "nothing");
	    if(prevdate.equalsIgnoreCase(dateString)) {
		dateUpdated = false;
	    } else {
		dateUpdated = true;
		updateDate(dateString, sender);
	    }
	} else {
	    dateUpdated = false;
	    updateDate(dateString, sender);
	}
    }

    public static void updateDate(String datestr, Activity sender) {
	
	SharedPreferences.Editor eprefs = sender.getSharedPreferences("VelvaVan.VelvaVan.date.plist", 0).edit();
	eprefs.putString("key.date", datestr);
	eprefs.commit();
    }
    
    /**
     * Loads the previous time stamp into previousTimeMillis. With no stored value the call counts
     * as a first start: the start-up flags and justAfterInstallation become true and the current
     * time is stored. When a value exists nothing is written here; updateTimeStamp stores whatever
     * previousTimeMillis holds.
     */
    public static void checkTimeStamp(Activity sender) {
	long curtime = System.currentTimeMillis();
	SharedPreferences prefs = sender.getSharedPreferences("VelvaVan.VelvaVan.timestamp.plist", 0);
	if(prefs.contains("key.prev.time.stamp")) {
	    startupAtFirst = false;
	    startupInstructionCoin = false;
	    startupInstructionVirus = false;
	    previousTimeMillis = prefs.getLong("key.prev.time.stamp", curtime);
	    justAfterInstallation = false;
	} else {
	    startupAtFirst = true;
	    startupInstructionCoin = true;
	    startupInstructionVirus = true;
	    previousTimeMillis = curtime;
	    updateTimeStamp(sender);
	    justAfterInstallation = true;
	}
    }
    
    public static void updateTimeStamp(Activity sender) {
	
	SharedPreferences.Editor eprefs = sender.getSharedPreferences("VelvaVan.VelvaVan.timestamp.plist", 0).edit();
	eprefs.putLong("key.prev.time.stamp", previousTimeMillis);
	eprefs.commit();
    }

    /**
     * ItemVersionMet is true only when a stored code equals 130301, and newUserOrOldVersionUser is
     * true only when no code is stored. ItemVersion is set to 130301 on every path but is saved
     * only when updateItemVersion is called.
     */
    public static void checkItemVersion(Activity sender) {
	SharedPreferences prefs = sender.getSharedPreferences("VelvaVan.VelvaVan.ItemVersion.plist", 0);
	if(prefs.contains("key.item.version")) {
	    int vcode = prefs.getInt("key.item.version", 9999999);
	    if(vcode == 130301) {
		ItemVersionMet = true;
	    } else {
		ItemVersionMet = false;
	    }
	    newUserOrOldVersionUser = false;
	} else {
	    ItemVersionMet = false;
	    newUserOrOldVersionUser = true;
	}

	if(ItemVersionMet) {
	    Log.e("CHECK ITEM VERSION", "MET");
	} else {
	    Log.e("CHECK ITEM VERSION", "NOT met. needs replace items");
	}
	ItemVersion = 130301;
    }

    public static void updateItemVersion(Activity sender) {
	SharedPreferences.Editor eprefs = 
		sender.getSharedPreferences("VelvaVan.VelvaVan.ItemVersion.plist", 0).edit();
	eprefs.putInt("key.item.version", ItemVersion);
	eprefs.commit();
    }
    
    /**
     * Creates the table on first use and loads each volatile id's stored count, 0 when absent; any
     * other keys already in the table are kept.
     */
    public static void checkVolatilePurchaseHistory(Activity sender) {
	if(VolatilePurchaseHistoryTable == null) {
	    VolatilePurchaseHistoryTable = new Hashtable<String, Integer>();
	}
	String[] keys = PartsSet.VolatileItemIDs;
	SharedPreferences prefs = sender.getSharedPreferences(
		"VelvaVan.VelvaVan.volatile.purchase.history.plist", 0);
	Integer value;
	String key;
	for(int i=0; i<keys.length; i++) {
	    key = keys[i];
	    if(prefs.contains(key)) {
		value = prefs.getInt(key, 0);
	    } else {
		value = 0;
	    }
	    VolatilePurchaseHistoryTable.put(key, value);
	}
    }
    
    /**
     * Adds addnum to the stored count and mirrors the result into the table: a stored 2 plus 3
     * stores 5. The table must already exist, so checkVolatilePurchaseHistory has to run first.
     */
    public static void addVolatilePurchaseHistory(String itemid, int addnum, Activity sender) {
	String key = itemid;
	SharedPreferences prefs = sender.getSharedPreferences(
		"VelvaVan.VelvaVan.volatile.purchase.history.plist", 0);
	Integer value;
	if(prefs.contains(key)) {
	    value = prefs.getInt(key, 0);
	} else {
	    value = 0;
	}

	value = value + addnum;

	SharedPreferences.Editor eprefs = sender.getSharedPreferences(
		"VelvaVan.VelvaVan.volatile.purchase.history.plist", 0).edit();
	eprefs.putInt(key, value);
	eprefs.commit();
	VolatilePurchaseHistoryTable.put(key, value);
    }
    
    /**
     * Credits purchases the database counts show but the local history lacks. Database keys are
     * matched to volatile ids ignoring case and summed per id; the shortage is database minus
     * history, or 0 when history is equal or higher. Each shortage adds quantity times shortage to
     * Blood, saves the balance and raises the history, so a repeat call finds no shortage. History
     * 1 and database 3 for the first id give shortage 2 and Blood + 20.
     */
    public static void checkShortageOfVolativeItems(Activity sender) {
	int i;
	String[] keys = PartsSet.VolatileItemIDs;
	int[] db_nums = new int[keys.length];
	int[] app_nums = new int[keys.length];
	for(i=0; i<keys.length; i++) {
	    db_nums[i] = 0;
	}
	for(String key : PartsSet.VolatilePurchaseDatabaseTable.keySet()) {
	    for(i=0; i<keys.length; i++) {
		if(key.equalsIgnoreCase(keys[i])) {
		    db_nums[i] += PartsSet.VolatilePurchaseDatabaseTable.get(key);
		    break;
		}
	    }
	}
	for(i=0; i<keys.length; i++) {
	    String key = keys[i];
	    app_nums[i] = (PartsSet.VolatilePurchaseHistoryTable.containsKey(key)) ? PartsSet.VolatilePurchaseHistoryTable.get(key) :
		0;
	}
	for(i=0; i<keys.length; i++) {
	    Log.e("check shortage volatile", keys[i]+" : "+db_nums[i]+" vs "+app_nums[i]);
	    if(db_nums[i] > app_nums[i]) {
		int add = db_nums[i] - app_nums[i];
		VolatileItemShortages[i] = add;
	    } else {
		VolatileItemShortages[i] = 0;
	    }
	}
	boolean[] added = new boolean[keys.length];
	int[] addvalue = new int[keys.length];
	for(i=0; i<keys.length; i++) {
	    if(PartsSet.VolatileItemShortages[i] > 0) {
		int addAmount = PartsSet.VolatileItemQuantities[i]*PartsSet.VolatileItemShortages[i];
		PartsSet.Blood += addAmount;
		updateBilledItemsState(sender);
		addVolatilePurchaseHistory(keys[i], VolatileItemShortages[i], sender);
		added[i] = true;
		addvalue[i] = addAmount;
	    } else {
		added[i] = false;
		addvalue[i] = 0;
	    }
	}
	int alladd = 0;
	for(i=0; i<keys.length; i++) {
	    if(added[i]) {
		alladd += addvalue[i];
	    }
	}
	// sender must be an AppMain, or the cast throws ClassCastException; it receives the total
	// added, 0 when nothing was short.
	AppMain appmain = (AppMain)sender;
	appmain.volatileFixResult(alladd);
    }
    
    /**
     * A missing key reads as not initialised.
     */
    public static void checkGPIAPinitialized(Activity sender) {
	SharedPreferences prefs = sender.getSharedPreferences(
		"VelvaVan.VelvaVan.GPIAPinitialized.plist", 0);
	if(prefs.contains("key.gpiap.initialized")) {
	    GPIAP_INITIALIZED = prefs.getBoolean("key.gpiap.initialized", false);
	} else {
	    GPIAP_INITIALIZED = false;
	}
    }
    
    /**
     * Sets the flag in memory and stores it in one step.
     */
    public static void markGPIAPinitialized(Activity sender) {
	GPIAP_INITIALIZED = true;
	SharedPreferences.Editor eprefs = sender.getSharedPreferences(
		"VelvaVan.VelvaVan.GPIAPinitialized.plist", 0).edit();
	eprefs.putBoolean("key.gpiap.initialized", GPIAP_INITIALIZED);
	eprefs.commit();
    }
    
    public static void checkGPIAPpayed(Activity sender) {
	GPIAP_PAYED = true;
    }
    
    public static void markGPIAPpayed(Activity sender) {
	GPIAP_PAYED = true;
	SharedPreferences.Editor eprefs = sender.getSharedPreferences(
		"VelvaVan.VelvaVan.GPIAPpayed.plist", 0).edit();
	eprefs.putBoolean("key.gpiap.payed", GPIAP_PAYED);
	eprefs.commit();
    }
    
    /**
     * Case-insensitive search of the catalogue by IAP id; -1 when absent. itemIndexFromIAPID below
     * compares case-sensitively.
     */
    public static int getIndexOfIAPID(String iapid) {
	int i;
	for(i=0; i<allItemNum; i++) {
	    HashMap<String, Object> dict = itemDictionaryArray.get(i);
	    if(dict != null) {
		String iap = (String)dict.get("KeyItemDicIAPID");
		if(iap != null) {
		    if(iap.equalsIgnoreCase(iapid)) {
			return i;
		    }
		} 
	    }
	}
	return -1;
    }
    
    /**
     * Returns the stored KeyItemDicHowToGet value, which may be a sentinel code rather than a
     * price.
     */
    public static int getPriceOfItemIndex(int index) {
	HashMap<String, Object> dict = itemDictionaryArray.get(index);
	int price = (Integer)dict.get("KeyItemDicHowToGet");
	return price;
    }
    
    /**
     * Scans the package list, sets the installed flags and, for a package not yet recorded by
     * markInstallationOfPackage, counts it as new and sets its NewInstalled flag. Every match is
     * recorded as a side effect, so a second call counts nothing. The counter and NewInstalled
     * flags are reset at the start; the installed flags are not.
     */
    public static void checkInstallations(Activity sender) {

	AppNewInstallationCount = 0;

	NewInstalledHB = false;
	NewInstalledAA = false;
	NewInstalledZB = false;
	NewInstalledVB = false;
	NewInstalledHF = false;
	NewInstalledPS = false;
	NewInstalledMF = false;
	NewInstalledMP = false;
	NewInstalledMB = false;

	boolean hb_done = false;
	boolean zb_done = false;

	PackageManager pmanager = sender.getPackageManager();
	// GET_UNINSTALLED_PACKAGES also lists packages removed with their data kept, so such a package
	// still matches here.
	List<PackageInfo> lst = pmanager.getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES);
	int i;
	String pkgname;
	for(i=0; i<lst.size(); i++) {
	    pkgname = lst.get(i).packageName;

	    if(pkgname.equals("com.velvavan.PhotoAvatarAU")) {
		Log.e("INSTALLATION CHECK", "alien found");
		PartsSet.AppInstalledAlienAvatar = true;
		if(markInstallationOfPackage(pkgname, sender)) {
		    Log.e("INSTALLATION CHECK", "NEW alien found");
		    AppNewInstallationCount++;
		    NewInstalledAA = true;
		}
	    }
	    if(pkgname.equals("com.velvavan.HauntedFace")) {
		PartsSet.AppInstalledHauntedBooth = true;
		Log.e("INSTALLATION CHECK", "hb found");
		if(markInstallationOfPackage(pkgname, sender)) {
		    Log.e("INSTALLATION CHECK", "NEW hb found");
		    // The variants tied to hb_done, and likewise zb_done, count once per group: any
		    // variant sets the flag, so a new variant met later in the list is recorded but not
		    // counted.
		    if(!hb_done) {
			AppNewInstallationCount++;
			NewInstalledHB = true;
		    }
		}
		hb_done = true;
	    }
	    if(pkgname.equals("com.velvavan.HauntedFaceFree")) {
		Log.e("INSTALLATION CHECK", "hb free found");
		PartsSet.AppInstalledHauntedBoothFree = true;
		if(markInstallationOfPackage(pkgname, sender)) {
		    Log.e("INSTALLATION CHECK", "NEW hb free found");
		    if(!hb_done) {
			AppNewInstallationCount++;
			NewInstalledHB = true;
		    }
		}
		hb_done = true;
	    }
	    if(pkgname.equals("com.velvavan.HauntedFaceAUOne")) {
		PartsSet.AppInstalledHauntedBoothAU = true;
		if(markInstallationOfPackage(pkgname, sender)) {
		    if(!hb_done) {
			AppNewInstallationCount++;
			NewInstalledHB = true;
		    }
		}
		hb_done = true;
	    }
	    if(pkgname.equals("com.velvavan.ZombieBooth")) {
		Log.e("INSTALLATION CHECK", "zombie found");
		PartsSet.AppInstalledZombieBooth = true;
		if(markInstallationOfPackage(pkgname, sender)) {
		    Log.e("INSTALLATION CHECK", "zombie new installed");
		    if(!zb_done) {
			AppNewInstallationCount++;
			NewInstalledZB = true;
		    }
		}
		zb_done = true;
	    }
	    if(pkgname.equals("com.velvavan.ZombieBoothAUOne")) {
		PartsSet.AppInstalledZombieBoothAU = true;
		if(markInstallationOfPackage(pkgname, sender)) {
		    if(!zb_done) {
			AppNewInstallationCount++;
			NewInstalledZB = true;
		    }
		}
		zb_done = true;
	    }
	    if(pkgname.equals("com.velvavan.VampireBooth")) {
		Log.e("INSTALLATION CHECK", "vampire found");
		PartsSet.AppInstalledVampireBooth = true;
		if(markInstallationOfPackage(pkgname, sender)) {
		    Log.e("INSTALLATION CHECK", "NEW vampire found");
		    AppNewInstallationCount++;
		    NewInstalledVB = true;
		}
	    }
	    if(pkgname.equals("com.velvavan.HourFace")) {
		Log.e("INSTALLATION CHECK", "hourface found");
		PartsSet.AppInstalledHourFace = true;
		if(markInstallationOfPackage(pkgname, sender)) {
		    Log.e("INSTALLATION CHECK", "NEW hourface found");
		    AppNewInstallationCount++;
		    NewInstalledHF = true;
		}
	    }
	    if(pkgname.equals("com.velvavan.MillionFace")) {
		Log.e("INSTALLATION CHECK", "millionface found");
		PartsSet.AppInstalledMillionFace = true;
		if(markInstallationOfPackage(pkgname, sender)) {
		    Log.e("INSTALLATION CHECK", "NEW millionface found");
		    AppNewInstallationCount++;
		    NewInstalledMF = true;
		}
	    }
	    if(pkgname.equals("com.velvavan.PhotoSpeak")) {
		Log.e("INSTALLATION CHECK", "ps found");
		PartsSet.AppInstalledPhotoSpeak = true;
		if(markInstallationOfPackage(pkgname, sender)) {
		    Log.e("INSTALLATION CHECK", "NEW ps found");
		    AppNewInstallationCount++;
		    NewInstalledPS = true;
		}
	    }
	    if(pkgname.equals("com.velvavan.MustacheBooth")) {
		Log.e("INSTALLATION CHECK", "mb found");
		PartsSet.AppInstalledMustacheBooth = true;
		if(markInstallationOfPackage(pkgname, sender)) {
		    Log.e("INSTALLATION CHECK", "NEW mb found");
		    AppNewInstallationCount++;
		    NewInstalledMB = true;
		}
	    }
	    if(pkgname.equals("com.velvavan.VelvaVan")) {
		Log.e("INSTALLATION CHECK", "mp found");
		PartsSet.AppInstalledVelvaVan = true;
		if(markInstallationOfPackage(pkgname, sender)) {
		    Log.e("INSTALLATION CHECK", "NEW mp found");
		    AppNewInstallationCount++;
		    NewInstalledMP = true;
		}
	    }
	}
    }
    
    /**
     * Sets the same installed flags as checkInstallations without recording or counting anything.
     */
    public static void checkInstallationsNoCount(Activity sender) {
	PackageManager pmanager = sender.getPackageManager();
	List<PackageInfo> lst = pmanager.getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES);
	int i;
	for(i=0; i<lst.size(); i++) {
	    String pkgname = lst.get(i).packageName;

	    if(pkgname.equals("com.velvavan.PhotoAvatarAU")) {
		PartsSet.AppInstalledAlienAvatar = true;
	    }
	    if(pkgname.equals("com.velvavan.VampireBooth")) {
		PartsSet.AppInstalledVampireBooth = true;
	    }
	    if(pkgname.equals("com.velvavan.HourFace")) {
		PartsSet.AppInstalledHourFace = true;
	    }
	    if(pkgname.equals("com.velvavan.MillionFace")) {
		PartsSet.AppInstalledMillionFace = true;
	    }
	    if(pkgname.equals("com.velvavan.PhotoSpeak")) {
		PartsSet.AppInstalledPhotoSpeak = true;
	    }
	    if(pkgname.equals("com.velvavan.MustacheBooth")) {
		PartsSet.AppInstalledMustacheBooth = true;
	    }
	    if(pkgname.equals("com.velvavan.VelvaVan")) {
		PartsSet.AppInstalledVelvaVan = true;
	    }
	    if(pkgname.equals("com.velvavan.HauntedFace")) {
		PartsSet.AppInstalledHauntedBooth = true;
	    }
	    if(pkgname.equals("com.velvavan.HauntedFaceFree")) {
		PartsSet.AppInstalledHauntedBoothFree = true;
	    }
	    if(pkgname.equals("com.velvavan.HauntedFaceAUOne")) {
		PartsSet.AppInstalledHauntedBoothAU = true;
	    }
	    if(pkgname.equals("com.velvavan.ZombieBooth")) {
		PartsSet.AppInstalledZombieBooth = true;
	    }
	    if(pkgname.equals("com.velvavan.ZombieBoothAUOne")) {
		PartsSet.AppInstalledZombieBoothAU = true;
	    }
	}
    }
    
    /**
     * True when the name appears in the package list, which also holds packages removed with their
     * data kept.
     */
    public static boolean checkInstallationOfPackage(String packagename, Activity sender) {
	PackageManager pmanager = sender.getPackageManager();
	List<PackageInfo> lst = pmanager.getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES);
	int i;
	String pkgname;
	for(i=0; i<lst.size(); i++) {
	    pkgname = lst.get(i).packageName;
	    if(pkgname.equals(packagename)) {
		return true;
	    }
	}
	return false;
    }
    
    /**
     * Returns true only the first time a package name is recorded in the shared install list; the
     * record is never removed, so later calls return false even after the package is gone.
     */
    public static boolean markInstallationOfPackage(String packagename, Activity sender) {
	boolean new_installation = false;
	SharedPreferences prefs = sender.getSharedPreferences("VelvaVan.VelvaVan.allinstall.plist", 0);
	if(prefs.contains(packagename)) {
	    Log.e("MARK INSTALLATION", packagename+" exists");
	} else {
	    Log.e("MARK INSTALLATION", packagename+" new");
	    SharedPreferences.Editor eprefs = sender.getSharedPreferences("VelvaVan.VelvaVan.allinstall.plist", 0).edit();
	    eprefs.putInt(packagename, 1);
	    eprefs.commit();
	    new_installation = true;
	}
	return new_installation;
    }
    
    /**
     * Checks the stored record only, not whether the package is present now.
     */
    public static boolean checkMarkedInstallationOfPackage(String packagename, Activity sender) {
	SharedPreferences prefs = sender.getSharedPreferences("VelvaVan.VelvaVan.allinstall.plist", 0);
	return prefs.contains(packagename);
    }
    
    /**
     * Turns each pending NewInstalled flag into a stored install bonus in slot 0 AA, 1 HB, 2 VB, 3
     * ZB, 4 HF, 5 PS, clearing the pending flag so it is handled once; other NewInstalled flags
     * are left as they are. The billed-items state is saved when any bonus was set, though Blood
     * is not changed here.
     */
    public static boolean processInstallationBonus(Activity sender) {
	boolean newInstalled = false;
	if(PartsSet.NewInstalledAA) {
	    PartsSet.installBonusStateApp[0] = true;
	    PartsSet.NewInstalledAA = false;
	    newInstalled = true;
	    updateInstallBonusStateApp(0, sender);
	}
	if(PartsSet.NewInstalledHB) {
	    PartsSet.installBonusStateApp[1] = true;
	    PartsSet.NewInstalledHB = false;
	    newInstalled = true;
	    updateInstallBonusStateApp(1, sender);
	}
	if(PartsSet.NewInstalledVB) {
	    PartsSet.installBonusStateApp[2] = true;
	    PartsSet.NewInstalledVB = false;
	    newInstalled = true;
	    updateInstallBonusStateApp(2, sender);
	}
	if(PartsSet.NewInstalledZB) {
	    PartsSet.installBonusStateApp[3] = true;
	    PartsSet.NewInstalledZB = false;
	    newInstalled = true;
	    updateInstallBonusStateApp(3, sender);
	}
	if(PartsSet.NewInstalledHF) {
	    PartsSet.installBonusStateApp[4] = true;
	    PartsSet.NewInstalledHF = false;
	    newInstalled = true;
	    updateInstallBonusStateApp(4, sender);
	}
	if(PartsSet.NewInstalledPS) {
	    PartsSet.installBonusStateApp[5] = true;
	    PartsSet.NewInstalledPS = false;
	    newInstalled = true;
	    updateInstallBonusStateApp(5, sender);
	}
	if(newInstalled) {
	    updateBilledItemsState(sender);
	}
	return newInstalled;
    }
    
    /**
     * A missing key reads as not confirmed.
     */
    public static void checkCoinConsumptionConfirmed(Activity sender) {
	SharedPreferences prefs = 
		sender.getSharedPreferences("VelvaVan.VelvaVan.confirm.coin.consumption.plist", 0);
	if(prefs.contains("key.confirmed.con.consumption")) {
	    PartsSet.coinConsumptionConfirmed = prefs.getBoolean("key.confirmed.con.consumption", false);
	} else {
	    PartsSet.coinConsumptionConfirmed = false;
	}
    }
    
    /**
     * Stores true and sets the in-memory flag; nothing here sets it back to false.
     */
    public static void markCoinConsumptionConfirmed(Activity sender) {
	
	SharedPreferences.Editor eprefs = sender.getSharedPreferences(
		"VelvaVan.VelvaVan.confirm.coin.consumption.plist", 0).edit();
	eprefs.putBoolean("key.confirmed.con.consumption", true);
	PartsSet.coinConsumptionConfirmed = true;
	eprefs.commit();
    } 
    
    /**
     * Loads the bonus flags from their own preferences file; a missing key reads as false.
     */
    public static void checkTimeBonusStateMain(Activity sender) {
	SharedPreferences prefs = sender.getSharedPreferences(
		"VelvaVan.VelvaVan.present.main.plist", 0);
	if(prefs.contains("key.bonus.hourly")) {
	    PartsSet.timeBonusStateMain[0] = prefs.getBoolean("key.bonus.hourly", false);
	} else {
	    PartsSet.timeBonusStateMain[0] = false;
	}
	PartsSet.timeBonusStateMain[0] = false;
	if(prefs.contains("key.bonus.daily")) {
	    PartsSet.timeBonusStateMain[1] = prefs.getBoolean("key.bonus.daily", false);
	} else {
	    PartsSet.timeBonusStateMain[1] = false;
	}
    }
    
    /**
     * Writes both bonus flags from the array and commits synchronously.
     */
    public static void updateTimeBonusStateMain(Activity sender) {
	
	SharedPreferences.Editor eprefs = sender.getSharedPreferences("VelvaVan.VelvaVan.present.main.plist", 0).edit();
	eprefs.putBoolean("key.bonus.hourly", PartsSet.timeBonusStateMain[0]);
	eprefs.putBoolean("key.bonus.daily", PartsSet.timeBonusStateMain[1]);
	eprefs.commit();
    } 
    
    /**
     * Each index has its own file whose name embeds the index, and the prefix differs from the
     * other files here, so changing it would orphan stored values. index must be 0..5 to fit the
     * array.
     */
    public static void checkTimeBonusStateApp(int index, Activity sender) {
	String prefname = "MotoinPortrait.VelvaVan.time.present.app"+index+".plist";
	SharedPreferences prefs = sender.getSharedPreferences(prefname, 0);
	if(prefs.contains("key.bonus.hourly")) {
	    PartsSet.timeBonusStateApp[index][0] = prefs.getBoolean("key.bonus.hourly", false);
	} else {
	    PartsSet.timeBonusStateApp[index][0] = false;
	}
	PartsSet.timeBonusStateApp[index][0] = false;
	if(prefs.contains("key.bonus.daily")) {
	    PartsSet.timeBonusStateApp[index][1] = prefs.getBoolean("key.bonus.daily", false);
	} else {
	    PartsSet.timeBonusStateApp[index][1] = false;
	}
    }
    
    /**
     * Writes both flags for one app slot to that slot's own file.
     */
    public static void updateTimeBonusStateApp(int index, Activity sender) {
	String prefname = "MotoinPortrait.VelvaVan.time.present.app"+index+".plist";
	SharedPreferences.Editor eprefs = sender.getSharedPreferences(prefname, 0).edit();
	eprefs.putBoolean("key.bonus.hourly", PartsSet.timeBonusStateApp[index][0]);
	eprefs.putBoolean("key.bonus.daily", PartsSet.timeBonusStateApp[index][1]);
	eprefs.commit();
    } 
    
    /**
     * Loads one app's install bonus flag; a missing key reads as false.
     */
    public static void checkInstallBonusStateApp(int index, Activity sender) {
	String prefname = "MotoinPortrait.VelvaVan.install.present.app"+index+".plist";
	SharedPreferences prefs = sender.getSharedPreferences(prefname, 0);
	if(prefs.contains("key.bonus.install")) {
	    PartsSet.installBonusStateApp[index] = prefs.getBoolean("key.bonus.install", false);
	} else {
	    PartsSet.installBonusStateApp[index] = false;
	}
	Log.e("CHECK INSTALL BONUS STATE APP", "at "+index+" "+PartsSet.installBonusStateApp[index]);
    }
    
    /**
     * Stores one app's install bonus flag; processInstallationBonus calls it for each slot it
     * sets.
     */
    public static void updateInstallBonusStateApp(int index, Activity sender) {
	String prefname = "MotoinPortrait.VelvaVan.install.present.app"+index+".plist";
	SharedPreferences.Editor eprefs = sender.getSharedPreferences(prefname, 0).edit();
	eprefs.putBoolean("key.bonus.install", PartsSet.installBonusStateApp[index]);
	eprefs.commit();
    } 
    
    /**
     * Saves Blood and BloodInfinite together; call it after changing either, as
     * checkShortageOfVolativeItems and processInstallationBonus do.
     */
    public static void updateBilledItemsState(Activity sender) {
	
	SharedPreferences.Editor eprefs = sender.getSharedPreferences(
		"VelvaVan.VelvaVan.BilledItemsState.plist", 0).edit();
	eprefs.putInt("key.billed.item.blood", Blood);
	eprefs.putBoolean("key.billed.item.blood.infinite", BloodInfinite);
	eprefs.commit();
    }
    
    /**
     * A new balance starts at 3 and is stored at once, so later loads take the first branch.
     */
    public static void checkBilledItemsState(Activity sender) {
	
	SharedPreferences prefs = sender.getSharedPreferences(
		"VelvaVan.VelvaVan.BilledItemsState.plist", 0);
	if(prefs.contains("key.billed.item.blood")) {
	    Blood = prefs.getInt("key.billed.item.blood", 3);
	    BloodInfinite = prefs.getBoolean("key.billed.item.blood.infinite", false);
	} else {
	    Blood = 3;
	    BloodInfinite = false;
	    updateBilledItemsState(sender);
	}
    }

    public static void purchaseComplete__(String itemId, Activity sender) {
    }
    
    /**
     * Renders the number in white bold sans-serif at 23 px into a bitmap as wide as the measured
     * text and as tall as the font's top-to-bottom extent, each with a 1 px margin, and caches it
     * per number so each value is drawn once.
     */
    public static Bitmap getNumberBitmap(int num) {
	String imgname = "preffix.imagecache.key.price.icon." + num;
	Bitmap image;
	if(ImageCache.hasImage(imgname)) {
	    image = ImageCache.getImage(imgname);
	} else {
	    Paint paint = new Paint();
	    paint.setAntiAlias(true);
	    paint.setStyle(Paint.Style.FILL);
	    paint.setTypeface(Typeface.SANS_SERIF);
	    paint.setFakeBoldText(true);
	    paint.setColor(Color.WHITE);
	    paint.setTextSize(23.f);
	    String txt = ""+num;
	    
	    Rect rect = new Rect();
	    paint.getTextBounds(txt, 0, txt.length(), rect);
	    Paint.FontMetrics fm = paint.getFontMetrics();
	    int mtw = (int) paint.measureText(txt);
	    // fm.top and fm.bottom bound the tallest glyphs the font can draw, so the bitmap fits any
	    // digits; the baseline sits at margin plus the ascent.
	    int fmHeight = (int) (Math.abs(fm.top)+fm.bottom);
	    int margin = 1;
	    
	    Bitmap bmp = Bitmap.createBitmap(mtw+2*margin, fmHeight+2*margin, Bitmap.Config.ARGB_8888);
	    Canvas cv = new Canvas(bmp);
	    cv.drawText(txt, margin, margin+Math.abs(fm.ascent), paint);
	    
	    ImageCache.setImage(imgname, bmp);
	    image = ImageCache.getImage(imgname);
	}
	return image;
    }
    
    /**
     * Same rendering for a string resource. The cache key is imgname alone, so reusing a name with
     * another resource or after a locale change returns the first text.
     */
    public static Bitmap getBitmapWithTxtRsc(int rscid, String imgname, Resources rsc) {
	Bitmap image;
	if(ImageCache.hasImage(imgname)) {
	    image = ImageCache.getImage(imgname);
	} else {
	    Paint paint = new Paint();
	    paint.setAntiAlias(true);
	    paint.setStyle(Paint.Style.FILL);
	    paint.setTypeface(Typeface.SANS_SERIF);
	    paint.setFakeBoldText(true);
	    paint.setColor(Color.WHITE);
	    paint.setTextSize(23.f);
	    String txt = rsc.getString(rscid);
	    
	    Rect rect = new Rect();
	    paint.getTextBounds(txt, 0, txt.length(), rect);
	    Paint.FontMetrics fm = paint.getFontMetrics();
	    int mtw = (int) paint.measureText(txt);
	    int fmHeight = (int) (Math.abs(fm.top)+fm.bottom);
	    int margin = 1;
	    
	    Bitmap bmp = Bitmap.createBitmap(mtw+2*margin, fmHeight+2*margin, Bitmap.Config.ARGB_8888);
	    Canvas cv = new Canvas(bmp);
	    cv.drawText(txt, margin, margin+Math.abs(fm.ascent), paint);
	    
	    ImageCache.setImage(imgname, bmp);
	    image = ImageCache.getImage(imgname);
	}
	return image;
    }

    /**
     * LocaleIsJapan is true when the default locale equals ja_JP or the language-only ja;
     * Locale.equals also compares country and variant, so ja with any other country reads as not
     * Japan.
     */
    public static void checkLocale() {
	 Locale locale = Locale.getDefault();
	 Locale.getDefault().getDisplayLanguage();
	 if(locale.equals(Locale.JAPAN)) {
	     Log.e("START", "locale is JAPAN");
	     LocaleIsJapan = true;
	 } else if(locale.equals(Locale.JAPANESE)) {
	     Log.e("START", "locale is JAPANESE");
	     LocaleIsJapan = true;
	 } else {
	     Log.e("START", "locale is other country");
	     LocaleIsJapan = false;
	 }
     }

    /**
     * Covers the base view with a full-size overlay holding a centred message box and spinner; any
     * previous wall is erased first. Sizes are given on a 320-unit reference and scaled to scrw:
     * the box 77x72 and the spinner 36x36 become 154x144 and 72x72 at a width of 640. The view
     * found by baseviewid must be a RelativeLayout.
     */
    public static void showProcessingWall(Activity act, float scrw, float scrh, int baseviewid) {
	
	eraseProcessingWall(act, baseviewid);
	processingWall = new RelativeLayout(act);
	RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
		RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
	processingWall.setLayoutParams(lp);

	Tools.setBackgroundToRelativeLayoutVertLong(act, scrh, processingWall);
	
	RelativeLayout thiv = (RelativeLayout)act.findViewById(baseviewid);
	thiv.addView(processingWall);

	float basescale = 320.f;
	RelativeLayout indicatorBase = new RelativeLayout(act);
	indicatorBase.setBackgroundResource(R.drawable.bg_message);
	RelativeLayout.LayoutParams indlp =
		PartsSet.getRLLParams(77.f, 72.f, basescale, scrw);
	indlp.addRule(RelativeLayout.CENTER_HORIZONTAL);
	indlp.addRule(RelativeLayout.CENTER_VERTICAL);
	indicatorBase.setLayoutParams(indlp);
	processingWall.addView(indicatorBase);

	ProgressBar pbar = new ProgressBar(act, null, android.R.attr.progressBarStyleLarge);
	pbar.setBackgroundColor(Color.TRANSPARENT);
	RelativeLayout.LayoutParams pbarlp = getRLLParams(36.f, 36.f, basescale, scrw);
	pbarlp.addRule(RelativeLayout.CENTER_VERTICAL);
	pbarlp.addRule(RelativeLayout.CENTER_HORIZONTAL);
	pbar.setLayoutParams(pbarlp);
	indicatorBase.addView(pbar);
    }

    public static void dismissProcessingWall(Activity act, int baseviewid) {
	eraseProcessingWall(act, baseviewid);
    }

    /**
     * Removes the wall from the view with baseviewid; if that lookup or removal throws, the error
     * is logged and the reference is still cleared. Pass the id the wall currently sits on,
     * including after replaceProcessingWallParent.
     */
    public static void eraseProcessingWall(Activity act, int baseviewid) {
	if(processingWall != null) {
	    processingWall.removeAllViews();
	    try {
		RelativeLayout thiv = (RelativeLayout)act.findViewById(baseviewid);
		thiv.removeView(processingWall);
	    } catch(Exception e) {
		e.printStackTrace();
	    }
	    processingWall.setBackgroundResource(0);
	    processingWall = null;
	    System.gc();
	}
    }
    
    /**
     * Moves the wall under another parent through Tools.replaceViewParent; later erase calls must
     * pass the new parent's id.
     */
    public static void replaceProcessingWallParent(Activity act, int new_parent_id) {
	if(processingWall != null) {
	    Tools.replaceViewParent(act, processingWall, new_parent_id);
	}
    }
    
    /**
     * Converts a size in reference units to pixels by refscreensize / refsize, truncating: 77 on a
     * 320 reference and a 480 px screen gives 115.
     */
    public static RelativeLayout.LayoutParams getRLLParams(float w, float h, float refsize, float refscreensize) {
	RelativeLayout.LayoutParams rll = new RelativeLayout.LayoutParams((int)(refscreensize*w/refsize), (int)(refscreensize*h/refsize));
	return rll;
    }
    
    /**
     * LinearLayout counterpart of getRLLParams with the same scaling and truncation.
     */
    public static LinearLayout.LayoutParams getLLLParams(float w, float h, float refsize, float refscreensize) {
	LinearLayout.LayoutParams lll = new LinearLayout.LayoutParams((int)(refscreensize*w/refsize), (int)(refscreensize*h/refsize));
	return lll;
    }

    /**
     * Fills an affine matrix in Matrix's row-major order, first row a, b, tx and second row c, d,
     * ty, so a point (x, y) maps to (a x + b y + tx, c x + d y + ty).
     */
    public static void setMatrix(Matrix m, float a, float b, float c, float d, float tx, float ty) {
	float[] matval = {a, b, tx, c, d, ty, 0.f, 0.f, 1.f};
	m.setValues(matval);
    }

    // dst = m1 * m0
    public static void multMatrix(Matrix dst, Matrix m1, Matrix m0) {
	// Plain 3x3 product over the value arrays: entry (j, i) is the sum over k of m1[j][k] *
	// m0[k][i], so applied to a point m0 acts first. dst may be m1 or m0, because both are copied
	// into arrays before dst is set.
	float[] dstval = new float[9];
	float[] mval1 = new float[9];
	float[] mval0 = new float[9];
	m0.getValues(mval0);
	m1.getValues(mval1);
	int daddr = 0;
	for(int j=0; j<3; j++) {
	    for(int i=0; i<3; i++) {
		dstval[daddr] = 0.f;
		for(int k=0; k<3; k++) {
		    dstval[daddr] += mval1[j*3+k] * mval0[k*3+i];
		}
		daddr++;
	    }
	}
	dst.setValues(dstval);
    }

    public static void googlePlayBuyCoins(int coinid, Activity sender) {
    }

    public static void googlePlayBuyVirus(Activity sender) {
    }

    /**
     * Returns the active Facebook SDK session, building and registering a new one when none exists
     * or the current one is closed; the session is not opened here.
     */
    public static Session createSession(Activity act) {
	
	Session activeSession = Session.getActiveSession();
	if(activeSession == null || activeSession.getState().isClosed()) {
	    Log.e("ALBUM FACEBOOK", "activeSession was null. newing");
	    activeSession = new Session.Builder(act).setApplicationId("YOUR_FACEBOOK_APP_ID").build();
	    Session.setActiveSession(activeSession);
	} else {
	    Log.e("ALBUM FACEBOOK", "activeSession found");
	}
	return activeSession;
    }

    /**
     * Category to full item names, built by initItemCategoryInfo and read by setItemsInCategory.
     */
    public static HashMap<ItemCategory, ArrayList<String>> itemCategoryInfoDic = null;

    /**
     * Replaces the map with a fresh one on each call. setItemsInCategory matches these names to
     * the catalogue by IAP id, so a name with no catalogue entry contributes nothing.
     */
    public static void initItemCategoryInfo() {

	if(itemCategoryInfoDic != null) {
	    itemCategoryInfoDic.clear();
	    itemCategoryInfoDic = null;
	}

	itemCategoryInfoDic = new HashMap<ItemCategory, ArrayList<String>>();

	ArrayList<String> items = new ArrayList<String>();

	items.add("6_hair00000");
	items.add("6_hair00001");
	items.add("6_hair00002");
	items.add("6_hair00003");
	items.add("6_hair00004");
	items.add("6_hair00005");
	items.add("6_hair00006");
	items.add("6_hair00007");
	items.add("6_ssp_hair00005");

	itemCategoryInfoDic.put(ItemCategory.ITEM_CATEGORY_HAIR, items);

	ArrayList<String> items1 = new ArrayList<String>();

	items1.add("6_kaburimono00000");
	items1.add("6_kaburimono00001");
	items1.add("6_kaburimono00002");
	items1.add("6_kaburimono00003");
	items1.add("6_kaburimono00004");
	items1.add("6_kaburimono00005");
	items1.add("6_kaburimono00006");
	items1.add("6_ssp_kaburimono00003");
	items1.add("6_ssp_kaburimono00006");

	itemCategoryInfoDic.put(ItemCategory.ITEM_CATEGORY_KABURIMONO, items1);

	ArrayList<String> items2 = new ArrayList<String>();

	items2.add("5_glass00000");
	items2.add("5_glass00001");
	items2.add("5_glass00002");
	items2.add("5_glass00003");
	items2.add("5_mask00000");
	items2.add("5_mask00001");
	items2.add("5_mask00002");
	items2.add("5_ssp_glass00001");
	items2.add("5_ssp_mask00000");

	itemCategoryInfoDic.put(ItemCategory.ITEM_CATEGORY_GLASSESANDMASK, items2);

	ArrayList<String> items3 = new ArrayList<String>();

	items3.add("4_hige00000");
	items3.add("4_hige00001");
	items3.add("4_hige00002");
	items3.add("4_hige00003");
	items3.add("4_hige00004");
	items3.add("4_hige00005");
	items3.add("4_hige00006");
	items3.add("4_ssp_hige00002");
	items3.add("4_ssp_mouth00004");

	itemCategoryInfoDic.put(ItemCategory.ITEM_CATEGORY_HIGE, items3);
    }

    /**
     * Rebuilds the category's index list: each listed name becomes its IAP id and every catalogue
     * index carrying that id is appended, following the category list's order.
     * initItemCategoryInfo must have run, since the map is read directly; a category with no list
     * leaves the count at 0.
     */
    public static void setItemsInCategory(ItemCategory category) {

	categorizedItemIndexNum = 0;

	ArrayList<String> categorizedItems = itemCategoryInfoDic.get(category);
	if (categorizedItems != null) {
	    for (int i = 0; i < categorizedItems.size(); i++) {

		String idn = IAPIDFromItemName(categorizedItems.get(i));

		if (idn != null) {
		    for (int j = 0; j < allItemNum; j++) {

			HashMap<String, Object> item = itemDictionaryArray.get(j);
			String idnBase = (String) item.get("KeyItemDicIAPID");

			if (item != null && idnBase.equals(idn)) {

			    categorizedItemIndexArray[categorizedItemIndexNum++] = j;

			    Log.d("VelvaVan", "setItemsInCategory item:" + idn);
			}
		    }
		}
	    }
	}
    }

    /**
     * Drops the leading layer number: "6_hair00000" gives "hair00000" and "6_ssp_hair00005" gives
     * "ssp_hair00005". Null input returns null, and a name must contain an underscore for the
     * second part to exist.
     */
    public static String IAPIDFromItemName(String itemName) {

	String idn;
	if (itemName == null) {
	    idn = null;
	} else {
	    Log.d("VelvaVan", "IAPIDFromItemName before:" + itemName);

	    String[] sepstr = itemName.split("_");
	    if (2 >= sepstr.length) {

		idn = sepstr[1];
	    } else {

		idn = "";

		for (int l = 1; l < sepstr.length; l++) {
		    if (l > 1) {
			idn = idn + "_";
		    }
		    idn = idn + sepstr[l];
		}
	    }
	}
	return idn;
    }

    /**
     * Fills the four package entries with the item names each package unlocks; the keys match
     * itemNamesGPIAP, and calling it again replaces each key's list.
     */
    public static void initItemPackagesTable() {
	ArrayList<String> items = new ArrayList<String>();

	items.add("5_glass00002");
	items.add("5_glass00003");
	items.add("5_mask00000");
	items.add("5_mask00001");
	items.add("5_mask00002");

	itemPackagesTable.put("pack_glasses", items);

	ArrayList<String> items1 = new ArrayList<String>();

	items1.add("4_hige00002");
	items1.add("4_hige00003");
	items1.add("4_hige00004");
	items1.add("4_hige00005");
	items1.add("4_hige00006");

	itemPackagesTable.put("pack_mustache", items1);

	ArrayList<String> items2 = new ArrayList<String>();

	items2.add("6_hair00002");
	items2.add("6_hair00003");
	items2.add("6_hair00004");
	items2.add("6_hair00005");
	items2.add("6_hair00006");
	items2.add("6_hair00007");

	itemPackagesTable.put("pack_hair", items2);

	ArrayList<String> items3 = new ArrayList<String>();

	items3.add("6_kaburimono00002");
	items3.add("6_kaburimono00003");
	items3.add("6_kaburimono00004");
	items3.add("6_kaburimono00005");
	items3.add("6_kaburimono00006");

	itemPackagesTable.put("pack_props", items3);
    }

    /**
     * Maps a package to the catalogue indexes of its items, skipping names not found. Returns null
     * rather than an empty list when the table is empty or the package id is unknown.
     */
    public static ArrayList<Integer> itemIndexesFromPackageIAPID(String packageIAPID) {
	ArrayList<Integer> itemIndexes = new ArrayList<Integer>();
	if(itemPackagesTable == null || itemPackagesTable.isEmpty()) {
	    itemIndexes = null;
	} else {
	    ArrayList<String> itemNames = (ArrayList<String>) itemPackagesTable.get(packageIAPID);
	    if(itemNames == null) {
		itemIndexes = null;
	    } else {
		for (int i = 0; i < itemNames.size(); i++) {
		    String itemIAPID = IAPIDFromItemName(itemNames.get(i));

		    int itemIndex = itemIndexFromIAPID(itemIAPID);
		    Log.d("itemIndexFromPkg", "itemIAPID:" + itemIAPID + " itemIndex:" + itemIndex);
		    if (itemIndex != -1) {
			itemIndexes.add(new Integer(itemIndex));
		    }
		}
	    }
	}
	return itemIndexes;
    }

    /**
     * containsValue matches against every value in an item's map; the only String value there is
     * the IAP id, so in effect it compares that id case-sensitively. Returns the first match, or
     * -1, including for null.
     */
    public static int itemIndexFromIAPID(String iapid) {

	if(iapid != null) {
	    for(int i=0; i<allItemNum; i++) {
		HashMap<String, Object> dict = itemDictionaryArray.get(i);
		if(dict.containsValue(iapid)) {
		    return i;
		}
	    }
	} else {
	    return -1;
	}

	return -1;
    }

    /**
     * Returns the package whose list holds the item id, or null. HashMap key order is unspecified,
     * so if one item sat in two packages either could be returned.
     */
    public static String packageIAPIDFromItemIAPID(String itemIAPID) {

	String iapid = null;

	Set<String> keys = itemPackagesTable.keySet();
	Iterator<String> keyIterator = keys.iterator();
	while(keyIterator.hasNext()) {
	    String key = keyIterator.next();
	    ArrayList<String> items = (ArrayList<String>) itemPackagesTable.get(key);

	    for(int i=0; i<items.size(); i++) {

		String iapidInList = IAPIDFromItemName(items.get(i));

		if(iapidInList.equals(itemIAPID)) {
		    iapid = key;
		    Log.d("pkgFromItem", "key:" + key + " query:" + itemIAPID);
		    return iapid;
		}else {
		    Log.d("pkgFromItem", "key:" + key);
		}
	    }
	}
	return iapid;
    }

    /**
     * True when iapid equals the id of a package's first listed item, such as "glass00002" for
     * "pack_glasses"; every package list must be non-empty, since get(0) is called.
     */
    public static boolean isFirstItemInPricedPackage(String iapid) {

	boolean z;
	Set<String> keys = itemPackagesTable.keySet();
	Iterator<String> keyIterator = keys.iterator();
	while(keyIterator.hasNext()) {
	    String key = keyIterator.next();
	    ArrayList<String> items = (ArrayList<String>) itemPackagesTable.get(key);

	    String firstItemIapid = IAPIDFromItemName(items.get(0));

	    if(firstItemIapid.equals(iapid)) {
		z = true;
		return z;
	    }
	}
	return false;
    }

    // Number of items in the given package
    public static int numOfItemInPackage(String tagetPackege) {

	// An unknown package id yields 0 rather than an error.
	ArrayList<String> items = (ArrayList<String>) itemPackagesTable.get(tagetPackege);

	int count;
	if(items != null) {
	    count = items.size();
	} else {
	    count = 0;
	}
	return count;
    }
}
