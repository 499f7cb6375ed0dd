/*
 * Tracks the device's location for the rest of the app. The constructor gets the LocationManager,
 * seeds `location` from the last known fix of the best enabled provider, and registers
 * `locationListener` for GPS updates. The listener's callbacks then keep `location`, `mGeoLat` and
 * `mGeoLng` current, and the getters read those fields. `stopLocation` unregisters the listener
 * and drops the manager, after which no further updates arrive.
 */
package com.qualevel.beacon.service.module;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

public class GPSLocal {
		
	private Location location = null;//地点 
    private LocationManager locationManager = null;
    private Context mContext;
    /**
     * -1.0 means no fix has arrived yet; only onLocationChanged writes these two fields, so the
     * constructor's seed and onProviderEnabled never change them.
     */
    private Double mGeoLat = -1.0;
    private Double mGeoLng = -1.0;
	
	/**
	 * Registered in the constructor and removed, then set to null, by stopLocation.
	 */
	private LocationListener locationListener = new LocationListener(){
		 @Override
	        public void onLocationChanged(Location location) {
	            // 当地点改变时触发,调用此方法  
	            if (location != null) {
	            	
	                // The parameter shadows the field, so the outer instance has to be named
	                // explicitly.
	                GPSLocal.this.location = location;  
	            	mGeoLat = GPSLocal.this.location.getLatitude();

	            	mGeoLng = GPSLocal.this.location.getLongitude();
	            }
	        }
	     
	        // Clears only `location`: getLocation then returns null while getGeoLat and getGeoLng
	        // still return the last coordinates.
	        @Override
	        public void onProviderDisabled(String provider) {
	            // Provider被disable时触发此函数，比如GPS被关闭  
	        	GPSLocal.this.location = null;  
	        }
	 
	        // Takes the last known fix of the provider just enabled; a null result leaves the
	        // current `location` as it was.
	        @Override
	        public void onProviderEnabled(String provider) {
	            //  Provider被enable时触发此函数，比如GPS被打开  
	        	Location current = locationManager.getLastKnownLocation(provider);

	            if (current != null){
	            	
	            	GPSLocal.this.location = current;
	            	
	            }
	        }
	 
	        @Override
	        public void onStatusChanged(String provider, int status, Bundle extras) {
	        }
	        
	    };
	
	    public GPSLocal(Context context) {
	    	
	    	mContext = context;
    		locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
            // Seeded from the best enabled provider, which may not be GPS. This may be null until
            // some fix exists, or when no provider is enabled.
            String provider = getProvider();
            location = provider == null ? null : locationManager.getLastKnownLocation(provider);

            // Updates come only from GPS, whichever provider seeded `location`: at least 1000*60*5
            // = 300000 ms (five minutes) and 1000 metres between updates.
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000*60*5, 1000, locationListener);
	      
	    }  

	    /**
	     * Because enabledOnly is true, this returns null when no provider matching the criteria is
	     * enabled; the constructor checks for that.
	     */
	    private String getProvider() {  
	        // 构建位置查询条件  
	        Criteria criteria = new Criteria();  
	        // 查询精度：高   
	        criteria.setAccuracy(Criteria.ACCURACY_FINE);  
	        // 是否查询海拨：否   
	        criteria.setAltitudeRequired(false);  
	        // 是否查询方位角 : 否   
	        criteria.setBearingRequired(false);  
	        // 是否允许付费：是   
	        criteria.setCostAllowed(true);  
	        // 电量要求：低   
	        criteria.setPowerRequirement(Criteria.POWER_LOW);  
	        // 返回最合适的符合条件的provider，第2个参数为true说明 , 如果只有一个provider是有效的,则返回当前provider   
	        return locationManager.getBestProvider(criteria, true);  
	    }  
	    
	    public Double getGeoLat () {
	    	return mGeoLat;
	    }

	    public Double getGeoLng () {
	    	return mGeoLng;
	    }
	    
	    public Location getLocation(){
	    	
	    	return location;
	    }
	    
		/**
		 * Calling this twice does nothing the second time, since `locationManager` is already
		 * null; updates are removed before the references are dropped.
		 */
		public void stopLocation() {
		    if(locationManager != null){
		    	if (locationListener!= null) {
		    		locationManager.removeUpdates(locationListener);
		    		locationListener = null;
		    	}
		    	locationManager = null;
		    }
	    }

}
