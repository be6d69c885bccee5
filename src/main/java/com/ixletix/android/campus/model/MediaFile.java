/*
 * Holds one media attachment and passes it between Android components as a Parcelable. The
 * attachment is an int type plus uri, title, folder name, entry id, context id and compressed uri
 * strings. CREATOR rebuilds instances through the Parcel constructor, which reads fields in the
 * order writeToParcel writes them. Equality and hashing use only type, uri, title and folderName,
 * so files that differ only in the other three strings compare equal.
 */
package com.ixletix.android.campus.model;

import android.os.Parcel;
import android.os.Parcelable;

public class MediaFile implements Parcelable {

    /**
     * The Parcelable contract requires this so the platform can rebuild MediaFile objects and
     * arrays from a Parcel. It delegates to the protected Parcel constructor.
     */
    public static final Parcelable.Creator<MediaFile> CREATOR = new Parcelable.Creator<MediaFile>() {
        @Override
        public MediaFile createFromParcel(Parcel source) {
            return new MediaFile(source);
        }

        @Override
        public MediaFile[] newArray(int size) {
            return new MediaFile[size];
        }
    };
    /**
     * Holds one of the Type constants. isImage, getStringType and getPostContentType compare it
     * only against IMAGE.
     */
    private int type;
    private String uri;
    private String title;
    private String folderName;

    private String entryId;
    private String contextId;
    private String compressedUri;

    /**
     * Leaves type at 0, which equals Type.IMAGE, and every string null.
     */
    public MediaFile() {
    }

    public MediaFile(int type, String uri) {
        this.type = type;
        this.uri = uri;
    }

    public MediaFile(int type, String uri, String title) {
        this.type = type;
        this.uri = uri;
        this.title = title;
    }

    public MediaFile(int type, String uri, String title, String folderName) {
        this.type = type;
        this.uri = uri;
        this.title = title;
        this.folderName = folderName;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isImage() {
        return type == Type.IMAGE;
    }

    public String getFolderName() {
        return folderName;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }

    public String getEntryId() {
        return entryId;
    }

    public void setEntryId(String entryId) {
        this.entryId = entryId;
    }

    public String getCompressedUri() {
        return compressedUri;
    }

    public void setCompressedUri(String compressedUri) {
        this.compressedUri = compressedUri;
    }

    public String getContextId() {
        return contextId;
    }

    public void setContextId(String contextId) {
        this.contextId = contextId;
    }

    /**
     * Any type other than IMAGE, including FILE (2), returns video. getPostContentType below
     * follows the same rule.
     */
    public String getStringType() {
        return type == Type.IMAGE ? "image" : "video";
    }

    public String getPostContentType() {
        return type == Type.IMAGE ? "wall-attachment-photo" : "wall-attachment-video";
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written to the Parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order must match the read order in the Parcel constructor exactly.
        // compressedUri comes before contextId here, unlike the order in which the fields are
        // declared.
        dest.writeInt(this.type);
        dest.writeString(this.uri);
        dest.writeString(this.title);
        dest.writeString(this.folderName);
        dest.writeString(this.entryId);
        dest.writeString(this.compressedUri);
        dest.writeString(this.contextId);
    }

    /**
     * Reads values in the order writeToParcel writes them. Swapping two string reads would
     * silently put one field's value into another.
     */
    protected MediaFile(Parcel in) {
        this.type = in.readInt();
        this.uri = in.readString();
        this.title = in.readString();
        this.folderName = in.readString();
        this.entryId = in.readString();
        this.compressedUri = in.readString();
        this.contextId = in.readString();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Uses getClass, so an instance of a subclass never equals a plain MediaFile.
        if (o == null || getClass() != o.getClass()) return false;

        MediaFile mediaFile = (MediaFile) o;

        if (type != mediaFile.type) return false;
        if (uri != null ? !uri.equals(mediaFile.uri) : mediaFile.uri != null) return false;
        if (title != null ? !title.equals(mediaFile.title) : mediaFile.title != null) return false;
        return folderName != null ? folderName.equals(mediaFile.folderName) : mediaFile.folderName == null;

    }

    @Override
    public int hashCode() {
        // Combines the same four fields as equals, using multiplier 31. For type VIDEO with all
        // three strings null, the result is ((1*31)*31)*31 = 29791.
        int result = type;
        result = 31 * result + (uri != null ? uri.hashCode() : 0);
        result = 31 * result + (title != null ? title.hashCode() : 0);
        result = 31 * result + (folderName != null ? folderName.hashCode() : 0);
        return result;
    }

    public static final class Type {
        public static final int IMAGE = 0;
        public static final int VIDEO = 1;
        public static final int FILE = 2;
    }
}
