/*
 * Exercises the gallery through Host, which plays the phone's part: each test launches from
 * Splash, walks to the gallery or main screen and follows the activities the app starts. The grid
 * lists saved avatars ahead of the two built-in ones, so index 0 is a saved avatar whenever one
 * exists and index 1 is then a default. Two tests plant an older-format avatar list in the files
 * folder and check that start-up turns it into an avatar folder and removes the old files.
 */
package com.velvavan.VelvaVan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;

import com.velvavan.VelvaVan.Model.DataManager;
import com.velvavan.utils.FileUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileWriter;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {
    @After
    public void close() {
        // Destroys every screen the test opened and resets FileProvider's cached roots, since each
        // test works in a new files folder.
        Host.closeAll();
    }

    /** A saved avatar with the first wig on. */
    static String saveAvatarWithWig() throws Exception {
        // One face, so newAvatar goes straight to Main without ChooseFace.
        MainActivity main = Host.newAvatar(MainScreenTest.FACE);
        Host.click(main, "+");
        MainScreenTest.tapItem(main, 0);
        // Read before leaving, while the temporary avatar still describes the edited one; the
        // saved model is later expected in this same folder.
        String folder = DataManager.sTmpAvatar.getFolderPath();
        Host.saveAndLeave(main);
        return folder;
    }

    @Test
    public void gridShowsDefaultsAndSavedAvatarsAndOpensOne() throws Exception {
        String folder = saveAvatarWithWig();
        GalleryActivity gallery = Host.openGallery();
        GridView grid = gallery.findViewById(R.id.gallery_grid_view);
        // Three items: the saved avatar plus the two defaults.
        Host.waitForAnimated(() -> grid.getChildCount() == 3);
        Host.savePng(gallery, "gallery");
        Host.tapAvatar(gallery, 0);
        MainActivity main = Host.follow(gallery, MainActivity.class);
        // The extras carry the tapped index and whether it is a default; a saved avatar must
        // arrive as index 0 and not default.
        assertEquals(0, main.getIntent().getIntExtra("AVATAR_MODEL_INDEX", -1));
        assertFalse(main.getIntent().getBooleanExtra("AVATAR_ATTR_IS_DEFAULT_AVATAR", true));
        assertEquals(folder, DataManager.getInstance().getModel(0).getFolderPath());
        // The first wig's hair colour on screen shows the saved item was loaded back from the
        // folder.
        MainScreenTest.waitForColor(main, MainScreenTest.HAIR_1, true);
        Host.savePng(main, "gallery-saved-avatar");
    }

    @Test
    public void reusedItemViewOpensTheAvatarItNowShows() {
        GalleryActivity gallery = Host.openGallery();
        GridView grid = gallery.findViewById(R.id.gallery_grid_view);
        Host.waitForAnimated(() -> grid.getChildCount() == 2);
        // scrolling hands the view made for avatar 0 over to avatar 1
        assertTrue(grid.getAdapter().getView(1, grid.getChildAt(0), grid).performClick());
        MainActivity main = Host.follow(gallery, MainActivity.class);
        // The view was made for avatar 0 but last bound to avatar 1, so the click must open the
        // position bound last.
        assertEquals(1, main.getIntent().getIntExtra("AVATAR_MODEL_INDEX", -1));
    }

    @Test
    public void defaultAvatarOpensWithItsItemTypesOnly() {
        GalleryActivity gallery = Host.openGallery();
        Host.tapAvatar(gallery, 1);
        MainActivity main = Host.follow(gallery, MainActivity.class);
        assertTrue(main.getIntent().getBooleanExtra("AVATAR_ATTR_IS_DEFAULT_AVATAR", false));
        assertFalse(main.getIntent().getBooleanExtra("AVATAR_ATTR_ENABLED_BEARD", true));
        Button beard = main.findViewById(R.id.beard_btn);
        assertFalse(beard.isEnabled());
        // A disabled item type is dimmed to 0.3 alpha as well as disabled.
        assertEquals(0.3f, beard.getAlpha(), 0.01);
        assertTrue(main.findViewById(R.id.glasses_btn).isEnabled());
        assertFalse(main.findViewById(R.id.editBtn).isEnabled());
        // Waits until the GL view has drawn over 1000 pixels within 8 per channel of this colour.
        Host.waitFor(() -> Host.count(Host.shot(main.findViewById(R.id.mpglView)), 0xFFC68E6C) > 1000);
    }

    @Test
    public void editModeMarksSavedAvatarsAndDeletesThem() throws Exception {
        String folder = saveAvatarWithWig();
        GalleryActivity gallery = Host.openGallery();
        GridView grid = gallery.findViewById(R.id.gallery_grid_view);
        Button delete = gallery.findViewById(R.id.deleteBtn);
        Host.click(gallery, "Edit");
        assertEquals(View.VISIBLE, gallery.findViewById(R.id.bottomView).getVisibility());
        assertEquals("Cancel", ((Button) gallery.findViewById(R.id.editBtn)).getText().toString());
        Host.tapAvatar(gallery, 1);
        // Tapping a default in edit mode marks nothing and leaves Delete disabled.
        assertFalse("defaults can't be marked", DataManager.getInstance().getModel(1).mIsWillBeDeleted);
        assertFalse(delete.isEnabled());
        // Taps on a saved avatar toggle its mark: the first enables Delete, the second clears it,
        // the third marks it again for deletion.
        Host.tapAvatar(gallery, 0);
        assertTrue(delete.isEnabled());
        Host.tapAvatar(gallery, 0);
        assertFalse(delete.isEnabled());
        Host.tapAvatar(gallery, 0);
        Host.waitForAnimated(() -> grid.getChildAt(0).findViewById(R.id.gallery_item_delete).getVisibility() == View.VISIBLE);
        Host.click(gallery, "Delete");
        // Confirms the deletion dialog; idle then runs the work the click posted.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idle();
        assertFalse(new File(folder).exists());
        Host.waitForAnimated(() -> grid.getChildCount() == 2);
        Host.savePng(gallery, "gallery-after-delete");
        // Reloading from disk shows the deletion was stored, not only dropped from the grid.
        DataManager.getInstance().loadData(gallery);
        assertEquals(2, DataManager.getInstance().getModels().size());
    }

    /** The list of an older version of the app, with one avatar wearing the second wig. */
    private static String oldList(HomeActivity home) throws Exception {
        // Copies the bundled face files as the old avatar's data and writes an old-style list
        // pointing at them by absolute path, with one item of type 0.
        String files = home.getFilesDir().toString();
        FileUtils.copy(files + "/res/face01/face.bin", files + "/old.bin");
        FileUtils.copy(files + "/res/face01/face.jpg", files + "/old.png");
        try (FileWriter xml = new FileWriter(files + "/mpData.xml")) {
            xml.write("<Models><Avatar filePath=\"" + files + "/old.bin\" iconPath=\"" + files + "/old.png\">"
                    + "<Item type=\"0\" itemPath=\"items/hair/h02\"></Item></Avatar></Models>");
        }
        return files;
    }

    @Test
    public void oldAvatarListIsMigratedOnceOnUpgrade() throws Exception {
        HomeActivity home = Host.launch();
        String files = oldList(home);
        // A stored version of 1 makes the next Splash start treat the install as an older one.
        FileUtils.setNumberToFile(files + "/version.dat", 1);
        Host.follow(Host.open(SplashActivity.class, null), HomeActivity.class);

        // The old list and the old avatar file are removed once the avatar is moved into its own
        // folder.
        assertFalse(new File(files + "/mpData.xml").exists());
        assertFalse(new File(files + "/old.bin").exists());
        GalleryActivity gallery = Host.openGallery();
        // The migrated avatar joins the two defaults, first in the grid, and opens wearing the
        // second wig.
        assertEquals(3, DataManager.getInstance().getModels().size());
        Host.tapAvatar(gallery, 0);
        MainActivity main = Host.follow(gallery, MainActivity.class);
        assertTrue(new File(DataManager.getInstance().getModel(0).getFolderPath(), "face0.bin").exists());
        MainScreenTest.waitForColor(main, MainScreenTest.HAIR_2, true);
    }

    @Test
    public void migratedAvatarIsKeptThoughNothingIsSaved() throws Exception {
        HomeActivity home = Host.launch();
        String files = oldList(home);
        // openGallery starts from Splash too, so the old list is converted here without a version
        // change.
        Host.openGallery();
        assertFalse(new File(files + "/mpData.xml").exists());
        // the next start reads the list again
        DataManager.getInstance().loadData(home);
        assertEquals(1, DataManager.getInstance().getModels().size());
        assertTrue(new File(DataManager.getInstance().getModel(0).getFolderPath(), "face0.bin").exists());
    }
}
