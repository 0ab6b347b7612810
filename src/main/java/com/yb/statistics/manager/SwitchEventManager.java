/*
 * Counts started activities to detect when the whole application moves between foreground and
 * background, and notifies registered observers of each switch. The count rises in
 * onActivityStarted and falls in onActivityStopped; only the 0 to 1 and 1 to 0 transitions notify,
 * so moving between activities inside the app sends nothing. Observers are kept in a list guarded
 * by this object's lock, which add, remove and notify all take. YBEventManager registers this
 * object as lifecycle callbacks and adds its observer.
 */
package com.yb.statistics.manager;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.yb.statistics.listener.SwitchEventObserver;
import com.yb.statistics.model.SwitchEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * 此类处理 触发application生命周期所有的回调处理
 */
public class SwitchEventManager implements Application.ActivityLifecycleCallbacks {

    /*activity 计数器*/
    private int mActivityCount = 0;
    /*application 是否在前台*/
    private boolean isForeground;
    /*application 切换事件 观察者列表 */
    private List<SwitchEventObserver> mSwitchEventObservers = new ArrayList<>();

    public SwitchEventManager() {

    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // 在 activity 启动的时候 计数器mActivityCount进行递加，通过计数器来核实 application 是否启动过。
        mActivityCount++;
        String activityName = activity.getClass().getName();
        // Example: activity A starts (count 1, event sent), B starts (count 2), A stops (count 1):
        // no event, because the app never left the foreground.
        if (mActivityCount == 1) {
            isForeground = true;
            //从无到有，触发开始事件
            SwitchEvent switchEvent = new SwitchEvent();
            // The start event is filled in through setters and no app state is set here, so its
            // state is whatever SwitchEvent holds by default.
            switchEvent.setActivityCount(mActivityCount);
            switchEvent.setActivityName(activityName);
            switchEvent.setForeground(isForeground);
            notifySwitchEventChanged(switchEvent);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        //下一个activity开启前，前一个activity进行关闭，这个时候计数器mActivityCount减1 到0 代表着application 进入后台了
        mActivityCount--;
        String activityName = activity.getClass().getName();
        // When the last visible activity stops, the count reaches 0 and the background event
        // carries app state 3, which SessionStatisticsManager maps to Z2.
        if (mActivityCount == 0) {
            //从有到无，触发后台事件
            isForeground = false;
            SwitchEvent switchEvent = new SwitchEvent(
                    activityName,
                    mActivityCount,
                    isForeground,
                    3
            );
            notifySwitchEventChanged(switchEvent);
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        String activityName = activity.getClass().getName();
        // 没有活动的 activity 时构建事件，但不分发给观察者
        if (mActivityCount == 0){
            SwitchEvent switchEvent = new SwitchEvent(
                    activityName,
                    mActivityCount,
                    isForeground,
                    3
            );
        }
    }

    protected void notifySwitchEventChanged(SwitchEvent switchEvent){
        // Observers run while this lock is held, so their work (a database write and an upload in
        // SessionStatisticsManager) happens inside it, and an add or remove from another thread
        // waits until they finish.
        synchronized (this) {
            if (mSwitchEventObservers != null && mSwitchEventObservers.size() > 0) {
                for (SwitchEventObserver observer : mSwitchEventObservers) {
                    observer.switchEventChanged(switchEvent);
                }
            }
        }
    }

    protected void addSwitchEventObserver(SwitchEventObserver switchEventObserver){
        if (switchEventObserver == null) {
            throw new NullPointerException("yb: The switchEventObserver parameter passed in is null.");
        }
        synchronized (this) {
            // A null observer is rejected above; an observer already in the list is not added
            // twice, so it receives each event once.
            if (mSwitchEventObservers != null && !mSwitchEventObservers.contains(switchEventObserver)) {
                mSwitchEventObservers.add(switchEventObserver);
            }
        }
    }

    protected void removeSwitchEventObserver(SwitchEventObserver switchEventObserver){
        synchronized (this) {
            if (mSwitchEventObservers != null && mSwitchEventObservers.contains(switchEventObserver)) {
                mSwitchEventObservers.remove(switchEventObserver);
            }
        }
    }

    protected void removeAllSwitchEventObservers() {
        synchronized (this) {
            if (mSwitchEventObservers != null && mSwitchEventObservers.size() > 0) {
                mSwitchEventObservers.clear();
            }
        }
    }
}
