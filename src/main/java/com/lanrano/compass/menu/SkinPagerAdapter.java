package com.lanrano.compass.menu;

import a.a.a.b.w;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.lanrano.compass.needle.ArrowNeedleView;
import com.lanrano.compass.needle.DualArrowNeedleView;
import com.lanrano.compass.needle.GlowNeedleView;
import com.lanrano.compass.needle.HoverNeedleView;
import com.lanrano.compass.needle.MaNeedleView;
import com.lanrano.compass.needle.NeedleView;
import com.lanrano.compass.needle.PNeedleView;
import com.lanrano.compass.needle.RNeedleView;
import com.lanrano.helper.DisplayUtils;
import com.lanrano.helper.ScaleHelper;

/**
 * The adapter for the skin selector.
 * The adapter will take care of providing all the available pages
 * to the viewer.
 */
final class SkinPagerAdapter  extends w {
	private Context context; // view creation
	private ScaleHelper helper; // view sizing
	private CompassLayout compass; // view dependency
	private final int skinCount; // the number of skins we want to provide views for
	
	/**
	 * Creates a new SkinPagerAdapter object.
	 */
	public SkinPagerAdapter(Context context, ScaleHelper helper, CompassLayout compass) {
		// The page count follows SkinSelector.skinNames. A name with no matching case below gets a
		// HoverNeedleView.
		this.skinCount = SkinSelector.skinNames.length;
		this.compass = compass;
		this.helper = helper;
		this.context = context;
	}

	@Override
	public final int a() {
		// Returns the number of skins, one page each.
		return skinCount;
	}

	/**
	 * Creates the page for the given position, a container
	 * holding the needle of the matching skin.
	 */
	@Override
	public final Object a(ViewGroup container, int position) {
		NeedleView needle = null;
		// The case order must match skinNames, because the position is also the stored skin index.
		switch(position) {
			case 0: // future
				needle = new HoverNeedleView(context, helper, compass);
				break;				
			case 1: // classic
				needle = new ArrowNeedleView(context, helper, compass);
				break;
			case 2: // galaxy
				needle = new GlowNeedleView(context, helper, compass);
				break;
			case 3: // retro
				needle = new RNeedleView(context, helper, compass);
				break;
			case 4: // military
				needle = new DualArrowNeedleView(context, helper, compass);
				break;				
			case 5: // Pirate
				needle = new PNeedleView(context, helper, compass);
				break;
			case 6: // Material
				needle = new MaNeedleView(context, helper, compass);
				break;
			default: // future in case something goes South
				needle = new HoverNeedleView(context, helper, compass);
				break;
		}
		
		// The ID depends only on the position. For example, position 3 gives 1003.
		needle.setId(position + 1000);
		
		SkinItemContainer container2 = new SkinItemContainer(context);
		// Each page is one full screen wide.
		LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams(DisplayUtils.getScreenWidth(),
				ViewGroup.LayoutParams.MATCH_PARENT
			);
		containerParams.gravity = Gravity.CENTER_HORIZONTAL;
		container2.setLayoutParams(containerParams);
		// The needle is attached before refresh, start4 and startUpdates run on it.
		container2.addView(needle);
		needle.refresh();
		needle.start4(context);
		needle.startUpdates();
		
		container.addView(container2);
		return container2;
	}

	@Override
	public final boolean a(View view, Object object) {
		// The page object is the container view itself, so an identity check matches it.
		return view == object;
	}
	
	/**
	 * Removes the page from the view and release its resources.
	 * The container will have its children called to release,
	 * then the needle will actually be removed from the container
	 * and then the container will be removed.
	 */
	@Override
	public final void a(ViewGroup container, Object view) {
		// This is the SkinItemContainer returned when the page was created.
		RelativeLayout wrapper = (RelativeLayout) view;
		SkinItemContainer wrapper2 = (SkinItemContainer) wrapper;
		wrapper2.release();
		wrapper.removeViewAt(0);
		
		container.removeView(wrapper2);
	}
}
