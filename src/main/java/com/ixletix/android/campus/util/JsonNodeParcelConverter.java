/*
 * Lets Parceler store a Jackson JsonNode in a Parcel by writing it as a JSON string and parsing
 * that string back on read, both through JsonMapper.
 */
package com.ixletix.android.campus.util;

import android.os.Parcel;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JsonNode;
import com.ixletix.android.campus.network.json.JsonMapper;

import org.parceler.ParcelConverter;

/**
 * Jackson {@link JsonNode} parcel converter to be used by Parceler.
 */
public class JsonNodeParcelConverter implements ParcelConverter<JsonNode> {
	@Override
	public void toParcel(JsonNode input, Parcel parcel) {
		parcel.writeString(JsonMapper.string(input));
	}

	@Override
	public JsonNode fromParcel(Parcel parcel) {
		// Must read exactly the one string that toParcel wrote, at the same position in the
		// parcel.
		return JsonMapper.object(parcel.readString(), new TypeReference<JsonNode>() {});
	}
}
