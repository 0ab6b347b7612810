/*
 * Callback with two outcomes: onSuccess receives YBEventObject records, onFailure carries no data.
 */
package com.yb.statistics.listener;

import com.yb.statistics.db.bean.YBEventObject;

import java.util.List;

/**
 * 数据上传监听
 */
public interface UpLoadDataObserver {

    void onSuccess(List<YBEventObject> dataList);

    void onFailure();

}
