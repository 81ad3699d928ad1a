/*
 * Stand-in for Google Play Billing's ProductDetails: one in-app product of the stand-in
 * BillingClient's catalog (billing-catalog.json), with its one-time offer.
 */
package com.android.billingclient.api;

public final class ProductDetails {
    private final String productId;
    private final String title;
    private final String description;
    private final OneTimePurchaseOfferDetails oneTimePurchaseOfferDetails;

    ProductDetails(String productId, String title, String description, OneTimePurchaseOfferDetails offer) {
        this.productId = productId;
        this.title = title;
        this.description = description;
        this.oneTimePurchaseOfferDetails = offer;
    }

    public String getProductId() {
        return productId;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public OneTimePurchaseOfferDetails getOneTimePurchaseOfferDetails() {
        return oneTimePurchaseOfferDetails;
    }

    public static final class OneTimePurchaseOfferDetails {
        private final String priceCurrencyCode;
        private final String formattedPrice;
        private final long priceAmountMicros;

        OneTimePurchaseOfferDetails(String priceCurrencyCode, String formattedPrice, long priceAmountMicros) {
            this.priceCurrencyCode = priceCurrencyCode;
            this.formattedPrice = formattedPrice;
            this.priceAmountMicros = priceAmountMicros;
        }

        public String getPriceCurrencyCode() {
            return priceCurrencyCode;
        }

        public String getFormattedPrice() {
            return formattedPrice;
        }

        public long getPriceAmountMicros() {
            return priceAmountMicros;
        }
    }
}
