/*
 * Stand-in for the Google Play services face detector, which is not available here. detect()
 * finds each separate region of skin-toned pixels on a coarse grid of the frame's bitmap and
 * returns its box as a face, keyed 0, 1, 2... from the top of the picture down; regions of fewer
 * than MIN_CELLS cells across or down are ignored.
 */
package com.google.android.gms.vision.face;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.SparseArray;

import com.google.android.gms.vision.Frame;

import java.util.ArrayDeque;

public class FaceDetector {
    public static final int FAST_MODE = 0;
    public static final int ALL_LANDMARKS = 1;

    /** Cells along the longer side of the bitmap. */
    private static final int GRID = 64;
    private static final int MIN_CELLS = 4;

    public static class Builder {
        public Builder(Context context) {
        }

        public Builder setTrackingEnabled(boolean enabled) {
            return this;
        }

        public Builder setLandmarkType(int landmarkType) {
            return this;
        }

        public Builder setMode(int mode) {
            return this;
        }

        public FaceDetector build() {
            return new FaceDetector();
        }
    }

    public SparseArray<Face> detect(Frame frame) {
        Bitmap bmp = frame.getBitmap();
        int cell = Math.max(1, Math.max(bmp.getWidth(), bmp.getHeight()) / GRID);
        int cols = bmp.getWidth() / cell, rows = bmp.getHeight() / cell;
        boolean[] skin = new boolean[cols * rows];
        for (int i = 0; i < skin.length; i++) {
            skin[i] = isSkin(bmp.getPixel((i % cols) * cell + cell / 2, (i / cols) * cell + cell / 2));
        }
        SparseArray<Face> faces = new SparseArray<>();
        ArrayDeque<Integer> queue = new ArrayDeque<>();
        for (int start = 0; start < skin.length; start++) {
            if (!skin[start]) {
                continue;
            }
            int left = cols, top = rows, right = -1, bottom = -1;
            skin[start] = false;
            queue.add(start);
            while (!queue.isEmpty()) {
                int i = queue.poll(), c = i % cols, r = i / cols;
                left = Math.min(left, c);
                right = Math.max(right, c);
                top = Math.min(top, r);
                bottom = Math.max(bottom, r);
                int[] next = {c > 0 ? i - 1 : -1, c < cols - 1 ? i + 1 : -1, r > 0 ? i - cols : -1, r < rows - 1 ? i + cols : -1};
                for (int n : next) {
                    if (n >= 0 && skin[n]) {
                        skin[n] = false;
                        queue.add(n);
                    }
                }
            }
            if (right - left + 1 >= MIN_CELLS && bottom - top + 1 >= MIN_CELLS) {
                faces.put(faces.size(), new Face(left * cell, top * cell, (right - left + 1) * cell, (bottom - top + 1) * cell));
            }
        }
        return faces;
    }

    public void release() {
    }

    /** A common RGB rule for skin under daylight. */
    private static boolean isSkin(int color) {
        int r = Color.red(color), g = Color.green(color), b = Color.blue(color);
        return r > 95 && g > 40 && b > 20 && r > g && r > b && Math.abs(r - g) > 15
                && r - Math.min(g, b) > 15;
    }
}
