/*
 * Holds the names and numbers the rest of the app looks up by field name. These include preference
 * file names and keys, storage paths, dialog, intent and request IDs, item kinds and prices,
 * layout sizes and image-cache keys. Most members are static final primitives or strings built
 * only from literals and other constants, so javac copies each value into every class that reads
 * it, and changing one means rebuilding those readers. The storage paths, the arrays, workDir, the
 * two ITEM_BUTTON_ORDER_ ints and the ItemNum counters are read from this class at run time
 * instead, and the non-final ones are shared by every caller. Many groups of ints act as
 * enumerations whose values must stay distinct within their group.
 */
package com.velvavan.VelvaVan;

import android.os.Environment;

import java.io.File;

/**
 * Shared constants plus a few mutable static fields. Reading a compile-time constant such as
 * KEY_DATE is inlined by javac and does not initialise this class. The first touch of sdcardDir,
 * the path strings, the arrays or a non-final field does, and that is when external storage is
 * queried. Every name built as APPLICATION_NAME + "." + APPLICATION_NAME + ".x.plist" follows one
 * pattern, e.g. "VelvaVan.VelvaVan.date.plist", so changing APPLICATION_NAME renames
 * all of them at once.
 */
public class Const {
	
	/*====================================================
	 * Application
	 *===================================================*/
	
	public static final String APPLICATION_NAME = "VelvaVan";
	
	/*====================================================
	 * Path
	 *===================================================*/
	
	public static final File sdcardDir = Environment.getExternalStorageDirectory();
	/**
	 * These paths are computed once, at class initialisation, from the directory above;
	 * concatenation turns the File into its path string. If that directory is "/mnt/sdcard", this
	 * gives "/mnt/sdcard/VelvaVan". They are not compile-time constants, and a later change
	 * of storage location is not picked up.
	 */
	public static final String sdcardAppDir = sdcardDir + "/VelvaVan";
	/**
	 * Built at class initialisation like sdcardAppDir, so with the "/mnt/sdcard" example it is
	 * "/mnt/sdcard/VelvaVan/data"; the "/"+"data" form yields the same string as writing "/data".
	 */
	public static final String sdcardAppDataDir = sdcardAppDir + "/"+"data";
	/**
	 * A sibling of the data directory, not inside it: "/mnt/sdcard/VelvaVan/snapshot" in the same
	 * example.
	 */
	public static final String sdcardAppSnapshotDir = sdcardAppDir + "/"+"snapshot";
	/**
	 * Nested under the data directory rather than the app directory, e.g.
	 * "/mnt/sdcard/VelvaVan/data/work".
	 */
	public static final String sdcardAppWorkDir = sdcardAppDataDir + "/work";
	/**
	 * Also a sibling of data and snapshot, "/mnt/sdcard/VelvaVan/images", written as one literal
	 * where the two lines above split it; the result has the same form.
	 */
	public static final String sdcardAppImageDir = sdcardAppDir + "/images";
	
	/**
	 * Unlike the paths above, this is neither final nor initialised, so it stays null until some
	 * caller assigns it. Nothing here derives it from sdcardAppWorkDir, and every class that reads
	 * it sees one shared value.
	 */
	public static String workDir;
	
	
	public static final String NULLSTRING = "";
	
	// date
	public static final String DATE_PREFERENCE = APPLICATION_NAME + "." + APPLICATION_NAME + ".date" + ".plist";
	/**
	 * DATE_PREFERENCE above counts as a compile-time constant too, because every part of its
	 * concatenation is a literal or a constant. Its text "VelvaVan.VelvaVan.date.plist" is
	 * therefore copied into readers, and a rename of APPLICATION_NAME only reaches them after they
	 * are recompiled.
	 */
	public static final String KEY_DATE = "key.date";
	public static final String KEY_PREV_TIME_STAMP = "key.prev.time.stamp";
	/**
	 * Resolves to "VelvaVan.VelvaVan.timestamp.plist", a separate name from the date file above.
	 */
	public static final String TIME_STAMP_PREFERENCE = APPLICATION_NAME+ "." + APPLICATION_NAME+ ".timestamp" + ".plist";
	/**
	 * Resolves to "VelvaVan.VelvaVan.virus.time.stamp.plist"; its key below differs from
	 * KEY_PREV_TIME_STAMP only by the extra ".virus" segment, so the two stored values cannot be
	 * confused by exact lookup.
	 */
	public static final String VIRUS_TIME_STAMP_PREFERENCE = APPLICATION_NAME + "." + APPLICATION_NAME + ".virus.time.stamp" + ".plist";
	public static final String KEY_PREV_VIRUS_TIME_STAMP = "key.prev.virus.time.stamp";
	public static final String KEY_BONUS_HOURLY = "key.bonus.hourly";
	public static final String KEY_BONUS_DAILY = "key.bonus.daily";
	public static final String KEY_BONUS_INSTALL = "key.bonus.install";
	
	// dat file
	public static final String CommonDataName = "MPFace.data";
	/**
	 * The first four suffixes below begin with "_", so appending one to this name needs no
	 * separator of its own: DEF_FACE_NAME + BG_IMG_SUFFIX gives "def_face_bg.data". DATA_SUFFIX
	 * starts with a dot instead.
	 */
	public static final String DEF_FACE_NAME = "def_face";
	public static final String BG_IMG_SUFFIX = "_bg.data";
	public static final String PARAM_SUFFIX = "_params.data";
	public static final String THUMB_SUFFIX = "_thumb.png";
	/**
	 * Differs from THUMB_SUFFIX only in the extension, so a check for one thumbnail form does not
	 * match the other.
	 */
	public static final String THUMB_SUFFIX_JPG = "_thumb.jpg";
	public static final int THUMB_SIZE = 64;
	/**
	 * BG_IMG_SUFFIX and PARAM_SUFFIX end in this same ".data" but spell it out, so changing it
	 * here leaves them as they are.
	 */
	public static final String DATA_SUFFIX = ".data";
	/**
	 * Built from DATA_SUFFIX, giving ".data.zip". A name ending in ZIP_SUFFIX does not end in
	 * DATA_SUFFIX, so an endsWith test on ".data" will not pick up zipped names.
	 */
	public static final String ZIP_SUFFIX = DATA_SUFFIX + ".zip"; 
	
	//preference
	public static final String ITEM_VERSION_PREFERENCE = APPLICATION_NAME + "." + APPLICATION_NAME + ".ItemVersion" + ".plist";
	/**
	 * Paired here with the int ITEM_VERSION further down; the key text and the version number are
	 * separate constants, and nothing in this class joins them.
	 */
	public static final String KEY_ITEM_VERSION = "key.item.version";
	
	/**
	 * Resolves to "VelvaVan.VelvaVan.BilledItemsState.plist".
	 */
	public static final String BILLED_ITEMS_STATE_PLIST = APPLICATION_NAME + "." + APPLICATION_NAME + ".BilledItemsState" + ".plist";
	public static final String KEY_BILLED_ITEM_BLOOD = "key.billed.item.blood";
	/**
	 * Its text begins with the whole of KEY_BILLED_ITEM_BLOOD's text, "key.billed.item.blood", so
	 * only an exact comparison tells the two keys apart; a startsWith test on the shorter key
	 * would match both.
	 */
	public static final String KEY_BILLED_ITEM_BLOOD_INFINITE = "key.billed.item.blood.infinite";
	
	public static final String VOLATILE_PURCHASE_HISTORY_PLIST = APPLICATION_NAME + "." + APPLICATION_NAME + ".volatile.purchase.history" + ".plist";
	
	/**
	 * Resolves to "VelvaVan.VelvaVan.GPIAPpayed.plist", distinct from
	 * GPIAP_INITIALIZED_PREFERENCE's "VelvaVan.VelvaVan.GPIAPinitialized.plist" below. The key
	 * text is stored exactly as written, so its spelling cannot be changed without losing values
	 * saved under it.
	 */
	public static final String GPIAP_PAYED_PREFERENCE = APPLICATION_NAME + "." + APPLICATION_NAME + ".GPIAPpayed" + ".plist";
	public static final String KEY_GPIAP_PAYED = "key.gpiap.payed";
	public static final String KEY_GPIAP_ITEM_TYPE = "key.gpiap.item.type";
	public static final String GPIAP_INITIALIZED_PREFERENCE = APPLICATION_NAME + "." + APPLICATION_NAME + ".GPIAPinitialized" + ".plist";
	public static final String KEY_GPIAP_INITIALIZED = "key.gpiap.initialized";
	
