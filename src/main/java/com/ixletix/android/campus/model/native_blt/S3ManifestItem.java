package com.ixletix.android.campus.model.native_blt;

/**
 * The class used for handling data for videos.
 */
public class S3ManifestItem {

    private String type;
    private String quality;
    private String posterType;

    public S3ManifestItem(String type, String quality, String posterType) {
        this.type = type;
        this.quality = quality;
        this.posterType = posterType;
    }

    /**
     * @param baseUrl      The base url to attach the video url to.
     * @return             Returns the video url fully generated.
     */
    public String getVideoUrl(String baseUrl) {
        // With baseUrl "v/", type "mp4" and quality "720", this gives "v/mp4_720.mp4". baseUrl
        // needs its own trailing slash.
        return baseUrl + type + "_" + quality + "." + type;
    }

    /**
     * @param baseUrl      The base url to attach the preview image url to.
     * @return             Returns the preview image url fully generated.
     */
    public String getPreviewUrl(String baseUrl) {
        // The poster name always starts with "0_". Quality "720" and posterType "jpg" give
        // "v/0_720.jpg".
        return baseUrl + "0_" + quality + "." + posterType;
    }

    /**
     * @return  Gets the video quality parameter.
     */
    public String getQuality() {
        return quality;
    }

}
