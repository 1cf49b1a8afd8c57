package com.velvavan.VelvaVan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class SplashHomeInfoTest {
    @Test
    public void launcherInstallsDataAndOpensHome() {
        HomeActivity home = Host.launch();
        File files = home.getFilesDir();
        assertTrue(new File(files, "res/items/hair/item_order.txt").exists());
        assertTrue(new File(files, "res/face01/face.jpg").exists());
        assertEquals("2", com.velvavan.utils.FileUtils.getNumberFromFile(files + "/version.dat") + "");
    }
}
