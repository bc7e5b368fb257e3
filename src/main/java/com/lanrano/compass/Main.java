/*
 * Builds the compass screen and keeps its labels and needle in step with the heading. onCreate
 * stacks a full-screen layout with a background, a bottom ad bar, a centred Painter and two text
 * labels above it. Each heading passed to onSensorChange goes to the painter and, at a rate that
 * depends on the OS version, to the labels. onResume starts the sensor and shows either the
 * painter or a no-sensor message, then holds a bright-screen wake lock. onPause undoes each of
 * those steps.
 */
package com.lanrano.compass;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanrano.compass.ads.AdsManager;
import com.lanrano.compass.views.SimpleTextView;

import java.lang.reflect.Field;

public class Main extends Activity
{
	/**
	 * Pixels per dp, used to turn every dp size in this class into pixels.
	 */
	protected float screenDensity;	
	private CompassSensor sensor;
	private PowerManager.WakeLock wl = null;
	private RelativeLayout container;
	private Painter painter;
	private AdsManager ads;
	private long lastInfoTime;
	
	/**
	 * Cache of formatted degree labels indexed by heading, so 361 slots cover 0 through 360
	 * inclusive.
	 */
	private String[] degrees;
	/**
	 * Cache of the eight direction names, indexed by the sector number chosen in getDirection.
	 */
	private String[] directions;
	private SimpleTextView degreesText, directionText;
	private TextView noSensorText;
	
	/**
	 * Platform API level read once, then compared against ECLAIR to choose how often the labels
	 * refresh.
	 */
	private int osVer;
	/**
	 * Tracks whether the painter is in the container, so onResume and onPause add and remove it at
	 * most once each.
	 */
	private boolean painterAdded = false;
	
	/**
	 * Layout ids that the RelativeLayout rules in initTextFields use to place views relative to
	 * the painter and the spacer.
	 */
	private static final int PAINTER_ID = 1;
	private static final int DUMMY_ID = 2;
	
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        // Filled lazily by getDegrees and getDirection.
        degrees = new String[361];
        directions = new String[8];
        
        // Which version of the SDK is it.
        osVer = getOSVersion();
        
        // Return the full clarity for display device.
        getWindow().setFormat(PixelFormat.RGBA_8888);
        screenDensity = getResources().getDisplayMetrics().density;        
        
        container = new RelativeLayout(this);
	    RelativeLayout.LayoutParams containerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
	    container.setLayoutParams(containerParams);
	    container.setBackgroundResource(R.drawable.bg);
        setContentView(container);
        
        // Initialize ads.
	    ads = new AdsManager(this);
    	RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    	adParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
    	ads.setLayoutParams(adParams);
    	container.addView(ads);
    	ads.loadAd();
    	
    	sensor = new CompassSensor(this);
        
        // Initialize painter.
    	RelativeLayout.LayoutParams painterParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    	painterParams.addRule(RelativeLayout.CENTER_IN_PARENT);
    	// The painter gets the container's background so it can draw the matching part of that
    	// bitmap behind the compass on its own surface.
    	painter = new Painter(this, painterParams, container.getBackground(), screenDensity);
    	// The id must be set before initTextFields adds rules that place the labels ABOVE it.
    	painter.setId(PAINTER_ID);
    	
