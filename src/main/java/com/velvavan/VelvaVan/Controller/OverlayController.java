/*
 * Connects editing controls to an overlay view through three independent listener slots: one for
 * adding stamps, one for adding and styling text, and one for view focus and keyboard visibility.
 * Each action method forwards to its slot only when that slot is set. The slots can therefore be
 * registered in any order, and an unset slot drops its events.
 */
package com.velvavan.VelvaVan.Controller;

import com.velvavan.VelvaVan.Model.MPItem;

public class OverlayController {
    // Listener
    public interface OnEditingStampListener{
        void onAddStamp(MPItem item);
    }
    private OnEditingStampListener mOnEditingStampListener;
    public void setOnEdittingStampListener(OnEditingStampListener listener){
        mOnEditingStampListener = listener;
    }
    public interface OnEditingTextListener{
        void onAddText();
        void onChangeTextColor(int color);
        void onChangeTextFont(String fontName);
    }
    private OnEditingTextListener mOnEditingTextListener;
    public void setOnEdittingTextListener(OnEditingTextListener listener){
        mOnEditingTextListener = listener;
    }

    public interface OnBehaviorOverlayViewListener{
        void onFocus();
        void onShowKeyboard(boolean isShow, int keyboardH);
    }
    private OnBehaviorOverlayViewListener mOnBehaviorOverlayViewListener;
    /**
     * This setter fills the behavior slot, which receives both focus and keyboard events, not only
     * focus.
     */
    public void setOnFocusOverlayViewListener(OnBehaviorOverlayViewListener listener){
        mOnBehaviorOverlayViewListener = listener;
    }

    public void addStamp(MPItem item){
        if(mOnEditingStampListener != null){
            mOnEditingStampListener.onAddStamp(item);
        }
    }

    public void addText(){
        if(mOnEditingTextListener != null){
            mOnEditingTextListener.onAddText();
        }
    }
    /**
     * Color and font changes go to the same text listener as addText, so one registration covers
     * all three.
     */
    public void changeTextColor(int color){
        if(mOnEditingTextListener != null){
            mOnEditingTextListener.onChangeTextColor(color);
        }
    }
    public void changeTextFont(String fontName){
        if(mOnEditingTextListener != null){
            mOnEditingTextListener.onChangeTextFont(fontName);
        }
    }

    public void focusOnView(){
        if(mOnBehaviorOverlayViewListener != null){
            mOnBehaviorOverlayViewListener.onFocus();
        }
    }
    public void hasKeyboardShow(boolean isShow, int keyboardH){
        if(mOnBehaviorOverlayViewListener != null){
            mOnBehaviorOverlayViewListener.onShowKeyboard(isShow, keyboardH);
        }
    }
}
