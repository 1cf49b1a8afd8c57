package com.velvavan.VelvaVan;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.google.android.gms.vision.Frame;
import com.google.android.gms.vision.face.Face;
import com.google.android.gms.vision.face.FaceDetector;
import com.velvavan.VelvaVan.Model.AvatarModel;
import com.velvavan.VelvaVan.Model.DataManager;
import com.velvavan.VelvaVan.Model.FaceModel;
import com.velvavan.VelvaVan.Util.MPUtils;
import com.velvavan.VelvaVan.Util.PermissionUtils;
import com.velvavan.customView.MPProgressDialog;
import com.velvavan.mpLib.MpFaceJNI;
import com.velvavan.utils.FileUtils;

import java.io.IOException;
import java.util.Locale;

/**
 * Screen that gets a photo from the camera or the picker, finds faces in it and builds
 * DataManager.sTmpAvatar before opening ChooseFaceActivity or MainActivity.
 */
public class PhotoActivity extends AppCompatActivity {

    private static final String TAG = "PhotoActivity";

    private static final int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE = 100;
    private static final int READ_IMAGE_ACTIVITY_REQUEST_CODE    = 200;
    private static final int REQUEST_CAMERA_PERMISSION = 1;

    private String  mAppDataPath;
    private String  mImageTmpPath;

