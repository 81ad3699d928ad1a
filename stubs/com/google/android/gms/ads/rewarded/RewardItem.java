// Stand-in for the Google Mobile Ads SDK: the reward a rewarded format grants (here always 1
// "reward").
package com.google.android.gms.ads.rewarded;

public interface RewardItem {
    int getAmount();

    String getType();
}
