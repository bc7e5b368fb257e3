/*
 * Drives an ordered fallback chain of location units, network at index 0 and GPS after it, each
 * added only if the manager returns that provider. Only the first unit is started. A unit's
 * timeout or disable starts the next one, while a fix or enable from a unit stops every later one.
 * Fixes pass through isBetterLocation and the minDistance check into currentLocation before
 * reaching LCCallback. A cached last-known fix is reported after cachedDelay unless a fresh fix
 * cancels it, and onLCTimeout follows noDataDelay after the last unit times out with no fresh fix.
 */
package com.drabevik.location;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Message;

import java.util.ArrayList;

@SuppressWarnings({ "SameParameterValue", "WeakerAccess", "unused", "deprecation" })
public class LocationCenter extends LCBase {
	
	public static final String EXTRA_LOCATION_UNIT = "lc_xlu_id";
	
	private static final int TWO_MINUTES = 1000 * 60 * 2;
	
	private static final int MSG_INITIAL_LOCATION = 1;
	private static final int MSG_UNIT_TIMEOUT = 2;
	
	// When non-null, units deliver updates as intents to this service, which must pass them to
	// onNewLocationData.
	private final Class<? extends Service> serviceCB;
	private final LCTimes times;
	private final int minDistance;
	private final boolean isAvailable;
	
	// unitsEnabled starts true, so an enable event only reports a state change after every
	// provider was reported off. startedFromTimeout marks that the latest unit was started by an
	// earlier unit's timeout.
	private boolean isListening, startedFromTimeout,
						hasSentLocation, isLocationCached, unitsEnabled = true;
	private Location currentLocation;
	
	private LocationManager manager;
	private ArrayList<LocationUnit> units;
	
    private LCCallback cb;
    private HN hn;
    
	public LocationCenter(Context ctx, LCTimes times, int minDistance, Class<? extends Service> serviceCB) {
		this.times = times;
		this.minDistance = minDistance;
		this.serviceCB = serviceCB;
		
		manager = (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE);
		initProviders(ctx);
		
		// Fixed at construction, and if neither provider exists, startListening does nothing.
		isAvailable = (units.size() > 0);
		
        hn = new HN(this);
	}
	public LocationCenter(Context ctx, LCTimes times, int minDistance) {
		this(ctx, times, minDistance, null);
	}
	
    public void onNewLocationData(Intent intent) {
    	// The unit index travels as an intent extra and is range-checked before routing, and
    	// intents are ignored while not listening.
    	if ( serviceCB != null && isListening && intent.hasExtra(EXTRA_LOCATION_UNIT)) {
    		int extra = intent.getIntExtra(EXTRA_LOCATION_UNIT, 0);
    		if (extra >= 0 && extra < units.size()) { 
    			units.get(extra).onNewLocationData(intent);
    		}
    	}
    }
	
	public boolean isAvailable() {
		return isAvailable;
	}
	public boolean isEnabled() {
		if (isAvailable) {
			for (LocationUnit u : units) {
				if (u.isEnabled()) { return true; }
			}
		}
		return false;
	}
	// Returns true when there are no units.
	public boolean allProvidersEnabled() {
		for (LocationUnit u : units) {
			if (!u.isEnabled()) { return false; }
		}
		return true;
	}
	
	public void startListening(LCCallback callback) {
		if (!isListening && isAvailable) {
			isListening = true;
			// Each session gets its own first location.
			hasSentLocation = false;

			if (callback == null) {
				throw new IllegalArgumentException("LCCallback must not be null");
			}
			
			cb = callback;
			// currentLocation survives stopListening and is cleared only by release, so a later
			// session weighs last-known fixes against it.
			initLastKnownLocation();
			
			if (currentLocation != null) {
				// Delivered later as a cached fix, unless a fresh fix arrives first and removes
				// this message in sendLocation.
				hn.sendEmptyMessageDelayed(MSG_INITIAL_LOCATION, times.cachedDelay);
			}
			
			units.get(0).startListening();
		}
	}
	public boolean isListening() {
		return isListening;
	}
	public void pauseListening() {
		if (isListening) {
			LocationUnit lu = getActiveLocationUnit();
			// The active unit is the highest-index one listening, so a GPS fallback with a recent
			// fix keeps the session alive.
			if (lu == null || lu.canPause()) {
				stopListening();
			}
		}
	}
	
