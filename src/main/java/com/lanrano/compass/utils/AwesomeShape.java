/*
 * Supplies the geometry and colours that BaseSwitchShape uses to draw a switch: a rounded,
 * pill-shaped track and a circular thumb, each given as a single path with one anti-aliased paint.
 * Both are filled with the first entry of the colour array the base class passes in. The thumb is
 * square, with its side equal to the switch height.
 */
package com.lanrano.compass.utils;

import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import com.drabevik.controls.switches.BaseSwitchShape;
import com.drabevik.controls.switches.SwitchButtonResources;

public class AwesomeShape extends BaseSwitchShape {
    
    public AwesomeShape(final SwitchButtonResources res) {
        super(res);
    }
    
    @Override
    public int getThumbWidth() {
        // The thumb is as wide as the switch is tall, so the circle built in getThumbBitmapInfo
        // fills it exactly; for example, a height of 30 gives a thumb 30 wide.
        return getSwitchHeight();
    }
    
    @Override
    protected void configureTrackColors(final Paint p, final int w, final int h, final int sw, final int sh, final int[] evalues, final int evaluesCount) {
        p.setColor(evalues[0]);
    }
    
    @Override
    protected void configureThumbColors(final Paint p, final int w, final int h, final int tw, final int th, final int[] evalues, final int evaluesCount) {
        p.setColor(evalues[0]);
    }
    
    @Override
    protected BaseSwitchShape.BitmapInfo getTrackBitmapInfo(final int left, final int top, final int bottom, final int right) {
        final int w = Math.abs(right - left);
        final int h = Math.abs(bottom - top);
        // The track is two thirds of the full height, and its corner radius is half of that, so
        // both ends are semicircles; for example, h = 30 gives th = 20, r = 10 and vInset = 5.
        final int th = (int) (h / 1.5F);
        final float r = th / 2.0f;
        final Path p = new Path();
        // track covers 3.7/5 of the width, centered horizontally
        final int inset = (w - (int) (w * 3.7F / 5.0F + 0.5F)) / 2;
        final int vInset = (h - th) / 2;
        p.addRoundRect(new RectF(inset, vInset, right - inset, bottom - vInset), r, r, Path.Direction.CW);
        final Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        return new BaseSwitchShape.BitmapInfo(w, h, new Path[] { p }, new Paint[] { paint });
    }
    
    @Override
    protected BaseSwitchShape.BitmapInfo getThumbBitmapInfo(final int left, final int top, final int bottom, final int right) {
        final int tw = getThumbWidth();
        final int th = getSwitchHeight();
        final float r = tw / 2.0f;
        final Path p = new Path();
        // The vertical offset (th - tw) / 2 uses integer division and is 0 while tw equals th,
        // which centres the circle in its tw-by-th box.
        p.addCircle(r, r + (th - tw) / 2, r, Path.Direction.CW);
        final Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        return new BaseSwitchShape.BitmapInfo(tw, th, new Path[] { p }, new Paint[] { paint });
    }
}
