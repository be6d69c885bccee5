package com.ixletix.android.campus.model.file_upload;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import lombok.Getter;

/**
 * Answer of the upload signing call: where to PUT the file (signedRequest, with fileType as its
 * content type), and the file and source records to confirm once the upload is done.
 */
@Getter
@JsonIgnoreProperties(ignoreUnknown = true)
public class FileUploadResponseItem {
    private String signedRequest;
    private String fileType;
    private String fileUuid;
    private Record file;
    private Record source;

    @Getter
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Record {
        private String id;
    }
}
