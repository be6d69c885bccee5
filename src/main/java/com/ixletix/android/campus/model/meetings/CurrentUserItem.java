package com.ixletix.android.campus.model.meetings;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import lombok.Getter;

/**
 * The signed-in user as the meetings service knows it: data.attributes holds the tenant and user
 * uuids that the meetings URLs need.
 */
@Getter
@JsonIgnoreProperties(ignoreUnknown = true)
public class CurrentUserItem {
    private CurrentUserData data;

    @Getter
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class CurrentUserData {
        private CurrentUserAttributes attributes;
    }

    @Getter
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class CurrentUserAttributes {
        private String uuid;
        private String tenantUuid;
    }
}
