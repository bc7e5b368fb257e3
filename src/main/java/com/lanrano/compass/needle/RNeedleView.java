/*
 * Provides a body, an arrow and a hover image for NeedleView's default drawing: the arrow is the
 * only layer rotated by the heading, about the body's center, and the hover sits unturned above
 * it. The constructor loads the body first, since the view takes its size from it. loadImages, run
 * off the UI thread, loads the other two and centers them.
 */
package com.lanrano.compass.needle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;

import com.lanrano.compass.R;
import com.lanrano.compass.menu.CompassLayout;
import com.lanrano.helper.ScaleHelper;

import java.lang.ref.WeakReference;

public final class RNeedleView extends NeedleView {
  public RNeedleView(
      final Context context, final ScaleHelper resources, final CompassLayout state) {
    super(context, resources, state);
    matrix = new Matrix();
    if (bodyRef == null) {
      final BitmapDrawable drawable = (BitmapDrawable) resources.getDrawable(R.drawable.r_body);
      bodyRef = new WeakReference<Bitmap>(drawable.getBitmap());
    }
    if (bodyRef.get() != null) body = bodyRef.get();
    setCenteredSize(body.getWidth(), body.getHeight());
  }

  @Override
  protected final void loadImages() {
    if (arrowRef == null) {
      final BitmapDrawable drawable = (BitmapDrawable) resources.getDrawable(R.drawable.r_arrow);
      arrowRef = new WeakReference<Bitmap>(drawable.getBitmap());
    }
    if (arrowRef.get() != null) arrow = arrowRef.get();
    if (hoverRef == null) {
      final BitmapDrawable drawable = (BitmapDrawable) resources.getDrawable(R.drawable.r_hover);
      hoverRef = new WeakReference<Bitmap>(drawable.getBitmap());
    }
    if (hoverRef.get() != null) hover = hoverRef.get();
    // At this point body, arrow and hover all have to be non-null, as computeOffsets reads the
    // width and height of each.
    computeOffsets();
  }
}
