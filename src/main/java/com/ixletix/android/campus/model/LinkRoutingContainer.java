package com.ixletix.android.campus.model;

import com.ixletix.android.campus.util.web.CustomLinkMovementMethod;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * A tapped link to an LMS page, with the page type it routes to.
 */
@Getter
@AllArgsConstructor
public class LinkRoutingContainer {
    private final String url;
    private final CustomLinkMovementMethod.LMSPageContainer type;
}
