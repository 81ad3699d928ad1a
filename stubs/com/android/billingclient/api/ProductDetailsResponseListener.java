/*
 * Stand-in for Google Play Billing's ProductDetailsResponseListener: the stand-in BillingClient's
 * answer to queryProductDetailsAsync.
 */
package com.android.billingclient.api;

public interface ProductDetailsResponseListener {
    void onProductDetailsResponse(BillingResult billingResult, QueryProductDetailsResult productDetailsResult);
}
