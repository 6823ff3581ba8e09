/*
 * Stand-in for Google Mobile Ads' RequestConfiguration (com.google.android.gms.ads): the settings that
 * apply to every request.
 */
package com.google.android.gms.ads;

import java.util.ArrayList;
import java.util.List;

public class RequestConfiguration {
    public static final int TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE = 1;
    public static final int TAG_FOR_UNDER_AGE_OF_CONSENT_TRUE = 1;
    public static final String MAX_AD_CONTENT_RATING_G = "G";

    /**
     * Keeps the builder itself, so setters called after build() change this configuration too,
     * unlike Google Mobile Ads, which copies the values.
     */
    private final Builder settings;

    private RequestConfiguration(Builder settings) {
        this.settings = settings;
    }

    public Builder toBuilder() {
        return new Builder()
                .setTagForChildDirectedTreatment(settings.tagForChildDirectedTreatment)
                .setTagForUnderAgeOfConsent(settings.tagForUnderAgeOfConsent)
                .setMaxAdContentRating(settings.maxAdContentRating)
                .setTestDeviceIds(settings.testDeviceIds);
    }

    @Override
    public String toString() {
        return "{childDirected=" + settings.tagForChildDirectedTreatment
                + ", underAgeOfConsent=" + settings.tagForUnderAgeOfConsent
                + ", maxAdContentRating=" + settings.maxAdContentRating
                + ", testDeviceIds=" + settings.testDeviceIds + "}";
    }

    public static class Builder {
        private int tagForChildDirectedTreatment = -1;
        private int tagForUnderAgeOfConsent = -1;
        private String maxAdContentRating = "";
        private List<String> testDeviceIds = new ArrayList<>();

        public Builder setTagForChildDirectedTreatment(int tag) {
            tagForChildDirectedTreatment = tag;
            return this;
        }

        public Builder setTagForUnderAgeOfConsent(int tag) {
            tagForUnderAgeOfConsent = tag;
            return this;
        }

        public Builder setMaxAdContentRating(String rating) {
            maxAdContentRating = rating;
            return this;
        }

        public Builder setTestDeviceIds(List<String> ids) {
            // A null list throws here; Google Mobile Ads clears the ids instead.
            testDeviceIds = new ArrayList<>(ids);
            return this;
        }

        public RequestConfiguration build() {
            return new RequestConfiguration(this);
        }
    }
}
