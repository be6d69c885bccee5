/*
 * Models notification settings as a list of Property entries read from the JSON key notifications,
 * each with push, email and online flags stored as 0/1 integers. The setAll and isAll methods walk
 * that list to switch or test one channel across every entry, and setProperty swaps in an updated
 * entry found through type and title equality. @JsonIgnore keeps these helpers out of the JSON
 * form, so only the list maps to JSON.
 */
package com.ixletix.android.campus.network.dto.notifications;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class NotificationsSettings {
    /**
     * Jackson reads and writes this field under the key notifications; it stays null until parsed
     * or set, which the helpers below check before iterating.
     */
    @JsonProperty(value = "notifications")
    private List<Property> properties;

    /**
     * Known values for a Property's type string; no code in this class reads them.
     */
    public static class Type {
        public static final String ASSIGNMENT_GRADED = "assignment-graded";
        public static final String ASSIGNMENT_PAST_DUE = "assignment-pastdue";
        public static final String ASSIGNMENT_SUBMITTED = "assignment-submitted";
        public static final String INVITATION_JOIN_GROUP = "invitation-join-group";
        public static final String JOINS_GROUP = "joins-group";
        public static final String LIVE_SESSION_TWO_DAYS = "livesession-in-twodays";
        public static final String POST_COMMENT_MY_ACADEMIC_GROUP_WALL = "post-comment-my-academic-group-wall";
        public static final String POST_COMMENT_MY_WALL = "post-comment-mywall";
        public static final String STICKY_NOTES = "sticky-notes";
        public static final String COURSE_POSTS = "course-posts";
        public static final String COMMENTS_MY_POST = "comments-mypost";
        public static final String MY_TEACHER_POSTS = "myteacher-posts";
        public static final String ASSIGNMENT_DUE_FIVE_DAYS = "assignment-due-fivedays";
        public static final String RECORDING_AVAILABLE = "recording-available";
        public static final String COMMON_PUBLISHED = "commons-published";
        public static final String REQUEST_CONTACT = "request-contact";
        public static final String CONTACT_APPROVED = "confirm-contact";
        public static final String RECEIVE_SURVEY = "receive-survey";
    }

    public List<Property> getProperties() {
        return properties;
    }

    public void setProperties(final List<Property> properties) {
        this.properties = properties;
    }

    @JsonIgnore
    public boolean hasProperties() {
        // True only when the list exists and is non-empty; the bulk methods use it to turn both
        // null and empty into a no-op or false.
        return properties != null && properties.size() > 0;
    }

    @JsonIgnore
    public void setProperty(final Property property) {
        // Creates the list lazily so contains below never sees null; on a null list the call
        // leaves an empty list behind rather than adding the argument.
        if (properties == null) {
            properties = new ArrayList<>();
        }
        // Only replaces an existing entry equal by type and title, keeping its position; an
        // argument with no match is not appended. For example, with entries [graded, submitted],
        // passing a new graded Property with push 0 overwrites index 0 and the list still holds
        // two entries.
        if (properties.contains(property)) {
            properties.set(properties.indexOf(property), property);
        }
    }

    @JsonIgnore
    public void setAllPush(final boolean push) {
        // With no entries there is nothing to change, so the call returns without creating the
        // list.
        if (!hasProperties()) {
            return;
        }
        for (final Property property : properties) {
            property.setPush(push);
        }
    }

    @JsonIgnore
    public void setAllOnline(final boolean online) {
        // Same empty guard as setAllPush; each entry's online flag becomes 1 or 0.
        if (!hasProperties()) {
            return;
        }
        for (final Property property : properties) {
            property.setOnline(online);
        }
    }

    @JsonIgnore
    public void setAllEmail(final boolean email) {
        // Same empty guard; each entry's email flag becomes 1 or 0.
        if (!hasProperties()) {
            return;
        }
        for (final Property property : properties) {
            property.setEmail(email);
        }
    }

    @JsonIgnore
    public boolean isAllPush() {
        // Returns false, not true, for a null or empty list, so settings with no entries never
        // read as all enabled; otherwise the first entry whose push is not 1 ends the scan with
        // false.
        if (!hasProperties()) {
            return false;
        }
        for (final Property property : properties) {
            if (!property.isPush()) {
                return false;
            }
        }
        return true;
    }

    @JsonIgnore
    public boolean isAllOnline() {
        // Same rule as isAllPush, applied to the online flag.
        if (!hasProperties()) {
            return false;
        }
        for (final Property property : properties) {
            if (!property.isOnline()) {
                return false;
            }
        }
        return true;
    }

    @JsonIgnore
    public boolean isAllEmail() {
        // Same rule as isAllPush, applied to the email flag.
        if (!hasProperties()) {
            return false;
        }
        for (final Property property : properties) {
            if (!property.isEmail()) {
                return false;
            }
        }
        return true;
    }

    @JsonIgnore
    public String toJson() {
        return null;
    }

    /**
     * One setting per notification type, with each channel kept as the raw JSON integer; the
     * boolean accessors convert, treating only 1 as on.
     */
    public static class Property {
        @JsonProperty(value = "type")
        private String type;
        @JsonProperty(value = "lms_title")
        private String title;
        @JsonProperty(value = "push")
        private int push;
        @JsonProperty(value = "email")
        private int email;
        @JsonProperty(value = "online")
        private int online;

        @JsonIgnore
        public boolean isOnline() {
            return online == 1;
        }

        @JsonIgnore
        public void setOnline(final boolean online) {
            // Writes 1 for true and 0 for false, so a value set here reads back unchanged through
            // isOnline.
            this.online = online ? 1 : 0;
        }

        @JsonIgnore
        public boolean isEmail() {
            return email == 1;
        }

        @JsonIgnore
        public void setEmail(final boolean email) {
            this.email = email ? 1 : 0;
        }

        @JsonIgnore
        public boolean isPush() {
            return push == 1;
        }

        @JsonIgnore
        public void setPush(final boolean push) {
            this.push = push ? 1 : 0;
        }

        public String getType() {
            return type;
        }

        public void setType(final String type) {
            this.type = type;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(final String title) {
            this.title = title;
        }

        /**
         * The int overloads store the value as given, so 2 would be kept, yet isOnline would
         * report false since only 1 counts.
         */
        public void setOnline(final int online) {
            this.online = online;
        }

        public void setEmail(final int email) {
            this.email = email;
        }

        public void setPush(final int push) {
            this.push = push;
        }

        public int getOnline() {
            return online;
        }

        public int getEmail() {
            return email;
        }

        public int getPush() {
            return push;
        }

        @Override
        public boolean equals(final Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            final Property property = (Property) o;

            // Identity is type plus title; the push, email and online flags are left out, which is
            // what lets setProperty find and replace an entry whose flags changed. Both type and
            // title must be non-null on this object.
            return type.equals(property.type) && title.equals(property.title);

        }

        @Override
        public int hashCode() {
            // Combines the same two fields as equals so equal entries hash alike.
            int result = type.hashCode();
            result = 31 * result + title.hashCode();
            return result;
        }
    }
}
