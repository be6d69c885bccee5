/*
 * Binds one JSON:API page of meetings. Each entry in data names its invitee (one reference) and
 * its recordings (a list of references) only by id and type. The full records arrive in included,
 * so a reader resolves a reference by finding the Included whose id and type both equal it.
 * meta.total counts all meetings across pages, not only the entries on this page.
 */
package com.ixletix.android.campus.model.meetings;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

import lombok.Getter;

/**
 * One page of meetings (JSON:API): data holds the meetings, included the invitees and recordings
 * they refer to by id and type, meta the total count.
 */
@Getter
@JsonIgnoreProperties(ignoreUnknown = true)
public class MeetingsItem {
    private List<Data> data;
    private List<Included> included;
    private Meta meta;

    @Getter
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Data {
        private String id;
        private Attributes attributes;
        private Relationships relationships;
    }

    @Getter
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Attributes {
        private String topic;
        /**
         * Kept as the raw string and not parsed here.
         */
        private String startTime;
    }

    @Getter
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Relationships {
        /**
         * Holds a single reference. It is null when the meeting has no invitee key.
         */
        private Relationship invitee;
        private Recordings recordings;

        @Getter
        @JsonIgnoreProperties(ignoreUnknown = true)
        public static class Recordings {
            /**
             * Holds the list of recording references, each to be looked up in included.
             */
            private List<RelationshipData> data;
        }
    }

    @Getter
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Relationship {
        private RelationshipData data;
    }

    @Getter
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class RelationshipData {
        private String id;
        private String type;
    }

    /**
     * A shared record set: invitees and recordings both appear here, told apart by type. For a
     * recording, the attributes carry name, startTime and watchUrl.
     */
    @Getter
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Included {
        private String id;
        private String type;
        private IncludedAttributes attributes;
    }

    @Getter
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class IncludedAttributes {
        private String name;
        private String startTime;
        private String watchUrl;
    }

    @Getter
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Meta {
        /**
         * Total across all pages. Comparing it with how many meetings have been loaded so far
         * shows whether another page is left.
         */
        private int total;
    }
}
