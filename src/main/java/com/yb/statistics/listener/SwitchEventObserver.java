/*
 * Callback interface through which a changed SwitchEvent is passed to implementers.
 */
package com.yb.statistics.listener;

import com.yb.statistics.model.SwitchEvent;

/**
 * 开关采集事件监听
 */

public interface SwitchEventObserver {

     void switchEventChanged(SwitchEvent switchEvent);

}
