/*
 * Settings row made of a single key label; a click reports this item's id to the builder through
 * onSimpleItemClick. createView returns either the label itself, carrying id, selector and click
 * listener, or a FrameLayout wrapping it.
 */
package com.drabevik.controls.settings.items;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrano.helper.EnvInfo;
import com.lanrano.helper.Res;
import com.drabevik.controls.settings.MPSettingsUI;

public class SimpleClickItem extends
									BaseSettingsItem{

	public SimpleClickItem
	(int id,
			MPSettingsUI b){
		super(id, b);
	}

	/**
	 * The key comes from createTextView, so repeat calls reuse the cached label. The padding here
	 * replaces the padding createTextView set. The id and listener go on whichever view is
	 * returned.
	 */
	public View createView (int iconKey, String keyStr){
		MPSettingsUI.Options o = builder.getOptions();
		
		TextView key = createTextView(iconKey, keyStr, true);
		
		View result = key;
		key.setPadding(o.rowTextOffsetH, o.defaultMargin,
				o.rowTextOffsetH, o.defaultMargin);
		
		// Applies when EnvInfo.getOSVersion() is above 3; otherwise the wrapping branch below is
		// used.
		if (EnvInfo.getOSVersion() > 3){
			if (o.rowSelectorColor != 0){
				Res.setBG(result, getSelectorDrawable(
						o.rowSelectorColor));
			}
			key.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
			key.setId(id);
			
			key.setOnClickListener(this);
		} else {
			// On older platforms the text view is wrapped in a clickable FrameLayout
			key.setLayoutParams(new FrameLayout.LayoutParams(-1, -2));
			
			Context c = builder.getContext();
			
			FrameLayout fl = new FrameLayout(c);
			fl.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
			fl.setId(id);
			fl.setOnClickListener(this);
			
			if (o.rowSelectorColor != 0){
				Res.setBG(fl, getSelectorDrawable(
						o.rowSelectorColor));
			}
			
			fl.addView(result);
			result = fl;
		}

		return result;
	}
	
	protected void onClickPerformed (View v) {
		// Reached only through BaseSettingsItem.onClick, which has already checked that the
		// builder is non-null.
		builder.onSimpleItemClick(id);
	}
}
