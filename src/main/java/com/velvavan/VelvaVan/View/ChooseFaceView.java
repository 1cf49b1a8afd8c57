/*
 * Draws outline boxes over detected faces and lets the user toggle which ones are selected by
 * tapping, with at most four selected. Face boxes are stored in image coordinates and mScale maps
 * them to view pixels, so drawing multiplies by it and touch handling divides by it. setFaceModels
 * must be called before anything is drawn or tapped.
 */
package com.velvavan.VelvaVan.View;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.velvavan.VelvaVan.Model.FaceModel;
import com.velvavan.VelvaVan.R;

import java.util.ArrayList;

public class ChooseFaceView extends View{
    private ArrayList<FaceModel> mListFaceModels;
    private Paint mPaint = new Paint();
    private float mScale;

    /**
     * Set to false by setFaceModels when only one face is given; nothing in this class sets it
     * back to true.
     */
    private boolean canChangeIsSelectedState = true;
    private static int MAX_FACE_SELECTED = 4;

    public ChooseFaceView(Context context) {
        super(context);
    }

    public ChooseFaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFaceModels(ArrayList<FaceModel> faceModels, float scale) {
        mListFaceModels = faceModels;
        mScale = scale;

        // Not allow change selected flag state when there is only a face was detected
        if (mListFaceModels != null && mListFaceModels.size() == 1) {
            canChangeIsSelectedState = false;
            mListFaceModels.get(0).setIsSelected(true);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (mListFaceModels == null) return;
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(6);
        for (FaceModel faceModel : mListFaceModels) {
            if (faceModel.isSelected()) {
                mPaint.setColor(Color.BLUE);
            } else {
                mPaint.setColor(Color.WHITE);
            }
            // Example: scale 0.5 and a face at x 100, y 40, w 60, h 80 gives a view rectangle from
            // (50, 20) to (80, 60), drawn blue if selected and white otherwise.
            canvas.drawRect(mScale * faceModel.getX(), mScale * faceModel.getY(), mScale * (faceModel.getX() + faceModel.getW()), mScale * (faceModel.getY() + faceModel.getH()), mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Touch points are divided by mScale so they can be compared with the faces' image
            // coordinates.
            FaceModel faceModel = findFaceModel(event.getX() / mScale, event.getY() / mScale);
            if (canChangeIsSelectedState && faceModel != null) {
                faceModel.setIsSelected(!faceModel.isSelected());
                // Toggles first, then counts; if that makes five selected, the toggle is undone
                // and a message is shown, so a fifth selection is refused.
                if (numFaceSelected() > MAX_FACE_SELECTED) {
                    faceModel.setIsSelected(false);
                    Toast.makeText(getContext(), getContext().getString(R.string.TooManyFaces), Toast.LENGTH_SHORT).show();
                }
                invalidate();
            }
        }
        return super.onTouchEvent(event);
    }

    private FaceModel findFaceModel(float x, float y) {
        if (mListFaceModels == null) return null;
        for (FaceModel faceModel : mListFaceModels) {
            // Strict comparisons mean a tap exactly on an edge misses; with overlapping boxes, the
            // first one in list order wins.
            if (x > faceModel.getX() && x < faceModel.getX() + faceModel.getW() &&
                y > faceModel.getY() && y < faceModel.getY() + faceModel.getH()) {
                return faceModel;
            }
        }
        return null;
    }

    private int numFaceSelected() {
        int count = 0;
        for (FaceModel faceModel: mListFaceModels) {
            if (faceModel.isSelected()) {
                count++;
            }
        }
        return count;
    }
}
