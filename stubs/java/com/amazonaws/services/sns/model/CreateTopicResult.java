// Stand-in for the AWS SDK's SNS model class CreateTopicResult (com.amazonaws.services.sns.model).
package com.amazonaws.services.sns.model;

public class CreateTopicResult {

    private final String mTopicArn;

    public CreateTopicResult(String topicArn) {
        mTopicArn = topicArn;
    }

    public String getTopicArn() {
        return mTopicArn;
    }

    @Override
    public String toString() {
        return "{TopicArn: " + mTopicArn + "}";
    }
}
