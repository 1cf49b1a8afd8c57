package com.velvavan.VelvaVan;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Photos made for the tests, and the host's picker provider that resolves a picked photo to its
 * file.
 */
class Photos {
    static final int SKIN = Color.rgb(224, 172, 138);

    /** A w x h JPEG on a plain blue background with one skin-toned oval per rect {l, t, r, b}. */
    static File write(File file, int w, int h, int[]... faces) throws IOException {
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        canvas.drawColor(Color.rgb(40, 90, 200));
        Paint paint = new Paint();
        paint.setColor(SKIN);
        for (int[] f : faces) {
            canvas.drawOval(f[0], f[1], f[2], f[3], paint);
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            bmp.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        return file;
    }

    /** The host's media provider: content://media.test/<path> has the _data column <path>. */
    public static class PickerProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            if (uri.getQueryParameter("nodata") != null) {
                return new MatrixCursor(new String[]{"_id"});
            }
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{uri.getPath()});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
