/*
 * A mutable holder of one switch. The no-argument constructor plus the setters fill activityName,
 * activityCount and foreground. appState can be set only through the four-argument constructor and
 * is the one field with a getter.
 */
package com.yb.statistics.model;

/**
 * A foreground or background switch of the application. appState stays 0 unless it is given.
 */
public class SwitchEvent {

    private String activityName;
    private int activityCount;
    private boolean foreground;
    private int appState;

    /**
     * Leaves every field at its default: null, 0, false and 0.
     */
    public SwitchEvent() {
    }

    public SwitchEvent(String activityName, int activityCount, boolean foreground, int appState) {
        this.activityName = activityName;
        this.activityCount = activityCount;
        this.foreground = foreground;
        this.appState = appState;
    }

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }

    public void setActivityCount(int activityCount) {
        this.activityCount = activityCount;
    }

    public void setForeground(boolean foreground) {
        this.foreground = foreground;
    }

    public int getAppState() {
        return appState;
    }
}
