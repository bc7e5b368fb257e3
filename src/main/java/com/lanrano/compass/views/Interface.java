/*
 * Builds the compass screen as a RelativeLayout that takes headings from a Compass sensor wrapper
 * and hands them to one skin view. It also shows a degree and direction header, an altitude line
 * fed by a LocationProvider, a menu button, a fading settings button and a calibration overlay.
 * Header margins and font size are computed from the first measured size and the skin's body
 * height, stored in versioned preferences and reused on later starts; until they exist, the header
 * and settings button are not built. The host calls initInterface to load the saved skin and start
 * the compass, then forwards onResume, onPause and onDestroy. The compassStarted and isLive flags
 * are replayed onto each newly loaded skin.
 */
package com.lanrano.compass.views;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.location.Location;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanrano.compass.R;
import com.lanrano.compass.sensors.Compass;
import com.lanrano.compass.sensors.LocationProvider;
import com.lanrano.compass.utils.Fonts;
import com.lanrano.compass.views.skins.BaseSkin;
import com.lanrano.compass.views.skins.ClassicSkin;
import com.lanrano.compass.views.skins.FutureSkin;
import com.lanrano.compass.views.skins.GalaxySkin;
import com.lanrano.compass.views.skins.MilitarySkin;
import com.lanrano.compass.views.skins.PirateSkin;
import com.lanrano.compass.views.skins.RetroSkin;
import com.lanrano.helper.Prefs;
import com.lanrano.helper.Res;
import com.lanrano.helper.ScreenInfo;

public class Interface extends RelativeLayout implements Compass.CompassCallback {
	private static final int SETTINGS_BUTTON_RIGHT_MARGIN = 25;
	private static final int SETTINGS_BUTTON_PADDING = 20;
	private static final int DIRECTION_FONT_SIZE = 50;
	/**
	 * Keys under which determineMargins stores the header layout in the versioned preferences; the
	 * constructor reads them back.
	 */
	private static final String BOTTOM_MARGIN_KEY = "bottomMargin";
	private static final String FONT_SIZE_KEY = "fontSize";
	private static final String TOP_MARGIN_KEY = "topMargin";
	private static final int FADE_SETTINGS_BUTTON_ANIMATION_DURATION = 200;
	// delay before the settings button fades out
	protected static final long HIDE_SETTINGS_BUTTON_TIMEOUT = 5000;

	/**
	 * These ids are the switch cases in loadSkin and the indexes into Settings.skins, and they are
	 * persisted under "skinId", so renumbering changes which skin a saved value loads.
	 */
	private static final int GALAXY_SKIN_ID = 2;
	private static final int RETRO_SKIN_ID = 3;
	private static final int CLASSIC_SKIN_ID = 1;
	private static final int FUTURE_SKIN_ID = 0;
	private static final int MILITARY_SKIN_ID = 4;
	private static final int PIRATE_SKIN_ID = 5;

	public static final int DEFAULT_SKIN = FUTURE_SKIN_ID;

	/**
	 * Holds -1 until determineMargins has run once or a stored value was read.
	 */
	private int bottomMargin;
	private static final int LEFT_MARGIN = 50;

	private static final int ERROR_MESSAGE_TIMEOUT = 2500;
	private static final int MENU_BUTTON_MARGIN = 10;
	/**
	 * Used only for the altitude line, for example 100 m becomes round(328.084), shown as "328
	 * ft".
	 */
	private static final double FEET_PER_METRE = 3.28084;

	/**
	 * View ids that the RelativeLayout rules refer to: the altitude sits BELOW the first row, the
	 * degrees and direction sit LEFT_OF and RIGHT_OF the degree symbol, and the calibration image
	 * sits ABOVE the title.
	 */
	private static final int FIRST_ROW_ID = 1111111;
	private static final int DEGREE_SYMBOL_ID = 21;
	private static final int CALIBRATION_TITLE_ID = 22;

	/**
	 * Like bottomMargin, both hold -1 until computed; onSizeChanged checks for that sentinel.
	 */
	private int topMargin;
	private int fontSize;

