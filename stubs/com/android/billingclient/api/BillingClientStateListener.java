/*
 * Stand-in for Google Play Billing's BillingClientStateListener: told when the stand-in
 * BillingClient's connection is set up (always OK here; it never disconnects).
 */
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
