/*
 * Relays a chosen color code to one registered listener, which a later registration replaces; with
 * no listener set, the change is dropped.
 */
package com.velvavan.VelvaVan.Controller;

public class ColorBarController {
    // Listener
    public interface OnColorBarListener{
        void onChangeColor(int colorCode);
    }
    private OnColorBarListener mOnColorBarListener;

    public void setOnColorBarListener(OnColorBarListener listener){
        mOnColorBarListener = listener;
    }

    public void changeColor(int colorCode){
        if(mOnColorBarListener != null){
            mOnColorBarListener.onChangeColor(colorCode);
        }
    }
}
