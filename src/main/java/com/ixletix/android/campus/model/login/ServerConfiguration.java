/*
 * Holds the server configuration that Jackson fills from JSON, with each private field bound to a
 * JSON key through @JsonProperty and exposed through getter and setter pairs. Keys absent from the
 * JSON leave Java defaults, so booleans read false and strings null. On top of the raw values,
 * has* checks treat null and empty strings alike. Two methods parse embedded JSON strings into
 * AnnouncementText and PlacementSupport objects, and two getters replace null with an empty
 * string. A copy constructor duplicates an instance through the getters.
 */
package com.ixletix.android.campus.model.login;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.ixletix.android.campus.network.json.JsonMapper;

import java.io.IOException;

/**
 * Class that wraps parsed response with server's configuration page.
 *
 * JSON annotations used not to break if the server will not return some of fields
 * or add new fields to response.
 *
 * Annotation ignore unknown properties JSON parser not to throw exception while parsing
 * future updates.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ServerConfiguration {

    @JsonProperty("greenlight_implemented")
    private boolean greenLight;

    @JsonProperty("support_email")
    private String supportEmail;

    @JsonProperty("support_number")
    private String supportNumber;

    @JsonProperty("lms_services_url")
    private String servicesUrl;

    @JsonProperty("login_screen_forgot_password")
    private String forgotPasswordUrl;

    @JsonProperty("login_screen_privacy_statement")
    private String privacyStatementUrl;

    @JsonProperty("login_screen_terms_and_conditions")
    private String termsAndConditionsUrl;

    @JsonProperty("lms_token")
    private String token;

    @JsonProperty("support")
    private String supportText;

    @JsonProperty("SNS_topic_id")
    private String snsPrefix;

    @JsonProperty("url_about_us_greenlight")
    private String aboutUsURL;

    @JsonProperty("minimum_android_version")
    private String minimumAndroidVersion;

    @JsonProperty("whats_new_text")
    private String updateText;

    @JsonProperty("android_container_dynamic_link")
    private String containerDeepLink;

    @JsonProperty("container_app_announcement_text")
    private String announcementText;

    @JsonProperty("sso_url")
    private String ssoUrl;

    @JsonProperty("placements_support")
    private String placementsSupport;

    @JsonProperty("passport_auth_token_prod")
    private String placements;

    @JsonProperty("zoom_enabled")
    private boolean isZoomEnabled;

    public boolean isZoomEnabled() {
        return isZoomEnabled;
    }

    public void setZoomEnabled(boolean zoomEnabled) {
        isZoomEnabled = zoomEnabled;
    }

    public ServerConfiguration() {
    }

    /**
     * Copies field by field through the getters rather than directly, so two values change on the
     * way: a null placements becomes "" via getPlacements, and a null snsPrefix becomes "" via
     * getSnsPrefix. The has* checks still agree, because "" counts as empty, but toString on the
     * copy shows snsPrefix='' where the source showed 'null'. A null source throws
     * IllegalStateException before anything is copied. Any field added to the class must also be
     * added here, or the copy leaves it at its default.
     */
    public ServerConfiguration(ServerConfiguration server) {
        if (server == null) {
            throw new IllegalStateException("Source object must not be null");
        }

        forgotPasswordUrl = server.getForgotPasswordUrl();
        greenLight = server.isGreenLight();
        privacyStatementUrl = server.getPrivacyStatementUrl();
        servicesUrl = server.getServicesUrl();
        supportEmail = server.getSupportEmail();
        supportNumber = server.getSupportNumber();
        termsAndConditionsUrl = server.getTermsAndConditionsUrl();
        token = server.getToken();
        supportText = server.getSupportText();
        snsPrefix = server.getSnsPrefix();
        aboutUsURL = server.getAboutUsURL();
        minimumAndroidVersion = server.getMinimumAndroidVersion();
        updateText = server.getUpdateText();
        containerDeepLink = server.getContainerDeepLink();
        announcementText = server.getAnnouncementText();
        ssoUrl = server.getSsoUrl();
        placements = server.getPlacements();
        placementsSupport = server.getPlacementsSupport();
        setZoomEnabled(server.isZoomEnabled());
    }

    public boolean isGreenLight() {
        return greenLight;
    }

    public void setGreenLight(boolean greenLight) {
        this.greenLight = greenLight;
    }

    public String getSupportEmail() {
        return supportEmail;
    }

    public void setSupportEmail(String supportEmail) {
        this.supportEmail = supportEmail;
    }

    public String getSupportNumber() {
        return supportNumber;
    }

    public void setSupportNumber(String supportNumber) {
        this.supportNumber = supportNumber;
    }

    public String getServicesUrl() {
        return servicesUrl;
    }

    public void setServicesUrl(String servicesUrl) {
        this.servicesUrl = servicesUrl;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getForgotPasswordUrl() {
        return forgotPasswordUrl;
    }

    public void setForgotPasswordUrl(String forgotPasswordUrl) {
        this.forgotPasswordUrl = forgotPasswordUrl;
    }

    public String getPrivacyStatementUrl() {
        return privacyStatementUrl;
    }

    public void setPrivacyStatementUrl(String privacyStatementUrl) {
        this.privacyStatementUrl = privacyStatementUrl;
    }

    public void setSnsPrefix(String snsPrefix) {
        this.snsPrefix = snsPrefix;
    }

    public String getAboutUsURL() {
        return aboutUsURL;
    }

    public void setAboutUsURL(String aboutUsURL) {
        this.aboutUsURL = aboutUsURL;
    }

    public String getTermsAndConditionsUrl() {
        return termsAndConditionsUrl;
    }

    public void setTermsAndConditionsUrl(String termsAndConditionsUrl) {
        this.termsAndConditionsUrl = termsAndConditionsUrl;
    }

    public String getSupportText() {
        return supportText;
    }

    public void setSupportText(String supportText) {
        this.supportText = supportText;
    }

    public String getMinimumAndroidVersion() {
        return minimumAndroidVersion;
    }

    public void setMinimumAndroidVersion(String minimumAndroidVersion) {
        this.minimumAndroidVersion = minimumAndroidVersion;
    }

    public String getUpdateText() {
        return updateText;
    }

    public void setUpdateText(String updateText) {
        this.updateText = updateText;
    }

    public String getContainerDeepLink() {
        return containerDeepLink;
    }

    public void setContainerDeepLink(String containerDeepLink) {
        this.containerDeepLink = containerDeepLink;
    }

    public String getAnnouncementText() {
        return announcementText;
    }

    public void setAnnouncementText(String announcementText) {
        this.announcementText = announcementText;
    }

    public String getSsoUrl() {
        return ssoUrl;
    }

    public void setSsoUrl(String ssoUrl) {
        this.ssoUrl = ssoUrl;
    }

    /**
     * Never returns null: a missing value becomes "". hasPlacements reads the field itself, which
     * gives the same answer because both null and "" are empty.
     */
    public String getPlacements() {
        if (placements == null) {
            return "";
        }
        return placements;
    }

    public void setPlacements(String placements) {
        this.placements = placements;
    }

    public String getPlacementsSupport() {
        return placementsSupport;
    }

    public void setPlacementsSupport(String placementsSupport) {
        this.placementsSupport = placementsSupport;
    }

    @JsonIgnore
    public AnnouncementText getAnnouncementTextObj() {
        try {
            return JsonMapper.objectOrThrow(announcementText, AnnouncementText.class);
        } catch (IOException ignore) {

        }

        return null;
    }

    /**
     * Returns null without parsing when the field is null, and also returns null when parsing
     * throws IOException, so callers cannot tell a missing value from a malformed one. An empty
     * string still reaches the parser.
     */
    @JsonIgnore
    public PlacementSupport getPlacementSupportObj() {
        if (placementsSupport == null) {
            return null;
        }

        try {
            return JsonMapper.objectOrThrow(placementsSupport, PlacementSupport.class);
        } catch (IOException ignore) {
        }

        return null;
    }

    /**
     * Each has* method is true only for a non-null, non-empty string; TextUtils.isEmpty does not
     * trim, so a value of " " counts as present. hasServiceUrl and hasToken go through their
     * getters while the rest read fields, which is equivalent because those getters return the
     * field unchanged.
     */
    @JsonIgnore
    public boolean hasServiceUrl() {
        return !TextUtils.isEmpty(getServicesUrl());
    }

    @JsonIgnore
    public boolean hasAboutUsUrl() {
        return !TextUtils.isEmpty(aboutUsURL);
    }

    @JsonIgnore
    public boolean hasToken() {
        return !TextUtils.isEmpty(getToken());
    }

    @JsonIgnore
    public boolean hasForgotPasswordUrl() {
        return !TextUtils.isEmpty(forgotPasswordUrl);
    }

    @JsonIgnore
    public boolean hasPrivacyStatementUrl() {
        return !TextUtils.isEmpty(privacyStatementUrl);
    }

    @JsonIgnore
    public boolean hasTermsAndConditionsUrl() {
        return !TextUtils.isEmpty(termsAndConditionsUrl);
    }

    @JsonIgnore
    public boolean hasDeepLink() {
        return !TextUtils.isEmpty(containerDeepLink);
    }

    @JsonIgnore
    public boolean hasSsoUrl() {
        return !TextUtils.isEmpty(ssoUrl);
    }

    @JsonIgnore
    public boolean hasPlacements() {
        return !TextUtils.isEmpty(placements);
    }

    /**
     * Built from raw fields, so nulls print as 'null' rather than the "" that getPlacements and
     * getSnsPrefix substitute; placements and the zoom flag are not part of the output.
     */
    @Override
    public String toString() {
        return "ServerConfiguration{" +
                "greenLight=" + greenLight +
                ", supportEmail='" + supportEmail + '\'' +
                ", supportNumber='" + supportNumber + '\'' +
                ", servicesUrl='" + servicesUrl + '\'' +
                ", forgotPasswordUrl='" + forgotPasswordUrl + '\'' +
                ", privacyStatementUrl='" + privacyStatementUrl + '\'' +
                ", termsAndConditionsUrl='" + termsAndConditionsUrl + '\'' +
                ", token='" + token + '\'' +
                ", supportText='" + supportText + '\'' +
                ", snsPrefix='" + snsPrefix + '\'' +
                ", aboutUsURL='" + aboutUsURL + '\'' +
                ", minimumAndroidVersion='" + minimumAndroidVersion + '\'' +
                ", updateText='" + updateText + '\'' +
                ", containerDeepLink='" + containerDeepLink + '\'' +
                ", announcementText='" + announcementText + '\'' +
                ", ssoUrl='" + ssoUrl + '\'' +
                ", placementsSupport='" + placementsSupport + '\'' +
                '}';
    }

    @NonNull
    public String getSnsPrefix() {
        if (snsPrefix != null) {
            return snsPrefix;
        } else {
            return "";
        }
    }
}
