/*
 * Stand-in for Google Play Billing's PurchasesUpdatedListener: the end of a stand-in BillingClient
 * purchase flow (purchases is null unless the result is OK).
 */
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
