package com.ixletix.android.campus.network.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Envelope of the LMS web-service answers: the items are in the "body" array. A single object
 * under "body" is read as an array of one.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BaseResponse<T> {
    public T[] body;
}
