/*
 * Robolectric tests for turning a photo into an avatar: picking from the library, choosing faces,
 * taking a picture with the camera and adjusting the face on the Edit screen. Photos.write draws
 * the test photos, with face rectangles given as {left, top, right, bottom} in photo pixels. The
 * results are read from DataManager.sTmpAvatar and from the face engine MpFaceJNI (face count and
 * readiness). Camera calls go through the DeviceCamera shadow named in @Config. The test picture
 * and slow mode live in its static fields, so each test sets them before pressing Shoot.
 */
package com.velvavan.VelvaVan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.media.ExifInterface;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.velvavan.VelvaVan.Model.DataManager;
import com.velvavan.VelvaVan.Model.FaceModel;
import com.velvavan.mpLib.MpFaceJNI;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PhotoFlowTest.DeviceCamera.class)
public class PhotoFlowTest {
    @After
    public void close() {
        Host.closeAll();
    }

    /**
     * The phone's camera: its picture is the JPEG the test gives it. While slow is set, the picture
     * comes when the test runs pending, and never once the camera is released.
     */
    @Implements(Camera.class)
    public static class DeviceCamera extends ShadowCamera {
        /**
         * JPEG bytes handed to the picture callback; static, so a test sets this before pressing
         * Shoot.
         */
        static byte[] picture;
        /**
         * While true, takePicture only stores the delivery in pending and does not run it.
         */
        static boolean slow;
        /**
         * The most recent picture delivery, which the test runs by hand when slow is set.
         */
        static Runnable pending;
        /**
         * Robolectric fills this with the real Camera being shadowed, which is passed on to the
         * callback.
         */
        @RealObject
        Camera camera;

