/*
 * Robolectric tests that drive the avatar's main screen through the Host helpers: putting items on
 * faces, stamps and text on the overlay, expressions, snapshots, recording, and saving or leaving.
 * Most tests start from Host.newAvatar with one or two face rectangles and press buttons by their
 * label through Host.click. They then check the shared static DataManager.sTmpAvatar, the state of
 * views, or how many pixels of an exact colour appear in a capture of the face view. The static
 * helpers tapItem, itemsOf and waitForColor are also called from PhotoFlowTest, and close runs
 * Host.closeAll after every test.
 */
package com.velvavan.VelvaVan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.graphics.Typeface;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velvavan.VelvaVan.Model.DataManager;
import com.velvavan.VelvaVan.Model.FaceModel;
import com.velvavan.VelvaVan.Model.MPItem;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.time.Duration;
import java.util.ArrayList;
import java.util.zip.ZipFile;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * Face rectangle for the one-face tests, given to Host.newAvatar in the same four-number form
     * as the two-face tests further down.
     */
    static final int[] FACE = {200, 60, 380, 330};
    /**
     * Exact ARGB values that the tests count in captures: the first and second hair items (h01 and
     * h02), the first glasses item (g01) and the first stamp.
     */
    static final int HAIR_1 = 0xFF5D4037, HAIR_2 = 0xFFFBC02D, GLASSES_1 = 0xFF212121, STAMP_1 = 0xFFE53935;

    /**
     * JUnit runs this after every test, even a failed one, so the next test starts after
     * Host.closeAll has run.
     */
    @After
    public void close() {
        Host.closeAll();
    }

    /** Taps item i of the item list that is shown, once it is laid out. */
    static View tapItem(MainActivity main, int i) {
        // A view holder exists only once the list has bound that position, so the wait comes
        // first; otherwise the next line could dereference null.
        RecyclerView items = main.findViewById(R.id.itemsRecyclerView);
        Host.waitForAnimated(() -> items.findViewHolderForAdapterPosition(i) != null);
        View item = items.findViewHolderForAdapterPosition(i).itemView;
        item.findViewById(R.id.item_imageview_default).performClick();
        return item;
    }

    /**
     * Reports whether item i of the shown list has the selected background. It also waits for any
     * requested layout to finish, so the check does not read a row before it is rebound. The
     * Robolectric shadow reports which resource the background drawable was created from.
     */
    static boolean highlighted(MainActivity main, int i) {
        RecyclerView items = main.findViewById(R.id.itemsRecyclerView);
        Host.waitForAnimated(() -> !items.isLayoutRequested() && items.findViewHolderForAdapterPosition(i) != null);
        View bg = items.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.item_imageview_bg);
        return shadowOf(bg.getBackground()).getCreatedFromResId() == R.drawable.mpitem_selected_bg;
    }

    /**
     * Collects mItemPath from each MPItem in list order, so toString gives strings such as
     * "[items/hair/h02, items/glasses/g01]" for the asserts, or "[]" for a face with no items.
     */
    static ArrayList<String> itemsOf(FaceModel face) {
        ArrayList<String> paths = new ArrayList<>();
        for (MPItem item : face.getMPItems()) {
            paths.add(item.mItemPath);
        }
        return paths;
    }

    /** Waits until the face view shows some pixels of the colour (or none, when shown is false). */
    static void waitForColor(MainActivity main, int color, boolean shown) {
        View face = main.findViewById(R.id.mpglView);
        // More than 50 exact matches counts as shown, so a few stray pixels of that value are not
        // enough. Because the result is compared with shown, the same call waits for the colour
        // either to appear or to vanish.
        Host.waitFor(() -> (Host.count(Host.shot(face), color) > 50) == shown);
    }

    @Test
    public void itemsArePutOnOnePerTypeAndTakenOff() throws Exception {
        MainActivity main = Host.newAvatar(FACE);
        Host.click(main, "+");
        assertEquals(View.VISIBLE, main.findViewById(R.id.subMenuView).getVisibility());
        // The FaceModel is taken once, and every later itemsOf reads this same object.
        FaceModel face = DataManager.sTmpAvatar.getFaceSelected();

        tapItem(main, 0);
        waitForColor(main, HAIR_1, true);
        assertTrue(highlighted(main, 0));
        assertEquals("[items/hair/h01]", itemsOf(face).toString());

        // The second hair item replaces the first: HAIR_2 appears, HAIR_1 disappears and row 0
        // loses its highlight.
        tapItem(main, 1);
        waitForColor(main, HAIR_2, true);
        waitForColor(main, HAIR_1, false);
        assertFalse(highlighted(main, 0));
        assertEquals("[items/hair/h02]", itemsOf(face).toString());

        Host.click(main, "Glasses");
        tapItem(main, 0);
        waitForColor(main, GLASSES_1, true);
        assertEquals("[items/hair/h02, items/glasses/g01]", itemsOf(face).toString());
        Host.savePng(main, "main-items");

        // Position 1 of this list is the worn h02 hair. Tapping it removes HAIR_2 from the
        // picture, and only the glasses remain on the face.
        Host.click(main, "Wig");
        tapItem(main, 1);
        waitForColor(main, HAIR_2, false);
        assertEquals("[items/glasses/g01]", itemsOf(face).toString());
        // This loop makes no assertions. It only waits until position 1 of each list is bound and
        // laid out, then saves a picture of that list.
        for (String list : new String[]{"Wig", "Beard", "Stamp"}) {
            Host.click(main, list);
            RecyclerView items = main.findViewById(R.id.itemsRecyclerView);
            Host.waitForAnimated(() -> !items.isLayoutRequested() && items.findViewHolderForAdapterPosition(1) != null);
            Host.savePng(main, "main-list-" + list);
        }
    }

    @Test
    public void stampsAndTextOnTheOverlay() throws Exception {
        MainActivity main = Host.newAvatar(FACE);
        ViewGroup overlay = main.findViewById(R.id.layoutOverlay);
        Host.click(main, "+");
        Host.click(main, "Stamp");
        // Nine taps alternate between items 0 and 1. The ninth is refused, which leaves 8 stamp
        // views in the overlay.
        for (int i = 0; i < 9; i++) {
            tapItem(main, i % 2);
        }
        assertEquals("at most 8 stamps", 8, overlay.getChildCount());

        // Child 7 is the last stamp added; its margin layout params are read live, so the later
        // asserts see the changes the drags make.
        View stamp = overlay.getChildAt(7);
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) stamp.getLayoutParams();
        int left = lp.leftMargin, top = lp.topMargin, width = lp.width;
        View body = ((ViewGroup) stamp).getChildAt(0);
        // Drags the stamp body from (200, 100) to (240, 130), a move of (40, 30). Both margins
        // must shift by exactly those amounts.
        body.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 200, 100, 0));
        body.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 240, 130, 0));
        body.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 240, 130, 0));
        assertEquals(left + 40, lp.leftMargin);
        assertEquals(top + 30, lp.topMargin);

        View handle = stamp.findViewById(R.id.btnEditableResize);
        // The drag on the resize handle starts at the stamp's bottom-right corner, left margin
        // plus width and top margin plus height, and moves by (+60, −20). The stamp must get wider
        // and turn: the rotation has to differ from 0 by more than the 1-degree delta.
        float x = lp.leftMargin + lp.width, y = lp.topMargin + lp.height;
        handle.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        handle.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, x + 60, y - 20, 0));
        handle.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x + 60, y - 20, 0));
        assertTrue(lp.width > width);
        assertNotEquals(0f, stamp.getRotation(), 1f);

        // The cancel button on the first stamp removes it, taking the count from 8 to 7.
        overlay.getChildAt(0).findViewById(R.id.btnEditableCancel).performClick();
        assertEquals(7, overlay.getChildCount());

        // Text adds an editable text box as the eighth child, and its layout width grows once text
        // is typed into it.
        Host.click(main, "Text");
        assertEquals(8, overlay.getChildCount());
        View text = overlay.getChildAt(7);
        EditText edit = text.findViewById(R.id.editText);
        int emptyWidth = text.getLayoutParams().width;
        edit.setText("Hello from VelvaVan");
        assertTrue(text.getLayoutParams().width > emptyWidth);
        ((SeekBar) main.findViewById(R.id.seekbarColor)).setProgress(30);
        assertEquals(0xFFFF9800, edit.getCurrentTextColor());
        main.findViewById(R.id.font3Btn).performClick();
        assertEquals(Typeface.create("serif", Typeface.NORMAL), edit.getTypeface());
        assertTrue(main.findViewById(R.id.font3Btn).isSelected());
        // The screen settles before the picture is saved, so the capture shows the new font and
        // colour.
        Host.settle();
        Host.savePng(main, "main-stamps-text");

        // A touch 5 px in from the overlay's bottom-left corner, on no stamp, must hide the
        // submenu and make the edit frames of both the stamp and the text box invisible.
        overlay.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, overlay.getHeight() - 5, 0));
        Host.waitForAnimated(() -> main.findViewById(R.id.subMenuView).getVisibility() != View.VISIBLE);
        assertEquals(View.INVISIBLE, stamp.findViewById(R.id.imgEditableBg).getVisibility());
        assertEquals(View.INVISIBLE, text.findViewById(R.id.imgEditableBg).getVisibility());
    }

    @Test
    public void expressionsChangeEveryFace() throws Exception {
        MainActivity main = Host.newAvatar(new int[]{40, 60, 260, 330}, new int[]{340, 60, 560, 330});
        View face = main.findViewById(R.id.mpglView);
        Host.settle();
        Bitmap normal = Host.shot(face);
        main.findViewById(R.id.happyExprBtn).performClick();
        // Pictures are compared with Bitmap.sameAs, which checks every pixel, so any change to the
        // drawn face ends the wait.
        Host.waitFor(() -> !Host.shot(face).sameAs(normal));
        Bitmap happy = Host.shot(face);
        Host.savePng(main, "main-happy");
        assertTrue(main.findViewById(R.id.happyExprBtn).isSelected());
        assertFalse(main.findViewById(R.id.normalExprBtn).isSelected());
        main.findViewById(R.id.sadExprBtn).performClick();
        // Sad must differ from both earlier captures, and pressing Normal must bring back the
        // exact first picture.
        Host.waitFor(() -> !Host.shot(face).sameAs(happy) && !Host.shot(face).sameAs(normal));
        Host.savePng(main, "main-sad");
        main.findViewById(R.id.normalExprBtn).performClick();
        Host.waitFor(() -> Host.shot(face).sameAs(normal));
        // both faces changed: the left and right halves differ from the normal face
        main.findViewById(R.id.angryExprBtn).performClick();
        Host.waitFor(() -> !Host.shot(face).sameAs(normal));
        Bitmap angry = Host.shot(face);
        // w is half the view width; left and right halves are cropped at full height and compared
        // separately with the normal capture.
        int w = face.getWidth() / 2;
        assertFalse(Bitmap.createBitmap(angry, 0, 0, w, face.getHeight()).sameAs(Bitmap.createBitmap(normal, 0, 0, w, face.getHeight())));
        assertFalse(Bitmap.createBitmap(angry, w, 0, w, face.getHeight()).sameAs(Bitmap.createBitmap(normal, w, 0, w, face.getHeight())));
    }

    @Test
    public void eachFaceKeepsItsOwnItems() throws Exception {
        MainActivity main = Host.newAvatar(new int[]{40, 60, 260, 330}, new int[]{340, 60, 560, 330});
        Host.click(main, "+");
        View selector = main.findViewById(R.id.selectFaceView);
        assertEquals(View.VISIBLE, selector.getVisibility());
        tapItem(main, 0);
        waitForColor(main, HAIR_1, true);
        FaceModel first = DataManager.sTmpAvatar.getModel(0), second = DataManager.sTmpAvatar.getModel(1);
        // scale converts avatar pixels to selector view pixels, and the tap lands on the second
        // face's centre. For example, a selector 300 px wide over a 600-px avatar gives scale 0.5,
        // so a face at x 340 with width 220 is tapped at (340 + 110) × 0.5 = 225.
        float scale = selector.getWidth() / (float) DataManager.sTmpAvatar.getW();
        selector.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN,
                (second.getX() + second.getW() / 2) * scale, (second.getY() + second.getH() / 2) * scale, 0));
        assertTrue(second.isSelected());
        // The newly selected face wears nothing yet, so the first row is not highlighted.
        assertFalse(highlighted(main, 0));
        tapItem(main, 1);
        assertEquals("[items/hair/h01]", itemsOf(first).toString());
        assertEquals("[items/hair/h02]", itemsOf(second).toString());
        // Both hair colours must be visible at once, one on each face.
        waitForColor(main, HAIR_1, true);
        waitForColor(main, HAIR_2, true);
        selector.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN,
                (first.getX() + first.getW() / 2) * scale, (first.getY() + first.getH() / 2) * scale, 0));
        // Selecting the first face again highlights its h01 row and not the second face's h02 row.
        assertTrue(highlighted(main, 0));
        assertFalse(highlighted(main, 1));
    }

    @Test
    public void snapshotCapturesTheFaceAndTheOverlay() throws Exception {
        MainActivity main = Host.newAvatar(FACE);
        Host.click(main, "+");
        tapItem(main, 0);
        Host.click(main, "Stamp");
        tapItem(main, 0);
        ViewGroup overlay = main.findViewById(R.id.layoutOverlay);
        // The stamp must have a width before Photo is pressed, so it is laid out in time to be
        // part of the capture.
        Host.waitForAnimated(() -> overlay.getChildAt(0).getWidth() > 0);
        Host.click(main, "Photo");
        ShareActivity share = Host.follow(main, ShareActivity.class);
        // The capture file's path reaches ShareActivity through the CAPTURE_FILE_PATH extra.
        Bitmap png = BitmapFactory.decodeFile(share.getIntent().getStringExtra("CAPTURE_FILE_PATH"));
        assertEquals(main.findViewById(R.id.mpglView).getWidth(), png.getWidth());
        // The capture is as wide as the face view and holds more than 100 pixels each of the
        // stamp, the hair and the skin colour, so it includes the overlay as well as the face.
        assertTrue(Host.count(png, STAMP_1) > 100);
        assertTrue(Host.count(png, HAIR_1) > 100);
        assertTrue(Host.count(png, Photos.SKIN) > 100);
        Host.savePng(share, "share-snapshot");
    }

    @Test
    public void snapshotWithoutRoomOrPermissionIsRefused() throws Exception {
        MainActivity main = Host.newAvatar(FACE);
        // With 5 MB free, Photo shows the "No space left" toast and opens no other screen.
        Host.freeSpaceMB(5);
        Host.click(main, "Photo");
        assertEquals("No space left", ShadowToast.getTextOfLatestToast());
        Host.settle();
        assertNull(Host.nextScreen(main));

        // With READ_MEDIA_IMAGES denied, Photo asks for the permission. The denial is fed back
        // with the request code that the activity itself used, and it must show the
        // PermissionDenied toast.
        shadowOf(main.getApplication()).denyPermissions(android.Manifest.permission.READ_MEDIA_IMAGES);
        Host.click(main, "Photo");
        int request = shadowOf(main).getLastRequestedPermission().requestCode;
        main.onRequestPermissionsResult(request, new String[]{android.Manifest.permission.READ_MEDIA_IMAGES},
                new int[]{android.content.pm.PackageManager.PERMISSION_DENIED});
        assertEquals(main.getString(R.string.PermissionDenied), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void failedSnapshotClosesItsProgress() throws Exception {
        MainActivity main = Host.newAvatar(FACE);
        // a file where the export folder goes: the snapshot can't be written
        File export = new File(main.getFilesDir(), "export");
        // Any existing export folder is deleted first so createNewFile can succeed; it returns
        // false when the path already exists.
        com.velvavan.utils.FileUtils.delete(export.getPath());
        assertTrue(export.createNewFile());
        Host.click(main, "Photo");
        // The progress dialog must close even though writing fails, and no share screen opens.
        Host.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertNull(Host.nextScreen(main));
        Host.savePng(main, "snapshot-failed");
    }

    @Test
    public void recordingCanStopAfterThreeSeconds() throws Exception {
        MainActivity main = Host.newAvatar(FACE);
        View rec = main.findViewById(R.id.record_btn);
        TextView countdown = main.findViewById(R.id.recordTimerTxtView);
        Host.click(main, "Rec");
        // Recording disables the Rec button, shows the timer panel and starts the countdown at
        // "15".
        assertFalse(rec.isEnabled());
        assertEquals(View.VISIBLE, main.findViewById(R.id.recordTimerView).getVisibility());
        assertEquals("15", countdown.getText().toString());
        // The button's selected state must flip while recording, so the wait ends at the first
        // change from the state read here.
        boolean blink = rec.isSelected();
        Host.waitFor(() -> rec.isSelected() != blink);
        assertFalse("no snapshot while recording", main.findViewById(R.id.snapshot_btn).isEnabled());
        // The button stays disabled for the first stretch of idle time. It is enabled again only
        // after three more seconds, when the countdown reads "12", three below its start.
        Host.sleepThenIdle(2000, 0);
        assertFalse(rec.isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Host.waitFor(rec::isEnabled);
        assertEquals("12", countdown.getText().toString());
        Host.click(main, "Rec");
        ShareActivity share = Host.follow(main, ShareActivity.class);
        View face = main.findViewById(R.id.mpglView);
        // The expected ratio rounds width and height down to multiples of 16. For example, a view
        // of 600 × 406 gives 592 / 400 = 1.48.
        assertEquals((float) (face.getWidth() / 16 * 16) / (face.getHeight() / 16 * 16),
                share.getIntent().getFloatExtra("VIDEO_ASPECT_RATIO", 0), 0.001);
        // The clip at VIDEO_OUTPUT_PATH is opened as a zip and must contain the first frame,
        // frames/0000.png.
        try (ZipFile clip = new ZipFile(share.getIntent().getStringExtra("VIDEO_OUTPUT_PATH"))) {
            assertTrue(clip.getEntry("frames/0000.png") != null);
        }
    }

    @Test
    public void recordingStopsItselfAtFifteenSeconds() throws Exception {
        MainActivity main = Host.newAvatar(FACE);
        Host.click(main, "Rec");
        // Recording starts with enough room, so the 29 MB set below, which is too little to start
        // one (as the next test shows), applies only to the stop.
        Host.sleepThenIdle(300, 0);
        // the clip has used up the room: stopping needs none
        Host.freeSpaceMB(29);
        // Fifteen seconds of idle time reach the end of the countdown. The screen must then move
        // to ShareActivity with a non-empty clip, and the timer reads "0".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        ShareActivity share = Host.follow(main, ShareActivity.class);
        assertTrue(new File(share.getIntent().getStringExtra("VIDEO_OUTPUT_PATH")).length() > 0);
        assertEquals("0", ((TextView) main.findViewById(R.id.recordTimerTxtView)).getText().toString());
    }

    @Test
    public void recordingNeedsThirtyMegabytes() throws Exception {
        MainActivity main = Host.newAvatar(FACE);
        // 29 MB is below the amount needed, so Rec shows the NoSpaceLeft alert and the Rec button
        // stays enabled.
        Host.freeSpaceMB(29);
        Host.click(main, "Rec");
        assertEquals(main.getString(R.string.NoSpaceLeft), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertTrue(main.findViewById(R.id.record_btn).isEnabled());
    }

    @Test
    public void savingANewAvatarWritesItsFilesAndList() throws Exception {
        MainActivity main = Host.newAvatar(new int[]{40, 60, 260, 330}, new int[]{340, 60, 560, 330});
        Host.click(main, "+");
        tapItem(main, 0);
        // The folder path is read while the new avatar is still the temporary one, before Home
        // saves it.
        String folder = DataManager.sTmpAvatar.getFolderPath();
        Host.click(main, "Home");
        assertEquals(main.getString(R.string.SaveAvatar), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        HomeActivity home = Host.saveAndLeave(main);
        // Saving returns to HomeActivity with FLAG_ACTIVITY_CLEAR_TOP set on its intent.
        assertTrue((home.getIntent().getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        // The saved folder must hold a square icon.png, an image.png 600 px wide and one faceN.bin
        // file per face.
        Bitmap icon = BitmapFactory.decodeFile(folder + "/icon.png");
        assertEquals(icon.getWidth(), icon.getHeight());
        assertEquals(600, BitmapFactory.decodeFile(folder + "/image.png").getWidth());
        assertTrue(new File(folder, "face0.bin").exists() && new File(folder, "face1.bin").exists());
        DataManager dm = DataManager.getInstance();
        dm.loadData(home);
        // The reloaded list holds 3 avatars, the 2 that leavingWithNoSavesNothing finds plus the
        // new one. The new avatar comes first, its first face wears h01 and its second face wears
        // nothing.
        assertEquals(3, dm.getModels().size());
        assertEquals(folder, dm.getModel(0).getFolderPath());
        assertEquals("[items/hair/h01]", itemsOf(dm.getModel(0).getModel(0)).toString());
        assertEquals("[]", itemsOf(dm.getModel(0).getModel(1)).toString());
        // With a delta of 40, the first face's x passes anywhere from 0 to 80, which is within 40
        // of its rectangle's first number, 40.
        assertEquals(40 - 0, dm.getModel(0).getModel(0).getX(), 40);
    }

    @Test
    public void leavingWithNoSavesNothing() throws Exception {
        MainActivity main = Host.newAvatar(FACE);
        String folder = DataManager.sTmpAvatar.getFolderPath();
        Host.click(main, "Home");
        // The negative button leaves without saving: the folder must be gone and the reloaded list
        // still holds 2 avatars.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        HomeActivity home = Host.follow(main, HomeActivity.class);
        assertFalse(new File(folder).exists());
        DataManager.getInstance().loadData(home);
        assertEquals(2, DataManager.getInstance().getModels().size());
    }

    @Test
    public void editedAvatarIsUpdatedFaceByFace() throws Exception {
        // A new two-face avatar wearing h02 is saved, then reopened from the gallery. The face
        // files' bytes are kept so they can be compared after the edit.
        MainActivity made = Host.newAvatar(new int[]{40, 60, 260, 330}, new int[]{340, 40, 580, 360});
        Host.click(made, "+");
        tapItem(made, 1);
        Host.saveAndLeave(made);
        GalleryActivity gallery = Host.openGallery();
        String folder = DataManager.getInstance().getModel(0).getFolderPath();
        byte[] first = Files.readAllBytes(new File(folder, "face0.bin").toPath());
        byte[] second = Files.readAllBytes(new File(folder, "face1.bin").toPath());
        Host.tapAvatar(gallery, 0);
        MainActivity main = Host.follow(gallery, MainActivity.class);
        // Dialogs are reset so the next assert can prove that Home with no changes shows no
        // question at all.
        ShadowDialog.reset();
        Host.click(main, "Home");
        assertNull("nothing changed: no question", ShadowDialog.getLatestDialog());
        Host.follow(main, HomeActivity.class);

        Bitmap normal = Host.shot(main.findViewById(R.id.mpglView));
        main.findViewById(R.id.angryExprBtn).performClick();
        Host.waitFor(() -> !Host.shot(main.findViewById(R.id.mpglView)).sameAs(normal));
        // Edit starts an activity for result with request code 222. After Host.finishEdit the hair
        // is still shown and the expression is back to Normal.
        Host.click(main, "Edit");
        assertEquals(222, shadowOf(main).getNextStartedActivityForResult().requestCode);
        Host.finishEdit(main);
        waitForColor(main, HAIR_2, true);
        assertTrue("expression reset to normal", main.findViewById(R.id.normalExprBtn).isSelected());
        Bitmap before = Host.shot(main.findViewById(R.id.mpglView));
        // Pressing Normal again must leave the picture unchanged, while Happy must change it.
        main.findViewById(R.id.normalExprBtn).performClick();
        Host.settle();
        assertTrue("drawn as with Normal", Host.shot(main.findViewById(R.id.mpglView)).sameAs(before));
        main.findViewById(R.id.happyExprBtn).performClick();
        Host.waitFor(() -> !Host.shot(main.findViewById(R.id.mpglView)).sameAs(before));

        // Home on a changed, already saved avatar asks UpdateAvatar. After saving, face0.bin and
        // face1.bin must still match the bytes read before the edit.
        Host.click(main, "Home");
        assertEquals(main.getString(R.string.UpdateAvatar), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        Host.saveAndLeave(main);
        assertTrue(Arrays.equals(first, Files.readAllBytes(new File(folder, "face0.bin").toPath())));
        assertTrue(Arrays.equals(second, Files.readAllBytes(new File(folder, "face1.bin").toPath())));
    }
}
