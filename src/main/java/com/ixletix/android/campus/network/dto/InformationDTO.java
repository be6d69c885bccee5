package com.ixletix.android.campus.network.dto;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnore;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One profile information section, sent as a JSON object of field label to value. A field whose
 * value is null is switched off for the site and is not shown.
 */
public class InformationDTO implements Serializable {

    private final LinkedHashMap<String, String> mFields = new LinkedHashMap<>();

    @JsonAnySetter
    public void setValueFor(String key, String value) {
        mFields.put(key, value);
    }

    @JsonAnyGetter
    public Map<String, String> getFields() {
        return mFields;
    }

    /**
     * The fields in server order, without the switched-off ones.
     */
    @JsonIgnore
    public Map<String, String> getActiveSectionMap() {
        Map<String, String> active = new LinkedHashMap<>();
        for (Map.Entry<String, String> entry : mFields.entrySet()) {
            if (entry.getValue() != null) {
                active.put(entry.getKey(), entry.getValue());
            }
        }
        return active;
    }
}
