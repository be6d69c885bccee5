package com.ixletix.android.campus.network.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Greenlight session: the user's uuid (required for a valid session) and e-mail.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class GreenlightDTO implements Cloneable {
    public String uuid;
    public String email;

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
