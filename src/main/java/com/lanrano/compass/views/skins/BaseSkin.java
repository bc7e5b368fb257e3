/*
 * Base for the compass dials: each subclass loads its body bitmap in the constructor and its
 * remaining bitmaps in loadSkin. initSkin runs loadSkin once on a background thread, then posts
 * onSkinLoaded to the UI thread, which calls setRunType(2) unless the skin was destroyed.
 * setDegrees unwraps raw headings across the 0/360 seam. onPaint low-pass filters that unwrapped
 * value, passes the wrapped heading to Interface.drawHeader and draws through paintSkin, which
 * subclasses may override.
 */
package com.lanrano.compass.views.skins;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.widget.RelativeLayout;

import java.lang.ref.WeakReference;

import com.lanrano.compass.views.Interface;
import com.lanrano.helper.Res;
import com.drabevik.drawer.DrawerAnimator;

public abstract class BaseSkin extends DrawerAnimator {

    private static final float ALPHA = .035f;
    /**
     * Subclasses must assign matrix, body, arrow and hover before painting; nothing here allocates
     * them.
     */
    protected Res res;
    private Interface inter;
    protected Paint paint;

    protected Bitmap body;
    protected Bitmap arrow;
    protected Bitmap hover;

    protected WeakReference<Bitmap> refBody;
    protected WeakReference<Bitmap> refArrow;
    protected float scaleRatio = 1;

    protected float bodyX;
    protected float bodyY;
    protected float arrowOffsetX;
    protected float arrowOffsetY;
    protected float hoverOffsetX;
    protected float hoverOffsetY;

    protected Matrix matrix;

    private double oldDegrees;
    private double degrees;
    private double oldNativeDegrees;
    private int rotations;

    private boolean destroyed;

    public BaseSkin(Context context, Res resources, Interface intfc) {
        super(context);

        inter = intfc;
        res = resources;

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setDither(true);
    }

    public void onDestroy() {
        destroyed = true;
    }

    public int getBodyHeight() {
        return body.getHeight();
    }

    /**
     * Going from 350 to 10 gives diff -340, so rotations becomes 1 and degrees becomes 370. The
     * filter then moves forward from 350 toward 370 instead of swinging back through 180.
     */
    public void setDegrees(double d) {
        double diff = d - oldNativeDegrees;
        oldNativeDegrees = d;
        if (Math.abs(diff) >= 180) {
            if (diff < 0) rotations++;
            else rotations--;
        }

        degrees = (rotations != 0) ? (d + rotations * 360) : d;
    }

    private boolean init;

    public void initSkin(final Context context) {
        if (!init) {
            init = true;
            // loadSkin runs off the UI thread; post moves onSkinLoaded back onto the view's
            // thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    loadSkin(context);
                    post(new Runnable() {
                        @Override
                        public void run() {
                            onSkinLoaded();
                        }
                    });
                }
            }).start();
        }
    }

    protected void setWH(int w, int h) {
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(w, h);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        setLayoutParams(lp);
    }

    protected void loadSkin(Context context) {
    };

    protected void onSkinLoaded() {
        if (!destroyed) setRunType(2);
    }

    @Override
    protected void onPaint(Canvas canvas, long l, int w, int h) {
        // Each frame moves 3.5% of the remaining gap, so from 0 toward 100 the value becomes 3.5.
        // The wrap then maps -10 to 350.
        double db = lowPass(degrees, oldDegrees);
        oldDegrees = db;

        db %= 360;
        if (db < 0) db += 360;

        inter.drawHeader((int) db);
        paintSkin(canvas, db);
    }

    /**
     * Centres the arrow and the hover on the body; body, arrow and hover must all be loaded first.
     */
    protected void calculateOffsets() {
        bodyX = body.getWidth() / 2;
        bodyY = body.getHeight() / 2;

        arrowOffsetX = bodyX - arrow.getWidth() / 2;
        arrowOffsetY = bodyY - arrow.getHeight() / 2;

        hoverOffsetX = (body.getWidth() - hover.getWidth()) / 2;
        hoverOffsetY = (body.getHeight() - hover.getHeight()) / 2;
    }

    private double lowPass(double db, double oldValue) {
        return oldValue + ALPHA * (db - oldValue);
    }

    /**
     * preTranslate places the arrow's centre on the body's centre before the rotation about that
     * point. The hover is drawn last and unrotated, so it sits on top.
     */
    protected void paintSkin(Canvas canvas, double degree) {
        canvas.drawBitmap(body, 0, 0, paint);

        matrix.reset();
        matrix.setRotate((float) degree, bodyX, bodyY);
        matrix.preTranslate(arrowOffsetX, arrowOffsetY);

        canvas.drawBitmap(arrow, matrix, paint);
        canvas.drawBitmap(hover, hoverOffsetX, hoverOffsetY, paint);
    }
}
