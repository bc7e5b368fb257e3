/*
 * Builds clickable icon views for a settings screen and reports taps to the builder with this
 * item's id. The overload is picked by the layout params type the caller passes. FrameLayout
 * params put the image inside a wrapper that fills its parent. LinearLayout params return the bare
 * ImageView.
 */
package com.drabevik.controls.settings.items;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lanrano.helper.Res;
import com.drabevik.controls.settings.MPSettingsUI;

public class SimpleImageItem extends BaseSettingsItem {
	
	public SimpleImageItem(int ID, MPSettingsUI parent){
		super(ID, parent);
	}
	
	/**
	 * The caller's FrameLayout params size the image inside the wrapper. The wrapper itself gets
	 * LinearLayout fill-parent params, so it is meant to sit in a LinearLayout.
	 */
	public View createView(int iconRes, FrameLayout.LayoutParams layout){
		
		Context context = builder.getContext();
		Res res = builder.getRes();

		FrameLayout result = new FrameLayout(context);
		LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		result.setLayoutParams(p);

		ImageView iv = new ImageView(context);
		iv.setId(id);
		iv.setLayoutParams(layout);
		iv.setImageDrawable(res.getDrawable(iconRes));
		// This item is the listener for its own view, so clicks come back to this object.
		iv.setOnClickListener(this);

		result.addView(iv);

		return result;
	}
	
	public View createView(int iconRes, LinearLayout.LayoutParams layout){
		
		Context context = builder.getContext();
		Res res = builder.getRes();

		ImageView iv = new ImageView(context);
		iv.setId(id);
		iv.setLayoutParams(layout);
		iv.setImageDrawable(res.getDrawable(iconRes));
		iv.setOnClickListener(this);

		return iv;
	}

	@Override
	protected void onClickPerformed(View v) {
		// Only the id is reported, so the builder tells icons apart by the id they were
		// constructed with.
		builder.onSimpleItemClick(id);
	}
}