	/**
	 * The same doubled-name prefix as the .plist names, kept as its own constant and ending in a
	 * dot, "VelvaVan.VelvaVan.", so whatever is appended becomes the last segment. The Const.
	 * qualifier means the same here as the bare names used elsewhere.
	 */
	public static final String DATA_TABLE_PREFIX = Const.APPLICATION_NAME + "." + Const.APPLICATION_NAME + ".";
	/**
	 * Reads DOT_TABLE before its declaration further down. That is legal through the qualified
	 * name, and it yields ".table" only because DOT_TABLE is a compile-time constant. If DOT_TABLE
	 * were computed at run time, this would read null here and the name would end in "null".
	 * Result: "VelvaVan.VelvaVan.Zlist.table".
	 */
	public static final String DATA_TABLE_NAME = Const.DATA_TABLE_PREFIX + "Zlist" + Const.DOT_TABLE;
	/**
	 * Built like the others but through qualified names:
	 * "VelvaVan.VelvaVan.ItemsStatusList.plist".
	 */
	public static final String ITEMS_STATUS_LIST_PREFERENCE = Const.APPLICATION_NAME + "." + Const.APPLICATION_NAME + ".ItemsStatusList" + ".plist";
	
	
	/**
	 * The stored key text is shorter than the field names: skin is "key.items.list.sk" and the
	 * specials end "sp0" and "sp1". Lookups must use these exact strings, not ones rebuilt from
	 * the field names.
	 */
	public static final String KEY_ITEMS_STATUS_LIST_SKIN_PREF = "key.items.list.sk";
	public static final String KEY_ITEMS_STATUS_LIST_EYES_OUT_PREF = "key.items.list.eyes.out";
	public static final String KEY_ITEMS_STATUS_LIST_EYES_IN_PREF = "key.items.list.eyes.in";
	public static final String KEY_ITEMS_STATUS_LIST_MOUTH_PREF = "key.items.list.mouth";
	public static final String KEY_ITEMS_STATUS_LIST_SCAR_PREF = "key.items.list.scar";
	public static final String KEY_ITEMS_STATUS_LIST_SPECIAL_PREF0 = "key.items.list.sp0";
	public static final String KEY_ITEMS_STATUS_LIST_SPECIAL_PREF1 = "key.items.list.sp1";
	
	
	public static final String DATA_NUM_KEY = "znum";
	/**
	 * "zdata_" is itself the start of FACE_TABLE_KEY_PREF_PLACE's "zdata_place_", so a startsWith
	 * test on this prefix also matches every place key; test the longer prefix first when both
	 * kinds share one table.
	 */
	public static final String FACE_TABLE_KEY_PREF = "zdata_";
	public static final String FACE_TABLE_KEY_PREF_PLACE = "zdata_place_";
	
	// extension
	public static final String DOT_PLIST = ".plist";
	/**
	 * DOT_PLIST above holds ".plist", but none of the .plist names in this class uses it; each
	 * spells the literal out, so editing DOT_PLIST does not rename them.
	 */
	public static final String DOT_TABLE = ".table";
	
	//dll
	public static final String ITEMS_DLL_NAME = "items_dll";
	/**
	 * Ends in the same ".plist" as DOT_PLIST and starts with "_", so it can follow a bare name
	 * directly.
	 */
	public static final String SUFFIX_ITEM_PLIST = "_itemset.plist";
	public static final String KEY_CAMERA_OR_ALBUM = "key.camera.or.album";
	
	/**
	 * Compile-time booleans like these let javac drop any branch guarded by a false value from the
	 * classes that read them. Flipping one therefore has an effect only after every reader is
	 * rebuilt, not just this class.
	 */
	public static final boolean IN_APP_BILLING_ON = true;
	public static final boolean NO_SAMPLE = true;
	public static final boolean NO_BILLING = false;
	public static final int RSC_ITEMS_DLL = R.raw.items_dll_zip;
	
	public static final String FB_APP_ID = "YOUR_FACEBOOK_APP_ID";
	public static final String medibaAdId = "YOUR_MEDIBA_AD_ID";
	public static final String TAPJOY_APP_ID = "YOUR_TAPJOY_APP_ID";
	public static final String TAPJOY_APP_SECRET = "YOUR_TAPJOY_APP_SECRET";
	
	public static final String GP_APP_PACKAGE_MILLIONFACE = "com.velvavan.MillionFace";
	public static final String GP_APP_PACKAGE_ZOMBIEBOOTH_AU = "com.velvavan.ZombieBoothAUOne";
	public static final String GP_APP_PACKAGE_PHOTOSPEAK = "com.velvavan.PhotoSpeak";
	public static final String GP_APP_PACKAGE_HAUNTEDBOOTH = "com.velvavan.HauntedFace";
	public static final String GP_APP_PACKAGE_HAUNTEDBOOTH_AU = "com.velvavan.HauntedFaceAUOne";
	public static final String GP_APP_PACKAGE_HAUNTEDBOOTH_FREE = "com.velvavan.HauntedFaceFree";
	public static final String GP_APP_PACKAGE_VELVAVAN = "com.velvavan.VelvaVan";
	public static final String GP_APP_PACKAGE_ALIAEN_AVATAR = "com.velvavan.PhotoAvatarAU";
	public static final String GP_APP_PACKAGE_VAMPIREBOOTH = "com.velvavan.VampireBooth";
	public static final String GP_APP_PACKAGE_MUSTACHEBOOTH = "com.velvavan.MustacheBooth";
	public static final String GP_APP_PACKAGE_HOURFACE = "com.velvavan.HourFace";
	public static final String GP_APP_PACKAGE_ZOMBIEBOOTH = "com.velvavan.ZombieBooth";
	
	/**
	 * The photo keys and the movie keys below follow one pattern,
	 * "key.share.<photo|movie>.<service>.<on|valid>", plus one addresses key each. The photo set
	 * has twitter where the movie set has youtube, and each set has its own save key.
	 */
	public static final String KEY_SHARE_PHOTO_EMAIL_ADDRESSES = "key.share.photo.email.addresses";
	public static final String KEY_SHARE_PHOTO_EMAIL_ON = "key.share.photo.email.on";
	public static final String KEY_SHARE_PHOTO_TWITTER_ON = "key.share.photo.twitter.on";
	public static final String KEY_SHARE_PHOTO_FACEBOOK_VALID = "key.share.photo.facebook.valid";
	public static final String KEY_SHARE_PHOTO_FACEBOOK_ON = "key.share.photo.facebook.on";
	public static final String KEY_SHARE_PHOTO_TWITTER_VALID = "key.share.photo.twitter.valid";
	public static final String KEY_SHARE_PHOTO_SAVE_ON = "key.share.photo.save.on";
	
	public static final String KEY_SHARE_MOVIE_EMAIL_ADDRESSES = "key.share.movie.email.addresses";
	public static final String KEY_SHARE_MOVIE_EMAIL_ON = "key.share.movie.email.on";
	public static final String KEY_SHARE_MOVIE_YOUTUBE_ON = "key.share.movie.youtube.on";
	public static final String KEY_SHARE_MOVIE_YOUTUBE_VALID = "key.share.movie.youtube.valid";
	public static final String KEY_SHARE_MOVIE_FACEBOOK_ON = "key.share.movie.facebook.on";
	public static final String KEY_SHARE_MOVIE_FACEBOOK_VALID = "key.share.movie.facebook.valid";
	public static final String KEY_SHARE_MOVIE_SAVE_ON = "key.share.movie.save.on"; 

	
	public static final int WC = -2;
	public static final int FP = -1;
	
	/**
	 * The only item type declared in this class; 0 is also the default of an uninitialised int
	 * field.
	 */
	public static final int GPIAP_ITEM_TYPE_BLOOD = 0;
	
	public static final float ADMOB_VIEW_HEIGHT = 50;
	/**
	 * 50 + 28 = 78. Both operands are constants, so the sum is folded at compile time, and
	 * changing ADMOB_VIEW_HEIGHT moves this and the two bar heights derived from it.
	 */
	public static final float APPSBAR_HEIGHT = ADMOB_VIEW_HEIGHT + 28;
	
