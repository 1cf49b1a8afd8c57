/*
 * Four public factories each delegate to one private show method and differ only in the button
 * labels they pass and in whether the dialog may be dismissed without a button. show wires the
 * positive button, adds a negative button only for a non-zero string id, then creates, shows and
 * returns the dialog, so callers get it already on screen and may dismiss it themselves.
 */
package com.velvavan.customView;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.velvavan.VelvaVan.R;

/**
 * Message dialogs. Each button calls the listener's positive or negative method; the listener may
 * be null.
 */
public class MPAlertDialog {
    /**
     * Both methods must be implemented even for one-button dialogs, where the negative one is
     * never called; a dismissal by Back or an outside tap calls neither, as no cancel listener is
     * set.
     */
    public interface OnClickMPAlertDialog {
        void onClickPositiveButton();

        void onClickNegativeButton();
    }

    public static AlertDialog showOkMessage(Context context, String title, String message, OnClickMPAlertDialog listener) {
        // A negative id of 0 adds no second button; cancelable true lets Back or an outside tap
        // close it silently.
        return show(context, title, message, R.string.OK, 0, true, listener);
    }

    public static AlertDialog showOkCancelMessage(Context context, String title, String message, OnClickMPAlertDialog listener) {
        return show(context, title, message, R.string.OK, R.string.Cancel, true, listener);
    }

    public static AlertDialog showYesNoMessage(Context context, String title, String message, OnClickMPAlertDialog listener) {
        return show(context, title, message, R.string.Yes, R.string.No, true, listener);
    }

    /**
     * Only OK closes it: Back and taps outside do nothing.
     */
    public static AlertDialog showForceOkMessage(Context context, String title, String message, OnClickMPAlertDialog listener) {
        return show(context, title, message, R.string.OK, 0, false, listener);
    }

    private static AlertDialog show(Context context, String title, String message, int positiveId, int negativeId,
                                    boolean cancelable, final OnClickMPAlertDialog listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(cancelable)
                .setPositiveButton(positiveId, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.onClickPositiveButton();
                        }
                    }
                });
        // 0 serves as the 'no negative button' marker, so one-button dialogs show only the
        // positive label.
        if (negativeId != 0) {
            builder.setNegativeButton(negativeId, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (listener != null) {
                        listener.onClickNegativeButton();
                    }
                }
            });
        }
        AlertDialog dialog = builder.create();
        // Outside taps follow the same flag as Back, so a forced dialog ignores both and a
        // cancelable one honours both.
        dialog.setCanceledOnTouchOutside(cancelable);
        dialog.show();
        return dialog;
    }
}
