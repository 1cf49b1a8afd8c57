/*
 * A text overlay built like the image one but around an EditText, whose box size comes from
 * measuring the typed text. It switches between a typing mode, where the soft keyboard is shown
 * and dragging is off, and an arranging mode. In arranging mode, touches on the virtual parent
 * drag the box, and the resize button scales it, rotates it and enlarges the font. Each re-measure
 * re-initialises the EditControl, placing the box horizontally centered at the top with angle 0
 * and scale 1. The handler hears of selection, of removal and of the keyboard being closed with
 * the Done action.
 */
package com.velvavan.VelvaVan.CustomView;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvavan.VelvaVan.R;

public class TextEditable extends RelativeLayout implements View.OnTouchListener {
    private View mMainView;
    private View mVirtualParent;
    private EditText mEditText;
    private ImageView mImgEditBg;
    private Button mBtnCancel;
    private Button mBtnResize;
    /**
     * Base font size in sp; the resize gesture shows this value times the current scale, while
     * measuring always uses the base value.
     */
    private float mTextFontSize = 20.0f;
    private String mFontName = "serif-monospace";
    private EditControl mEditControl = new EditControl();
    private boolean mIsShowEdit;
    private Point mScreenSize;
    /**
     * True while typing mode is on; it starts false.
     */
    private boolean mIsShowEditText;
    private Context mContext;

    public interface TextEditableHandler {
        void onRemove();
        void onSelected();
        void onHideInputText();
    }
    private TextEditableHandler mHandler;

    public TextEditable(Context context) {
        super(context);
        createView(context);
        // The context must be an Activity; its default display size is used to center the box
        // horizontally.
        Activity activity = (Activity)context;
        Display display = activity.getWindowManager().getDefaultDisplay();
        mScreenSize = new Point();
        display.getSize(mScreenSize);
        mContext = context;
    }

    public void showKeyboard(Activity activity, boolean isShow) {
        if (mIsShowEditText == isShow) {
            return;
        }

        InputMethodManager inputManager = (InputMethodManager) activity.
                getSystemService(Context.INPUT_METHOD_SERVICE);
        if (isShow) {
            mEditText.requestFocus();
            inputManager.showSoftInput(mEditText, InputMethodManager.SHOW_IMPLICIT);
            // Entering typing mode drops any resize: the font returns to the base 20, and the
            // re-measure resets position, angle and scale.
            mTextFontSize = 20.0f;
            mEditText.setTextSize(mTextFontSize);
            measureEditText(mEditText.getText().toString());

        } else {
            // The keyboard is hidden through whichever view holds focus; with none, only the state
            // below changes.
            if (activity.getCurrentFocus() != null) {
                inputManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
            }
        }
        mEditText.setEnabled(isShow);
        mEditText.setClickable(isShow);
        // The frame and handles are the inverse of typing mode: hidden while typing, shown
        // afterwards.
        showEditable(!isShow);
        mIsShowEditText = isShow;
    }

    public void setFontName(String fontName) {
        mFontName = fontName;
        Typeface type = Typeface.create(fontName, Typeface.NORMAL);
        mEditText.setTypeface(type);
        // Re-measuring with the new typeface also re-centers the box and clears its scale and
        // rotation.
        measureEditText(mEditText.getText().toString());
    }

    public void setTextColor(int color) {
        mEditText.setTextColor(color);
    }

    public void setHandler(TextEditableHandler newHandler) {
        mHandler = newHandler;
    }

    public void showEditable(boolean isShow) {
        if (isShow == mIsShowEdit) {
            return;
        }

        if (isShow) {
            mImgEditBg.setVisibility(View.VISIBLE);
            mBtnCancel.setVisibility(View.VISIBLE);
            mBtnResize.setVisibility(View.VISIBLE);
        } else {
            mImgEditBg.setVisibility(View.INVISIBLE);
            mBtnCancel.setVisibility(View.INVISIBLE);
            mBtnResize.setVisibility(View.INVISIBLE);
        }
        mIsShowEdit = isShow;
    }

    public void removeFromParent() {
        if (mHandler != null) {
            mHandler.onRemove();
        }
        reset();
    }

    /**
     * Clearing the text fires the TextWatcher, which re-measures the empty string, so the box
     * falls to its minimum width.
     */
    private void reset() {
        mEditControl = new EditControl();
        mEditText.setText("");
        mTextFontSize = 20.0f;
    }

