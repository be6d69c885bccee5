package com.ixletix.android.campus.model.carnegie_hall;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

import lombok.Getter;

/**
 * Manifest of a stored file: its renditions (sources, each with a label and file extension) and
 * subtitle tracks.
 */
@Getter
@JsonIgnoreProperties(ignoreUnknown = true)
public class CarnegieHallMetadata {
    private String id;
    private String name;
    private List<Source> sources;
    private List<Track> tracks;

    @Getter
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Source {
        private String label;
        private String extension;
    }

    @Getter
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Track {
        private String uuid;
    }
}
