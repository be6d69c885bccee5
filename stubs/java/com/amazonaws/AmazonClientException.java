// Stand-in for the AWS SDK's AmazonClientException (com.amazonaws; the served SDK only talks to Amazon's hosts).
package com.amazonaws;

public class AmazonClientException extends RuntimeException {

    public AmazonClientException(String message, Throwable cause) {
        super(message, cause);
    }

    public AmazonClientException(String message) {
        super(message);
    }
}
