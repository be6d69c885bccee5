package com.ixletix.android.campus.model.cache;

import com.orm.SugarRecord;

import lombok.Getter;
import lombok.NoArgsConstructor;

/**
 * One cached server answer: the raw JSON under its request key (parameters) and the class name
 * of the item it was parsed into (type).
 */
@NoArgsConstructor
public class CacheRecord extends SugarRecord {
    private String parameters;
    private String type;
    @Getter
    private String json;

    public CacheRecord(String parameters, String type, String json) {
        this.parameters = parameters;
        this.type = type;
        this.json = json;
    }

    @Override
    public String toString() {
        return "CacheRecord{parameters='" + parameters + "', type='" + type + "'}";
    }
}