        // Build the text fields.
        initTextFields();
    }
    
    /**
     * Receives a heading in whole degrees, which must be 0 to 360 because it indexes the degrees
     * cache.
     */
    public void onSensorChange(int degrees)
    {
    	// Notify the painter of rotation change.
    	if (painter != null)
    	{
	    	painter.setDegrees(degrees);
	    	
	    	// Set the degrees and direction text.
	    	if (osVer >= Build.VERSION_CODES.ECLAIR)
	    	{
	    		// For 2.0 and above devices - change at every sensor change - so the counter will be smooth.
	    		degreesText.setText(getDegrees(degrees));
	    		directionText.setText(getDirection(degrees));
	    	}
	    	else
	    	{
	    		// For 1.6 and below devices.
	    		long currentTime = System.currentTimeMillis();
	    		
	    		// On older platforms, labels change at most once every 300 ms; for example,
	    		// updates at 0, 120 and 350 ms change the text only at 0 and 350.
	    		if (lastInfoTime == 0 || currentTime - lastInfoTime > 300)
	    		{
	    			lastInfoTime = currentTime;
	    			degreesText.setText(getDegrees(degrees));
	    			directionText.setText(getDirection(degrees));
	    		}
	    	}
    	}
    }
    
    protected void onResume()
    {
    	super.onResume();
    	
    	// The painter is added only when the sensor can start; otherwise the no-sensor message
    	// takes its place.
    	if (sensor.resume())
    	{
    		hideNoSensors();
    		
    		if (!painterAdded)
        	{
        		container.addView(painter);
        		painterAdded = true;
        	}
    	}
    	else
    	{
    		showNoSensors();
    	}
    	
    	// Keep the screen on while the compass is shown.
    	lockScreen();
    	ads.resume();
    }
    
    protected void onPause()
    {
    	sensor.pause();
    	unlockScreen();
    	ads.pause();
    	
    	// Removing the painter destroys its surface, which stops its drawing thread while the
    	// activity is paused.
    	if (painterAdded)
    	{
    		container.removeView(painter);
    		painterAdded = false;
    	}
    	
    	super.onPause();
    }
    
    /**
     * Builds the text once per heading and reuses it on later calls; for example, 45 gives "45°".
     */
    private String getDegrees(int degrees)
    {
    	if (Main.this.degrees[degrees] == null)
    		Main.this.degrees[degrees] = new StringBuilder().append(degrees).append("\u00B0").toString();
    	
    	return Main.this.degrees[degrees];
    }
    
    /**
     * Splits the circle into eight 45-degree sectors centred on the compass points, with upper
     * bounds inclusive. For example, 22 gives north, 23 gives north-east, and 338 gives north
     * again.
     */
    private String getDirection(int degrees)
    {
    	int id = 0;
    	int resId = R.string.compass_dir_north;
    	
    	if (degrees <= 22 || degrees > 337)
    	{
    		id = 0;
    		resId = R.string.compass_dir_north;
    	}
    	else if (degrees > 22 && degrees <= 67)
    	{
    		id = 1;
    		resId = R.string.compass_dir_north_east;
    	}
    	else if (degrees > 67 && degrees <= 112)
    	{
    		id = 2;
    		resId = R.string.compass_dir_east;
    	}
    	else if (degrees > 112 && degrees <= 157)
    	{
    		id = 3;
    		resId = R.string.compass_dir_south_east;
    	}
    	else if (degrees > 157 && degrees <= 202)
    	{
    		id = 4;
    		resId = R.string.compass_dir_south;
    	}
    	else if (degrees > 202 && degrees <= 247)
    	{
    		id = 5;
    		resId = R.string.compass_dir_south_west;
    	}
    	else if (degrees > 247 && degrees <= 292)
    	{
    		id = 6;
    		resId = R.string.compass_dir_west;
    	}
    	else if (degrees > 292 && degrees <= 337)
    	{
    		id = 7;
    		resId = R.string.compass_dir_north_west;
    	}
    	else
    	{
    		id = -1;
    		resId = 0;
    	}
    	
    	// Each name string is loaded from resources only on first use and then served from the
    	// array.
    	if (directions[id] == null)
    		directions[id] = getString(resId);
    	
    	return directions[id];
    }
    
    /**
     * Releases any existing lock first, so repeated calls still leave exactly one lock held.
     */
    private void lockScreen()
    {
    	unlockScreen();
    	PowerManager manager = (PowerManager)getSystemService(Context.POWER_SERVICE); 
    	wl = manager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "compass_lck");
    	wl.acquire();
    }
    
    private void unlockScreen()
    {
    	if (wl != null)
		{
			wl.release();
			wl = null;
		}
    }
    
    /**
     * Creates and adds the message only if it is not already shown, so repeated calls add one view
     * at most.
     */
    private void showNoSensors()
    {
    	if (noSensorText == null)
    	{
    		noSensorText = new TextView(this);
    		RelativeLayout.LayoutParams linkParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    		linkParams.addRule(RelativeLayout.CENTER_IN_PARENT);
    		// Keeps the centred message 20 dp from each side.
    		int margin = (int)(20 * screenDensity);
    		linkParams.setMargins(margin, 0, margin, 0);
    		noSensorText.setLayoutParams(linkParams);
    		noSensorText.setTextAppearance(this, R.style.NoSensorLabel);
    		noSensorText.setText(R.string.no_sensor);
    		noSensorText.setGravity(Gravity.CENTER);
    		container.addView(noSensorText);
    	}
    }
    
    /**
     * Clearing the reference lets showNoSensors build the message again later.
     */
    private void hideNoSensors()
    {
    	if (noSensorText != null)
    	{
    		container.removeView(noSensorText);
    		noSensorText = null;
    	}
    }
    
    /**
     * Reads SDK_INT by reflection; if reading it throws, the method reports CUPCAKE.
     */
    public static int getOSVersion()
    {
		try
		{
			Class<?> versionClass = Build.VERSION.class;
			Field myField = versionClass.getDeclaredField("SDK_INT");
			return myField.getInt(null);
		}
		catch (Exception e)
		{ }
		return Build.VERSION_CODES.CUPCAKE;
    }
    
    /**
     * Places an invisible spacer 10 dp wide, centred horizontally just above the painter. The
     * degrees label sits to its left and the direction label to its right, so the two labels meet
     * at the screen centre with a gap between them.
     */
    private void initTextFields()
    {
    	// Dummy view.
    	View dummy = new View(this);
    	RelativeLayout.LayoutParams dummyParams = new RelativeLayout.LayoutParams((int)(10 * screenDensity), 1);
    	dummyParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
    	dummyParams.addRule(RelativeLayout.ABOVE, PAINTER_ID);
    	// The spacer and both labels keep the same 15 dp space above the painter, so their bottoms
    	// line up.
    	int distanceFromB = (int)(15 * screenDensity);
    	dummyParams.setMargins(0, 0, 0, distanceFromB);
    	dummy.setLayoutParams(dummyParams);
    	dummy.setId(DUMMY_ID);
    	container.addView(dummy);
    	
    	// Degrees.
    	degreesText = new SimpleTextView(this, screenDensity);
    	RelativeLayout.LayoutParams degreesParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    	degreesParams.addRule(RelativeLayout.ABOVE, PAINTER_ID);
    	degreesParams.addRule(RelativeLayout.LEFT_OF, DUMMY_ID);
    	degreesParams.setMargins(0, 0, 0, distanceFromB);
    	degreesText.setLayoutParams(degreesParams);
    	degreesText.setTextSize(35);
    	degreesText.setTextColor(Color.rgb(170, 170, 170));
    	degreesText.setStyle(1);
    	container.addView(degreesText);
    	
    	directionText = new SimpleTextView(this, screenDensity);
    	RelativeLayout.LayoutParams directionParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    	directionParams.addRule(RelativeLayout.ABOVE, PAINTER_ID);
    	directionParams.addRule(RelativeLayout.RIGHT_OF, DUMMY_ID);
    	directionParams.setMargins(0, 0, 0, distanceFromB);
    	directionText.setLayoutParams(directionParams);
    	directionText.setTextSize(35);
    	directionText.setTextColor(Color.rgb(170, 170, 170));
    	directionText.setStyle(1);
    	container.addView(directionText);
    }
}
