/*
 * Maps one placement object of a GraphQL answer with Jackson. Plain string fields bind by key.
 * Each nested contact (three sites, three supervisors, the faculty advisor and the placement
 * specialist) binds into a small wrapper whose Fragments holder is flattened with @JsonUnwrapped,
 * so that contact's own keys land directly in the matching details class. A reader reaches a
 * contact through a chain such as site1().fragments().sitesDetails(). Unknown keys are ignored at
 * every level.
 */
package com.ixletix.android.campus.apollo.fragment;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonUnwrapped;

/**
 * GraphQL fragment PlacementDetails: one clinical or field placement with its sites,
 * supervisors, faculty advisor and placement specialist, each spread with its own fragment.
 * scheduledPlacementStartDate is the DateTime scalar as sent ("yyyy-MM-dd HH:mm:ss").
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PlacementDetails {
    @JsonProperty("name")
    private String name;
    @JsonProperty("status")
    private String status;
    @JsonProperty("rotation")
    private String rotation;
    /**
     * Kept as the raw string. Nothing here parses it, so a caller that needs a date has to parse
     * it itself.
     */
    @JsonProperty("scheduledPlacementStartDate")
    private String scheduledPlacementStartDate;
    @JsonProperty("preferredPlacementStreet")
    private String preferredPlacementStreet;
    @JsonProperty("preferredPlacementCity")
    private String preferredPlacementCity;
    @JsonProperty("preferredPlacementState")
    private String preferredPlacementState;
    @JsonProperty("preferredPlacementZip")
    private String preferredPlacementZip;
    /**
     * Each site slot binds from its own key. A slot that the answer omits or sends as null stays
     * null, so each one must be checked before fragments() is called on it. The supervisor slots
     * below follow the same rule.
     */
    @JsonProperty("site1")
    private Site site1;
    @JsonProperty("site2")
    private Site site2;
    @JsonProperty("site3")
    private Site site3;
    @JsonProperty("supervisor1")
    private Supervisor supervisor1;
    @JsonProperty("supervisor2")
    private Supervisor supervisor2;
    @JsonProperty("supervisor3")
    private Supervisor supervisor3;
    @JsonProperty("facultyAdvisor")
    private FacultyAdvisor facultyAdvisor;
    @JsonProperty("placementSpecialist")
    private PlacementSpecialist placementSpecialist;

    public String name() {
        return name;
    }

    public String status() {
        return status;
    }

    public String rotation() {
        return rotation;
    }

    public String scheduledPlacementStartDate() {
        return scheduledPlacementStartDate;
    }

    public String preferredPlacementStreet() {
        return preferredPlacementStreet;
    }

    public String preferredPlacementCity() {
        return preferredPlacementCity;
    }

    public String preferredPlacementState() {
        return preferredPlacementState;
    }

    public String preferredPlacementZip() {
        return preferredPlacementZip;
    }

    public Site site1() {
        return site1;
    }

    public Site site2() {
        return site2;
    }

    public Site site3() {
        return site3;
    }

    public Supervisor supervisor1() {
        return supervisor1;
    }

    public Supervisor supervisor2() {
        return supervisor2;
    }

    public Supervisor supervisor3() {
        return supervisor3;
    }

    public FacultyAdvisor facultyAdvisor() {
        return facultyAdvisor;
    }

    public PlacementSpecialist placementSpecialist() {
        return placementSpecialist;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Site {
        /**
         * The initializer means fragments() does not return null on a Site built with the no-arg
         * constructor.
         */
        @JsonUnwrapped
        private Fragments fragments = new Fragments();

        public Fragments fragments() {
            return fragments;
        }

        /**
         * Adds no JSON nesting of its own. It only provides the fragments() step in the access
         * path, the same shape that StudentDetails uses for its placements.
         */
        public static class Fragments {
            @JsonUnwrapped
            private SitesDetails sitesDetails = new SitesDetails();

            public SitesDetails sitesDetails() {
                return sitesDetails;
            }
        }
    }

    /**
     * Same pattern as Site: the object under a supervisorN key is flattened into
     * SupervisorDetails.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Supervisor {
        @JsonUnwrapped
        private Fragments fragments = new Fragments();

        public Fragments fragments() {
            return fragments;
        }

        public static class Fragments {
            @JsonUnwrapped
            private SupervisorDetails supervisorDetails = new SupervisorDetails();

            public SupervisorDetails supervisorDetails() {
                return supervisorDetails;
            }
        }
    }

    /**
     * Same pattern as Site, feeding the facultyAdvisor object into FacultyAdvisorDetails.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class FacultyAdvisor {
        @JsonUnwrapped
        private Fragments fragments = new Fragments();

        public Fragments fragments() {
            return fragments;
        }

        public static class Fragments {
            @JsonUnwrapped
            private FacultyAdvisorDetails facultyAdvisorDetails = new FacultyAdvisorDetails();

            public FacultyAdvisorDetails facultyAdvisorDetails() {
                return facultyAdvisorDetails;
            }
        }
    }

    /**
     * Same pattern as Site, feeding the placementSpecialist object into
     * PlacementSpecialistDetails.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class PlacementSpecialist {
        @JsonUnwrapped
        private Fragments fragments = new Fragments();

        public Fragments fragments() {
            return fragments;
        }

        public static class Fragments {
            @JsonUnwrapped
            private PlacementSpecialistDetails placementSpecialistDetails = new PlacementSpecialistDetails();

            public PlacementSpecialistDetails placementSpecialistDetails() {
                return placementSpecialistDetails;
            }
        }
    }
}
