package com.ixletix.android.campus.model.file_upload;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

import lombok.AllArgsConstructor;

/**
 * JSON body that asks the files service for a signed upload URL.
 */
@AllArgsConstructor
public class FileUploadRequestItem {
    @JsonProperty("name")
    private String name;
    @JsonProperty("fileType")
    private String fileType;
    @JsonProperty("size")
    private long size;
    @JsonProperty("tags")
    private ArrayList<Object> tags;
}
