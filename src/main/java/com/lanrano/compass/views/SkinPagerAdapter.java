/*
 * Supplies the pager's pages, one per entry in the switcher's name array. Each page is a new skin
 * wrapped in a container as wide as the screen. Pages are built when the pager asks for a position
 * and torn down when it lets one go. The container itself is the key object the pager hands back,
 * so `isViewFromObject` compares view and key by identity.
 */
package com.lanrano.compass.views;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;

import com.lanrano.compass.views.skins.BaseSkin;
import com.lanrano.compass.views.skins.ClassicSkin;
import com.lanrano.compass.views.skins.FutureSkin;
import com.lanrano.compass.views.skins.GalaxySkin;
import com.lanrano.compass.views.skins.MaterialSkin;
import com.lanrano.compass.views.skins.MilitarySkin;
import com.lanrano.compass.views.skins.PirateSkin;
import com.lanrano.compass.views.skins.RetroSkin;
import com.lanrano.helper.Res;
import com.lanrano.helper.ScreenInfo;

class SkinPagerAdapter extends PagerAdapter {
	/**
	 * The page count comes from the name array, so the case order in `getSkin` must follow that
	 * array's order position by position.
	 */
	private final int pagesCount = SkinSwitcher.skinNames.length;
	private Res res;
	private Interface inter;
	private Context context;
	
	public SkinPagerAdapter(Context context, Res res, Interface inter) {
		this.inter = inter;
		this.res = res;
		this.context = context;
	}
	
	@Override
	public int getCount() {
		return pagesCount;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
	
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		BaseSkin skin = getSkin(position);
		// Offsetting by 1000 gives each skin a distinct id per position; for example, position 3
		// gets 1003.
		skin.setId(position + 1000);
		SkinContainer skinContainer = new SkinContainer(context);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ScreenInfo.getWidth(), ViewGroup.LayoutParams.MATCH_PARENT);
		lp.gravity = Gravity.CENTER_HORIZONTAL;
		skinContainer.setLayoutParams(lp);
		skinContainer.addView(skin);
		// The skin is resumed, initialised and set drawing before its container joins the pager,
		// so it is already running when the page is shown.
		skin.onResume();
		skin.initSkin(context);
		skin.startDrawing();
		container.addView(skinContainer);
		return skinContainer;
	}

	private BaseSkin getSkin(int position) {
		switch(position) {
		case 0: return new FutureSkin(context, res, inter);
		case 1: return new ClassicSkin(context, res, inter);
		case 2: return new GalaxySkin(context, res, inter);
		case 3: return new RetroSkin(context, res, inter);
		case 4: return new MilitarySkin(context, res, inter);
		case 5: return new PirateSkin(context, res, inter);
		case 6: return new MaterialSkin(context, res, inter);
		// Any position without its own case falls back to the first skin.
		default: return new FutureSkin(context, res, inter);
		}
	}

	/**
	 * Pauses the skin, which also stops its drawing, before the skin leaves its container and the
	 * container leaves the pager.
	 */
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		((SkinContainer)object).onPause();
		((RelativeLayout)object).removeViewAt(0);
		container.removeView((SkinContainer)object);
	}
	
}
