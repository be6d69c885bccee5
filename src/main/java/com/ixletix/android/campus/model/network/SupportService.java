/*
 * Immutable set of support and legal links plus contact details, created through its nested
 * Builder and read-only afterwards. The Builder setters chain. The URL setters for terms, privacy
 * and forgotten password also have a two-argument form that swaps a missing or "Error!" value for
 * a given fallback. build then copies all eight values into a new SupportService.
 */
package com.ixletix.android.campus.model.network;

public class SupportService {
    private final String termsUrl;
    private final String privacyUrl;
    private final String forgotPasswordUrl;

    private final String siteUrl;
    private final String phoneNumber;
    private final String email;
    private final String supportText;
    private final String aboutUsURL;

    /**
     * Private, so instances come only from Builder.build; the siteUrlURI argument is stored as
     * siteUrl.
     */
    private SupportService(String termsUrl, String privacyUrl, String forgotPasswordUrl,
                           String siteUrlURI, String phoneNumber, String email,
                           String supportText, String aboutUsURL ) {
        this.termsUrl = termsUrl;
        this.privacyUrl = privacyUrl;
        this.forgotPasswordUrl = forgotPasswordUrl;
        this.siteUrl = siteUrlURI;
        this.phoneNumber = phoneNumber;
        this.email = email;
        this.supportText = supportText;
        this.aboutUsURL = aboutUsURL;
    }

    public String getTermsUrl() { return termsUrl; }
    public String getPrivacyUrl() { return privacyUrl; }
    public String getForgotPasswordUrl() { return forgotPasswordUrl; }
    public String getPhoneNumber() { return phoneNumber; }
    public String getEmail() { return email; }
    public String getSupportText() { return supportText; }
    public String getSiteUrl() { return siteUrl; }
    public String getAboutUsURL() { return aboutUsURL; }

    public final static class Builder {
        /**
         * Sentinel value that getWithFallback treats like a missing URL.
         */
        private final static String ERROR_TEXT = "Error!";

        private String termsUrl;
        private String privacyUrl;
        private String forgotPasswordUrl;
        private String siteUrl;
        private String phoneNumber;
        private String email;
        private String supportText;
        private String aboutUsURL;

        public Builder setTermsUrl(String termsUrl) {
            this.termsUrl = termsUrl;
            return this;
        }

        /**
         * Example: setTermsUrl(null, fallback) and setTermsUrl("Error!", fallback) both store
         * fallback; any other termsUrl is stored as given.
         */
        public Builder setTermsUrl(String termsUrl, String urlToReplaceCorruptedData) {
            this.termsUrl = getWithFallback(termsUrl, urlToReplaceCorruptedData);
            return this;
        }

        public Builder setPrivacyUrl(String privacyUrl) {
            this.privacyUrl = privacyUrl;
            return this;
        }

        public Builder setPrivacyUrl(String privacyUrl, String urlToReplaceCorruptedData) {
            this.privacyUrl = getWithFallback(privacyUrl, urlToReplaceCorruptedData);
            return this;
        }

        public Builder setForgotPasswordUrl(String forgotPasswordUrl) {
            this.forgotPasswordUrl = forgotPasswordUrl;
            return this;
        }

        public Builder setForgotPasswordUrl(String forgotPasswordUrl, String urlToReplaceCorruptedData) {
            this.forgotPasswordUrl = getWithFallback(forgotPasswordUrl, urlToReplaceCorruptedData);
            return this;
        }

        /**
         * Site, about-us, phone, email and support text have no fallback form and are stored
         * exactly as given.
         */
        public Builder setSiteUrl(String siteUrl) {
            this.siteUrl = siteUrl;
            return this;
        }

        public Builder setAboutUsUrl(String aboutUsURL) {
            this.aboutUsURL = aboutUsURL;
            return this;
        }

        public Builder setPhoneNumber(String phoneNumber) {
            this.phoneNumber = phoneNumber;
            return this;
        }

        public Builder setEmail(String email) {
            this.email = email;
            return this;
        }

        public Builder setSupportText(String supportText) {
            this.supportText = supportText;
            return this;
        }

        /**
         * No field is required: any setter not called leaves its value null in the result, and the
         * builder can be reused to build again.
         */
        public SupportService build() {
            return new SupportService(termsUrl, privacyUrl,
                    forgotPasswordUrl, siteUrl, phoneNumber, email, supportText, aboutUsURL);
        }

        private String getWithFallback(String url, String urlToReplaceCorruptedData) {
            // The check is an exact, case-sensitive match, so "error!" or "Error! " would pass
            // through; the fallback itself is not checked and may be null.
            if (url == null || url.equals(ERROR_TEXT)) {
                return urlToReplaceCorruptedData;
            }

            return url;
        }
    }
}
