// Stand-in for the AWS SDK's AmazonServiceException (com.amazonaws): an error answer from the service.
package com.amazonaws;

public class AmazonServiceException extends AmazonClientException {

    private final int mStatusCode;

    public AmazonServiceException(String message, int statusCode) {
        super(message + " (Status Code: " + statusCode + ")");
        mStatusCode = statusCode;
    }

    public int getStatusCode() {
        return mStatusCode;
    }
}
