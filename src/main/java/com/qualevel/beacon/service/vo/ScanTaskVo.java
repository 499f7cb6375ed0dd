/*
 * Carries the scan schedule settings, all as strings, to and from JSON under the same six keys.
 */
package com.qualevel.beacon.service.vo;

import org.json.JSONException;
import org.json.JSONObject;

public class ScanTaskVo {

	public String userId;
	public String scanPeriodSec;
	public String sendPeriodSec;
	public String isScanStarted;
	public String startScanTime;
	public String endScanTime;
		
	public ScanTaskVo() {
    }
	
    /**
     * All six keys are required, or JSONException is thrown; the empty constructor leaves every
     * field null.
     */
    public ScanTaskVo(JSONObject json) throws JSONException {
    	userId = json.getString("userId");
    	scanPeriodSec = json.getString("scanPeriodSec");
    	sendPeriodSec = json.getString("sendPeriodSec");
    	isScanStarted = json.getString("isScanStarted");
    	startScanTime = json.getString("startScanTime");
    	endScanTime = json.getString("endScanTime");
    }
    
    public JSONObject getJSON() throws JSONException {
        JSONObject json = new JSONObject();
        
        json.put("userId", userId);
        json.put("scanPeriodSec", scanPeriodSec);
        json.put("sendPeriodSec", sendPeriodSec);
        json.put("isScanStarted", isScanStarted);
        json.put("startScanTime", startScanTime);
        json.put("endScanTime", endScanTime);
        
        return json;
    }
        
}
