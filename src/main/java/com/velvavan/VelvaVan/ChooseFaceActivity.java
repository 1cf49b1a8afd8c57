/*
 * Shows the pending avatar image from the static DataManager.sTmpAvatar fitted to the screen,
 * overlays its face models through ChooseFaceView at the same scale, and lets the user pick faces.
 * On done it trims the shared model list to the selection in place. A worker thread then hands the
 * image and each face crop to MpFaceJNI and drops the faces for which detectCurFP returns false.
 * Finally it opens MainActivity with a flag extra.
 */
package com.velvavan.VelvaVan;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.velvavan.VelvaVan.Model.DataManager;
import com.velvavan.VelvaVan.Model.FaceModel;
import com.velvavan.VelvaVan.View.ChooseFaceView;
import com.velvavan.customView.MPProgressDialog;
import com.velvavan.mpLib.MpFaceJNI;

import java.util.ArrayList;

public class ChooseFaceActivity extends AppCompatActivity {
    private final static String TAG = "ChooseFaceActivity";
    final static private String INTENT_KEY_DID_CHOOSE_FACE = "INTENT_KEY_DID_CHOOSE_FACE";
    private MPProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_face);

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        float screenW = metrics.widthPixels;
        Resources resources       = getResources();
        float statusBarHeight  = resources.getDimensionPixelSize(R.dimen.edit_eye_ok_view_h);
        // The usable height is the display height minus the edit_eye_ok_view_h dimension.
        float screenH = metrics.heightPixels - statusBarHeight;

        float imgW    = DataManager.sTmpAvatar.getW();
        float imgH    = DataManager.sTmpAvatar.getH();

        float displayW, displayH, marginW = 0, marginH = 0, scale;
        // Fits the image inside the area while keeping its aspect. For example, a 1000x2000 image
        // on 1080x1800 has aspect 0.5 < 0.6, so scale = 1800/2000 = 0.9, with width 900 and
        // 90-pixel side margins.
        if(imgW/imgH > screenW/screenH ){
            scale     = screenW/imgW;
            displayW  = screenW;
            displayH  = imgH * displayW / imgW;
            marginH   = (screenH - displayH)/2;
        }
        else{
            scale     = screenH/imgH;
            displayH  = screenH;
            displayW  = imgW * displayH / imgH;
            marginW   = (screenW - displayW)/2;
        }

        ImageView imageView = findViewById(R.id.image_view);
        imageView.setImageBitmap(DataManager.sTmpAvatar.getBitmap());
        ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) imageView.getLayoutParams();
        lp.topMargin = (int) marginH;
        lp.leftMargin = (int) marginW;
        lp.bottomMargin = (int) marginH;
        lp.rightMargin = (int) marginW;

        ChooseFaceView chooseFaceView = findViewById(R.id.choose_face_view);
        // The same scale maps face boxes from image pixels onto the displayed image.
        chooseFaceView.setFaceModels(DataManager.sTmpAvatar.getModels(), scale);

        if (DataManager.sTmpAvatar.getModels().size() > 1)
            Toast.makeText(this, getString(R.string.TwoOrMoreFaces), Toast.LENGTH_SHORT).show();
        else Toast.makeText(this, getString(R.string.CanUseOnlyOneFace), Toast.LENGTH_SHORT).show();
    }

    /**
     * OK button clicked.
     */
    public void onClickDoneBtn(View v){
        ArrayList<FaceModel> models = DataManager.sTmpAvatar.getModels();
        int selectCount = 0;
        // Counting first means an empty selection returns with a toast and leaves every model in
        // place.
        for(int i=models.size()-1; i >= 0; i--){
            if(models.get(i).isSelected())     selectCount++;
        }
        if(selectCount == 0) {
            Toast.makeText(this, getString(R.string.FaceNotSelected), Toast.LENGTH_SHORT).show();
            return;
        }

        // Unselected models are removed from the shared list, walking backwards so removals don't
        // shift indices not yet visited.
        for(int i=models.size()-1; i >= 0; i--){
            if(!models.get(i).isSelected()) models.remove(i);
        }

        mProgressDialog = new MPProgressDialog(this);
        mProgressDialog.show();


        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs off the UI thread while the progress dialog shows; the full bitmap is
                // registered as the background before any face is added.
                MpFaceJNI.setBackgroundImage(DataManager.sTmpAvatar.getBitmap());

                ArrayList<Integer> whereDetectionWereFailed = new ArrayList<>();
                for (int i = 0; i < DataManager.sTmpAvatar.getModels().size(); i++) {
                    FaceModel fm = DataManager.sTmpAvatar.getModel(i);
                    // Each crop is cut by the model's box truncated to ints and added with its
                    // top-left offset. setCurFace(i) then selects that same index for detectCurFP.
                    MpFaceJNI.addFaceImage(Bitmap.createBitmap(DataManager.sTmpAvatar.getBitmap(), (int) fm.getX(), (int) fm.getY(), (int) fm.getW(), (int) fm.getH()), (int) fm.getX(), (int) fm.getY());
                    MpFaceJNI.setCurFace(i);
                    boolean valid = MpFaceJNI.detectCurFP();

                    if (!valid)
                        whereDetectionWereFailed.add(i);
                }
                // remove from the highest index down so earlier removals don't shift later ones
                for (int i = whereDetectionWereFailed.size() - 1; i >= 0; i--) {
                    int indexToRemove = whereDetectionWereFailed.get(i);
                    Log.i(TAG, "face at index " + indexToRemove + " were removed");
                    DataManager.sTmpAvatar.removeModel(indexToRemove);

                    MpFaceJNI.removeFaceImage(indexToRemove);
                }

                // Resets the current face to the first remaining one after the removals.
                MpFaceJNI.setCurFace(0);

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mProgressDialog.dismiss();

                        // This activity is not finished, so it stays on the back stack beneath
                        // MainActivity.
                        Intent intent = new Intent(ChooseFaceActivity.this,MainActivity.class);
                        intent.putExtra(INTENT_KEY_DID_CHOOSE_FACE, true);
                        startActivity(intent);
                    }
                });
            }
        }).start();
    }


}