	/**
	 * The back and edit buttons share the same height (30), width (50) and side margin (4) but as
	 * separate constants, so one can change without the other.
	 */
	public static final float BACK_BTN_HEIGHT = 30f;
	public static final float BACK_BTN_WIDTH = 50f;
	public static final float BACK_BTN_LEFT_MARGIN = 4f;
	public static final float EDIT_BTN_HEIGHT = 30f;
	public static final float EDIT_BTN_WIDTH = 50f;
	public static final float EDIT_BTN_RIGHT_MARGIN = 4f;
	
	/**
	 * A nested enum is static whether or not it says so, and using Const.Managed does not
	 * initialise Const itself. Its ordinals are MANAGED 0, UNMANAGED 1 and SUBSCRIPTION 2, so any
	 * persisted ordinal depends on this order.
	 */
	public static enum Managed {MANAGED, UNMANAGED, SUBSCRIPTION}
	
	/**
	 * 78 - 20 = 58 with the values above.
	 */
	public static final float BTMBAR_HEIGHT = APPSBAR_HEIGHT - 20;
	/**
	 * The small and large bottom-bar heights are fixed literals, not derived from APPSBAR_HEIGHT,
	 * so a change to the ad height leaves them alone.
	 */
	public static final float BTMBAR_HEIGHT_S = 151.5f;
	public static final float BTMBAR_HEIGHT_L = 84f;
	
	/**
	 * 78 - 28 = 50, which equals ADMOB_VIEW_HEIGHT as long as both offsets stay 28. The field name
	 * must be referred to with its spelling as it stands.
	 */
	public static final float TOPBAR_HEIHGT = APPSBAR_HEIGHT - 28;
	
	public static final float LOGO_YOURZOMBIES_HEIGHT = 36f;
	public static final float LOGO_THIS_APP_HEIGHT = 17f;
	public static final float LOGO_THIS_APP_ASPECT = 0.12781955f;
	
	public static final String ADMOB_MEDIATION_ID = "YOUR_ADMOB_MEDIATION_ID";
	public static final String ADMOB_PUBLISHER_ID = "YOUR_ADMOB_PUBLISHER_ID";
	
	/*====================================================
	 * program mode
	 *===================================================*/
	
	// billing
	public static final String CANCELED = "CANCELED";
	/**
	 * The two strings below begin with this same text but spell it out, so changing this prefix
	 * does not change them.
	 */
	public static final String COIN_ITEM_ID_PREFF = "MPZBCO";
	public static final String COIN_ITEM_COMMODITY_ID = "MPZBCO.....commodity-id";
	public static final String COIN_ITEM_SUMMARY = "MPZBCO.....summary";
	
	/*====================================================
	 * Google Play licensing
	 *===================================================*/
	public static final String gpPublicLicenseKey = "YOUR_GOOGLE_PLAY_LICENSE_KEY";

	// time interval
	public static final long PERIOD_FOR_INC = 3600000; // 1h
	/**
	 * 86400000 = 24 × 3600000, that is, 24 × PERIOD_FOR_INC. Both are long, so products stay
	 * exact. For example, 30 × this is 2,592,000,000, above Integer.MAX_VALUE (2,147,483,647), and
	 * would overflow in int arithmetic.
	 */
	public static final long PERIOD_FOR_VIRUS_INC = 86400000; // 1d
	
	
	/*====================================================
	 * in app keys
	 *===================================================*/
	
	public static final String KEY_MOVIE_TMP_PATH = "key.movie.tmp.path";
	public static final String KEY_MOVIE_PATH = "key.movie.path";
	public static final String KEY_INTENT_SELECTED_INDEX = "key.intent.selected.index";
	public static final String KEY_INTENT_RESULT_MODE = "key.intent.result.mode";
	public static final String KEY_IMAGE_DATA = "key.image.data";
	public static final String KEY_IMAGE_PARAMS = "key.image.params";
	public static final String KEY_CONFIRM_REPLACE_WH = "key.confirm.replace.wh";
	/**
	 * Width, height and ratio are three separate keys; a reader that needs all three has to fetch
	 * each one.
	 */
	public static final String KEY_CONFIRM_SCREEN_W = "key.confirm.screen.w";
	public static final String KEY_CONFIRM_SCREEN_H = "key.confirm.screen.h";
	public static final String KEY_CONFIRM_SCREEN_BMP_RATIO = "key.confirm.screen.bmp.ratio";
	public static final String KEY_EDIT2_MOVE_X = "key.edit2.move.x";
	public static final String KEY_CONFIRM_RESULT_MAJOR = "key.confirm.result.major";
	public static final String KEY_RETURN_INSTRUCTION = "key.return.instruction";
	public static final String KEY_CONFIRM_REF_SCREEN_SIZE = "key.confirm.ref.screen.size";
	public static final String KEY_CONFIRM_REF_BMP_SIZE = "key.confirm.ref.bmp.size";
	public static final String KEY_CONFIRMED_COIN_CONSUMPTION = "key.confirmed.con.consumption";
	
	// for TW Auth
	public static final String KEY_TW_ACCESSTOKEN = "accessToken";
	/**
	 * Unlike the other keys in this class, these two use camel case and carry no "key." prefix.
	 */
	public static final String KEY_TW_ACCESSTOKEN_SECRET = "accessTokenSecret";
	
	/**
	 * Resolves to "VelvaVan.VelvaVan.twitterAccesstoken.plist".
	 */
	public static final String TW_ACCESS_TOKEN_PLIST = APPLICATION_NAME + "." + APPLICATION_NAME + ".twitterAccesstoken" + ".plist";
	
	/**
	 * Resolves to "VelvaVan.VelvaVan.confirm.coin.consumption.plist", while the key
	 * KEY_CONFIRMED_COIN_CONSUMPTION holds different text. The file name and the key are
	 * independent strings.
	 */
	public static final String PLIST_CONFIRMED_COIN_CONSUMPTION = APPLICATION_NAME + "." + APPLICATION_NAME + ".confirm.coin.consumption" + ".plist";
	// for present new files
	public static final String PRESENT_INSTALL_PREF_APP = "MotoinPortrait.VelvaVan.install.present.app";
	/**
	 * These two names are literals with their own first segment rather than being built from
	 * APPLICATION_NAME, so renaming the application leaves them unchanged. PRESENT_PREF_MAIN below
	 * is built the usual way and does follow a rename.
	 */
	public static final String PRESENT_TIME_PREF_APP = "MotoinPortrait.VelvaVan.time.present.app";
	public static final String PRESENT_PREF_MAIN = APPLICATION_NAME + "." + APPLICATION_NAME + ".present.main" + ".plist";
	public static final boolean PRESENT_TEST = false;
	
	/**
	 * Resolves to "VelvaVan.VelvaVan.allinstall.plist".
	 */
	public static final String APP_INSTALLATION_PREFFERENCE = APPLICATION_NAME + "." + APPLICATION_NAME + ".allinstall" + ".plist";

	public static final String KEY_MATRIX_ELEMENTS = "key.matrix.elements";
	public static final String KEY_IMAGE_BMP = "key.image.bmp";
	public static final String KEY_IMAGE_DIRECTION = "key.image.direction";
	public static final String KEY_IMAGE_WIDTH = "key.image.width";
	public static final String KEY_IMAGE_HEIGHT = "key.image.height";
	
	public static final String KEY_JPEG_URL = "key.jpeg.url";
	public static final String KEY_JPEG_NAME = "key.jpeg.name";
	public static final String KEY_JPEG_NAME_SAVE = "key.jpeg.name.save";
	public static final String KEY_JPEG_NAME_TMP = "key.jpeg.name.tmp";
	public static final String KEY_EXIF_ORIENTATION = "key.exif.orientation";
	
	public static final String KEY_ORIENTATION = "key.orientation";
	

	// maximum values for use of android device properties (hard coded)
	public static final int HALF_MAX_VALUE = Integer.MAX_VALUE >> 9;
	/**
	 * Integer.MAX_VALUE is 2^31 - 1. Shifting right by 8 gives 2^23 - 1 = 8388607, and by 9 gives
	 * 2^22 - 1 = 4194303; 2 × 4194303 + 1 = 8388607, so HALF_MAX_VALUE is half of MAX_VALUE
	 * rounded down. Inside this class a bare MAX_VALUE means this field, not Integer.MAX_VALUE,
	 * which is why the initialisers qualify it.
	 */
	public static final int MAX_VALUE = Integer.MAX_VALUE >> 8;

	/*===============================================
	 * Items
	 *==============================================*/
	
