/*
 * Launch screen that checks free internal space, then prepares resource files before opening
 * HomeActivity. With less than 30 MB free it shows a dialog whose only action kills the process.
 * Otherwise a background task copies the bundled "res" asset tree into internal storage when it is
 * missing or older than DATA_VERSION, waits briefly, and then starts the home screen on the UI
 * thread. The number stored in version.dat records which data version was copied.
 */
package com.velvavan.VelvaVan;

import android.content.Intent;
import android.content.res.AssetManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.velvavan.VelvaVan.Model.DataManager;
import com.velvavan.customView.MPAlertDialog;
import com.velvavan.utils.AssetsUtils;
import com.velvavan.utils.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SplashActivity extends AppCompatActivity {
    private static final String TAG = "SplashScreen";

    private static final String DATA_VERSION_FILE = "version.dat";
    /**
     * Raising this number makes the next start delete and recopy the whole res folder.
     */
    private static final int DATA_VERSION = 2;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        Log.d(TAG, "check space in MB: internal = " + AssetsUtils.getAvailableSizeInMB());
        if (AssetsUtils.getAvailableSizeInMB() < 30) {
            // Forced-OK dialog: the positive button ends the process, and the negative callback
            // does nothing.
            MPAlertDialog.showForceOkMessage(SplashActivity.this, "", getString(R.string.NoSpaceLeft), new MPAlertDialog.OnClickMPAlertDialog() {
                @Override
                public void onClickPositiveButton() {
                    android.os.Process.killProcess(android.os.Process.myPid());
                    System.exit(0);
                }

                @Override
                public void onClickNegativeButton() {

                }
            });
         } else {
            AsyncTask.execute(new Runnable() {
                @Override
                public void run() {
                    // Runs on a background thread because copying the asset tree does file I/O;
                    // only starting the activity goes back to the UI thread.
                    updateData();

                    try {
                        // Keeps the splash on screen for 1250 ms beyond the time the copy takes.
                        Thread.sleep(1250);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = new Intent(SplashActivity.this, HomeActivity.class);
                            startActivity(intent);
                            // finish removes the splash, so pressing back from the home screen
                            // does not return here.
                            finish();
                        }
                    });
                }
            });
        }
    }

    private void updateData() {
        String versionFile = getFilesDir().toString() + "/" + DATA_VERSION_FILE;
        int curVersion = FileUtils.getNumberFromFile(versionFile);
        Log.d(TAG, "data version: " + curVersion);

        String resFolder = getFilesDir().toString() + "/res";
        File folder = new File(resFolder);

        // First install: copy everything and record the version only if the copy finished.
        if (!folder.exists()) {
            if (copyAssets("res")) {
                FileUtils.setNumberToFile(versionFile, DATA_VERSION);
            }
        } else {
            if (DATA_VERSION > curVersion) {
                Log.d(TAG, "update all resource files");
                // The folder has to be deleted before copying, because copy2Local skips any
                // destination folder that already exists.
                FileUtils.deleteRecursive(folder);
                boolean copied = copyAssets("res");

                // Runs whether or not the copy succeeded, so the default models are refreshed from
                // whatever files are now present.
                DataManager.getInstance().updateDefaultModel(getApplicationContext());

                // A failed copy leaves the old version, so the next start copies again.
                if (copied) {
                    FileUtils.setNumberToFile(versionFile, DATA_VERSION);
                }
            }
        }

        //copy faceanim.txt separately if it is missing
        String faceAnimPath = resFolder + "/faceanim.txt";
        File fileFaceAnim = new File(faceAnimPath);
        // Checked on every start, independent of the version number, so this one file is restored
        // whenever it alone is missing.
        if (!fileFaceAnim.exists()) {
            try {
                copyFile2Folder("res/faceanim.txt", faceAnimPath);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * IOExceptions are printed and swallowed; the result tells callers whether the copy finished.
     */
    private boolean copyAssets(String path) {
        try {
            copy2Local(path);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Recursively mirrors an asset directory into the app's files directory. An existing
     * destination folder counts as already copied and is skipped together with everything under
     * it.
     */
    private void copy2Local(String path) throws IOException {
        Log.d(TAG, "copy2Local: " + path);
        File destFolder = new File(getFilesDir().toString() + "/" + path);
        if (destFolder.exists()){
            return;
        } else {
            destFolder.mkdir();
        }

        AssetManager assetManager = getResources().getAssets();
        String[] listRes = assetManager.list(path);
        if (listRes == null || listRes.length == 0){
            Log.i(TAG, "empty");
        } else {
            for (String s : listRes) {
                String src = path + "/" + s;
                InputStream in;

                // Opening a directory as an asset fails, so a failed open is treated as a
                // subfolder and recursed into; a file that fails to open for any other reason is
                // treated the same way.
                try {
                    in = assetManager.open(src);
                } catch (Exception e) {
                    copy2Local(src);
                    in = null;
                }

                if (in != null) {
                    File destFile = new File(destFolder, s);
                    OutputStream out = new FileOutputStream(destFile);
                    // Copies in chunks of at most 4096 bytes while available() reports bytes left;
                    // for example, a 10000-byte asset whose available() returns the remaining size
                    // is written as 4096, 4096 and 1808.
                    int sizes = in.available();
                    while (sizes > 0) {
                        int bufferSize = Math.min(sizes, 4096);
                        byte[] a = new byte[bufferSize];
                        int read = in.read(a);
                        out.write(a, 0, read);
                        sizes = in.available();
                    }
                    in.close();
                    out.close();
                }
            }
        }
    }

    /**
     * Copies one asset file to an absolute path. A missing asset is silently ignored, and the
     * destination's parent folder must already exist.
     */
    private void copyFile2Folder(String srcPath, String destPath) throws IOException {
        AssetManager assetManager = getResources().getAssets();
        InputStream in = null;
        try {
            in = assetManager.open(srcPath);
        } catch (Exception e) {
        }

        if (in == null){
            return;
        }

        File destFile = new File(destPath);
        OutputStream out = new FileOutputStream(destFile);
        int sizes = in.available();
        while (sizes > 0) {
            int bufferSize = Math.min(sizes, 4096);
            byte[] a = new byte[bufferSize];
            int read = in.read(a);
            out.write(a, 0, read);
            sizes = in.available();
        }
        in.close();
        out.close();
    }

}
