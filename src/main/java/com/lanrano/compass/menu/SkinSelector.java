package com.lanrano.compass.menu;

import a.a.a.b.as;

import android.animation.ObjectAnimator;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanrano.compass.needle.NeedleView;
import com.lanrano.helper.PreferencesHelper;
import com.lanrano.helper.ScaleHelper;

/**
 * The skin selection view of the side panel.
 * It will provide a swipe view which holds the live needle views.
 * It will take care of the page control indicator as well.
 */
public final class SkinSelector extends RelativeLayout {
	CompassPanel parentPanel;
	private CompassLayout compass; // the source for angle updates
	PageDotsView skinTabBar;

	private ScaleHelper helper;

	protected boolean showing;
	protected boolean hideScheduled;
	private as pager;
	private TextView label;
	ObjectAnimator showAnimator;
	ObjectAnimator hideAnimator;
	private SkinPagerAdapter adapter;
	int scrollState;
	/**
	 * The order must match the switch in SkinPagerAdapter. The index is what gets stored under
	 * "skinId".
	 */
	static String[] skinNames = new String[] {
		"Future",
		"Classic",
		"Galaxy",
		"Retro",
		"Military",
		"Pirate",
		"Material"
	};
	
	private StringBuilder labelBuilder; // for storing the label text

	/**
	 * Creates a new SkinSelector object.
	 */
	public SkinSelector(CompassPanel panel, CompassLayout source, ScaleHelper helper) {
		super(panel.getContext());
		parentPanel = panel;
		compass = source;
		
		// Initialize
		this.helper = helper;

		// Create pager dots
		skinTabBar = new PageDotsView(getContext(), this.helper, skinNames.length);
		// The fixed ID lets the label and the pager be laid out ABOVE the dots.
		skinTabBar.setId(9889);
		// The dots get a 150 x 35 box, scaled, 5 above the bottom edge.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(this.helper.scale(150), this.helper.scale(35));
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params.bottomMargin = this.helper.scale(5);
		skinTabBar.setLayoutParams(params);
		addView(skinTabBar);
		
		// Create label
		label = new TextView(getContext());
		label.setGravity(Gravity.CENTER_HORIZONTAL);
		label.setMaxLines(1);
		label.setEllipsize(TextUtils.TruncateAt.END);
		RelativeLayout.LayoutParams labelParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT
			);
		labelParams.addRule(RelativeLayout.ABOVE, skinTabBar.getId());
		label.setLayoutParams(labelParams);
		addView(label);
		
		// Add pager
		pager = new as(getContext());
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT
			);
		// The label and the pager both sit above the dots. The pager is added later, so it draws
		// over the label where they overlap.
		layoutParams.addRule(RelativeLayout.ABOVE, skinTabBar.getId());
		pager.setLayoutParams(layoutParams);
		
		// Create adapter
		adapter = new SkinPagerAdapter(getContext(), this.helper, compass);
		pager.a(adapter);
		addView(pager);
		pager.a(new SkinSelectionListener(this));
		// The default is 0, the first skin, when nothing has been saved.
		int skinId = PreferencesHelper.getPreferences(getContext()).getInt("skinId", 0);
		pager.a(skinId, false);
		
		// Posted, so the auto-hide is scheduled after construction.
		post(new AutoHideRunnable(this));
		
		pager.setOnTouchListener(new SelectorTouchListener(this));
	}
	
	/**
	 * Tells all the opened children to stop tracking/calculating angles.
	 * The method must be called on pause.
	 */
	public final void releaseChildren() {
		// getChildCount covers only the pages the pager currently holds, not every skin.
		if (pager != null && pager.getChildCount() > 0) {
			for (int i = 0; i < pager.getChildCount(); i++) {
				// The adapter adds only SkinItemContainer views to the pager, so this cast holds.
				SkinItemContainer container = (SkinItemContainer) pager.getChildAt(i);
				if (container != null) {
					container.release();
				}
			}
		}
	}
	
	/**
	 * Feeds the headings that come from the compass view
	 * into each open child.
	 */
	public final void setHeading(double heading) {
		if (pager != null && pager.getChildCount() > 0) {
			for (int i = 0; i < pager.getChildCount(); i++) {
				SkinItemContainer container = (SkinItemContainer) pager.getChildAt(i);
				// A container whose needle was removed has no child 0, hence the check below.
				NeedleView needle = (NeedleView) container.getChildAt(0);
				if (needle != null) {
					needle.updateAngle(heading);
				}
			}
		}
	}
	
	/**
	 * Updates the label with current user address.
	 */
	public final void setLabelText(String addr, String code, String city, String country) {
		if (label != null) {
			// The builder is created once and reused for every update.
			if (labelBuilder == null) {
				labelBuilder = new StringBuilder();
			}
			
			if (labelBuilder.length() > 0) {
				labelBuilder.delete(0, labelBuilder.length());
			}

			// A null part is dropped along with its separator. For example, "Main St", null,
			// "Paris", "France" gives "Main St, Paris, France". With country null, the text ends
			// in ", ".
			labelBuilder.append(addr == null ? "" : (addr + ", "));
			labelBuilder.append(code == null ? "" : (code + ", "));
			labelBuilder.append(city == null ? "" : (city + ", "));
			labelBuilder.append(country == null ? "" : country);
			label.setText(labelBuilder.toString());
		}
	}
	
	/**
	 * Forces all children to refresh their sensor sensitivity it case it changed.
	 * The method must be called on resume.
	 */
	public final void refreshChildren() {
		if (pager != null && pager.getChildCount() > 0) {
			for (int i = 0; i < pager.getChildCount(); i++) {
				SkinItemContainer container = (SkinItemContainer) pager.getChildAt(i);
				if (container != null && container.getChildCount() > 0) {
					NeedleView needle = (NeedleView) container.getChildAt(0);
					needle.refresh();
				}
				NeedleView needle = (NeedleView) container.getChildAt(0);
				if (needle != null) {
					needle.startUpdates();
				}
			}
		}
	}
	
	/**
	 * Tells all the opened children to release their resources.
	 * The method must be called on destroy.
	 */
	public final void destroy() {
		if (pager != null) {
			for (int i = 0; i < pager.getChildCount(); i++) {
				SkinItemContainer container = (SkinItemContainer) pager.getChildAt(i);
				if (container != null && container.getChildCount() > 0) {
					NeedleView needle = (NeedleView) container.getChildAt(0);
					needle.stopUpdates();
					needle.stopTiming();
				}
			}
			
			pager.destroyDrawingCache();
			// With the pager null, releaseChildren, setHeading and refreshChildren all become
			// no-ops.
			pager = null;
		}
	}
}
