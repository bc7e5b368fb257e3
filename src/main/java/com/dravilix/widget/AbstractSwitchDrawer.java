/*
 * Renders the switch's track and thumb images once into a shared FrameCache, then draws them by
 * state. When setBounds receives a changed rectangle, it asks the subclass for paths and paints
 * and rasterizes one bitmap per cached state value, but only for a side the cache does not already
 * hold. updateState maps the view's drawable state to an on index and an off index, and drawTrack
 * and drawThumb draw the bitmaps at those indexes. While an index is -1 or its frames are absent,
 * the cache lookup returns null and nothing is drawn.
 */
package com.dravilix.widget;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import java.util.List;

public abstract class AbstractSwitchDrawer implements SwitchRenderer {

    /**
     * SIN_ANGLE and COS_ANGLE come to about -0.574 and 0.819, because 325 degrees lies in the
     * fourth quadrant.
     */
    private static final double ANGLE_RADIANS = Math.toRadians(325);
    /**
     * Sine of {@link #ANGLE_RADIANS}.
     */
    public static final float SIN_ANGLE = (float) Math.sin(ANGLE_RADIANS);
    /**
     * Cosine of {@link #ANGLE_RADIANS}.
     */
    public static final float COS_ANGLE = (float) Math.cos(ANGLE_RADIANS);

    /**
     * Indexes into the cached on and off frame arrays; -1 means no state has matched yet, so
     * FrameCache returns null and drawing is skipped.
     */
    private int onFrameIndex = -1;
    private int offFrameIndex = -1;

    /**
     * The last rectangle passed to setBounds; -1 marks it unset, so the first call with any real
     * rectangle triggers rendering.
     */
    private int boundLeft = -1;
    private int boundTop = -1;
    private int boundRight = -1;
    private int boundBottom = -1;

    private final FrameCache frames;

    public AbstractSwitchDrawer(FrameCache frames) {
        this.frames = frames;
    }

    /**
     * Renders one bitmap per state value of the given frame type (1 = on, 2 = off).
     *
     * @return the rendered frames, or null if there is nothing to render
     */
    @SuppressWarnings("PMD.AvoidInstantiatingObjectsInLoops")
    private Bitmap[] renderFrames(int frameType, int boundLeft, int boundTop,
            int boundRight, int boundBottom) {
        // frameType 0x01 selects the on values and any other type selects the off values. A null
        // list gives count -1 and an empty list gives 0; both fall through to return null.
        final List<int[]> stateValues = (frameType == 0x01)
                ? frames.getOnValues()
                : frames.getOffValues();
        final int count = (stateValues == null) ? -1 : stateValues.size();

        if (count > 0) {
            final RenderParams rParams = (frameType == 0x01)
                    ? createOnParams(boundLeft, boundTop, boundBottom, boundRight)
                    : createOffParams();
            final int width = rParams.width;
            final int height = rParams.height;

            final Path[] paths = rParams.paths;
            final Paint[] paints = rParams.paints;

            // Paths and paints are paired by index, so rendering requires a non-empty path array
            // and a paint array of the same length. Otherwise null is returned and that side of
            // the cache stays empty.
            if ((paths != null && paths.length > 0)
                    && (paints != null && paints.length == paths.length)) {
                final Bitmap[] result = new Bitmap[count];
                for (int i = 0; i < count; i++) {
                    final int[] stateSet = stateValues.get(i);

                    // Each state value gets its own ARGB_8888 bitmap at the params' size. For
                    // example, three values with a 100 by 40 frame allocate three bitmaps of 16000
                    // bytes each.
                    final Bitmap frame = Bitmap.createBitmap(
                            width, height, Bitmap.Config.ARGB_8888);
                    final Canvas canvas = new Canvas(frame);
                    for (int j = 0; j < paths.length; j++) {
                        final Path path = paths[j];
                        final Paint paint = paints[j];
                        // The same Paint objects are reconfigured for every state before drawing,
                        // so a configure method must set every property that differs between
                        // states. A null entry in either array is skipped.
                        if (path != null && paint != null) {
                            if (frameType == 0x01) {
                                configureOnPaint(paint, stateSet);
                            } else {
                                configureOffPaint(paint, stateSet);
                            }
                            canvas.drawPath(path, paint);
                        }
                    }
                    result[i] = frame;
                }
                return result;
            }
        }
        return null;
    }

