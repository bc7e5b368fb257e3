package com.lanrano.compass.menu;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lanrano.ads.AdContainer;
import com.lanrano.compass.AdConfig;
import com.lanrano.compass.R;
import com.lanrano.helper.DisplayUtils;
import com.lanrano.helper.PreferencesHelper;
import com.lanrano.helper.ScaleHelper;
import com.lanrano.helper.SdkInfo;

/**
 * The view that will be displayed by the compass activity.
 */
public final class CompassPanel extends RelativeLayout {
	RelativeLayout container;
	AdContainer adBanner;
	CompassLayout innerView; // the main compass panel
	ScaleHelper screenHelper; // screen size manager
	SideMenuView compassView; // the container that includes the tutorial view and side panel
	
	FrameLayout tutorialOverlay; // the overlay which contains the tutorial view
	
	boolean compassDismissed; // set once the compass view has been shown, cleared when it is hidden
	boolean resumed; // whether the layout is visible or not
	
	private final boolean tablet;
	
	/**
	 * Creates a new CompassPanel object.
	 */
	@SuppressWarnings("deprecation")
	public CompassPanel(Activity context) {
		super(context);
		// The constructor only accepts an Activity, so the cast in keepScreenOn always holds.
		keepScreenOn();
		
		ViewGroup.LayoutParams rootLayoutParams = new ViewGroup.LayoutParams(
			ViewGroup.LayoutParams.MATCH_PARENT,
			ViewGroup.LayoutParams.MATCH_PARENT
		);
		setLayoutParams(rootLayoutParams);
		
		// Set display height properties
		DisplayUtils.init(context);
		// API 5 and later get a 32-bit window format; older releases fall back to the dither flag.
		if(SdkInfo.getSdkVersion() >= 5) {
			context.getWindow().setFormat(PixelFormat.RGBA_8888);
		} else {
			context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DITHER);
		}

		// Initialize the ScaleHelper
		int offSet = 0;
		// The offset stays 0 up to API 4 or when no scaling is needed.
		if (SdkInfo.getSdkVersion() > 4 && DisplayUtils.needsScaling()) {
			if (DisplayUtils.getDensityDpi() >= 320) {
				offSet = DisplayUtils.getScaledSize(DisplayUtils.getDensityDpi());
			} else {
				// This is the sum of both screen sides, not a width. For example, 1280 + 800 =
				// 2080 is the largest sum that still takes the simpler branch.
				int actualWidth = DisplayUtils.getScreenWidth() + DisplayUtils.getScreenHeight();
				if (DisplayUtils.getScreenSize() == 3 && actualWidth <= 2080) {
					offSet = DisplayUtils.getScaledSize(DisplayUtils.getDensityDpi());
				} else {
					offSet = DisplayUtils.getScaledSize(DisplayUtils.getScaledSize(DisplayUtils.getDensityDpi())) - DisplayUtils.getDensityDpi() / 2;
				}
			}
		}

		screenHelper = new ScaleHelper(context, offSet);
		
		// Check screen type and set orientation
		tablet = DisplayUtils.getScreenSize() >= 4 ? true : false;
		if(tablet) {
			// From API 8 the sensor variants may flip the screen within the device's natural
			// orientation. Older releases lock one fixed orientation.
			if(SdkInfo.getSdkVersion() >= 8) {
				if(DisplayUtils.isPortraitDevice()) {
					context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
				} else {
					context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
				}
			} else {
				if(!DisplayUtils.isPortraitDevice()) {
					context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				} else {
					context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				}
			}
		} else {
			// Non-tablets are always locked to portrait.
			context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

		// Set the background
		int bgColor = -14540253;
		ScaleHelper.setBackground(this, new ColorDrawable(bgColor));
		// The banner must exist before getAdHeight is called below, because getAdHeight
		// dereferences it.
		adBanner = new AdContainer(context, AdConfig.adConfigs);
		
		// Build inner layout
		container = new RelativeLayout(context);
		RelativeLayout.LayoutParams cLayoutParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT
			);
		// This reserves exactly the banner's height, 50dp or 0, so the container never sits under
		// the ad.
		cLayoutParams.bottomMargin = getAdHeight();
		container.setLayoutParams(cLayoutParams);
		addView(container);
		
