// Stand-in for the AWS SDK's SNS model class CreatePlatformEndpointRequest (com.amazonaws.services.sns.model).
package com.amazonaws.services.sns.model;

public class CreatePlatformEndpointRequest {

    /**
     * Holds only ARN and token; the SDK's adds CustomUserData and Attributes.
     */
    private String mPlatformApplicationArn;
    private String mToken;

    public String getPlatformApplicationArn() {
        return mPlatformApplicationArn;
    }

    public void setPlatformApplicationArn(String platformApplicationArn) {
        mPlatformApplicationArn = platformApplicationArn;
    }

    public String getToken() {
        return mToken;
    }

    public void setToken(String token) {
        mToken = token;
    }
}