        /**
         * Only the jpeg callback is used; shutter and raw are ignored. isReleased is checked when
         * pending runs, not when the picture is requested, so a release in between means no
         * picture is delivered.
         */
        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            pending = () -> {
                if (!isReleased()) {
                    jpeg.onPictureTaken(picture, camera);
                }
            };
            if (!slow) {
                pending.run();
            }
        }
    }

    /**
     * Writes the test photo into the activity's cache folder and returns that file for Host.pick.
     */
    private static File photo(Activity activity, String name, int w, int h, int[]... faces) throws Exception {
        return Photos.write(new File(activity.getCacheDir(), name), w, h, faces);
    }

    /**
     * Counts the faces of the temporary avatar whose isSelected is true.
     */
    private static int selected() {
        int n = 0;
        for (FaceModel face : DataManager.sTmpAvatar.getModels()) {
            n += face.isSelected() ? 1 : 0;
        }
        return n;
    }

    @Test
    public void libraryPhotoWithOneFaceBecomesAnAvatar() throws Exception {
        PhotoActivity photo = Host.openPhoto();
        Host.pick(photo, photo(photo, "one.jpg", 600, 400, new int[]{60, 60, 240, 330}));
        MainActivity main = Host.follow(photo, MainActivity.class);
        assertEquals(1, DataManager.sTmpAvatar.getModels().size());
        assertEquals(1, MpFaceJNI.getNumFaces());
        assertFalse(MpFaceJNI.isFaceReady());
        Host.finishEdit(main);
        assertTrue(MpFaceJNI.isFaceReady());
        Host.savePng(main, "photo-new-avatar");
        // the eyes (white) are drawn on the face, which is off the photo's centre
        android.graphics.Bitmap shot = Host.shot(main.findViewById(R.id.mpglView));
        // The photo is fitted inside the capture, scaled to the smaller ratio and centred. For
        // example, a 1200 × 600 capture gives scale min(2, 1.5) = 1.5, a 900 × 600 photo area,
        // left 150 and top 0, so the face crop starts at (240, 90) with size 270 × 405.
        float scale = Math.min(shot.getWidth() / 600f, shot.getHeight() / 400f);
        float left = (shot.getWidth() - 600 * scale) / 2, top = (shot.getHeight() - 400 * scale) / 2;
        android.graphics.Bitmap onFace = android.graphics.Bitmap.createBitmap(shot, Math.round(left + 60 * scale),
                Math.round(top + 60 * scale), Math.round(180 * scale), Math.round(270 * scale));
        // Every white pixel in the whole capture must also lie inside the face crop, and there
        // must be more than 20 of them.
        int eyes = Host.count(shot, android.graphics.Color.WHITE);
        assertTrue(eyes > 20);
        assertEquals(eyes, Host.count(onFace, android.graphics.Color.WHITE));
    }

    @Test
    public void chooseFaceKeepsTheTappedFaces() throws Exception {
        PhotoActivity photo = Host.openPhoto();
        Host.pick(photo, photo(photo, "three.jpg", 900, 400,
                new int[]{40, 60, 220, 320}, new int[]{360, 60, 540, 320}, new int[]{680, 60, 860, 320}));
        ChooseFaceActivity choose = Host.follow(photo, ChooseFaceActivity.class);
        Host.savePng(choose, "choose-face");
        assertEquals(3, DataManager.sTmpAvatar.getModels().size());
        // The x positions are read before choosing, so exact equality afterwards shows that the
        // kept models are the tapped ones.
        float firstX = DataManager.sTmpAvatar.getModel(0).getX();
        float lastX = DataManager.sTmpAvatar.getModel(2).getX();
        Host.tapFace(choose, 0);
        Host.tapFace(choose, 2);
        Host.click(choose, "Done");
        MainActivity main = Host.follow(choose, MainActivity.class);
        assertTrue(main.getIntent().getBooleanExtra("INTENT_KEY_DID_CHOOSE_FACE", false));
        assertEquals(2, DataManager.sTmpAvatar.getModels().size());
        assertEquals(firstX, DataManager.sTmpAvatar.getModel(0).getX(), 0);
        assertEquals(lastX, DataManager.sTmpAvatar.getModel(1).getX(), 0);
        assertEquals(2, MpFaceJNI.getNumFaces());
        Host.finishEdit(main);
        Host.savePng(main, "choose-face-main");
    }

    @Test
    public void choosingNoneOrAFifthFaceIsRefused() throws Exception {
        PhotoActivity photo = Host.openPhoto();
        int[][] faces = new int[5][];
        for (int i = 0; i < 5; i++) {
            // The five rectangles are 160 px wide and 200 px apart: 20–180, 220–380, up to 820–980
            // across the 1000-px photo.
            faces[i] = new int[]{20 + 200 * i, 60, 180 + 200 * i, 300};
        }
        Host.pick(photo, photo(photo, "five.jpg", 1000, 360, faces));
        ChooseFaceActivity choose = Host.follow(photo, ChooseFaceActivity.class);
        // Done with no face tapped shows FaceNotSelected and starts no activity.
        Host.click(choose, "Done");
        assertEquals(choose.getString(R.string.FaceNotSelected), ShadowToast.getTextOfLatestToast());
        Host.settle();
        assertNull(shadowOf(choose).getNextStartedActivity());
        // Tapping all five faces selects the first four. The fifth is refused with TooManyFaces
        // and stays unselected.
        for (int i = 0; i < 5; i++) {
            Host.tapFace(choose, i);
        }
        assertEquals(choose.getString(R.string.TooManyFaces), ShadowToast.getTextOfLatestToast());
        assertEquals(4, selected());
        assertFalse(DataManager.sTmpAvatar.getModel(4).isSelected());
    }

    @Test
    public void onlyOneUsableFaceIsLockedOn() throws Exception {
        PhotoActivity photo = Host.openPhoto();
        // The second face is only 18 × 20 px. Leaving only one usable face shows
        // CanUseOnlyOneFace, keeps a single model, and tapping that model selects it.
        Host.pick(photo, photo(photo, "small.jpg", 200, 150, new int[]{20, 20, 110, 140}, new int[]{150, 30, 168, 50}));
        ChooseFaceActivity choose = Host.follow(photo, ChooseFaceActivity.class);
        assertEquals(choose.getString(R.string.CanUseOnlyOneFace), ShadowToast.getTextOfLatestToast());
        assertEquals(1, DataManager.sTmpAvatar.getModels().size());
        Host.tapFace(choose, 0);
        assertEquals(1, selected());
    }

    @Test
    public void noUsableFaceMakesTheWholePhotoTheFace() throws Exception {
        // no face at all, and one face too small for the face engine
        for (int[][] faces : new int[][][]{{}, {{137, 87, 163, 113}}}) {
            // Both cases must end up with a single face covering the whole 300 × 200 photo at x 0,
            // and items can still be put on that face.
            PhotoActivity photo = Host.openPhoto();
            Host.pick(photo, photo(photo, "none.jpg", 300, 200, faces));
            MainActivity main = Host.follow(photo, MainActivity.class);
            FaceModel face = DataManager.sTmpAvatar.getModel(0);
            assertEquals(1, DataManager.sTmpAvatar.getModels().size());
            assertEquals(300, face.getW(), 0);
            assertEquals(200, face.getH(), 0);
            assertEquals(0, face.getX(), 0);
            Host.finishEdit(main);
            Host.click(main, "+");
            MainScreenTest.tapItem(main, 0);
            assertEquals("[items/hair/h01]", MainScreenTest.itemsOf(face).toString());
            Host.closeAll();
        }
    }

    @Test
    public void faceRectIsASquareInsideThePhoto() throws Exception {
        PhotoActivity photo = Host.openPhoto();
        // The rectangle spills 60 px off the left edge, so the part inside the photo is 160 × 200.
        // The face must become a square at x 0, fit within the 300-px height and be narrower than
        // 180.
        Host.pick(photo, photo(photo, "edge.jpg", 400, 300, new int[]{-60, 60, 100, 260}));
        Host.follow(photo, MainActivity.class);
        FaceModel face = DataManager.sTmpAvatar.getModel(0);
        assertEquals(face.getW(), face.getH(), 0);
        assertEquals(0, face.getX(), 0);
        assertTrue(face.getY() >= 0 && face.getY() + face.getH() <= 300);
        assertTrue("shrunk by the part outside the photo", face.getW() < 180);
    }

    @Test
    public void unreadablePhotoShowsLoadingFailed() throws Exception {
        PhotoActivity photo = Host.openPhoto();
        File broken = new File(photo.getCacheDir(), "broken.jpg");
        try (FileOutputStream out = new FileOutputStream(broken)) {
            // These bytes are plain text and not a JPEG, so loading must fail with
            // PhotoLoadingFailed.
            out.write("not a photo".getBytes());
        }
        Host.pick(photo, broken);
        assertEquals(photo.getString(R.string.PhotoLoadingFailed), ShadowToast.getTextOfLatestToast());
        // Toasts are reset between cases so each assert reads only the toast from its own pick.
        ShadowToast.reset();
        // A content URI carrying nodata=1 must give the same failure.
        Host.pick(photo, "content://media.test/x.jpg?nodata=1");
        assertEquals(photo.getString(R.string.PhotoLoadingFailed), ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        Host.click(photo, "Library");
        Intent pick = shadowOf(photo).getNextStartedActivityForResult().intent;
        // A cancelled library pick must show no toast and open no screen.
        shadowOf(photo).receiveResult(pick, Activity.RESULT_CANCELED, null);
        Host.settle();
        assertNull(ShadowToast.getLatestToast());
        assertNull(Host.nextScreen(photo));
    }

    @Test
    public void rotatedPhotoIsLoadedUpright() throws Exception {
        PhotoActivity photo = Host.openPhoto();
        File file = photo(photo, "turned.jpg", 300, 200);
        ExifInterface exif = new ExifInterface(file.getPath());
        // The EXIF orientation is set to rotate 90 on a 300 × 200 picture, so the avatar must be
        // loaded 200 wide and 300 high.
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        Host.pick(photo, file);
        Host.follow(photo, MainActivity.class);
        assertEquals(200, DataManager.sTmpAvatar.getW());
        assertEquals(300, DataManager.sTmpAvatar.getH());
    }

    @Test
    public void cameraAsksForPermissionFirst() {
        PhotoActivity photo = Host.openPhoto();
        Host.click(photo, "Camera");
        // The first permission asked for must be CAMERA; the results below are sent with request
        // code 1.
        String[] asked = shadowOf(photo).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.CAMERA, asked[0]);
        // an interrupted request comes back empty: cancelled
        photo.onRequestPermissionsResult(1, new String[0], new int[0]);
        assertNull(Host.nextScreen(photo));
        // A denied result shows CameraPermissionNotGranted. A granted result starts
        // CameraActivity, and its OUTPUT_IMAGE path ends in temp.jpg.
        photo.onRequestPermissionsResult(1, asked, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(photo.getString(R.string.CameraPermissionNotGranted), ShadowToast.getTextOfLatestToast());
        assertNull(Host.nextScreen(photo));
        photo.onRequestPermissionsResult(1, asked, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent camera = Host.nextScreen(photo);
        assertEquals(CameraActivity.class.getName(), camera.getComponent().getClassName());
        assertTrue(camera.getStringExtra("OUTPUT_IMAGE").endsWith("temp.jpg"));
    }

    @Test
    public void cameraShootsRetakesAndUsesThePhoto() throws Exception {
        // Camera 0 is registered as the back camera at 90° and camera 1 as the front camera at
        // 270°.
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        front.orientation = 270;
        ShadowCamera.addCameraInfo(0, back);
        ShadowCamera.addCameraInfo(1, front);
        PhotoActivity photo = Host.openPhoto();
        DeviceCamera.picture = Files.readAllBytes(photo(photo, "shot.jpg", 400, 300, new int[]{100, 40, 300, 260}).toPath());
        shadowOf(photo.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Host.click(photo, "Camera");
        CameraActivity camera = Host.follow(photo, CameraActivity.class);
        SurfaceView surface = camera.findViewById(R.id.surfaceView);
        SurfaceHolder holder = surface.getHolder();
        // The callbacks registered on the fake surface holder are told surfaceCreated directly.
        // The list is copied first, so a callback that changes the registrations does not disturb
        // the loop.
        for (SurfaceHolder.Callback callback : new ArrayList<>(shadowOf(surface).getFakeSurfaceHolder().getCallbacks())) {
            callback.surfaceCreated(holder);
        }
        // Camera 1, the front one, opens first, and Switch opens camera 0.
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        Host.click(camera, "Switch");
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        View preview = camera.findViewById(R.id.previewLayout);
        // Shoot shows the preview layout and Retake hides it again.
        Host.click(camera, "Shoot");
        assertEquals(View.VISIBLE, preview.getVisibility());
        Host.click(camera, "Retake");
        assertEquals(View.INVISIBLE, preview.getVisibility());
        // Switch while the picture is being taken waits for the picture
        DeviceCamera.slow = true;
        Host.click(camera, "Shoot");
        Host.click(camera, "Switch");
        DeviceCamera.slow = false;
        // pending delivers nothing once the camera is released. A visible preview here therefore
        // shows that the camera taking the picture was still unreleased when the delivery ran.
        DeviceCamera.pending.run();
        assertEquals(View.VISIBLE, preview.getVisibility());
        // Use photo finishes with RESULT_OK after writing the picture to OUTPUT_IMAGE. That
        // result, passed back to PhotoActivity, opens Main with a 300-wide avatar and deletes the
        // temporary file.
        Host.click(camera, "Use photo");
        assertTrue(camera.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(camera).getResultCode());
        String output = camera.getIntent().getStringExtra("OUTPUT_IMAGE");
        assertTrue(new File(output).length() > 0);
        shadowOf(photo).receiveResult(camera.getIntent(), Activity.RESULT_OK, null);
        Host.follow(photo, MainActivity.class);
        assertEquals(300, DataManager.sTmpAvatar.getW());
        assertFalse("the temporary photo is deleted", new File(output).exists());
    }

    /** Centre of the shown dot of the given colour, or null; the leftmost when there are several. */
    static float[] dot(View view, int color) {
        android.graphics.Bitmap shot = Host.shot(view);
        int w = shot.getWidth();
        int[] pixels = new int[w * shot.getHeight()];
        shot.getPixels(pixels, 0, w, 0, 0, w, shot.getHeight());
        int left = w;
        for (int i = 0; i < pixels.length; i++) {
            left = pixels[i] == color ? Math.min(left, i % w) : left;
        }
        float sx = 0, sy = 0, n = 0;
        for (int i = 0; i < pixels.length; i++) {
            if (pixels[i] == color && i % w < left + 30) {
                sx += i % w;
                sy += i / w;
                n++;
            }
        }
        return n == 0 ? null : new float[]{sx / n, sy / n};
    }

    /**
     * Sends one touch event with a zero down time and event time at view coordinates (x, y).
     */
    private static void touch(View view, int action, float x, float y) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    /** The Edit screen that Main opens for a new one-face avatar. */
    private static EditActivity editOfNewAvatar() throws Exception {
        PhotoActivity photo = Host.openPhoto();
        Host.pick(photo, photo(photo, "one.jpg", 600, 400, new int[]{200, 60, 380, 330}));
        return Host.follow(Host.follow(photo, MainActivity.class), EditActivity.class);
    }

    @Test
    public void editMovesTheEyeAndBuildsTheAvatar() throws Exception {
        EditActivity edit = editOfNewAvatar();
        View surface = edit.findViewById(R.id.mpglView);
        Host.waitFor(() -> dot(surface, android.graphics.Color.CYAN) != null);
        float[] eye = dot(surface, android.graphics.Color.CYAN);
        touch(surface, MotionEvent.ACTION_DOWN, eye[0], eye[1]);
        touch(surface, MotionEvent.ACTION_MOVE, eye[0] - 20, eye[1] - 30);
        touch(surface, MotionEvent.ACTION_UP, eye[0] - 20, eye[1] - 30);
        View eyePanel = edit.findViewById(R.id.eyeEditView);
        Host.waitFor(() -> eyePanel.getVisibility() == View.VISIBLE);
        Host.savePng(edit, "edit-eye-panel");
        Host.waitFor(() -> dot(surface, android.graphics.Color.RED) != null);
        float[] moved = dot(surface, android.graphics.Color.RED);
        assertEquals(eye[0] - 20, moved[0], 2);
        assertEquals(eye[1] - 30, moved[1], 2);
        // Left once and Right twice leave a net move to the right, so the red dot's x must end
        // more than 1 px past its dragged place.
        for (String button : new String[]{"Up", "Down", "Open", "Close", "Left", "Right", "Right"}) {
            Host.click(edit, button);
        }
        Host.waitFor(() -> dot(surface, android.graphics.Color.RED)[0] > moved[0] + 1);
        // A tap at (2, 2) must hide the eye panel and show the OK menu. OK then finishes Edit with
        // RESULT_OK and the face ready.
        touch(surface, MotionEvent.ACTION_DOWN, 2, 2);
        touch(surface, MotionEvent.ACTION_UP, 2, 2);
        Host.waitForAnimated(() -> edit.findViewById(R.id.okMenuView).getVisibility() == View.VISIBLE
                && eyePanel.getVisibility() != View.VISIBLE);
        Host.click(edit, "OK");
        Host.waitFor(edit::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        assertTrue(MpFaceJNI.isFaceReady());
    }

    @Test
    public void editClosedByTheSystemStopsItsTimer() throws Exception {
        EditActivity edit = editOfNewAvatar();
        // mTimer is set while Edit is open, and it must be null after Host.closeAll.
        assertTrue(edit.mTimer != null);
        Host.closeAll();
        assertNull(edit.mTimer);
    }

    @Test
    public void backFromEditAsksFirst() throws Exception {
        EditActivity edit = editOfNewAvatar();
        // Back asks CancelEdit. The negative button keeps Edit open with no new screen; the
        // positive button goes to HomeActivity with FLAG_ACTIVITY_CLEAR_TOP.
        edit.onBackPressed();
        android.app.AlertDialog ask = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(edit.getString(R.string.CancelEdit), shadowOf(ask).getMessage());
        ask.getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
        Host.idle();
        assertFalse(edit.isFinishing());
        assertNull(Host.nextScreen(edit));
        edit.onBackPressed();
        org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idle();
        Intent home = Host.nextScreen(edit);
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }
}
