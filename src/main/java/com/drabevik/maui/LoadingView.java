package com.drabevik.maui;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

/**
 * Loading progress-bar panel.
 *
 */
final class LoadingView extends FrameLayout {
    /**
     * Constructs a new instance.
     *
     * @param context Use this context to construct the view.
     */
    public LoadingView(Context context) {
        super(context);
        // RelativeLayout parameters because the panel is added to MoreAppsView, covering it fully.
        // The spinner is centered within it.
        setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        ProgressBar progressBar = new ProgressBar(getContext());
        LayoutParams llp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        llp.gravity = Gravity.CENTER;
        progressBar.setLayoutParams(llp);
        addView(progressBar);
    } // constructor()
}
