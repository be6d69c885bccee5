/*
 * Holds a user profile read by Jackson; unknown keys are ignored. Helpers marked JsonIgnore stay
 * out of the JSON and format the name and the city and state. They also test which sections hold
 * data and copy the availability between the server's arrays and the app's ContactAvailability
 * model. In both directions only the first array element is read or written.
 */
package com.ixletix.android.campus.network.dto;

import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.ixletix.android.campus.model.profile.ContactAvailability;
import com.ixletix.android.campus.network.dto.profile.Availability;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A user's profile. profile_request_state is the contact state seen by the current user:
 * "contact", "sent", "approve" or "not contact".
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BasicInformationDTO implements Serializable {
    public int userid;
    public String firstname;
    public String lastname;
    public String gender;
    public String picture;
    public String picture_thumbnail_url;
    public String city;
    public String state;
    public String country;
    public String profile_request_state;
    public String courses;
    public String social_groups;

    public String contact_url;
    public String contact_phone;
    public String contact_email;
    public String contact_linkedin;
    public String contact_twitter;
    public String contact_skype;
    public String contact_gtalk;
    public String contact_yahoo;
    public String contact_msn;
    public String contact_aim;

    public InformationDTO[] personal_info;
    public InformationDTO[] educational_info;
    /**
     * Written out in full because the short name ContactAvailability is the imported model class.
     */
    public com.ixletix.android.campus.network.dto.profile.ContactAvailability contact_availability;

    @JsonIgnore
    public boolean isContact() {
        // Only "contact", in any letter case, gives true; "sent", "approve", "not contact" and
        // null give false.
        return "contact".equalsIgnoreCase(profile_request_state);
    }

    /**
     * First and last name joined by a space, either one left out when empty.
     */
    @JsonIgnore
    public String getReadableName() {
        // For example "Ana" and null give "Ana", and both empty give "".
        return join(" ", firstname, lastname);
    }

    /**
     * For example "Austin, TX"; "" when neither is known.
     */
    @JsonIgnore
    public String getFormattedCityState() {
        return join(", ", city, state);
    }

    @JsonIgnore
    public boolean hasPersonalInformation() {
        // The first element must be non-null as well, because the screens read only element 0.
        return personal_info != null && personal_info.length > 0 && personal_info[0] != null;
    }

    @JsonIgnore
    public boolean hasEducationalInformation() {
        return educational_info != null && educational_info.length > 0 && educational_info[0] != null;
    }

    @JsonIgnore
    public boolean hasAvailability() {
        // An array counts as present here even when it is empty; toModel then turns it into null.
        return contact_availability != null
                && (contact_availability.getPreferred() != null || contact_availability.getAdditional() != null);
    }

    /**
     * The first preferred and first additional entries, as the edit and about screens show them.
     */
    @JsonIgnore
    public ContactAvailability getConvertedContactAvailability() {
        // Never returns null: without server data both slots of the model stay null.
        ContactAvailability availability = new ContactAvailability();
        if (contact_availability != null) {
            availability.setPreferredAvailability(toModel(contact_availability.getPreferred()));
            availability.setAdditionalAvailability(toModel(contact_availability.getAdditional()));
        }
        return availability;
    }

    public void setAvailabilityFrom(ContactAvailability availability) {
        // Created on demand so a profile that arrived without availability can still take edited
        // values.
        if (contact_availability == null) {
            contact_availability = new com.ixletix.android.campus.network.dto.profile.ContactAvailability();
        }
        // Each side becomes a one-element array or null. Server entries after the first are
        // replaced, and a null model side clears that array.
        contact_availability.setPreferred(toDto(availability.getPreferredAvailability()));
        contact_availability.setAdditional(toDto(availability.getAdditionalAvailability()));
    }

    private static com.ixletix.android.campus.model.profile.Availability toModel(Availability[] availabilities) {
        if (availabilities == null || availabilities.length == 0 || availabilities[0] == null) {
            return null;
        }
        com.ixletix.android.campus.model.profile.Availability model = new com.ixletix.android.campus.model.profile.Availability();
        // The days list is copied, so editing the model does not change this DTO, and toDto copies
        // it back the same way.
        model.setDays(availabilities[0].days == null ? null : new ArrayList<>(availabilities[0].days));
        model.setTimeStart(availabilities[0].time_start);
        model.setTimeEnd(availabilities[0].time_end);
        return model;
    }

    private static Availability[] toDto(com.ixletix.android.campus.model.profile.Availability model) {
        if (model == null) {
            return null;
        }
        Availability availability = new Availability();
        availability.days = model.getDays() == null ? null : new ArrayList<>(model.getDays());
        availability.time_start = model.getTimeStart();
        availability.time_end = model.getTimeEnd();
        return new Availability[]{availability};
    }

    /**
     * For example separator ", " with "Austin" and "TX" gives "Austin, TX", with "" and "TX" gives
     * "TX", and with both empty gives "".
     */
    private static String join(String separator, String first, String second) {
        if (TextUtils.isEmpty(first)) {
            return TextUtils.isEmpty(second) ? "" : second;
        }
        return TextUtils.isEmpty(second) ? first : first + separator + second;
    }
}
