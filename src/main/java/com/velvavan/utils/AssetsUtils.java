package com.velvavan.utils;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import com.velvavan.VelvaVan.Util.MPUtils;

import java.io.File;

/**
 * Free space and the paths that snapshots and clips are exported to.
 */
public class AssetsUtils {
    private static final long MB = 1024 * 1024;
    private static final long MIN_FREE_MB_PICTURE = 10;
    private static final long MIN_FREE_MB_MOVIE = 30;
    private static final String EXPORT_FOLDER = "export";
    private static final String PUBLIC_FOLDER = "VelvaVan";

    /**
     * Thrown when the folder's storage has no room for the file.
     */
    public static class NoSpaceLeft extends Exception {
        public NoSpaceLeft(String folder) {
            super("no space left in " + folder);
        }
    }

    /**
     * Free space of the internal storage, in MB.
     */
    public static long getAvailableSizeInMB() {
        return getAvailableSizeInMB(Environment.getDataDirectory());
    }

    private static long getAvailableSizeInMB(File folder) {
        return new StatFs(folder.getPath()).getAvailableBytes() / MB;
    }

    /**
     * A new PNG path in the app's export folder, which the FileProvider serves.
     */
    public static String getExportPicturePath(Context context) throws NoSpaceLeft {
        return newPath(new File(context.getFilesDir(), EXPORT_FOLDER), ".png", MIN_FREE_MB_PICTURE);
    }

    public static String getExportMoviePath(Context context) throws NoSpaceLeft {
        return newPath(new File(context.getFilesDir(), EXPORT_FOLDER), ".mp4", MIN_FREE_MB_MOVIE);
    }

    /**
     * A new PNG path in the public Pictures folder.
     */
    public static String getPublicExportPicturePath() throws NoSpaceLeft {
        return newPath(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), PUBLIC_FOLDER), ".png", MIN_FREE_MB_PICTURE);
    }

    public static String getPublicExportMoviePath() throws NoSpaceLeft {
        return newPath(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), PUBLIC_FOLDER), ".mp4", MIN_FREE_MB_MOVIE);
    }

    private static String newPath(File folder, String extension, long minFreeMB) throws NoSpaceLeft {
        folder.mkdirs();
        if (getAvailableSizeInMB(folder) < minFreeMB) {
            throw new NoSpaceLeft(folder.getPath());
        }
        return new File(folder, MPUtils.uniqueString("VelvaVan_") + extension).getPath();
    }
}
