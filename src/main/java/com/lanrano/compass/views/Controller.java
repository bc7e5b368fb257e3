/*
 * Root layout of the compass screen: it builds the background, a content container and an optional
 * ad banner, and after the first attach creates the Interface inside the container. It hosts the
 * menu and settings panels above that content and forwards lifecycle calls to whichever children
 * exist. isLive records the lifecycle state so children added later are resumed only while the
 * screen is active. Opening settings dims the screen, stops the compass, hides ads and slides the
 * panel up; closing reverses these steps once the slide-down ends. Methods that use inter need
 * onInterfaceReady to have run first.
 */
package com.lanrano.compass.views;

import android.Manifest;
import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import com.lanrano.ads.AdsManager;
import com.lanrano.compass.Config;
import com.lanrano.compass.MainActivity;
import com.lanrano.helper.EnvInfo;
import com.lanrano.helper.Prefs;
import com.lanrano.helper.Res;
import com.lanrano.helper.ScreenInfo;

public class Controller extends RelativeLayout {
	
	/**
	 * Same values as ViewGroup.LayoutParams MATCH_PARENT (-1) and WRAP_CONTENT (-2).
	 */
	public static final int MATCH_PARENT = -1;
	public static final int WRAP_CONTENT = -2;
	
	/**
	 * ARGB black with alpha 0xaa, about 67% opaque.
	 */
	public static final int DIM_COLOR = 0xaa000000;
	public static final int FIRST_BACKGROUND_GRADIENT_COLOR = 0xff0a0a0a;
	public static final int ZERO_BACKGROUND_GRADIENT_COLOR = 0xff222222;
	private static final int SETTINGS_ANIMATION_DURATION = 500;
	private static final int FADE_DURATION = 250;
	
	// Ads
	private static final int ADS_HEIGHT = 50;  // - as dps
	
	// Components
	private AdsManager adsManager;
	private RelativeLayout contentContainer;
	private Interface inter;
	private Res res;
	private Settings settingsContainer;
	private Menu menu;
	private View dim;
	
	// Settings
	private boolean
		isSettingsEnabled, isSettingsShowing, isSettingsHiding, isLive;
	
	// Dim Screen
	private boolean inDim, inDimAnim;
	
	// Orientation
	private final boolean isTablet;
	
