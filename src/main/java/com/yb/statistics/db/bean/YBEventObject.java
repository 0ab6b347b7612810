/*
 * A plain entity with six fields, each with a getter and setter, and two constructors: an empty
 * one and one that sets every field.
 */
package com.yb.statistics.db.bean;

/**
 * One recorded event, the entity that YBEventObjectDao maps to table YBEVENT_OBJECT.
 */
public class YBEventObject {

    /**
     * Boxed rather than long, so an object can exist with no key; both the constructor and the
     * setter accept null.
     */
    private Long eventId;
    private String _event;
    private String occurTimestamp;
    private String params;
    private String version;
    private String versionCode;

    public YBEventObject() {
    }

    /**
     * The arguments follow the field order. The five after eventId are all Strings, so swapping
     * two of them still compiles and quietly puts the values in the wrong fields.
     */
    public YBEventObject(Long eventId, String _event, String occurTimestamp, String params,
                         String version, String versionCode) {
        this.eventId = eventId;
        this._event = _event;
        this.occurTimestamp = occurTimestamp;
        this.params = params;
        this.version = version;
        this.versionCode = versionCode;
    }

    public Long getEventId() {
        return eventId;
    }

    public void setEventId(Long eventId) {
        this.eventId = eventId;
    }

    public String get_event() {
        return _event;
    }

    public void set_event(String _event) {
        this._event = _event;
    }

    public String getOccurTimestamp() {
        return occurTimestamp;
    }

    public void setOccurTimestamp(String occurTimestamp) {
        this.occurTimestamp = occurTimestamp;
    }

    public String getParams() {
        return params;
    }

    public void setParams(String params) {
        this.params = params;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }
}