	public void stopListening() {
		if (isListening) {
			isListening = false;
			startedFromTimeout = false;
			
			clearMessages();
			
			for (LocationUnit u : units) {
				u.stopListening();
			}

			cb = null;
		}
	}
	public void release() {
		// Nulling manager makes any later call to release do nothing.
		if (manager != null) {
			
			stopListening();
			
			for (LocationUnit u : units) {
				u.release();
			}
			
			currentLocation = null;
			manager = null;
		}
	}
	
	private void clearMessages() {
        hn.removeMessages(MSG_INITIAL_LOCATION);
        hn.removeMessages(MSG_UNIT_TIMEOUT);
	}
	
	private void initProviders(Context ctx) {
		units = new ArrayList<LocationUnit>();
		
		// Order fixes each unit's index, which is also its PendingIntent request code and routing
		// extra, and network is tried before GPS.
		LocationProvider provider = getProvider(LocationManager.NETWORK_PROVIDER);
		if (provider != null) {
			units.add(new LocationUnit(units.size(), ctx, this, manager, provider, times, minDistance, serviceCB));
		}
		
		provider = getProvider(LocationManager.GPS_PROVIDER);
		if (provider != null) {
			units.add(new LocationUnit(units.size(), ctx, this, manager, provider, times, minDistance, serviceCB));
		}
	}
	private void initLastKnownLocation() {
		for (LocationUnit u : units) {
			Location loc = u.getLastKnownLocation();
			if (loc != null) {
				if (isBetterLocation(loc, currentLocation))
					currentLocation = loc;
			}
		}
	}
	private LocationProvider getProvider(String provider) {
		LocationProvider p = null;
		try {
			p = manager.getProvider(provider);
		} catch (Exception e) { /* pass */ }
		return p;
	}

	protected boolean isBetterLocation(Location location, Location currentBestLocation) {
		if (currentBestLocation == null) {
			// A new location is always better than no location
			return true;
		}

		long timeDelta = (location.getTime() - currentBestLocation.getTime());
		boolean isSignificantlyNewer = timeDelta > TWO_MINUTES;
		boolean isSignificantlyOlder = timeDelta < -TWO_MINUTES;
		boolean isNewer = timeDelta > 0;
		
		if (isSignificantlyNewer)
			return true;
		if (isSignificantlyOlder)
			return false;
		
		// Example: within two minutes, a newer fix of accuracy 50 against 30 gives delta 20 and is
		// accepted only from the same provider; a fix over two minutes newer wins outright.
		int accuracyDelta = (int)(location.getAccuracy() - currentBestLocation.getAccuracy());
		boolean isLessAccurate = (accuracyDelta > 0);
		boolean isMoreAccurate = (accuracyDelta < 0);
		boolean isSignificantlyLessAccurate = (accuracyDelta > 200);
		
		boolean isFromSameProvider = isSameProvider(location.getProvider(), currentBestLocation.getProvider());
		
		return isMoreAccurate || (isNewer && ! isLessAccurate) || (isNewer && ! isSignificantlyLessAccurate && isFromSameProvider);
	}
	private boolean isSameProvider(String provider1, String provider2) {
		return provider1 == null ? provider2 == null : provider1.equals(provider2);
	}
	
