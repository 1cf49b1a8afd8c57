/*
 * Shows a captured image or looping video whose path arrives as an intent extra, then lets the
 * user save it to a public folder, send it to one of several known apps, or pick a target from the
 * system chooser. onCreate sets the shared state (mPath, mIsShareImage and mMime), and the save,
 * share, pause/resume and back handlers all read it. The share menu slides in and out under the
 * bottom bar, and each app button is hidden when its package is not installed and enabled.
 * Pressing back returns RESULT_OK and deletes the file at mPath.
 */
package com.velvavan.VelvaVan;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.FileProvider;

import com.velvavan.utils.AssetsUtils;
import com.velvavan.utils.FileUtils;

import java.io.File;
import java.io.IOException;

public class ShareActivity extends AppCompatActivity {
    private static final String TAG = "ShareActivity";

    /**
     * Starts true and becomes false only when a video path extra is present. It decides the export
     * folder, whether the YouTube button stays, and whether onPause and onResume touch the video
     * view.
     */
    private boolean mIsShareImage = true;
    private String mPath;
    private ImageView mImageView;
    private VideoView mVideoView;
    ViewGroup mShareMenuView;
    private MediaController mMediaController;
    /**
     * Playback position in milliseconds, saved in onPause and sought to in onResume. It is 0
     * before the first pause, so the first onResume seeks to the start.
     */
    private int mVideoStopPosition;
    /**
     * MIME type derived from mPath's file extension and used as the type of every share intent.
     */
    private String mMime;

    /**
     * Sent as EXTRA_TEXT only for YouTube, where it fills the video description and tags.
     */
    private static final String mYoutubeTags = "VelvaVan,モーションポートレート," +
            "face analytics,face detection,顔認識,顔解析,3DCG,3次元CG,facial animation,顔アニメーション";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When the app has not been initialised, its launch intent is started with CLEAR_TOP and
        // setup stops before any view is bound. mIsShareImage keeps its default true, so onPause
        // and onResume never reach the unset video view.
        if(HomeActivity.sInitialized == false) {
            Log.e(TAG, "onCreate: was called by changing permissions");
            Intent intent = getBaseContext().getPackageManager()
                    .getLaunchIntentForPackage( getBaseContext().getPackageName() );

            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);

