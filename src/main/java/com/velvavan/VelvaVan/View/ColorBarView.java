/*
 * Color slider that inflates a seek bar over a gradient image, reads the image pixel matching the
 * slider position and sends that color to the registered controller. registerController must be
 * called before the user moves the slider, since the listener calls the controller on every
 * change.
 */
package com.velvavan.VelvaVan.View;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.velvavan.VelvaVan.Controller.ColorBarController;
import com.velvavan.VelvaVan.R;

public class ColorBarView extends RelativeLayout {
    private SeekBar mColorSeekbar;
    private Bitmap mColorBarBitmap;

    private ColorBarController mController;

    public ColorBarView(Context context) {
        super(context);
        init(context);
    }

    public ColorBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        layoutInflater.inflate(R.layout.color_bar_view, this, true);

        mColorSeekbar = findViewById(R.id.seekbarColor);

        // The image is decoded once here and reused for every progress change.
        mColorBarBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.img_color_slider);

        mColorSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                if (mColorBarBitmap != null) {
                    int barWidth = mColorBarBitmap.getWidth();
                    int barHeight = mColorBarBitmap.getHeight();
                    // Progress is read as a percent of the bitmap width, and clamping to 4 pixels
                    // from each edge keeps getPixel in bounds. Example: with width 400, progress 0
                    // gives 0 then 4, progress 50 gives 200, and progress 100 gives 400 then 396.
                    int x = (barWidth * i) / 100;
                    if (x < 4) {
                        x = 4;
                    }
                    if (x > barWidth - 4) {
                        x = barWidth - 4;
                    }
                    // The color is sampled from the middle row of the image.
                    int y = barHeight / 2;
                    int pixel = mColorBarBitmap.getPixel(x, y);
                    mController.changeColor(pixel);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    public void registerController(ColorBarController controller) {
        mController = controller;
    }

    public void unRegisterController() {
        mController = null;
    }
}
