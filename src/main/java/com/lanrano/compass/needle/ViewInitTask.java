package com.lanrano.compass.needle;

import android.content.Context;

// Loads a needle's images off the UI thread, then finishes on the UI thread.
final class ViewInitTask implements Runnable {
  final NeedleView view;
  final Context context;

  ViewInitTask(final NeedleView view, final Context context) {
    this.view = view;
    this.context = context;
  }

  @Override
  public final void run() {
    // Runs on the worker thread; post hands the rest to the view's UI thread.
    view.loadImages();
    view.post(new PostInitTask(this));
  }
}