	private Controller controller;
	private final Res res;

	private SimpleTextView tvDirection;
	private SimpleTextView tvDegrees;
	private SimpleTextView degreeSymbol;

	private Compass compass;

	private Handler hideSettingsButtonHandler;
	private Handler mainHandler;

	private RelativeLayout firstRow;

	private BaseSkin skin;

	private RelativeLayout calibrationLayout;
	private boolean isCalibrationWarningEnabled;

	private View settingsButton;
	private ImageView menuButton;
	private TrueNorthIndicator trueNorthIndicator;
	private SimpleTextView tvAltitude;

	private LocationProvider locationProvider;
	private Location lastLocation;
	/**
	 * isTrueNorth drives the indicator's blinking on new fixes, and isMetric picks the altitude
	 * unit in showAltitude.
	 */
	private boolean isTrueNorth, isMetric;

	/**
	 * Ensures the sensor error dialog appears at most once per instance.
	 */
	private boolean isAlertDialogBeenShown = false;
	/**
	 * Set only by startCompass and stopCompass; onResume and loadSkin read it to decide whether to
	 * restart listening or drawing.
	 */
	private boolean compassStarted;
	/**
	 * True between onResume and onPause; loadSkin and toggleTrueNorth use it so they do not resume
	 * a skin or register location updates while paused.
	 */
	private boolean isLive;

	private int skinId;

	/**
	 * True while a settings-button fade runs; it blocks a second fade and ignores settings clicks.
	 */
	private boolean inAnimation;

