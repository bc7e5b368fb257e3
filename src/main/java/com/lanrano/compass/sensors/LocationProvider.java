/*
 * Requests location fixes from the GPS and network providers, keeps the latest one and passes each
 * fix to the Interface through onNewLocation. registerBestProvider starts the updates and
 * schedules a 60-second check. If no fix has arrived by then, the check stops the updates and
 * shows a dialog. stopLocationUpdates undoes registration, and the isRegistered flag makes
 * repeated calls to either method do nothing. Two wrapper listeners route provider callbacks into
 * this object so that each provider can be removed on its own.
 */
package com.lanrano.compass.sensors;

import android.app.AlertDialog.Builder;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;

import com.lanrano.compass.R;
import com.lanrano.compass.views.Interface;

public class LocationProvider implements LocationListener {

	/**
	 * Passed to requestLocationUpdates as the minimum time in milliseconds (30 s) and the minimum
	 * distance in metres (200 m) between updates.
	 */
	private static final int UPDATE_MIN_TIME = 30000;
	private static final int UPDATE_MIN_DISTANCE = 200;
	/**
	 * Delay in milliseconds before the no-fix check runs.
	 */
	private static final long LOCATION_TIMEOUT = 60000;

	private LocationManager lManager;
	private Context ctx;
	private Location location;
	private Interface inter;
	private Handler alertHandler;
	/**
	 * True between registerBestProvider and stopLocationUpdates.
	 */
	private boolean isRegistered;

	public LocationProvider(Interface inter) {
		this.ctx = inter.getContext();
		this.inter = inter;
		this.lManager = (LocationManager) ctx
				.getSystemService(Context.LOCATION_SERVICE);
	}

	/**
	 * Both wrapper listeners call this. The first GPS fix unregisters the network listener, so
	 * later fixes come only from GPS, while a network fix leaves GPS running.
	 */
	public void onLocationChanged(Location location) {
		this.location = location;
		if (location.getProvider().equals(LocationManager.GPS_PROVIDER))
			lManager.removeUpdates(networkListener);
		if (inter != null) {
			inter.onNewLocation(location);
		}
	}

	/**
	 * Returns null until the first fix arrives.
	 */
	public Location getLocation() {
		return this.location;
	}

	public void onProviderDisabled(String provider) {
	}

	public void onProviderEnabled(String provider) {
	}

	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	/**
	 * Removing all handler messages cancels the pending no-fix check, so its dialog cannot appear
	 * after updates have stopped.
	 */
	public void stopLocationUpdates() {
		if (!isRegistered)
			return;
		isRegistered = false;
		if (alertHandler != null)
			alertHandler.removeCallbacksAndMessages(null);
		lManager.removeUpdates(gpsListener);
		lManager.removeUpdates(networkListener);
	}

	/**
	 * GPS is preferred, and network is also registered alongside it so that an early coarse fix
	 * can arrive. When neither provider exists, a dialog is shown, but the timeout below is still
	 * scheduled and will later show the no-fix dialog as well, because location stays null.
	 */
	public void registerBestProvider() {
		if (isRegistered)
			return;
		isRegistered = true;
		if (hasGPS()) {
			enableProvider(LocationManager.GPS_PROVIDER);
			lManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
					UPDATE_MIN_TIME, UPDATE_MIN_DISTANCE, gpsListener);
			if (hasNetworkLocation())
				lManager.requestLocationUpdates(
						LocationManager.NETWORK_PROVIDER, UPDATE_MIN_TIME,
						UPDATE_MIN_DISTANCE, networkListener);
		} else if (hasNetworkLocation()) {
			lManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER,
					UPDATE_MIN_TIME, UPDATE_MIN_DISTANCE, networkListener);
		} else {
			Builder builder = new Builder(inter.getActivity());
			builder.setTitle(inter.getContext()
					.getString(R.string.title_location));
			builder.setMessage(inter.getContext().getString(
					R.string.message_no_location_sensor));
			builder.setPositiveButton(inter.getContext().getString(
					android.R.string.ok), new OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder.create().show();
		}
		// new Handler() binds to the calling thread's Looper, so this must run on a thread that
		// has one, such as the UI thread.
		alertHandler = new Handler();
		alertHandler.postDelayed(new Runnable() {
			public void run() {
				// Tests only whether any fix has arrived, from either provider.
				if (location == null) {
					stopLocationUpdates();
					Builder builder = new Builder(inter.getActivity());
					builder.setTitle(inter.getContext().getString(
							R.string.title_location));
					builder.setMessage(inter.getContext().getString(
							R.string.message_no_location));
					builder.setPositiveButton(inter.getContext().getString(
							android.R.string.ok), new OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					builder.create().show();
				}
			}
		}, LOCATION_TIMEOUT);
	}

	/**
	 * Shows a prompt only when the provider is disabled. The caller still requests updates right
	 * away without waiting for the user's choice, and the Enable button opens the system location
	 * settings screen.
	 */
	private void enableProvider(final String provider) {
		if (lManager.isProviderEnabled(provider))
			return;
		Builder builder = new Builder(ctx);
		builder.setTitle(inter.getContext().getString(R.string.title_location));
		builder.setMessage(inter.getContext().getString(
				R.string.message_enable_gps));
		builder.setPositiveButton(inter.getContext().getString(
				R.string.enable), new OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(
						Settings.ACTION_LOCATION_SOURCE_SETTINGS);
				ctx.startActivity(intent);
			}
		});
		builder.setNegativeButton("Disable", new OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	/**
	 * Checks whether the provider exists on the device, not whether it is currently enabled.
	 */
	private boolean hasGPS() {
		return lManager.getAllProviders().contains(LocationManager.GPS_PROVIDER);
	}

	private boolean hasNetworkLocation() {
		return lManager.getAllProviders().contains(
				LocationManager.NETWORK_PROVIDER);
	}
	
	/**
	 * This is a separate object from networkListener so that removeUpdates can drop one provider's
	 * updates without affecting the other.
	 */
	private final LocationListener gpsListener = new LocationListener() {
		public void onLocationChanged(Location location) {
			LocationProvider.this.onLocationChanged(location);
		}

		public void onStatusChanged(String provider, int status, Bundle extras) {
			LocationProvider.this.onStatusChanged(provider, status, extras);
		}

		public void onProviderEnabled(String provider) {
			LocationProvider.this.onProviderEnabled(provider);
		}

		public void onProviderDisabled(String provider) {
			LocationProvider.this.onProviderDisabled(provider);
		}
	};

	private final LocationListener networkListener = new LocationListener() {
		public void onLocationChanged(Location location) {
			LocationProvider.this.onLocationChanged(location);
		}

		public void onStatusChanged(String provider, int status, Bundle extras) {
			LocationProvider.this.onStatusChanged(provider, status, extras);
		}

		public void onProviderEnabled(String provider) {
			LocationProvider.this.onProviderEnabled(provider);
		}

		public void onProviderDisabled(String provider) {
			LocationProvider.this.onProviderDisabled(provider);
		}
	};
}
