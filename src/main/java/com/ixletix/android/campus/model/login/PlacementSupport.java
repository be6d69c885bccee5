package com.ixletix.android.campus.model.login;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import lombok.Getter;

/**
 * Placement support contact, read from the configuration's placements_support JSON.
 */
@Getter
@JsonIgnoreProperties(ignoreUnknown = true)
public class PlacementSupport {
    private String email;
    private String phone;
}
