/*
 * Plain subtitle track description read from JSON with unknown keys skipped, and passable through
 * a Parcel by Parceler.
 */
package com.ixletix.android.campus.model.native_content;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import org.parceler.Parcel;

@Parcel
@JsonIgnoreProperties(ignoreUnknown = true)
public class NativeContentVideoSubtitlesItem {
    public String srclang;
    public String label;
    public String type;
    public String url;
}
