/*
 * Binds the placements list of a student answer. Each Placement keeps its own programTrack and
 * unwraps every other key of the same placement object into PlacementDetails, reached as
 * placement.fragments().placementDetails(). Both levels ignore unknown keys.
 */
package com.ixletix.android.campus.apollo.fragment;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonUnwrapped;

import java.util.List;

/**
 * GraphQL fragment StudentDetails on the student: the placements, each spread with the
 * PlacementDetails fragment. Mapped with Jackson from the student object of the answer.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class StudentDetails {
    /**
     * Null when the answer has no placements key, and empty when the answer sends an empty array.
     */
    @JsonProperty("placements")
    private List<Placement> placements;

    public List<Placement> placements() {
        return placements;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Placement {
        @JsonProperty("programTrack")
        private String programTrack;
        /**
         * Flattened: the keys sit beside programTrack in the same JSON object rather than under a
         * fragments key.
         */
        @JsonUnwrapped
        private Fragments fragments = new Fragments();

        public String programTrack() {
            return programTrack;
        }

        public Fragments fragments() {
            return fragments;
        }

        public static class Fragments {
            @JsonUnwrapped
            private PlacementDetails placementDetails = new PlacementDetails();

            public PlacementDetails placementDetails() {
                return placementDetails;
            }
        }
    }
}
