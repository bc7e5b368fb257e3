/*
 * Base class for one row of the settings screen: it keeps the row id and an MPSettingsUI builder,
 * which supplies the Context, Res and Options every view-building method reads. createRowLayout
 * and createTextView build the row and its labels. The key label is cached so that setEnabled and
 * changeKeyIcon can restyle it later. Clicks arrive in onClick and reach the subclass's
 * onClickPerformed only while the item is enabled, not released and the builder is not animating.
 * release drops the builder and label, which turns those calls into no-ops.
 */
package com.drabevik.controls.settings.items;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrano.helper.Res;
import com.drabevik.controls.settings.MPSettingsUI;

public abstract class BaseSettingsItem implements
                            android.view.View.OnClickListener{
	
	/**
	 * Nulled by release; the null checks in setEnabled, changeKeyIcon and onClick depend on that.
	 */
	protected MPSettingsUI builder;
	/**
	 * Key label made by createTextView with resID true; kept so later calls can recolor it or swap
	 * its icon.
	 */
	private TextView tvKey;
	
	protected final int id;
	private boolean isEnabled = true;
	/**
	 * Toggled only by onResume and onPause; subclasses read it through isLive().
	 */
	private boolean isLive = false;

	
	public BaseSettingsItem
	(int id,
			MPSettingsUI b){
		this.id = id;
		builder = b;	
	}
	
	/**
	 * The flag is stored even before any view exists, but the color change applies only once the
	 * key label has been created.
	 */
	public void setEnabled (boolean en){
		isEnabled = en;
		if (tvKey != null &&
				builder != null){
			MPSettingsUI.Options o = builder.getOptions();
			if (en) tvKey.setTextColor(o.rowTextColorKey);
			else tvKey.setTextColor(o.rowTextColorDisabled);
		}
	}
	
	public void onResume (){
		isLive = true;
	}
	public void onPause (){
		isLive = false;
	}
	
	public boolean isLive (){
		return isLive;
	}
	
	public boolean isEnabled (){
		return isEnabled;
	}
	
	/**
	 * Needs a non-null builder. The row fills the parent's width (-1) and wraps its height (-2),
	 * and sends clicks to this item. A rowSelectorColor of zero means no pressed highlight.
	 */
	protected LinearLayout createRowLayout (){
		Context c = builder.getContext();
		MPSettingsUI.Options o = builder.getOptions();
		
		LinearLayout r = new LinearLayout(c);
		r.setId(id);
		r.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
		
		r.setPadding(o.rowTextOffsetH, 0, o.rowTextOffsetH, 0);
		
		r.setOrientation(LinearLayout.HORIZONTAL);
		
		r.setOnClickListener(this);
		if (o.rowSelectorColor != 0){
			Res.setBG(r, getSelectorDrawable
					(o.rowSelectorColor));
		}
		
		return r;
	}
	
	/**
	 * resID true builds the key label: once it exists it is returned unchanged, so a new icon or
	 * text passed later is ignored. The key takes the leftover width (width 0, weight 1), while a
	 * value label wraps its content and is centered.
	 */
	protected TextView createTextView (int iconKey, String keyStr, boolean resID){
		if (resID &&
				tvKey != null) return tvKey;

		Context c = builder.getContext();
		Res r = builder.getRes();
		MPSettingsUI.Options o = builder.getOptions();
		
		TextView tv = new TextView(c);
		tv.setText(keyStr);
		
		if (o.typeface != null) tv.setTypeface(o.typeface);
		
		r.ts(tv, o.rowTextSize);
		
		// An icon key of zero means no icon; otherwise the drawable is placed left of the text.
		if (iconKey != 0){
			tv.setCompoundDrawablesWithIntrinsicBounds(
					r.getDrawable(iconKey), null, null, null);
			tv.setCompoundDrawablePadding(o.defaultMarginHalf);
		}
		
		LinearLayout.LayoutParams p = null;
		
		if (resID){
			tv.setPadding(0, o.defaultMargin, 0, o.defaultMargin);
			tv.setTextColor(o.rowTextColorKey);
			tv.setGravity(Gravity.CENTER_VERTICAL);
			p = new LinearLayout.LayoutParams(0, -2, 1);
		} else {
			tv.setTextColor(o.rowTextColorValue);
			
			p = new LinearLayout.LayoutParams(-2, -2);
			p.gravity = Gravity.CENTER;
		}
		tv.setLayoutParams(p);
		
		if (resID) tvKey = tv;
		
		return tv;
	}
	
	/**
	 * Only the pressed state gets a drawable, a rectangle filled with the color, so the background
	 * is empty in every other state.
	 */
	public static Drawable getSelectorDrawable (int selectorColor){
		StateListDrawable dr = new StateListDrawable();
		
        ShapeDrawable selrect =
                new ShapeDrawable(new RectShape());
        selrect.getPaint().setColor(selectorColor);

        dr.addState(new int[]{android.R.attr.state_pressed},
                selrect);
        
		return dr;
	}
	
	protected void changeKeyIcon (int newIcon){
		// Does nothing before the key label exists or after release.
		if (tvKey == null || builder == null) return;
		
		Res r = builder.getRes();
		MPSettingsUI.Options o = builder.getOptions();
		
		tvKey.setCompoundDrawablesWithIntrinsicBounds(
				r.getDrawable(newIcon), null, null, null);
		tvKey.setCompoundDrawablePadding(o.defaultMarginHalf);
	}
	
	protected void onBeforeAnimation (){}
	protected void onAfterAnimation (boolean prev){}
	
	/**
	 * False means the back press was not consumed; subclasses that show extra UI override this.
	 */
	public boolean onBackPressed (){ return false; }
	
	public void release (){
		builder = null;
		tvKey = null;
	}
	
	@Override
	public void onClick(View v) {
		// Clicks are dropped while disabled, after release, or while the builder reports an
		// animation in progress.
		if (isEnabled &&
				builder != null &&
				!builder.isInAnimation()){
			onClickPerformed(v);
		}
	}
	protected abstract void onClickPerformed (View v);
}
