package com.ixletix.android.campus.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.Getter;

/**
 * One Kaltura flavor (rendition) of a video entry, from the flavorAsset list call.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class KalturaFlavorAsset {
    @Getter
    private String id;
    @JsonProperty("tags")
    private String tags;
    @JsonProperty("fileExt")
    private String fileExt;
    @JsonProperty("containerFormat")
    private String containerFormat;

    /**
     * Flavors made for mobile devices carry the "mobile" tag.
     */
    public boolean isMobile() {
        return tags != null && tags.toLowerCase().contains("mobile");
    }

    public boolean isMp4Video() {
        return "mp4".equalsIgnoreCase(fileExt) || "mp4".equalsIgnoreCase(containerFormat)
                || "isom".equalsIgnoreCase(containerFormat);
    }
}
