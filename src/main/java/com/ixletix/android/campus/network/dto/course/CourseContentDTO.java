/*
 * Holds one module's content record from JSON, with helpers that read the wall flag, availability
 * and module subtype from its string fields.
 */
package com.ixletix.android.campus.network.dto.course;

import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CourseContentDTO {
    public String availabilityinfo;
    public String availabilityrestricted;
    public String content;
    public String availablefrom;
    public int moduleid;
    public String name;
    public String reference;
    public String moduletype;
    public String intro;
    public String availableuntil;
    public String modsubtype;
    public int instanceid;
    public String resource_popup;
    public String kaltura_media_id;
    public String activity_lastmodified_datestr;

    /* 0 (Disabled), 1 (Enabled) */
    public String wallenabled;

    @JsonIgnore
    public boolean isWallEnabled() {

        // Only the exact string "1" turns the wall on; null, "0" or any other value reads as off.
        return wallenabled != null && wallenabled.equals("1");
    }

    @JsonIgnore
    public boolean isAvailable() {

        // Available when availabilityinfo is null, empty or "0"; availabilityrestricted is not
        // checked here, unlike in the grade and module records.
        return TextUtils.isEmpty(availabilityinfo)
				|| availabilityinfo.equals("0");
    }

    @JsonIgnore
    public boolean assertModuleSubType(String subtype) {

        // False for a null or empty modsubtype, so a null argument never matches; the comparison
        // is exact and case-sensitive.
        return !TextUtils.isEmpty(modsubtype)
                && modsubtype.equals(subtype);
    }
}
