/*
 * Holds one reminder event as plain strings: ID, type, start and end times, content, project name,
 * an alert flag and an alert ID. Each value is stored exactly as set, so callers do all parsing
 * and checking.
 */
package com.zennelio.appliance.model;

/**
 * 提醒事件的实体
 */

public class EventModel {
    private String EventID;// 事件ID
    private String EventType;// 事件类型
    /**
     * Kept as a string; no date format is enforced here or in EventEndDate, so ordering checks
     * fall to the caller.
     */
    private String EventBeginDate;// 开始时间
    private String EventEndDate;// 结束时间
    private String EventContent;// 事件内容
    private String EventProjectName;// 项目名称
    /**
     * Stored as text; nothing here limits which values mean yes or no.
     */
    private String IsAlert;// 是否提醒

    private String AlertID;// 通知ID


    public String getEventID() {
        return EventID;
    }

    public void setEventID(String eventID) {
        EventID = eventID;
    }

    public String getEventType() {
        return EventType;
    }

    public void setEventType(String eventType) {
        EventType = eventType;
    }

    public String getEventBeginDate() {
        return EventBeginDate;
    }

    public void setEventBeginDate(String eventBeginDate) {
        EventBeginDate = eventBeginDate;
    }

    public String getEventEndDate() {
        return EventEndDate;
    }

    public void setEventEndDate(String eventEndDate) {
        EventEndDate = eventEndDate;
    }

    public String getEventContent() {
        return EventContent;
    }

    public void setEventContent(String eventContent) {
        EventContent = eventContent;
    }

    public String getEventProjectName() {
        return EventProjectName;
    }

    public void setEventProjectName(String eventProjectName) {
        EventProjectName = eventProjectName;
    }

    public String getIsAlert() {
        return IsAlert;
    }

    public void setIsAlert(String isAlert) {
        IsAlert = isAlert;
    }

    public String getAlertID() {
        return AlertID;
    }

    public void setAlertID(String alertID) {
        AlertID = alertID;
    }
}
