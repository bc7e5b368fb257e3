/*
 * Builds the compass screen's overflow panel and runs its animations. The panel is a dimmed
 * full-screen layer holding a rounded, scrolling list of toggle rows (calibration warning, true
 * north, metric) and link rows (other apps, share, consent). Everything is created once in the
 * constructor and stays hidden until showRightMenu reveals it. A tap on a row flips that row's
 * switch, and every switch change comes back through onCheckedChanged, which stores the preference
 * and informs the Controller. Backdrop taps, back presses and link taps close the panel, and the
 * close animation's end asks the Controller to remove this view; the other-apps page is a separate
 * container that showMoreApps reveals over the panel, with ads hidden while it is open.
 */
package com.lanrano.compass.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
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
import android.view.ViewAnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;

import com.lanrano.compass.MainActivity;
import com.lanrano.compass.R;
import com.lanrano.compass.utils.AwesomeShape;
import com.lanrano.compass.utils.Fonts;
import com.lanrano.helper.EnvInfo;
import com.lanrano.helper.Prefs;
import com.lanrano.helper.Res;
import com.lanrano.helper.ScreenInfo;
import com.lanrano.share.Share;
import com.drabevik.controls.switches.StateListColors;
import com.drabevik.controls.switches.SwitchButton;
import com.drabevik.controls.switches.SwitchButtonResources;
import com.drabevik.maui.MoreAppsUI;

/**
 * Serves as the click, checked-change and touch listener for every row, switch and the backdrop,
 * and as the callback the more-apps UI uses. The Controller's context must be the MainActivity,
 * because several methods cast getContext() to it.
 */
@SuppressLint("ViewConstructor")
public class Menu extends RelativeLayout implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, View.OnTouchListener, MoreAppsUI.IMoreAppsCallback {
	private static final String SUPPORT_URL = "https://feedback.example/clients/widgets/classic_widget?mode=support&locale=en&mobile=true";
	public static final int COLOR_DEFAULT_BG = 0xff262626;
	public static final int COLOR_HEADER_BACKGROUND = 0xff5f5f5f;
	
	/**
	 * Panel width in unscaled units. res.s converts it, and the circular reveals in showRightMenu
	 * and hideRightMenu use twice the scaled value as their radius.
	 */
	private static final int RIGHT_MENU_WIDTH = 225;
	private static final int PAGE_HEADER_HEIGHT = 56;

	private static final int COLOR_HOVER = 0xffaaaaaa;
	private static final int COLOR_LINE_SEPARATOR = 0xff2a2f38;
	
	/**
	 * A switch's id is its row id plus this offset, so row 2 owns switch 102. toggle adds the
	 * offset and onCheckedChanged subtracts it to move between the two.
	 */
	private static final int ID_OFFSET = 100;
	/**
	 * Row ids double as view ids and as onClick cases, so they must stay distinct and smaller than
	 * ID_OFFSET; otherwise a row id could equal another row's switch id.
	 */
	private static final int ID_TRUE_NORTH = 1;
	private static final int ID_CALIBRATION = 2;
	private static final int ID_SHARE = 3;
	private static final int ID_HELP = 4;
	private static final int ID_OUR_APPS = 5;
	private static final int ID_GDPR = 6;
	private static final int ID_ELEVATION = 7;
	/**
	 * Thumb and track colours, used only by the custom switches built on API levels below 21.
	 */
	private static final int[] SWITCH_THUMB_ON = new int[] { 0xff7dc7c0 };
	private static final int[] SWITCH_THUMB_OFF = new int[] { 0xffb9b9b9 };
	private static final int[] SWITCH_TRACK_OFF = new int[] { 0xff686868 };
	private static final int[] SWITCH_TRACK_ON = new int[] { 0xff425856 };
	private static final int SWITCH_WIDTH = 42;

	/**
	 * Created by the first pre-21 toggle row and shared by every later one; released in onDestroy.
	 */
	private SwitchButtonResources sbr;
	private Controller controller;
	private ScrollView menuScrollView;
	private RelativeLayout moreAppsContainer;
	private Res res;
	/**
	 * A single rectangular mask shared by all rows, which keeps each row's ripple inside the row's
	 * bounds.
	 */
	private ShapeDrawable fieldMask;
	private LinearLayout scrollContent;
	/**
	 * isRightMenuInHide is true while the close animation runs, so repeated taps do not start a
	 * second one. isOnMoreApps decides whether back closes the apps page or the panel. isExplained
	 * turns true once the permission explanation has been dismissed.
	 */
	private boolean isRightMenuInHide, isOnMoreApps, isExplained;
	private MoreAppsUI maUI;
	/**
	 * True from the start to the end of the apps-page hide animation; hideMoreApps returns early
	 * while it is set.
	 */
	protected boolean isMoreAppsInHiding;
	/**
	 * The most recent true-north switch state, kept so setHasLocationPermission can apply it once
	 * the permission result arrives.
	 */
	private boolean toggleTrueNorthIsChecked;

