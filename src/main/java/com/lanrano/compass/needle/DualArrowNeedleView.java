/*
 * Draws a needle with a body, two arrows that turn together by the heading, and an unrotated hover
 * image on top. The constructor loads the body and sizes the view to it. loadImages runs off the
 * UI thread, loads both arrows and the hover, then centers all three on the body.
 */
package com.lanrano.compass.needle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;

import com.lanrano.compass.R;
import com.lanrano.compass.menu.CompassLayout;
import com.lanrano.helper.ScaleHelper;

import java.lang.ref.WeakReference;

public final class DualArrowNeedleView extends NeedleView {
  /**
   * The second arrow, kept as a direct reference rather than through a weak reference.
   */
  private Bitmap arrowJunior;

  private Matrix arrowJuniorMatrix;

  /**
   * Top-left offset that centers the junior arrow on the pivot.
   */
  private float juniorX, juniorY;

  public DualArrowNeedleView(
      final Context context, final ScaleHelper resources, final CompassLayout state) {
    super(context, resources, state);
    matrix = new Matrix();
    arrowJuniorMatrix = new Matrix();
    if (bodyRef == null) {
      final BitmapDrawable drawable = (BitmapDrawable) resources.getDrawable(R.drawable.m_body);
      bodyRef = new WeakReference<Bitmap>(drawable.getBitmap());
    }
    if (bodyRef.get() != null) body = bodyRef.get();
    setCenteredSize(body.getWidth(), body.getHeight());
  }

  @Override
  protected final void drawFrame(final Canvas canvas, final double heading) {
    // Layer order is body, senior arrow, junior arrow, then hover, so the hover covers both
    // arrows.
    if (body != null && !body.isRecycled()) canvas.drawBitmap(body, 0, 0, paint);
    matrix.reset();
    matrix.setRotate((float) heading, pivotX, pivotY);
    matrix.preTranslate(arrowX, arrowY);
    if (arrow != null && !arrow.isRecycled()) canvas.drawBitmap(arrow, matrix, paint);
    // The second arrow turns with the first one.
    arrowJuniorMatrix.reset();
    arrowJuniorMatrix.setRotate((float) heading, pivotX, pivotY);
    arrowJuniorMatrix.preTranslate(juniorX, juniorY);
    canvas.drawBitmap(arrowJunior, arrowJuniorMatrix, paint);
    if (hover != null && !hover.isRecycled()) canvas.drawBitmap(hover, hoverX, hoverY, paint);
  }

  @Override
  protected final void loadImages() {
    if (arrowRef == null) {
      final BitmapDrawable drawable = (BitmapDrawable) resources.getDrawable(R.drawable.m_arrow_senior);
      arrowRef = new WeakReference<Bitmap>(drawable.getBitmap());
    }
    if (arrowRef.get() != null) arrow = arrowRef.get();
    arrowJunior = ((BitmapDrawable) resources.getDrawable(R.drawable.m_arrow_junior)).getBitmap();
    if (hoverRef == null) {
      final BitmapDrawable drawable = (BitmapDrawable) resources.getDrawable(R.drawable.m_hover);
      hoverRef = new WeakReference<Bitmap>(drawable.getBitmap());
    }
    if (hoverRef.get() != null) hover = hoverRef.get();
    // computeOffsets must run first because the junior offsets below read the pivot it sets. For a
    // 200x200 body and a 10x120 junior arrow, juniorX = 100 - 5 = 95 and juniorY = 100 - 60 = 40.
    computeOffsets();
    juniorX = pivotX - (arrowJunior.getWidth() / 2);
    juniorY = pivotY - (arrowJunior.getHeight() / 2);
  }
}