    private static MPProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo);

        mAppDataPath = getFilesDir().toString() + "/res";
        MpFaceJNI.init(mAppDataPath);
        MpFaceJNI.setEnabledDrawBackground(false);
        MpFaceJNI.setBackgroundColor(new float[]{0, 0, 0, 1.0f});

        mImageTmpPath = getFilesDir().toString() + "temp.jpg";

        DataManager.getInstance().loadData(getApplicationContext());

        //Show howtotake image for Japanese language
        String cultureName = Locale.getDefault().getLanguage();
        // compareTo is zero only for the exact language code "ja".
        if (cultureName.compareTo("ja") == 0 ) {
            ImageView howToTakeImg = findViewById(R.id.howtotakeImg);
            howToTakeImg.setBackgroundResource(R.drawable.howtotake_j);
        }
    }

    public void onCameraClick(View v) {
        // Runtime permissions apply from API 23; below that the camera opens directly. The granted
        // path in onRequestPermissionsResult repeats this launch and must pass the same extra and
        // request code.
        if (Build.VERSION.SDK_INT >= 23 && ActivityCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.CAMERA}, REQUEST_CAMERA_PERMISSION);
            // To wait the permission result. (-> onRequestPermissionsResult())
        } else {
            // We can call Camera Activity.
            Intent intent = new Intent(this, CameraActivity.class);

            // loadAvatarFromCamera decodes the file at this same path after RESULT_OK.
            intent.putExtra("OUTPUT_IMAGE", mImageTmpPath);
            startActivityForResult(intent, CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE);
        }
    }

    public void onLibraryClick(View v) {
        // For android >= 6.0, we need to check read storage permission with explicit user.
        if(!PermissionUtils.checkStoragePermission(this)) return;
        // Above API 32 the system photo picker is used; older versions pick from external
        // MediaStore images. Both return under the same request code.
        if(Build.VERSION.SDK_INT > 32){
            final Intent pickIntent = new Intent(MediaStore.ACTION_PICK_IMAGES);
            pickIntent.setType("image/*");
            startActivityForResult(pickIntent, READ_IMAGE_ACTIVITY_REQUEST_CODE);
        }else {
            final Intent pickIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            pickIntent.setType("image/*");
            startActivityForResult(pickIntent, READ_IMAGE_ACTIVITY_REQUEST_CODE);
        }
    }

    public void onGalleryClick(View v) {
        Intent intent = new Intent(this, GalleryActivity.class);
        startActivity(intent);
    }

    /**
     * Face detection and the JNI work run on a new worker thread while the dialog is shown. The
     * dialog is closed once createAvatarProc returns, after it has posted the next activity start.
     */
    private void loadAvatar(final Bitmap bmp)
    {
        mProgressDialog = new MPProgressDialog(this);
        mProgressDialog.show();

        new Thread(new Runnable() {
            public void run() {
                createAvatarProc(bmp);

                if ((mProgressDialog != null) && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                    mProgressDialog = null;
                }
            }
        }).start();
    }

    /**
     *  Create Avatar Procedure.
     *  This func does below:
     *    1. Find multi faces in the specified image by using google-play-service-vision
     *      * Create whole rect image when google-play-service-vision failed.
     *    2. BuildAvatars from the image and face rect.
     *    3. Check whether the rect image is valid or not for facial modeling.
     *    4. Add the models into the Avatar
     */
    private void createAvatarProc(Bitmap bmp) {
        // Each run replaces the static temporary avatar with a new one under a fresh unique
        // folder.
        DataManager.sTmpAvatar = new AvatarModel(DataManager.getInstance().getDataFolder(this) + "/"
                + MPUtils.uniqueString(""));
        DataManager.sTmpAvatar.setBitmap(bmp);

        float    bmpW = bmp.getWidth();
        float    bmpH = bmp.getHeight();

        SparseArray<Face> faces = findFaces(bmp);

        // found one or some faces.
        for(int fIdx=0; fIdx < faces.size(); fIdx++){
            Face face = faces.valueAt(fIdx);

            // Model file names follow detection order: face0.bin, face1.bin and so on. The no-face
            // case also uses face0.bin.
            FaceModel faceModel = new FaceModel("face"+fIdx+".bin");

            // setup a rect of the detected face in FaceModel.
            //  Limit the face rect within the bitmap area
            //  Adjust to SQUARE
            // gets the max value between width and height of the face
            float mfWH;
            if (face.getWidth() > face.getHeight()) {
                mfWH = face.getWidth();
            } else {
                mfWH = face.getHeight();
            }

            // distL and distT are zero or negative: the shorter side of the detected box is
            // widened equally on both sides to mfWH, so the square stays centred on the face.
            // Example: a 100x80 box gives distL 0 and distT -10, moving the top up 10 px.
            float distL = (face.getWidth()  - mfWH)/2;
            float distT = (face.getHeight() - mfWH)/2;

            float mfL = face.getPosition().x + distL;
            float mfT = face.getPosition().y + distT;
            float mfW, mfH;
            // The larger overshoot past the left or top edge, taken before clamping, is taken off
            // the side length so the square does not reach past the clamped edge. Example: a
            // 100x80 box at (-20, 10) gives mfL -20 and mfT 0, so mfWH drops from 100 to 80 and
            // the rect becomes (0, 0, 80, 80).
            float mfDistFL = mfL < mfT ? mfL : mfT;
            // Left/Top
            if(mfL < 0)         mfL = 0;
            if(mfT < 0)         mfT = 0;
            // shrink the size by the part lying outside the left/top edge
            if(mfDistFL < 0)    mfWH = mfWH + mfDistFL;

            // Right/Bottom
            mfW = mfWH;
            mfH = mfWH;
            if(mfL + mfW >= bmpW) mfW = bmpW-mfL;
            if(mfT + mfH >= bmpH) mfH = bmpH-mfT;
            // The shorter of the clamped width and height becomes the square side, and the square
            // is centred along the longer axis. Example: an 80x80 box at (250, 50) in a 300x200
            // bitmap clamps mfW to 50, giving the rect (250, 65, 50, 50).
            float mfDistFR = mfW < mfH ? mfW : mfH;

            float mfResX = mfL + (mfW-mfDistFR)/2;
            float mfResY = mfT + (mfH-mfDistFR)/2;

            faceModel.setRect(mfResX, mfResY, mfDistFR, mfDistFR);

            // The float rect is truncated to ints here. createBitmap needs the crop to lie inside
            // bmp and to be at least one pixel wide and high.
            Bitmap    tmpCropFaceBitmap = Bitmap.createBitmap(bmp, (int)mfResX, (int)mfResY, (int)mfDistFR, (int)mfDistFR);
            // Each crop goes into face slot 0, is tested and then removed, so slot 0 is free for
            // the next face and for the full image below. A FaceModel is kept only when
            // detectCurFP succeeds on its crop.
            MpFaceJNI.addFaceImage(tmpCropFaceBitmap, 0, 0);
            MpFaceJNI.setCurFace(0);
            if (MpFaceJNI.detectCurFP()) {
                // found (can create) a FP
                DataManager.sTmpAvatar.addModel(faceModel);
            }

            // clean up
            MpFaceJNI.removeFaceImage(0);
        }

        // If we found multi (>=2) FP in this image, and succeed creation of 1 Model at least.
        //        Go to 'ChooseFace' activity
        // else
        //        Create Velvavan based on currently available face.
        if(faces.size() > 1 && (DataManager.sTmpAvatar.getModels().size() >= 1) ) {
            // Reached only with two or more detections and at least one accepted model. One
            // detection, no detection, or no accepted model take the else branch, which runs
            // detection on the whole bitmap and ignores its result. Activities are started through
            // runOnUiThread because this runs on the worker thread.
            runOnUiThread(new Runnable() {
                public void run() {
                    Intent intent = new Intent(PhotoActivity.this, ChooseFaceActivity.class);
                    startActivity(intent);
                }
            });
        } else {
            // when no face could be found or used on the picture
            if(DataManager.sTmpAvatar.getModels().size()==0) {
                // we add whole rect as a face.
                FaceModel faceModel = new FaceModel("face0.bin");
                // The avatar then holds exactly this one full-image model.
                faceModel.setRect(0, 0, bmpW, bmpH);
                DataManager.sTmpAvatar.addModel(faceModel);
            }
            DataManager.sTmpAvatar.setImageName("");
            MpFaceJNI.addFaceImage(bmp, 0, 0);
            MpFaceJNI.setCurFace(0);
            MpFaceJNI.detectCurFP();

            // start main activity to create Velvavan based on the face
            runOnUiThread(new Runnable() {
                public void run() {
                    // The temporary camera file is deleted only on this path; the
                    // ChooseFaceActivity branch leaves it in place.
                    FileUtils.delete(mImageTmpPath);
                    Intent intent = new Intent(PhotoActivity.this, MainActivity.class);
                    startActivity(intent);
                }
            });
        }
    }

    /**
     * A new detector is built and released on every call, with tracking off because each call sees
     * one still frame. The result is keyed by face id, so callers read it with valueAt.
     */
    private SparseArray<Face> findFaces(Bitmap bmp)  {
        FaceDetector detector = new FaceDetector.Builder(this)
                .setTrackingEnabled(false)
                .setLandmarkType(FaceDetector.ALL_LANDMARKS)
                .setMode(FaceDetector.FAST_MODE)
                .build();

        Frame frame = new Frame.Builder().setBitmap(bmp).build();
        SparseArray<Face> faces = detector.detect(frame);

        detector.release();

        return faces;
    }

    /**
     * Decodes the file and rotates it upright from its EXIF orientation, or returns null when
     * decoding fails. Only the 90, 180 and 270 values are applied. Other orientation values, and
     * an EXIF read error, leave the bitmap unrotated.
     */
    private static Bitmap getCorrectBitmap(String strPath)
    {
        // create bitmap
        Bitmap bmp = BitmapFactory.decodeFile(strPath);
        // fail to load image
        if(bmp == null) return null;

        // correct orientation
        int tmpRotateDegree = 0;
        try {
            ExifInterface ei = new ExifInterface(strPath);
            int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    tmpRotateDegree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    tmpRotateDegree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    tmpRotateDegree = 270;
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        if(tmpRotateDegree != 0) {
            // orientation is not 0.
            Matrix matrix = new Matrix();
            matrix.postRotate(tmpRotateDegree);
            // Rotating by 90 or 270 swaps the sides, so a 4000x3000 file comes back as 3000x4000.
            bmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, false);
        }

        return bmp;
    }

    //----------------------------------------------------------------------------------------------------
    // Override Function
    //  Event - camera permission result :
    //----------------------------------------------------------------------------------------------------

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        if (requestCode == REQUEST_CAMERA_PERMISSION) {
            // An interrupted request comes back with empty arrays and counts as cancelled. Only the
            // camera permission was requested, so any other array length throws.
            if (grantResults.length == 0) return;
            if (permissions.length != 1 || grantResults.length != 1) {
                throw new RuntimeException("Error on requesting camera permission.");
            }
            if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, getString(R.string.CameraPermissionNotGranted), Toast.LENGTH_SHORT).show();
            } else {
                // We can call Camera Activity.
                Intent intent = new Intent(this, CameraActivity.class);
                intent.putExtra("OUTPUT_IMAGE", mImageTmpPath);
                startActivityForResult(intent, CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE);
            }
        }
    }

    //----------------------------------------------------------------------------------------------------
    // Override Function
    //  Event from Camera or Gallery
    //----------------------------------------------------------------------------------------------------

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled camera or picker returns silently with nothing loaded.
        if(resultCode != RESULT_OK) return;

        if (requestCode == CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE) {
            loadAvatarFromCamera();
        } else if (requestCode == READ_IMAGE_ACTIVITY_REQUEST_CODE) {
            loadAvatarFromGallery(data);
        }
    }

    private void loadAvatarFromCamera() {
        Bitmap bmpCamera = getCorrectBitmap(mImageTmpPath);

        loadAvatarWithNullCheck(bmpCamera);
    }

    /**
     * Resolves the picked URI to a file path through the MediaStore DATA column. A null cursor or
     * a missing column leaves the path null, and the loading-failed toast is shown.
     */
    private void loadAvatarFromGallery(Intent data)
    {
        // Intent data has the file path
        String strPath = null;
        String[] filePathColumn = { MediaStore.Images.Media.DATA };

        Uri selectedImageUri = data.getData();

        Cursor cursor = getContentResolver().query(selectedImageUri, filePathColumn, null, null, null);

        if(cursor == null) {
            strPath = null;
        } else {
            cursor.moveToFirst();
            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
            if(columnIndex >= 0) {
                strPath = cursor.getString(columnIndex);
            }
            cursor.close();
        }

        Bitmap    bmpGallery = null;
        if(strPath != null) {
            bmpGallery = getCorrectBitmap(strPath);
        }
        if(bmpGallery != null) {
            loadAvatarWithNullCheck(bmpGallery);
        } else {
            Toast.makeText(this, getText(R.string.PhotoLoadingFailed), Toast.LENGTH_LONG).show();
        }
    }

    private void loadAvatarWithNullCheck(Bitmap aBmp)
    {
        if(aBmp != null) {
            loadAvatar(aBmp);
        }
        else {
            Toast.makeText(this, getText(R.string.PhotoLoadingFailed), Toast.LENGTH_LONG).show();
        }
    }
}
