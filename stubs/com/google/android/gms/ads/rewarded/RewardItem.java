/*
 * Stand-in for Google Mobile Ads' RewardItem (com.google.android.gms.ads.rewarded): a reward's type
 * and amount. DEFAULT_REWARD is the one given when the ad network names none.
 */
package com.google.android.gms.ads.rewarded;

public interface RewardItem {
    RewardItem DEFAULT_REWARD = new RewardItem() {
        @Override
        public String getType() {
            return "";
        }

        @Override
        public int getAmount() {
            return 0;
        }
    };

    String getType();

    int getAmount();
}
