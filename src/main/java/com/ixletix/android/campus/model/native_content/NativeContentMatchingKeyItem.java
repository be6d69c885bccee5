/*
 * Plain JSON holder linking an answer, an option and a label; it is not a database record, and
 * unknown JSON fields are ignored.
 */
package com.ixletix.android.campus.model.native_content;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class NativeContentMatchingKeyItem {

    public String answer;
    public String option;
    public String label;

    public NativeContentMatchingKeyItem() {
    }

    public NativeContentMatchingKeyItem(String answer, String option, String label) {
        this.answer = answer;
        this.option = option;
        this.label = label;
    }
}
