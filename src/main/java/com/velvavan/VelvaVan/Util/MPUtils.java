package com.velvavan.VelvaVan.Util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.UUID;

public class MPUtils {

    public static boolean isNetworkReady(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * The size of the app's display area, in pixels.
     */
    public static Point getScreenSize(Activity activity) {
        Point size = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(size);
        return size;
    }

    /**
     * Signed angle in radians from the line (x3, y3)-(x4, y4) to the line (x1, y1)-(x2, y2), each
     * taken from its second point to its first.
     */
    public static double angleBetweenLines(float x1, float y1, float x2, float y2,
                                           float x3, float y3, float x4, float y4) {
        return Math.atan2(y1 - y2, x1 - x2) - Math.atan2(y3 - y4, x3 - x4);
    }

    public static double distancePoints(float x1, float y1, float x2, float y2) {
        return Math.hypot(x1 - x2, y1 - y2);
    }

    /**
     * prefix followed by a random UUID: a new name on every call, safe as a folder name.
     */
    public static String uniqueString(String prefix) {
        return prefix + UUID.randomUUID().toString();
    }
}
