/*
 * Holds a site supervisor's name, credentials, phone and email, each bound by Jackson from the key
 * of the same name. A missing key leaves its field null, and unknown keys are ignored.
 */
package com.ixletix.android.campus.apollo.fragment;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * GraphQL fragment SupervisorDetails (a preceptor at the placement site).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SupervisorDetails {
    @JsonProperty("name")
    private String name;
    /**
     * A free-form string, kept exactly as sent.
     */
    @JsonProperty("credentials")
    private String credentials;
    @JsonProperty("phone")
    private String phone;
    @JsonProperty("email")
    private String email;

    public String name() {
        return name;
    }

    public String credentials() {
        return credentials;
    }

    public String phone() {
        return phone;
    }

    public String email() {
        return email;
    }
}
