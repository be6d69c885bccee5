// Stand-in for the AWS SDK's S3 GetObjectRequest (com.amazonaws.services.s3.model).
package com.amazonaws.services.s3.model;

/**
 * Bucket and key are fixed at construction here, while the SDK's request also lets both be set
 * afterwards.
 */
public class GetObjectRequest {

    private final String mBucketName;
    private final String mKey;

    public GetObjectRequest(String bucketName, String key) {
        mBucketName = bucketName;
        mKey = key;
    }

    public String getBucketName() {
        return mBucketName;
    }

    public String getKey() {
        return mKey;
    }
}
