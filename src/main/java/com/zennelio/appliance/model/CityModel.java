/*
 * Holds one city row as plain text: its ID, its name, the ID of the area above it, and the initial
 * letter used for grouping. The accessors check nothing.
 */
package com.zennelio.appliance.model;

/**
 * 地区（省市）城市实体
 */

public class CityModel {
    private String mAreaID;// 地区ID
    private String mAreaName;// 地区名称
    /**
     * Holds the mAreaID of the enclosing area, which ties this city to its parent row.
     */
    private String mParentAreaID;// 上级ID
    private String mAreaNameJC;// 首字母：如A、B

    public String getmAreaID() {
        return mAreaID;
    }

    public void setmAreaID(String mAreaID) {
        this.mAreaID = mAreaID;
    }

    public String getmAreaName() {
        return mAreaName;
    }

    public void setmAreaName(String mAreaName) {
        this.mAreaName = mAreaName;
    }

    public String getmParentAreaID() {
        return mParentAreaID;
    }

    public void setmParentAreaID(String mParentAreaID) {
        this.mParentAreaID = mParentAreaID;
    }

    public String getmAreaNameJC() {
        return mAreaNameJC;
    }

    public void setmAreaNameJC(String mAreaNameJC) {
        this.mAreaNameJC = mAreaNameJC;
    }
}