	public Interface(Controller controller) {
		super(controller.getContext());

		final Context ctx = controller.getContext();
		this.res = controller.getRes();
		this.controller = controller;

		hideSettingsButtonHandler = new Handler();

		// Passes this view as the CompassCallback, so readings come back through onCCNewData and
		// onCCCalibrated.
		compass = new Compass(ctx, this, controller.getActivity(), null);

		// use this handler for calibration thread synchronization
		mainHandler = new Handler(ctx.getMainLooper());

		// Checks the sensors 2500 ms after construction, which gives them time to deliver data; on
		// failure it stops listening and offers to close the activity.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (!compass.isAvailable() || compass.errorReadingSensorsData()) {
					compass.stopListening();
					errorDialog(ctx);
				}
			}
		}, ERROR_MESSAGE_TIMEOUT);

		firstRow = new RelativeLayout(ctx);
		firstRow.setId(FIRST_ROW_ID);

		tvDegrees = new SimpleTextView(ctx);
		tvDirection = new SimpleTextView(ctx);
		degreeSymbol = new SimpleTextView(ctx);

		settingsButton = new View(ctx);
		createMenuButton(ctx);

		trueNorthIndicator = new TrueNorthIndicator(ctx, res);
		RelativeLayout.LayoutParams tnParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		tnParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		tnParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		tnParams.leftMargin = tnParams.topMargin = res.s(MENU_BUTTON_MARGIN);
		trueNorthIndicator.setLayoutParams(tnParams);
		addView(trueNorthIndicator);

		tvAltitude = new SimpleTextView(ctx);
		locationProvider = new LocationProvider(this);
		isMetric = controller.getMetricPref();
		// At construction isLive is still false, so this only starts the indicator blinking;
		// location updates are registered later in onResume.
		if (controller.getTrueNorthPref()) toggleTrueNorth(true);

		topMargin = Prefs.getVer(ctx).getInt(TOP_MARGIN_KEY, -1);
		bottomMargin = Prefs.getVer(ctx).getInt(BOTTOM_MARGIN_KEY, -1);
		fontSize = Prefs.getVer(ctx).getInt(FONT_SIZE_KEY, -1);

		// The header and settings button are built here only when all three values were stored
		// earlier; otherwise onSizeChanged computes them and determineMargins builds them.
		if (topMargin > -1 && bottomMargin > -1 && fontSize > -1) {
			createSettingsButton(ctx);
			createTextViews(ctx);
		}

		isCalibrationWarningEnabled = Prefs.getVer(ctx).getBoolean(Settings.CALIBRATION_WARNING_KEY, true);

		// Any touch on the screen fades the settings button back in; returning false leaves the
		// event unconsumed.
		setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// do nothing if button is hiding or it's already shown
				if (settingsButton.getVisibility() != VISIBLE) {
					showSettingsButton();
				}

				return false;
			}
		});

	}

	public Handler getSettingsButtonHandler() {
		return hideSettingsButtonHandler;
	}

	/**
	 * Schedules a fade-out after HIDE_SETTINGS_BUTTON_TIMEOUT; while a fade is running the call
	 * does nothing.
	 */
	public void hideSettingsButton() {
		if (!inAnimation) {
			hideSettingsButtonHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					AlphaAnimation anim = new AlphaAnimation(1f, 0f);
					anim.setDuration(FADE_SETTINGS_BUTTON_ANIMATION_DURATION);

					Animation.AnimationListener aniL = new Animation.AnimationListener() {
						public void onAnimationEnd(Animation animation) {
							// Visibility is changed in a posted runnable rather than inside the
							// animation callback; inAnimation is cleared at the same moment.
							post(new Runnable() {
								@Override
								public void run() {
									inAnimation = false;
									settingsButton.setVisibility(GONE);
								}
							});

						}

						public void onAnimationRepeat(Animation animation) {
						}

						@Override
						public void onAnimationStart(Animation animation) {
							inAnimation = true;
						}
					};
					anim.setAnimationListener(aniL);
					settingsButton.startAnimation(anim);
				}
			}, HIDE_SETTINGS_BUTTON_TIMEOUT);

		}
	}

	/**
	 * The saved id is used only if it indexes Settings.skins and the stored name equals the entry
	 * at that index, for example id 3 with a matching name loads RetroSkin. An id of -1, an id out
	 * of range or a name mismatch loads DEFAULT_SKIN instead.
	 */
	public void initInterface(Context ctx) {
		int id = Prefs.get(ctx).getInt("skinId", -1);
		String skinName = Prefs.get(ctx).getString("skiNameWithId", null);

		if (id == -1) {
			loadSkin(DEFAULT_SKIN);
		}

		else if (id < Settings.skins.length) {

			if (Settings.skins[id] == null || !Settings.skins[id].equals(skinName))
				id = DEFAULT_SKIN;

			loadSkin(id);
		} else {
			loadSkin(DEFAULT_SKIN);
		}

		// Runs after loadSkin, so the new skin receives startDrawing from startCompass.
		startCompass();
	}

	public void setSkin(int id) {
		loadSkin(id);
	}

	/**
	 * Re-registers listeners that onPause dropped. The compass is restarted only if startCompass
	 * was called before, and location updates start only when fine location permission is granted.
	 */
	public void onResume() {
		isLive = true;

		if (skin != null) {
			skin.onResume();
		}

		if (compassStarted) {
			compass.startListening();
		}
		if (hasLocationPermission(getContext())) {
			locationProvider.registerBestProvider();
		}

		// Starts the countdown that fades the settings button out.
		hideSettingsButton();
	}

	public void onPause() {

		if (skin != null) {
			skin.onPause();
		}

		// Listening and location updates are stopped unconditionally; compassStarted is kept, so
		// onResume can restart them.
		compass.stopListening();
		locationProvider.stopLocationUpdates();
		isLive = false;
	}

	public void onDestroy() {
		if (skin != null) {
			skin.onDestroy();
		}

		if (compass != null)
			compass.destroySensorsThread();
	}

	public Activity getActivity() {
		return controller.getActivity();
	}

	/**
	 * Context.checkSelfPermission exists from API level 23.
	 */
	public static boolean hasLocationPermission(Context ctx) {
		return ctx.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
	}

	/**
	 * Each fix updates the declination; true north's indicator stops blinking once one is known.
	 */
	public void onNewLocation(Location location) {
		lastLocation = location;
		// The declination is updated before the altitude is redrawn from the same fix.
		compass.updateDeclination(location);
		if (isTrueNorth) trueNorthIndicator.stopBlinking(true);
		showAltitude();
	}

	/**
	 * The indicator blinks until a fix is known, then stays; it is hidden while true north is off.
	 */
	public void toggleTrueNorth(boolean isTrueNorthActive) {
		isTrueNorth = isTrueNorthActive;
		compass.toggleTrueNorth(isTrueNorthActive);
		if (isTrueNorthActive) {
			trueNorthIndicator.startBlinking();
			if (lastLocation != null) trueNorthIndicator.stopBlinking(true);
			// While paused, registration is left to onResume.
			if (isLive && hasLocationPermission(getContext())) locationProvider.registerBestProvider();
		} else {
			trueNorthIndicator.stopBlinking(false);
		}
	}

	public void toggleMetric(boolean isMetricActive) {
		isMetric = isMetricActive;
		showAltitude();
	}

	/**
	 * Altitude is rounded to whole units, for example 1234.4 m shows "1234 m", or round(4049.87)
	 * shows "4050 ft".
	 */
	private void showAltitude() {
		// A last fix without altitude clears the line, so no stale value stays in either unit.
		if (lastLocation == null || !lastLocation.hasAltitude()) {
			tvAltitude.setText("");
			return;
		}
		double altitude = lastLocation.getAltitude();
		tvAltitude.setText(isMetric ? Math.round(altitude) + " m" : Math.round(altitude * FEET_PER_METRE) + " ft");
	}

	public void toggleCalibrationMessages(boolean isEnabled) {
		isCalibrationWarningEnabled = isEnabled;
	}

	/**
	 * Idempotent: a second call while started does nothing. stopCompass mirrors it.
	 */
	public void startCompass() {
		if (!compassStarted) {
			compassStarted = true;
			compass.startListening();
			if (skin != null) {
				skin.startDrawing();
			}
		}
	}

	public void stopCompass() {
		if (compassStarted) {
			compassStarted = false;
			compass.stopListening();
			if (skin != null) {
				skin.stopDrawing();
			}
		}
	}

	public int getSkinId() {
		return skinId;
	}

	/**
	 * Writes the integer heading and its compass point, for example 315 gives "315" and " NW".
	 */
	public void drawHeader(int deg) {
		tvDegrees.setText("" + deg);
		tvDirection.setText(determineDirection(deg));
	}

	@Override
	public void onCCNewData(final double degrees) {
		if (skin != null)
			skin.setDegrees(degrees);
	}

	@Override
	public void onCCCalibrated(final boolean isCalibrated) {
		if (isCalibrationWarningEnabled) {
			if (!isCalibrated) {
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						calibrationWarning();
					}
				});
			} else {
				// device calibrated so let's remove warning
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						// The overlay was added to the controller, not to this layout, so it is
						// removed from there.
						controller.removeView(calibrationLayout);
					}
				});
			}
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {

		// test if orientation of smartphone is landscape
		if (ScreenInfo.isDefaultOrientationPortrait() && w > h) {
			// -- use the width as height
			h = w;

		}

		super.onSizeChanged(w, h, oldw, oldh);

		// Runs only while a margin or the font size is still unknown; once determineMargins stores
		// them, later size changes skip this.
		if (skin != null && (topMargin == -1 || bottomMargin == -1 || fontSize == -1)) {

			// Half the height left over beside the skin body, rounded. For example h = 1920 and a
			// body of 1200 gives 720 / 2 + 0.5 = 360.5, so field = 360.
			final int field = (int) ((h - skin.getBodyHeight()) / 2f + 0.5f);
			final int settingsButHeight = res.getDrawable(R.drawable.settings_icon).getIntrinsicHeight();

			// this is first settings margins determination so wait until
			// Interface draws
			post(new Runnable() {
				@Override
				public void run() {
					determineMargins(field, settingsButHeight);
				}
			});

		}

	}

	/**
	 * Fades the button in over 200 ms, then marks it VISIBLE and schedules the fade-out again, so
	 * each touch restarts the show and hide cycle.
	 */
	private void showSettingsButton() {

		if (!inAnimation) {
			AlphaAnimation anim = new AlphaAnimation(0f, 1f);
			anim.setDuration(FADE_SETTINGS_BUTTON_ANIMATION_DURATION);

			Animation.AnimationListener aniL = new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
					inAnimation = true;

				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {

					// change the button outside of the animation callback
					post(new Runnable() {

						@Override
						public void run() {
							inAnimation = false;
							settingsButton.setVisibility(VISIBLE);
							hideSettingsButton();

						}
					});

				}
			};
			anim.setAnimationListener(aniL);
			settingsButton.startAnimation(anim);
		}

	}

	/************************************************* PRIVATES *****************************************************/

	private void calibrationWarning() {
		// The overlay is built on the first warning and reused by later ones.
		if (calibrationLayout == null) {
			Context ctx = getContext();

			calibrationLayout = new RelativeLayout(ctx);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			calibrationLayout.setLayoutParams(params);
			// Translucent black, so the compass stays faintly visible under the message.
			calibrationLayout.setBackgroundColor(Color.parseColor("#AA000000"));

			TextView title = new TextView(ctx);
			title.setTypeface(Fonts.getRobotoRegular(ctx));
			title.setText(ctx.getString(R.string.calibration_message_title));
			title.setTextColor(Color.WHITE);
			title.setId(CALIBRATION_TITLE_ID);

			params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.CENTER_IN_PARENT);
			title.setLayoutParams(params);
			calibrationLayout.addView(title);

			Drawable d = res.getDrawable(R.drawable.calibrate);

			ImageView image = new ImageView(ctx);
			image.setImageDrawable(d);

			params = new RelativeLayout.LayoutParams(d.getIntrinsicWidth(), d.getIntrinsicHeight());
			params.addRule(RelativeLayout.CENTER_HORIZONTAL);
			params.addRule(RelativeLayout.ABOVE, title.getId());
			image.setLayoutParams(params);
			calibrationLayout.addView(image);

			TextView content = new TextView(ctx);
			content.setTypeface(Fonts.getRobotoRegular(ctx));
			content.setText(ctx.getString(R.string.calibration_message));
			content.setTextColor(Color.WHITE);

			params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.BELOW, title.getId());
			params.addRule(RelativeLayout.CENTER_HORIZONTAL);
			params.leftMargin = res.s(LEFT_MARGIN);
			content.setLayoutParams(params);

			calibrationLayout.addView(content);
		}

		controller.addView(calibrationLayout);

		// Consuming every touch keeps taps from reaching the views under the overlay until it is
		// removed.
		calibrationLayout.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
	}

	/**
	 * The positive button casts ctx to Activity and finishes it, so ctx must be an Activity. The
	 * negative button only dismisses the dialog.
	 */
	private void errorDialog(final Context ctx) {
		if (!isAlertDialogBeenShown) {
			AlertDialog.Builder builder = new AlertDialog.Builder(ctx);

			builder.setTitle(ctx.getString(R.string.error));
			builder.setMessage(ctx.getString(R.string.error_device_message));

			builder.setPositiveButton(R.string.error_device_yes, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					((Activity) ctx).finish();
				}
			});

			builder.setNegativeButton(R.string.error_device_no, null);

			builder.show();
			isAlertDialogBeenShown = true;
		}
	}

	/**
	 * Computes the header's top margin, font size and settings button bottom margin from the free
	 * space field, stores them, then builds the views that depend on them.
	 */
	private void determineMargins(int field, int settingsButHeight) {
		Context ctx = getContext();

		SharedPreferences prefs = Prefs.getVer(ctx);

		SharedPreferences.Editor editor = prefs.edit();
		int topM, bottomM, font;
		font = DIRECTION_FONT_SIZE;
		int fontSizeOnScreen = res.s(DIRECTION_FONT_SIZE);

		// The font shrinks only when the field is no taller than the default font on screen. For
		// example field 100 at density 2 gives 100 / 2 * 0.7 + 0.5 = 35.5, so font = 35.
		if (field <= fontSizeOnScreen) {
			font = (int) (field / ScreenInfo.getDensity() * 0.7f + 0.5f);
		}
		// Centres the text vertically in the field, with the text height taken as the on-screen
		// size of font.
		topM = (int) (field / 2f - res.s(font) / 2f + 0.5f);
		editor.putInt(TOP_MARGIN_KEY, topM);
		editor.putInt(FONT_SIZE_KEY, font);

		// bottom margin of the settings button, shifted by half the banner height
		bottomM = (int) (((field - (res.s(SETTINGS_BUTTON_PADDING) * 2f)) / 2f)) + (int) (controller.getBannerHeight() / 2f + 0.5f);

		if (bottomM <= 0)
			bottomM = 0;
		editor.putInt(BOTTOM_MARGIN_KEY, bottomM);

		Prefs.commit(editor, true);

		topMargin = topM;
		bottomMargin = bottomM;
		fontSize = font;

		// The fields are assigned first because createSettingsButton and createTextViews read
		// them.
		createSettingsButton(ctx);
		createTextViews(ctx);
	}

	/**
	 * Tears down the current skin, pausing it first if live, and persists the new id. It then
	 * builds the matching skin and replays the lifecycle state: onResume if live and startDrawing
	 * if the compass is started.
	 */
	private void loadSkin(int id) {
		if (skin != null) {
			if (isLive) {
				skin.onPause();
			}
			skin.onDestroy();
			removeView(skin);
			skin = null;
		}

		Context context = getContext();
		SharedPreferences prefs = Prefs.get(context);

		SharedPreferences.Editor editor = prefs.edit();
		// Stored in the non-versioned preferences under "skinId", which initInterface reads back.
		editor.putInt("skinId", id);
		Prefs.commit(editor, true);
		this.skinId = id;

		switch (skinId) {
		case FUTURE_SKIN_ID:
			skin = new FutureSkin(context, res, this);
			break;

		case CLASSIC_SKIN_ID:
			skin = new ClassicSkin(context, res, this);
			break;

		case GALAXY_SKIN_ID:
			skin = new GalaxySkin(context, res, this);
			break;

		case PIRATE_SKIN_ID:
			skin = new PirateSkin(context, res, this);
			break;

		case RETRO_SKIN_ID:
			skin = new RetroSkin(context, res, this);
			break;

		case MILITARY_SKIN_ID:
			skin = new MilitarySkin(context, res, this);
			break;

		// Only the six skin ids above create a skin.
		default:
			break;
		}

		addView(skin);
		skin.initSkin(context);

		if (isLive) {
			skin.onResume();
		}

		if (compassStarted) {
			skin.startDrawing();
		}
	}

	/**
	 * Maps a heading to a point with lower bounds exclusive and upper bounds inclusive, for
	 * example 30 gives N, 31 gives NE and 315 gives NW. Anything above 330 or at most 30,
	 * including negative values, gives N. The leading space separates the point from the degree
	 * symbol.
	 */
	private String determineDirection(double degree) {

		String direction;

		if (degree <= 330d && degree > 300d)
			direction = " NW";
		else if (degree <= 300d && degree > 240d)
			direction = " W";
		else if (degree <= 240d && degree > 210d)
			direction = " SW";
		else if (degree <= 210d && degree > 150d)
			direction = " S";
		else if (degree <= 150d && degree > 120d)
			direction = " SE";
		else if (degree <= 120d && degree > 60d)
			direction = " E";
		else if (degree <= 60d && degree > 30d)
			direction = " NE";
		else
			direction = " N";

		return direction;
	}

	/**
	 * Lays out a row at topMargin with the degree symbol centred, the number to its left and the
	 * direction to its right, plus the altitude line below the row.
	 */
	private void createTextViews(final Context ctx) {

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		params.topMargin = topMargin;
		firstRow.setLayoutParams(params);

		degreeSymbol.setTextColor(Color.WHITE);
		degreeSymbol.setTypeface(Fonts.getRobotoLightTypeface(ctx));
		degreeSymbol.setTextSize(fontSize);
		degreeSymbol.setText("°");
		degreeSymbol.setId(DEGREE_SYMBOL_ID);

		params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		degreeSymbol.setLayoutParams(params);

		tvDegrees.setTextColor(Color.WHITE);
		tvDegrees.setTypeface(Fonts.getRobotoLightTypeface(ctx));
		tvDegrees.setTextSize(fontSize);
		tvDegrees.setText("0");

		tvDirection.setTextColor(Color.WHITE);
		tvDirection.setTypeface(Fonts.getRobotoLightTypeface(ctx));
		tvDirection.setTextSize(fontSize);
		tvDirection.setText("N");

		params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.LEFT_OF, degreeSymbol.getId());
		tvDegrees.setLayoutParams(params);

		params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.RIGHT_OF, degreeSymbol.getId());
		tvDirection.setLayoutParams(params);

		params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.BELOW, firstRow.getId());
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);

		// The last fix's altitude sits under the heading.
		tvAltitude.setTextColor(Color.WHITE);
		tvAltitude.setTypeface(Fonts.getRobotoLightTypeface(ctx));
		// Integer division gives half the header size, for example 50 becomes 25.
		tvAltitude.setTextSize(fontSize / 2);
		tvAltitude.setLayoutParams(params);

		firstRow.addView(degreeSymbol);
		firstRow.addView(tvDegrees);
		firstRow.addView(tvDirection);

		addView(firstRow);
		addView(tvAltitude);

	}

	/**
	 * The menu button, top right, with a pressed state; it opens the menu.
	 */
	private void createMenuButton(final Context ctx) {
		menuButton = new ImageView(ctx);
		ShapeDrawable pressed = new ShapeDrawable(new OvalShape());
		// A translucent white oval is drawn only while pressed; the empty state set falls back to
		// a transparent background.
		pressed.getPaint().setColor(0xAAFFFFFF);
		StateListDrawable states = new StateListDrawable();
		states.addState(new int[] { android.R.attr.state_pressed }, pressed);
		states.addState(new int[] {}, new ColorDrawable(0));
		Res.setBG(menuButton, states);
		menuButton.setImageDrawable(res.getDrawable(R.drawable.menu));
		// The same value serves as padding and as the top and right margins.
		int padding = res.s(MENU_BUTTON_MARGIN);
		menuButton.setPadding(padding, padding, padding, padding);

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		params.rightMargin = params.topMargin = padding;
		menuButton.setLayoutParams(params);
		addView(menuButton);

		menuButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				controller.showMenu();
			}
		});
	}

	private void createSettingsButton(final Context ctx) {

		Drawable settingsIcon = res.getDrawable(R.drawable.settings_icon);
		Drawable settingsIconHover = res.getDrawable(R.drawable.settings_icon_hover);

		StateListDrawable states = new StateListDrawable();
		// StateListDrawable picks the first matching entry, so the pressed and enabled state must
		// come before the empty catch-all set.
		states.addState(new int[] { android.R.attr.state_pressed, android.R.attr.state_enabled }, settingsIconHover); // pressed
		states.addState(new int[] {}, settingsIcon);

		int padding = res.s(SETTINGS_BUTTON_PADDING);
		Res.setBG(settingsButton, new InsetDrawable(states, (int) padding));

		// The button's size is the icon plus the padding on each side, and InsetDrawable keeps the
		// icon centred inside that larger touch area.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(settingsIcon.getIntrinsicWidth() + (padding * 2),
				settingsIcon.getIntrinsicHeight() + (padding * 2));

		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		params.rightMargin = res.s(SETTINGS_BUTTON_RIGHT_MARGIN);
		params.bottomMargin = bottomMargin;
		settingsButton.setLayoutParams(params);

		addView(settingsButton);

		settingsButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (controller.isSettingsHiding() || inAnimation) {

					// ignore clicks while settings are hiding or the button is fading
				} else {

					if (settingsButton.getVisibility() != VISIBLE) {
						// -- first click shows settings button
						showSettingsButton();
					}

					// The settings panel opens on every accepted click, including the first one
					// that also brings the hidden button back.
					controller.showSettings();

				}
			}
		});
	}

}
