// Stand-in for the AWS SDK's S3Object (com.amazonaws.services.s3.model): the body of a fetched object;
// close() ends the HTTP connection.
package com.amazonaws.services.s3.model;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

public class S3Object implements Closeable {

    private final HttpURLConnection mConnection;
    private final InputStream mContent;

    public S3Object(HttpURLConnection connection, InputStream content) {
        mConnection = connection;
        mContent = content;
    }

    public InputStream getObjectContent() {
        return mContent;
    }

    @Override
    public void close() throws IOException {
        try {
            mContent.close();
        } finally {
            mConnection.disconnect();
        }
    }
}