    /**
     * Рисует и возвращает параметры из которых складываются кадры
     */
    protected abstract RenderParams createOnParams(
            int innerLeft, int innerTop, int innerBottom, int innerRight);

    /**
     * Рисует и возвращает параметры из которых складываются кадры
     */
    protected abstract RenderParams createOffParams();

    protected abstract void configureOnPaint(Paint pOn, int[] pStateSet);

    protected abstract void configureOffPaint(Paint pOff, int[] pStateSet);

    @Override
    public final void drawTrack(Canvas canvas) {
        final FrameCache sframes = this.frames;
        // The track is the on frame, drawn at the top-left corner of the bounds. A recycled bitmap
        // is skipped because drawing it would throw.
        final Bitmap customButton = sframes.getOnFrame(this.onFrameIndex);
        if (customButton != null && !customButton.isRecycled()) {
            canvas.drawBitmap(customButton, this.boundLeft, this.boundTop, null);
        }
    }

    @Override
    public final void drawThumb(Canvas canvas, float xPosition) {
        final FrameCache sframes = this.frames;
        final Bitmap customButton = sframes.getOffFrame(this.offFrameIndex);
        if (customButton != null && !customButton.isRecycled()) {
            // The thumb is the off frame, drawn at the caller's x and moved down from the top of
            // the bounds by the cache padding.
            canvas.drawBitmap(customButton, xPosition, this.boundTop
                    + sframes.getPadding(), null);
        }
    }

    @Override
    public final void setBounds(int left, int top, int right, int bottom) {
        // Unchanged bounds do nothing. Rendering happens only for a side with no frames yet, so
        // later changes to the bounds keep the existing bitmaps.
        if ((this.boundLeft != left) || (this.boundTop != top)
                || (this.boundRight != right) || (this.boundBottom != bottom)) {
            this.boundLeft = left;
            this.boundTop = top;
            this.boundRight = right;
            this.boundBottom = bottom;

            final FrameCache sframes = this.frames;
            if (!sframes.hasOnFrames()) {
                final Bitmap[] onFrames = this.renderFrames(0x01, left, top, right, bottom);
                if (onFrames != null) {
                    sframes.setOnFrames(onFrames);
                }
            }
            if (!sframes.hasOffFrames()) {
                final Bitmap[] offFrames = this.renderFrames(0x02, left, top, right, bottom);
                if (offFrames != null) {
                    sframes.setOffFrames(offFrames);
                }
            }
        }
    }

    @Override
    public final boolean updateState(int[] stateSet) {
        final FrameCache sframes = this.frames;

        // Both indexes are recomputed and stored on every call. The result is true if either one
        // changed, which SlideSwitch uses to decide whether to invalidate.
        final int onIndex = sframes.getOnStateIndex(stateSet);
        final boolean result = (onIndex != this.onFrameIndex);
        this.onFrameIndex = onIndex;

        final int offIndex = sframes.getOffStateIndex(stateSet);
        final boolean result2 = (offIndex != this.offFrameIndex);
        this.offFrameIndex = offIndex;

        return result | result2;
    }

    @Override
    public final int getWidth() {
        // Size and padding come from the cache, not from the bounds, so measuring works before any
        // frame has been rendered.
        return this.frames.getWidth();
    }

    @Override
    public final int getHeight() {
        return this.frames.getHeight();
    }

    @Override
    public final int getPadding() {
        return this.frames.getPadding();
    }
}