	@Override
	public void onHNMessage(Message m) {
		switch (m.what) {
            case MSG_INITIAL_LOCATION:
                sendLocation(currentLocation, true);
            	break;
            case MSG_UNIT_TIMEOUT:
                cb.onLCTimeout();
            	break;
		}
	}
	private void sendLocation(Location loc, boolean cached) {
		// A cached delivery leaves a pending timeout alone, while a fresh fix cancels it.
		hn.removeMessages(MSG_INITIAL_LOCATION);
        if ( ! cached) {
            hn.removeMessages(MSG_UNIT_TIMEOUT);
        }
		
        // A cached initial send passes currentLocation itself, which is not better than itself
        // (time and accuracy deltas are 0), so it takes the second branch and is reported once per
        // session.
        if (isBetterLocation(loc, currentLocation) && isSignificantDistance(loc, currentLocation)) {
        	isLocationCached = cached;
        	hasSentLocation = true;
        	currentLocation = loc;
            cb.onLCNewLocation(loc, cached);
        } else if (currentLocation != null && ! hasSentLocation) {
        	isLocationCached = cached;
        	hasSentLocation = true;
			cb.onLCNewLocation(loc, cached);
        }
	}
	private boolean isSignificantDistance(Location location, Location currentBestLocation) {
		// distanceTo yields metres, and minDistance of zero or below turns the filter off.
		return currentBestLocation == null || minDistance <= 0 || location.distanceTo(currentBestLocation) > minDistance;
	}

	public void onLUnitLocation(LocationUnit lu, Location loc) {
		startedFromTimeout = false;
		
		int size = units.size(), index = lu.getIndex();
		// A fix from unit i stops units i+1 onward, so the fallback halts once an earlier provider
		// delivers.
		if (index < (size-1)) {
			for ( int x = (index+1) ; x < size ; x++ ) {
				units.get(x).stopListening();
			}
		}
		sendLocation(loc, false);
	}
	public void onLUnitLocationTimeout(LocationUnit lu) {
		int size = units.size(), index = lu.getIndex();
		// The unit that timed out keeps listening while the next one starts. After the last unit,
		// a single onLCTimeout is queued unless a fresh fix was already sent.
		if (index < (size-1)) {
			startedFromTimeout = true;
			units.get(index+1).startListening();
		} else {
			startedFromTimeout = false;
			
            hn.removeMessages(MSG_UNIT_TIMEOUT);
            if (!hasSentLocation || isLocationCached) {
                hn.sendEmptyMessageDelayed(MSG_UNIT_TIMEOUT, times.noDataDelay);
            }
		}
	}
	public void onLUnitStateChanged(LocationUnit lu, boolean enabled) {
		int size = units.size(), index = lu.getIndex();
		
		// A provider returning after all were off re-arms the cached delivery if nothing was sent
		// this session.
		if (enabled && ! unitsEnabled) {
			
			if (!hasSentLocation && currentLocation != null) {
                hn.sendEmptyMessageDelayed(MSG_INITIAL_LOCATION, times.cachedDelay);
			}
			
			unitsEnabled = true;
			cb.onLCProvidersStateChanged(true);
		}
		
		// This mirrors fixes and timeouts: an enabled unit stops its successors, and a disabled
		// one starts the next.
		if (index < (size-1)) {
			if (enabled ) {
				for ( int x = (index+1) ; x < size ; x++ ) {
					units.get(x).stopListening();
				}
			} else {
				units.get(index+1).startListening();
			}
		} else {
			// The last unit going off leaves no provider unless an earlier one is still enabled. If
			// that unit had been started by a timeout, the caller also gets onLCTimeout.
			if (!enabled && unitsEnabled && !isEnabled()) {
				clearMessages();
				unitsEnabled = false;
				cb.onLCProvidersStateChanged(false);
				
				if (startedFromTimeout) {
					startedFromTimeout = false;
					cb.onLCTimeout();
				}
			}
		}
	}
	
	private LocationUnit getActiveLocationUnit() {
		// Searches from the end so the furthest fallback started is returned.
		for (int x = (units.size() - 1) ; x >= 0 ; x--) {
			LocationUnit lu = units.get(x);
			if (lu.isListening()) {
				return lu;
			}
		}
		return null;
	}
	
	public interface LCCallback {
		void onLCNewLocation(Location l, boolean cached);
		void onLCTimeout();
		void onLCProvidersStateChanged(boolean newState);
	}

}
