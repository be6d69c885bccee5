package com.ixletix.android.campus.network.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Adobe Connect account of the session (the acp_* values of the login answer).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AcpAccountDTO {
    public String acp_server_url;
    public String acp_username;
    public String acp_password;
    @JsonProperty("acp_account_id")
    public String acp_accout_id;
}
