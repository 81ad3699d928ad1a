/*
 * Stand-in for Google Play Billing's PurchasesResponseListener: the stand-in BillingClient's
 * answer to queryPurchasesAsync, with the purchases this client owns.
 */
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesResponseListener {
    void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases);
}
