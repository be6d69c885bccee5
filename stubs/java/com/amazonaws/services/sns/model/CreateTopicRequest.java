// Stand-in for the AWS SDK's SNS model class CreateTopicRequest (com.amazonaws.services.sns.model).
package com.amazonaws.services.sns.model;

public class CreateTopicRequest {

    private final String mName;

    public CreateTopicRequest(String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }
}
