/*
 * Robolectric tests for the screen that shows a finished photo or clip and lets the user save,
 * mail, share or discard it. Each test reaches that screen through the app itself: a helper makes
 * an avatar from the shared test face, presses Photo or Rec, and follows the ShareActivity that
 * was started. That activity's intent carries the captured file's path. Other apps are faked by
 * installing bare package records into the shadow package manager before the screen opens, because
 * the tests expect buttons only for packages that are present. Host.closeAll runs after every
 * test.
 */
package com.velvavan.VelvaVan;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    @After
    public void close() {
        Host.closeAll();
    }

    /** Puts an app on the phone. */
    private static void install(String packageName) {
        // An enabled ApplicationInfo with the same package name makes the record show up as an
        // installed app when the shadow package manager is queried.
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.enabled = true;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /**
     * Takes a still with Photo and returns the ShareActivity it opened, so CAPTURE_FILE_PATH in
     * its intent points at the captured image.
     */
    private static ShareActivity snapshot() throws Exception {
        MainActivity main = Host.newAvatar(MainScreenTest.FACE);
        Host.click(main, "Photo");
        return Host.follow(main, ShareActivity.class);
    }

    private static ShareActivity clip() throws Exception {
        MainActivity main = Host.newAvatar(MainScreenTest.FACE);
        Host.click(main, "Rec");
        Host.sleepThenIdle(300, 0);
        // Advancing the main looper by 15 seconds lets the recording run out on its own before the
        // ShareActivity is looked for.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        return Host.follow(main, ShareActivity.class);
    }

    /**
     * Returns the only file in the folder and fails unless there is exactly one; if the folder is
     * missing, listFiles returns null and the test fails with an exception instead.
     */
    private static File newest(File folder) {
        File[] files = folder.listFiles();
        assertEquals(1, files.length);
        return files[0];
    }

    @Test
    public void snapshotIsShownAndSavedToPictures() throws Exception {
        ShareActivity share = snapshot();
        String path = share.getIntent().getStringExtra("CAPTURE_FILE_PATH");
        ImageView image = share.findViewById(R.id.imgView);
        assertEquals(View.VISIBLE, image.getVisibility());
        // The shown bitmap must have the same width as the captured file decoded from disk.
        assertEquals(android.graphics.BitmapFactory.decodeFile(path).getWidth(),
                ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
        Host.click(share, "Save");
        assertEquals(share.getString(R.string.Saved), ShadowToast.getTextOfLatestToast());
        // Saving puts the image under Pictures/VelvaVan as a PNG whose bytes match the capture
        // exactly.
        File saved = newest(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "VelvaVan"));
        assertTrue(saved.getName().endsWith(".png"));
        assertArrayEquals(Files.readAllBytes(new File(path).toPath()), Files.readAllBytes(saved.toPath()));

        // a file where the public folder goes: the copy fails and nothing is said to be saved
        File folder = saved.getParentFile();
        // Replacing the VelvaVan folder with a plain file of the same name makes it impossible to
        // create the destination folder.
        com.velvavan.utils.FileUtils.delete(folder.getPath());
        assertTrue(folder.createNewFile());
        // Clearing toasts first makes the null check mean that the second Save showed no toast at
        // all, rather than passing over the earlier Saved one.
        ShadowToast.reset();
        Host.click(share, "Save");
        assertNull(ShadowToast.getLatestToast());

        // With only 5 MB free, Save reports NoSpaceLeft instead of copying.
        Host.freeSpaceMB(5);
        Host.click(share, "Save");
        assertEquals(share.getString(R.string.NoSpaceLeft), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void clipLoopsAndIsSavedToMovies() throws Exception {
        ShareActivity share = clip();
        assertEquals(View.VISIBLE, share.findViewById(R.id.videoView).getVisibility());
        assertEquals(View.INVISIBLE, share.findViewById(R.id.imgView).getVisibility());
        Host.click(share, "Save");
        File saved = newest(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), "VelvaVan"));
        assertTrue(saved.getName().endsWith(".mp4"));
        // Clips are compared by length only, against the file named by VIDEO_OUTPUT_PATH.
        assertEquals(new File(share.getIntent().getStringExtra("VIDEO_OUTPUT_PATH")).length(), saved.length());
    }

    @Test
    public void mailSendsTheFileToTheMailApp() throws Exception {
        // With the mail package installed, the Mail button starts a SEND aimed at that package,
        // with the file's URI under the app's FileProvider authority and the ByVelvaVan text.
        install("com.google.android.gm");
        ShareActivity share = snapshot();
        Host.click(share, "Mail");
        Intent mail = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("com.google.android.gm", mail.getPackage());
        assertEquals("image/png", mail.getType());
        Uri uri = mail.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.velvavan.VelvaVan.fileprovider", uri.getAuthority());
        assertEquals(share.getString(R.string.ByVelvaVan), mail.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void shareMenuShowsOnlyInstalledAppsAndYouTubeForClips() throws Exception {
        install("com.twitter.android");
        install("com.google.android.youtube");
        ShareActivity share = snapshot();
        // No mail package is installed here, so the Mail button is gone.
        assertEquals(View.GONE, share.findViewById(R.id.mail_btn).getVisibility());
        Host.click(share, "Share");
        assertEquals(View.VISIBLE, share.findViewById(R.id.shareMenuView).getVisibility());
        // Only buttons for installed packages show, and YouTube stays hidden for a snapshot even
        // though it is installed.
        assertEquals(View.GONE, share.findViewById(R.id.facebookBtn).getVisibility());
        assertEquals(View.GONE, share.findViewById(R.id.instagramBtn).getVisibility());
        assertEquals("YouTube is for clips", View.GONE, share.findViewById(R.id.youtubeBtn).getVisibility());
        Host.click(share, "Twitter");
        // getNextStartedActivity consumes each intent, so each assertion sees only the intent from
        // the click just before it.
        assertEquals("com.twitter.android", shadowOf(share).getNextStartedActivity().getPackage());
        Host.click(share, "Share");
        Host.click(share, "Other");
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(share).getNextStartedActivity().getAction());

        // A clip in the same test reuses the installed packages; for a clip YouTube is offered,
        // and it gets a video/mp4 send with ByVelvaVan as its subject.
        ShareActivity clip = clip();
        Host.click(clip, "Share");
        Host.click(clip, "YouTube");
        Intent youtube = shadowOf(clip).getNextStartedActivity();
        assertEquals("video/mp4", youtube.getType());
        assertEquals(clip.getString(R.string.ByVelvaVan), youtube.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(youtube.getStringExtra(Intent.EXTRA_TEXT).startsWith("VelvaVan,"));
    }

    @Test
    public void failedSendShowsCanNotShare() throws Exception {
        install("com.twitter.android");
        ShareActivity share = snapshot();
        // With activity checking on, the shadow application throws ActivityNotFoundException for
        // an intent that no installed activity resolves. The bare package record declares no
        // activities, so the Twitter send fails and CanNotShare is shown.
        shadowOf(share.getApplication()).checkActivities(true);
        Host.click(share, "Share");
        Host.click(share, "Twitter");
        assertEquals(share.getString(R.string.CanNotShare), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backDeletesTheFileAndReturns() throws Exception {
        ShareActivity share = snapshot();
        File file = new File(share.getIntent().getStringExtra("CAPTURE_FILE_PATH"));
        assertTrue(file.exists());
        // Back deletes the captured file and finishes with RESULT_OK, and it starts no other
        // screen.
        share.onBackPressed();
        assertFalse(file.exists());
        assertTrue(share.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(share).getResultCode());
        assertNull(shadowOf(share).getNextStartedActivity());
    }
}
