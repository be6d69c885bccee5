/*
 * Holds one course module from JSON, together with client-side flags for download and loading
 * state that are not in the JSON. Helpers check availability, completion and whether the module is
 * a label, and can flip the completion state in place.
 */
package com.ixletix.android.campus.network.dto.course;

import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CourseModulesDTO {
    public int sectionid;
    public String activity;
    public String viewed;
    public String moduletype;
    public int moduleid;
    public int indent;
    /* 0 (Not completed), 1 (Completed) */
    public int completionstatus;
    public String icon;
    /* 0 (No), 1 (Yes) */
    @JsonProperty("completion_auto")
    public int completionAuto;
    public String instancename;
    public int instanceid;
    public String availabilityinfo;
    /* Not in JSON */
    public boolean isDownloaded;
    /* Not in JSON */
    public boolean isLoading;
    /* Not in JSON */
    /* No file to download (0), Download File (1), Downloading (2), Downloaded (3) */
    @Deprecated
    public int downloadingStatus;
    /* 0 (Available), 1 (Restricted) */
    public String availabilityrestricted;

    @JsonIgnore
    public boolean isAvailable() {

        // Both availability fields must be null, empty or "0" for the module to count as
        // available; either one set to any other value makes it unavailable.
        return (TextUtils.isEmpty(availabilityinfo)
				|| availabilityinfo.equals("0"))
				&& (TextUtils.isEmpty(availabilityrestricted)
				|| availabilityrestricted.equals("0"));
    }

    // Check Modules completion status is set
    @JsonIgnore
    public boolean isCompleted() {

        // Any value other than 1 reads as not completed.
        return completionstatus == 1;
    }

    @JsonIgnore
    public void toggleCompletionStatus() {

        // XOR with 1 flips 0 to 1 and 1 to 0; any other value only has its lowest bit flipped,
        // e.g. 2 becomes 3.
        completionstatus ^= 1;
    }

    @JsonIgnore
    public boolean isLabel() {

        // Calling equals on the constant makes a null moduletype give false instead of throwing.
        return "label".equals(moduletype);
    }
}