	public static final boolean ITEM_GALLERY_NUM_INF = true;
	public static final boolean CONSUME_BLOOD = false;
	/**
	 * The same value, 0, that an unset int holds.
	 */
	public static final int ITEM_PRICE_ZERO = 0;

	/**
	 * Item IDs are lower-case strings matched exactly; the pack IDs share the "pack_" prefix and
	 * the masks differ only in their last digit.
	 */
	public static final String ITEM_ID_MASK_00000 = "mask00000";
	public static final String ITEM_ID_MASK_00001 = "mask00001";
	public static final String ITEM_ID_SP_00002 = "sp00002";
	public static final String ITEM_ID_PACK_GLASSES = "pack_glasses";
	public static final String ITEM_ID_PACK_HAIR = "pack_hair";
	public static final String ITEM_ID_PACK_MUSTACHE = "pack_mustache";
	public static final String ITEM_ID_PACK_PROPS = "pack_props";
	
	
	// POTION
 	public static final String ITEM_ID_POTION_10 = "potion_10pm";
 	/**
 	 * The IDs and the quantities are matched only by their names: "potion_10pm" goes with 10 and
 	 * "potion_30pm" with 30, and no code here ties one to the other.
 	 */
 	public static final String ITEM_ID_POTION_30 = "potion_30pm";
 	public static final int BLOOD_QUANTITY_10 = 10;
 	public static final int BLOOD_QUANTITY_30 = 30;
	
	/**
	 * Each ITEM_PRICE_AS_ value, here and further down, is at least ITEM_PRICE_APPS_MIN (9999900)
	 * and far above ITEM_PRICE_HIGH (900). Between them they take every number from 9999990 to
	 * 9999999 except 9999991.
	 */
	public static final int ITEM_PRICE_AS_VELVAVAN = 9999995;
	public static final int ITEM_PRICE_AS_HOURFACE = 9999994;
	public static final int ITEM_PRICE_AS_MILLIONFACE = 9999993;
	public static final int ITEM_PRICE_AS_PHOTOSPEAK = 9999992;
	public static final int ITEM_PRICE_AS_ZOMBIEBOOTH = 9999990;
	
	
	/*====================================================================
	 * Default image size
	 *===================================================================*/
	public static final float DEF_IMG_WIDTH = 320;
	/**
	 * 320 × 480 gives a width-to-height ratio of 2:3 (about 0.667). Both are floats, so dividing
	 * one by the other needs no cast.
	 */
	public static final float DEF_IMG_HEIGHT = 480;
	
	/*=================================================================================
	 * show dialogs on purchase (on/off)
	 *================================================================================*/
	
	public static final boolean SHOW_DIALOG_ON_PURCHASE = false;
	

	
	/*=========================
	 * Update Bonus
	 *========================*/
	
	public static final boolean UPDATE_BONUS_TEST = false;
	/**
	 * The large bonus is twice the small one (10 against 5), and both exceed the starting
	 * BLOOD_INITIAL of 3.
	 */
	public static final int BLOOD_UPDATE_BONUS_LARGE = 10;
	public static final int BLOOD_UPDATE_BONUS_SMALL = 5;
	public static final int BLOOD_INITIAL = 3;
	
	
	/*=============================
	 * ImageView
	 *============================*/
	
	public static final int MODE_CAPTURED_IMAGE_SHRINK = 0;
	public static final int MODE_CAPTURED_IMAGE_EXPAND = 1;
	/**
	 * The three capture modes take 0, 1 and 2, so each one maps to a distinct switch case.
	 */
	public static final int MODE_CAPTURED_IMAGE_OUT = 2;
	
	public static final boolean IMAGE_MODIFY_ON_EDIT = true;
	
	/*============================
	 * Clipboard
	 *===========================*/
	
	// ClipBoard Key
	public static final String KEY_IMAGE_INPUT_SELECT = "key.image.input.select";
	
	// ClipBoard Value
	public static final int IMAGE_INPUT_SELECT_CAMERA = 0;
	/**
	 * The camera, library and Facebook choices are stored under KEY_IMAGE_INPUT_SELECT as 0, 1 and
	 * 2.
	 */
	public static final int IMAGE_INPUT_SELECT_LIBRARY = 1;
	public static final int IMAGE_INPUT_SELECT_FACEBOOK = 2;
	
	
	/*=============================
	 * extra item
	 *============================*/
	public static final int EXTRA_ITEM_INDEX = 10;
	/**
	 * A compile-time boolean next to the int EXTRA_ITEM_INDEX (10); the two are separate
	 * constants.
	 */
	public static final boolean EXTRA_ITEM_ORDER = true;
 	
 	/*===================================================
 	 * Installation state
 	 *==================================================*/
	public static final int INSTALLATION_STATE_NONE = 0;
	/**
	 * The states rise from NONE 0 through NEAR_UPDATE 1 and FAR_UPDATE 2 to NEW 3, so ordered
	 * comparisons such as state >= INSTALLATION_STATE_FAR_UPDATE depend on this order.
	 */
	public static final int INSTALLATION_STATE_NEAR_UPDATE = 1;
	public static final int INSTALLATION_STATE_FAR_UPDATE = 2;
	public static final int INSTALLATION_STATE_NEW = 3;

	/*================================================
	 * confirmation for imported image
	 *===============================================*/
	public static final boolean CONFIRM_IMAGE_BEFORE_DETECT = false;	
	
	
	/*============================
	 * Alert Dialogs
	 *===========================*/
	public static final int ALERT_DIALOG_REC = 10;
	/**
	 * Across every ALERT_, DIALOG_ and PROGRESS_ constant in this class, including
	 * ALERT_DIALOG_REC's 10 above, no two values are equal. A new dialog ID has to be checked
	 * against all of them, not just against its neighbours, because the groups interleave (for
	 * example, 439, 441 and 442 sit among the 400s).
	 */
	public static final int ALERT_SHARE_IMAGE = 300;
	public static final int ALERT_NO_SDCARD = 400;
	public static final int ALERT_GET_ITEM_CONFIRM = 403;
	public static final int ALERT_GET_COINS_SELECT = 404;
	public static final int ALERT_ADD_MAIL_SELECT_OR_INPUT = 410;
	public static final int ALERT_CHANGE_FACE_PARTS_CONFIRM = 407;
	public static final int ALERT_COIN_INITIAL_ADDED = 409;
	public static final int ALERT_COIN_ADDED = 408;	
	
	
	
	public static final int ALERT_MOVIE_SAVED = 416;	
	public static final int ALERT_PHOTO_SAVED = 415;
	public static final int ALERT_CONFIRM_DELETE_FACE = 414;
	public static final int ALERT_DELETE_OR_EDIT = 413;
	public static final int ALERT_FACEBOOK_NO_ALBUM = 412;
	public static final int ALERT_FACEBOOK_AUTH_ERROR = 411;

	public static final int ALERT_CANNOT_EDIT_SAMPLE = 434;

	public static final int ALERT_CONFIRM_BACK = 433;
	public static final int ALERT_GET_VB = 432;
	public static final int ALERT_GET_ZB = 431;
	public static final int ALERT_GET_HB = 430;
	public static final int ALERT_GET_AA = 429;	
	
	public static final int ALERT_NOT_A_JPEG = 428;
	public static final int ALERT_IMAGE_TOO_LARGE = 427;
	public static final int ALERT_FILE_TOO_LARGE = 426;
	public static final int ALERT_REQUIRE_ZB_INSTALLATION = 425;
	public static final int ALERT_REQUIRE_VB_INSTALLATION = 424;
	public static final int ALERT_REQUIRE_HB_INSTALLATION = 423;
	public static final int ALERT_REQUIRE_AA_INSTALLATION = 422;

	public static final int ALERT_VIRUS_ADDED = 420;
	public static final int ALERT_VIRUS_SHORTAGE = 419;
	public static final int ALERT_SOMETHING_WRONG_WITH_GPIAP = 418;
	public static final int ALERT_ALREADY_VIRUS_INFINITE = 417;	
	
	public static final int ALERT_COIN_SHORTAGE_CONFIRM = 406;
	public static final int ALERT_GET_COINS_CONFIRM = 405;	
	
