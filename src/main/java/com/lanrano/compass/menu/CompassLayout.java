/*
 * Builds the compass screen's top bar (menu button, true-north toggle, heading readout and
 * coordinates label) over a SkinSelector, and connects it to a LocationTracker and a
 * CompassSensor. Building is split in two: the constructor builds at once when the font size and
 * top margin are already in preferences; otherwise onSizeChanged posts CalibrationSizeRunnable,
 * which computes and stores the sizes and then calls buildLayout. Sensor callbacks come back
 * through onHeadingChanged, onCalibrationChanged and onLocationChanged, and location fixes also
 * start geocoder lookups whose results go to the SkinSelector label. The package-private fields
 * are shared with the helper runnables and listeners in this package.
 */
package com.lanrano.compass.menu;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lanrano.compass.R;
import com.lanrano.compass.sensor.CompassSensor;
import com.lanrano.compass.sensor.LocationTracker;
import com.lanrano.compass.sensor.OrientationListener;
import com.lanrano.compass.style.FontLoader;
import com.lanrano.helper.DisplayUtils;
import com.lanrano.helper.PreferencesHelper;
import com.lanrano.helper.ScaleHelper;
import com.lanrano.helper.SdkInfo;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public final class CompassLayout extends RelativeLayout implements OrientationListener {

	public double heading, magneticDeclination;
	public int bearing;
	/**
	 * -100000 means "no fix yet", a value outside any real latitude or longitude; MapClickListener
	 * opens a map only when both differ from it.
	 */
	double latitude = -100000, longitude = -100000;
	CompassSensor compassSensor;
	LocationTracker locationSource;

	CompassPanel screen;
	final ScaleHelper helper;
	/**
	 * Bound to the context's main looper; geocoder results and calibration overlay changes are
	 * posted through it because they touch views.
	 */
	private Handler mainHandler;

	private RelativeLayout contentLayout;
	ImageView menuButton;
	TrueNorthView trueNorthToggle;
	/**
	 * Created lazily by CalibrationShowRunnable and reused on every later show.
	 */
	RelativeLayout calibrationOverlay;
	private HeadingTextView headingView;
	private LabelView coordinatesView;
	private SkinSelector skinSelector;

	/**
	 * Makes resume and pause act only on a real change, so sensor start/stop and skin
	 * refresh/release happen once per transition.
	 */
	private boolean active;
	/**
	 * -1 means not computed yet. These values come from preferences or from
	 * CalibrationSizeRunnable; the font size drives the heading text directly, and 35% of it
	 * drives the coordinates text.
	 */
	int savedTopMargin, savedFontSize;
	/**
	 * calibrationMessageEnabled gates onCalibrationChanged; errorShown keeps the missing-sensor
	 * dialog to a single showing.
	 */
	boolean calibrationMessageEnabled, errorShown;

	public CompassLayout( CompassPanel screen){
		super(screen.getContext());
		final Context context = screen.getContext();
		helper = screen.getScreenHelper();

		this.screen = screen;

		// skinSelector fills the space below the view with id R.id.top, which is the id that
		// buildLayout later gives to contentLayout.
		skinSelector = new SkinSelector(screen, this, helper);
		RelativeLayout.LayoutParams by = new RelativeLayout.LayoutParams(-1, -1);
		by.addRule(RelativeLayout.BELOW, R.id.top);
		skinSelector.setLayoutParams(by);
		addView(skinSelector);

		// The tracker is started before the sensor is created, so the sensor receives the
		// tracker's last location; the screen's context must be an Activity for the cast.
		locationSource = new LocationTracker(this);
		locationSource.start();
		compassSensor = new CompassSensor(context, this, (Activity) screen.getContext(), locationSource.getLastLocation());
		mainHandler = new Handler(context.getMainLooper());

		// Starts an address lookup from the last known location; it does nothing when there is
		// none.
		updateAddress(locationSource.getLastLocation());

		// Check sensor availability after 2.5 seconds
		new Handler().postDelayed(new CalibrationDelayRunnable(this, context), 2500);

		// Heading text view
		headingView = new HeadingTextView(context);

		// Coordinates label
		coordinatesView = new LabelView(context);
		// Tapping the coordinates opens the current position in a maps app.
		coordinatesView.setOnClickListener(new MapClickListener(this));

		// Check if size is stored in preferences
		savedTopMargin = (PreferencesHelper.getPreferences(context).getInt("topMargin", -1));
		// Both sizes read as -1 when missing, and that value is what onSizeChanged checks to
		// decide whether to compute them.
		savedFontSize = (PreferencesHelper.getPreferences(context).getInt("fontSize", -1));

		if( savedTopMargin >= 0 && savedFontSize >= 0)
			buildLayout(context); // Sizes are stored in preferences, so the layout can be built now; otherwise they are calculated after the size change

		// The flag comes from the stored preference and is true when the key is absent.
		calibrationMessageEnabled = (PreferencesHelper.getPreferences(context).getBoolean("isCallibrationMessageDisabled", true));
	}
	/**
	 * Expects headingView and coordinatesView to have no parent yet: they are created in the
	 * constructor and are added here to a freshly created contentLayout, together with new menu
	 * and true-north views.
	 */
	void buildLayout( Context context){

		contentLayout = new RelativeLayout(getContext());
		// This id lets skinSelector, which was added earlier, sit below the top bar.
		contentLayout.setId(R.id.top);
		contentLayout.setPadding(0, helper.scale(5), 0, 0);
		RelativeLayout.LayoutParams tlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		tlp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		contentLayout.setLayoutParams(tlp);
		addView(contentLayout);

		// Menu
		int menuPadding = helper.scale(14);
		menuButton = new ImageView(context);
		// The id must be set before the true-north toggle's LEFT_OF rule reads it.
		menuButton.setId(R.id.menu);
		// Touch indicator
		if( SdkInfo.getSdkVersion() >= 21)
			ScaleHelper.setBackground(menuButton, new RippleDrawable(new ColorStateList(new int[][] { View.ENABLED_STATE_SET }, new int[] { -1 }), null, null));
		else{
			// Below API 21 there is no ripple, so the pressed state shows a translucent oval and
			// every other state shows a transparent colour; the pressed entry comes first because
			// the first matching state wins.
			final ShapeDrawable shape = new ShapeDrawable(new OvalShape());
			shape.getPaint().setColor(0xAAFFFFFF);
			final StateListDrawable dr = new StateListDrawable();
			dr.addState(new int[]{ android.R.attr.state_pressed }, shape);
			dr.addState(new int[]{ 0 }, new ColorDrawable(0));

			ScaleHelper.setBackground(menuButton, dr);
		}

		menuButton.setImageDrawable(helper.getDrawable(R.drawable.menu));
		menuButton.setPadding(helper.scale(20), menuPadding, helper.scale(20), menuPadding);

		RelativeLayout.LayoutParams ivp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		ivp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		ivp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		ivp.rightMargin = helper.scale(10);
		ivp.topMargin = helper.scale(5);
		menuButton.setLayoutParams(ivp);
		contentLayout.addView(menuButton);
		menuButton.setOnClickListener(new MenuClickListener(this));

		// True north button
		trueNorthToggle = new TrueNorthView(getContext(), helper);
		RelativeLayout.LayoutParams tntp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		tntp.addRule(RelativeLayout.LEFT_OF, menuButton.getId());
		tntp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		tntp.topMargin = helper.scale(15);
		tntp.rightMargin = helper.scale(10);
		trueNorthToggle.setLayoutParams(tntp);
		contentLayout.addView(trueNorthToggle);

		// Check if true north was enabled
		if( PreferencesHelper.getSettings(getContext()).getBoolean("isTrueNorthActive", false)){
			trueNorthToggle.startBlinking();
			post(new TrueNorthRunnable(this));
		}

		// The coordinates text is 35% of the heading size, rounded. Example: savedFontSize 50
		// gives 17.5 + 0.5, which is 18.
		int fontSize = (int) (savedFontSize * .35f + .5f);

		// Heading
		headingView.useWhiteText();
		headingView.setTypeface(FontLoader.getDisplayTypeface(context));
		headingView.setFontSize(savedFontSize);
		headingView.setValues("0", "N");
		// Id 21 is the anchor for coordinatesView's BELOW rule, so both places must use the same
		// number.
		headingView.setId(21);
		RelativeLayout.LayoutParams hwp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		hwp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		hwp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		hwp.topMargin = helper.scale(5);
		hwp.leftMargin = helper.scale(15);
		headingView.setLayoutParams(hwp);

		// Coordinates
		RelativeLayout.LayoutParams cc = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		cc.addRule(RelativeLayout.BELOW, 21);
		cc.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		cc.leftMargin = helper.scale(15);
		cc.bottomMargin = helper.scale(5);
		coordinatesView.setLayoutParams(cc);
		
		contentLayout.addView(headingView);

		Location loc = locationSource.getLastLocation();
		coordinatesView.setTextSize((int) (fontSize + .5f));
		// formatCoordinates returns an empty string for a null location, so the label starts blank
		// when there is no fix.
		coordinatesView.setText(formatCoordinates(loc));
		coordinatesView.setDefaultColor();
		coordinatesView.setTypeface(FontLoader.getDisplayTypeface(context));

		contentLayout.addView(coordinatesView);

		// Filling these fields here lets the map tap work before the first onLocationChanged.
		if( loc != null){
			latitude = loc.getLatitude();
			longitude = loc.getLongitude();
		}

	}

	/**
	 * Looks up one address for the location. An IOException is swallowed, and an empty result
	 * leaves the label as it was. getFromLocation can block on the network, so it runs on a
	 * worker thread and the label is set back on the UI thread.
	 */
	private void updateAddress( final Location loc){
		if( loc != null){
			// make Geocoder
			final Geocoder geocoder = new Geocoder(getContext(), Locale.getDefault());

			new Thread(new Runnable(){ public void run(){
			// get location from Geocoder
			List<Address> list = null;
			try{
				list = geocoder.getFromLocation(loc.getLatitude(), loc.getLongitude(), 1);
			}catch( IOException ignored){}
			if( list != null && list.size() > 0){
				// Set address

				int addressIndex = list.get(0).getMaxAddressLineIndex();
				// getMaxAddressLineIndex returns -1 when the address has no lines, and then an
				// empty address line is passed on instead of calling getAddressLine.
				final String cname = list.get(0).getCountryName();
				final String locality = list.get(0).getLocality();
				final String pcode = list.get(0).getPostalCode();
				final String addr = addressIndex == -1 ? "" : list.get(0).getAddressLine(0);
				mainHandler.post(new Runnable(){ public void run(){
					skinSelector.setLabelText(cname, locality, pcode, addr);
				}});
			}
			}}).start();
		}
	}

	/**
	 * Each axis is written as whole degrees, then the fraction truncated to ten-thousandths and
	 * split two and two around an apostrophe, then the hemisphere letter and a closing quote.
	 * Example: latitude 48.5 gives 5000N and then 48°50'00N". Fraction text of four characters or
	 * fewer is appended whole: 10.0 gives 0N and then 10°0N. Zero falls into the negative branch,
	 * so 0.0 gives 0°0S.
	 */
	private static String formatCoordinates( Location loc){
		String result = "";
		if( loc != null){
			int latDegrees = Math.abs((int) loc.getLatitude());
			int longDegrees = Math.abs((int) loc.getLongitude());

			String latitudeText = (loc.getLatitude() > 0 ? (int) ((loc.getLatitude() - latDegrees) * 10000) + "N" : Math.abs((int) ((loc.getLatitude() + latDegrees) * 10000)) + "S");
			String longitudeText = (loc.getLongitude() > 0 ? (int) ((loc.getLongitude() - longDegrees) * 10000) + "E" : Math.abs((int) ((loc.getLongitude() + longDegrees) * 10000)) + "W");

			String longitude = ( longitudeText.length()>4 ) ? (longDegrees + "°" + longitudeText.charAt(0) + longitudeText.charAt(1) + "'" + longitudeText.charAt(2) + longitudeText.charAt(3) + longitudeText.charAt(4) + "\"") : ( longDegrees + "°" + longitudeText );
			String latitude = ( latitudeText.length() > 4 ) ? (latDegrees + "°" + latitudeText.charAt(0) + latitudeText.charAt(1) + "'" + latitudeText.charAt(2) + latitudeText.charAt(3) + latitudeText.charAt(4) + "\"") : ( latDegrees + "°" + latitudeText );

			result = latitude + " " + longitude;
		}

		return result;
	}
	public final void resume(){
		// The tracker is started on every call, while the sensor and the skin children change only
		// when the layout goes from inactive to active.
		if( locationSource != null)
			locationSource.start();
		if( !active){
			active = true;
			compassSensor.startListening();
			if( skinSelector != null)
				skinSelector.refreshChildren();
		}
	}
	@Override
	public final void onHeadingChanged( double heading ){
		if( skinSelector != null)
			skinSelector.setHeading(heading);
	}
	/**
	 * Maps degrees to one of eight compass points with a leading space; each sector includes its
	 * upper bound. Anything above 330, at or below 30, or outside 0 to 360 falls through to N.
	 * Examples: 276 gives " W", 45 gives " NE", 345 gives " N".
	 */
	public final void setHeadingDegrees( int degrees){
		String direction;
		if( degrees <= 330 && degrees > 300)
			direction = " NW";
		else
			if( degrees <= 300 && degrees > 240)
				direction = " W";
			else
				if( degrees <= 240 && degrees > 210)
					direction = " SW";
				else
					if( degrees <= 210 && degrees > 150)
						direction = " S";
					else
						if( degrees <= 150 && degrees > 120)
							direction = " SE";
						else
							if( degrees <= 120 && degrees > 60)
								direction = " E";
							else
								if( degrees <= 60 && degrees > 30)
									direction = " NE";
								else
									direction = " N";

		headingView.setValues("" + degrees, direction);

	}
	public final void onLocationChanged( Location location){
		// coordinatesView exists only after buildLayout, so fixes that arrive earlier are dropped;
		// buildLayout reads the tracker's last location itself.
		if( coordinatesView != null && compassSensor != null && location != null){
			// The true-north toggle fades in only when the compass sensor is in true-north mode.
			// Declination is refreshed from every new fix.
			if( compassSensor.isTrueNorth())
				trueNorthToggle.fade(true);

			latitude = location.getLatitude();
			longitude = location.getLongitude();
			coordinatesView.setText(formatCoordinates(location));
			compassSensor.updateDeclination(location);

			// Each accepted fix starts a new geocoder thread.
			updateAddress(location);
		}
	}
	@Override
	public final void onCalibrationChanged( boolean isAvailable){
		// While the flag is off, for example during the minute after the close bar is tapped,
		// calibration changes are ignored, not queued.
		if( calibrationMessageEnabled){
			if( !isAvailable)
				mainHandler.post(new CalibrationShowRunnable(this));
			else
				mainHandler.post(new CalibrationHideRunnable(this));
		}
	}
	public final void pause(){
		// Pause the sensor listener and locationsource
		if( locationSource != null)
			locationSource.stop();
		// Mirrors resume: the tracker is stopped on every call, and the sensor and skin children
		// are released only when the layout goes from active to inactive.
		if( active){
			active = false;
			if( compassSensor != null)
				compassSensor.stopListening();
			if( skinSelector != null)
				skinSelector.releaseChildren();
		}
	}
	/**
	 * The parameter switches the sensor's true-north mode. Turning it on makes the toggle blink
	 * and posts TrueNorthDelayRunnable, which fades the toggle in once a location is known;
	 * turning it off fades the toggle out.
	 */
	public final void setLocationEnabled( boolean trueNorth){
		compassSensor.setTrueNorth(trueNorth);
		if( trueNorth){
			trueNorthToggle.startBlinking();
			post(new TrueNorthDelayRunnable(this));
		}else
			trueNorthToggle.fade(false);
	}
	/**
	 * locationSource and skinSelector are cleared, so repeated calls skip them. compassSensor is
	 * released but keeps its reference.
	 */
	public final void destroy(){
		if( locationSource != null){
			locationSource.stop();
			locationSource = null;
		}
		if( skinSelector != null){
			skinSelector.destroy();
			skinSelector = null;
		}

		if( compassSensor != null)
			compassSensor.release();
	}
	public final void setCalibrationMessageEnabled( boolean calibrationMessageEnabled){
		this.calibrationMessageEnabled = calibrationMessageEnabled;
	}
	public final Activity getActivity(){
		return (Activity) screen.getContext();
	}
	@Override
	protected final void onSizeChanged( int w, int h, int oldw, int oldh){
		// When DisplayUtils.useLongerSide() is true and the view is wider than tall, the width is
		// passed to the superclass as the new height.
		super.onSizeChanged(w, DisplayUtils.useLongerSide() && w > h ? w : h, oldw, oldh);
		// Posting defers the computation until after this layout pass, so the runnable sees the
		// new getHeight().
		if( skinSelector != null && (savedTopMargin == -1 || savedFontSize == -1)) // Compute layout sizes once they are not stored yet
			post(new CalibrationSizeRunnable(this));
	}

}
