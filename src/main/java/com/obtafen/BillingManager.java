/*
 * Connects the Play Billing client to a script layer. The static async calls start each operation,
 * and every result goes back as a named event through NativeUtils.fireEvent, with a numeric
 * response code and its name on errors. A purchase runs in steps: eventBuyPack records the product
 * and a new request id, preparePurchaseFlow checks existing purchases, launchPurchaseFlow opens
 * the store sheet, and the purchases listener built in init matches what comes back. The request
 * id and the fields below it are shared state, guarded by this object's lock, and they let late
 * callbacks from an old request see that they are stale. init must run before the other calls, and
 * the catalog must be loaded before a purchase can find its product.
 */
package com.obtafen;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryProductDetailsResult;
import com.android.billingclient.api.QueryPurchasesParams;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.obtafen.utility.NativeUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class BillingManager {
    public static BillingManager instance = new BillingManager();

    public static BillingManager getInstance() {
        return instance;
    }

    Context context = null;
    Activity bActivity;
    private BillingClient billingClient;
    /**
     * Replaced on each successful catalog query. Purchases can only start for products held here.
     */
    private ArrayList<ProductDetails> listProduct = new ArrayList<>();
    /**
     * The product id of the request in progress, and empty when there is none. An empty value
     * never matches a purchase in purchaseContainsProduct.
     */
    private String currentPID = "";
    /**
     * Tokens of all in-app purchases already owned when the flow was launched. A listener result
     * carrying one of these is treated as recovered, not as the new purchase.
     */
    private final Set<String> currentPurchaseExistingTokens = new HashSet<>();
    /**
     * Only increases. The first request gets id 1, so 0 can mean "no request".
     */
    private long purchaseRequestSequence = 0L;
    private long currentPurchaseRequestId = 0L;
    /**
     * False while preparePurchaseFlow is still querying. The purchases listener ignores errors and
     * empty results until this is true.
     */
    private boolean currentPurchaseFlowLaunched = false;

    private String TAG = "IAP_MERGE";

    public static void initializeIAPAsync() {
        instance.establishConnection();
    }

    public static void purchaseAsync(String productID) {
        instance.eventBuyPack(productID);
    }

    public static void getPurchasesAsync() {
        instance.getPurchases();
    }

    public static void consumePurchaseAsync(String purchaseToken) {
        instance.consumePurchase(purchaseToken);
    }

    public static void getCatalogAsync(String productIds) {
        instance.getListsInAppDetail(productIds);
    }

    public static boolean cancelPurchaseAsync(String productID) {
        return instance.cancelPurchase(productID);
    }

    /**
     * Returns true only when the client exists and is connected. Otherwise it fires the event
     * named by the caller with SERVICE_DISCONNECTED, so each operation reports failure under its
     * own error event.
     */
    private boolean ensureBillingReady(String methodName) {
        if (billingClient != null && billingClient.isReady()) {
            return true;
        }

        NativeUtils.getInstance().fireEvent(methodName, BillingClient.BillingResponseCode.SERVICE_DISCONNECTED, getResponseCode(BillingClient.BillingResponseCode.SERVICE_DISCONNECTED));
        return false;
    }

    /**
     * Matches ids without regard to case and returns null when the product was not in the last
     * catalog query.
     */
    private ProductDetails getProductDetails(String productId) {
        for (ProductDetails details : listProduct) {
            if (details.getProductId().equalsIgnoreCase(productId)) {
                return details;
            }
        }
        return null;
    }

    /**
     * An empty or null id matches nothing, so a cleared request can never claim a purchase.
     */
    private boolean purchaseContainsProduct(Purchase purchase, String productId) {
        if (productId == null || productId.isEmpty()) {
            return false;
        }
        for (String purchaseProdId : purchase.getProducts()) {
            if (purchaseProdId.equalsIgnoreCase(productId)) {
                return true;
            }
        }
        return false;
    }

    private synchronized boolean hasCurrentPurchaseRequest() {
        return currentPurchaseRequestId > 0L && !currentPID.isEmpty();
    }

    /**
     * True only after preparation passed and the store sheet is being launched, not while existing
     * purchases are still being queried.
     */
    private synchronized boolean isCurrentPurchaseFlowActive() {
        return hasCurrentPurchaseRequest() && currentPurchaseFlowLaunched;
    }

    private synchronized boolean isCurrentPurchaseRequest(long requestId) {
        return requestId > 0L && requestId == currentPurchaseRequestId;
    }

    /**
     * Returns 0 when no launched flow exists, which the listener reads as "nothing to fail".
     */
    private synchronized long getActivePurchaseRequestId() {
        return isCurrentPurchaseFlowActive() ? currentPurchaseRequestId : 0L;
    }

    private synchronized void clearCurrentPurchase() {
        currentPID = "";
        currentPurchaseRequestId = 0L;
        currentPurchaseFlowLaunched = false;
        currentPurchaseExistingTokens.clear();
    }

    /**
     * Clears state only if requestId is still current and returns whether it did. A stale
     * callback, or one arriving after a cancel, changes nothing.
     */
    private synchronized boolean clearPurchaseRequest(long requestId) {
        if (!isCurrentPurchaseRequest(requestId)) {
            return false;
        }

        clearCurrentPurchase();
        return true;
    }

    /**
     * Clears whatever request is current, without an id check. It is only called from
     * handlePurchase after the purchase was matched to that request.
     */
    private void failCurrentPurchase(int issueCode, String errorCode) {
        clearCurrentPurchase();
        NativeUtils.getInstance().fireEvent("onPurchaseError", issueCode, errorCode);
    }

    /**
     * Fires the error only when the request was still current, so each request reports at most one
     * outcome.
     */
    private void failPurchaseRequest(long requestId, int issueCode, String errorCode) {
        if (!clearPurchaseRequest(requestId)) {
            return;
        }

        NativeUtils.getInstance().fireEvent("onPurchaseError", issueCode, errorCode);
    }

    /**
     * Clears only local state; a store sheet already open stays open. If the user then completes
     * it, handlePurchase no longer sees a current request and fires onPurchasesChanged instead of
     * onPurchase.
     */
    synchronized boolean cancelPurchase(String productID) {
        if (hasCurrentPurchaseRequest() && currentPID.equalsIgnoreCase(productID)) {
            Log.w(TAG, "Cancel local purchase request after JS timeout: " + productID);
            clearCurrentPurchase();
            return true;
        }
        return false;
    }

    /**
     * A purchase counts as the current one only if the flow was launched, it holds the requested
     * product, and its token was not owned before launch. For example, if token A was owned before
     * and the listener returns A, it is treated as a recovered purchase.
     */
    private synchronized void handlePurchase(Purchase purchase) {
        boolean isCurrentPurchase = isCurrentPurchaseFlowActive()
                && purchaseContainsProduct(purchase, currentPID)
                && !currentPurchaseExistingTokens.contains(purchase.getPurchaseToken());

        if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
            Log.d(TAG, "Purchase is pending: " + purchase.getPurchaseToken());
            if (isCurrentPurchase) {
                failCurrentPurchase(BillingClient.BillingResponseCode.ERROR, "PURCHASE_PENDING");
            }
            return;
        }

        if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
            Log.d(TAG, "Purchase is not completed: " + purchase.getPurchaseToken());
            if (isCurrentPurchase) {
                failCurrentPurchase(BillingClient.BillingResponseCode.ERROR, "PURCHASE_NOT_COMPLETED");
            }
            return;
        }

        // On a match, state is cleared before onPurchase fires, so the manager is already idle
        // when the event is handled. Only the first product id of the purchase is reported.
        if (isCurrentPurchase) {
            Log.d(TAG, "Purchase is successful: " + purchase.getPurchaseToken());
            JsonObject meta = new JsonObject();
            meta.addProperty("productID", purchase.getProducts().get(0));
            meta.addProperty("purchaseTime", purchase.getPurchaseTime());
            meta.addProperty("purchaseToken", purchase.getPurchaseToken());
            meta.addProperty("purchaseState", purchase.getPurchaseState());
            clearCurrentPurchase();
            NativeUtils.getInstance().fireEvent("onPurchase", meta.toString());
        } else {
            // Purchases that do not match, including those from other devices or a cancelled
            // request, only signal a change; the script side is expected to query purchases for
            // them.
            Log.d(TAG, "Recovered purchase will be handled by queryPurchases: " + purchase.getPurchaseToken());
            NativeUtils.getInstance().fireEvent("onPurchasesChanged");
        }
    }

    /**
     * The listener built here receives every store sheet result. Pending one-time purchases are
     * enabled, which is why handlePurchase must deal with the PENDING state.
     */
    public void init(Context context, Activity activity) {
        this.context = context;
        this.bActivity = activity;
        billingClient = BillingClient.newBuilder(context)
                .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
                .setListener((billingResponse, purchases) -> {
                    if (billingResponse.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        if (purchases == null || purchases.isEmpty()) {
                            long activeRequestId = getActivePurchaseRequestId();
                            if (activeRequestId > 0L) {
                                failPurchaseRequest(activeRequestId, BillingClient.BillingResponseCode.ERROR, "PURCHASE_RESULT_EMPTY");
                            }
                        } else {
                            for (Purchase purchase : purchases) {
                                Log.d(TAG, "Response is OK");
                                handlePurchase(purchase);
                            }
                            // If no purchase in the batch matched and cleared the request, it is
                            // still active here and is failed as not matched, so the script side
                            // always gets an answer.
                            long activeRequestId = getActivePurchaseRequestId();
                            if (activeRequestId > 0L) {
                                failPurchaseRequest(activeRequestId, BillingClient.BillingResponseCode.ERROR, "PURCHASE_RESULT_NOT_MATCHED");
                            }
                        }
                    } else {
                        int issueCode = billingResponse.getResponseCode();
                        long activeRequestId = getActivePurchaseRequestId();
                        // Errors that arrive without a launched flow are logged and dropped, since
                        // no request is waiting for them.
                        if (activeRequestId <= 0L) {
                            Log.w(TAG, "Ignore purchase error without an active Billing flow: " + issueCode);
                            return;
                        }
                        // An already-owned error also signals a purchase change so the script side
                        // can refresh what it owns.
                        if (issueCode == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
                            NativeUtils.getInstance().fireEvent("onPurchasesChanged");
                        }
                        failPurchaseRequest(activeRequestId, issueCode, getResponseCode(issueCode));
                    }
                }).build();
    }

    /**
     * Any code not listed, including OK itself, maps to "OK".
     */
    String getResponseCode(int responseCode) {
        switch (responseCode) {
            case BillingClient.BillingResponseCode.SERVICE_TIMEOUT:
                return "SERVICE_TIMEOUT";
            case BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED:
                return "FEATURE_NOT_SUPPORTED";
            case BillingClient.BillingResponseCode.SERVICE_DISCONNECTED:
                return "SERVICE_DISCONNECTED";
            case BillingClient.BillingResponseCode.USER_CANCELED:
                return "USER_CANCELED";
            case BillingClient.BillingResponseCode.BILLING_UNAVAILABLE:
                return "BILLING_UNAVAILABLE";
            case BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE:
                return "SERVICE_UNAVAILABLE";
            case BillingClient.BillingResponseCode.ITEM_UNAVAILABLE:
                return "ITEM_UNAVAILABLE";
            case BillingClient.BillingResponseCode.DEVELOPER_ERROR:
                return "DEVELOPER_ERROR";
            case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED:
                return "ITEM_ALREADY_OWNED";
            case BillingClient.BillingResponseCode.ITEM_NOT_OWNED:
                return "ITEM_NOT_OWNED";
            case BillingClient.BillingResponseCode.NETWORK_ERROR:
                return "NETWORK_ERROR";
            case BillingClient.BillingResponseCode.ERROR:
                return "ERROR";
            default:
                return "OK";
        }
    }

    /**
     * Keeps repeated initialize calls from starting a second connection while one is pending. Both
     * connection callbacks reset it.
     */
    private boolean isConnecting = false;

    void establishConnection() {
        if (billingClient == null) {
            NativeUtils.getInstance().fireEvent("onIAPInitializedError", BillingClient.BillingResponseCode.ERROR, "BILLING_CLIENT_NOT_INITIALIZED");
            return;
        }
        // When already connected, success is reported at once without reconnecting.
        if (billingClient.isReady()) {
            NativeUtils.getInstance().fireEvent("onIAPInitialized");
            return;
        }

        // A repeat call during a pending connection fires no event; the callback of the first call
        // reports for both.
        if (isConnecting) {
            return;
        }
        isConnecting = true;

        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingServiceDisconnected() {
                isConnecting = false;
                Log.d(TAG, "Connection NOT Established");
                NativeUtils.getInstance().fireEvent("onIAPInitializedError", BillingClient.BillingResponseCode.SERVICE_DISCONNECTED, getResponseCode(BillingClient.BillingResponseCode.SERVICE_DISCONNECTED));
            }

            @Override
            public void onBillingSetupFinished(BillingResult billingResponse) {
                isConnecting = false;
                if (billingResponse.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    Log.d(TAG, "Connection Established");
                    NativeUtils.getInstance().fireEvent("onIAPInitialized");
                } else {
                    Log.e(TAG, "Connection failed: " + billingResponse.getResponseCode() + ": " + getResponseCode(billingResponse.getResponseCode()));
                    NativeUtils.getInstance().fireEvent("onIAPInitializedError", billingResponse.getResponseCode(), getResponseCode(billingResponse.getResponseCode()));
                }
            }
        });
    }

    /**
     * The checks run in order: client ready, no request in progress, product in the catalog. Only
     * when all pass is a request recorded. Each refusal fires onPurchaseError. For example, the
     * first accepted purchase gets request id 1 and the next gets 2.
     */
    synchronized void eventBuyPack(String productId) {
        if (!ensureBillingReady("onPurchaseError")) {
            // Clearing here drops any stale request, so a later call is not refused as in
            // progress.
            clearCurrentPurchase();
            return;
        }
        if (hasCurrentPurchaseRequest()) {
            NativeUtils.getInstance().fireEvent("onPurchaseError", BillingClient.BillingResponseCode.ERROR, "PURCHASE_IN_PROGRESS");
            return;
        }
        ProductDetails productDetails = getProductDetails(productId);
        if (productDetails == null) {
            NativeUtils.getInstance().fireEvent("onPurchaseError", BillingClient.BillingResponseCode.ITEM_UNAVAILABLE, getResponseCode(BillingClient.BillingResponseCode.ITEM_UNAVAILABLE));
            return;
        }

        currentPID = productId;
        currentPurchaseRequestId = ++purchaseRequestSequence;
        currentPurchaseFlowLaunched = false;
        currentPurchaseExistingTokens.clear();
        preparePurchaseFlow(productDetails, currentPurchaseRequestId);
    }

    /**
     * Queries owned in-app purchases before opening the store sheet, to refuse a product that is
     * already owned or pending and to snapshot existing tokens.
     */
    private void preparePurchaseFlow(ProductDetails productDetails, long requestId) {
        QueryPurchasesParams queryParams = QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build();
        billingClient.queryPurchasesAsync(queryParams, (billingResult, purchases) -> {
            // The request may have been cancelled or replaced while the query ran. In that case
            // the result is discarded.
            if (!isCurrentPurchaseRequest(requestId)) {
                return;
            }

            if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                int issueCode = billingResult.getResponseCode();
                failPurchaseRequest(requestId, issueCode, getResponseCode(issueCode));
                return;
            }

            Set<String> existingTokens = new HashSet<>();
            boolean hasPendingPurchase = false;
            boolean hasCompletedPurchase = false;
            for (Purchase purchase : purchases) {
                // Tokens of every product are recorded, but only purchases of the requested
                // product decide the pending or owned outcome below.
                existingTokens.add(purchase.getPurchaseToken());
                if (!purchaseContainsProduct(purchase, productDetails.getProductId())) {
                    continue;
                }
                if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
                    hasPendingPurchase = true;
                } else if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                    hasCompletedPurchase = true;
                }
            }

            if (hasPendingPurchase || hasCompletedPurchase) {
                NativeUtils.getInstance().fireEvent("onPurchasesChanged");
                // Pending takes priority: if the product has both a pending and a completed
                // purchase, PURCHASE_PENDING is reported.
                if (hasPendingPurchase) {
                    failPurchaseRequest(requestId, BillingClient.BillingResponseCode.ERROR, "PURCHASE_PENDING");
                } else {
                    failPurchaseRequest(requestId, BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED, getResponseCode(BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED));
                }
                return;
            }

            // The check and the state update happen under one lock, so a cancel between them
            // cannot leave a cleared request marked as launched.
            synchronized (BillingManager.this) {
                if (!isCurrentPurchaseRequest(requestId)) {
                    return;
                }
                currentPurchaseExistingTokens.clear();
                currentPurchaseExistingTokens.addAll(existingTokens);
                currentPurchaseFlowLaunched = true;
            }
            launchPurchaseFlow(productDetails, requestId);
        });
    }

    /**
     * Checks the id again, since this runs after the lock above was released. A launch result
     * other than OK fails the request at once; the later outcome comes through the listener in
     * init.
     */
    private synchronized void launchPurchaseFlow(ProductDetails productDetails, long requestId) {
        if (!isCurrentPurchaseRequest(requestId)) {
            return;
        }

        List<BillingFlowParams.ProductDetailsParams> items = new ArrayList<>();
        items.add(BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(productDetails).build());
        BillingFlowParams flowParams = BillingFlowParams.newBuilder().setProductDetailsParamsList(items).build();
        BillingResult purchaseResponse = billingClient.launchBillingFlow(bActivity, flowParams);
        if (purchaseResponse.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            int issueCode = purchaseResponse.getResponseCode();
            if (issueCode == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
                NativeUtils.getInstance().fireEvent("onPurchasesChanged");
            }
            failPurchaseRequest(requestId, issueCode, getResponseCode(issueCode));
        }
    }

    /**
     * Keeps no local state; the result goes straight to onConsumePurchase or
     * onConsumePurchaseError.
     */
    void consumePurchase(String purchaseToken) {
        if (!ensureBillingReady("onConsumePurchaseError")) {
            return;
        }
        ConsumeParams consumeParams = ConsumeParams.newBuilder().setPurchaseToken(purchaseToken).build();
        billingClient.consumeAsync(consumeParams, new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String s) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    Log.d(TAG, "Consuming Successful: " + s);
                    NativeUtils.getInstance().fireEvent("onConsumePurchase");
                } else {
                    Log.d(TAG, "Consuming error: " + billingResult.getResponseCode() + ": " + getResponseCode(billingResult.getResponseCode()));
                    NativeUtils.getInstance().fireEvent("onConsumePurchaseError", billingResult.getResponseCode(), getResponseCode(billingResult.getResponseCode()));
                }
            }
        });

    }

    /**
     * products is a JSON array of id strings, such as ["gem_small","gem_big"]. Each id is queried
     * as an in-app product.
     */
    void getListsInAppDetail(String products) {
        if (!ensureBillingReady("onGetCatalogLoadedError")) {
            return;
        }
        ArrayList<QueryProductDetailsParams.Product> productsList = new ArrayList<>();
        List<String> list = new Gson().fromJson(products, new TypeToken<ArrayList<String>>() {
        }.getType());
        for (String e : list) {
            productsList.add(QueryProductDetailsParams.Product.newBuilder().setProductId(e).setProductType(BillingClient.ProductType.INAPP).build());
        }

        QueryProductDetailsParams queryProductDetailsParams =
                QueryProductDetailsParams.newBuilder()
                        .setProductList(productsList)
                        .build();

        ProductDetailsResponseListener productDetailsResponseListener = new ProductDetailsResponseListener() {
            private JsonObject productToJson(ProductDetails details) {
                JsonObject json = new JsonObject();
                json.addProperty("productID", details.getProductId());
                json.addProperty("title", details.getTitle());
                json.addProperty("priceCurrencyCode", details.getOneTimePurchaseOfferDetails().getPriceCurrencyCode());
                json.addProperty("price", details.getOneTimePurchaseOfferDetails().getFormattedPrice());
                json.addProperty("priceAmountMicros", details.getOneTimePurchaseOfferDetails().getPriceAmountMicros());
                // priceAmountMicros is in millionths of the currency unit, so 1990000 becomes
                // 1.99.
                json.addProperty("priceAmount", details.getOneTimePurchaseOfferDetails().getPriceAmountMicros() / 1_000_000d);
                json.addProperty("description", details.getDescription());
                return json;
            }

            @Override
            public void onProductDetailsResponse(BillingResult billingResult, QueryProductDetailsResult productDetailsResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    List<ProductDetails> productDetailsList = productDetailsResult.getProductDetailsList();
                    JsonArray array = new JsonArray();
                    // The catalog is cleared only on success, so a failed query keeps the products
                    // from the previous load.
                    listProduct.clear();
                    for (ProductDetails details : productDetailsList) {
                        listProduct.add(details);
                        array.add(productToJson(details));
                    }
                    NativeUtils.getInstance().fireEvent("onGetCatalogLoaded", array.toString());
                } else {
                    NativeUtils.getInstance().fireEvent("onGetCatalogLoadedError", billingResult.getResponseCode(), getResponseCode(billingResult.getResponseCode()));
                }
            }
        };
        billingClient.queryProductDetailsAsync(queryProductDetailsParams, productDetailsResponseListener);
    }

    /**
     * Reports only purchases in the PURCHASED state, as a JSON array that is "[]" when there are
     * none. Pending and other states are skipped.
     */
    void getPurchases() {
        if (!ensureBillingReady("onGetPurchasesError")) {
            return;
        }
        QueryPurchasesParams queryPurchasesParams = QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build();
        PurchasesResponseListener purchasesResponseListener = new PurchasesResponseListener() {
            private JsonObject purchaseToJson(Purchase purchase) {
                JsonObject json = new JsonObject();
                // Only the first product id of each purchase is reported.
                json.addProperty("productID", purchase.getProducts().get(0));
                json.addProperty("purchaseToken", purchase.getPurchaseToken());
                json.addProperty("purchaseState", purchase.getPurchaseState());
                return json;
            }

            @Override
            public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
                if (billingClient == null) {
                    Log.e(TAG, "Store recovery failed, mBillingClient is null.");
                    NativeUtils.getInstance().fireEvent("onGetPurchasesError", BillingClient.BillingResponseCode.ERROR, "BILLING_CLIENT_NOT_INITIALIZED");
                    return;
                }
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    int purchaseNum = list.size();
                    int index = 0;
                    JsonArray json = new JsonArray();
                    while (index < purchaseNum) {
                        Purchase purchase = list.get(index);
                        if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
                            Log.d(TAG, "Skip non-purchased item: " + purchase.getProducts());
                        } else {
                            Log.d(TAG, "IN APP item Purchase" + purchase.getProducts() + ": " + purchase
                                    .getPurchaseToken());
                            json.add(purchaseToJson(purchase));
                        }
                        index++;
                    }
                    if (json.size() == 0) {
                        Log.d(TAG, "Purchase list is empty.");
                    }
                    NativeUtils.getInstance().fireEvent("onGetPurchases", json.toString());
                } else {
                    Log.e(TAG, "Query purchase history failed. " + billingResult.getResponseCode());
                    NativeUtils.getInstance().fireEvent("onGetPurchasesError", billingResult.getResponseCode(), getResponseCode(billingResult.getResponseCode()));
                }
            }
        };
        billingClient.queryPurchasesAsync(queryPurchasesParams, purchasesResponseListener);
    }
}
