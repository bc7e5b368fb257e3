/*
 * Holds the track and thumb state color lists, the size settings and per-state bitmap arrays for
 * one switch look. changeTrackState and changeThumbState turn a drawable state into an index
 * through StateListColors, and that index selects a bitmap from the matching array. Bitmap arrays
 * are owned here: replacing or releasing them recycles the old bitmaps first.
 */
package com.drabevik.controls.switches;

import android.graphics.Bitmap;

import java.util.List;

public class SwitchButtonResources {
    private final StateListColors trackColors;
    private final StateListColors thumbColors;
    private final int width;
    private final int height;
    private final int thumbPadding;
    private final float shadowSize;

    private Bitmap trackBitmaps[];
    private Bitmap thumbBitmaps[];

    /**
     * The shorter constructors default the thumb padding and the shadow size to 0.
     */
    public SwitchButtonResources(StateListColors trackColors, StateListColors thumbColors, int width, int height){
        this(trackColors, thumbColors, width, height, 0);
    }

    public SwitchButtonResources(StateListColors trackColors, StateListColors thumbColors, int width, int height, int thumbPadding){
        this(trackColors, thumbColors, width, height, thumbPadding, 0);
    }

    public SwitchButtonResources(StateListColors trackColors, StateListColors thumbColors, int width, int height, int thumbPadding, float shadowSize){
        this.trackColors = trackColors;
        this.thumbColors = thumbColors;

        this.width = width;
        this.height = height;
        this.shadowSize = shadowSize;
        this.thumbPadding = thumbPadding;
    }

    public List<int[]> getTrackColors(){
        return trackColors.getColorsList();
    }

    public List<int[]> getThumbColors(){
        return thumbColors.getColorsList();
    }

    public int changeTrackState(int[] state){
        return trackColors.changeState(state);
    }

    public int changeThumbState(int[] state){
        return thumbColors.changeState(state);
    }

    public boolean isTrackBitmapInitialized(){
        return trackBitmaps != null;
    }

    public boolean isThumbBitmapInitialized(){
        return thumbBitmaps != null;
    }

    public int getWidth(){
        return width;
    }

    public int getHeight(){
        return height;
    }

    public float getShadowSize(){
        return shadowSize;
    }

    public int getThumbPadding(){
        return thumbPadding;
    }

    /**
     * Returns null when the array is unset or the state index falls outside it, for example -1 or
     * the array length.
     */
    public Bitmap getTrackBitmap(int state){
        return trackBitmaps != null && state > -1 && state < trackBitmaps.length
                ? trackBitmaps[state]
                : null;
    }

    public Bitmap getThumbBitmap(int state){
        return thumbBitmaps != null && state > -1 && state < thumbBitmaps.length
                ? thumbBitmaps[state]
                : null;
    }

    /**
     * Recycles every bitmap in the previous array before taking the new one, so callers must not
     * keep drawing the old bitmaps.
     */
    public void setTrackBitmaps(Bitmap[] b){
        release(trackBitmaps);
        trackBitmaps = b;
    }

    public void setThumbBitmaps(Bitmap[] b){
        release(thumbBitmaps);
        thumbBitmaps = b;
    }
    
    public void release(){
        release(trackBitmaps);
        trackBitmaps = null;

        release(thumbBitmaps);
        thumbBitmaps = null;
    }

    /**
     * Recycles each element and clears its slot while the array itself stays; every element must
     * be non-null.
     */
    private static void release(Bitmap b[]){
        if(b == null)
            return;

        for(int i = 0; i < b.length; i++){
            b[i].recycle();
            b[i] = null;
        }
    }
}