	// KDDI
	public static final int ALERT_KDDI_MARKET_APP_NOT_INSTALLED = 10000;
	/**
	 * This block runs from 10000 to 10018, away from the other IDs. Its entries are not in value
	 * order (10014 comes before 10012), and 10011 is not among them.
	 */
	public static final int ALERT_ALML_APPLICATION_ERROR = 10001;
	public static final int ALERT_ALML_ILLEGAL_ACCESS = 10002;
	public static final int ALERT_ALML_NEED_VERSION_UP = 10003;
	public static final int ALERT_ALML_UPDATING = 10004;
	public static final int ALERT_ALML_AUTH_ERROR = 10005;
	public static final int ALERT_ALML_SERVER_MAINTENANCE = 10006;
	public static final int ALERT_ALML_SERVER_ERROR = 10007;
	public static final int ALERT_ALML_CONNECT_ERROR = 10008;
	public static final int ALERT_CANNOT_CONNECT_TO_AU_MARKET_APP = 10009;
	public static final int ALERT_ALML_PERMISSION_ERROR = 10010;
	public static final int ALERT_ALML_ALREADY_BOUGHT = 10014;
	public static final int ALERT_ALML_CAPTCHA_ERROR = 10012;
	public static final int ALERT_ALML_ITEM_BUY_CANCEL = 10013;
	public static final int ALERT_ALML_NOT_REGISTERED = 10015;
	public static final int ALERT_ALML_PC_RELATION_ERROR = 10016;
	public static final int ALERT_ALML_OVER_CREDIT_LIMIT = 10017;	
	public static final int ALERT_ALML_MARKET_APP_DISCONNECT = 10018;	
	
	public static final int ALERT_FATAL_ERROR = 20000;
	/**
	 * 200 here is also the value of ERROR_NO_INTERNET_CONNECTION further down; the two belong to
	 * different groups and only clash if mixed in one switch.
	 */
	public static final int ALERT_CAMERA_OR_GALLERY = 200;

	/**
	 * 1000 lies between the 700 of ALERT_PURCHASE_FAILED and the 10000 block, and no other dialog
	 * ID shares it.
	 */
	public static final int ALERT_INVALID_LICENSE = 1000;
	
	/**
	 * The 100-range IDs are declared out of order (121 and 122 come before 120), so the value
	 * order cannot be read from the listing.
	 */
	public static final int ALERT_NO_CONNECTION = 121;
	public static final int ALERT_RENAME_VOICE = 122;
	public static final int ALERT_RESET_VOICE = 120;
	public static final int ALERT_REMOVE_VOICE = 114;
	public static final int ALERT_CANNOT_REMOVE_VOICE = 113;
	public static final int ALERT_EDIT_REMOVE_VOICE = 112;
	public static final int ALERT_REMOVE_FACE = 110;
	public static final int ALERT_CANNOT_REMOVE_FACE = 111;
	public static final int ALERT_UNKNOWN_ERROR = 109;
	
	public static final int ALERT_WRITE_ERROR = 103;
	public static final int ALERT_REQUEST_ERROR = 102;
	
	public static final int ALERT_FACE_NOT_FOUND = 101;
	public static final int ALERT_UNKNOWN_HOST = 100;
	
	/**
	 * 700 and 440 stand alone; 440 fills the slot between PROGRESS_WAIT_FOR_PURCHASE (439) and
	 * DIALOG_BILLING_NOT_SUPPORTED_ID (441).
	 */
	public static final int ALERT_PURCHASE_FAILED = 700;
	public static final int ALERT_CANCELLED = 440;
	
	/**
	 * 436 and 444 to 446 and 448 are installation or update bonuses; 447 is not used by any
	 * constant here.
	 */
	public static final int ALERT_INSTALLATION_BONUS = 436;
	public static final int ALERT_INSTALLATION_BONUS_AA = 444;
	public static final int ALERT_INSTALLATION_BONUS_HB = 445;
	public static final int ALERT_INSTALLATION_BONUS_AA_HB = 446;
	public static final int ALERT_UPDATE_BONUS = 448;

	public static final int ALERT_UPLOAD_DONE = 435;
	// item alerts
	public static final int ALERT_REQUIRE_HF_INSTALLATION = 600;
	public static final int ALERT_REQUIRE_MF_INSTALLATION = 601;
	public static final int ALERT_REQUIRE_PS_INSTALLATION = 602;
	public static final int ALERT_REQUIRE_MB_INSTALLATION = 603;
	public static final int ALERT_REQUIRE_MP_INSTALLATION = 604;
	public static final int ALERT_GET_HF = 622;
	public static final int ALERT_GET_MF = 621;
	public static final int ALERT_GET_PS = 623;
	public static final int ALERT_GET_MB = 620;
	public static final int ALERT_GET_MP = 624;
	public static final int ALERT_INSTALLATION_BONUS_ZB = 610;
	public static final int ALERT_INSTALLATION_BONUS_VB = 611;
	public static final int ALERT_INSTALLATION_BONUS_HF = 612;
	public static final int ALERT_INSTALLATION_BONUS_MF = 614;
	public static final int ALERT_INSTALLATION_BONUS_PS = 613;
	public static final int ALERT_INSTALLATION_BONUS_MB = 615;
	public static final int ALERT_INSTALLATION_BONUS_MP = 616;
	
	/**
	 * 401 fills the one gap between ALERT_NO_SDCARD (400) and ALERT_GET_ITEM_CONFIRM (403); 443
	 * sits just above the DIALOG_ pair 441 and 442.
	 */
	public static final int ALERT_NOT_ALLOWED = 401;
	public static final int ALERT_CONFIRM_DELETE_FACE_GALLERY = 443;
	
	// Bonus
	public static final int ALERT_YOU_GOT_INF_BLOOD = 450;
	/**
	 * The blood alerts use 450 to 454, with FIXED (454) declared before FACE_ITEM (453).
	 */
	public static final int ALERT_YOU_GOT_10_BLOOD = 451;
	public static final int ALERT_YOU_GOT_30_BLOOD = 452;
	public static final int ALERT_YOU_GOT_FIXED_BLOOD = 454;
	public static final int ALERT_YOU_GOT_FACE_ITEM = 453;
	

	/**
	 * 437 and 438 belong to the 430s and 421 to the 420s, though they are declared here.
	 */
	public static final int ALERT_INSTRUCTION_VIRUS = 437;
	public static final int ALERT_INSTRUCTION_COIN = 438;
	public static final int ALERT_COIN_AND_VIRUS_ADDED = 421;	

	
	/**
	 * These DIALOG_ IDs and PROGRESS_WAIT_FOR_PURCHASE share the 400s with the ALERT_ values
	 * rather than having a range of their own.
	 */
	public static final int DIALOG_ALREADY_HAVE_INFINITE_VIRUS = 442;
	public static final int DIALOG_BILLING_NOT_SUPPORTED_ID = 441;
	public static final int PROGRESS_WAIT_FOR_PURCHASE = 439;

	/**
	 * The 300-range progress IDs run 301 to 308, next to ALERT_SHARE_IMAGE's 300.
	 */
	public static final int PROGRESS_DIALOG_SAVE = 301;
	
	public static final int PROGRESS_DIALOG_VIDEO =302;
	public static final int PROGRESS_DIALOG_INITIALIZING = 303;
	public static final int PROGRESS_DIALOG_VIDEO_SYNTH = 304;
	public static final int PROGRESS_DIALOG = 305;
	public static final int PROGRESS_DIALOG_RECOG = 306;
	public static final int PROGRESS_DIALOG_BLANK = 307;
	/**
	 * BLANK (307) and BLANC (308) are two separate IDs despite the near-identical names.
	 */
	public static final int PROGRESS_DIALOG_BLANC = 308;
	/* ---------------------------------
	 * progress Dialogs
	 *--------------------------------*/
	public static final int PROGRESS_DIALOG_GENENV = 1;
	/**
	 * The small progress IDs are 1 to 3 and 11 to 16; the 10 between them is taken by
	 * ALERT_DIALOG_REC and must not be reused here.
	 */
	public static final int PROGRESS_DIALOG_LOADFACE = 2;
	public static final int PROGRESS_DIALOG_DL = 3;
	public static final int PROGRESS_DIALOG_CHANGE = 11;
	public static final int PROGRESS_DIALOG_CAPTURING = 12;
	public static final int PROGRESS_DIALOG_MOVIE_GENERATING = 13;
	public static final int PROGRESS_DIALOG_SHARE_UPLOADING = 14;
	public static final int PROGRESS_FACEBOOK_REQUEST = 15;
	public static final int PROGRESS_FACEBOOK_IMAGES_DOWNDLOADING = 16;
	
