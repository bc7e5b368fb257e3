/*
 * Builds a dimmed full-screen layer holding a rounded, right-aligned scrolling card of menu rows,
 * plus a full-size overlay that a PromoSlot controller fills. Clicks reach onClick by view id; a
 * toggle row flips its switch, and the change lands in onCheckedChanged, which saves a preference
 * and updates the host. showMenu and animateClose open and collapse the card, while show and
 * dismiss reveal and hide the overlay through the listener classes, which set the opened and
 * closing flags these methods test. Host lifecycle calls are forwarded to the controller.
 */
package com.lanrano.compass.menu;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.graphics.drawable.shapes.RoundRectShape;
import android.net.Uri;
import android.util.StateSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewAnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;

import com.lanrano.compass.MainActivity;
import com.lanrano.compass.R;
import com.lanrano.compass.style.FontLoader;
import com.lanrano.compass.style.IndicatorShapes;
import com.lanrano.helper.DisplayUtils;
import com.lanrano.helper.PreferencesHelper;
import com.lanrano.helper.ScaleHelper;
import com.lanrano.helper.SdkInfo;
import com.lanrano.share.ShareHelper;
import com.dravilix.widget.FrameCache;
import com.dravilix.widget.SlideSwitch;
import com.dravilix.widget.StateMap;
import com.lorsarex.view.FadeInPresenter;
import com.lorsarex.view.PromoContext;
import com.lorsarex.view.PromoSlot;
import com.lorsarex.view.PromoStyle;

/**
 * Serves as the PromoContext through show, hide and getHelper, and handles its own clicks, touches
 * and switch changes.
 */