	public Menu(Controller controller, Res res) {
		super(controller.getContext());
		this.res = res;
		this.controller = controller;
		// Makes any touch that reaches the dim backdrop close the panel, and the touch is always
		// consumed.
		setOnTouchListener(this);
		setBackgroundColor(0xb2000000);
		loadContent();
	}
	
	/**
	 * onPause, onResume and onNewEntry forward to maUI, which is null on watches (no share row
	 * means no apps page) and after onDestroy.
	 */
	public void onPause() {
		if(maUI != null) {
			maUI.onPause();
		}
	}
	
	public void onResume() {
		if(maUI != null) {
			maUI.onResume();
		}
	}
	
	/**
	 * Nulls maUI so later lifecycle forwards become no-ops. sbr is released but keeps its
	 * reference.
	 */
	public void onDestroy() {
		if(maUI != null) {
			maUI.release();
			maUI = null;
		}
		
		if(sbr != null) {
			sbr.release();
		}
	}
	
	public void onNewEntry() {
		if(maUI != null) {
			maUI.setHasNewApps(true);
		}
	}

	@SuppressLint("NewApi")
	private void loadContent() {
		int menuW = res.s(RIGHT_MENU_WIDTH);
		Context context = getContext();
		menuScrollView = new ScrollView(context);
		// Putting the pivot at the panel's right edge makes the pre-21 scale animations grow and
		// shrink from that edge.
		menuScrollView.setPivotX(menuW);
		if(EnvInfo.getOSVersion() >= 21) {
			menuScrollView.setElevation(res.s(15));
		}
		
		// These params are changed again below, after setLayoutParams, which is fine because
		// layout has not happened yet.
		LayoutParams scroll_params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		scroll_params.rightMargin = res.s(12);
		scroll_params.topMargin = res.s(12);
		menuScrollView.setLayoutParams(scroll_params);
		addView(menuScrollView);

		// Watches get larger margins, an 80% scale and no right-edge alignment. Other screens pin
		// the panel to the right.
		if(ScreenInfo.isWatch()) {
			scroll_params.topMargin = res.s(20);
			scroll_params.rightMargin = res.s(20);
			scroll_params.bottomMargin = scroll_params.topMargin;
			menuScrollView.setScaleX(0.8f);
			menuScrollView.setScaleY(0.8f);
		} else {
			scroll_params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		}
		// The panel stays GONE until the start callback in showRightMenu makes it visible.
		menuScrollView.setVisibility(View.GONE);
		
		float r = res.s(2);
		// Every corner gets the same 2-unit radius, and there is no inner hole.
		RoundRectShape s = new RoundRectShape(new float[]{r,r,r,r,r,r,r,r,r}, null, null);
		ShapeDrawable sd = new ShapeDrawable(s);
		sd.getPaint().setColor(0xfffafafa);
		Res.setBG(menuScrollView, sd);
		
		context = getContext();
		scrollContent = new LinearLayout(context);
		scrollContent.setOrientation(LinearLayout.VERTICAL);
		FrameLayout.LayoutParams content_params = new FrameLayout.LayoutParams(menuW, LayoutParams.WRAP_CONTENT);
		scrollContent.setLayoutParams(content_params);
		
		menuScrollView.addView(scrollContent);

		Typeface RobotoRegular = Fonts.getRobotoRegular(getContext());
		// Base text size: 20 on phones and 10 on watches. Link rows use one less, for example 19.
		int fs = ScreenInfo.isWatch() ? 10 : 20;
		fieldMask = new ShapeDrawable(new RectShape());
		// Both stay null on watches, and share being null later skips building the more-apps page.
		TextView share = null, ourApps = null;
		
		if(!ScreenInfo.isWatch()) {
			ourApps = getLinkType(ID_OUR_APPS, RobotoRegular, fs, 0xff000000, R.drawable.our_apps, getContext().getString(R.string.our_apps));
			scrollContent.addView(ourApps);
			scrollContent.addView(getSeparator());
		}

		// Stored in the Prefs.getVer store, unlike the other switch prefs, and treated as true
		// when unset. toggleCalibration writes the same key to the same store.
		boolean isCalibrationDisabled = Prefs.getVer(getContext()).getBoolean(Settings.CALIBRATION_WARNING_KEY, true);
		scrollContent.addView(getToggleField(ID_CALIBRATION, RobotoRegular, fs, 0xff000000,
				R.drawable.calibrate_menu, getContext().getString(R.string.calibration), isCalibrationDisabled));
		
		scrollContent.addView(getSeparator());
		// Each switch's starting position comes from stored state, read through the Controller for
		// true north and metric.
		boolean isTrueNorthActive = controller.getTrueNorthPref();
		scrollContent.addView(getToggleField(ID_TRUE_NORTH, RobotoRegular, fs, 0xff000000,
				R.drawable.true_north, getContext().getString(R.string.true_north_type), isTrueNorthActive));

		scrollContent.addView(getSeparator());
		// The units row reuses the calibration icon, and toggleMetric stores its value under
		// "elevMeters".
		boolean isMetric = controller.getMetricPref();
		scrollContent.addView(getToggleField(ID_ELEVATION, RobotoRegular, fs, 0xff000000,
				R.drawable.calibrate_menu, "Metric", isMetric));
		
		scrollContent.addView(getSeparator());
		
		if(!ScreenInfo.isWatch()) {
			share = getLinkType(ID_SHARE, RobotoRegular, fs, 0xff000000, R.drawable.share, getContext().getString(R.string.share));
			scrollContent.addView(share);
			scrollContent.addView(getSeparator());
		}
		
		// The consent row appears only when the activity's hasConsent reports true.
		if(((MainActivity)getContext()).hasConsent()) {
			scrollContent.addView(getLinkType(ID_GDPR, RobotoRegular, fs, 0xff000000, R.drawable.calibrate_menu, "GDPR"));
			scrollContent.addView(getSeparator());	
		}
		
		// The apps page is built only where the share row exists, meaning not on watches, and
		// ourApps is non-null there too.
		if(share != null) {
			Context context_ua = getContext();
			moreAppsContainer = new RelativeLayout(context_ua);
			LayoutParams an_params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			moreAppsContainer.setLayoutParams(an_params);
			
			if(EnvInfo.getOSVersion() >= 21) {
				// The higher elevation (20 against the panel's 15) makes the apps container draw
				// above the panel on API 21 and later.
				moreAppsContainer.setElevation(ScreenInfo.s(20));
			}
			
			// Sets the starting new-apps badge, which stays false when the key is missing.
			boolean hasNewEntry = Prefs.get(getContext()).getBoolean("hasNewEntry", false);
			MoreAppsUI.Options moreAppsOpts = new MoreAppsUI.Options();
			moreAppsOpts.contentBgrColor				= Menu.COLOR_DEFAULT_BG;
			moreAppsOpts.useMaterial					= EnvInfo.getOSVersion() >= 21;
			moreAppsOpts.titleIcon						= R.drawable.arrow_back;
			moreAppsOpts.materialTitleHeight			= 56;
			moreAppsOpts.titleText						= getContext().getString(R.string.our_apps);
			moreAppsOpts.defaultMargin					= 15;
			moreAppsOpts.itemBtnCornerRadius			= 2;
			moreAppsOpts.itemBtnTextSize				= 15;
			moreAppsOpts.itemTitleSize					= 18;
			moreAppsOpts.itemTextSize					= 14;
			moreAppsOpts.titleTextSize					= 21;
			Typeface rr									= RobotoRegular;
			moreAppsOpts.itemTitleTypeface				= rr;
			moreAppsOpts.itemTextTypeface				= rr;
			moreAppsOpts.titleTypeface					= Fonts.getRobotoRegular(getContext());
			moreAppsOpts.titleBgrColor					= Menu.COLOR_HEADER_BACKGROUND;
			moreAppsOpts.titleBgrPressedColor			= Menu.COLOR_HOVER;
			moreAppsOpts.itemSeparatorColor				= Menu.COLOR_LINE_SEPARATOR;
			moreAppsOpts.bgrColor						= 0xff3c3c3c;
			moreAppsOpts.itemTextColor					= 0xff8f919a;
			// Screens of size class 4 or more inset the item rows by 20% of the controller width,
			// for example 200 px at 1000 px wide. Smaller screens get a negative inset of 15
			// scaled units.
			moreAppsOpts.itemRowHorizontalMargin		= ScreenInfo.getSize() >= 4 ? (int) (controller.getWidth() * 0.2f) : -res.s(15);
			moreAppsOpts.itemSelectorDrawableColor		= Menu.COLOR_HOVER;
			int transparent								= 0;
			moreAppsOpts.itemIconBackground				= new int[] { transparent, transparent };
			moreAppsOpts.itemBtnInstalledGradient		= new int[] { Menu.COLOR_HEADER_BACKGROUND, Menu.COLOR_HEADER_BACKGROUND };
			moreAppsOpts.itemBtnStoreGradient			= new int[] { 0xff0e9d57, 0xff0e9d57 };
			moreAppsOpts.moreAppsTextBuy				= getContext().getString(R.string.more_apps_buy);
			moreAppsOpts.moreAppsTextError				= "Error";
			moreAppsOpts.moreAppsTextFree				= getContext().getString(R.string.more_apps_free);
			moreAppsOpts.moreAppsTextOpen				= getContext().getString(R.string.more_apps_open);
			
			// maUI is given this object as its callback and the container as its host. It is bound
			// to the other-apps row and resumed at once, rather than waiting for the next
			// onResume.
			maUI = getActivity().getMoreAppsBuilder().buildUI(this, moreAppsContainer);
			maUI.attachMoreAppsView(ourApps, hasNewEntry, moreAppsOpts);
			maUI.onResume();
		}
	}
	
