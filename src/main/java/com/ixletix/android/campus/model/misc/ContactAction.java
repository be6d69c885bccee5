package com.ixletix.android.campus.model.misc;

/**
 * The list of available contact actions and their values.
 */
public enum ContactAction {
    /**
     * value() returns these lowercase strings, not the enum constant names.
     */
    ADD("add"),
    REMOVE("remove"),
    CONFIRM("confirm"),
    IGNORE("ignore");

    ContactAction(String value) {
        this.value = value;
    }

    /**
     * @return        Returns the value as a string.
     */
    public String value() {
        return value;
    }

    String value;
}
