/*
 * Holds one support number and its label text; LoginResponse reads an array of these from
 * support_info.
 */
package com.ixletix.android.campus.network.dto;

public class SupportNumberDTO {

	public String support_number;
	public String support_number_text;

}