    private void updateUI() {
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams)getLayoutParams();
        lp.leftMargin = mEditControl.mX;
        lp.topMargin = mEditControl.mY;
        lp.width = mEditControl.mW;
        lp.height = mEditControl.mH;
        setLayoutParams(lp);
        setRotation(mEditControl.mAngle);
    }

    private void createView(final Context context) {
        mMainView = LayoutInflater.from(context).inflate(
                R.layout.text_editable, this, false);
        mVirtualParent = mMainView.findViewById(R.id.virtualParent);
        mEditText = mMainView.findViewById(R.id.editText);
        Typeface type = Typeface.create(mFontName, Typeface.NORMAL);
        mEditText.setTypeface(type);
        mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                if (i == EditorInfo.IME_ACTION_DONE) {
                    showKeyboard((Activity)context, false);
                    if (mHandler != null) {
                        mHandler.onHideInputText();
                    }
                }
                // Returning false leaves the Done action to the EditText's default handling as
                // well.
                return false;
            }
        });
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Every edit re-sizes the box to fit the new text, which also moves it back to the
                // top center.
                measureEditText(charSequence.toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        mImgEditBg = mMainView.findViewById(R.id.imgEditableBg);
        mBtnCancel = mMainView.findViewById(R.id.btnEditableCancel);
        mBtnResize = mMainView.findViewById(R.id.btnEditableResize);

        mBtnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                removeFromParent();
            }
        });
        mVirtualParent.setOnTouchListener(this);
        mBtnResize.setOnTouchListener(this);

        addView(mMainView);
        mIsShowEdit = true;
    }

    public void measureEditText(String text) {
        mEditText.measure(0, 0);
        Point p = getTextSize(mContext, text, mFontName, mTextFontSize);
        // Width is the text width plus 60 plus a margin on each side, at least 200; on a 1080-wide
        // screen, text 300 wide with a 16 margin gives w = 392 and x = (1080 - 392) / 2 = 344.
        int w = p.x + 60 +
                getResources().getDimensionPixelSize(R.dimen.main_item_text_overlay_margin) * 2;
        if (w < 200) {
            w = 200;
        }
        int h = p.y + getResources().getDimensionPixelSize(R.dimen.main_item_text_overlay_margin) * 2;
        int x = (mScreenSize.x - w ) / 2;
        // y is always 0, so the box sits at the top edge of its parent.
        mEditControl.init(x, 0, w, h);
        updateUI();
    }

    /**
     * Measures the text in a throwaway TextView with the same typeface and size; UNSPECIFIED specs
     * let it report its natural, unconstrained size.
     */
    public Point getTextSize(Context ctx, String text, String fontName, float fontSize){
        TextView text_view = new TextView(ctx);
        text_view.setText(text);
        Typeface type = Typeface.create(fontName, Typeface.NORMAL);
        text_view.setTypeface(type);
        text_view.setTextSize(fontSize);
        int spec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        text_view.measure(spec, spec);
        return new Point(text_view.getMeasuredWidth(), text_view.getMeasuredHeight());
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // While typing, touches are not consumed, so dragging and resizing are off.
        if (mIsShowEditText) {
            return false;
        }

        // Raw screen coordinates stay stable while the box moves and rotates under the finger.
        float touchX = event.getRawX();
        float touchY = event.getRawY();

        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                if (v == mBtnResize) {
                    mEditControl.scaleBegin(touchX, touchY);
                } else if (v == mVirtualParent) {
                    if (getParent() != null) {
                        bringToFront();
                    }
                    mEditControl.translateBegin(touchX, touchY);
                    if (mHandler != null) {
                        mHandler.onSelected();
                        showEditable(true);
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (v == mBtnResize) {
                    mEditControl.scaleMove(touchX, touchY);
                    updateUI();
                    // The font grows with the box: at scale 1.5, the base 20 becomes 30.
                    mEditText.setTextSize(mTextFontSize * mEditControl.mScale);

                } else if (v == mVirtualParent) {
                    mEditControl.translateMove(touchX, touchY);
                    updateUI();
                }
                break;
            case MotionEvent.ACTION_UP:
                if (v == mBtnResize) {
                    mEditControl.scaleEnd();
                } else if (v == mVirtualParent) {
                    mEditControl.translateEnd();
                }
                break;
            // Other actions, such as ACTION_CANCEL, are not consumed and skip the end methods.
            default:
                return false;
        }

        return true;
    }
}
