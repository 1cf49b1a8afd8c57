/*
 * A movable, resizable and rotatable image overlay. Touches on the main view drag it, and touches
 * on the resize button rotate and scale it around its center. An EditControl holds the geometry,
 * and updateUI copies it into the margin layout params and the view rotation. The frame, cancel
 * and resize controls can be shown or hidden, and an ImageEditableHandler is told when the image
 * is selected or when cancel asks for removal.
 */
package com.velvavan.VelvaVan.CustomView;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.velvavan.VelvaVan.R;

public class ImageEditable extends RelativeLayout implements View.OnTouchListener {
    private View mMainView;
    private ImageView mImgSrc;
    private ImageView mImgEditBg;
    private Button mBtnCancel;
    private Button mBtnResize;
    private EditControl mEditControl = new EditControl();
    private boolean mIsShowEdit;

    public interface ImageEditableHandler {
        void onRemove();
        void onSelected();
    }
    private ImageEditableHandler mHandler;

    public ImageEditable(Context context) {
        super(context);
        createView(context);
    }

    /**
     * The view must already carry MarginLayoutParams, since updateUI casts its layout params and
     * writes them.
     */
    public void init(int x, int y, int w, int h) {
        mEditControl.init(x, y, w, h);
        updateUI();
    }

    public void setImageBitmap(Bitmap imageBitmap) {
        mImgSrc.setImageBitmap(imageBitmap);
    }

    public void setHandler(ImageEditableHandler newHandler) {
        mHandler = newHandler;
    }

    /**
     * Skips work when the state is unchanged; mIsShowEdit starts true in createView, so the
     * controls count as visible until they are hidden.
     */
    public void showEditable(boolean isShow) {
        if (isShow == mIsShowEdit) {
            return;
        }

        if (isShow == true) {
            mImgEditBg.setVisibility(View.VISIBLE);
            mBtnCancel.setVisibility(View.VISIBLE);
            mBtnResize.setVisibility(View.VISIBLE);
        } else {
            mImgEditBg.setVisibility(View.INVISIBLE);
            mBtnCancel.setVisibility(View.INVISIBLE);
            mBtnResize.setVisibility(View.INVISIBLE);
        }
        mIsShowEdit = isShow;
    }

    /**
     * Only notifies the handler; detaching the view is left to onRemove.
     */
    public void removeFromParent() {
        if (mHandler != null) {
            mHandler.onRemove();
        }
    }

    private void updateUI() {
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams)getLayoutParams();
        lp.leftMargin = mEditControl.mX;
        lp.topMargin = mEditControl.mY;
        lp.width = mEditControl.mW;
        lp.height = mEditControl.mH;
        setLayoutParams(lp);
        setRotation(mEditControl.mAngle);
    }

    private void createView(Context context) {
        mMainView = LayoutInflater.from(context).inflate(
                R.layout.image_editable, this, false);
        mImgSrc = mMainView.findViewById(R.id.imgEditable);
        mImgEditBg = mMainView.findViewById(R.id.imgEditableBg);
        mBtnCancel = mMainView.findViewById(R.id.btnEditableCancel);
        mBtnResize = mMainView.findViewById(R.id.btnEditableResize);

        mBtnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                removeFromParent();
            }
        });
        mMainView.setOnTouchListener(this);
        mBtnResize.setOnTouchListener(this);

        addView(mMainView);
        mIsShowEdit = true;

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Raw screen coordinates are used because the view itself moves and rotates during the
        // gesture, so view-local coordinates would shift under the finger.
        float touchX = event.getRawX();
        float touchY = event.getRawY();

        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                if (v == mBtnResize) {
                    mEditControl.scaleBegin(touchX, touchY);
                } else if (v == mMainView) {
                    if (getParent() != null) {
                        // Raises this overlay above its siblings so the touched one draws on top.
                        bringToFront();
                    }
                    mEditControl.translateBegin(touchX, touchY);
                    // The frame is shown again only when a handler is set.
                    if (mHandler != null) {
                        mHandler.onSelected();
                        showEditable(true);
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (v == mBtnResize) {
                    mEditControl.scaleMove(touchX, touchY);
                    updateUI();
                } else if (v == mMainView) {
                    mEditControl.translateMove(touchX, touchY);
                    updateUI();
                }
                break;
            case MotionEvent.ACTION_UP:
                if (v == mBtnResize) {
                    mEditControl.scaleEnd();
                } else if (v == mMainView) {
                    mEditControl.translateEnd();
                }
                break;
            // Other actions, including ACTION_CANCEL, return false without calling the end
            // methods, so the offsets stay until the next begin call.
            default:
                return false;
        }

        // Consuming down, move and up keeps the later events of the gesture coming to this
        // listener.
        return true;
    }
}
