/*
 * Gives NeedleView a body, an arrow and a hover bitmap; the base drawFrame turns only the arrow,
 * about the body's center, and draws the hover flat on top. The constructor loads the body so the
 * view can be sized from it. loadImages, run on a background thread, adds the arrow and hover and
 * positions them with computeOffsets.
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

public final class PNeedleView extends NeedleView {
  public PNeedleView(
      final Context context, final ScaleHelper resources, final CompassLayout state) {
    super(context, resources, state);
    matrix = new Matrix();
    if (bodyRef == null) {
      final BitmapDrawable drawable = (BitmapDrawable) resources.getDrawable(R.drawable.p_body);
      bodyRef = new WeakReference<Bitmap>(drawable.getBitmap());
    }
    if (bodyRef.get() != null) body = bodyRef.get();
    setCenteredSize(body.getWidth(), body.getHeight());
  }

  @Override
  protected final void loadImages() {
    if (arrowRef == null) {
      final BitmapDrawable drawable = (BitmapDrawable) resources.getDrawable(R.drawable.p_arrow);
      arrowRef = new WeakReference<Bitmap>(drawable.getBitmap());
    }
    if (arrowRef.get() != null) arrow = arrowRef.get();
    if (hoverRef == null) {
      final BitmapDrawable drawable = (BitmapDrawable) resources.getDrawable(R.drawable.p_hover);
      hoverRef = new WeakReference<Bitmap>(drawable.getBitmap());
    }
    if (hoverRef.get() != null) hover = hoverRef.get();
    // This relies on body from the constructor plus the two bitmaps just loaded, since all three
    // sizes are read.
    computeOffsets();
  }
}
