/*
 * Draws a body bitmap with one arrow rotated about its center by the heading, with no hover layer.
 * The constructor loads the body and sizes the view to it. loadImages runs off the UI thread,
 * loads the arrow and centers it on the body.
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

public final class MaNeedleView extends NeedleView {
  public MaNeedleView(
      final Context context, final ScaleHelper resources, final CompassLayout state) {
    super(context, resources, state);
    matrix = new Matrix();
    if (bodyRef == null) {
      final BitmapDrawable drawable = (BitmapDrawable) resources.getDrawable(R.drawable.ma_body);
      bodyRef = new WeakReference<Bitmap>(drawable.getBitmap());
    }
    if (bodyRef.get() != null) body = bodyRef.get();
    setCenteredSize(body.getWidth(), body.getHeight());
  }

  @Override
  protected final void drawFrame(final Canvas canvas, final double heading) {
    // A layer is skipped only when its bitmap is null, as after stopTiming; whether it was
    // recycled is not checked here.
    if (body != null) canvas.drawBitmap(body, 0, 0, paint);
    matrix.reset();
    matrix.setRotate((float) heading, pivotX, pivotY);
    matrix.preTranslate(arrowX, arrowY);
    if (arrow != null) canvas.drawBitmap(arrow, matrix, paint);
  }

  @Override
  protected final void loadImages() {
    if (arrowRef == null) {
      final BitmapDrawable drawable = (BitmapDrawable) resources.getDrawable(R.drawable.ma_arrow);
      arrowRef = new WeakReference<Bitmap>(drawable.getBitmap());
    }
    if (arrowRef.get() != null) arrow = arrowRef.get();
    // These are set inline since computeOffsets also reads hover, which stays null here. A 300x300
    // body with a 30x200 arrow gives a pivot of (150,150) and an arrow offset of (135,50).
    pivotX = body.getWidth() / 2;
    pivotY = body.getHeight() / 2;
    arrowX = pivotX - (arrow.getWidth() / 2);
    arrowY = pivotY - (arrow.getHeight() / 2);
  }
}
