/*
 * Stand-in for the User Messaging Platform's ConsentRequestParameters (com.google.android.ump).
 */
package com.google.android.ump;

public class ConsentRequestParameters {
    /**
     * No getter here, unlike the real isTagForUnderAgeOfConsent(); the flag only reaches toString.
     */
    private final boolean tagForUnderAgeOfConsent;

    private ConsentRequestParameters(boolean tagForUnderAgeOfConsent) {
        this.tagForUnderAgeOfConsent = tagForUnderAgeOfConsent;
    }

    @Override
    public String toString() {
        return "{underAgeOfConsent=" + tagForUnderAgeOfConsent + "}";
    }

    public static class Builder {
        private boolean tagForUnderAgeOfConsent;

        public Builder setTagForUnderAgeOfConsent(boolean tag) {
            tagForUnderAgeOfConsent = tag;
            return this;
        }

        public ConsentRequestParameters build() {
            return new ConsentRequestParameters(tagForUnderAgeOfConsent);
        }
    }
}
