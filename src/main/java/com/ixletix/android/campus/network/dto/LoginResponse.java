/*
 * Maps the login reply JSON onto public fields through Jackson and adds helpers that read those
 * fields. The profile flag strings count as on when they end in "1". The category list is turned
 * into an id-to-name map each time it is asked for. clone gives a field-by-field copy of the whole
 * reply.
 */
package com.ixletix.android.campus.network.dto;

import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.ixletix.android.campus.model.profile.UserInfoCategory;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * ignoreUnknown drops keys in the reply that have no matching field, so new server keys do not
 * make parsing fail.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class LoginResponse implements Cloneable {

    public int id;
    public String uuid;
    public String site;
    public String api_url;
    public String marketing_info_url;
    public String sessionid;
    public int timezone_offset;
    public String timezone_name;
    public String firstname;
    public String lastname;
    public String username;
    public String picture;
    public String picture_thumbnail_url;
    public String lms_content_base_url;
    public String api_key;
    public int highest_role;
    public String kaltura_partner_id;
    public String kaltura_subpartner_id;
    public String kaltura_secret;
    public String kaltura_api_base_url;
    public String kaltura_cdn_base_url;
    public String pubnub_publish_key;
    public String pubnub_subscribe_key;
    public String pubnub_secret_key;
    public String acp_server_url;
    public String acp_account_id;
    public String acp_username;
    public String acp_password;
    public String styles_url;
    public String media_upload_url;
    public String media_upload_key;
    public String analytics;
    public String analytics_secret_key;
    public String www_alias;
    public String www_user_program_root;
    public String profile_show_citystate;
    public String profile_show_country;
    public String profile_edit_lastname;
    public String android_app_version;
    public String ios_app_version;
    public String message;
    /**
     * The JSON key user_info_category is read into this list under a different Java name.
     */
    @JsonProperty("user_info_category")
    public List<UserInfoCategory> userInfoCategories;
    public SupportNumberDTO[] support_info;

    @JsonIgnore
    public boolean showCityState() {

        // A null or empty string gives false, and only the last character is checked, so "1" and
        // "11" give true while "10" gives false; the two helpers below follow the same rule.
        return !TextUtils.isEmpty(profile_show_citystate) && profile_show_citystate.endsWith("1");
    }

    @JsonIgnore
    public boolean showCountry() {

        return !TextUtils.isEmpty(profile_show_country) && profile_show_country.endsWith("1");
    }

    @JsonIgnore
    public boolean canEditLastName() {

        return !TextUtils.isEmpty(profile_edit_lastname) && profile_edit_lastname.endsWith("1");
    }

	@JsonIgnore
	public boolean hasUserInfoCategories() {

		// A null list and an empty list both count as having no categories.
		return userInfoCategories != null && userInfoCategories.size() > 0;
	}

	@JsonIgnore
	public Map<Integer,String> getUserInfoCategories() {

		// A new map is built on every call, so a caller can change it without touching the list;
		// it stays empty when there are no categories.
		Map<Integer,String> mapCategories = new HashMap<Integer, String>();

		if (!hasUserInfoCategories()) {

			return mapCategories;
		}

		for (UserInfoCategory userInfoCategory : userInfoCategories) {

			// A repeated id keeps the name of the last category with that id.
			mapCategories.put(userInfoCategory.getId(), userInfoCategory.getName());
		}

		return mapCategories;
	}

    /**
     * Object.clone copies fields shallowly, so the copy shares the category list and support_info
     * array with this object.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