	public Controller(Activity activity) {
		super(activity);
		// The screen stays on from the start; showSettings clears the flag and hideSettings sets
		// it again.
		disableScreenSleep();  // - will be enabled later if needed
		setLayoutParams(new ViewGroup.LayoutParams(Controller.MATCH_PARENT, MATCH_PARENT));
		
		// Base init
		ScreenInfo.init(activity);
		initCoolGradients(activity);
		// initRes and the isTablet check read screen data, so they must follow ScreenInfo.init.
		initRes(activity);
		// Must be set before initOrientation, which reads it.
		isTablet = ScreenInfo.getSize() >= 4;
		
		// Set orientation
		initOrientation(activity);
		
		// Controller Background
		View bg = new View(activity);
		bg.setLayoutParams(new LayoutParams(MATCH_PARENT, MATCH_PARENT));
		Res.setBG(bg, getBGDrawable());
		
		Res.cacheView(bg);
		addView(bg);
		
		// Create ads
		adsManager = new AdsManager(activity, Config.ADS_INFO);
		
		// Create content container
		contentContainer = new RelativeLayout (activity);
		contentContainer.setLayoutParams(new LayoutParams(MATCH_PARENT, MATCH_PARENT));
		// Children stack in add order: background at the bottom, then content, with the banner
		// added last on top.
		addView(contentContainer);
		
		// Show ads
		if (adsManager.hasAds())  {
			// Wrap-width banner at getBannerHeight, pinned bottom center.
			LayoutParams params = new LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, getBannerHeight());
			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			params.addRule(RelativeLayout.CENTER_HORIZONTAL);
			adsManager.setLayoutParams(params);
			addView(adsManager);
		}
	}
	
	public void onResume() {
		// Children created later check this flag to decide whether to resume themselves.
		isLive = true;
		if (inter != null) inter.onResume();
		if (settingsContainer != null) settingsContainer.onResume();
		if (menu != null) menu.onResume();
	}
	
	public void onPause() {
		isLive = false;
		if (inter != null) inter.onPause();
		if (settingsContainer != null) settingsContainer.onPause();
		if (menu != null) menu.onPause();
	}
	
	public void onDestroy() {
		if (inter != null) inter.onDestroy();
		if (settingsContainer != null) settingsContainer.onDestroy();
		if (menu != null) menu.onDestroy();
	}
	
	/**
	 * Back goes to the menu or the settings panel while one is up; otherwise the activity gets it.
	 */
	public boolean onBackPressed() {
		// A visible menu takes the back press alone and its answer is returned; otherwise open
		// settings get the first chance, and if they don't consume it the panel closes, returning
		// true either way.
		if (menu != null) return menu.onBackPressed();
		if (isSettingsEnabled) {
			if (!settingsContainer.onBackPressed()) hideSettings();
			return true;
		}
		return false;
	}
	
	public Menu getMenu() {
		return menu;
	}
	
	/**
	 * Opens the menu over everything else; while one is up, no second menu stacks.
	 */
	public void showMenu() {
		// Only one menu exists at a time; the guard makes repeat calls a no-op.
		if (menu != null) return;
		final Menu m = new Menu(this, res);
		m.setLayoutParams(new LayoutParams(MATCH_PARENT, MATCH_PARENT));
		menu = m;
		addView(m);
		// The menu missed any earlier onResume forward, so it is resumed here if the screen is
		// live.
		if (isLive) m.onResume();
		// Posted so the menu is laid out before it animates in.
		m.post(new Runnable() {
			@Override
			public void run() {
				m.showRightMenu();
			}
		});
	}
	
	public void removeMenu() {
		if (menu != null) {
			// Paused and destroyed before removal; nulling the field lets showMenu build a new one
			// and stops lifecycle forwarding to it.
			menu.onPause();
			menu.onDestroy();
			removeView(menu);
			menu = null;
		}
	}
	
	public void hideAds() {
		adsManager.hide();
	}
	
	public void showAds() {
		adsManager.show();
	}
	
	public boolean getTrueNorthPref() {
		// Defaults to magnetic north when nothing is stored.
		return Prefs.get(getContext()).getBoolean(com.lanrano.compass.utils.Settings.IS_TRUE_NORTH_ACTIVE_KEY, false);
	}
	
	public boolean getMetricPref() {
		// Defaults to meters when nothing is stored.
		return Prefs.get(getContext()).getBoolean(com.lanrano.compass.utils.Settings.ELEVATION_METERS, true);
	}
	
	public void toggleTrueNorth(boolean isTrueNorthActive) {
		inter.toggleTrueNorth(isTrueNorthActive);
	}
	
	public void toggleMetric(boolean isMetric) {
		inter.toggleMetric(isMetric);
	}
	
	public void checkPermission() {
		// The answer is delivered to the activity's onRequestPermissionsResult with this request
		// code.
		getActivity().requestPermissions(new String[] { Manifest.permission.ACCESS_FINE_LOCATION },
				MainActivity.LOCATION_PERMISSION_REQUEST_CODE);
	}
	
	/**
	 * The permission answer goes to the menu, which saves true north or flips its switch back.
	 */
	public void setHasLocationPermission(boolean hasLocationPermission) {
		if (menu != null) menu.setHasLocationPermission(hasLocationPermission);
	}
	
	public boolean isSettingsEnabled() {
		return isSettingsEnabled;
	}
	
	public boolean isSettingsShowing() {
		return isSettingsShowing;
	}
	
	public boolean isSettingsHiding() {
		return isSettingsHiding;
	}
	
	public void showSettings() {
		if (!isSettingsEnabled)  {
			// Clears pending what-0 messages on the settings button's handler before the panel
			// opens.
			inter.getSettingsButtonHandler().removeMessages(0);
			dimScreen();
			
			// The panel is created once and reused; it is added here and removed after each close.
			if (settingsContainer == null) settingsContainer = new Settings(this);
			addView(settingsContainer);
			// Set before the animation so a second call during opening does nothing.
			isSettingsEnabled = true;
			
			// - Remove ads
			adsManager.hide();
			
			if (inter != null) {
				inter.stopCompass();
			}
			
			settingsContainer.onBeforeAnimation();
			// Slides from one parent height below into place.
			final TranslateAnimation anim = new TranslateAnimation(
					Animation.RELATIVE_TO_PARENT, 0,
					Animation.RELATIVE_TO_PARENT, 0,
					Animation.RELATIVE_TO_PARENT, 1.0f,
					Animation.RELATIVE_TO_PARENT, 0);
			anim.setDuration(SETTINGS_ANIMATION_DURATION);
			Animation.AnimationListener animListener = new Animation.AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation animation) {
					isSettingsShowing = true;
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {
					// Not used
				}
				
				@Override
				public void onAnimationEnd(Animation animation) {
					isSettingsShowing = false;
					// Posted so onAfterAnimation runs after the animation's end callback has
					// returned.
					post(new Runnable() {
						@Override
						public void run() {
							settingsContainer.onAfterAnimation();
						}
					});
				}
			};
			anim.setAnimationListener(animListener);
			settingsContainer.onResume();
			settingsContainer.setAnimation(anim);
			// Posted so the panel, just added, starts animating after the current pass.
			settingsContainer.post(new Runnable() {
				@Override
				public void run() {
					Res.cacheView(contentContainer);
					settingsContainer.startAnimation(anim);	
				}
			});
			// The screen may sleep while settings are open.
			enableScreenSleep();
		}
	}
	
	public void hideSettings() {
		// Ignored when settings are closed or while the panel reports it is still animating, so a
		// close during the opening slide is dropped.
		if (isSettingsEnabled && !settingsContainer.isInAnimation()) {
			isSettingsEnabled = false;
			
			final TranslateAnimation anim = new TranslateAnimation(
					Animation.RELATIVE_TO_PARENT, 0,
					Animation.RELATIVE_TO_PARENT, 0,
					Animation.RELATIVE_TO_PARENT, 0,
					Animation.RELATIVE_TO_PARENT, 1);
			anim.setDuration(SETTINGS_ANIMATION_DURATION);
			// Keeps the panel at its off-screen end position until it is removed.
			anim.setFillAfter(true);
			settingsContainer.setAnimation(anim);
			
			Animation.AnimationListener listener = new Animation.AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation animation) {
					isSettingsHiding = true;
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {
					// - not used
				}
				
				@Override
				public void onAnimationEnd(Animation animation) {
					isSettingsHiding = false;
					post(new Runnable() {
						@Override
						public void run() {
							// Teardown runs only after the slide-down: restore content, show ads,
							// detach the panel, fade out the dim, then restart the compass.
							Res.uncacheView(contentContainer);
							settingsContainer.onAfterAnimation();
							settingsContainer.clearAnimation();
							
							// - Show ads
							adsManager.show();
							
							// - Remove the settings container
							removeView(settingsContainer);
							
							// - Remove dim screen
							removeDimScreen(); 
							
							if (inter != null) {
								inter.startCompass();
								inter.hideSettingsButton();
							}
						}
					});
				}
			};
			
			anim.setAnimationListener(listener);
			settingsContainer.onPause();
			settingsContainer.onBeforeAnimation();
			settingsContainer.startAnimation(anim);
			// The screen is kept on again while the compass shows.
			disableScreenSleep();
		}
	}
	
	public Activity getActivity() {
		// The cast holds because the constructor passes an Activity to super.
		return (Activity) getContext();
	}
	
	public void toggleCalibrationMessages(boolean stopReceivingMessages) {
		inter.toggleCalibrationMessages(stopReceivingMessages);
	}
	
	public Res getRes() {
		return res;
	}
	
	/**
	 * Banner requests made after this call carry the non-personalized flag when npa is set.
	 */
	public void setConsentNPA(boolean npa) {
		adsManager.setConsentNPA(npa);
	}
	
	public Drawable getBGDrawable() {
		return new GradientDrawable(
				GradientDrawable.Orientation.TOP_BOTTOM, new int[] {
						ZERO_BACKGROUND_GRADIENT_COLOR,
						FIRST_BACKGROUND_GRADIENT_COLOR
			});
	}
	
	public void setSkin(int res) {
		inter.setSkin(res);
	}
	
	public int getBannerHeight() {
		// Zero without ads, so no space is reserved for a banner.
		return adsManager.hasAds() ? ScreenInfo.s(ADS_HEIGHT) : 0;
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Only on the first attach
		if (getWindowAttachCount() == 1) {
			contentContainer.post(new Runnable() {
				@Override
				public void run() {
					// - Load interface
					onInterfaceReady();
				}
			});
		}
	}
	
	// INTERNAL
	
	// Base init
	
	// -- Set orientation
	private void initOrientation(Activity activity) {
		if (isTablet) {
			// Below version 8 the orientation is locked to the default one; from 8 on the sensor
			// variants allow both directions of it, e.g. portrait and reverse portrait.
			if (EnvInfo.getOSVersion() < 8) {
				if (ScreenInfo.isDefaultOrientationPortrait()) {
					activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				} else {
					activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				}
			} else {
				if (ScreenInfo.isDefaultOrientationPortrait()) {
					activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
				} else {
					activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
				}
			}
		} else {
			// Smaller screens are always held in portrait.
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}
	
	// -- Cool gradients
	private void initCoolGradients(Activity activity) {
		// From version 5 the window uses 32-bit RGBA; older versions get dithering instead.
		if (EnvInfo.getOSVersion() >= 5) {
			activity.getWindow().setFormat(PixelFormat.RGBA_8888);
		} else {
			activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DITHER);
		}
	}
	
	// -- Res: Init resources manager
	private void initRes(Activity activity) {
		// Stays 0 unless the OS version is above 4 and the screen is a tablet. For example, a 240
		// dpi tablet of size 3 whose width plus height is 1280 + 800 = 2080, over 2000, gets
		// getNextDpi applied twice.
		int requestedDensity = 0;
		
		if (EnvInfo.getOSVersion() > 4 && ScreenInfo.isTablet()) {
			if (ScreenInfo.getDpi() >= 320) {
				requestedDensity = ScreenInfo.getNextDpi(ScreenInfo.getDpi());
			} else {
				int screenSize = ScreenInfo.getWidth() + ScreenInfo.getHeight();
				if (ScreenInfo.getSize() == 3 && screenSize <= 2000) {
					requestedDensity = ScreenInfo.getNextDpi(ScreenInfo.getDpi());
				} else {
					requestedDensity = ScreenInfo.getNextDpi(ScreenInfo.getNextDpi(ScreenInfo.getDpi()));
				}
			}
		}
		
		res = new Res (activity, requestedDensity);
	}
	
	// Interface
	private void onInterfaceReady() {
		
		// Show banners
		adsManager.show();
		
		// inter is assigned only here; before this it is null.
		inter = new Interface (this);
		
		// Add the interface to the content container
		LayoutParams params = new LayoutParams(MATCH_PARENT, MATCH_PARENT);
		inter.setLayoutParams(params);
		contentContainer.addView(inter);
		// The Interface missed any earlier onResume forward, so it is resumed here if live.
		if (isLive) inter.onResume();
		inter.initInterface(getContext());
	}
	
	// DIM Screen
	private void dimScreen() {
		// inDim stops repeat calls from adding the dim view twice; the view itself is created once
		// and reused.
		if (!inDim) {
			inDim = true;
			if (dim == null) {
				dim = new View (getContext());
				LayoutParams params = new LayoutParams(MATCH_PARENT, MATCH_PARENT);
				dim.setBackgroundColor(DIM_COLOR);
				dim.setLayoutParams(params);
			}
			addView(dim);
			
			AlphaAnimation fadeAnim = new AlphaAnimation (0, 1);
			fadeAnim.setDuration(FADE_DURATION);
			dim.startAnimation(fadeAnim);
			
			// Touches on the dim are consumed so they never reach the content below; they close
			// settings unless the opening slide is still running.
			dim.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (!isSettingsShowing) {
						hideSettings();
					}
					return true;
				}
			});
		}
	}
	
	private void removeDimScreen() {
		// inDimAnim stops a second fade-out from starting; both flags reset only after the view is
		// removed.
		if (inDim && !inDimAnim) {
			inDimAnim = true;
			if (dim != null) {
				final AlphaAnimation fadeAnim = new AlphaAnimation (1, 0);
				fadeAnim.setDuration(FADE_DURATION);
				fadeAnim.setFillAfter(true);
				
				Animation.AnimationListener animListener = new Animation.AnimationListener() {
					
					@Override
					public void onAnimationStart(Animation animation) {
						// - not used
					}
					
					@Override
					public void onAnimationRepeat(Animation animation) {
						// - not used
					}
					
					@Override
					public void onAnimationEnd(Animation animation) {
						// Posted so removeView runs outside the animation callback.
						post(new Runnable() {
							@Override
							public void run() {
								removeView(dim);
								inDim = false;
								inDimAnim = false;
							}
						});
					}
				};
				
				fadeAnim.setAnimationListener(animListener);
				dim.startAnimation(fadeAnim);
			}
		}
	}
	
	private void enableScreenSleep() {
		((Activity) getContext()).getWindow().clearFlags(
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}
	
	private void disableScreenSleep() {
		((Activity) getContext()).getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}
}
