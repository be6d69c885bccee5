/*
 * Support contact email and phone. Jackson skips unknown JSON properties when reading it.
 */
package com.ixletix.android.campus.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SupportInfo {
    public String email;
    public String phone;
}
