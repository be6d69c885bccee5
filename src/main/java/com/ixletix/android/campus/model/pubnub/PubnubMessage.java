package com.ixletix.android.campus.model.pubnub;

import lombok.Getter;
import lombok.Setter;

/**
 * Media upload status published on the user's channel: {id, entryId, status}, where status is
 * "UPLOADED" once the file is received and "ENCODED" once it can be played.
 */
public class PubnubMessage {
    private static final String STATUS_UPLOADED = "UPLOADED";
    private static final String STATUS_ENCODED = "ENCODED";

    @Getter
    @Setter
    private String id;
    @Getter
    @Setter
    private String entryId;
    @Setter
    private String status;

    public boolean isUploaded() {
        return STATUS_UPLOADED.equalsIgnoreCase(status);
    }

    public boolean isEncoded() {
        return STATUS_ENCODED.equalsIgnoreCase(status);
    }

    @Override
    public String toString() {
        return "PubnubMessage{id='" + id + "', entryId='" + entryId + "', status='" + status + "'}";
    }
}
