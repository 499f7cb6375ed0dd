/*
 * Keeps one coordinate pair shared across the process. setContext copies into it the last known
 * fix of the best enabled fine-accuracy provider, and the getters read it back, so the getters
 * return real values only after a setContext call that found a fix.
 */
package com.qualevel.beacon.service.module;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;

/**
 * Holds the current latitude and longitude for the whole process. Both stay -1.0 until
 * setContext has read a location.
 */
public class AmapLocal {

	private static AmapLocal sMe = new AmapLocal();

	private Double mGeoLat = -1.0;
	private Double mGeoLng = -1.0;

	public static AmapLocal getInstance() {
		return sMe;
	}

	/**
	 * Reads the last known location of the best enabled provider.
	 */
	public void setContext(Context context) {
		LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		Criteria criteria = new Criteria();
		criteria.setAccuracy(Criteria.ACCURACY_FINE);
		String provider = locationManager.getBestProvider(criteria, true);
		// When no provider is enabled, or the provider has no cached fix, this gives null and the
		// coordinates keep their previous values instead of being cleared.
		Location location = provider == null ? null : locationManager.getLastKnownLocation(provider);
		if (location != null) {
			mGeoLat = location.getLatitude();
			mGeoLng = location.getLongitude();
		}
	}

	public Double getGeoLat() {
		return mGeoLat;
	}

	public Double getGeoLng() {
		return mGeoLng;
	}
}
