/*
 * Relays a chosen font name to one registered listener, which a later registration replaces; with
 * no listener set, changeFont does nothing.
 */
package com.velvavan.VelvaVan.Controller;

public class FontBarController {
    // Listener
    public interface OnFontBarListener{
        void onChangeFont(String font);
    }
    private OnFontBarListener mOnFontBarListener;

    public void setOnFontBarListener(OnFontBarListener listener){
        mOnFontBarListener = listener;
    }

    public void changeFont(String font){
        if(mOnFontBarListener != null){
            mOnFontBarListener.onChangeFont(font);
        }
    }
}
