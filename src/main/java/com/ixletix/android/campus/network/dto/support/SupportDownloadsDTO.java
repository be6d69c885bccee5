/*
 * Plain strings for download links, each bound from the JSON key of the same name.
 */
package com.ixletix.android.campus.network.dto.support;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SupportDownloadsDTO {

	public String android_app_link;
	public String iphone_app_link;
	public String kaltura_eu_mac;
	public String kaltura_eu_win;
	

}