	public static final int SYNTH_SCCS = 211;
	public static final boolean SYNTH_WITH_EDIT = true;
	
	// ERROR
	public static final int ERROR_NO_INTERNET_CONNECTION = 200;
	/**
	 * The error codes are 200 to 202, 209 and 210. They are not dialog IDs, though 200 matches
	 * ALERT_CAMERA_OR_GALLERY.
	 */
	public static final int ERROR_OTHER = 201;
	public static final int ERROR_REQUEST = 202;
	public static final int ERROR_UNKNOWN = 209;
	public static final int ERROR_NOFACE = 210;
	
	public static final boolean GPIAP_VIEW_DEBUG = false;


	// Sound
	public static final int SND_NOTHING = 0;
	/**
	 * Six playback states numbered 0 to 5, with SND_NOTHING at 0, which is also the default of an
	 * unset int field.
	 */
	public static final int SND_PREPARED = 1;
	public static final int SND_PLAYING = 2;
	public static final int SND_COMPLETE = 3;
	public static final int SND_PAUSED = 4;
	public static final int SND_STOPPED = 5;

	/**
	 * Screen identifiers from 0 to 20, each number used exactly once with no gaps; INTENT_NONE is
	 * 0.
	 */
	public static final int INTENT_NONE = 0;
	public static final int INTENT_SPLASH = 1;
	public static final int INTENT_START = 2;
	public static final int INTENT_DISP = 3;
	public static final int INTENT_SNAPSHOT = 4;
	public static final int INTENT_MOVIE = 5;
	public static final int INTENT_ITEMS = 6;
	public static final int INTENT_CAMERA = 7;
	public static final int INTENT_PHOTO_LIBRARY = 8;
	public static final int INTENT_CONFIRM = 9;
	public static final int INTENT_SHARE_PHOTO = 10;
	public static final int INTENT_SHARE_MOVIE = 11;
	public static final int INTENT_GOOGLE_TASK = 12;
	public static final int INTENT_ITEMSVIEW = 13;
	public static final int INTENT_IMAGE_INPUT_SELECT = 14;
	public static final int INTENT_ALBUM_FACEBOOK = 15;
	public static final int INTENT_EDIT = 16;
	public static final int INTENT_GPIAP = 17;
	public static final int INTENT_EDIT2 = 18;
	public static final int INTENT_INFO = 19;
	public static final int INTENT_GALLERY = 20;
	
	/**
	 * Request codes 501 to 512 and 550 to 551, each distinct and all above the INTENT_ and
	 * INTENT_RESULT_MODE_ values.
	 */
	public static final int REQUEST_OPEN = 501;
	public static final int REQUEST_DISP = 502;
	public static final int REQUEST_NEW = 503;
	public static final int REQUEST_PHOTO_LIBRARY = 504;
	public static final int REQUEST_CAMERA = 505;
	public static final int REQUEST_IMAGE_CONFIRM = 506;
	public static final int REQUEST_NAME = 507;
	public static final int REQUEST_TWITTER_AUTH = 508;
	public static final int REQUEST_PICK_CONTACT = 509;
	public static final int REQUEST_SEND_EMAIL = 510;
	public static final int REQUEST_GOOGLE_TASK = 511;
	public static final int REQUEST_PURCHASE_REQUEST = 512;
	public static final int REQUEST_KDDI_MARKET_APP_DOWNLOAD = 550;
	public static final int REQUEST_KDDI_ID_PASS = 551;
	

	/**
	 * BACK is 0, the same as an unset int, so a missing mode reads as BACK.
	 */
	public static final int INTENT_RESULT_MODE_BACK = 0;
	public static final int INTENT_RESULT_MODE_OPEN = 1;
	public static final int INTENT_RESULT_MODE_NEW = 2;	
	public static final int INTENT_RESULT_MODE_INFO = 3;	
	
	/**
	 * NONE is 0, so a missing instruction reads as NONE.
	 */
	public static final int RETURN_INSTRUCTION_NONE = 0;
	public static final int RETURN_INSTRUCTION_DELETE = 1;
	public static final int RETURN_INSTRUCTION_EDIT = 2;
	
	/**
	 * Skin and eyes default to index 0, while mouth, scar and special default to -1, which is
	 * outside every Java array's index range, so those three must be checked before being used to
	 * index.
	 */
	public static final int DEFAULT_INDEX_SKIN = 0;
	public static final int DEFAULT_INDEX_EYES = 0;
	public static final int DEFAULT_INDEX_MOUTH = -1;
	public static final int DEFAULT_INDEX_SCAR = -1;
	public static final int DEFAULT_INDEX_SPECIAL = -1;
	
	/**
	 * Plain dotted keys; EYES_IN_SAVED, SP_NUM and EYEIN_NUM share the "key.item.plist." prefix
	 * with the five kind keys above them.
	 */
	public static final String KEY_ITEM_PLIST_SKIN = "key.item.plist.skin";
	public static final String KEY_ITEM_PLIST_EYES = "key.item.plist.eyes";
	public static final String KEY_ITEM_PLIST_MOUTH = "key.item.plist.mouth";
	public static final String KEY_ITEM_PLIST_SCAR = "key.item.plist.scar";
	public static final String KEY_ITEM_PLIST_SPECIAL = "key.item.plist.special";
	public static final String KEY_ITEM_PLIST_EYES_IN_SAVED = "key.item.plist.eyes.in.saved";
	public static final String KEY_ITEM_PLIST_SP_NUM = "key.item.plist.sp.num";
	public static final String KEY_ITEM_PLIST_EYEIN_NUM = "key.item.plist.eyein.num";

	/**
	 * These dictionary keys are camel-case words without dots, unlike most keys in this class.
	 */
	public static final String KEY_ITEM_DIC_LAYER_ID = "KeyItemDicLayerID";
	public static final String KEY_ITEM_DIC_DRAW_PARTS_KIND = "KeyItemDicDrawPartsKind";
	public static final String KEY_ITEM_DIC_INDEX_IN_KIND = "KeyItemDicIndexInKind";
	public static final String KEY_ITEM_DIC_OWN = "KeyItemDicOwn";
	public static final String KEY_ITEM_DIC_HOW_TO_GET = "KeyItemDicHowToGet";
	public static final String KEY_ITEM_DIC_IAP_ID = "KeyItemDicIAPID";
	
	/**
	 * Kinds run from 0 to 8 with no gaps. Eyes (2) sits beside its parts EyesOut (3) and EyesIn
	 * (4), and Special (6) beside Special0 (7) and Special1 (8).
	 */
	public static final int ItemKindSkin = 0;
	public static final int ItemKindMouth = 1;
	public static final int ItemKindEyes = 2;
	public static final int ItemKindEyesOut = 3;
	public static final int ItemKindEyesIn = 4;
	public static final int ItemKindScar = 5;
	public static final int ItemKindSpecial = 6;
	public static final int ItemKindSpecial0 = 7;
	public static final int ItemKindSpecial1 = 8;

	/**
	 * Not final, so these two are not compile-time constants: they cannot label switch cases,
	 * reading them initialises Const, and any code can reassign them for every caller.
	 */
	public static int ITEM_BUTTON_ORDER_FIX = 0;
	public static int ITEM_BUTTON_ORDER_OWN_FIRST = 1;
	public static final boolean OWN_ALL = false;
	/**
	 * Both flags are compile-time false, so branches guarded by them are compiled out of their
	 * readers.
	 */
	public static final boolean USE_KDDI = false;
	
	/**
	 * Each prefix ends in a dot, so whatever is appended becomes the last segment; these use the
	 * "imagacache" spelling.
	 */
	public static final String ItemThumbPreffixMouth = "imagacache.key.item.mouth.bitmap.";
	public static final String ItemThumbPreffixSkin = "imagacache.key.item.skin.bitmap.";
	public static final String ItemThumbPreffixEyes = "imagacache.key.item.eyes.bitmap.";
	public static final String ItemThumbPreffixScar = "imagacache.key.item.scar.bitmap.";
	public static final String ItemThumbPreffixSpecial = "imagacache.key.item.special.bitmap.";
	
	/**
	 * Shared, mutable counts that start at 0 and are not set in this class; until some caller
	 * assigns them, any loop bounded by one of them runs zero times.
	 */
	public static int ItemNumMouth = 0;
	public static int ItemNumSkin = 0;
	public static int ItemNumEyes = 0;
	public static int ItemNumEyesOut = 0;
	public static int ItemNumEyesIn = 0;
	public static int ItemNumScar = 0;
	public static int ItemNumSp = 0;
	public static int ItemNumSp0 = 0;
	public static int ItemNumSp1 = 0;
	
