/*
 * Surface whose drawing and touch handling are done by native MpFaceJNI calls. It also acts as the
 * controller's edit listener, turning load, put and take-off requests into native item changes.
 * Each native change is posted through the surface's queueEvent instead of being run by the
 * caller. registerController links the controller and this view in both directions, and
 * unRegisterController undoes it.
 */
package com.velvavan.VelvaVan.View;

import android.content.Context;
import android.util.AttributeSet;

import com.velvavan.VelvaVan.Controller.MpFaceController;
import com.velvavan.VelvaVan.Model.AvatarModel;
import com.velvavan.VelvaVan.Model.FaceModel;
import com.velvavan.VelvaVan.Model.MPItem;
import com.velvavan.glView.MPRender;
import com.velvavan.glView.MPSurfaceView;
import com.velvavan.mpLib.MpFaceJNI;

public class MpFaceView extends MPSurfaceView implements MpFaceController.OnEditMpFaceListener {
    private MpFaceController mController;

    public MpFaceView(Context context) {
        super(context);
        init();
    }

    public MpFaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        initEgl(2);
        setRenderDelegate(new MPRender.MPRenderDelegate() {
            @Override
            public void onDraw(int width, int height) {
                // On each frame, the native renderer gets the current surface width and height.
                MpFaceJNI.mpRender(width, height);
            }
        });
        // Touch begin, move and end positions go straight to the native side.
        setOnTouchListener(new MPSurfaceView.OnMpTouchListener() {
            @Override
            public void touchBegin(float x, float y) {
                MpFaceJNI.touchBegin(x, y);
            }

            @Override
            public void touchMove(float x, float y) {
                MpFaceJNI.touchMove(x, y);
            }

            @Override
            public void touchEnd(float x, float y) {
                MpFaceJNI.touchEnd(x, y);
            }
        });

    }

    public void registerController(MpFaceController controller) {
        mController = controller;
        // The controller keeps this view as its listener and calls back into it for edits.
        controller.setOnEditMpFaceListener(this);
    }

    public void unRegisterController() {
        if (mController != null) {
            mController.setOnEditMpFaceListener(null);
            mController = null;
        }
    }

    @Override
    public void onLoadItems(AvatarModel avatarModel) {
        Thread threadLoadItems = new Thread(new Runnable() {
            @Override
            public void run() {

                // Polls every 30 ms on a separate thread until the native face is ready, so the
                // caller is not blocked. There is no time limit, and an interrupt is only printed
                // before polling resumes.
                while (!MpFaceJNI.isFaceReady()) {
                    try
                    {
                        Thread.sleep(30);
                    }
                    catch (InterruptedException e)
                    {
                        e.printStackTrace();
                    }
                }

                // Once the face is ready, the item loading itself is posted through queueEvent,
                // like every other native change.
                queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        for (int i = 0; i < avatarModel.getModels().size(); i++) {
                            FaceModel model = avatarModel.getModels().get(i);
                            // Faces are addressed by list index: each face is made current before
                            // its items are applied, and item types other than hair, beard and
                            // glasses fall through the switch unused.
                            MpFaceJNI.setCurFace(i);
                            for (MPItem item : model.getMPItems()) {
                                switch (item.mItemType) {
                                    case HAIR:
                                        MpFaceJNI.putHair(item.mItemPath);
                                        break;
                                    case BEARD:
                                        MpFaceJNI.putBeard(item.mItemPath);
                                        break;
                                    case GLASSES:
                                        MpFaceJNI.putGlasses(item.mItemPath);
                                        break;
                                }
                            }
                        }
                        // Face 0 is made current again at the end, so later single-item changes,
                        // which do not pick a face, apply to the first face.
                        MpFaceJNI.setCurFace(0);
                    }
                });
            }
        });
        threadLoadItems.start();
    }

    @Override
    public void onPutItem(MPItem.MPItemType type, final String itemPath) {
        queueEvent(new Runnable() {
            @Override
            public void run() {
                // Only hair, beard and glasses are handled; any other type posts a task that does
                // nothing.
                switch (type) {
                    case HAIR:
                        MpFaceJNI.putHair(itemPath);
                        break;
                    case BEARD:
                        MpFaceJNI.putBeard(itemPath);
                        break;
                    case GLASSES:
                        MpFaceJNI.putGlasses(itemPath);
                        break;
                }
            }
        });
    }

    @Override
    public void onPutOff(MPItem.MPItemType type) {
        queueEvent(new Runnable() {
            @Override
            public void run() {
                switch (type) {
                    case HAIR:
                        MpFaceJNI.putOffHair();
                        break;
                    case BEARD:
                        MpFaceJNI.putOffBeard();
                        break;
                    case GLASSES:
                        MpFaceJNI.putOffGlasses();
                        break;
                }
            }
        });
    }
}