		// Place advertisment view
		if (adBanner.hasAds()) {
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				getAdHeight()
			);

			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			params.addRule(RelativeLayout.CENTER_HORIZONTAL);
			adBanner.setLayoutParams(params);
			addView(adBanner);
		}

		// if not seen yet, show the TUT
		SharedPreferences rs = PreferencesHelper.getPreferences(getContext());
		// A missing key counts as not seen, so the tutorial shows on a fresh install.
		final boolean showTut = !rs.getBoolean("key_tut", false);
		if (showTut) {
			// Posted, so the overlay is added after the constructor has returned.
			post(new OwnerRunnable(this));
		}
	}

	/**
	 * Stacks the swipe tutorial on top of everything and remembers that it was shown.
	 */
	void showTutorial() {
		tutorialOverlay = new FrameLayout(getContext());
		// 0xAA alpha dims everything behind the overlay to roughly two thirds black.
		tutorialOverlay.setBackgroundColor(0xAA000000);
		RelativeLayout.LayoutParams overlayParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT
			);
		tutorialOverlay.setLayoutParams(overlayParams);
		addView(tutorialOverlay);
		// The overlay is raised above the container and the banner. Views added later still stack
		// above it.
		tutorialOverlay.bringToFront();

		ImageView swipeImage = new ImageView(getContext());
		swipeImage.setImageDrawable(screenHelper.getDrawable(R.drawable.swipe));
		FrameLayout.LayoutParams imageParams = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT
			);
		imageParams.gravity = Gravity.CENTER;
		swipeImage.setLayoutParams(imageParams);
		tutorialOverlay.addView(swipeImage);

		SharedPreferences.Editor editor = PreferencesHelper.getPreferences(getContext()).edit();
		editor.putBoolean("key_tut", true);
		// The flag is stored as soon as the overlay is built, not when it is dismissed. An
		// interrupted tutorial is therefore not shown again.
		PreferencesHelper.save(editor);
	}

	/**
	 * Lets the screen turn off again.
	 */
	void allowScreenOff() {
		((Activity) getContext()).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	/**
	 * Creates the compass layout and places it inside the container.
	 */
	void buildCompass() {
		adBanner.start2();
		innerView = new CompassLayout(this);
		RelativeLayout.LayoutParams innerParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT
			);
		innerView.setLayoutParams(innerParams);
		container.addView(innerView);
		if (resumed) {
			innerView.resume();
		}
	}
	
	private int getAdHeight() {
		// The banner gets 50dp when ads exist; otherwise no space is reserved.
		return (adBanner.hasAds()) ? DisplayUtils.dpToPx(50) : 0;
	}

	/**
	 * Keeps the screen from turning off.
	 */
	private void keepScreenOn() {
		Activity parent = ((Activity) getContext());
		parent.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	/**
	 * Resumes compass view computations.
	 * This method is called when the parent activity is resumed.
	 */
	public final void resume() {
		// This flag lets buildCompass, which may run later, know whether the host is already
		// resumed.
		resumed = true;
		// innerView exists only after buildCompass, and compassView only after showCompass, so
		// either may still be null here.
		if (innerView != null) {
			innerView.resume();
		}
		if (adBanner != null) {
			adBanner.resumeAd();
		}
		if (compassView != null) {
			compassView.onHostStart();
		}
	}

	/**
	 * This is only valid after buildCompass has created innerView.
	 */
	public final void setNightMode(boolean enabled) {
		innerView.setLocationEnabled(enabled);
	}

	/**
	 * Stops compass view computations.
	 * This method is called when the parent activity is stopped.
	 */
	public final void pause() {
		resumed = false;
		if (innerView != null) {
			innerView.pause();
		}
		if (compassView != null) {
			compassView.onHostStop();
		}
		if (adBanner != null) {
			adBanner.pauseAd();
		}
	}

	/**
	 * This is only valid after buildCompass has created innerView.
	 */
	public final void setDimmed(boolean enabled) {
		innerView.setCalibrationMessageEnabled(enabled);
	}

	/**
	 * Ends compass view computations.
	 * This method is called when the parent activity is destroyed.
	 */
	public final void destroy() {
		if (innerView != null) {
			innerView.destroy();
		}
		if (compassView != null) {
			compassView.onHostDestroy();
		}
	}
	
	/**
	 * Back for the panel: the SideMenuView closes its apps overlay or itself and takes the event.
	 */
	public final boolean isCompassReady() {
		// Returns false while no SideMenuView has been built, so the host handles Back.
		return compassView != null ? compassView.dismiss() : false;
	}
	
	/**
	 * Removes the compass view.
	 */
	public final void hideCompass() {
		if (compassView != null) {
			Animator fadeOutAnimator = ObjectAnimator.ofFloat(compassView, "alpha", 0f);
			fadeOutAnimator.addListener(new FadeOutListener(this));
			fadeOutAnimator.setDuration(100);
			fadeOutAnimator.start();
		}
		// The flag is cleared at once, not when the fade ends. A showCompass call during the fade
		// therefore builds a new view while the old one is still fading.
		compassDismissed = false;
		keepScreenOn();
	}
	
	public final ScaleHelper getScreenHelper() {
		return screenHelper;
	}

	public final void showCompass() {
		// A fresh SideMenuView is built and added each time the flag is false.
		if (compassDismissed == false) {
			// Build compass view with all its components
			compassView = new SideMenuView(this, screenHelper);

			// Fix the Z-axis order for 5.x+
			if (SdkInfo.getSdkVersion() >= 21) {
				// On API 21+, elevated siblings draw above non-elevated ones regardless of child
				// order. The elevation keeps this view on top.
				compassView.setElevation(DisplayUtils.dpToPx(20));
			}

			// Add the container view
			LayoutParams svLayoutParams = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT
				);
			compassView.setLayoutParams(svLayoutParams);
			addView(compassView);

			// Fade in the compass view
			Animator fadeInAnimator = ObjectAnimator.ofFloat(compassView, "alpha", 0.5f, 1f);
			fadeInAnimator.addListener(new FadeInListener(this));
			fadeInAnimator.setDuration(50);
			fadeInAnimator.start();
		}
	}
	
	public final void loadAd() {
		if (adBanner != null) {
			adBanner.stop();
		}
	}
	
	public final void hideAd() {
		if (adBanner != null) {
			adBanner.start2();
		}
	}

	public final SideMenuView getCompassView() {
		return compassView;
	}
	
	/**
	 * Schedules the overlay view stacked on top of the compass to be removed.
	 */
	public final void hideTutorial() {
		// The overlay exists only if showTutorial ran during this panel's lifetime.
		if (tutorialOverlay != null) {
			Animator animator = ObjectAnimator.ofFloat(tutorialOverlay, "alpha", 0f);
			animator.setDuration(200);
			animator.setInterpolator(new DecelerateInterpolator(1.5f));
			animator.addListener(new RemoveIndicatorListener(this));
			animator.start();
		}
	}
	
	@Override
	protected final void onAttachedToWindow() {
		super.onAttachedToWindow();
		// The attach count is 1 only on the first attach, so the runnable is posted once even if
		// the view is re-attached.
		if (getWindowAttachCount() == 1) {
			container.post(new DelayedRunnable(this));
		}
	}
}
