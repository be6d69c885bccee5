// Stand-in for the AWS SDK's SNS model class CreatePlatformEndpointResult (com.amazonaws.services.sns.model).
package com.amazonaws.services.sns.model;

public class CreatePlatformEndpointResult {

    private final String mEndpointArn;

    public CreatePlatformEndpointResult(String endpointArn) {
        mEndpointArn = endpointArn;
    }

    public String getEndpointArn() {
        return mEndpointArn;
    }
}
