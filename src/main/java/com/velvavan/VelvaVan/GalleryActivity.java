/*
 * Shows the saved avatars in a grid and opens one, or in edit mode lets the user mark avatars and
 * delete them. Tapping an item shows a progress dialog while a worker thread loads the background
 * image and each face model through MpFaceJNI. It then starts MainActivity with the model index
 * and attribute flags. The delete button is enabled only while the adapter counts at least one
 * marked item. Deleting goes through the DataManager singleton, whose model list the adapter also
 * shows, and then refreshes the grid.
 */
package com.velvavan.VelvaVan;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.velvavan.VelvaVan.Adapter.GalleryAdapter;
import com.velvavan.VelvaVan.AvatarAttr.AvatarAttr;
import com.velvavan.VelvaVan.Model.AvatarModel;
import com.velvavan.VelvaVan.Model.DataManager;
import com.velvavan.VelvaVan.Model.FaceModel;
import com.velvavan.customView.MPAlertDialog;
import com.velvavan.customView.MPProgressDialog;
import com.velvavan.mpLib.MpFaceJNI;
import com.velvavan.utils.FileUtils;

public class GalleryActivity extends AppCompatActivity
        implements GalleryAdapter.OnClickGalleryItemListener {
    private static final String TAG = "GalleryActivity";
    private Button mEditBtn;
    private Button mDeleteBtn;
    private boolean mIsStateEdit = false;
    private MPProgressDialog mProgressDialog;

    private GalleryAdapter mGalleryAdapter;
    private GridView mGridView;

    private RelativeLayout mBottomView;

    /**
     * RGBA background colours: white for default avatars, black for all others.
     */
    private float[] colorWhite = new float[] { 1.0f, 1.0f, 1.0f, 1.0f };
    private float[] colorBlack = new float[] { 0.0f, 0.0f, 0.0f, 1.0f };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When HomeActivity has not run in this process, relaunches the app's launch activity and
        // skips the layout setup.
        if(!HomeActivity.sInitialized) {
            Log.e(TAG, "onCreate: was called by changing permissions");
            Intent i = getBaseContext().getPackageManager()
                    .getLaunchIntentForPackage( getBaseContext().getPackageName() );
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
            return;
        }

        setContentView(R.layout.activity_gallery);

        Display display = getWindowManager().getDefaultDisplay();
        Point p = new Point();
        display.getSize(p);
        int width = p.x;
        // Padding of 30px on each side plus four 30px gaps use 180px across five columns. A width
        // of 1080 gives (1080-180)/5 = 180px square cells.
        int columnWidth = (int) ((width - 180) / 5);

        mGalleryAdapter = new GalleryAdapter(this, DataManager.getInstance().getModels());
        mGalleryAdapter.setItemSize(columnWidth, columnWidth);
        mGalleryAdapter.setOnClickGalleryItemListener(this);
        mGridView = findViewById(R.id.gallery_grid_view);
        mGridView.setColumnWidth(columnWidth);
        mGridView.setVerticalSpacing(30);
        mGridView.setHorizontalSpacing(30);
        mGridView.setPadding(30,30,30,30);
        mGridView.setAdapter(mGalleryAdapter);

        mBottomView = findViewById(R.id.bottomView);
        mEditBtn = findViewById(R.id.editBtn);
        mDeleteBtn = findViewById(R.id.deleteBtn);
        // Delete stays disabled and dimmed until onGalleryItemSelected reports marked items.
        mDeleteBtn.setEnabled(false);
        mDeleteBtn.setAlpha(0.3F);

        mProgressDialog = new MPProgressDialog(this);
    }

    @Override
    public void onBackPressed() {
        // super runs first and finishes the activity. The adapter's edit state is reset only if
        // onCreate created the adapter.
        super.onBackPressed();
        if(mGalleryAdapter != null)
            mGalleryAdapter.setIsEditState(false);
    }

    @Override
    public void onGalleryItemClick(View view, final AvatarModel model, final int index) {
        mProgressDialog.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The image is loaded only when the model names one, and a null bitmap skips
                // setBackgroundImage.
                if(!model.getImageName().isEmpty()) {
                    Bitmap bmp = FileUtils.getBitmap(model.getImagePath());
                    if(bmp != null) {
                        model.setBitmap(bmp);
                        MpFaceJNI.setBackgroundImage(bmp);
                    }
                }

                boolean isDefaultAvatar = mGalleryAdapter.isDefaultAvatar(model);
                // Each face gets its own native model, loaded from folderPath plus "/" plus
                // fileName, along with background settings. setCurFace(i) is called right before
                // setCurFaceRect, which receives the face bounds truncated to int.
                for(int i = 0; i < model.getModels().size(); i++){
                    FaceModel faceModel = model.getModel(i);
                    MpFaceJNI.createAvatarModel(model.getFolderPath() + "/" + faceModel.getFileName());
                    MpFaceJNI.setEnabledDrawBackground(false);  //!< 背景を示しているか
                    if(isDefaultAvatar)
                        MpFaceJNI.setBackgroundColor(colorWhite);
                    else
                        MpFaceJNI.setBackgroundColor(colorBlack);
                    MpFaceJNI.setCurFace(i);
                    //サムネイル抽出範囲の設定
                    MpFaceJNI.setCurFaceRect((int)faceModel.getX(), (int)faceModel.getY(),
                            (int) faceModel.getW(), (int) faceModel.getH());
                }

                // 最初の顔を選択する
                MpFaceJNI.setCurFace(0);
                // The Java model also selects face 0, matching the native selection above.
                model.selectFace(0);

                // Non-default avatars keep a fresh AvatarAttr's values; only default avatars take
                // their attributes from the adapter.
                AvatarAttr a = new AvatarAttr();
                if(isDefaultAvatar)
                    a = mGalleryAdapter.getAvatarAttr(model);

                final AvatarAttr avatarAttr = a;
                // Dismissing the dialog and starting MainActivity must happen on the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mProgressDialog.dismiss();
                        Intent i = new Intent(GalleryActivity.this, MainActivity.class);
                        i.putExtra("AVATAR_MODEL_INDEX", index);
                        i.putExtra("AVATAR_ATTR_ENABLED_HAIR",
                                avatarAttr.getIsEnabledHair());
                        i.putExtra("AVATAR_ATTR_ENABLED_GLASSES",
                                avatarAttr.getIsEnabledGlasses());
                        i.putExtra("AVATAR_ATTR_ENABLED_BEARD",
                                avatarAttr.getIsEnabledBeard());
                        i.putExtra("AVATAR_ATTR_IS_DEFAULT_AVATAR",
                                isDefaultAvatar);
                        startActivity(i);
                    }
                });

            }
        }).start();

    }

    @Override
    public void onGalleryItemSelected(View view, AvatarModel model, int index) {
        // The button state follows the adapter's count of marked items, not the one item just
        // clicked.
        if(mGalleryAdapter.numItemWillBeDeleted() > 0){
            mDeleteBtn.setEnabled(true);
            mDeleteBtn.setAlpha(1.0f);
        }else{
            mDeleteBtn.setEnabled(false);
            mDeleteBtn.setAlpha(0.3F);
        }
    }

    public void onClickEditBtn(View view){
        // Toggles edit mode. The bottom bar, the button label (Cancel while editing) and the
        // adapter state all follow it.
        mIsStateEdit = !mIsStateEdit;

        mBottomView.setVisibility(mIsStateEdit ? View.VISIBLE : View.INVISIBLE);

        String txt = mIsStateEdit ? getString(R.string.Cancel) : getString(R.string.Edit);
        mEditBtn.setText(txt);
        mGalleryAdapter.setIsEditState(mIsStateEdit);
    }

    public void onClickDeleteBtn(View view){

        MPAlertDialog.showYesNoMessage(this, null, getString(R.string.DeleteFace), new MPAlertDialog.OnClickMPAlertDialog() {
            @Override
            public void onClickPositiveButton() {
                // Delete is disabled before the models are removed, and the grid is then redrawn
                // from the shared list.
                mDeleteBtn.setEnabled(false);
                mDeleteBtn.setAlpha(0.3F);
                DataManager.getInstance().delete(GalleryActivity.this);
                mGalleryAdapter.notifyDataSetChanged();
            }

            @Override
            public void onClickNegativeButton() {

            }
        });

    }
}
