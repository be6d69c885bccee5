package com.ixletix.android.campus.model.carnegie_hall;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import lombok.Getter;

/**
 * An answer option of a question element: its prompt, the expected response (comma separated for
 * short answers) and whether it is correct (1).
 */
@Getter
@JsonIgnoreProperties(ignoreUnknown = true)
public class CarnegieHallOptionsItem {
    private int id;
    private String prompt;
    private String response;
    private int correct;
}
