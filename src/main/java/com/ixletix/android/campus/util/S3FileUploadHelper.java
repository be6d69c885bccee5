/*
 * Uploads a file in three chained requests through CampusConfig. The first asks the server to sign
 * the upload, the second sends the file to the signed storage URL, and the third tells the server
 * that the upload is finished. Each step starts only from the previous step's success callback.
 * Any failure ends the chain with onError on the listener. The listener lives in one field of the
 * shared singleton, so callbacks from every upload still in flight go to the most recently passed
 * listener.
 */
package com.ixletix.android.campus.util;

import android.content.Context;

import com.android.volley.VolleyError;
import com.ixletix.android.campus.CampusConfig;
import com.ixletix.android.campus.model.file_upload.FileUploadRequestItem;
import com.ixletix.android.campus.model.file_upload.FileUploadResponseItem;
import com.ixletix.android.campus.network.HandledDataRequestCallback;

import java.io.File;
import java.util.ArrayList;

public class S3FileUploadHelper {

    private S3FileUploadingListener mS3FileUploadingListener;

    private static S3FileUploadHelper mInstance;

    /**
     * Created lazily on first use; later calls return the same instance and therefore share its
     * listener field.
     */
    public static S3FileUploadHelper getInstance() {
        if (mInstance == null) {
            mInstance = new S3FileUploadHelper();
        }
        return mInstance;
    }

    private S3FileUploadHelper() {
    }

    public void uploadFile(final Context context, final File file,
                            S3FileUploadingListener s3FileUploadingListener) {
        mS3FileUploadingListener = s3FileUploadingListener;

        prepareUploading(context, file);
    }

    private void prepareUploading(final Context context, final File file) {
        CampusConfig campusConfig = CampusConfig.getInstance(context);

        // Only the file's name and byte length are taken from the file for the signing request.
        FileUploadRequestItem requestItem = new FileUploadRequestItem(file.getName(), "", file.length(), new ArrayList<>());

        campusConfig.signFileUploadingForS3(requestItem, new HandledDataRequestCallback<FileUploadResponseItem>() {
            @Override
            public void onSuccess(FileUploadResponseItem response) {
                // The signed response carries both the upload URL and the file type used for the
                // upload request.
                uploadToS3(context, response, file);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                if (mS3FileUploadingListener != null) {
                    mS3FileUploadingListener.onError(error);
                }
            }
        });
    }

    private void uploadToS3(final Context context, final FileUploadResponseItem responseItem,
                            final File file) {
        CampusConfig campusConfig = CampusConfig.getInstance(context);

        campusConfig.putFileForS3(responseItem.getSignedRequest(), file, responseItem.getFileType(), new HandledDataRequestCallback<Object>() {
            @Override
            public void onSuccess(Object response) {
                // A successful upload can still end in onError(null) if the signing response had
                // no file or source record, because finishing needs both of their ids.
                if (responseItem.getFile() != null && responseItem.getSource() != null)
                    finishFileUploading(context, responseItem);
                else if (mS3FileUploadingListener != null) {
                    mS3FileUploadingListener.onError(null);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                if (error != null)
                    error.printStackTrace();

                if (mS3FileUploadingListener != null) {
                    mS3FileUploadingListener.onError(error);
                }
            }
        });
    }

    /**
     * Completes the chain using the file and source ids from the signing response.
     */
    private void finishFileUploading(Context context, FileUploadResponseItem responseItem) {
        CampusConfig campusConfig = CampusConfig.getInstance(context);

        campusConfig.finishFileUploadingForS3(responseItem.getFile().getId(),
                responseItem.getSource().getId(), new HandledDataRequestCallback<String>() {
            @Override
            public void onSuccess(String response) {
                if (mS3FileUploadingListener != null) {
                    // Success requires the server to answer "OK", ignoring case and surrounding
                    // whitespace. On success the listener receives the file UUID from the signing
                    // response; any other body becomes an Exception.
                    if (response != null && response.trim().equalsIgnoreCase("OK"))
                        mS3FileUploadingListener.onSuccess(responseItem.getFileUuid());
                    else
                        mS3FileUploadingListener.onError(new Exception("WRONG RESULT"));
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                if (mS3FileUploadingListener != null) {
                    mS3FileUploadingListener.onError(error);
                }
            }
        });
    }

    /**
     * Exactly one of these methods is called per upload, unless the listener field is null at that
     * point.
     */
    public interface S3FileUploadingListener {
        void onError(Exception error);

        void onSuccess(String fileUuid);
    }
}
