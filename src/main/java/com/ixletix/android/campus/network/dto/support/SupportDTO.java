/*
 * Support contact details (phone, email and live chat settings) plus an array of download links,
 * each bound by JSON key name.
 */
package com.ixletix.android.campus.network.dto.support;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SupportDTO {


	public String phone;
	public String phone_intl;
	public String email;
	public String livechat_siteid;
	public String role;
	public String livechat_group;

	public SupportDownloadsDTO[] downloads;

}
