/*
 * Builds a needle from a body, an arrow and a hover image, all drawn by NeedleView's default
 * drawFrame: the body, then the arrow rotated about the body's center, then the hover unturned on
 * top. The constructor loads the body and sizes the view to it. loadImages runs off the UI thread,
 * loads the other two and centers them through computeOffsets.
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

public final class GlowNeedleView extends NeedleView {
  public GlowNeedleView(
      final Context context, final ScaleHelper resources, final CompassLayout state) {
    super(context, resources, state);
    matrix = new Matrix();
    if (bodyRef == null) {
      final BitmapDrawable drawable = (BitmapDrawable) resources.getDrawable(R.drawable.g_body);
      bodyRef = new WeakReference<Bitmap>(drawable.getBitmap());
    }
    if (bodyRef.get() != null) body = bodyRef.get();
    setCenteredSize(body.getWidth(), body.getHeight());
  }

  @Override
  protected final void loadImages() {
    if (arrowRef == null) {
      final BitmapDrawable drawable = (BitmapDrawable) resources.getDrawable(R.drawable.g_arrow);
      arrowRef = new WeakReference<Bitmap>(drawable.getBitmap());
    }
    if (arrowRef.get() != null) arrow = arrowRef.get();
    if (hoverRef == null) {
      final BitmapDrawable drawable = (BitmapDrawable) resources.getDrawable(R.drawable.g_hover);
      hoverRef = new WeakReference<Bitmap>(drawable.getBitmap());
    }
    if (hoverRef.get() != null) hover = hoverRef.get();
    // Body, arrow and hover must all be set by now, since computeOffsets dereferences each of
    // them.
    computeOffsets();
  }
}