	public static final int ITEM_VERSION = 130301;
	
	/**
	 * Each tier is three times the one below: 100, 300, 900.
	 */
	public static final int ITEM_PRICE_LOW = 100;
	public static final int ITEM_PRICE_MEDIUM = 300;
	public static final int ITEM_PRICE_HIGH = 900;
	
	public static final int ITEM_PRICE_AS_VAMPIREBOOTH = 9999997;
	public static final int ITEM_PRICE_AS_MUSTACHEBOOTH = 9999996;
	public static final int ITEM_PRICE_AS_HAUNTEDBOOTH = 9999999;
	public static final int ITEM_PRICE_AS_ALIENAVATAR = 9999998;
	
	/**
	 * Every ITEM_PRICE_AS_ value in this class is at or above this bound, while the normal tiers
	 * stop at 900.
	 */
	public static final int ITEM_PRICE_APPS_MIN = 9999900;
	
	/*====================
	 * layers
	 * ===================*/
	public static final int DRAW_PARTS_KIND_EYEBASE = 0;
	/**
	 * Numbered 0 to 4, overlapping the ItemKind values 0 to 4, so an int on its own does not say
	 * which set it comes from.
	 */
	public static final int DRAW_PARTS_KIND_TEETH = 1;
	public static final int DRAW_PARTS_KIND_GLASS = 2;
	public static final int DRAW_PARTS_KIND_HIGE = 3;
	public static final int DRAW_PARTS_KIND_HAIR = 4;
	

	/**
	 * Four display labels; the counts are left-padded to five characters ("  400", " 1200", "
	 * 3000", "10000"), so they line up in a fixed-width font.
	 */
	public static final CharSequence[] coinPackages = {"  400 coins : 85 yen", " 1200 coins : 255 yen", " 3000 coins : 425 yen", "10000 coins : 1100 yen"};
	/**
	 * Both this array and the one below have two entries in the same order, so index i in one
	 * lines up with index i in the other.
	 */
	public static final CharSequence[] addMailAddressMethods = {"select from contacts", "input using keyboard"};
	public static final int[] addMailAddressMethodIDs = {R.string.select_from_contacts, R.string.input_yourself};
	/**
	 * BLOOD_INC_INSTALL (3) equals BLOOD_INITIAL above; the periodic increment is 1.
	 */
	public static final int BLOOD_INC_PERIODIC = 1;
	public static final int BLOOD_INC_INSTALL = 3;
	
	/*============================
	 * State Variable
	 *===========================*/
	
	public static final int STATE_SWITCH_VIEW_NONE = 0;
	/**
	 * NONE 0, SHOW 1 and SETTING 2.
	 */
	public static final int STATE_SWITCH_VIEW_SHOW = 1;
	public static final int STATE_SWITCH_VIEW_SETTING = 2;
	
	/**
	 * Declared out of value order: Idle 0, Follow 1, Catch 2, Release 3 and ReleaseFailed 4.
	 */
	public static final int BiteStateCatch = 2;
	public static final int BiteStateFollow = 1;
	public static final int BiteStateIdle = 0;
	public static final int BiteStateRelease = 3;
	public static final int BiteStateReleaseFailed = 4;
	
	/**
	 * Six animation states from 0 to 5, with Static at 0.
	 */
	public static final int AnimationStateStatic = 0;
	public static final int AnimationStateFadeIn = 1;
	public static final int AnimationStateHorrorStatic = 2;
	public static final int AnimationStateChanging = 3;
	public static final int AnimationStateFadeOut = 4;
	public static final int AnimationStateCustomize = 5;
	
	/*============================
	 * State Variable
	 *===========================*/
	
	public static final int CatchState0On = 1;
	/**
	 * On is 1 and Off is 0, so this Off matches an unset int.
	 */
	public static final int CatchState0Off = 0;
	
	public static final int IdleState0On = 1;
	/**
	 * Every IdleState On constant is 1 and every Off constant is 0, so comparing against one
	 * state's constant gives the same result as any other's.
	 */
	public static final int IdleState1On = 1;
	public static final int IdleState2On = 1;
	public static final int IdleState3On = 1;
	public static final int IdleState14On = 1;
	public static final int IdleState15On = 1;
	public static final int IdleState16On = 1;
	
	public static final int IdleState0Off = 0;
	public static final int IdleState1Off = 0;
	public static final int IdleState2Off = 0;
	public static final int IdleState3Off = 0;
	public static final int IdleState14Off = 0;
	public static final int IdleState15Off = 0;
	public static final int IdleState16Off = 0;
	
	/*============================
	 * MediaPlayer
	 *===========================*/
	
	public static final int zomVoiceMax = 4;
	
	/*============================
	 * RelativeLayout rules
	 *===========================*/

	public static final int RL_PL = 9;
	/**
	 * With RL_PL above, these equal RelativeLayout's ALIGN_PARENT_LEFT (9), ALIGN_PARENT_TOP (10),
	 * ALIGN_PARENT_RIGHT (11), ALIGN_PARENT_BOTTOM (12), CENTER_HORIZONTAL (14) and
	 * CENTER_VERTICAL (15). 13, CENTER_IN_PARENT there, is not given a constant.
	 */
	public static final int RL_PT = 10;
	public static final int RL_PR = 11;
	public static final int RL_PB = 12;
	public static final int RL_CH = 14;
	public static final int RL_CV = 15;
	
	/*============================
	 * picking up items
	 *===========================*/
	
	public static final String[] faceParts = {
			"eye_base",
			"eye_base00",
			"eye_base01",
			"eye_base02",
			"eye_base03",
			"iris",
			"pupil",
			"shadow_eyelash",
			"lower_teeth",
			"upper_teeth"};	
	
	/*=============================
	 * 
	 * sharing preferences
	 * 
	 *============================*/
	
	public static final String SHARE_PHOTO_PLIST = APPLICATION_NAME + "." + APPLICATION_NAME + ".photoSharing" + ".plist";			
	/**
	 * Resolves to "VelvaVan.VelvaVan.videoSharing.plist", while its keys above say "movie"; the
	 * file name and the keys are independent strings.
	 */
	public static final String SHARE_MOVIE_PLIST = APPLICATION_NAME + "." + APPLICATION_NAME + ".videoSharing" + ".plist";

	/*============================
	 * ImageCaches
	 *===========================*/
	
	public static final String IMG_CAPTURED_IMAGE = "imagecache.key.captured.image";
	/**
	 * Keys in this block do not share one prefix: most begin "imagecache.", some "imagacache.",
	 * and IMG_MOVIE_FRAME a third form. Code that groups or clears cache entries by prefix has to
	 * allow for each one.
	 */
	public static final String IMG_LENS_COL = "imagecache.key.lens.col";
	public static final String IMG_LENS_IMG = "imagecache.key.lens.img";
	public static final String IMG_LENS_COL_MOUTH = "imagecache.key.lens.col.mouth";
	
	public static final String IMG_IMAGE_INPUT_SELECT_BT = "imagecache.key.image.input.select.bg";
	public static final String IMG_IMAGE_INPUT_SELECT_LIBRARY = "imagecache.key.image.input.select.library";
	public static final String IMG_IMAGE_INPUT_SELECT_CAMERA = "imagecache.key.image.input.select.camera";
	public static final String IMG_IMAGE_INPUT_SELECT_FACEBOOK = "imagecache.key.image.input.select.facebook";    
	public static final String IMG_MESSAGE_BACK = "imagecache.key.message.back";
	public static final String IMG_ICON_COIN = "imagecache.key.icon.coin";
	public static final String IMG_PHOTO_LIBRARY = "imagecache.key.photo.library";
	public static final String IMG_CONFIRM_PHOTO_IMAGE = "imagecache.key.confirm.photo.image";
	public static final String IMG_ICON_SHARE = "imagecache.key.icon.share";
	public static final String IMG_SELECT_BG = "imagecache.key.selsect.bg";
	public static final String IMG_SHUFFLE = "imagecache.key.shuffle";
	public static final String IMG_CAMERA = "imagecache.key.camera";
	public static final String IMG_CAMERA_SWITCH_BASE = "imagecache.key.camera.switch.base";
	public static final String IMG_CAMERA_SWITCH_BTN = "imagecache.key.camera.switch.btn";
	public static final String IMG_BG_LIST ="imagacache.key.bg.list";
	public static final String IMG_BG_START = "imagecache.key.bg.start";
	
