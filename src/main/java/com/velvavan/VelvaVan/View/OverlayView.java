/*
 * Hosts draggable stamp images and a single reusable text box on top of a GL frame layout. It acts
 * as the view side of an OverlayController, which calls back here to add stamps, add text and
 * change text style. A global layout listener infers whether the soft keyboard is showing from the
 * visible window frame and reports show and hide to the controller, so registerController must run
 * before layout or touches reach the listeners. Stamps and the text box follow one editing rule:
 * selecting any of them hides the edit tools of the others, and touching the overlay background
 * hides all of them and hands focus back to the controller.
 */
package com.velvavan.VelvaVan.View;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;

import com.velvavan.VelvaVan.Controller.OverlayController;
import com.velvavan.VelvaVan.CustomView.ImageEditable;
import com.velvavan.VelvaVan.CustomView.TextEditable;
import com.velvavan.VelvaVan.Model.MPItem;
import com.velvavan.VelvaVan.Util.MPUtils;
import com.velvavan.gles.GLFrameLayout;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class OverlayView extends GLFrameLayout
        implements OverlayController.OnEditingStampListener, OverlayController.OnEditingTextListener {
    private final static String TAG = "OverlayView";
    /**
     * Cap on entries in mAddedStamps; onAddStamp ignores requests once it is reached, and removing
     * a stamp frees a slot.
     */
    private final static int MAX_STAMPS = 8;
    private OverlayController mController;
    /**
     * Keyboard height captured the first time a measurement exceeds 100 px and kept afterwards, so
     * later show and hide reports reuse it.
     */
    private int mKeyboardHeight = 0;
    /**
     * Most recent measured keyboard height, compared with the previous value to detect a hide
     * transition.
     */
    private int mCurKeyboardHeight = 0;
    private ArrayList<ImageEditable> mAddedStamps;
    /**
     * One text box is created here and reused: onAddText attaches it when detached and onRemove
     * detaches it, so its parent tells whether text is in use.
     */
    private TextEditable mTextEditable;

    public OverlayView(Context context) {
        super(context);
        init();
    }

    public OverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mAddedStamps = new ArrayList<>();

        mTextEditable = new TextEditable(getContext());

        mTextEditable.setHandler(new TextEditable.TextEditableHandler() {
            @Override
            public void onSelected() {
                // Hide other edittable view since only one view is editting at a time
                hideEditToolsOfStamps();
            }

            @Override
            public void onHideInputText() {
                // Reports the hide with the saved height because the controller takes a height on
                // both show and hide.
                mController.hasKeyboardShow(false, mKeyboardHeight);
            }

            @Override
            public void onRemove() {
                removeView(mTextEditable);
            }
        });

        ViewTreeObserver.OnGlobalLayoutListener mKeyboardGlobalListener =
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        Rect r = new Rect();
                        OverlayView.this.getWindowVisibleDisplayFrame(r);
                        int screenHeight = MPUtils.getScreenSize((Activity) getContext()).y;
                        int preKeyboardHeight = mCurKeyboardHeight;
                        // The keyboard height is the part of the screen not covered by the visible
                        // frame; e.g. a 1920 px screen with a 1100 px visible frame gives 820,
                        // while a difference below 100 counts as no keyboard.
                        mCurKeyboardHeight = screenHeight - (r.bottom - r.top);

                        Log.d(TAG, "------- onGlobalLayout: keyboard height = " + mKeyboardHeight);
                        // The show branch fires only while no height is saved yet, so after the
                        // first detection later shows are reported by onAddText instead; the hide
                        // branch needs a drop from above 100 to below it.
                        if (mCurKeyboardHeight > 100 && mKeyboardHeight < 100) {
                            // Save keyboard height since we have to use it for post-used
                            mKeyboardHeight = mCurKeyboardHeight;
                            mController.hasKeyboardShow(true, mKeyboardHeight);

                        } else if (mCurKeyboardHeight < 100 && preKeyboardHeight > 100) {
                            mController.hasKeyboardShow(false, mKeyboardHeight);
                        }
                    } // on Global Layout
                }; // onGlobalLayoutListener

        getViewTreeObserver().addOnGlobalLayoutListener(mKeyboardGlobalListener);

        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Tapping empty overlay space ends editing on every item; returning false leaves
                // the event unconsumed.
                hideAllEditControl();
                mController.focusOnView();
                return false;
            }
        });
    } // init

    public void registerController(OverlayController controller) {
        mController = controller;
        mController.setOnEdittingStampListener(OverlayView.this);
        mController.setOnEdittingTextListener(OverlayView.this);
    }

    public void unRegisterController() {
        if (mController != null) {
            mController.setOnEdittingStampListener(null);
            mController.setOnEdittingTextListener(null);
            mController = null;
        }
    }

    public void hideAllEditControl() {
        hideEditToolsOfStamps();
        hideEditToolsOfText();
    }

    public boolean hasUsed() {
        // True while any stamp is present or the text box is attached to this layout.
        return (mAddedStamps.size() > 0) || (mTextEditable.getParent() != null);
    }

    // OnEditingStampListener
    @Override
    public void onAddStamp(MPItem item) {
        if (mAddedStamps.size() >= MAX_STAMPS) {
            return;
        }
        final int totalWidth = getWidth();
        // Stamps start as a square one third of the overlay width, centred horizontally at the
        // top; e.g. a 1080 px wide overlay gives a 360 by 360 stamp at x 360, y 0.
        final int stampWidth = totalWidth / 3;
        final int stampHeight = stampWidth;
        final int stampX = (totalWidth - stampWidth) / 2;
        final int stampY = 0;

        final ImageEditable imgEditable = new ImageEditable(getContext());
        imgEditable.setHandler(new ImageEditable.ImageEditableHandler() {
            @Override
            public void onSelected() {
                hideAllEditControl();
            }

            @Override
            public void onRemove() {
                // Dropping it from the list as well as the layout keeps the MAX_STAMPS count and
                // hideEditToolsOfStamps in step with what is shown.
                mAddedStamps.remove(imgEditable);
                removeView(imgEditable);
            }
        });
        mAddedStamps.add(imgEditable);

        addView(imgEditable);
        imgEditable.init(stampX, stampY, stampWidth, stampHeight);

        AssetManager am = getContext().getAssets();
        // The item path is read as an asset; on IOException the trace is printed and the stamp
        // stays added without a bitmap.
        try (InputStream in = am.open(item.mItemPath)) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            imgEditable.setImageBitmap(bitmap);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    //OnEditingTextListener
    @Override
    public void onAddText() {
        hideEditToolsOfStamps();
        if (mTextEditable.getParent() == null) {
            addView(mTextEditable);
        }

        mTextEditable.showKeyboard((Activity) getContext(), true);

        // Once a height has been saved the layout listener no longer reports shows, so a keyboard
        // reopened for text is reported here with the saved height.
        if (mKeyboardHeight > 100) {
            mController.hasKeyboardShow(true, mKeyboardHeight);
        }
    }

    @Override
    public void onChangeTextColor(int color) {
        mTextEditable.setTextColor(color);
    }

    @Override
    public void onChangeTextFont(String fontName) {
        mTextEditable.setFontName(fontName);
    }


    private void hideEditToolsOfStamps() {
        for (ImageEditable stamp : mAddedStamps) {
            stamp.showEditable(false);
        }
    }

    private void hideEditToolsOfText() {
        if (mTextEditable != null) {
            mTextEditable.showKeyboard((Activity) getContext(), false);
            mTextEditable.showEditable(false);
        }
    }

    private int getSoftButtonsBarHeight() {
        // Subtracts the usable display height from the real height, e.g. 2280 real and 2160 usable
        // give 120; returns 0 below API 17 or when the two match.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // The difference between the real and the usable display height is the soft buttons bar
            DisplayMetrics metrics = new DisplayMetrics();
            ((Activity) getContext()).getWindowManager()
                    .getDefaultDisplay()
                    .getMetrics(metrics);
            int usableHeight = metrics.heightPixels;
            ((Activity) getContext()).getWindowManager()
                    .getDefaultDisplay()
                    .getRealMetrics(metrics);
            int realHeight = metrics.heightPixels;
            if (realHeight > usableHeight)
                return realHeight - usableHeight;
        }

        return 0;
    }
}
