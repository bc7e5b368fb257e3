/*
 * Base for compass needle views. It turns raw angle readings into a smoothed rotation that is not
 * wrapped, then draws the needle bitmaps at that rotation. updateAngle sets a target with whole
 * turns counted. drawContent eases the shown angle toward that target and passes a 0..360 value to
 * drawFrame. Both write their progress into the shared CompassLayout. Subclasses load the body in
 * their constructor and the rest in loadImages, which start4 runs on a background thread.
 */
package com.lanrano.compass.needle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.widget.RelativeLayout;

import com.lanrano.compass.menu.CompassLayout;
import com.lanrano.helper.ScaleHelper;
import com.zenbevex.view.TimedView;

import java.lang.ref.WeakReference;

public abstract class NeedleView extends TimedView {
    private final CompassLayout state;
    private boolean started;
    private boolean released;

    protected final ScaleHelper resources;
    protected final Paint paint;
    protected Bitmap body, arrow, hover;
    protected float pivotX, pivotY, arrowX, arrowY, hoverX, hoverY;
    protected Matrix matrix;
    protected WeakReference<Bitmap> bodyRef, arrowRef, hoverRef;

    private double lastAngle, targetAngle, smoothAngle;
    private int turns;

    public NeedleView(
            Context context,
            ScaleHelper resources,
            CompassLayout state) {
        super(context);
        this.state = state;
        this.resources = resources;
        paint = new Paint();
        paint.setAntiAlias(true);
        // Bitmap filtering smooths the arrow when it is drawn through a rotation matrix.
        paint.setFilterBitmap(true);
        paint.setDither(true);
        // Resumes from the values a previous needle left in state, so a new view keeps the turn
        // count and smoothed position.
        lastAngle = state.magneticDeclination;
        turns = state.bearing;
        smoothAngle = state.heading;
    }

    // Drops the bitmaps and keeps a later image load from finishing.
    public final void stopTiming() {
        released = true;
        body = null;
        arrow = null;
        hover = null;
    }

    // Counts whole turns when the angle jumps across 0/360 so the needle keeps turning the short way.
    public final void updateAngle(double newAngle) {
        double delta = newAngle - lastAngle;
        lastAngle = newAngle;
        // From 350 to 10 the delta is -340, so turns goes from 0 to 1 and the target becomes 370.
        // The needle then moves 20 degrees forward instead of 340 back.
        if (Math.abs(delta) >= 180.0) {
            if (delta < 0) {
                turns++;
            } else {
                turns--;
            }
        }
        state.magneticDeclination = lastAngle;
        state.bearing = turns;
        targetAngle = (turns == 0) ? newAngle : (newAngle + (turns * 360));
    }

    protected void loadImages() {
    }

    protected final void setCenteredSize(int width, int height) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        setLayoutParams(params);
    }

    // Loads the remaining images on a background thread once.
    public final void start4(Context context) {
        if (!started) {
            started = true;
            new Thread(new ViewInitTask(this, context)).start();
        }
    }

    // Eases the shown angle towards the target and draws it wrapped to 0..360.
    @Override
    protected final void drawContent(Canvas canvas) {
        // Each call closes 3.5% of the remaining gap: easing from 0 toward 100 gives 3.5, then
        // about 6.88. Until updateAngle first runs, the target is 0.
        smoothAngle = smoothAngle + ((targetAngle - smoothAngle) * 0.035f);
        state.heading = smoothAngle;
        // Java's % keeps the sign of the dividend, so -10 stays -10 and is then lifted to 350.
        double angle = smoothAngle % 360;
        if (angle < 0) angle += 360;
        // The cast truncates, so 359.7 is reported as 359.
        state.setHeadingDegrees((int) angle);
        drawFrame(canvas, angle);
    }

    protected void drawFrame(Canvas canvas, double angle) {
        if (body != null && !body.isRecycled())
            canvas.drawBitmap(body, 0, 0, paint);
        matrix.reset();
        matrix.setRotate((float) angle, pivotX, pivotY);
        matrix.preTranslate(arrowX, arrowY);
        if (arrow != null && !arrow.isRecycled())
            canvas.drawBitmap(arrow, matrix, paint);
        if (hover != null && !hover.isRecycled())
            canvas.drawBitmap(hover, hoverX, hoverY, paint);
    }

    /**
     * Runs on the UI thread after loadImages and is skipped once stopTiming has marked the view
     * released.
     */
    protected final void initIfNeeded() {
        if (!released) finish();
    }

    // Centers the arrow and the hover image on the body.
    protected final void computeOffsets() {
        // Body, arrow and hover must all be non-null. A 200x200 body with a 50x50 hover gives
        // hoverX = hoverY = 75.
        pivotX = body.getWidth() / 2;
        pivotY = body.getHeight() / 2;
        arrowX = pivotX - (arrow.getWidth() / 2);
        arrowY = pivotY - (arrow.getHeight() / 2);
        hoverX = (body.getWidth() - hover.getWidth()) / 2;
        hoverY = (body.getHeight() - hover.getHeight()) / 2;
    }
}
