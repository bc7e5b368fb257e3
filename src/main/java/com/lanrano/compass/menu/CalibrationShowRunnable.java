/*
 * Shows the calibration overlay on the panel. The first run builds a dimmed full-screen layer with
 * an icon, a centred title, a message and a close bar along the bottom, and stores it in
 * owner.calibrationOverlay; later runs reuse that layer. Every run adds the overlay to
 * owner.screen and makes it swallow touches. The overlay must already have been removed, by
 * CalibrationHideRunnable or the close bar, before this runs again, because addView throws
 * IllegalStateException for a view that already has a parent.
 */
package com.lanrano.compass.menu;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanrano.compass.R;
import com.lanrano.compass.style.FontLoader;
import com.lanrano.helper.DisplayUtils;
import com.lanrano.helper.ScaleHelper;

final class CalibrationShowRunnable implements Runnable {
	final CompassLayout owner;
	CalibrationShowRunnable(final CompassLayout owner){
		this.owner = owner;
	}
	@Override
	public final void run() {

		if( owner.calibrationOverlay == null){
			final Context context = owner.getContext();
			owner.calibrationOverlay = new RelativeLayout(context);
			RelativeLayout.LayoutParams vlp = new RelativeLayout.LayoutParams(android.widget.RelativeLayout.LayoutParams.MATCH_PARENT, android.widget.RelativeLayout.LayoutParams.MATCH_PARENT);
			owner.calibrationOverlay.setLayoutParams(vlp);
			owner.calibrationOverlay.setBackgroundColor(0xaa000000);

			TextView tv = new TextView(context);
			tv.setTypeface(FontLoader.getTextTypeface(context));
			tv.setText(context.getString(R.string.calibration_message_title));
			tv.setTextColor(0xffffffff);
			// Id 22 is the anchor for both the icon (ABOVE) and the message (BELOW), so the id
			// must be set before those rules read tv.getId().
			tv.setId(22);
			RelativeLayout.LayoutParams llp = new RelativeLayout.LayoutParams(android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT, android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT);
			llp.addRule(RelativeLayout.CENTER_IN_PARENT);
			tv.setLayoutParams(llp);
			owner.calibrationOverlay.addView(tv);

			final Drawable calibrate = owner.helper.getDrawable(R.drawable.calibrate);
			ImageView img = new ImageView(context);
			img.setImageDrawable(calibrate);
			// The icon is sized to its drawable's intrinsic width and height, so it is not
			// stretched.
			llp = new RelativeLayout.LayoutParams(calibrate.getIntrinsicWidth(), calibrate.getIntrinsicHeight());
			llp.addRule(RelativeLayout.CENTER_HORIZONTAL);
			llp.addRule(RelativeLayout.ABOVE, tv.getId());
			img.setLayoutParams(llp);
			owner.calibrationOverlay.addView(img);
			TextView message = new TextView(context);
			message.setTypeface(FontLoader.getTextTypeface(context));
			message.setText(context.getString(R.string.calibration_message));
			message.setTextColor(0xffffffff);
			llp = new RelativeLayout.LayoutParams(android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT, android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT);
			llp.addRule(RelativeLayout.BELOW, tv.getId());
			llp.addRule(RelativeLayout.CENTER_HORIZONTAL);
			llp.leftMargin = owner.helper.scale(50);
			message.setLayoutParams(llp);
			owner.calibrationOverlay.addView(message);

			final Drawable closeButton = owner.helper.getDrawable(R.drawable.close);
			final RelativeLayout cb = new RelativeLayout(context);
			// The close bar spans the full width, is DisplayUtils.toPixels(50) tall, and holds the
			// close icon centred inside it.
			llp = new RelativeLayout.LayoutParams(android.widget.RelativeLayout.LayoutParams.MATCH_PARENT, DisplayUtils.toPixels(50));
			llp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			cb.setLayoutParams(llp);
			owner.calibrationOverlay.addView(cb);

			final ImageView bmp = new ImageView(context);
			bmp.setImageDrawable(closeButton);
			llp = new RelativeLayout.LayoutParams(closeButton.getIntrinsicWidth(), closeButton.getIntrinsicHeight());
			llp.addRule(RelativeLayout.CENTER_IN_PARENT);
			bmp.setLayoutParams(llp);
			cb.addView(bmp);

			// StateListDrawable uses the first entry whose state matches, and EMPTY_STATE_SET
			// matches any state, so the pressed colour has to be added first or it would never
			// show.
			final StateListDrawable sld = new StateListDrawable();
			sld.addState(View.PRESSED_ENABLED_STATE_SET, new ColorDrawable(0xff474747));
			sld.addState(View.EMPTY_STATE_SET, new ColorDrawable(0xff2C2C2B));
			ScaleHelper.setBackground(cb, sld);
			// A tap on the bar removes the overlay and mutes it for a minute through
			// CalibrationCloseListener.
			cb.setOnClickListener(new CalibrationCloseListener(owner, context));
		}

		owner.screen.addView(owner.calibrationOverlay);
		// The listener consumes every touch, so taps on the overlay never reach the compass views
		// beneath it.
		owner.calibrationOverlay.setOnTouchListener(new ConsumeTouchListener(owner));
	}

}
