// Stand-in for the AWS SDK's AmazonSNSClient (com.amazonaws.services.sns; the served SDK only talks to
// Amazon's hosts): answers with ARNs computed from the inputs, the client's region and the pool's account,
// and refuses what SNS refuses as an invalid parameter.
package com.amazonaws.services.sns;

import com.amazonaws.AmazonServiceException;
import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.regions.Region;
import com.amazonaws.services.sns.model.CreatePlatformEndpointRequest;
import com.amazonaws.services.sns.model.CreatePlatformEndpointResult;
import com.amazonaws.services.sns.model.CreateTopicRequest;
import com.amazonaws.services.sns.model.CreateTopicResult;
import com.amazonaws.services.sns.model.SubscribeRequest;
import com.amazonaws.services.sns.model.SubscribeResult;
import com.amazonaws.services.sns.model.UnsubscribeRequest;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class AmazonSNSClient {

    private static final String ARN_PREFIX = "arn:aws:sns:";

    private final CognitoCachingCredentialsProvider mCredentialsProvider;
    private String mRegionName = "us-east-1";

    public AmazonSNSClient(CognitoCachingCredentialsProvider credentialsProvider) {
        mCredentialsProvider = credentialsProvider;
    }

    public void setRegion(Region region) {
        mRegionName = region.getName();
    }

    public CreatePlatformEndpointResult createPlatformEndpoint(CreatePlatformEndpointRequest request) {
        String appArn = request.getPlatformApplicationArn();
        if (appArn == null || !appArn.startsWith(ARN_PREFIX) || !appArn.contains(":app/")) {
            throw invalid("PlatformApplicationArn");
        }
        if (request.getToken() == null || request.getToken().isEmpty()) {
            throw invalid("Token");
        }
        // The endpoint id is a name-based UUID of ARN and token, so one token always gets one ARN.
        // SNS assigns its own id.
        return new CreatePlatformEndpointResult(appArn.replaceFirst(":app/", ":endpoint/") + "/" + id(appArn, request.getToken()));
    }

    public CreateTopicResult createTopic(CreateTopicRequest request) {
        String name = request.getName();
        if (name == null || !name.matches("[A-Za-z0-9_-]{1,256}")) {
            throw invalid("Topic Name");
        }
        return new CreateTopicResult(ARN_PREFIX + mRegionName + ":" + mCredentialsProvider.getAccountId() + ":" + name);
    }

    public SubscribeResult subscribe(SubscribeRequest request) {
        if (request.getTopicArn() == null || !request.getTopicArn().startsWith(ARN_PREFIX)) {
            throw invalid("TopicArn");
        }
        // Only checks that values are present. Unlike SNS, an unknown protocol or mismatched
        // endpoint is accepted.
        if (request.getEndpoint() == null || request.getProtocol() == null) {
            throw invalid("Endpoint");
        }
        return new SubscribeResult(request.getTopicArn() + ":" + id(request.getTopicArn(), request.getProtocol(), request.getEndpoint()));
    }

    public void unsubscribe(UnsubscribeRequest request) {
        if (request.getSubscriptionArn() == null || !request.getSubscriptionArn().startsWith(ARN_PREFIX)) {
            throw invalid("SubscriptionArn");
        }
    }

    private static String id(String... parts) {
        return UUID.nameUUIDFromBytes(String.join("|", parts).getBytes(StandardCharsets.UTF_8)).toString();
    }

    /**
     * Throws a plain AmazonServiceException, whereas the SDK throws its subclass
     * InvalidParameterException.
     */
    private static AmazonServiceException invalid(String parameter) {
        return new AmazonServiceException("Invalid parameter: " + parameter, 400);
    }
}
