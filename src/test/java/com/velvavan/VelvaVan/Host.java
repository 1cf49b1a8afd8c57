package com.velvavan.VelvaVan;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowStatFs;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * What the phone does around the app in the tests: free space, starting the activities the app
 * asks for, and letting the UI thread run while the app's worker threads finish.
 */
class Host {
    private static final List<ActivityController<?>> sOpened = new ArrayList<>();

    static <T extends Activity> T open(Class<T> cls, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        sOpened.add(controller);
        return controller.get();
    }

    /** Closes every screen the test opened, which stops their render threads. */
    static void closeAll() {
        for (int i = sOpened.size() - 1; i >= 0; i--) {
            sOpened.get(i).pause().stop().destroy();
        }
        sOpened.clear();
        // FileProvider keeps the first test's folders for good; each test has new ones
        try {
            java.lang.reflect.Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((java.util.Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    static void freeSpaceMB(int mb) {
        ShadowStatFs.registerStats("/", mb * 256, mb * 256, mb * 256);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the UI thread until cond holds; fails after about 20 s. (System time is Robolectric's
     * clock here, so the wait counts its sleeps.)
     */
    static void waitFor(BooleanSupplier cond) {
        for (int i = 0; !cond.getAsBoolean(); i++) {
            assertTrue("timed out", i < 2000);
            sleep(10);
            idle();
        }
    }

    /** As waitFor, while the UI clock moves on 50 ms a step, so that animations play. */
    static void waitForAnimated(BooleanSupplier cond) {
        for (int i = 0; !cond.getAsBoolean(); i++) {
            assertTrue("timed out", i < 400);
            sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
        }
    }

    /** Sleeps ms of real time, running the UI thread, then moves the UI clock on by clockMs. */
    static void sleepThenIdle(int ms, int clockMs) {
        for (int i = 0; i < ms / 20; i++) {
            sleep(20);
            idle();
        }
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(clockMs));
    }

    /** Lets the render threads draw a few frames and the UI thread run what they post. */
    static void settle() {
        for (int i = 0; i < 20; i++) {
            sleep(20);
            idle();
        }
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** Waits for the next activity that from starts, and starts it as the phone would. */
    static <T extends Activity> T follow(Activity from, Class<T> cls) {
        waitFor(() -> {
            Intent next = shadowOf(from).peekNextStartedActivity();
            if (next != null && next.getComponent() == null) {
                shadowOf(from).getNextStartedActivity();
                return false;
            }
            return next != null;
        });
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertTrue(intent.getComponent().getClassName(), intent.getComponent().getClassName().equals(cls.getName()));
        return open(cls, intent);
    }

    /** Taps the shown, enabled view whose text is text. */
    static void click(Activity activity, String text) {
        View view = find(activity.getWindow().getDecorView(), text);
        assertTrue(text, view != null && view.isEnabled() && view.performClick());
    }

    /** The next screen the activity started, passing over the system's own (permission) screens. */
    static Intent nextScreen(Activity activity) {
        Intent next;
        do {
            next = shadowOf(activity).getNextStartedActivity();
        } while (next != null && next.getComponent() == null);
        return next;
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown()) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Writes what the activity shows to target/screens/name.png. */
    static void savePng(Activity activity, String name) {
        savePng(activity.getWindow().getDecorView(), name);
    }

    /** Writes what root (a dialog's window, say) shows to target/screens/name.png. */
    static void savePng(View root, String name) {
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(root.getWidth(), root.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(bitmap));
        java.io.File dir = new java.io.File("target/screens");
        dir.mkdirs();
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(new java.io.File(dir, name + ".png"))) {
            bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Home, Start: the Photo screen, with the photo permission granted. */
    static PhotoActivity openPhoto() {
        HomeActivity home = launch();
        shadowOf(home.getApplication()).grantPermissions(android.Manifest.permission.READ_MEDIA_IMAGES);
        click(home, "Start");
        return follow(home, PhotoActivity.class);
    }

    /** Library: the host's picker hands back uri. */
    static void pick(PhotoActivity photo, String uri) {
        Robolectric.setupContentProvider(Photos.PickerProvider.class, "media.test");
        click(photo, "Library");
        Intent pick = shadowOf(photo).getNextStartedActivityForResult().intent;
        shadowOf(photo).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(android.net.Uri.parse(uri)));
    }

    static void pick(PhotoActivity photo, java.io.File file) {
        pick(photo, "content://media.test" + file.getPath());
    }

    /** Taps the middle of face model i on ChooseFace. */
    static void tapFace(ChooseFaceActivity choose, int i) {
        View view = choose.findViewById(R.id.choose_face_view);
        float scale = view.getWidth() / (float) com.velvavan.VelvaVan.Model.DataManager.sTmpAvatar.getW();
        com.velvavan.VelvaVan.Model.FaceModel face = com.velvavan.VelvaVan.Model.DataManager.sTmpAvatar.getModel(i);
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN,
                (face.getX() + face.getW() / 2) * scale, (face.getY() + face.getH() / 2) * scale, 0));
    }

    /** A new avatar from a photo of faces (rects {l, t, r, b}) on a 600 x 400 JPEG, every face chosen. */
    static MainActivity newAvatar(int[]... faces) throws java.io.IOException {
        PhotoActivity photo = openPhoto();
        pick(photo, Photos.write(new java.io.File(photo.getCacheDir(), "photo.jpg"), 600, 400, faces));
        if (faces.length < 2) {
            return finishEdit(follow(photo, MainActivity.class));
        }
        ChooseFaceActivity choose = follow(photo, ChooseFaceActivity.class);
        for (int i = 0; i < faces.length; i++) {
            tapFace(choose, i);
        }
        click(choose, "Done");
        return finishEdit(follow(choose, MainActivity.class));
    }

    /** Home, leaving Main: Yes to the save question; returns Home. */
    static HomeActivity saveAndLeave(MainActivity main) {
        click(main, "Home");
        org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()
                .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        return follow(main, HomeActivity.class);
    }

    /** Home, Start, Gallery. */
    static GalleryActivity openGallery() {
        PhotoActivity photo = openPhoto();
        click(photo, "Gallery");
        return follow(photo, GalleryActivity.class);
    }

    /** Taps avatar i of the gallery grid, once it is laid out. */
    static void tapAvatar(GalleryActivity gallery, int i) {
        android.widget.GridView grid = gallery.findViewById(R.id.gallery_grid_view);
        waitForAnimated(() -> grid.getChildCount() > i);
        assertTrue(grid.getChildAt(i).performClick());
    }

    /** What the view shows now. */
    static android.graphics.Bitmap shot(View view) {
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(view.getWidth(), view.getHeight(),
                android.graphics.Bitmap.Config.ARGB_8888);
        view.draw(new android.graphics.Canvas(bitmap));
        return bitmap;
    }

    /** How many opaque pixels of the bitmap have this colour, give or take a little (JPEG). */
    static int count(android.graphics.Bitmap bitmap, int color) {
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        int n = 0;
        for (int p : pixels) {
            n += Color.alpha(p) == 255 && Math.abs(Color.red(p) - Color.red(color)) < 8
                    && Math.abs(Color.green(p) - Color.green(color)) < 8 && Math.abs(Color.blue(p) - Color.blue(color)) < 8 ? 1 : 0;
        }
        return n;
    }

    /** Main opens Edit for a new avatar: OK on each face, then Main gets the result. */
    static MainActivity finishEdit(MainActivity main) {
        EditActivity edit = follow(main, EditActivity.class);
        waitFor(() -> ((com.velvavan.glView.MPSurfaceView) edit.findViewById(R.id.mpglView)).isContextReady());
        for (int i = 0; i < com.velvavan.mpLib.MpFaceJNI.getNumFaces(); i++) {
            click(edit, "OK");
        }
        waitFor(edit::isFinishing);
        shadowOf(main).receiveResult(new Intent(main, EditActivity.class), shadowOf(edit).getResultCode(), null);
        settle();
        return main;
    }

    /** The launcher's start: Splash installs the data and opens Home. */
    static HomeActivity launch() {
        freeSpaceMB(1000);
        SplashActivity splash = open(SplashActivity.class, null);
        return follow(splash, HomeActivity.class);
    }
}