public final class SideMenuView extends RelativeLayout implements
	OnClickListener, OnTouchListener, OnCheckedChangeListener, PromoContext{
	
	/**
	 * opened is set when an overlay reveal starts and cleared by onMenuHidden; dismiss uses it to
	 * choose between hiding the overlay and collapsing the card. While busy is true, animateClose
	 * does nothing.
	 */
	boolean opened, busy;
	/**
	 * Set for the whole run of an overlay hide animation so that dismiss does not stack a second
	 * one.
	 */
	protected boolean closing;
	/**
	 * Owner panel; it supplies the context and receives the ad, compass, night-mode and dim calls.
	 */
	CompassPanel host;
	
	ScrollView scrollView;
	/**
	 * One rectangle shared as the ripple mask of every row background.
	 */
	private ShapeDrawable itemBackground;
	private LinearLayout menuList;
	private ScaleHelper dimens;
	
	/**
	 * Single-colour arrays for the switch used below API 21: the track and thumb tints for the on
	 * and off states, picked by checked state.
	 */
	private static final int[] TOGGLE_ON_TINT = {0xFF7DC7C0};
	private static final int[] TOGGLE_OFF_TINT = {0xFFB9B9B9};
	private static final int[] THUMB_OFF_TINT = {0xFF686868};
	private static final int[] THUMB_ON_TINT = {0xFF425856};

	/**
	 * Created by the first toggle row built below API 21; otherwise stays null.
	 */
	private FrameCache switchDrawable;

	private PromoSlot controller;
	/**
	 * Full-screen page the controller draws into; show attaches it and the hide listeners detach
	 * it.
	 */
	RelativeLayout overlay;
	
	public SideMenuView(CompassPanel host, ScaleHelper dimens) {
		super(host.getContext());
		
		this.dimens = dimens;
		this.host = host;
		
		// Every touch the backdrop receives goes to onTouch, which collapses the card.
		setOnTouchListener(this);
		setBackgroundColor(0xB2000000);
		
		final int menuWidth = dimens.scale(225);
		
		scrollView = new ScrollView(getContext());
		// Puts the horizontal pivot at menuWidth, the card's right edge, so the scale animations
		// used below API 21 grow and shrink toward the side the card is anchored to.
		scrollView.setPivotX(menuWidth);
		if(SdkInfo.apiLevel() >= 21){
			scrollView.setElevation(dimens.scale(15));
		}
		
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		params.rightMargin = dimens.scale(12);
		params.topMargin = dimens.scale(12);
		scrollView.setLayoutParams(params);
		
		addView(scrollView);
		// Starts hidden; the card's open and close animations run on this view.
		scrollView.setVisibility(GONE);
		
		float radius = dimens.scale(2);
		// Eight radii give an x and a y value for each of the four corners, all equal.
		ShapeDrawable shape = new ShapeDrawable(new RoundRectShape(
			new float[] { radius, radius, radius, radius, radius, radius, radius, radius }, 
			null, null
		));
		shape.getPaint().setColor(0xFFFAFAFA);
		ScaleHelper.setBackground(scrollView, shape);
		
		menuList = new LinearLayout(getContext());
		menuList.setOrientation(LinearLayout.VERTICAL);
		
		FrameLayout.LayoutParams params3 = new FrameLayout.LayoutParams(menuWidth, LayoutParams.WRAP_CONTENT);
		menuList.setLayoutParams(params3);
		
		scrollView.addView(menuList);
		
		final Typeface typeface = FontLoader.loadTypeface(getContext());
		itemBackground = new ShapeDrawable(new RectShape());
		
		// Ids double as click codes for onClick: 5 is this row, 2 calibration, 1 true north, 3
		// share and 4 help. Row 5 has no onClick case; it is handed to controller.launch below.
		TextView ourAppsRow = createItemRow(5, typeface, R.drawable.our_apps, getContext().getString(R.string.our_apps));
		menuList.addView(ourAppsRow);
		menuList.addView(createDivider());
		
		// The toggles start from the same keys that onCheckedChanged writes, so their state
		// survives a rebuild; calibration defaults to true and true north to false.
		boolean calibration = PreferencesHelper.getAltPrefs(getContext()).getBoolean("isCallibrationMessageDisabled", true);
		menuList.addView(createToggleRow(2, typeface, R.drawable.calibrate_menu, getContext().getString(R.string.calibration), calibration));
		menuList.addView(createDivider());
		
		boolean trueNorth = PreferencesHelper.getMainPrefs(getContext()).getBoolean("isTrueNorthActive", false);
		menuList.addView(createToggleRow(1, typeface, R.drawable.true_north, getContext().getString(R.string.true_north_type), trueNorth));
		menuList.addView(createDivider());
		
		menuList.addView(createItemRow(3, typeface, R.drawable.share, getContext().getString(R.string.share)));
		menuList.addView(createDivider());
		
		menuList.addView(createItemRow(4, typeface, R.drawable.support, getContext().getString(R.string.help)));
		
		// Passed to launch as the controller's new-entry flag.
		boolean newOffer = PreferencesHelper.getMainPrefs(getContext()).getBoolean("hasNewEntry", false);
		
		overlay = new RelativeLayout(getContext());
		// -1 is MATCH_PARENT for both sides, so the overlay covers this whole view.
		LayoutParams params2 = new LayoutParams(-1, -1);
		overlay.setLayoutParams(params2);
		
		if(SdkInfo.apiLevel() >= 21){
			overlay.setElevation(DisplayUtils.dpToPx(20));
		}
		
		PromoStyle style = new PromoStyle();
		
		style.headerColor = 0xFF262626;
		style.elevated = SdkInfo.apiLevel() >= 21;
		
		style.backIconId = R.drawable.arrow_back;
		style.headerHeight = 56;
		
		style.title = getContext().getString(R.string.our_apps);
		style.itemPadding = 15;
		style.dividerHeight = 2;
		style.itemMargin = 15;
		style.titleTextSize = 18;
		style.descriptionTextSize = 14;
		style.headerTextSize = 21;
		style.titleTypeface = typeface;
		style.descriptionTypeface = typeface;
		
		style.headerTypeface = FontLoader.loadTypeface(getContext());
		
		style.titleColor = 0xFF5F5F5F;
		style.descriptionColor = 0xFFAAAAAA;
		
		style.linkColor = 0xFF2A2F38;
		style.backgroundColor = 0xFF3C3C3C;
		style.secondaryColor = 0xFF8F919A;
		
		// Screens of size class 4 and up get a fifth of the host width, so 1000 px gives 200;
		// smaller screens get minus 15 scaled units.
		style.horizontalOffset = DisplayUtils.getScreenSizeClass() >= 4 ? (int) (host.getWidth() * 0.2f) : -dimens.scale(15);
		style.dividerColor = 0xFFAAAAAA;
		
		style.buttonBackgroundColors = new int[]{ 0, 0 };
		style.buttonTextColors = new int[]{ 0xFF5F5F5F, 0xFF5F5F5F };
		style.buttonHighlightColors = new int[]{ 0xFF0E9D57, 0xFF0E9D57 };
		
		style.buyLabel = getContext().getString(R.string.more_apps_buy);
		style.errorLabel = "Error";
		style.freeLabel = getContext().getString(R.string.more_apps_free);
		style.openLabel = getContext().getString(R.string.more_apps_open);
		
		// The controller draws into overlay with this view as its context; resume right after
		// launch starts it active, the same call onHostStart makes.
		controller = new PromoSlot(((MainActivity)getContext()).getSessionTracker(), 
				this, overlay);
		controller.launch(ourAppsRow, newOffer, style, new FadeInPresenter());
		controller.resume();
	}
	
	/**
	 * Pressed feedback for rows: on API 21+ a grey ripple clipped by the given shape used as its
	 * mask; below that, a state list that shows grey while pressed and transparent otherwise.
	 */
	private static Drawable createRippleBackground(ShapeDrawable shape){
		Drawable result;
		
		if(SdkInfo.apiLevel() >= 21){
			result = new RippleDrawable(
				new ColorStateList(new int[][]{ View.ENABLED_STATE_SET }, new int[]{ 0xFFAAAAAA }), 
				null, shape
			);
			
		}else {
			StateListDrawable stateList = new StateListDrawable();
			stateList.addState(new int[] { android.R.attr.state_pressed }, new ColorDrawable(0xFFAAAAAA));
			// Fallback entry, listed after the pressed one because a StateListDrawable uses the
			// first entry that matches.
			stateList.addState(new int[] { 0 }, new ColorDrawable(0));
			result = stateList;
		}
		
		return result;
	}
	
	/**
	 * Builds a clickable row holding a label and a switch whose id is id + 100, the offset that
	 * toggleSwitch and onCheckedChanged rely on. API 21+ uses the platform Switch; older levels
	 * use a SlideSwitch drawn from the shared switchDrawable frames.
	 */
	private LinearLayout createToggleRow(int id, Typeface typeface, int iconId, String text, boolean initialState){
		LinearLayout row = new LinearLayout(getContext());
		row.setId(id);
		row.setOrientation(LinearLayout.HORIZONTAL);
		row.setOnClickListener(this);
		row.setLayoutParams(new LinearLayout.LayoutParams(-1, -2, 1));
		ScaleHelper.setBackground(row, createRippleBackground(itemBackground));
		
		TextView label = createLabel(id, iconId, typeface, text);
		// The label and the API 21+ switch both have weight 1, so they split the row's spare
		// width.
		label.setLayoutParams(new LinearLayout.LayoutParams(-2, -2, 1));
		row.addView(label);
		
		if(SdkInfo.apiLevel() >= 21){
			Switch toggle = new Switch(getContext());
			toggle.setPadding(dimens.scale(8), 0, dimens.scale(8), 0);
			toggle.setId(id + 100);
			// Checked before the listener is attached, so setting the initial state writes no
			// preference and makes no host call; the older branch keeps the same order.
			toggle.setChecked(initialState);
			
			LinearLayout.LayoutParams toggleParams = new LinearLayout.LayoutParams(-2, -2, 1);
			toggleParams.gravity = Gravity.CENTER_VERTICAL;
			toggle.setLayoutParams(toggleParams);
			
			row.addView(toggle);
			
			toggle.setOnCheckedChangeListener(this);
		}else {
			// Built once; every row's switch shares the frames, so onDestroy releases them all.
			if(switchDrawable == null) {
				StateMap thumbs = new StateMap();
				thumbs.addState(new int[]{ android.R.attr.state_checked }, THUMB_ON_TINT);
				thumbs.addState(StateSet.WILD_CARD, THUMB_OFF_TINT);
				
				StateMap indicators = new StateMap();
				indicators.addState(new int[]{ android.R.attr.state_checked }, TOGGLE_ON_TINT);
				indicators.addState(StateSet.WILD_CARD, TOGGLE_OFF_TINT);
				
				// The frame cache gets this size and half of it, so 84 gives 84 and 42.
				int size = dimens.scale(42);
				switchDrawable = new FrameCache(thumbs, indicators, size, size / 2);
			}
			
			SlideSwitch toggle = SlideSwitch.create(getContext(), 
					new IndicatorShapes(switchDrawable), 
					initialState
			);
			toggle.setFocusable(false);
			toggle.setOnCheckedChangeListener(this);
			toggle.setId(id + 100);
			
			LinearLayout.LayoutParams toggleParams = new LinearLayout.LayoutParams(-2, -2);
			// No weight here; fixed side margins of 10 scaled units place the switch instead.
			toggleParams.leftMargin = toggleParams.rightMargin = dimens.scale(10);
			toggleParams.gravity = Gravity.CENTER_VERTICAL;
			toggle.setLayoutParams(toggleParams);
			
			row.addView(toggle);
		}
		return row;
	}

	/**
	 * Shared by both row kinds: a black, vertically centred label capped at 140 scaled units wide,
	 * with a left icon only when iconId is positive. The right padding is a third of the rest, so
	 * if scale(15) is 30 the right side gets 10.
	 */
	private TextView createLabel(int id, int iconId, Typeface typeface, String text) {
		TextView label = new TextView(getContext());
		label.setMaxWidth(dimens.scale(140));
		
		label.setGravity(Gravity.CENTER_VERTICAL);
		label.setTextColor(Color.BLACK);
		// The label takes the row's id too, which does not clash with toggleSwitch's lookup of id
		// + 100.
		label.setId(id);
		label.setTypeface(typeface);
		label.setText(text);
		
		dimens.scaleText(label);
		
		int padding = dimens.scale(15);
		
		if(iconId > 0){
			label.setCompoundDrawablesWithIntrinsicBounds(iconId, 0, 0, 0);
			label.setCompoundDrawablePadding(padding);
		}
		
		label.setPadding(padding, padding, padding / 3, padding);
		return label;
	}
	
	/**
	 * Plain clickable row: a full-width label with the ripple background.
	 */
	private TextView createItemRow(int id, Typeface typeface, int iconId, String text){
		TextView label = createLabel(id, iconId, typeface, text);
		ScaleHelper.setBackground(label, createRippleBackground(itemBackground));
		label.setOnClickListener(this);
		label.setLayoutParams(new LinearLayout.LayoutParams(-1, -2, 1));
		
		return label;
	}
	
	@Override
	public final void onClick(View view) {
		// Toggle rows flip their switch and leave the card open; help and share close the card
		// afterwards.
		int id = view.getId();
		
		switch (id) {
			case 2:
				toggleSwitch(2);
				break;

			case 1:
				toggleSwitch(1);
				break;
				
			case 4:
				Intent support = new Intent(Intent.ACTION_VIEW, Uri.parse("https://feedback.example/clients/widgets/classic_widget?mode=support&locale=en&mobile=true"));
				// The link is only opened when some activity can handle it, since startActivity
				// would otherwise throw; the card closes either way.
				if(support.resolveActivity(getContext().getPackageManager()) != null){
					getContext().startActivity(support);
				}
				animateClose(true);
				break;
				
			case 3:
				ShareHelper.createShareDialog(getContext(), 
						new int[]{ 1, 2, 3, 4, 5 }, getContext().getString(R.string.app_name), 
						((MainActivity)getContext()).getReporter().getAppLink(), "compass,android", dimens.getIcon(), 
						getContext().getString(R.string.share)
				);
				animateClose(true);
				break;
		}
	}
	
	// The switch of a row carries the row's id plus 100.
	private void toggleSwitch(int id) {
		CompoundButton toggle = (CompoundButton) findViewById(id + 100);
		toggle.toggle();
	}

	@Override
	public final boolean onTouch(View view, MotionEvent event) {
		// Called for each event that reaches the backdrop, not just taps; returning true consumes
		// them.
		animateClose(true);
		return true;
	}
	
	/**
	 * Collapses the card in 200 ms unless scrollView is null or busy is set. On API 21+ a circle
	 * shrinks from twice the menu width to 0 (a 450 px menu gives radius 900), centred 20 scaled
	 * units in from this view's right edge and top. Older levels scale the card to 0 on both axes.
	 * close is only passed on to CompassRemoveListener.
	 */
	private void animateClose(boolean close){
		if(scrollView != null && !busy){
			AnimatorSet animatorSet = new AnimatorSet();
			
			if(SdkInfo.apiLevel() >= 21){
				Animator circularAnim = ViewAnimationUtils.createCircularReveal(
					scrollView, 
					getWidth() - dimens.scale(20), dimens.scale(20), 
					(float)Math.sqrt( Math.pow(dimens.scale(225) * 2, 2) ), 
					0
				);
				animatorSet.playTogether(circularAnim);
				animatorSet.setInterpolator(new DecelerateInterpolator());
				
			}else {
				ObjectAnimator animScaleX = ObjectAnimator.ofFloat(scrollView, "scaleX", new float[]{ 1, 0 });
				ObjectAnimator animScaleY = ObjectAnimator.ofFloat(scrollView, "scaleY", new float[]{ 1, 0 });
				animatorSet.playTogether(animScaleX, animScaleY);
			}
			
			animatorSet.setDuration(200);
			animatorSet.addListener(new CompassRemoveListener(this, close));
			animatorSet.start();
		}
	}
	
	/**
	 * onHostStart and onHostStop forward to the controller; the null checks make them do nothing
	 * after onHostDestroy.
	 */
	public final void onHostStart() {
		if(controller != null){
			controller.resume();
		}
		
	}
	
	public final void onHostStop() {
		if(controller != null){
			controller.pause();
		}
		
	}
	
	/**
	 * Destroys and nulls the controller, then releases the shared switch frames if any were built.
	 */
	public final void onHostDestroy() {
		if(controller != null){
			controller.destroy();
			controller = null;
		}
		
		if(switchDrawable != null){
			switchDrawable.releaseFrames();
		}
	}
	
	/**
	 * When opened, asks the host to hide its ad and hides the overlay, unless closing is set;
	 * otherwise collapses the card. Returns true in every case, even when nothing starts.
	 */
	public final boolean dismiss() {
		if(opened){
			if(overlay != null && !closing){
				if(host != null){
					host.hideAd();
				}
				
				if(SdkInfo.apiLevel() >= 21){
					// The circle shrinks from the larger of width and height to 0 in 300 ms;
					// MenuHideRevealListener detaches the overlay when it ends.
					Animator circularAnim = ViewAnimationUtils.createCircularReveal(
							overlay, getWidth() - dimens.scale(20), dimens.scale(25), 
							Math.max(getWidth(), getHeight()), 0
					);
					
					circularAnim.setDuration(300);
					circularAnim.addListener(new MenuHideRevealListener(SideMenuView.this));
					circularAnim.start();
					
				}else {
					AnimatorSet animatorSet = new AnimatorSet();
					
					// Below API 21 the overlay slides down 50 scaled units while fading out.
					ObjectAnimator translateAnim = ObjectAnimator.ofFloat(overlay, "translationY", new float[]{ 0, dimens.scale(50) });
					ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(overlay, "alpha", new float[]{ 1, 0 });
					
					animatorSet.playTogether(translateAnim, alphaAnim);
					animatorSet.setDuration(300);
					animatorSet.addListener(new MenuHideListener(SideMenuView.this));
					animatorSet.start();
				}
			}
		}else {
			animateClose(true);
		}
		return true;
	}

	@Override
	public final ScaleHelper getHelper() {
		return dimens;
	}

	@Override
	public final void hide() {
		dismiss();
	}

	@Override
	public final void show() {
		// The guard depends on opened, which is set once a reveal listener starts; the overlay
		// stays attached until a hide listener removes it.
		if(!opened){
			addView(overlay);
			
			if(SdkInfo.apiLevel() >= 21){
				// The circle starts at the card's horizontal centre, 20 scaled units below its
				// top, and grows to the larger of the width and 1.2 times the height, so 1080 by
				// 1920 gives 2304.
				int revealStartX = scrollView.getLeft() + scrollView.getWidth() / 2;
				int revealStartY = scrollView.getTop() + dimens.scale(20);
				
				Animator circularAnim = ViewAnimationUtils.createCircularReveal(
						overlay, 
						revealStartX, revealStartY, 
						0, (float) Math.max(getWidth(), getHeight() * 1.2f)
				);
				
				circularAnim.addListener(new MenuRevealListener(SideMenuView.this));
				circularAnim.setInterpolator(new DecelerateInterpolator());
				circularAnim.setDuration(300);
				circularAnim.start();
				
			}else {
				AnimatorSet animatorSet = new AnimatorSet();
				
				ObjectAnimator translateAnim = ObjectAnimator.ofFloat(overlay, "translationY", new float[]{ dimens.scale(50), 0 });
				ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(overlay, "alpha", new float[]{ 0.3f, 1f });
				
				animatorSet.playTogether(translateAnim, alphaAnim);
				animatorSet.addListener(new MenuShowListener(SideMenuView.this));
				animatorSet.setInterpolator(new DecelerateInterpolator());
				animatorSet.setDuration(300);
				animatorSet.start();
			}
			
			// Collapses the card under the revealing overlay; false is passed on to
			// CompassRemoveListener.
			animateClose(false);
		}
	}

	/**
	 * Forwards to controller.dismiss; does nothing once the controller is destroyed.
	 */
	public final void refresh() {
		if(controller != null){
			controller.dismiss();
		}
	}

	/**
	 * Opens the card in 200 ms. On API 21+ a circle grows from 0 to twice the menu width while the
	 * card slides 15 scaled units in from the right; older levels scale it up from 0 with an
	 * overshoot tension of 1.5.
	 */
	public final void showMenu() {
		if(scrollView != null){
			AnimatorSet animatorSet = new AnimatorSet();
			
			if(SdkInfo.apiLevel() >= 21){
				Animator circularAnim = ViewAnimationUtils.createCircularReveal(
						scrollView, 
						getWidth() - dimens.scale(20), dimens.scale(20), 
						0, 
						(float)Math.sqrt( Math.pow(dimens.scale(225) * 2, 2) )
				);
				
				
				ObjectAnimator translateAnim = ObjectAnimator.ofFloat(scrollView, "translationX", new float[]{ dimens.scale(15), 0 });
				
				animatorSet.playTogether(circularAnim, translateAnim);
				animatorSet.setInterpolator(new DecelerateInterpolator());
				
			}else {
				ObjectAnimator animScaleX = ObjectAnimator.ofFloat(scrollView, "scaleX", new float[]{ 0, 1 });
				ObjectAnimator animScaleY = ObjectAnimator.ofFloat(scrollView, "scaleY", new float[]{ 0, 1 });
				animatorSet.playTogether(animScaleX, animScaleY);
				
				animatorSet.setInterpolator(new OvershootInterpolator(1.5f));
			}
			
			animatorSet.setDuration(200);
			animatorSet.addListener(new TutorialFadeListener(SideMenuView.this));
			animatorSet.start();
		}
	}

	/**
	 * Clears opened so that dismiss again collapses the card instead of hiding the overlay.
	 */
	public final void onMenuHidden() {
		opened = false;
	}

	@Override
	public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Ids are the row ids plus 100 set in createToggleRow; each case saves the new state under
		// the key the constructor reads, then updates the host.
		switch (buttonView.getId()) {
			// 1 + 100
			case 101:
				SharedPreferences.Editor mainEditor = PreferencesHelper.getMainPrefs(getContext()).edit();
				mainEditor.putBoolean("isTrueNorthActive", isChecked);
				PreferencesHelper.applyEditor(mainEditor);
				
				host.setNightMode(isChecked);
				break;
				
			// 2 + 100
			case 102:
				SharedPreferences.Editor altEditor = PreferencesHelper.getAltPrefs(getContext()).edit();
				altEditor.putBoolean("isCallibrationMessageDisabled", isChecked);
				PreferencesHelper.applyEditor(altEditor);
				
				host.setDimmed(isChecked);
				break;
		}
	}
	
	/**
	 * Separator one scaled unit tall, inset 15 scaled units on each side, in a translucent colour.
	 */
	private View createDivider(){
		View divider = new View(getContext());
		ScaleHelper.setBackground(divider, new ColorDrawable(0x265E666B));
		
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, dimens.scale(1));
		params.leftMargin = params.rightMargin = dimens.scale(15);
		divider.setLayoutParams(params);
		
		return divider;
	}
}
