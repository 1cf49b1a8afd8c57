/*
 * Runs a full-screen camera preview on a SurfaceView, lets the user capture a still, shows it
 * rotated for review, and on acceptance writes it as a JPEG to the path in the launching intent's
 * OUTPUT_IMAGE extra. The surface callbacks own the camera's lifetime: surfaceCreated opens it
 * through startCamera, surfaceChanged restarts the preview on the new surface, and
 * surfaceDestroyed releases it. startCamera calls setOrientation, which stores the
 * sensor-to-display angle in mCameraRotation. It then calls adjustCamera, which picks preview and
 * picture sizes and letterboxes the view. At capture time that angle is combined with
 * mDeviceRotation, which an orientation listener updates only between onResume and onPause.
 */
package com.velvavan.VelvaVan;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.hardware.Camera;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.OrientationEventListener;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * Take a photo with
 * 1. front camera
 * 2. back camera
 * 3. auto focus
 */
public class CameraActivity extends AppCompatActivity implements SurfaceHolder.Callback {
    private static final String TAG = "CamerActivity";
    private SurfaceView mSurfaceView;
    private SurfaceHolder mHolder;
    private Camera mCamera;
    private ViewGroup mPreviewLayout;
    private ImageView mPreviewImg;
    private Button mCameraBtn, mSwitchBtn;
    private Bitmap mBmResult;           // result image from camera
    /**
     * Serves both as the facing constant and as the camera id passed to Camera.open. It starts as
     * 1 in onCreate and is forced to 0 when the device reports a single camera.
     */
    private int mCameraPosition;        // front: 1, back: 0
    /**
     * Set by setOrientation each time a camera starts; for the front camera it is shifted by -180,
     * so it can be negative.
     */
    private int mCameraRotation;
    /**
     * Device tilt snapped to 0, 90, 180 or 270 by the orientation listener; read only when a
     * picture arrives.
     */
    private int mDeviceRotation;
    private OrientationEventListener mOrientationEventListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When the static flag in HomeActivity is not set, the package's launch intent is started
        // with CLEAR_TOP, and onCreate returns before the layout, surface callback or orientation
        // listener are set up.
        if(!HomeActivity.sInitialized){
            Log.e(TAG, "onCreate: was called by changing permissions" );
            Intent i = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
            return;
        }

        setContentView(R.layout.activity_camera);

        mSurfaceView = findViewById(R.id.surfaceView);
        // Front-facing by default; the camera is not opened here but when surfaceCreated fires.
        mCameraPosition = 1;
        mHolder = mSurfaceView.getHolder();
        mHolder.addCallback(this);

        mPreviewLayout = findViewById(R.id.previewLayout);
        mPreviewImg = findViewById(R.id.imgPreview);
        mPreviewLayout.setVisibility(View.INVISIBLE);

        mCameraBtn = findViewById(R.id.cameraBtn);
        mSwitchBtn = findViewById(R.id.switchBtn);

        mOrientationEventListener = new OrientationEventListener(this, SensorManager.SENSOR_DELAY_UI) {
            @Override
            public void onOrientationChanged(int orientation) {
                // Monitors orientation values to determine the target rotation value
                int rotation = 0;
                // Buckets raw degrees into quarter turns: 46-135 gives 90, 136-225 gives 180 and
                // 226-315 gives 270. Everything else stays 0, including 1-45, 316-359, 0 and the
                // unknown value -1. For example, 100 maps to 90.
                if (orientation <= 0 || orientation > 45) {
                    if(orientation > 45 && orientation <= 135) {
                        rotation = 90;
                    }
                    else if(orientation > 135 && orientation <= 225) {
                        rotation = 180;
                    }
                    else if(orientation > 225 && orientation <= 315) {
                        rotation = 270;
                    }
                }
                if(mDeviceRotation != rotation) {
                    mDeviceRotation = rotation;
                }
            }
        };
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The listener is null when onCreate took the early relaunch path, so both enabling and
        // disabling are guarded.
        if(mOrientationEventListener != null) {
            mOrientationEventListener.enable();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if(mOrientationEventListener != null) {
            mOrientationEventListener.disable();
        }
    }

