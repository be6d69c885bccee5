package com.ixletix.android.campus.model.meetings;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import lombok.Getter;

/**
 * A token of the meetings service (JWT or zpk).
 */
@Getter
@JsonIgnoreProperties(ignoreUnknown = true)
public class TokenItem {
    private String token;
}