	public static final String IMG_ITEM_BUTTON_BACK = "imagacache.key.item.button.back";
	public static final String IMG_ITEM_FRAME = "imagecache.key.item.frame";

	public static final String IMG_RECORDING = "imagecache.key.recording";
	public static final String IMG_ROUND_RECT_BUTTON_BASE = "imagecache.key.round.rect.button.base";
	public static final String IMG_HEADER = "imagecache.key.header";
	public static final String IMG_FOOTER = "imagecache.key.footer";
	public static final String IMG_ROUND_BUTTON_BASE_S = "imagecache.key.round.button.base.s";
	public static final String IMG_ROUND_RECT_BUTTON_BASE_ON = "imagecache.key.round.rect.button.base.on";
	public static final String IMG_ROUND_RECT_BUTTON_BASE_RED = "imagecache.key.round.rect.button.base.red";
	public static final String IMG_ROUND_BUTTON_BASE_S_ON = "imagecache.key.round.button.base.s.on";
	public static final String IMG_ROUND_BUTTON_BASE_S_RED = "imagecache.key.round.button.base.s.red";
	public static final String IMG_BT_OK = "imagecache.key.bt.ok";
	public static final String IMG_BT_REVERT = "imagecache.key.bt.revert";
	public static final String IMG_BT_CAMERA = "imagacache.key.bt.camera";
	public static final String IMG_BT_CAMERA90 = "imagecache.key.bt.camera.90";
	public static final String IMG_TOP_BAR90 = "imagacache.key.top.bar.90";
	public static final String IMG_FOOTER90 = "imagecache.key.footer90";
	public static final String IMG_HEADER90 = "imagecache.key.header90";
	public static final String IMG_BOTTOM_BAR90 = "imagacache.key.bottom.bar.90";
	public static final String IMG_BT_REVERT90 = "imagecache.key.bt.revert.90";
	public static final String IMG_SHUFFLE_ON = "imagecache.key.shuffle.on";
	public static final String IMG_RECORDING_ON = "imagacache.key.recording.on";
	public static final String IMG_TRANSPARENT = "imagecache.key.image.transparent";
	public static final String IMG_SKULL_S = "imagecache.key.skull.s";
	public static final String IMG_BAT_S = "imagecache.key.bat.s";
	public static final String IMG_UP = "imagecache.key.up";
	public static final String IMG_BT_PLUS_ON = "imagecache.key.bt.plus.on";
	public static final String IMG_BT_PLUS = "imagecache.key.bt.plus";
	public static final String IMG_BT_L_BG_RED = "imagecache.key.bt.l.bg.red";
	public static final String IMG_BT_L_BG_ON = "imagecache.key.bt.l.bg.on";
	public static final String IMG_BT_L_BG = "imagecache.key.bt.l.bt";
	public static final String IMG_ICON_ZB = "imagecache.key.icon.zb";
	public static final String IMG_ICON_VB = "imagecache.key.icon.vb";
	public static final String IMG_ICON_HB = "imagecache.key.icon.hb";
	public static final String IMG_ICON_AA = "imagecache.key.icon.aa";
	public static final String IMG_BT_DOWN = "imagecache.key.bt.down";
	public static final String IMG_START_START_BUTTON = "imagecache.key.start.start.button";
	public static final String IMG_START_ADD_BUTTON = "imagecache.key.start.add.button";
	public static final String IMG_START_THUMB_BASE = "imagecache.key.start.thumb.base";
	public static final String IMG_START_SHADOW_BTM = "imagecache.key.start.shadow.btm";
	public static final String IMG_START_SHADOW_TOP = "imagecache.key.start.shadow.top";
	public static final String IMG_START_BLOOD = "imagecache.key.start.blood";
	public static final String IMG_COIN_BG = "imagecache.key.coin.bg";
	public static final String IMG_ADD_COIN_BUTTON = "imagecache.key.add.coin.button";
	public static final String IMG_BT_UP = "imagecache.key.bt.up";
	public static final String IMG_BT_EDIT = "imagecache.key.bt.edit";
	public static final String IMG_BT_TRUSH = "imagecache.key.bt.trush";
	public static final String IMG_POINTER_MOUTH = "imagecache.key.pointer.mouth";
	public static final String IMG_POINTER_EYE = "imagecache.key.pointer.eye";
	public static final String IMG_BLOOD = "imagecache.key.blood";
	/**
	 * The third prefix form in this block, "imagaceche.", matched by neither of the other two.
	 */
	public static final String IMG_MOVIE_FRAME = "imagaceche.key.movie.frame";
	public static final String IMG_NO_AD_TXT = "imagecache.key.no.ad.txt";
	public static final String IMG_SHUTTER = "imagacache.key.shutter";
	public static final String IMG_VIRUS_BASE = "imagecache.key.virus.base";
	public static final String IMG_INST = "imagacache.key.inst";
	public static final String IMG_ICON_HF = "imagecache.key.icon.hf";
	public static final String IMG_ICON_MF = "imagecache.key.icon.mf"; 
	public static final String IMG_ICON_PS = "imagecache.key.icon.ps";
	public static final String IMG_ICON_MP = "imagecache.key.icon.mp";
	public static final String IMG_PRICE_ZB_ICON = "imagacache.key.price.zb.icon";
	public static final String IMG_PRICE_VB_ICON = "imagacache.key.price.vb.icon";
	public static final String IMG_PRICE_AA_ICON = "imagacache.key.price.aa.icon";
	public static final String IMG_PRICE_COIN_ICON = "imagecache.key.price.coin.icon";
	public static final String IMG_PRICE_NUM_BASE = "imagacache.key.price.num.base";
	public static final String IMG_ICON_MB = "imagecache.key.icon.mb";
	/**
	 * P_IMG_PRICE_ICON + ItemProductIDを使用
	 */
	public static final String P_IMG_PRICE_ICON = "preffix.imagecache.key.price.icon.";
	
	/**
	 * These fixed price-icon keys begin "imag…", not with P_IMG_PRICE_ICON's "preffix." text, so
	 * none can collide with a key built from that prefix.
	 */
	public static final String IMG_PRICE_HF_ICON = "imagacache.key.price.hf.icon"; 
	public static final String IMG_PRICE_MF_ICON = "imagacache.key.price.mf.icon";  
	public static final String IMG_PRICE_PS_ICON = "imagacache.key.price.ps.icon";
	public static final String IMG_PRICE_MB_ICON = "imagacache.key.price.mb.icon";
	public static final String IMG_PRICE_HB_ICON = "imagecache.key.price.hb.icon";
	public static final String IMG_PRICE_MP_ICON = "imagacache.key.price.mp.icon";
	
	public static final String IMG_ICON_BACK = "imagecache.key.icon.back";
	public static final String IMG_ICON_BACK_ON = "imagecache.key.icon.back.on";
	public static final String IMG_ICON_SAVE = "imagacache.key.icon.save";
	public static final String IMG_ICON_SHUFFLE = "imagecache.key.icon.shuffle";
	
	public static final String IMG_ADDRESS_BASE = "imagecache.key.address.base";
	public static final String IMG_ADDRESS_ADD_BASE = "imagecache.key.address.add.base";
	
	
	/**
	 * Bar and button keys here all use the "imagacache." form.
	 */
	public static final String IMG_BOTTOM_BAR = "imagacache.key.bottom.bar";
	public static final String IMG_TOP_BAR = "imagacache.key.top.bar";
	public static final String IMG_BT_OPEN = "imagacache.key.bt.open";
	public static final String IMG_BT_NEW = "imagacache.key.bt.new";
	public static final String IMG_BT_Q = "imagacache.key.bt.q";
	public static final String IMG_BT_HOME = "imagacache.key.bt.home";
	public static final String IMG_BT_SHARE = "imagacache.key.bt.share";
	
	/*============================
	 * Share view state
	 *===========================*/
	

	public static final int SHARE_VIEW_STATE_NONE = 0;
	/**
	 * NONE 0, PHOTO 1 and MOVIE 2, matching the PHOTO and MOVIE sharing keys and files declared
	 * above.
	 */
	public static final int SHARE_VIEW_STATE_PHOTO = 1;
	public static final int SHARE_VIEW_STATE_MOVIE = 2;


	
}
