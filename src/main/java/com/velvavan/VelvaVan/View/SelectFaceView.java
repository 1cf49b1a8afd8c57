/*
 * Draws a blue outline around the selected face among a list of face rectangles and lets the user
 * pick one by tapping. Rectangles are stored in model coordinates and multiplied by mScale when
 * drawn, while touch points are divided by mScale before hit-testing, so both directions use the
 * scale passed to setFaceModels. Selection is exclusive: both the tap path and selectFace clear
 * every flag before setting one, then report the index to the listener.
 */
package com.velvavan.VelvaVan.View;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.velvavan.VelvaVan.Model.FaceModel;

import java.util.ArrayList;

public class SelectFaceView extends View {
    private static final String TAG = "SelectFaceView";
    private ArrayList<FaceModel> mListFaceModels;
    private float mScale;
    private Paint mPaint;
    private OnSelectFaceListener mOnSelectFaceListener;

    public SelectFaceView(Context context) {
        super(context);
        mPaint = new Paint();
    }

    public SelectFaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint = new Paint();
    }

    public void setOnSelectFaceListener(OnSelectFaceListener listener) {
        mOnSelectFaceListener = listener;
    }

    public void setFaceModels(ArrayList<FaceModel> listFaceModels, float scale) {
        mListFaceModels = listFaceModels;
        mScale = scale;
    }

    public void selectFace(int position) {
        // Out-of-range positions and an unset list are ignored without notifying the listener.
        if ((position < 0) || (mListFaceModels == null) || (position >= mListFaceModels.size())) {
            return;
        }

        FaceModel faceModel = mListFaceModels.get(position);

        unSelectAll();
        faceModel.setIsSelected(true);
        if (mOnSelectFaceListener != null) {
            mOnSelectFaceListener.onSelectFace(position);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (mListFaceModels == null) {
            // In case the view is invalidate when facemodel is being unset.
            return;
        }
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(6);
        mPaint.setColor(Color.BLUE);

        for (FaceModel faceModel : mListFaceModels) {
            if (faceModel.isSelected()) {
                // Model rectangle scaled into view pixels; e.g. x 10 and width 20 at scale 2 are
                // drawn from 20 to 60.
                canvas.drawRect(faceModel.getX() * mScale,
                        faceModel.getY() * mScale,
                        (faceModel.getX() + faceModel.getW()) * mScale,
                        (faceModel.getY() + faceModel.getH()) * mScale, mPaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Maps the touch back to model space; with scale 2 a tap at 30 becomes 15, inside a
            // face spanning 10 to 30.
            final float x = event.getX() / mScale;
            final float y = event.getY() / mScale;

            final int faceIndex = findFaceIndex(x, y);
            if (faceIndex >= 0 && faceIndex < mListFaceModels.size()) {
                Log.d(TAG, "face selected at " + faceIndex);
                FaceModel faceModel = mListFaceModels.get(faceIndex);
                unSelectAll();
                faceModel.setIsSelected(true);
                invalidate();
                if (mOnSelectFaceListener != null) {
                    mOnSelectFaceListener.onSelectFace(faceIndex);
                }
                // Consuming ACTION_DOWN on a hit claims the gesture; misses and other actions fall
                // through to the default handling.
                return true;
            }
        }
        return super.onTouchEvent(event);
    }

    private FaceModel findFaceModel(float x, float y) {
        for (FaceModel faceModel : mListFaceModels) {
            if (x > faceModel.getX() && x < faceModel.getX() + faceModel.getW() &&
                    y > faceModel.getY() && y < faceModel.getY() + faceModel.getH()) {
                return faceModel;
            }
        }

        return null;
    }

    private int findFaceIndex(float x, float y) {
        if (mListFaceModels == null) {
            return -1;
        }
        for (int i = 0; i < mListFaceModels.size(); ++i) {
            FaceModel faceModel = mListFaceModels.get(i);
            // Strict comparisons exclude points lying exactly on an edge, and when faces overlap
            // the first one in list order wins.
            if (x > faceModel.getX() && x < faceModel.getX() + faceModel.getW() &&
                    y > faceModel.getY() && y < faceModel.getY() + faceModel.getH()) {
                return i;
            }
        }

        return -1;
    }

    private void unSelectAll() {
        // Expects a non-null list; both callers reach here only after checking it.
        for (FaceModel f : mListFaceModels) {
            f.setIsSelected(false);
        }
    }

    public interface OnSelectFaceListener {
        void onSelectFace(int index);
    }
}
