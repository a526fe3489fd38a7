package com.ralvavan.dp.reader.model.annotations;

/**
 * Which reference (ref id) the annotation cache of an app and user points to, and when it changed.
 */
public interface IReferenceCaches {

    String getAppId();

    void setAppId(String appId);

    String getUserId();

    void setUserId(String userId);

    String getRefId();

    void setRefId(String refId);

    long getModificationDate();

    void setModificationDate(long modificationDate);
}
