/*
 * Stand-in for Google Play Billing's ConsumeResponseListener: the stand-in BillingClient's answer
 * to consumeAsync, with the token that was asked for.
 */
package com.android.billingclient.api;

public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
