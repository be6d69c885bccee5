// Stand-in for the AWS SDK's AmazonS3Client (com.amazonaws.services.s3; the served SDK's setRegion
// overrides the endpoint): getObject fetches <endpoint>/<bucket>/<key> over HTTP from the endpoint set.
package com.amazonaws.services.s3;

import com.amazonaws.AmazonClientException;
import com.amazonaws.AmazonServiceException;
import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.regions.Region;
import com.amazonaws.services.s3.model.GetObjectRequest;
import com.amazonaws.services.s3.model.S3Object;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class AmazonS3Client {

    private String mEndpoint;
    private Region mRegion;

    public AmazonS3Client(CognitoCachingCredentialsProvider credentialsProvider) {
    }

    /** Like the SDK, an endpoint without a scheme is reached over https. */
    public void setEndpoint(String endpoint) {
        mEndpoint = endpoint.contains("://") ? endpoint : "https://" + endpoint;
    }

    /** Only used when no endpoint was set; it never replaces one. */
    public void setRegion(Region region) {
        mRegion = region;
    }

    public S3Object getObject(GetObjectRequest request) {
        String endpoint = mEndpoint != null ? mEndpoint : "https://s3." + mRegion.getName() + ".amazonaws.com";
        String url = endpoint.replaceAll("/+$", "") + "/" + request.getBucketName() + "/" + request.getKey();
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            int status = connection.getResponseCode();
            if (status < 200 || status > 299) {
                connection.disconnect();
                throw new AmazonServiceException("GET " + url + " failed", status);
            }
            return new S3Object(connection, connection.getInputStream());
        } catch (IOException e) {
            if (connection != null) {
                connection.disconnect();
            }
            throw new AmazonClientException("Unable to execute HTTP request: " + e.getMessage(), e);
        }
    }
}
