/*
 * Both methods use the key login_s3_offline_data, so the getter returns the last string set.
 */
package com.ixletix.android.campus.model.storage;

import com.cocosw.favor.Favor;

public interface LoginS3OfflineStorage {
    @Favor("login_s3_offline_data")
    void setS3OfflineData(String data);

    @Favor("login_s3_offline_data")
    String getS3OfflineData();
}
