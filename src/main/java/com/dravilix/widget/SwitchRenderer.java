package com.dravilix.widget;

import android.graphics.Canvas;

/**
 * Interface for a class that renders on and off frames.
 */
public interface SwitchRenderer {

    /**
     * Draws the "on" contents
     *
     * @param canvas The canvas on which to draw.
     */
    void drawTrack(Canvas canvas);

    /**
     * Draws the "off" contents at the specified x coordinate.
     *
     * @param canvas The canvas on which to draw.
     * @param x The offset to apply before drawing.
     */
    void drawThumb(Canvas canvas, float x);

    /**
     * Sets the visual state.
     *
     * @param stateSet The state in which to render.
     * @return true if the state changed, false if the state did not change
     */
    boolean updateState(int[] stateSet);

    /**
     * Sets the bounds on which the drawer will render.
     *
     * @param left The left bounds, in pixels.
     * @param top The top bounds, in pixels.
     * @param right The right bounds, in pixels.
     * @param bottom The bottom bounds, in pixels.
     */
    void setBounds(int left, int top, int right, int bottom);

    /**
     * Returns the width in pixels.
     */
    int getWidth();

    /**
     * Returns the height in pixels.
     */
    int getHeight();

    /**
     * Returns the padding in pixels.
     */
    int getPadding();

    /**
     * Returns the inset in pixels.
     */
    int getInset();
}
