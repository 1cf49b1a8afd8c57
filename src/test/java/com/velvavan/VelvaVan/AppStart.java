/*
 * Each turn of the loop builds the activity named by the current intent, runs the main looper
 * until that activity has started another one or about three seconds of polling pass, records the
 * screen, then takes the started intent as the next one. The chain ends at the first screen that
 * starts nothing, because the intent then becomes null.
 */
package com.velvavan.VelvaVan;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app as Android would: the manifest's launcher activity, then each activity it starts.
 * Prints each screen's visible texts and writes target/start/N-Screen.png. Run by the README's
 * start command only.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() throws Exception {
        // Registers plenty of reported free space so that the app's storage checks, such as those
        // in AssetsUtils, find room.
        Host.freeSpaceMB(1000);
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        File out = new File("target/start");
        out.mkdirs();
        for (int screen = 1; intent != null; screen++) {
            Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class), intent).setup().get();
            // 150 turns of 20 ms give the app's threads about three seconds of real time while the
            // looper runs what they post; peek leaves the intent queued for the later get.
            for (int i = 0; shadowOf(activity).peekNextStartedActivity() == null && i < 150; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            String name = screen + "-" + activity.getClass().getSimpleName();
            System.out.println("== " + name);
            printTexts(activity.getWindow().getDecorView());
            View root = activity.getWindow().getDecorView();
            // The bitmap matches the decor view's laid-out size, so the PNG holds the whole
            // window.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream png = new FileOutputStream(new File(out, name + ".png"))) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
            }
            // get removes the intent it returns; a null result ends the loop.
            intent = shadowOf(activity).getNextStartedActivity();
        }
    }

    private static void printTexts(View view) {
        // isShown is false if this view or any ancestor is hidden, so a hidden subtree is skipped
        // whole.
        if (!view.isShown()) {
            return;
        }
        // Empty texts are skipped, so the output lists only labels a user could read.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
