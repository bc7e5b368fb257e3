package com.lanrano.compass.menu;

import a.a.a.b.bb;

import android.content.SharedPreferences;

import com.lanrano.helper.PreferencesHelper;

/**
 * Whenever the skin is changed, SharedPreferences will
 * also be notified in order to store
 * the newly selected skin index.
 * 
 * The class will also report the view's state.
 */
final class SkinSelectionListener implements bb {
	final SkinSelector selector;
	
	/**
	 * Basic constructor.
	 */
	SkinSelectionListener(SkinSelector selector) {
		this.selector = selector;
	}
	
	/**
	 * Keeps the markers updated.
	 */
	@Override
	public final void a(int position) {
		// Dots are numbered from 1, so page 0 selects dot 1.
		selector.skinTabBar.setSelected(position + 1);
		
		// Register it in SharedPreferences for the next launch
		SharedPreferences.Editor editor = PreferencesHelper.getPreferences(selector.getContext()).edit();
		editor.putInt("skinId", position);
		PreferencesHelper.save(editor);
		
		// A swipe settled on a page, so the tutorial is no longer needed
		if (selector.scrollState == 2) {
			selector.parentPanel.hideTutorial();
		}
	}

	/**
	 * Stores the current scroll state of the pager.
	 */
	@Override
	public final void b(int state) {
		// The stored value is what a(int) compares against 2.
		selector.scrollState = state;
	}
}
