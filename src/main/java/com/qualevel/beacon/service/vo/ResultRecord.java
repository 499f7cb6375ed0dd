/*
 * Holds one detection record with location and entry time, converts it to and from JSON, and can
 * be Java-serialized.
 */
package com.qualevel.beacon.service.vo;

import com.qualevel.beacon.service.utils.Utils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class ResultRecord implements Serializable {

	private static final long serialVersionUID = -6846034858002233878L;
	
	public String deviceId = "";
	public String beaconId = "";
	public String wifiId = "";
	public String userId = "";
	/**
	 * "-1" stays in place when no coordinates were set.
	 */
	public String lat = "-1";
	public String lon = "-1";
	public String enterTime = "";
	public String isSend = "";
	
	public ResultRecord() {
    }
	
    public ResultRecord(JSONObject data) throws JSONException {
        setJSON(data);
    }
    
    public JSONObject getJSON() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("deviceId", deviceId);
        json.put("beaconId", beaconId);
        json.put("userId", userId);
        json.put("lat", lat);
        json.put("lon", lon);
        json.put("enterTime", enterTime);
        json.put("isSend", isSend);
        // extra is computed from the current device each time and is not read back by setJSON, so
        // a round trip drops it.
        json.put("extra",Utils.getAndroidInfo());
        json.put("wifiId", wifiId);
        
        return json;
    }
    
    /**
     * Every key, wifiId included, must be present or JSONException is thrown, leaving fields
     * before the missing key already overwritten.
     */
    public void setJSON(JSONObject json) throws JSONException {
    	deviceId = json.getString("deviceId");
    	beaconId = json.getString("beaconId");
    	userId = json.getString("userId");
    	lat = json.getString("lat");
    	lon = json.getString("lon");
    	enterTime = json.getString("enterTime");
    	isSend = json.getString("isSend");
    	wifiId = json.getString("wifiId");
    }
        
}
