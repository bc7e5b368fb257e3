/*
 * Draws a fixed body bitmap with an arrow bitmap turned about the body's center by the heading.
 * The constructor loads the body and sizes the view to it. loadImages runs later off the UI
 * thread, loads the arrow and takes its offsets from that body, so it depends on the constructor
 * having set body.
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

public final class ArrowNeedleView extends NeedleView {
  public ArrowNeedleView(
      final Context context, final ScaleHelper resources, final CompassLayout state) {
    super(context, resources, state);
    matrix = new Matrix();
    if (bodyRef == null) {
      final BitmapDrawable drawable = (BitmapDrawable) resources.getDrawable(R.drawable.c_body);
      bodyRef = new WeakReference<Bitmap>(drawable.getBitmap());
    }
    if (bodyRef.get() != null) body = bodyRef.get();
    // The view is exactly the body's size, so body pixel coordinates serve directly as view
    // coordinates.
    setCenteredSize(body.getWidth(), body.getHeight());
  }

  @Override
  protected final void drawFrame(final Canvas canvas, final double heading) {
    if (body != null && !body.isRecycled()) canvas.drawBitmap(body, 0, 0, paint);
    matrix.reset();
    // preTranslate applies before the rotation, so the arrow is first moved to its centered spot
    // and then turned about the pivot.
    matrix.setRotate((float) heading, pivotX, pivotY);
    matrix.preTranslate(arrowX, arrowY);
    if (arrow != null && !arrow.isRecycled()) canvas.drawBitmap(arrow, matrix, paint);
  }

  @Override
  protected final void loadImages() {
    if (arrowRef == null) {
      final BitmapDrawable drawable = (BitmapDrawable) resources.getDrawable(R.drawable.c_arrow);
      arrowRef = new WeakReference<Bitmap>(drawable.getBitmap());
    }
    if (arrowRef.get() != null) arrow = arrowRef.get();
    // These are computed inline because computeOffsets also reads hover, which this needle never
    // loads. The halves use integer division, so a 201-pixel body gives a pivot of 100.
    pivotX = body.getWidth() / 2;
    pivotY = body.getHeight() / 2;
    arrowX = pivotX - (arrow.getWidth() / 2);
    arrowY = pivotY - (arrow.getHeight() / 2);
  }
}
