// Stand-in for the AWS SDK's SNS model class SubscribeRequest (com.amazonaws.services.sns.model).
package com.amazonaws.services.sns.model;

public class SubscribeRequest {

    private final String mTopicArn;
    private final String mProtocol;
    private final String mEndpoint;

    /**
     * Fixed at construction; the SDK's also has setters and a no-argument constructor.
     */
    public SubscribeRequest(String topicArn, String protocol, String endpoint) {
        mTopicArn = topicArn;
        mProtocol = protocol;
        mEndpoint = endpoint;
    }

    public String getTopicArn() {
        return mTopicArn;
    }

    public String getProtocol() {
        return mProtocol;
    }

    public String getEndpoint() {
        return mEndpoint;
    }
}
