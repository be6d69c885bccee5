package com.ixletix.android.campus.network.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Base of the answers that are loaded page by page.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public abstract class BaseScrollableDTO {
}