            return;
        }

        setContentView(R.layout.activity_share);

        mShareMenuView = findViewById(R.id.shareMenuView);
        mShareMenuView.setVisibility(View.INVISIBLE);

        // Get the image view
        mImageView = findViewById(R.id.imgView);

        // Set Image from capture file path
        String filePath = getIntent().getStringExtra("CAPTURE_FILE_PATH");
        // If the file cannot be decoded, mPath and image mode are still set and the image view
        // stays visible but empty.
        if (filePath != null) {
            //Show imageView
            mImageView.setVisibility(View.VISIBLE);

            mPath = filePath;
            mIsShareImage = true;

            Bitmap bmp = BitmapFactory.decodeFile(filePath);
            if(bmp != null) {
                mImageView.setImageBitmap(bmp);

            }
        } else {
            //Hide imageView
            mImageView.setVisibility(View.INVISIBLE);
        }

        mVideoView = findViewById(R.id.videoView);
        // Set capture video path
        String videoFilePath = getIntent().getStringExtra("VIDEO_OUTPUT_PATH");
        // This branch runs after the image branch, so when both extras are present the video path
        // and video mode win.
        if (videoFilePath != null) {
            float currentAspectRatio = 1.0f;

            Display display = getWindowManager().getDefaultDisplay();
            Point outSize = new Point();
            display.getSize(outSize);

            int displayWidth  = outSize.x;
            // The usable height is the screen height minus the top and bottom bars, so the player
            // fits between them.
            int displayHeight = outSize.y
                    - getResources().getDimensionPixelSize(R.dimen.share_bottom_view_h)
                    - getResources().getDimensionPixelSize(R.dimen.main_top_view_h);

            currentAspectRatio = getIntent().getFloatExtra("VIDEO_ASPECT_RATIO", 1.0f);

            int playerW = 0;
            int playerH = 0;
            // Letterboxes the video into the usable area. Example: an area of 1080x1600 gives a
            // ratio of 0.675. A ratio-1.0 video takes the else branch and plays at 1080x1080 with
            // paddingY (1600-1080)/2 = 260. A ratio-0.5 video plays at 800x1600 with paddingX 140.
            float displayAspectRatio = (float)displayWidth / displayHeight;
            if (displayAspectRatio > currentAspectRatio) {
                playerW = (int)(currentAspectRatio * displayHeight);
                playerH = displayHeight;
            } else {
                playerW = displayWidth;
                playerH = (int)(displayWidth / currentAspectRatio);
            }

            int paddingX = (displayWidth  - playerW) / 2;
            int paddingY = (displayHeight - playerH) / 2;

            // Equal margins on opposite sides center the player; the cast expects the video view
            // to sit in a ConstraintLayout.
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams)mVideoView.getLayoutParams();
            params.leftMargin   = paddingX;
            params.rightMargin  = paddingX;
            params.topMargin    = paddingY;
            params.bottomMargin = paddingY;
            mVideoView.setLayoutParams(params);

            mPath = videoFilePath;
            mIsShareImage = false;

            //Show videoView
            mVideoView.setVisibility(View.VISIBLE);
            mVideoView.setVideoPath(videoFilePath);
            // Looping is turned on once the player is prepared. The media controller is attached
            // only after a video size is reported, and a new controller is made on each size
            // change.
            mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    mediaPlayer.setLooping(true);

                    //Turn on media controller
                    mediaPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
                        @Override
                        public void onVideoSizeChanged(MediaPlayer mediaPlayer, int i, int i1) {
                            mMediaController = new MediaController(ShareActivity.this);
                            mVideoView.setMediaController(mMediaController);
                            mMediaController.setAnchorView(mVideoView);
                        }
                    });
                }
            });

            // Requested right after setting the path; playback begins once the video view has
            // prepared the file.
            mVideoView.start();
        } else {
            //Hide videoView
            mVideoView.setVisibility(View.INVISIBLE);
        }

        // Works only from the extension in the path string, so the result depends on the file
        // name, not its contents.
        String extension = MimeTypeMap.getFileExtensionFromUrl(mPath);
        mMime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);

        // === Check which application is installed on user device and determine visibility of
        //      buttons depending on it.

        // the YouTube button is only for videos, so hide it in share-image mode.
        if (mIsShareImage)  findViewById(R.id.youtubeBtn).setVisibility(View.GONE);

        // Each check hides a share button whose target package is missing or disabled, as reported
        // by hasApp.
        if (!hasApp("com.google.android.gm")) {
            findViewById(R.id.mail_btn).setVisibility(View.GONE);
        }
        if (!hasApp("com.facebook.katana")) {
            findViewById(R.id.facebookBtn).setVisibility(View.GONE);
        }
        if (!hasApp("com.twitter.android")) {
            findViewById(R.id.twitterBtn).setVisibility(View.GONE);
        }
        if (!hasApp("com.instagram.android")) {
            findViewById(R.id.instagramBtn).setVisibility(View.GONE);
        }
        if (!hasApp("com.google.android.youtube")) {
            findViewById(R.id.youtubeBtn).setVisibility(View.GONE);
        }
        //==============================================================================
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Only video mode has playback to save; the stored position lets onResume continue from
        // the same frame.
        if (!mIsShareImage) {
            mVideoStopPosition = mVideoView.getCurrentPosition();
            mVideoView.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (!mIsShareImage) {
            mVideoView.seekTo(mVideoStopPosition);
            mVideoView.start();
        }
    }

    @Override
    public void onBackPressed() {
        // Leaving the screen deletes the file at mPath, so a copy survives only if onClickSaveBtn
        // has copied it to a public folder. The result is set before super.onBackPressed()
        // finishes the screen, since a result set later is not passed on.
        //Pass the result
        Intent intent = new Intent();
        setResult( RESULT_OK, intent );
        super.onBackPressed();

        //Delete the shared file
        FileUtils.delete(mPath);
        finish();
    }

    private void showShareMenu(boolean bShow) {
        final int DURATION = 300;
        // Offset equals the bottom bar height plus the menu height, so the menu slides from fully
        // below its resting place.
        int startOffset = findViewById(R.id.bottomView).getLayoutParams().height + mShareMenuView.getLayoutParams().height;
        Animation anime;

        if(bShow) {
            // On show the menu becomes visible at once while it slides in. On hide it turns
            // invisible only in onAnimationEnd, so it stays drawn while it slides out.
            anime = new TranslateAnimation(0, 0, startOffset, 0);
            anime.setDuration(DURATION);
            mShareMenuView.startAnimation(anime);
            mShareMenuView.setVisibility(View.VISIBLE);
        } else {
            anime = new TranslateAnimation(0, 0, 0, startOffset);
            anime.setDuration(DURATION);
            anime.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mShareMenuView.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            mShareMenuView.startAnimation(anime);
        }
    }

    //----------------------------------------------------------------------------------------------------
    // Override Function
    //  Events come from button actions in the activity.
    //----------------------------------------------------------------------------------------------------

    public void onClickSaveBtn(View v) {
        // Copies the file to a public picture or movie path chosen by the current mode, then scans
        // it so media apps can list it. With no space left a toast is shown and nothing is copied;
        // a failed copy is neither scanned nor reported as saved.
        String filePath;
        try {
            if(mIsShareImage){
                filePath = AssetsUtils.getPublicExportPicturePath();
            }else{
                filePath = AssetsUtils.getPublicExportMoviePath();
            }
        } catch (AssetsUtils.NoSpaceLeft noSpaceLeft) {
            Toast.makeText(this, getString(R.string.NoSpaceLeft), Toast.LENGTH_LONG).show();
            return;
        }

        // The source stays at mPath, where onBackPressed deletes it; only this copy outlives the
        // screen.
        try {
            FileUtils.copy(mPath, filePath);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }

        // Scanning the copied file lets media apps list it.
        publishScan(filePath);

        Toast.makeText(this, getString(R.string.Saved), Toast.LENGTH_LONG).show();
    }

    public void onClickMailBtn(View v) {
        postOnService("com.google.android.gm");
    }

    /**
     * The button's selected state mirrors the menu, toggled by its current visibility.
     */
    public void onClickShareBtn(View v) {
        Button shareBtn = findViewById(R.id.share_btn);

        if (mShareMenuView.getVisibility() == View.VISIBLE) {
            showShareMenu(false);
            shareBtn.setSelected(false);
        } else {
            showShareMenu(true);
            shareBtn.setSelected(true);
        }
    }

    /**
     * Tags "0" to "3" map to Facebook, Twitter, Instagram and YouTube; any other tag opens the
     * system chooser. The menu closes after any choice if it is still open.
     */
    public void onClickShareItemBtn(View v) {
        String tagValue = (String)v.getTag();

        switch (tagValue) {
            case "0":
                postOnService("com.facebook.katana");
                break;
            case "1":
                postOnService("com.twitter.android");
                break;
            case "2":
                postOnService("com.instagram.android");
                break;
            case "3":
                postOnService("com.google.android.youtube", true);
                break;
            default:
                shareOthers();
                break;
        }

        if (mShareMenuView.getVisibility() == View.VISIBLE) {
            Button shareBtn = findViewById(R.id.share_btn);

            showShareMenu(false);
            shareBtn.setSelected(false);
        }
    }

    /**
     * Returns true only for an installed and enabled package; a missing package is logged and
     * gives false.
     */
    private boolean hasApp(String bundleId) {
        try {
            ApplicationInfo app = getPackageManager().getApplicationInfo(bundleId, 0);
            return (app.enabled);
        } catch (PackageManager.NameNotFoundException e) {
            Log.d(TAG, "can not find application with bundleId " + bundleId);
        }
        return false;
    }

    /**
     * Passes no MIME types, and the completion callback only logs the scanned path.
     */
    void publishScan(String path) {
        MediaScannerConnection.scanFile(this, new String[]{path}, null, new MediaScannerConnection.OnScanCompletedListener() {
            public void onScanCompleted(String path, Uri uri) {
                Log.d(TAG, "onScanCompleted: " + path);
            }
        });
    }

    private void postOnService(String appId)
    {
        postOnService(appId, false);
    }
    private void postOnService(String appId, boolean forYT)
    {
        // The file is shared as a content URI from the FileProvider with this authority, not as a
        // raw file path.
        Uri uri = FileProvider.getUriForFile(
                this,
                "com.velvavan.VelvaVan.fileprovider",
                new File(mPath));

        Intent intent = new Intent(Intent.ACTION_SEND);

        if (forYT) {
            // For youtube, we need to set video title by "EXTRA_SUBJECT" and
            // set video description and tags by "EXTRA_TEXT".
            intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.ByVelvaVan));
            intent.putExtra(Intent.EXTRA_TEXT, mYoutubeTags);
        } else {
            intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.ByVelvaVan));
        }
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.setType(mMime);
        // Restricting the intent to one package means a missing or unwilling app makes
        // startActivity throw, which the catch below turns into the CanNotShare toast.
        intent.setPackage(appId);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        try {
            startActivity(intent);
        }catch (Exception e){
            Toast.makeText(this, getString(R.string.CanNotShare), Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }

    /**
     * Unlike postOnService, this names no package and always shows the system chooser titled
     * "Share", with the same text and stream as the app shares.
     */
    private void shareOthers(){
        Uri uri = FileProvider.getUriForFile(
                this,
                "com.velvavan.VelvaVan.fileprovider",
                new File(mPath)
        );
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(mMime);
        intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.ByVelvaVan));
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(intent, "Share"));
    }
}
