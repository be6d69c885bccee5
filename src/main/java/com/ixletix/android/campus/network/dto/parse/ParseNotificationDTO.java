package com.ixletix.android.campus.network.dto.parse;

import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Unknown push payload keys are ignored, and any field missing from the payload stays null.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ParseNotificationDTO {

	public String alert;
	public String category;
	public String event_id;
	public String push_hash;
	public String action;

	/**
	 * Used for determining whether this notification has a non-empty action field.
	 */
	public boolean hasAction() {
		// A null action and a zero-length action both count as having no action.
		return !TextUtils.isEmpty(action);
	}

}
