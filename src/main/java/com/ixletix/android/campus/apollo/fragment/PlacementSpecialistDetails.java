/*
 * Holds a placement specialist's name, email and phone, bound by Jackson from keys of the same
 * names. A missing key leaves null and any unknown key is ignored. PlacementDetails reaches it
 * through its unwrapped Fragments holder.
 */
package com.ixletix.android.campus.apollo.fragment;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * GraphQL fragment PlacementSpecialistDetails (the school's placement specialist).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PlacementSpecialistDetails {
    @JsonProperty("name")
    private String name;
    @JsonProperty("email")
    private String email;
    @JsonProperty("phone")
    private String phone;

    public String name() {
        return name;
    }

    public String email() {
        return email;
    }

    public String phone() {
        return phone;
    }
}
