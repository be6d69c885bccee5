package com.ixletix.android.campus.network.dto.profile;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One availability entry of a profile as the server sends it: days ("MON"...) and a time range.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Availability implements Serializable {
    public ArrayList<String> days;
    public String time_start;
    public String time_end;
}
