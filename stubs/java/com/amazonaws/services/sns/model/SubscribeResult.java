// Stand-in for the AWS SDK's SNS model class SubscribeResult (com.amazonaws.services.sns.model).
package com.amazonaws.services.sns.model;

public class SubscribeResult {

    private final String mSubscriptionArn;

    public SubscribeResult(String subscriptionArn) {
        mSubscriptionArn = subscriptionArn;
    }

    public String getSubscriptionArn() {
        return mSubscriptionArn;
    }
}
