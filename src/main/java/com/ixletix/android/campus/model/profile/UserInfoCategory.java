package com.ixletix.android.campus.model.profile;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import lombok.Getter;

/**
 * Site name of a profile information section (3 = personal, 5 = educational).
 */
@Getter
@JsonIgnoreProperties(ignoreUnknown = true)
public class UserInfoCategory {
    private int id;
    private String name;
}
