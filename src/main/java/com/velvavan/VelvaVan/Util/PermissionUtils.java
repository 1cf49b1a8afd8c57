/*
 * Checks and requests runtime permissions for picture storage and for the microphone. Each check
 * returns true at once when the device is below API 23 or the permission is already held.
 * Otherwise it starts a request, either directly or after a rationale dialog, and returns false.
 * The answer arrives later in the activity's permission result callback, where the request codes
 * below tell the requests apart.
 */
package com.velvavan.VelvaVan.Util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.velvavan.VelvaVan.R;
import com.velvavan.customView.MPAlertDialog;

public class PermissionUtils {
    /**
     * Request codes passed to requestPermissions; the activity's result callback compares against
     * them to know which permission was answered.
     */
    public static final short REQUEST_WRITE_STORAGE = 113;
    public static final short REQUEST_ACCESS_MICRO = 114;
    public static final short REQUEST_READ_MEDIA_IMAGES = 115;

    public static boolean checkStoragePermission(final Activity activity) {
        // Runtime permission prompts exist only from API 23 (M); below it permissions are granted
        // at install, so the check passes.
        boolean isLollipopOrNewer = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
        if (!isLollipopOrNewer) {
            return true;
        }

        // Above API 32 the storage check asks for READ_MEDIA_IMAGES with code 115, otherwise for
        // WRITE_EXTERNAL_STORAGE with code 113; both choices use the same test, so the name and
        // the code stay paired.
        final String manifestPermissionName = Build.VERSION.SDK_INT > Build.VERSION_CODES.S_V2 ? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.WRITE_EXTERNAL_STORAGE;
        final int requestCode = Build.VERSION.SDK_INT > Build.VERSION_CODES.S_V2 ? REQUEST_READ_MEDIA_IMAGES : REQUEST_WRITE_STORAGE;
        int hasStoragePermission = ContextCompat.checkSelfPermission(activity, manifestPermissionName);
        if (hasStoragePermission == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        // The rationale flag is true when the user has denied this permission before; the dialog's
        // OK button re-requests it, while Cancel leaves it ungranted with no request made.
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, manifestPermissionName)) {
            MPAlertDialog.showOkCancelMessage(activity, null, activity.getString(R.string.NeedAccessExternalStorage), new MPAlertDialog.OnClickMPAlertDialog() {
                @Override
                public void onClickPositiveButton() {
                    ActivityCompat.requestPermissions(activity,
                            new String[]{manifestPermissionName},
                            requestCode);
                }

                @Override
                public void onClickNegativeButton() {

                }
            });

            // Show an explanation to the user *asynchronously* -- don't block
            // this thread waiting for the user's response! After the user
            // sees the explanation, try again to request the permission.

        } else {
            // No explanation needed; request the permission
            ActivityCompat.requestPermissions(activity,
                    new String[]{manifestPermissionName},
                    requestCode);
        }
        // False means not granted yet, even if the user grants it moments later; callers must wait
        // for the result callback before using storage.
        return false;
    }

    /**
     * Same flow as the storage check, for RECORD_AUDIO with request code 114 and a microphone
     * rationale message.
     */
    public static boolean checkRecordPermission(final Activity activity) {
        boolean isLollipopOrNewer = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
        if (!isLollipopOrNewer) {
            return true;
        }
        final String manifestPermissionName = Manifest.permission.RECORD_AUDIO;
        int hasRecordPermission = ContextCompat.checkSelfPermission(activity, manifestPermissionName);
        if (hasRecordPermission == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.RECORD_AUDIO)) {
            MPAlertDialog.showOkCancelMessage(activity, null, activity.getString(R.string.NeedAccessMicrophone), new MPAlertDialog.OnClickMPAlertDialog() {
                @Override
                public void onClickPositiveButton() {
                    ActivityCompat.requestPermissions(activity,
                            new String[]{Manifest.permission.RECORD_AUDIO},
                            REQUEST_ACCESS_MICRO);
                }

                @Override
                public void onClickNegativeButton() {

                }
            });

            // Show an explanation to the user *asynchronously* -- don't block
            // this thread waiting for the user's response! After the user
            // sees the explanation, try again to request the permission.

        } else {
            // No explanation needed; request the permission
            ActivityCompat.requestPermissions(activity,
                    new String[]{Manifest.permission.RECORD_AUDIO},
                    REQUEST_ACCESS_MICRO);
        }
        return false;
    }
}
