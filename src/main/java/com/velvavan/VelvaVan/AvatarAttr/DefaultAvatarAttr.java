/*
 * Loads a JSON array of avatar entries from a file into AvatarAttr records when constructed, then
 * answers lookups by index or by name suffix. Each entry needs a string name and integer hair,
 * glasses and beard fields, and any nonzero value, such as 2, enables that part.
 */
package com.velvavan.VelvaVan.AvatarAttr;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DefaultAvatarAttr {
    private List<AvatarAttr> attrList;

    public DefaultAvatarAttr(String filename){
        attrList = new ArrayList<>();
        // load master information
        try {
            // A JSON or I/O failure is only printed, so the list keeps whatever entries were added
            // before the failure and may be empty.
            FileInputStream is = new FileInputStream(filename);
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            String text = new String(buffer);
            JSONArray jsonArray = new JSONArray(text);
            for(int i=0; i<jsonArray.length(); i++) {
                JSONObject avatar = (JSONObject) jsonArray.get(i);
                AvatarAttr attr = new AvatarAttr();
                attr.setName((String) avatar.get("name"));
                attr.setIsEnabledHair((Integer) avatar.get("hair") != 0);
                attr.setIsEnabledGlasses((Integer) avatar.get("glasses") != 0);
                attr.setIsEnabledBeard((Integer) avatar.get("beard") != 0);
                attrList.add(attr);
            }

        } catch (JSONException jsonException) {
            jsonException.printStackTrace();
        } catch (IOException ioException) {
            ioException.printStackTrace();
        }
    }

    public int getAvatarNum(){
        return attrList.size();
    }

    public String getName(int index){
        if(index >= getAvatarNum())
            return null;
        return attrList.get(index).getName();
    }

    public boolean isDefaultAvatar(String name){
        for(int i=0; i<getAvatarNum(); i++){
            // Matches when the given name ends with the stored name, so a path such as dir/avatarA
            // matches the entry avatarA.
            if(name.endsWith(getName(i))) {
                return true;
            }
        }
        return false;
    }

    public AvatarAttr getAvatarAttr(String name){
        for(int i=0; i<getAvatarNum(); i++){
            // Uses the same suffix rule as isDefaultAvatar; the first matching entry in file order
            // is returned, and null if none matches.
            if(name.endsWith(getName(i))) {
                return attrList.get(i);
            }
        }
        return null;
    }
};
