package com.ixletix.android.campus.model.profile;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.Getter;
import lombok.Setter;

/**
 * The preferred and additional availability of a profile, as the edit screen works with them.
 * Sent to the server as {"preferred": {...}, "additional": {...}}, the shape of the profile's
 * contact_availability.
 */
@Getter
@Setter
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ContactAvailability {
    @JsonProperty("preferred")
    private Availability preferredAvailability;
    @JsonProperty("additional")
    private Availability additionalAvailability;
}
