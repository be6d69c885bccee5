package com.ixletix.android.campus.model.native_content;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.orm.SugarRecord;

import lombok.Getter;
import lombok.Setter;

/**
 * A file attached to a native content card. filePath is the local copy when there is one.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class NativeContentDownloadItem extends SugarRecord {
    @JsonIgnore
    public long nativeContentId;

    @Getter
    @Setter
    private String name;
    @Setter
    private String uri;
    @Getter
    @Setter
    @JsonProperty("file_uuid")
    private String fileUuid;
    @Getter
    @JsonProperty("file_path")
    private String filePath;

    /**
     * Links the download to its native content row, then returns the saved row id.
     */
    public long save(long nativeContentId) {
        this.nativeContentId = nativeContentId;
        return super.save();
    }
}
