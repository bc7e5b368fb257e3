/*
 * Supplies body, arrow and hover bitmaps to NeedleView, whose default drawFrame paints the body,
 * turns the arrow about the body's center by the heading, and lays the hover over both without
 * rotation. The body comes first, in the constructor, because the view's size is taken from it.
 * The arrow and hover follow in loadImages on a background thread.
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

public final class HoverNeedleView extends NeedleView {
  public HoverNeedleView(
      final Context context, final ScaleHelper resources, final CompassLayout state) {
    super(context, resources, state);
    matrix = new Matrix();
    if (bodyRef == null) {
      final BitmapDrawable drawable = (BitmapDrawable) resources.getDrawable(R.drawable.f_body);
      bodyRef = new WeakReference<Bitmap>(drawable.getBitmap());
    }
    if (bodyRef.get() != null) body = bodyRef.get();
    setCenteredSize(body.getWidth(), body.getHeight());
  }

  @Override
  protected final void loadImages() {
    if (arrowRef == null) {
      final BitmapDrawable drawable = (BitmapDrawable) resources.getDrawable(R.drawable.f_arrow);
      arrowRef = new WeakReference<Bitmap>(drawable.getBitmap());
    }
    if (arrowRef.get() != null) arrow = arrowRef.get();
    if (hoverRef == null) {
      final BitmapDrawable drawable = (BitmapDrawable) resources.getDrawable(R.drawable.f_hover);
      hoverRef = new WeakReference<Bitmap>(drawable.getBitmap());
    }
    if (hoverRef.get() != null) hover = hoverRef.get();
    // This needs body from the constructor and arrow and hover from just above, as each is read
    // for its size.
    computeOffsets();
  }
}
