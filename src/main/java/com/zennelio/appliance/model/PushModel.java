/*
 * Holds one push message. The constructor copies five keys of a parsed JSON map into strings, and
 * the getters return them unchanged.
 */
package com.zennelio.appliance.model;

import java.io.Serializable;
import java.util.Map;

/**
 * 推送消息的实体，由推送内容的JSON构造：{"MType":"资讯|提醒","P1":"标题","P2":"内容","P3":"类型编码","P4":"资讯ID"}
 */
public class PushModel implements Serializable {
    private String mMType;// 消息类型：资讯、提醒
    private String mP1;// 标题
    private String mP2;// 内容
    private String mP3;// 资讯类型编码
    private String mP4;// 资讯ID

    public PushModel(Map<String, Object> map) {
        mMType = getString(map, "MType");
        mP1 = getString(map, "P1");
        mP2 = getString(map, "P2");
        mP3 = getString(map, "P3");
        mP4 = getString(map, "P4");
    }

    private static String getString(Map<String, Object> map, String key) {
        // A missing key or JSON null gives null; any other value, such as a number, keeps its
        // toString text, so 12 becomes "12".
        return map.get(key) == null ? null : map.get(key).toString();
    }

    public String getmMType() {
        return mMType;
    }

    public String getmP1() {
        return mP1;
    }

    public String getmP2() {
        return mP2;
    }

    public String getmP3() {
        return mP3;
    }

    public String getmP4() {
        return mP4;
    }
}
