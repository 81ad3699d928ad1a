/*
 * Stand-in for Google Play Billing's BillingClient: a store with no payment behind it. It always
 * connects, serves its catalog from billing-catalog.json on the class path, and keeps the owned
 * purchases of this client instance in memory. Every answer is posted to the main looper. A
 * purchase flow ends USER_CANCELED after 1000 ms unless a test called setNextFlowPurchaseState.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class BillingClient {
    static final String TAG = "BILLING_STUB";
    static final String CATALOG = "billing-catalog.json";
    /** Stands for the user's time in the store's purchase dialog. */
    static final long FLOW_DELAY_MS = 1000L;

    public @interface BillingResponseCode {
        int SERVICE_TIMEOUT = -3;
        int FEATURE_NOT_SUPPORTED = -2;
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int SERVICE_UNAVAILABLE = 2;
        int BILLING_UNAVAILABLE = 3;
        int ITEM_UNAVAILABLE = 4;
        int DEVELOPER_ERROR = 5;
        int ERROR = 6;
        int ITEM_ALREADY_OWNED = 7;
        int ITEM_NOT_OWNED = 8;
        int NETWORK_ERROR = 12;
    }

    public @interface ProductType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    private static int nextFlowPurchaseState = Purchase.PurchaseState.UNSPECIFIED_STATE;
    private static Map<String, ProductDetails> catalog;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener listener;
    private final List<Purchase> owned = new ArrayList<>();
    private volatile boolean ready;

    BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    /**
     * For tests only; no main code calls it. The next purchase flow that is launched (one flow
     * only) ends with a new purchase in this state: Purchase.PurchaseState.PURCHASED or PENDING.
     * UNSPECIFIED_STATE clears it, so the next flow ends USER_CANCELED, as every flow does by
     * default.
     */
    public static synchronized void setNextFlowPurchaseState(int purchaseState) {
        if (purchaseState != Purchase.PurchaseState.UNSPECIFIED_STATE
                && purchaseState != Purchase.PurchaseState.PURCHASED
                && purchaseState != Purchase.PurchaseState.PENDING) {
            throw new IllegalArgumentException("Unknown purchase state: " + purchaseState);
        }
        nextFlowPurchaseState = purchaseState;
    }

    private static synchronized int takeNextFlowPurchaseState() {
        int state = nextFlowPurchaseState;
        nextFlowPurchaseState = Purchase.PurchaseState.UNSPECIFIED_STATE;
        return state;
    }

    public boolean isReady() {
        return ready;
    }

    public void startConnection(BillingClientStateListener stateListener) {
        Log.d(TAG, "startConnection");
        handler.post(() -> {
            ready = true;
            Log.d(TAG, "onBillingSetupFinished: OK");
            stateListener.onBillingSetupFinished(result(BillingResponseCode.OK, ""));
        });
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener responseListener) {
        String type = params.getProductType();
        Log.d(TAG, "queryPurchasesAsync: " + type);
        BillingResult notReady = checkReady();
        handler.post(() -> {
            if (notReady != null) {
                responseListener.onQueryPurchasesResponse(notReady, new ArrayList<>());
                return;
            }
            List<Purchase> purchases = new ArrayList<>();
            if (ProductType.INAPP.equals(type)) {
                synchronized (owned) {
                    purchases.addAll(owned);
                }
            }
            Log.d(TAG, "onQueryPurchasesResponse: OK, " + purchases.size() + " purchase(s)");
            responseListener.onQueryPurchasesResponse(result(BillingResponseCode.OK, ""), purchases);
        });
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener responseListener) {
        Log.d(TAG, "queryProductDetailsAsync: " + params.getProductList().size() + " product(s)");
        BillingResult notReady = checkReady();
        handler.post(() -> {
            BillingResult answer = notReady;
            Map<String, ProductDetails> found = new LinkedHashMap<>();
            if (answer == null) {
                try {
                    Map<String, ProductDetails> products = loadCatalog();
                    for (QueryProductDetailsParams.Product product : params.getProductList()) {
                        ProductDetails details = products.get(product.getProductId());
                        if (details != null && ProductType.INAPP.equals(product.getProductType())) {
                            found.put(details.getProductId(), details);
                        }
                    }
                    answer = result(BillingResponseCode.OK, "");
                } catch (Exception e) {
                    Log.e(TAG, "Cannot read " + CATALOG, e);
                    answer = result(BillingResponseCode.ERROR, "Cannot read " + CATALOG + ": " + e);
                }
            }
            Log.d(TAG, "onProductDetailsResponse: " + answer.getResponseCode() + ", " + found.keySet());
            responseListener.onProductDetailsResponse(answer, new QueryProductDetailsResult(new ArrayList<>(found.values())));
        });
    }

    /**
     * Refusals come back at once; otherwise OK at once, and the flow's result reaches the
     * PurchasesUpdatedListener FLOW_DELAY_MS later.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        List<BillingFlowParams.ProductDetailsParams> list = params.getProductDetailsParamsList();
        ProductDetails details = list == null || list.size() != 1 ? null : list.get(0).getProductDetails();
        String productId = details == null ? null : details.getProductId();
        Log.d(TAG, "launchBillingFlow: " + productId);
        BillingResult refusal = checkReady();
        if (refusal == null && details == null) {
            refusal = result(BillingResponseCode.DEVELOPER_ERROR, "Exactly one product is required");
        }
        if (refusal == null && findOwned(productId) != null) {
            refusal = result(BillingResponseCode.ITEM_ALREADY_OWNED, "Item is already owned");
        }
        if (refusal != null) {
            Log.d(TAG, "launchBillingFlow refused: " + refusal.getResponseCode());
            return refusal;
        }
        int state = takeNextFlowPurchaseState();
        handler.postDelayed(() -> {
            if (state == Purchase.PurchaseState.UNSPECIFIED_STATE) {
                Log.d(TAG, "onPurchasesUpdated: USER_CANCELED");
                listener.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED, "User canceled"), null);
                return;
            }
            Purchase purchase = new Purchase(productId, "stub-token-" + UUID.randomUUID(), System.currentTimeMillis(), state);
            synchronized (owned) {
                owned.add(purchase);
            }
            Log.d(TAG, "onPurchasesUpdated: OK, " + productId + " state " + state + ", " + purchase.getPurchaseToken());
            List<Purchase> purchases = new ArrayList<>(Collections.singletonList(purchase));
            listener.onPurchasesUpdated(result(BillingResponseCode.OK, ""), purchases);
        }, FLOW_DELAY_MS);
        return result(BillingResponseCode.OK, "");
    }

    /** Only an owned PURCHASED purchase is consumed; a PENDING or unknown token is ITEM_NOT_OWNED. */
    public void consumeAsync(ConsumeParams params, ConsumeResponseListener responseListener) {
        String token = params.getPurchaseToken();
        Log.d(TAG, "consumeAsync: " + token);
        BillingResult notReady = checkReady();
        handler.post(() -> {
            BillingResult answer = notReady;
            if (answer == null) {
                boolean consumed = false;
                synchronized (owned) {
                    for (Purchase purchase : owned) {
                        if (purchase.getPurchaseToken().equals(token)
                                && purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                            owned.remove(purchase);
                            consumed = true;
                            break;
                        }
                    }
                }
                answer = consumed ? result(BillingResponseCode.OK, "")
                        : result(BillingResponseCode.ITEM_NOT_OWNED, "No purchased item with this token");
            }
            Log.d(TAG, "onConsumeResponse: " + answer.getResponseCode() + ", " + token);
            responseListener.onConsumeResponse(answer, token);
        });
    }

    private BillingResult checkReady() {
        return ready ? null : result(BillingResponseCode.SERVICE_DISCONNECTED, "Client is not connected");
    }

    private Purchase findOwned(String productId) {
        synchronized (owned) {
            for (Purchase purchase : owned) {
                if (purchase.getProducts().contains(productId)) {
                    return purchase;
                }
            }
        }
        return null;
    }

    private static BillingResult result(int responseCode, String debugMessage) {
        return BillingResult.newBuilder().setResponseCode(responseCode).setDebugMessage(debugMessage).build();
    }

    /** Read once from the class path: {"products": [{productId, title, description, ...}]}. */
    private static synchronized Map<String, ProductDetails> loadCatalog() throws Exception {
        if (catalog != null) {
            return catalog;
        }
        ClassLoader loader = BillingClient.class.getClassLoader();
        try (InputStream in = loader.getResourceAsStream(CATALOG)) {
            if (in == null) {
                throw new IllegalStateException(CATALOG + " is not on the class path");
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            JSONArray products = new JSONObject(out.toString(StandardCharsets.UTF_8)).getJSONArray("products");
            Map<String, ProductDetails> map = new LinkedHashMap<>();
            for (int i = 0; i < products.length(); i++) {
                JSONObject p = products.getJSONObject(i);
                ProductDetails.OneTimePurchaseOfferDetails offer = new ProductDetails.OneTimePurchaseOfferDetails(
                        p.getString("priceCurrencyCode"), p.getString("formattedPrice"), p.getLong("priceAmountMicros"));
                map.put(p.getString("productId"), new ProductDetails(
                        p.getString("productId"), p.getString("title"), p.getString("description"), offer));
            }
            catalog = map;
            return map;
        }
    }

    public static class Builder {
        private PendingPurchasesParams pendingPurchasesParams;
        private PurchasesUpdatedListener listener;

        Builder() {
        }

        public Builder enablePendingPurchases(PendingPurchasesParams params) {
            this.pendingPurchasesParams = params;
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            if (listener == null) {
                throw new IllegalArgumentException("A PurchasesUpdatedListener is required");
            }
            if (pendingPurchasesParams == null || !pendingPurchasesParams.isOneTimeProductsEnabled()) {
                throw new IllegalArgumentException("Pending purchases for one-time products must be enabled");
            }
            return new BillingClient(listener);
        }
    }
}
