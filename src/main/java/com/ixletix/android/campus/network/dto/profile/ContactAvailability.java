/*
 * Serializable holder for a timezone and two arrays of availability entries, filled through its
 * setters while unknown JSON keys are ignored.
 */
package com.ixletix.android.campus.network.dto.profile;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ContactAvailability implements Serializable {
    private String timezone;
    /**
     * Both arrays stay null until set, and the getters return the stored array itself, so callers
     * must check for null.
     */
    private Availability preferred[];
    private Availability additional[];

    public String getTimezone() {
        return timezone;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    public Availability[] getPreferred() {
        return preferred;
    }

    public void setPreferred(Availability[] preferred) {
        this.preferred = preferred;
    }

    public Availability[] getAdditional() {
        return additional;
    }

    public void setAdditional(Availability[] additional) {
        this.additional = additional;
    }
}
