/*
 * Holds one graded item from JSON, with dates given both formatted and as timestamp strings, plus
 * an availability check.
 */
package com.ixletix.android.campus.network.dto.course;

import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CourseGradesDTO {
    public int moduleid;
    public String date_submitted_formatted;
    public String date_submitted_timestamp;
    public String date_graded_formatted;
    public String date_graded_timestamp;
    public String grade;
    public String rawgrade;
    public String due_timestamp;
    public String completion_status;
    public String grade_percentage;
    /* Percentage */
    public String rawgrade_percentage;
    public String instancename;
    public int instanceid;
    public String due_formatted;
    public String moduletype;
    public int sectionnum;
    public String completion_auto;
    public String availabilityinfo;
    public String availabilityrestricted;

    @JsonIgnore
    public boolean isAvailable() {

        // Both fields must be null, empty or "0"; e.g. availabilityinfo "0" with
        // availabilityrestricted "1" gives false.
        return (TextUtils.isEmpty(availabilityinfo)
				|| availabilityinfo.equals("0"))
				&& (TextUtils.isEmpty(availabilityrestricted)
				|| availabilityrestricted.equals("0"));
    }
}
