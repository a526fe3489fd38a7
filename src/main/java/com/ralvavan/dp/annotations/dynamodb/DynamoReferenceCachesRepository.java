/*
 * Holds ReferenceCaches, a mutable bean that implements IReferenceCaches. It carries an app id, a
 * user id, a reference id and a modification date, each read and written through the interface's
 * accessors with no checks.
 */
package com.ralvavan.dp.annotations.dynamodb;

import com.ralvavan.dp.reader.model.annotations.IReferenceCaches;

/**
 * Repository of the annotation reference caches, stored locally through
 * {@link SqlDynamoReferenceCachesMapper}.
 */
public class DynamoReferenceCachesRepository {

    public static class ReferenceCaches implements IReferenceCaches {

        private String _appId;
        private String _userId;
        private String _refId;
        /**
         * Zero until set.
         */
        private long _modificationDate;

        @Override
        public String getAppId() {
            return _appId;
        }

        @Override
        public void setAppId(String appId) {
            _appId = appId;
        }

        @Override
        public String getUserId() {
            return _userId;
        }

        @Override
        public void setUserId(String userId) {
            _userId = userId;
        }

        @Override
        public String getRefId() {
            return _refId;
        }

        @Override
        public void setRefId(String refId) {
            _refId = refId;
        }

        @Override
        public long getModificationDate() {
            return _modificationDate;
        }

        @Override
        public void setModificationDate(long modificationDate) {
            _modificationDate = modificationDate;
        }
    }
}
