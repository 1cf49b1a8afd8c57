/*
 * Represents one decoration item on a face: its type, the file path compared by FaceModel, and a
 * thumbnail path that neither constructor sets. The nested enum maps the stable integer codes
 * saved in XML to types and back.
 */
package com.velvavan.VelvaVan.Model;

import java.util.HashMap;
import java.util.Map;

public class MPItem {
    public String mThumbPath = "";
    public String mItemPath = "";
    public MPItemType mItemType;

    public MPItem(){
    }
    /**
     * An unknown code such as 7 yields a null type, because the lookup is a plain map get.
     */
    public MPItem(int type, String path) {
        mItemType = MPItemType.valueOf(type);
        mItemPath = path;
    }

    public enum MPItemType {
        HAIR(0),
        GLASSES(1),
        BEARD(2),
        STAMP(3);

        /**
         * Filled by the static block after every constant exists, and keyed by each constant's
         * code.
         */
        private static Map<Integer, MPItemType> sMap = new HashMap<>();
        private int mValue;

        MPItemType(int value) {
            mValue = value;
        }

        static {
            for (MPItemType item:MPItemType.values()) {
                sMap.put(item.mValue, item);
            }
        }

        public static MPItemType valueOf(int value) {
            return sMap.get(value);
        }

        public int getValue() {
            return mValue;
        }
    }
}
