/*
 * A single shared instance that owns the GPS and Amap location helpers and answers coordinate
 * lookups by key. setContext must come first, because it runs init, which builds the helpers from
 * the stored context. getIScanLocal reads `mIScanMap` and falls back to "-1" for both values.
 */
package com.qualevel.beacon.service.module;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class LocalCache {

	private Context mContext;

	private GPSLocal mGPSLocal;

	private AmapLocal mAmapLocal;

	private Map<String, String[]> mIScanMap = new HashMap<String, String[]>();

	private static LocalCache sMe = new LocalCache();

	private void emptyiScanMap(){

		mIScanMap = new HashMap<String,String[]>();
	}
	
	public static LocalCache getInstance() {
		return sMe;
	}


	private void init() {

		if (mGPSLocal != null) {
			mGPSLocal.stopLocation();
		}
		mGPSLocal = new GPSLocal(mContext);
		mAmapLocal = AmapLocal.getInstance();
		mAmapLocal.setContext(mContext);

	}

	/**
	 * A hit returns the stored array itself, so a caller that changes it changes the map entry; a
	 * miss returns a fresh {"-1","-1"}.
	 */
	public String[] getIScanLocal(String key){

		String[] rez = new String[2];

		if (mIScanMap.containsKey(key)) {
			rez = mIScanMap.get(key);
			
		}else{
			rez[0]="-1";
			rez[1]="-1";
		}

		return rez;
		
	}

	public void setContext(Context context) {

		mContext = context;
		// Every call stops the earlier GPSLocal and builds a new one, which requests updates again.
		init();
	}
	
	/**
	 * mGPSLocal exists only after setContext has run init, so that call must come first.
	 */
	public void stopLocal () {
		mGPSLocal.stopLocation();
	}

}
