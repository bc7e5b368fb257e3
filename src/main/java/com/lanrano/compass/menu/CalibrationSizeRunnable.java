/*
 * Computes the top-bar text sizes once the layout has a height, stores them in preferences, copies
 * them into the owner, and then builds the owner's layout.
 */
package com.lanrano.compass.menu;

import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;

import com.lanrano.compass.R;
import com.lanrano.helper.DisplayUtils;
import com.lanrano.helper.PreferencesHelper;

final class CalibrationSizeRunnable implements Runnable {
	final CompassLayout owner;
	CalibrationSizeRunnable(final CompassLayout owner){
		this.owner = owner;
	}
	@Override
	public final void run() {
		Drawable draw = owner.helper.getDrawable(R.drawable.p_body);
		// Half of the height left over beside the compass body drawable, rounded. Example: a
		// height of 1000 and a drawable height of 600 give 200.
		int available = (int) ((owner.getHeight() - draw.getIntrinsicHeight()) / 2.0f + .5f);
		int fontSize = 50;
		SharedPreferences.Editor editor = (PreferencesHelper.getPreferences(owner.getContext()).edit());
		final int maxSize = owner.helper.scale(50);
		// The font size stays 50 unless the space is at most scale(50); then it becomes 70% of the
		// space in density units. Example: 100 px at density 2 gives 35.
		if( available <= maxSize)
			fontSize = (int) (available / DisplayUtils.getDensity() * .7f + .5f); // 0.7 is ratio (font size / pixel size )
		final int topMargin = (int) (available / 2f - owner.helper.scale(fontSize) / 2f + .5f); // Margin from top of screen for text
		// skinTakeAllScreen is set when the space is below 35% of maxSize.
		editor.putBoolean("skinTakeAllScreen", available < maxSize * 0.35f);
		editor.putInt("topMargin", topMargin);
		editor.putInt("fontSize", fontSize);
		PreferencesHelper.save(editor);

		owner.savedTopMargin = topMargin;
		owner.savedFontSize = fontSize;
		owner.buildLayout(owner.getContext());
	}

}
