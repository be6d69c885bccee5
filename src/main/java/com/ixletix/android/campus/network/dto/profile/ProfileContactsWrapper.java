/*
 * Wraps one page of member contacts from a scrollable response. Jackson fills the list from the
 * contacts key, and hasContacts reports whether any contacts arrived.
 */
package com.ixletix.android.campus.network.dto.profile;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.ixletix.android.campus.network.dto.BaseScrollableDTO;
import com.ixletix.android.campus.network.dto.MemberDTO;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ProfileContactsWrapper extends BaseScrollableDTO {

	@JsonProperty("contacts")
	private List<MemberDTO> contacts;


	public List<MemberDTO> getContacts() {
		return (contacts);
	}

	/**
	 * Excluded from JSON output. Returns false both when the list is missing and when it is empty.
	 */
	@JsonIgnore
	public boolean hasContacts() {

		if (contacts != null && contacts.size() > 0) {
			return (true);
		}

		return false;
	}

	public void setContacts(List<MemberDTO> contacts) {
		this.contacts = contacts;
	}



}
