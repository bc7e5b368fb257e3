/*
 * Wraps one provider. It registers with LocationManager either directly as listener or through a
 * PendingIntent to the service, with the index as request code and extra so LocationCenter can
 * route it back. Before the first fix it requests updates with zero time and distance and arms a
 * timeout of gpsDelay for satellite providers or networkDelay otherwise. The first fix
 * re-registers it with minUpdate and minDistance. Fixes, timeouts and provider state changes go to
 * LocationCenter through its onLUnit methods.
 */
package com.drabevik.location;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;
import android.os.Message;

@SuppressWarnings("WeakerAccess")
class LocationUnit extends LCBase implements LocationListener {

	private static final int MSG_TIMEOUT = 1;
	private static final int MSG_TIMEOUT_DATA = 2;
	private static final int DATA_TIMEOUT = 1000 * 60 * 30;

	/**
	 * Non-null only when a service class was given; updates then arrive through onNewLocationData.
	 */
	private final PendingIntent callbackIntent;
	private final LCTimes times;
	private final int index, minDistance;
	private final String name;
	
	private boolean isListening, hasLocation;

	private long lastLocationTime;
	
	private LocationCenter lc; 
	private LocationManager manager;
	private LocationProvider provider;
	
	private HN hn;
	
	public LocationUnit(int index, Context ctx, LocationCenter lc, LocationManager manager, LocationProvider provider, LCTimes times, int minDistance, Class<? extends Service> serviceCB) {
		this.index = index;
		this.lc = lc;
		this.manager = manager;
		this.provider = provider;
		this.times = times;
		this.minDistance = minDistance;
		
		name = provider.getName();
		
		hn = new HN(this);
		
		if ( serviceCB != null ) {
			Intent serviceIntent = new Intent(ctx, serviceCB);
			serviceIntent.putExtra(LocationCenter.EXTRA_LOCATION_UNIT, index);
			// Distinct request codes keep the network and GPS PendingIntents separate, and
			// FLAG_UPDATE_CURRENT refreshes the index extra.
			callbackIntent = PendingIntent.getService(ctx, index, serviceIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		} else {
			callbackIntent = null;
		}
	}
	
	public int getIndex() {
		return index;
	}
	public LocationProvider getProvider() {
		return provider;
	}
	
	public void startListening() {
		if ( ! isListening ) {
			// manager is null after release, so a released unit never restarts.
			if ( manager != null ) {
				isListening = true;
				setLocationListener();
			}
		}
	}
	public boolean isListening() {
		return isListening;
	}

	public boolean canPause() {
		// Non-satellite providers can always pause. With a 15-minute minUpdate, GPS can pause if
		// its last fix is 20 minutes old but not if it is 10 minutes old.
		return ! provider.requiresSatellite() || lastLocationTime + times.minUpdate < System.currentTimeMillis();
	}
	private void setLocationListener() {
		if (isListening) {
			long minTime = 0;
			int minDist = 0;
			
			// Before the first fix, zero intervals ask for the fastest possible fix.
			if (hasLocation) {
				minTime = times.minUpdate;
				minDist = minDistance;
			}
			
			if ( callbackIntent != null ) {
				manager.requestLocationUpdates(name, minTime, minDist, callbackIntent);
			} else {
				manager.requestLocationUpdates(name, minTime, minDist, this);
			}
			setTimeoutListener(true);
		}
	}
	public void stopListening() {
		if ( isListening ) {
			isListening = false;
			removeLocationUpdates();
			setTimeoutListener(false);
		}
	}
	public void release() {
		stopListening();
		
		manager = null;
		provider = null;
		lc = null;
	}
	
	public boolean isEnabled() {
		// Needs manager, so it must not be called after release.
		return manager.isProviderEnabled(name);
	}
	public Location getLastKnownLocation() {
		return manager.getLastKnownLocation(name);
	}
	
	@Override
	public void onHNMessage(Message m) {
		switch ( m.what ) {
			case MSG_TIMEOUT:
				lc.onLUnitLocationTimeout(this);
				break;
		}
	}
	
	private long getTimeout() {
		return provider.requiresSatellite() ? times.gpsDelay : times.networkDelay;
	}
	
	private void setTimeoutListener(boolean restart) {
		// lc is null after release, making this a no-op. Once a fix exists, restart queues
		// MSG_TIMEOUT_DATA instead of MSG_TIMEOUT, so no further unit timeout reaches
		// LocationCenter.
		if ( lc != null ) {
			hn.removeMessages(MSG_TIMEOUT);
			setTimeoutDataListener(false);
			if (restart) {
				if (hasLocation) {
					setTimeoutDataListener(true);
				} else {
					hn.sendEmptyMessageDelayed(MSG_TIMEOUT, getTimeout());
				}
			}
		}
	}
	private void setTimeoutDataListener(boolean restart) {
		hn.removeMessages(MSG_TIMEOUT_DATA);
		if (restart && hasLocation) {
			hn.sendEmptyMessageDelayed(MSG_TIMEOUT_DATA, DATA_TIMEOUT);
		}
	}
	
	private void removeLocationUpdates() {
		if ( callbackIntent != null ) {
			manager.removeUpdates(callbackIntent);
		} else {
			manager.removeUpdates(this);
		}
	}

	@Override
	public void onLocationChanged(Location location) {
		if (isListening) {
			// lastLocationTime feeds canPause.
			lastLocationTime = System.currentTimeMillis();
			if ( lc != null ) {
				// LocationCenter stops only later units, so this unit remains listening.
				lc.onLUnitLocation(this, location);
			}
			if (!hasLocation) {
				if ( manager != null ) {
					hasLocation = true;
					// The first fix swaps the unthrottled request for one limited by minUpdate and
					// minDistance.
					removeLocationUpdates();
					setLocationListener();
				}
			}
		}
	}
	@Override
	public void onProviderDisabled(String provider) {
		if (isListening) {
			if ( lc != null ) {
				lc.onLUnitStateChanged(this, false);
			}
			// The unit stays registered so a later enable event still reaches it.
			setTimeoutListener(false);
		}
	}
	@Override
	public void onProviderEnabled(String provider) {
		if (isListening) {
			if ( lc != null ) {
				lc.onLUnitStateChanged(this, true);
			}
			setTimeoutListener(true);
		}
	}
	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		if ( ! isListening ) {
		}
	}
	
	public void onNewLocationData(Intent data) {
		// The keys match LocationManager's PendingIntent extras for location, provider enabled and
		// status. Only the first one present is handled.
		if ( data.hasExtra("location") ) {
			onLocationChanged((Location)data.getExtras().get("location"));
		} else if ( data.hasExtra("providerEnabled") ) {
			boolean enabled = data.getBooleanExtra("providerEnabled", false);
			if (enabled) {
				onProviderEnabled(name);
			} else {
				onProviderDisabled(name);
			}
		} else if ( data.hasExtra("status") ) {
			onStatusChanged(name, data.getIntExtra("status", 0), data.getExtras());
		}
	}
}
