package com.ixletix.android.campus.model.login;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import lombok.Getter;

/**
 * Home feed card that announces the container app, read from the configuration's
 * container_app_announcement_text JSON.
 */
@Getter
@JsonIgnoreProperties(ignoreUnknown = true)
public class AnnouncementText {
    private String title;
    private String text;
    private String button;
}
