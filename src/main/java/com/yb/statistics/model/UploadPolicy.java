package com.yb.statistics.model;

/**
 * Only UPLOAD_POLICY_ALL is acted on by syncEvents.
 */
public enum UploadPolicy {
    /** 所有信息 */
    UPLOAD_POLICY_ALL,

    /** 上传 session*/
    UPLOAD_SESSION,
}