	/**
	 * Returns a 1-unit-high translucent line inset 15 units on each side, placed between rows.
	 */
	private View getSeparator() {
		View separator = new View(getContext());
		Res.setBG(separator, new ColorDrawable(0x265e666b));
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, res.s(1));
		params.leftMargin = params.rightMargin = res.s(15);
		separator.setLayoutParams(params);
		return separator;
	}
	
	/**
	 * Builds a horizontal row holding the label and a switch whose starting state is b. The row
	 * takes the id, the switch takes id + ID_OFFSET, and a tap on the row reaches onClick.
	 */
	private LinearLayout getToggleField(int id, Typeface rr, int fs, int fc, int icon, final String txt, boolean b) {
		LinearLayout ll_switch = new LinearLayout(getContext());
		ll_switch.setId(id);
		ll_switch.setOrientation(LinearLayout.HORIZONTAL);
		ll_switch.setOnClickListener(this);
		ll_switch.setLayoutParams(new LinearLayout.LayoutParams(
			ScreenInfo.isWatch() ? LayoutParams.WRAP_CONTENT : LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1));
		Res.setBG(ll_switch, getStateBG(COLOR_HOVER, fieldMask));
		TextView text = getTextView(id, fc, fs, icon, rr, txt);
		text.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1));
 		ll_switch.addView(text);
		
 		// API 21 and later use the platform Switch. Older versions use a SwitchButton drawn with
 		// the shared custom resources.
 		if(EnvInfo.getOSVersion() >= 21) {
 			Switch switchBtn = new Switch(getContext());
			switchBtn.setPadding(res.s(8), 0, res.s(8), 0);
			switchBtn.setId(id + ID_OFFSET);
			switchBtn.setChecked(b);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1);
			params.gravity = Gravity.CENTER_VERTICAL;
			switchBtn.setLayoutParams(params);
			ll_switch.addView(switchBtn);
			// The listener is attached after setChecked(b), so setting the starting state does not
			// call onCheckedChanged and rewrite the preference. The pre-21 branch gives the state
			// through the factory for the same reason.
			switchBtn.setOnCheckedChangeListener(this);
 		} else {
			if (sbr == null) sbr = Menu.createCustomSwitchResources(res);
			SwitchButton trueNorth = SwitchButton.createSwitchButton(getContext(), new AwesomeShape(sbr), b);
			// Keeps the switch from taking focus away from its row.
			trueNorth.setFocusable(false);
			trueNorth.setOnCheckedChangeListener(this);
			trueNorth.setId(id + ID_OFFSET);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			params.leftMargin = params.rightMargin = res.s(10);
			params.gravity = Gravity.CENTER_VERTICAL;
			trueNorth.setLayoutParams(params);
			ll_switch.addView(trueNorth);
		}
		
		return ll_switch;
	}
	
	/**
	 * Thumb and track each pair a checked colour with a wildcard fallback. The corner radius is
	 * half the width, which gives round ends; a scaled width of 84 px gives a radius of 42.
	 */
	public static SwitchButtonResources createCustomSwitchResources(Res res) {
		StateListColors thumb = new StateListColors();
		thumb.addStateColors(new int[] { android.R.attr.state_checked }, Menu.SWITCH_THUMB_ON);
		thumb.addStateColors(StateSet.WILD_CARD, Menu.SWITCH_THUMB_OFF);
		
		StateListColors track = new StateListColors();
		track.addStateColors(new int[] { android.R.attr.state_checked }, Menu.SWITCH_TRACK_ON);
		track.addStateColors(StateSet.WILD_CARD, Menu.SWITCH_TRACK_OFF);
		
		int width = res.s(Menu.SWITCH_WIDTH);
		int r = width / 2;
		int inset = 0;
		SwitchButtonResources sbr = new SwitchButtonResources(track, thumb, width, r, inset, 0);
		return sbr;
	}
	
	/**
	 * Builds a tappable single-label row with the hover background. Its text is one size smaller
	 * than the toggle rows.
	 */
	private TextView getLinkType(int id, Typeface rr, int fs, int fc, int icon, final String txt) {
		TextView shareLinks = getTextView(id, fc, fs - 1, icon, rr, txt);
		Res.setBG(shareLinks, getStateBG(COLOR_HOVER, fieldMask));
		
		shareLinks.setOnClickListener(this);
		shareLinks.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1));
		return shareLinks;
	}

	/**
	 * A tap on a toggle row only flips its switch, and the change is handled in onCheckedChanged.
	 * A tap on a link row does its action and then closes the panel together with this view.
	 */
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case ID_CALIBRATION:
			toggle(ID_CALIBRATION);
			break;
			
		case ID_SHARE:
			onShareClick();
			hideRightMenu(true);
			break;
			
		case ID_TRUE_NORTH:
			toggle(ID_TRUE_NORTH);
			break;
			
		case ID_ELEVATION:
			toggle(ID_ELEVATION);
			break;
			
		case ID_HELP:
			onHelpClick();
			hideRightMenu(true);
			break;
			
		// No action here; this row was handed to maUI in loadContent.
		case ID_OUR_APPS:
			break;
			
		case ID_GDPR:
			((MainActivity)getContext()).changeConsent();
			hideRightMenu(true);
			break;
		}
	}
	
	/**
	 * Flips the switch of row id, which calls onCheckedChanged with the new state. A toggle row
	 * with this id must already exist.
	 */
	private void toggle(int id) {
		((CompoundButton)findViewById(id + ID_OFFSET)).toggle();
	}
	
	/**
	 * Shares the app name together with the market's web URL for the app.
	 */
	private void onShareClick() {
		MainActivity ac = getActivity();
		Share.share(getContext(), getContext().getString(R.string.app_name), ac.getMarket().getWebUrl());
	}
	
	private MainActivity getActivity() {
		return (MainActivity) getContext();
	}
	
	/**
	 * The resolveActivity check skips startActivity when no installed app can open the link, which
	 * would otherwise throw.
	 */
	private void onHelpClick() {
		Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(SUPPORT_URL));
		if(i.resolveActivity(getContext().getPackageManager()) != null) {
			getContext().startActivity(i);
		}
	}
	
	/**
	 * The icon sits left of the text with padding p between them. Padding is p on the left, top
	 * and bottom and p/3 on the right; on a phone that is res.s(14) and one third of that.
	 */
	private TextView getTextView(int id, int fc, int fs, int icon, Typeface rr, String txt) {
		TextView textView = new TextView(getContext());
		textView.setMaxWidth(res.s(ScreenInfo.isWatch() ? 90 : 140));
		textView.setGravity(Gravity.CENTER_VERTICAL);
		textView.setTextColor(fc);
		textView.setId(id);
		textView.setTypeface(rr);
		textView.setText(txt);
		res.ts(textView, fs);
		int p = res.s(ScreenInfo.isWatch() ? 9 : 14);
		// Zero means no icon, and any positive value is taken as a drawable resource id.
		if(icon > 0) {
			textView.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);
			textView.setCompoundDrawablePadding(p);
		}
		textView.setPadding(p, p, p / 3, p);
		return textView;
	}

	/**
	 * The switch id minus ID_OFFSET gives the row id; 101 becomes ID_TRUE_NORTH.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch(buttonView.getId() - ID_OFFSET) {
		case ID_TRUE_NORTH:
			// Stored before the permission branch, so the later permission result can apply the
			// state the user asked for.
			toggleTrueNorthIsChecked = isChecked;
			// Enabling true north needs the location permission first; the first time, the
			// explanation is shown and its dismissal asks for it.
			if(!Interface.hasLocationPermission(getContext()) && isChecked) {
				if (isExplained) checkPermission(); else explainToUser();
			} else {
				toggleTrueNorth(isChecked);
			}
			
			break;
			
		case ID_CALIBRATION:
			toggleCalibration(isChecked);
			break;
			
		case ID_ELEVATION:
			toggleMetric(isChecked);
			break;
		}
	}
	
	/**
	 * Hands the runtime permission request to the Controller, whose result comes back through
	 * setHasLocationPermission.
	 */
	private void checkPermission() {
		controller.checkPermission();
	}
	
	/**
	 * Shows the permission explanation. Any dismissal marks it explained, so later enables skip
	 * straight to the request.
	 */
	private void explainToUser() {
		AlertDialog.Builder b = new AlertDialog.Builder(getContext());
		b.setTitle(getContext().getString(R.string.permission_explanation_title));
		b.setMessage(getContext().getString(R.string.permission_explanation_message_compass));
		b.setPositiveButton(getContext().getString(android.R.string.ok), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				isExplained = true;
				dialog.dismiss();
			}
		});
		
		// Dismiss listeners need API 17. Below that, nothing requests the permission now; the next
		// time the switch is turned on, isExplained is true and checkPermission runs.
		if(EnvInfo.getOSVersion() >= 17) {
			b.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					isExplained = true;
					checkPermission();
				}
			});
		}
		b.create().show();
	}
	
	/**
	 * toggleMetric, toggleTrueNorth and toggleCalibration each write the preference before telling
	 * the Controller.
	 */
	private void toggleMetric(boolean isChecked) {
		SharedPreferences.Editor editor = Prefs.get(getContext()).edit();
		editor.putBoolean("elevMeters", isChecked);
		Prefs.commit(editor, true);
		controller.toggleMetric(isChecked);
	}

	private void toggleTrueNorth(boolean isChecked) {
		SharedPreferences.Editor editor = Prefs.get(getContext()).edit();
		editor.putBoolean("isTrueNorthActive", isChecked);
		Prefs.commit(editor, true);
		controller.toggleTrueNorth(isChecked);
	}

	/**
	 * Writes to the Prefs.getVer store, under the same key that loadContent reads for the switch's
	 * starting state.
	 */
	private void toggleCalibration(boolean isChecked) {
		SharedPreferences.Editor editor = Prefs.getVer(getContext()).edit();
		editor.putBoolean(Settings.CALIBRATION_WARNING_KEY, isChecked);
		Prefs.commit(editor, true);
		controller.toggleCalibrationMessages(isChecked);
	}

	/**
	 * Always reports back as handled. It closes the apps page if open, otherwise the panel and
	 * this view.
	 */
	public boolean onBackPressed() {
		if(isOnMoreApps) {
			hideMoreApps();
			return true;
		}
		
		hideRightMenu(true);
		return true;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		hideRightMenu(true);
		return true;
	}

	@Override
	public Res getRes() {
		return res;
	}

	/**
	 * The apps-page title acts as a back button.
	 */
	@Override
	public void onTitleClick() {
		onBackPressed();
	}

	@Override
	public void onMainButtonClick() {
		showMoreApps();
	}
	
	@Override
	public boolean allowMoreAppsAnimationStart() {
		return true;
	}
	
	/**
	 * Adds the container, reveals it with the animation for this API level, and collapses the
	 * panel with haveToRemoveParent false, so this view stays attached under the page.
	 */
	private void showMoreApps() {
		if(isOnMoreApps) {
			return;
		}
		
		addView(moreAppsContainer);	
		if(EnvInfo.getOSVersion() >= 21) {
			showMAAboveLollipop();
		} else {
			showMABelowLollipop();
		}
		
		hideRightMenu(false);
	}

	@SuppressLint("NewApi")
	private void showMABelowLollipop() {
		AnimatorSet set = new AnimatorSet();
		set.playTogether(
			ObjectAnimator.ofFloat(moreAppsContainer, "translationY", res.s(50), 0),
			ObjectAnimator.ofFloat(moreAppsContainer, "alpha", 0.3f, 1)
		);
		set.addListener(new AnimatorListenerAdapter() {
			public void onAnimationStart(android.animation.Animator animation) {
				super.onAnimationStart(animation);
				isOnMoreApps = true;
				if(controller != null) {
					controller.hideAds();
				}
			};
		});
		set.setInterpolator(new DecelerateInterpolator());
		set.setDuration(300);
		set.start();	
	}

	@SuppressLint("NewApi")
	private void showMAAboveLollipop() {
		// The reveal grows from the panel's horizontal centre, 20 units below its top. The radius
		// is the larger of the width and 1.2 times the height; a 1080×1920 view gets max(1080,
		// 2304) = 2304.
		int cx = menuScrollView.getLeft() + menuScrollView.getWidth() / 2;
		int cy = menuScrollView.getTop() + res.s(20);
		float sw = getWidth();
		float sh = getHeight();
		float r = Math.max(sw, sh * 1.2f);
		Animator a = ViewAnimationUtils.createCircularReveal(moreAppsContainer, cx, cy, 0, r);
		a.addListener(new AnimatorListenerAdapter() {
			public void onAnimationStart(android.animation.Animator animation) {
				super.onAnimationStart(animation);
				isOnMoreApps = true;
				if(controller != null) {
					controller.hideAds();
				}
			};
		});
		a.setInterpolator(new DecelerateInterpolator());
		a.setDuration(300);
		a.start();	
	}
	
	/**
	 * Does nothing without a container or while a hide is already running. Ads come back before
	 * the animation rather than after it.
	 */
	private void hideMoreApps() {
		if(moreAppsContainer == null || isMoreAppsInHiding) {
			return;
		}
		
		if(controller != null) {
			controller.showAds();
		}
		
		if(EnvInfo.getOSVersion() >= 21) {
			hideMAAboveLollipop();
		} else {
			hideMABelowLollipop();
		}
	}
	
	@SuppressLint("NewApi")
	private void hideMABelowLollipop() {
		AnimatorSet set = new AnimatorSet();
		set.playTogether(
			ObjectAnimator.ofFloat(moreAppsContainer, "translationY", 0, res.s(50)),
			ObjectAnimator.ofFloat(moreAppsContainer, "alpha", 1, 0)
		);
		set.setDuration(300);
		set.addListener(new AnimatorListenerAdapter() {
			public void onAnimationStart(android.animation.Animator animation) {
				super.onAnimationStart(animation);
				isMoreAppsInHiding = true;
				Res.cacheView(moreAppsContainer);
			}
			
			public void onAnimationEnd(android.animation.Animator animation) {
				super.onAnimationEnd(animation);
				Res.uncacheView(moreAppsContainer);
				removeView(moreAppsContainer);
				controller.removeMenu();
				isMoreAppsInHiding = false;
			}
		});
		set.start();
	}

	@SuppressLint("NewApi")
	private void hideMAAboveLollipop() {
		// The reveal shrinks toward a point 20 units from the right edge and 25 from the top. It
		// starts at the larger of the view's width and height.
		int cx = getWidth() - res.s(20);
		int cy = res.s(25);
		float sw = getWidth();
		float sh = getHeight();
		float r = Math.max(sw, sh);
		Animator a = ViewAnimationUtils.createCircularReveal(moreAppsContainer, cx, cy, r, 0);
		a.setDuration(300);
		a.addListener(new AnimatorListenerAdapter() {
			public void onAnimationStart(android.animation.Animator animation) {
				super.onAnimationStart(animation);
				isMoreAppsInHiding = true;
				Res.cacheView(moreAppsContainer);
			}
			
			public void onAnimationEnd(android.animation.Animator animation) {
				super.onAnimationEnd(animation);
				Res.uncacheView(moreAppsContainer);
				removeView(moreAppsContainer);
				controller.removeMenu();
				isMoreAppsInHiding = false;
			}
		});
		a.start();
	}
	
	/**
	 * haveToRemoveParent chooses whether the Controller removes this whole view after the panel
	 * collapses. showMoreApps passes false so the apps page stays visible.
	 */
	private void hideRightMenu(final boolean haveToRemoveParent) {
		if(menuScrollView != null && !isRightMenuInHide) {
			AnimatorSet set = new AnimatorSet();
			if(EnvInfo.getOSVersion() >= 21) {
				// sqrt(pow(2w, 2)) equals 2w, so a scaled width of 450 gives a shrinking circle of
				// radius 900 about a point 20 units in from the top-right corner.
				Animator a = ViewAnimationUtils.createCircularReveal(menuScrollView, 
					getWidth() - res.s(20), res.s(20), (float) Math.sqrt(Math.pow(res.s(RIGHT_MENU_WIDTH) * 2, 2)), 0);
				set.playTogether(a);
				set.setInterpolator(new DecelerateInterpolator());
			} else {
				set.playTogether(
					ObjectAnimator.ofFloat(menuScrollView, "scaleX", 1, 0),
					ObjectAnimator.ofFloat(menuScrollView, "scaleY", 1, 0)
				);
			}
			
			set.setDuration(200);
			set.addListener(new AnimatorListenerAdapter() {
				public void onAnimationStart(android.animation.Animator animation) {
					super.onAnimationStart(animation);
					isRightMenuInHide = true;
				}

				@SuppressLint("NewApi")
				public void onAnimationEnd(android.animation.Animator animation) {
					super.onAnimationEnd(animation);
					// Removing the panel and nulling menuScrollView is final. Later showRightMenu
					// calls return early and later hideRightMenu calls do nothing.
					isRightMenuInHide = false;
					Res.uncacheView(Menu.this);
					removeView(menuScrollView);
					menuScrollView = null;
					if(haveToRemoveParent) {
						controller.removeMenu();
					}
				}
			});
			set.start();
		}
	}

	/**
	 * Expands the panel from the top-right, or scales it up from its right edge with an overshoot
	 * before API 21. It does nothing once a hide has finished.
	 */
	public void showRightMenu() {
		if(menuScrollView == null) {
			return;
		}
		
		AnimatorSet set = new AnimatorSet();
		if(EnvInfo.getOSVersion() >= 21) {
			Animator a = ViewAnimationUtils.createCircularReveal(menuScrollView,
				getWidth() - res.s(20), res.s(20), 0, (float) Math.sqrt(Math.pow(res.s(RIGHT_MENU_WIDTH) * 2, 2)));
			// On API 21 and later the panel also slides in from 15 units to the right while the
			// reveal grows.
			Animator b = ObjectAnimator.ofFloat(menuScrollView, "translationX", res.s(15), 0);
			set.playTogether(a, b);
			set.setInterpolator(new DecelerateInterpolator());
		} else {
			set.playTogether(
				ObjectAnimator.ofFloat(menuScrollView, "scaleX", 0, 1),
				ObjectAnimator.ofFloat(menuScrollView, "scaleY", 0, 1)
			);
			set.setInterpolator(new OvershootInterpolator(1.5f));
		}
		
		set.addListener(new AnimatorListenerAdapter() {
			public void onAnimationStart(android.animation.Animator animation) {
				super.onAnimationStart(animation);
				// The panel becomes visible only when the animation starts, so it never appears at
				// full size before animating.
				menuScrollView.setVisibility(View.VISIBLE);
				Res.uncacheView(Menu.this);
				Res.cacheView(menuScrollView);
			}
			
			public void onAnimationEnd(android.animation.Animator animation) {
				super.onAnimationEnd(animation);
				Res.uncacheView(menuScrollView);
			}
		});
		set.setDuration(200);
		set.start();
	}
	
	/**
	 * Lets code outside this view change what back does, without running any animation.
	 */
	public void setIsOnMoreApps(boolean b) {
		isOnMoreApps = b;
	}

	@Override
	public void onHasNewAppsChange(boolean hasNewApps) {
	}

	@Override
	public void onRightActionClick() {
	}
	
	public void closeWaitScreen() {
		if(maUI != null) {
			maUI.closeWaitScreen();
		}
	}
	
	/**
	 * Returns a ripple limited by mask on API 21 and later. Older versions get a solid activeColor
	 * while pressed.
	 */
	private Drawable getStateBG(int activeColor, ShapeDrawable mask) {
		Drawable selectionDrawable;
		if(EnvInfo.getOSVersion() >= 21) {
			ColorStateList csl = new ColorStateList(
				new int[][] { new int[] { android.R.attr.state_enabled }},
				new int[] { activeColor }
			);
			selectionDrawable = new RippleDrawable(csl, null, mask);
		} else {
			selectionDrawable = new StateListDrawable();
			((StateListDrawable)selectionDrawable).addState(new int[] { android.R.attr.state_pressed },
					new ColorDrawable(activeColor));
			((StateListDrawable)selectionDrawable).addState(new int[] { 0 }, new ColorDrawable(0));
		}
		
		return selectionDrawable;
	}

	/**
	 * If permission is denied, the still-checked switch is flipped off, so onCheckedChanged stores
	 * false. If granted, the state saved in toggleTrueNorthIsChecked is stored and applied.
	 */
	public void setHasLocationPermission(boolean hasLocationPermission) {
		if(!hasLocationPermission) {
			toggle(ID_TRUE_NORTH);
		} else {
			toggleTrueNorth(toggleTrueNorthIsChecked);
		}
	}
	
}
