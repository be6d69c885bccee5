/*
 * Holds a site's name, street address, city, state, zip and website, each bound by Jackson from
 * the key of the same name. PlacementDetails flattens the object under each siteN key into this
 * class, so any key the answer leaves out stays null here.
 */
package com.ixletix.android.campus.apollo.fragment;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * GraphQL fragment SitesDetails (a placement facility).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SitesDetails {
    @JsonProperty("name")
    private String name;
    @JsonProperty("address")
    private String address;
    @JsonProperty("city")
    private String city;
    @JsonProperty("state")
    private String state;
    @JsonProperty("zip")
    private String zip;
    /**
     * Kept as the string sent. Nothing here checks that it forms a valid URL.
     */
    @JsonProperty("website")
    private String website;

    public String name() {
        return name;
    }

    public String address() {
        return address;
    }

    public String city() {
        return city;
    }

    public String state() {
        return state;
    }

    public String zip() {
        return zip;
    }

    public String website() {
        return website;
    }
}
