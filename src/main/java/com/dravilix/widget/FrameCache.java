/*
 * Holds the on and off state maps together with the bitmaps rendered for them, and owns those
 * bitmaps: replacing or releasing a set recycles the old one. Index lookups delegate to the state
 * maps. The frame getters return null for a missing array or an out-of-range index such as -1, so
 * drawers skip drawing instead of failing.
 */
package com.dravilix.widget;

import android.graphics.Bitmap;

import java.util.List;

public final class FrameCache {

    private final StateMap onStates;
    private final StateMap offStates;

    private final int width;
    private final int height;
    private final float offset;
    private final int padding;

    private Bitmap[] onFrames;
    private Bitmap[] offFrames;

    public FrameCache(StateMap onStates, StateMap offStates, int width, int height) {
        super();

        this.onStates = onStates;
        this.offStates = offStates;

        this.width = width;
        this.height = height;
        this.offset = 0.0F;
        this.padding = 0;
    }

    /**
     * Recycles each bitmap and clears its slot. A null array is ignored, but every element must be
     * non-null or the loop throws.
     */
    private static void recycleFrames(Bitmap[] frames) {
        if (frames != null) {
            for (int i = 0; i < frames.length; i++) {
                frames[i].recycle();
                frames[i] = null;
            }
        }
    }

    public int getOnStateIndex(int[] stateSet) {
        return this.onStates.indexOfState(stateSet);
    }

    public Bitmap getOnFrame(int index) {
        final Bitmap[] frames = this.onFrames;
        return (frames == null || index < 0 || index >= frames.length)
                ? null
                : frames[index];
    }

    public List<int[]> getOnValues() {
        return this.onStates.getValues();
    }

    /**
     * The previous array is recycled before the new one is stored, so nobody may keep using
     * bitmaps from an earlier set. Passing the array that is already stored would recycle the very
     * bitmaps being kept.
     */
    public void setOnFrames(Bitmap[] frames) {
        FrameCache.recycleFrames(this.onFrames);
        this.onFrames = frames;
    }

    public int getOffStateIndex(int[] stateSet) {
        return this.offStates.indexOfState(stateSet);
    }

    public Bitmap getOffFrame(int index) {
        final Bitmap[] frames = this.offFrames;
        return (frames == null || index < 0 || index >= frames.length)
                ? null
                : frames[index];
    }

    public List<int[]> getOffValues() {
        return this.offStates.getValues();
    }

    public void setOffFrames(Bitmap[] frames) {
        FrameCache.recycleFrames(this.offFrames);
        this.offFrames = frames;
    }

    /**
     * Frames count as present once any array is set, even an empty one.
     */
    public boolean hasOnFrames() {
        return this.onFrames != null;
    }

    public boolean hasOffFrames() {
        return this.offFrames != null;
    }

    public int getWidth() {
        return this.width;
    }

    public int getHeight() {
        return this.height;
    }

    public int getPadding() {
        return this.padding;
    }

    /**
     * Recycles and clears both sets, so hasOnFrames and hasOffFrames return false and a drawer's
     * next setBounds with changed bounds renders them again.
     */
    public void releaseFrames() {
        FrameCache.recycleFrames(this.onFrames);
        this.onFrames = null;
        FrameCache.recycleFrames(this.offFrames);
        this.offFrames = null;
    }
}
