/*
 * Robolectric tests for the splash, home and info screens. The splash is checked as an installer.
 * On first launch it unpacks bundled data under the app's files folder and writes 2 to
 * version.dat. When that number is older it reinstalls and keeps saved avatars; otherwise it
 * restores only a missing face animation file. Other tests cover the low-space dialog, the home
 * buttons and promo list, pressing back twice to exit, the ad bar with no network, and the links
 * on the info screen.
 */
package com.velvavan.VelvaVan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.SystemClock;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.velvavan.VelvaVan.Model.AvatarModel;
import com.velvavan.VelvaVan.Model.DataManager;
import com.velvavan.VelvaVan.Model.FaceModel;
import com.velvavan.utils.FileUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashHomeInfoTest {
    @After
    public void close() {
        Host.closeAll();
    }

    @Test
    public void launcherInstallsDataAndOpensHome() {
        HomeActivity home = Host.launch();
        File files = home.getFilesDir();
        assertTrue(new File(files, "res/items/stamp/s01/stamp.png").exists());
        assertTrue(new File(files, "res/face02/face.bin").exists());
        // version.dat holds the installed data version, which is 2 after a fresh install.
        assertEquals(2, FileUtils.getNumberFromFile(files + "/version.dat"));
        // With the default network the ad bar stays visible; noNetworkHidesBanner covers the
        // opposite case.
        assertEquals(View.VISIBLE, home.findViewById(R.id.adsBar).getVisibility());
    }

    @Test
    public void olderDataIsReplacedAndSavedAvatarsKept() {
        HomeActivity home = Host.launch();
        String files = home.getFilesDir().toString();
        DataManager dm = DataManager.getInstance();
        dm.loadData(home);
        // A saved avatar with one face is stored before the data is made to look old, so the test
        // can show that the upgrade keeps it.
        AvatarModel saved = new AvatarModel(dm.getDataFolder(home) + "/mine");
        saved.addModel(new FaceModel("face0.bin"));
        dm.addModel(saved);
        dm.saveData(home);
        // Version 1, a deleted items folder and a stray entry in res imitate data left by an older
        // install.
        FileUtils.setNumberToFile(files + "/version.dat", 1);
        FileUtils.delete(files + "/res/items");
        new File(files + "/res/stale.txt").mkdir();

        // Opening the splash again and following it to home runs the install check a second time.
        Host.follow(Host.open(SplashActivity.class, null), HomeActivity.class);

        assertTrue(new File(files + "/res/items/hair/item_order.txt").exists());
        assertFalse(new File(files + "/res/stale.txt").exists());
        assertEquals(2, FileUtils.getNumberFromFile(files + "/version.dat"));
        dm.loadData(home);
        // After reloading there are three models, and the saved avatar is still at index 0.
        assertEquals(3, dm.getModels().size());
        assertEquals(saved.getFolderPath(), dm.getModel(0).getFolderPath());
    }

    @Test
    public void missingFaceAnimIsRestoredAlone() {
        HomeActivity home = Host.launch();
        File faceAnim = new File(home.getFilesDir(), "res/faceanim.txt");
        File order = new File(home.getFilesDir(), "res/items/beard/item_order.txt");
        // Both files are deleted while version.dat still says 2. Only faceanim.txt comes back, so
        // at the current version the splash does not reinstall the items.
        faceAnim.delete();
        order.delete();
        Host.follow(Host.open(SplashActivity.class, null), HomeActivity.class);
        assertTrue(faceAnim.exists());
        assertFalse(order.exists());
    }

    @Test
    public void lowSpaceShowsDialogThatOnlyOkCloses() {
        // With 29 MB free, the splash shows NoSpaceLeft in a dialog that can't be cancelled and
        // has no visible negative button.
        Host.freeSpaceMB(29);
        SplashActivity splash = Host.open(SplashActivity.class, null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(splash.getString(R.string.NoSpaceLeft), shadowOf(dialog).getMessage());
        assertFalse(shadowOf(dialog).isCancelable());
        assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        Host.savePng(dialog.getWindow().getDecorView(), "no-space-dialog");
        // the OK stands out on the white dialog
        assertNotEquals(Color.WHITE, dialog.getButton(DialogInterface.BUTTON_POSITIVE).getCurrentTextColor());
        // Two seconds of waiting and idling start no activity, so the splash stays on the dialog.
        SystemClock.sleep(2000);
        Host.idle();
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void homeButtonsAndPromoIcons() {
        HomeActivity home = Host.launch();
        home.findViewById(R.id.startBtn).performClick();
        assertEquals(PhotoActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.infoBtn).performClick();
        assertEquals(InfoActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        RecyclerView apps = home.findViewById(R.id.appsRecyclerView);
        // The promo list shows two apps. Clicking the second one asks first: the negative button
        // starts nothing, and the positive one opens its store page with ACTION_VIEW.
        assertEquals(2, apps.getChildCount());
        apps.getChildAt(1).findViewById(R.id.item_imageview_default).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Host.idle();
        assertNull(shadowOf(home).getNextStartedActivity());
        apps.getChildAt(1).findViewById(R.id.item_imageview_default).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idle();
        Intent view = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.example.HourFace", view.getDataString());

        ShadowDialog.reset();
        // Positions 2 and -1 lie outside the two entries and must show no dialog.
        home.onMpAppClick(null, 2);
        home.onMpAppClick(null, -1);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void backTwiceWithinTwoSecondsLeaves() {
        HomeActivity home = Host.launch();
        home.onBackPressed();
        assertEquals(home.getString(R.string.ExitApp), ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        // The first back shows ExitApp. After 2100 ms the two-second window has passed, so the
        // second back only starts a new window. 1500 ms later the third back falls inside that
        // window and finishes the activity.
        shadowOf(home.getMainLooper()).idleFor(Duration.ofMillis(2100));
        home.onBackPressed();
        assertFalse(home.isFinishing());
        shadowOf(home.getMainLooper()).idleFor(Duration.ofMillis(1500));
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void noNetworkHidesBanner() {
        ConnectivityManager cm = (ConnectivityManager) org.robolectric.RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device look offline, and home then hides the ad bar.
        shadowOf(cm).setActiveNetworkInfo(null);
        HomeActivity home = Host.launch();
        assertEquals(View.GONE, home.findViewById(R.id.adsBar).getVisibility());
    }

    @Test
    public void infoSendsTwitterWebsiteAndMail() {
        HomeActivity home = Host.launch();
        home.findViewById(R.id.infoBtn).performClick();
        InfoActivity info = Host.follow(home, InfoActivity.class);
        Host.click(info, "Twitter");
        assertEquals("https://twitter.com/PhotoAnimator", shadowOf(info).getNextStartedActivity().getDataString());
        Host.click(info, "Website");
        assertEquals("https://www.photoanimator.example", shadowOf(info).getNextStartedActivity().getDataString());
        Host.click(info, "Mail");
        // The mail intent comes wrapped in the EXTRA_INTENT of the chooser that was started, and
        // its body must name the Android release and the app version.
        Intent mail = shadowOf(info).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("PhotoAnimator", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        String text = mail.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains("Android " + Build.VERSION.RELEASE) && text.contains("PhotoAnimator 1.0"));
    }
}
