/*
 * Holds one avatar's name and three flags saying whether hair, glasses and beard may be applied to
 * it; it is a plain mutable record that DefaultAvatarAttr fills from JSON.
 */
package com.velvavan.VelvaVan.AvatarAttr;

public class AvatarAttr {
    private String name = null;
    /**
     * All three part flags default to true, so an avatar built without calling the setters allows
     * every part.
     */
    private boolean isEnabledHair = true;
    private boolean isEnabledGlasses = true;
    private boolean isEnabledBeard = true;

    public AvatarAttr(){

    }

    public void setName(String name){
        this.name = name;
    }

    public String getName(){
        return name;
    }

    public void setIsEnabledHair(boolean isEnabledHair){
        this.isEnabledHair = isEnabledHair;
    }

    public boolean getIsEnabledHair(){
        return isEnabledHair;
    }

    public void setIsEnabledGlasses(boolean isEnabledGlasses){
        this.isEnabledGlasses = isEnabledGlasses;
    }

    public boolean getIsEnabledGlasses() {return isEnabledGlasses;}

    public void setIsEnabledBeard(boolean isEnabledBeard){
        this.isEnabledBeard = isEnabledBeard;
    }

    public boolean getIsEnabledBeard(){
        return isEnabledBeard;
    }
}
