/*
 * Stand-in for the native face-animation engine (its JNI library is not available here). It keeps
 * a list of faces with a current one, places feature points by a plain rule in the face that the
 * face detector stand-in finds in the image, lets the user drag them, stores and reads faces in a
 * format of its own, and draws each face with Canvas on the frame that MPRender is rendering: the
 * face image, its items from the item folders, its eyes, brows and mouth, which show the gaze and
 * the expression.
 *
 * face.bin format: "MPFACE1" (writeUTF), x, y, w, h (floats), the number of point coordinates
 * (int) and the coordinates (floats, x then y, in image pixels), then the face image as PNG: its
 * length (int) and bytes.
 * Expression data (setExprData): one line per expression slot, "slot mouth brow", where mouth
 * bends the mouth (positive: corners up) and brow tilts the brows (positive: inner ends down);
 * lines starting with # are comments.
 */
package com.velvavan.mpLib;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.util.SparseArray;

import com.google.android.gms.vision.Frame;
import com.google.android.gms.vision.face.FaceDetector;

import com.velvavan.glView.MPRender;
import com.velvavan.utils.FileUtils;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MpFaceJNI {
    /** Smaller faces have no usable feature points. */
    private static final int MIN_FACE_SIZE = 32;
    /** Feature points as fractions of the face image: left eye, right eye, nose, mouth corners, chin. */
    private static final float[] FP_LAYOUT = {0.35f, 0.42f, 0.65f, 0.42f, 0.5f, 0.58f, 0.38f, 0.72f, 0.62f, 0.72f, 0.5f, 0.92f};
    private static final int LEFT_EYE = 0, RIGHT_EYE = 1, MOUTH_LEFT = 3, MOUTH_RIGHT = 4;
    private static final int HAIR = 0, GLASSES = 1, BEARD = 2;
    /** Eye edit buttons: move up, down, left, right by this share of the image, then open and close. */
    private static final float EYE_STEP = 0.01f;
    private static final float EYE_SCALE_STEP = 1.1f;

    private static class Face {
        Bitmap image;
        float x, y;
        float[] points;
        float eyeScale = 1f;
        boolean ready;
        String[] items = new String[3];
        float[] weights = new float[32];
        float lookX = 0.5f, lookY = 0.5f;
        Map<Integer, float[]> expressions = new HashMap<>();
    }

    private static final List<Face> sFaces = new ArrayList<>();
    private static final Map<String, Bitmap> sItemImages = new HashMap<>();
    private static int sCurFace = 0;
    private static String sDataPath = "";
    private static Bitmap sBackgroundImage;
    private static int sBackgroundColor = Color.BLACK;
    private static boolean sDrawBackground = true;
    private static boolean sClearAlpha = false;
    private static int sFillMargin = 0;
    private static int sViewW = 1, sViewH = 1;
    private static int sEditW, sEditH;
    private static int sSelectedPoint = -1;

    /** Starts with no face; item paths are relative to dataPath. */
    public static synchronized void init(String dataPath) {
        release();
        sDataPath = dataPath;
    }

    public static synchronized void release() {
        sFaces.clear();
        sItemImages.clear();
        sCurFace = 0;
        sBackgroundImage = null;
        sSelectedPoint = -1;
        sEditW = sEditH = 0;
    }

    public static synchronized void setEnabledDrawBackground(boolean enabled) {
        sDrawBackground = enabled;
    }

    public static synchronized void setEnabledClearAlpha(boolean enabled) {
        sClearAlpha = enabled;
    }

    /** rgba: four values from 0 to 1. */
    public static synchronized void setBackgroundColor(float[] rgba) {
        sBackgroundColor = Color.argb(Math.round(rgba[3] * 255), Math.round(rgba[0] * 255),
                Math.round(rgba[1] * 255), Math.round(rgba[2] * 255));
    }

    public static synchronized void setBackgroundImage(Bitmap bitmap) {
        sBackgroundImage = bitmap;
    }

    /** Appends a face: its image and where it sits in the background. */
    public static synchronized void addFaceImage(Bitmap bitmap, int x, int y) {
        Face face = new Face();
        face.image = bitmap;
        face.x = x;
        face.y = y;
        sFaces.add(face);
    }

    public static synchronized void removeFaceImage(int index) {
        if (index >= 0 && index < sFaces.size()) {
            sFaces.remove(index);
        }
        if (sCurFace >= sFaces.size()) {
            sCurFace = Math.max(0, sFaces.size() - 1);
        }
    }

    public static synchronized void setCurFace(int index) {
        if (index >= 0 && index < sFaces.size()) {
            sCurFace = index;
        }
    }

    public static synchronized int getNumFaces() {
        return sFaces.size();
    }

    public static synchronized void setCurFaceRect(int x, int y, int w, int h) {
        Face face = curFace();
        if (face != null && w > 0 && h > 0) {
            face.x = x;
            face.y = y;
        }
    }

    /**
     * Places the feature points in the largest face region that the face detector finds in the
     * image, or over the whole image when it finds none, when that face is big enough.
     */
    public static synchronized boolean detectCurFP() {
        Face face = curFace();
        if (face == null) {
            return false;
        }
        face.points = null;
        SparseArray<com.google.android.gms.vision.face.Face> regions = new FaceDetector.Builder(null).build()
                .detect(new Frame.Builder().setBitmap(face.image).build());
        float x = 0, y = 0, w = face.image.getWidth(), h = face.image.getHeight();
        for (int i = 0; i < regions.size(); i++) {
            com.google.android.gms.vision.face.Face region = regions.valueAt(i);
            if (i == 0 || region.getWidth() * region.getHeight() > w * h) {
                x = region.getPosition().x;
                y = region.getPosition().y;
                w = region.getWidth();
                h = region.getHeight();
            }
        }
        if (w < MIN_FACE_SIZE || h < MIN_FACE_SIZE) {
            return false;
        }
        face.points = layoutPoints(x, y, w, h);
        return true;
    }

    public static synchronized boolean isFaceReady() {
        Face face = curFace();
        return face != null && face.ready;
    }

    // ---- feature point editing (coordinates of the edit surface)

    public static synchronized void initEditFP(int w, int h) {
        sEditW = w;
        sEditH = h;
        sSelectedPoint = -1;
        Face face = curFace();
        if (face != null && face.points == null) {
            face.points = defaultPoints(face.image);
        }
    }

    public static synchronized void renderEditFP() {
        Canvas canvas = MPRender.getCanvas();
        Face face = curFace();
        if (canvas == null || face == null) {
            return;
        }
        canvas.drawColor(Color.BLACK);
        if (sEditW == 0) {
            return;
        }
        float[] t = editTransform(face);
        canvas.drawBitmap(face.image, null, new RectF(t[1], t[2], t[1] + face.image.getWidth() * t[0],
                t[2] + face.image.getHeight() * t[0]), null);
        if (face.points == null) {
            return;
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        for (int i = 0; i < face.points.length / 2; i++) {
            paint.setColor(i == sSelectedPoint ? Color.RED : (i <= RIGHT_EYE ? Color.CYAN : Color.GREEN));
            canvas.drawCircle(t[1] + face.points[2 * i] * t[0], t[2] + face.points[2 * i + 1] * t[0],
                    i == sSelectedPoint ? 14 : 10, paint);
        }
    }

    /**
     * Selects the point nearest to the touch, within an eighth of the face's shown width. Nothing is
     * shown or selected before initEditFP.
     */
    public static synchronized void touchBeginEditFp(float x, float y) {
        Face face = curFace();
        sSelectedPoint = -1;
        if (face == null || face.points == null || sEditW == 0) {
            return;
        }
        float[] t = editTransform(face);
        float best = face.image.getWidth() * t[0] / 8;
        for (int i = 0; i < face.points.length / 2; i++) {
            float d = (float) Math.hypot(t[1] + face.points[2 * i] * t[0] - x, t[2] + face.points[2 * i + 1] * t[0] - y);
            if (d < best) {
                best = d;
                sSelectedPoint = i;
            }
        }
    }

    public static synchronized void touchMoveEditFp(float x, float y) {
        Face face = curFace();
        if (face == null || face.points == null || sSelectedPoint < 0) {
            return;
        }
        float[] t = editTransform(face);
        face.points[2 * sSelectedPoint] = clamp((x - t[1]) / t[0], face.image.getWidth());
        face.points[2 * sSelectedPoint + 1] = clamp((y - t[2]) / t[0], face.image.getHeight());
    }

    /** The point stays selected, so the eye panel stays while an eye is selected. */
    public static synchronized void touchEndEditFp(float x, float y) {
        touchMoveEditFp(x, y);
    }

    public static synchronized boolean isSelectedEyeEdit() {
        return sSelectedPoint == LEFT_EYE || sSelectedPoint == RIGHT_EYE;
    }

    /** 0 to 3 move the selected eye up, down, left and right; 4 opens and 5 closes the eyes. */
    public static synchronized void eyeEdit(int button) {
        Face face = curFace();
        if (face == null || face.points == null || !isSelectedEyeEdit()) {
            return;
        }
        float step = EYE_STEP * face.image.getWidth();
        int i = 2 * sSelectedPoint;
        switch (button) {
            case 0: face.points[i + 1] = clamp(face.points[i + 1] - step, face.image.getHeight()); break;
            case 1: face.points[i + 1] = clamp(face.points[i + 1] + step, face.image.getHeight()); break;
            case 2: face.points[i] = clamp(face.points[i] - step, face.image.getWidth()); break;
            case 3: face.points[i] = clamp(face.points[i] + step, face.image.getWidth()); break;
            case 4: face.eyeScale *= EYE_SCALE_STEP; break;
            case 5: face.eyeScale /= EYE_SCALE_STEP; break;
        }
    }

    public static synchronized void finishEditFP() {
        sSelectedPoint = -1;
        sEditW = sEditH = 0;
    }

    /** Kept for the avatar build; the stand-in draws no synthesized margin. */
    public static synchronized void setSynthParamFillMargin(int fillMargin) {
        sFillMargin = fillMargin;
    }

    /**
     * Builds every face into a new avatar, with no items and no expression data yet, at the normal
     * expression and looking ahead; a face without points gets them by the plain rule.
     */
    public static synchronized void createAvatar() {
        for (Face face : sFaces) {
            if (face.points == null) {
                face.points = defaultPoints(face.image);
            }
            face.items = new String[3];
            face.expressions.clear();
            face.weights = new float[32];
            face.lookX = face.lookY = 0.5f;
            face.ready = true;
        }
    }

    // ---- storing and loading faces

    public static synchronized boolean storeFaceBin(String path) {
        Face face = curFace();
        if (face == null || face.points == null) {
            return false;
        }
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(path))) {
            out.writeUTF("MPFACE1");
            out.writeFloat(face.x);
            out.writeFloat(face.y);
            out.writeFloat(face.image.getWidth());
            out.writeFloat(face.image.getHeight());
            out.writeInt(face.points.length);
            for (float p : face.points) {
                out.writeFloat(p);
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            face.image.compress(Bitmap.CompressFormat.PNG, 100, png);
            out.writeInt(png.size());
            png.writeTo(out);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /** Appends the face stored at path as a ready avatar face. */
    public static synchronized boolean createAvatarModel(String path) {
        try (DataInputStream in = new DataInputStream(new FileInputStream(path))) {
            if (!"MPFACE1".equals(in.readUTF())) {
                return false;
            }
            Face face = new Face();
            face.x = in.readFloat();
            face.y = in.readFloat();
            in.readFloat();
            in.readFloat();
            face.points = new float[in.readInt()];
            for (int i = 0; i < face.points.length; i++) {
                face.points[i] = in.readFloat();
            }
            byte[] png = new byte[in.readInt()];
            in.readFully(png);
            face.image = BitmapFactory.decodeByteArray(png, 0, png.length);
            if (face.image == null) {
                return false;
            }
            face.ready = true;
            sFaces.add(face);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    // ---- items (paths relative to the init folder, e.g. items/hair/h01)

    public static synchronized void putHair(String itemPath) {
        putItem(HAIR, itemPath);
    }

    public static synchronized void putGlasses(String itemPath) {
        putItem(GLASSES, itemPath);
    }

    public static synchronized void putBeard(String itemPath) {
        putItem(BEARD, itemPath);
    }

    public static synchronized void putOffHair() {
        putItem(HAIR, null);
    }

    public static synchronized void putOffGlasses() {
        putItem(GLASSES, null);
    }

    public static synchronized void putOffBeard() {
        putItem(BEARD, null);
    }

    // ---- expressions and gaze

    public static synchronized void setExprData(String path) {
        Face face = curFace();
        if (face == null) {
            return;
        }
        face.expressions.clear();
        for (String line : FileUtils.parseLines(path)) {
            String[] v = line.split("\\s+");
            if (!line.startsWith("#") && v.length == 3) {
                face.expressions.put(Integer.parseInt(v[0]), new float[]{Float.parseFloat(v[1]), Float.parseFloat(v[2])});
            }
        }
    }

    public static synchronized void setExpression(float[] weights, int durationMs) {
        Face face = curFace();
        if (face != null) {
            face.weights = weights.clone();
        }
    }

    /** x and y from 0 to 1 across the view; 0.5, 0.5 looks straight ahead. */
    public static synchronized void lookAt(float x, float y, int durationMs) {
        Face face = curFace();
        if (face != null) {
            face.lookX = x;
            face.lookY = y;
        }
    }

    /** The current face looks at the finger while it touches the view. */
    public static synchronized void touchBegin(float x, float y) {
        lookAt(x / sViewW, y / sViewH, 0);
    }

    public static synchronized void touchMove(float x, float y) {
        lookAt(x / sViewW, y / sViewH, 0);
    }

    public static synchronized void touchEnd(float x, float y) {
        lookAt(0.5f, 0.5f, 0);
    }

    // ---- rendering

    /** Draws the background and every face, fitted and centred in w x h. */
    public static synchronized void mpRender(int w, int h) {
        Canvas canvas = MPRender.getCanvas();
        if (canvas == null) {
            return;
        }
        sViewW = Math.max(1, w);
        sViewH = Math.max(1, h);
        canvas.drawColor(sClearAlpha ? Color.TRANSPARENT : sBackgroundColor, PorterDuff.Mode.SRC);
        float sceneW = 0, sceneH = 0;
        if (sBackgroundImage != null) {
            sceneW = sBackgroundImage.getWidth();
            sceneH = sBackgroundImage.getHeight();
        }
        for (Face face : sFaces) {
            sceneW = Math.max(sceneW, face.x + face.image.getWidth());
            sceneH = Math.max(sceneH, face.y + face.image.getHeight());
        }
        if (sceneW <= 0 || sceneH <= 0) {
            return;
        }
        float scale = Math.min(w / sceneW, h / sceneH);
        canvas.save();
        canvas.translate((w - sceneW * scale) / 2, (h - sceneH * scale) / 2);
        canvas.scale(scale, scale);
        if (sDrawBackground && sBackgroundImage != null) {
            canvas.drawBitmap(sBackgroundImage, 0, 0, null);
        }
        for (Face face : sFaces) {
            canvas.save();
            canvas.translate(face.x, face.y);
            canvas.drawBitmap(face.image, 0, 0, null);
            if (face.ready && face.points != null) {
                drawFace(canvas, face);
            }
            canvas.restore();
        }
        canvas.restore();
    }

    private static void drawFace(Canvas canvas, Face face) {
        float[] p = face.points;
        float eyeX = (p[0] + p[2]) / 2, eyeY = (p[1] + p[3]) / 2;
        float d = Math.max(1f, (float) Math.hypot(p[2] - p[0], p[3] - p[1]));
        float mouthX = (p[2 * MOUTH_LEFT] + p[2 * MOUTH_RIGHT]) / 2;
        float mouthY = (p[2 * MOUTH_LEFT + 1] + p[2 * MOUTH_RIGHT + 1]) / 2;
        float mouth = 0, brow = 0;
        for (Map.Entry<Integer, float[]> e : face.expressions.entrySet()) {
            if (e.getKey() >= 0 && e.getKey() < face.weights.length) {
                mouth += face.weights[e.getKey()] * e.getValue()[0];
                brow += face.weights[e.getKey()] * e.getValue()[1];
            }
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(Math.max(2f, d / 12));
        paint.setStrokeCap(Paint.Cap.ROUND);
        for (int eye = LEFT_EYE; eye <= RIGHT_EYE; eye++) {
            float x = p[2 * eye], y = p[2 * eye + 1], r = d * 0.12f * face.eyeScale;
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.WHITE);
            canvas.drawCircle(x, y, r, paint);
            paint.setColor(Color.BLACK);
            canvas.drawCircle(x + (face.lookX - 0.5f) * r, y + (face.lookY - 0.5f) * r, r / 2, paint);
            float side = eye == LEFT_EYE ? 1 : -1;
            canvas.drawLine(x - side * d * 0.22f, y - d * 0.3f - brow * d * 0.12f,
                    x + side * d * 0.22f, y - d * 0.3f + brow * d * 0.12f, paint);
        }
        Path path = new Path();
        path.moveTo(p[2 * MOUTH_LEFT], p[2 * MOUTH_LEFT + 1]);
        path.quadTo(mouthX, mouthY + mouth * d * 0.5f, p[2 * MOUTH_RIGHT], p[2 * MOUTH_RIGHT + 1]);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.rgb(160, 0, 0));
        canvas.drawPath(path, paint);
        drawItem(canvas, face.items[HAIR], new RectF(eyeX - 1.5f * d, eyeY - 1.6f * d, eyeX + 1.5f * d, eyeY - 0.35f * d));
        drawItem(canvas, face.items[GLASSES], new RectF(eyeX - 1.1f * d, eyeY - 0.4f * d, eyeX + 1.1f * d, eyeY + 0.4f * d));
        drawItem(canvas, face.items[BEARD], new RectF(mouthX - 1.1f * d, mouthY - 0.15f * d, mouthX + 1.1f * d, mouthY + 1.2f * d));
    }

    private static void drawItem(Canvas canvas, String itemPath, RectF rect) {
        if (itemPath == null) {
            return;
        }
        if (!sItemImages.containsKey(itemPath)) {
            sItemImages.put(itemPath, BitmapFactory.decodeFile(sDataPath + "/" + itemPath + "/item.png"));
        }
        Bitmap image = sItemImages.get(itemPath);
        if (image != null) {
            canvas.drawBitmap(image, null, rect, null);
        }
    }

    private static void putItem(int type, String itemPath) {
        Face face = curFace();
        if (face != null) {
            face.items[type] = itemPath;
        }
    }

    private static Face curFace() {
        return sCurFace < sFaces.size() ? sFaces.get(sCurFace) : null;
    }

    private static float[] defaultPoints(Bitmap image) {
        return layoutPoints(0, 0, image.getWidth(), image.getHeight());
    }

    /** FP_LAYOUT in the rect x, y, w, h of the face image. */
    private static float[] layoutPoints(float x, float y, float w, float h) {
        float[] points = new float[FP_LAYOUT.length];
        for (int i = 0; i < points.length; i++) {
            points[i] = i % 2 == 0 ? x + FP_LAYOUT[i] * w : y + FP_LAYOUT[i] * h;
        }
        return points;
    }

    /** {scale, left, top} of the face image fitted into the edit surface. */
    private static float[] editTransform(Face face) {
        float w = sEditW, h = sEditH;
        float scale = Math.min(w / face.image.getWidth(), h / face.image.getHeight());
        return new float[]{scale, (w - face.image.getWidth() * scale) / 2, (h - face.image.getHeight() * scale) / 2};
    }

    private static float clamp(float v, float max) {
        return Math.max(0, Math.min(max, v));
    }
}