    /**
     * Click camera button and take a photo
     * call in xml
     */
    public void onCameraClick(final View view) {
        // Disabling the button blocks a second capture and makes onClickSwitchCamera refuse until
        // the picture callback re-enables it.
        mCameraBtn.setEnabled(false);
        // ImagePreview
        mCamera.takePicture(null, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera camera) {
                // recycle
                if(mBmResult != null) {
                    mBmResult.recycle();
                }
                // The JPEG bytes decode unrotated; the rotation below is applied by copying into a
                // new bitmap.
                mBmResult = BitmapFactory.decodeByteArray(data, 0, data.length);
                Matrix matrix = new Matrix();
                int rotation = 0;
                // Example: a back camera with sensor orientation 90 on an unrotated display gives
                // mCameraRotation 90, so with the device tilted to 90 the image turns 180. A front
                // camera with sensor orientation 270 gives mCameraRotation -90, and the device
                // angle is subtracted instead.
                if(mCameraPosition == 0) {  // CAMERA_FACING_BACK
                    rotation = mCameraRotation + mDeviceRotation;
                }
                else {                      // CAMERA_FACING_FRONT
                    rotation = mCameraRotation - mDeviceRotation;
                }
                matrix.postRotate(rotation);
                // The rotated copy becomes mBmResult, which the preview image, the retake handler
                // and the use-photo handler all read.
                mBmResult = Bitmap.createBitmap(mBmResult, 0, 0, mBmResult.getWidth(), mBmResult.getHeight(), matrix, true);
                mPreviewLayout.setVisibility(View.VISIBLE);

                // set bitmap
                mPreviewImg.setImageBitmap(mBmResult);
                mCameraBtn.setVisibility(View.INVISIBLE);
                mSwitchBtn.setVisibility(View.INVISIBLE);

                // The preview stays stopped while the captured image is shown; onClickRetakeBtn
                // restarts it.
                mCamera.stopPreview();
                mCameraBtn.setEnabled(true);
            }
        });
    }

    /**
     * Click switch camera button
     * call in xml
     */
    public void onClickSwitchCamera(View view) {
        // A capture in progress (capture button disabled) keeps its camera until the picture
        // arrives.
        if(Camera.getNumberOfCameras() < 1 || !mCameraBtn.isEnabled()) {
            return;
        }

        // Toggles between the two facing values; startCamera releases the current camera before
        // opening the other one.
        if(mCameraPosition == Camera.CameraInfo.CAMERA_FACING_BACK) {
            mCameraPosition = Camera.CameraInfo.CAMERA_FACING_FRONT;
        }
        else {
            mCameraPosition = Camera.CameraInfo.CAMERA_FACING_BACK;
        }
        startCamera(mCameraPosition);
    }

    /**
     * SurfaceView callbacks
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // set camera and preview
        startCamera(mCameraPosition);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // There is nothing to attach when the surface is gone; otherwise the preview is stopped
        // and restarted on the changed surface.
        if (mHolder.getSurface() == null) {
            return;
        }
        mCamera.stopPreview();
        try {
            mCamera.setPreviewDisplay(holder);
            mCamera.startPreview();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Releasing here and nulling the field pairs with surfaceCreated, which reopens the camera
        // when the surface comes back.
        mCamera.stopPreview();
        mCamera.release();
        mCamera = null;
    }
    // end SurfaceView callbacks

    /**
     * Start Camera according to the camera position
     */
    private void startCamera(int position) {
        // With a single camera, the requested position is overridden to the back-facing id 0.
        // mCameraPosition follows, so the later rotation math and switching see the same value.
        if(Camera.getNumberOfCameras() == 1) {
            mCameraPosition = Camera.CameraInfo.CAMERA_FACING_BACK;
            position = mCameraPosition;
        }

        // Any previously opened camera is stopped and released before the next one opens, so
        // switching never holds two cameras.
        if(mCamera != null) {
            mCamera.stopPreview();
            mCamera.release();
        }
        mCamera = Camera.open(position);
        try {
            // Orientation and sizes are configured before startPreview; an IOException from
            // binding the surface skips all three steps.
            mCamera.setPreviewDisplay(mHolder);
            // rotation
            setOrientation();
            // adjust preview size
            adjustCamera();
            // show preview
            mCamera.startPreview();
        } catch (IOException exception) {
            exception.printStackTrace();
        }
    }

    // Camera rotation
    private void setOrientation() {
        int rotation = getWindowManager().getDefaultDisplay().getRotation();
        // The display rotation constant 0-3 becomes degrees by multiplying by 90.
        int degrees  = rotation * 90;

        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(mCameraPosition, info);
        int orientation = 0;
        // For the front camera, the sum of sensor orientation and display degrees is mirrored as
        // 360 minus it. For example, sensor 270 on display 0 gives 270, then 90, so the preview
        // turns 90 and mCameraRotation becomes -90. For the back camera, sensor minus display
        // degrees, for example 90 - 0 = 90, is used for both values.
        if(info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            orientation = (info.orientation + degrees) % 360;
            orientation = (360 - orientation) % 360;
            mCameraRotation = orientation - 180;
          } else {
            mCameraRotation = orientation = (info.orientation - degrees + 360) % 360;
        }
        mCamera.setDisplayOrientation(orientation);
    }

    // Camera
    private void adjustCamera() {
        // Get the target preview size of camera. It can be different with SurfaceView's size
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        int height = size.y;
        // Screen size is in pixels for the current orientation, and ratio is height over width;
        // for example, 1080x2160 gives 2.0.
        float ratio = (float)height / width;

        // Get the camera parameters
        Camera.Parameters parameters = mCamera.getParameters();

        // Get supported PreviewSizes and PictureSizes
        List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
        List<Camera.Size> pictureSizes = parameters.getSupportedPictureSizes();
        // Camera sizes are landscape, so the preview is matched against the portrait screen inside
        // getBestSize. The picture size is then chosen with the preview's height and width swapped
        // in. Its aspect therefore matches the preview's, and its height lands closest to the
        // preview height.
        Camera.Size bestPreviewSize = getBestSize(sizes, width, height);
        Camera.Size bestPictureSize = getBestSize(pictureSizes, bestPreviewSize.height, bestPreviewSize.width);

        // Set PreviewSize and PictureSize
        parameters.setPreviewSize(bestPreviewSize.width, bestPreviewSize.height);
        parameters.setPictureSize(bestPictureSize.width, bestPictureSize.height);

        // Set to take a photo continuously focusing on the subject
        boolean isContinuousPictureReady = false;
        // Focus modes are read from a fresh parameters object. Continuous-picture focus is set
        // only when it is listed; otherwise the camera keeps its default focus.
        List<String> supportedFocusModes = mCamera.getParameters().getSupportedFocusModes();

        if(supportedFocusModes != null && supportedFocusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)){
            isContinuousPictureReady = true;
        }

        if(isContinuousPictureReady) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        }
        mCamera.setParameters(parameters);

        // Adjust the size of SurfaceView
        float cameraRatio = (float)bestPreviewSize.width / bestPreviewSize.height;
        Log.d(TAG, "adjustCamera: bestPreviewSize: " + bestPreviewSize.width + ", " + bestPreviewSize.height);
        Log.d(TAG, "adjustCamera: " + cameraRatio + " - " + ratio);
        int surfaceWidth;
        int surfaceHeight;
        // Example: a 1080x2160 screen (ratio 2.0) with a 1920x1080 preview (1.78) has the less
        // elongated camera image. The surface keeps width 1080 and gets height 1080 / 1080 * 1920
        // = 1920. In the other case, height is kept and width shrinks.
        if(cameraRatio <= ratio) {
            surfaceWidth = width;
            surfaceHeight = (int)(((float)surfaceWidth / bestPreviewSize.height) * bestPreviewSize.width);
        } else {
            surfaceHeight = height;
            surfaceWidth = (int)(((float)surfaceHeight / bestPreviewSize.width) * bestPreviewSize.height);
        }
        Log.d(TAG, "adjustCamera: surface size: " + surfaceWidth + ", " + surfaceHeight);
        mSurfaceView.getHolder().setFixedSize(surfaceWidth, surfaceHeight);
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) mSurfaceView.getLayoutParams();
        // Continuing the example, marginH = (2160 - 1920) / 2 = 120. Since 1080/2160 = 0.5 is not
        // above 1080/1920 = 0.5625, the 120-pixel margins go top and bottom to center the surface.
        int marginW = (width - surfaceWidth)/2;
        int marginH = (height - surfaceHeight)/2;
        if ((float)width/height > (float)surfaceWidth/surfaceHeight) {
            // margins to left and right
            layoutParams.setMargins(marginW, 0, marginW, 0);
        }
        else {
            // margins to top and bottom
            layoutParams.setMargins(0, marginH, 0, marginH);
        }
        mSurfaceView.setLayoutParams(layoutParams);
    }

    /**
     * get the best size for width and height from size list
     */
    private Camera.Size getBestSize(List<Camera.Size> sizes, int width, int height) {
        // The first pass keeps only sizes whose width/height lies within 0.1 of the requested
        // height/width. Among those it picks the one whose height is closest to the requested
        // width, and a tie keeps the earlier entry. For a 1080x2160 request, 2160x1080 (ratio 2.0,
        // diff 0) wins, while 1920x1080 (1.78) is rejected.
        Camera.Size bestSize = null;
        float ratio = (float)height / width;
        float minDiffRatio = Float.MAX_VALUE;
        for (Camera.Size size : sizes) {
            float cameraRatio = (float) size.width / size.height;
            if (Math.abs(cameraRatio - ratio) <= 0.1f) {
                float diff = Math.abs(size.height - width);
                if (diff < minDiffRatio) {
                    minDiffRatio = diff;
                    bestSize = size;
                }
            }
        }

        // reset size if can't find
        if (bestSize == null) {
            float minDiffHeight = Float.MAX_VALUE;
            for (Camera.Size size : sizes) {
                float diff = Math.abs(size.height - width);
                if (diff < minDiffHeight) {
                    minDiffHeight = diff;
                    bestSize = size;
                }
            }
        }
        return bestSize;
    }

    /**
     * called from xml
     */
    public void onClickRetakeBtn(View view) {
        // Releases the captured bitmap, hides the review layout and restarts the preview that was
        // stopped after capture.
        if(mBmResult != null) {
            mBmResult.recycle();
            mBmResult = null;
        }

        mPreviewLayout.setVisibility(View.INVISIBLE);
        mCameraBtn.setVisibility(View.VISIBLE);
        mSwitchBtn.setVisibility(View.VISIBLE);
        mCamera.startPreview();     // Restart the camera
    }

    /**
     * called from xml
     */
    public void onClickUsePhotoBtn(View view) {
        // Save the photo to the requested path
        String imagePath = getIntent().getStringExtra("OUTPUT_IMAGE");
        // Nothing is written when no picture has been taken.
        if(mBmResult != null){
            FileOutputStream fos = null;
            try{
                fos = new FileOutputStream(imagePath);
                // Writes a quality-100 JPEG. The bitmap is recycled and the activity finishes with
                // RESULT_OK only once the stream has opened; a FileNotFoundException leaves the
                // review screen up. The stream is closed in finally either way.
                mBmResult.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                mBmResult.recycle();
                mBmResult = null;
                setResult(Activity.RESULT_OK);
                finish();
            } catch (FileNotFoundException e){
                e.printStackTrace();
            } finally {
                if(fos != null) try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
