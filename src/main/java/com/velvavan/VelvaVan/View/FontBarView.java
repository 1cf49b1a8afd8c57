/*
 * Bar of five font buttons: tapping one makes it the only selected button and passes the font file
 * name stored in its tag to the registered controller. The bar also consumes touches on its own
 * background, so they do not reach views beneath it.
 */
package com.velvavan.VelvaVan.View;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.velvavan.VelvaVan.Controller.FontBarController;
import com.velvavan.VelvaVan.R;

public class FontBarView extends ConstraintLayout {
    private FontBarController mController;

    private ImageButton mFontView1, mFontView2, mFontView3, mFontView4, mFontView5;

    public FontBarView(Context context) {
        super(context);
        init(context);
    }

    public FontBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        layoutInflater.inflate(R.layout.font_bar_view, this, true);

        mFontView1 = findViewById(R.id.font1Btn);
        mFontView2 = findViewById(R.id.font2Btn);
        mFontView3 = findViewById(R.id.font3Btn);
        mFontView4 = findViewById(R.id.font4Btn);
        mFontView5 = findViewById(R.id.font5Btn);

        // Collecting the buttons in an array lets one loop give each of them the same click
        // handler.
        ImageButton []btns = new ImageButton[] {
            mFontView1,
            mFontView2,
            mFontView3,
            mFontView4,
            mFontView5
        };

        for (ImageButton btn : btns) {
            btn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    onClickFont(view);
                }
            });
        }

        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true; // Eats touch event in background of FontBarView
            }
        });
    }

    public void registerController(FontBarController c) {
        mController = c;
    }

    public void unRegisterController() {
        mController = null;
    }

    /**
     * All five buttons are cleared before the tapped one is selected, so exactly one button shows
     * as selected after each tap.
     */
    public void onClickFont(View view) {
        ImageButton btn = (ImageButton)view;
        if (btn == null)
            return;
        mFontView1.setSelected(false);
        mFontView2.setSelected(false);
        mFontView3.setSelected(false);
        mFontView4.setSelected(false);
        mFontView5.setSelected(false);
        btn.setSelected(true);

        // The font file name comes from the button's tag, which must hold a String or the cast
        // throws.
        String fontFile = (String) btn.getTag();

        // registerController must have been called before any font button is tapped.
        mController.changeFont(fontFile);
    }

}
