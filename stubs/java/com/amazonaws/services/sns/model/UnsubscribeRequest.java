// Stand-in for the AWS SDK's SNS model class UnsubscribeRequest (com.amazonaws.services.sns.model).
package com.amazonaws.services.sns.model;

public class UnsubscribeRequest {

    private String mSubscriptionArn;

    public String getSubscriptionArn() {
        return mSubscriptionArn;
    }

    public void setSubscriptionArn(String subscriptionArn) {
        mSubscriptionArn = subscriptionArn;
    }
}
