/*
 * Tests BillingManager's static async bridge calls. Each result is read as the scripts the game
 * receives, and BillingClient.setNextFlowPurchaseState picks the outcome of the next purchase
 * flow. The seen cursor makes fresh return only scripts sent since its last call. connect starts
 * the app, connects and loads the catalog, so later assertions see only their own scripts.
 */
package com.obtafen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** BillingManager's bridge calls against the stand-in store, read as the game's events. */
@RunWith(RobolectricTestRunner.class)
public class BillingTest {
    private static final String ALL = "[\"coins_100\",\"gems_500\",\"remove_ads\"]";
    private static final String CHANGED = "cc.game.emit(\"onPurchasesChanged\");";
    /**
     * Index into GameHost.scripts(); JUnit creates a new instance per test, so it starts at 0 each
     * time.
     */
    private int seen;

    /** The scripts sent since the last call. */
    private List<String> fresh() {
        List<String> all = GameHost.scripts();
        List<String> out = new ArrayList<>(all.subList(seen, all.size()));
        // Moves the cursor to the end, so the next call returns only newer scripts.
        seen = all.size();
        return out;
    }

    private static String emit(String event, int code, String name) {
        // Error events carry a numeric code and a quoted name, e.g.
        // cc.game.emit("onPurchaseError",-1,"SERVICE_DISCONNECTED");
        return "cc.game.emit(\"" + event + "\"," + code + ",\"" + name + "\");";
    }

    /** The JSON carried as the one string argument of an event's script. */
    private static JsonElement arg(String script, String event) {
        String head = "cc.game.emit(\"" + event + "\",";
        assertTrue(script, script.startsWith(head) && script.endsWith(");"));
        // The payload is a JS string holding JSON, so it is parsed twice. For
        // cc.game.emit("onGetPurchases","[]");, cutting off the head and the trailing ");" leaves
        // "\"[]\"", which parses to the string [] and then to an empty array.
        return JsonParser.parseString(JsonParser.parseString(script.substring(head.length(), script.length() - 2)).getAsString());
    }

    /** Started, connected and with the catalog loaded; the scripts so far are seen. */
    private void connect() {
        GameHost.start();
        // Connecting must come first; catalog, purchase, purchases and consume calls made before
        // it fail with code -1 SERVICE_DISCONNECTED.
        BillingManager.initializeIAPAsync();
        GameHost.settle();
        BillingManager.getCatalogAsync(ALL);
        GameHost.settle();
        fresh();
    }

    private List<String> buy(int state, String id) {
        BillingClient.setNextFlowPurchaseState(state);
        BillingManager.purchaseAsync(id);
        GameHost.settle();
        return fresh();
    }

    @Test
    public void callsBeforeConnectFailDisconnectedThenInitializeConnects() {
        GameHost.start();
        fresh();
        BillingManager.purchaseAsync("coins_100");
        BillingManager.getCatalogAsync(ALL);
        BillingManager.getPurchasesAsync();
        BillingManager.consumePurchaseAsync("stub-token-x");
        GameHost.settle();
        // All four calls made before connecting fail the same way, in call order.
        assertEquals(List.of(emit("onPurchaseError", -1, "SERVICE_DISCONNECTED"),
                emit("onGetCatalogLoadedError", -1, "SERVICE_DISCONNECTED"),
                emit("onGetPurchasesError", -1, "SERVICE_DISCONNECTED"),
                emit("onConsumePurchaseError", -1, "SERVICE_DISCONNECTED")), fresh());

        BillingManager.initializeIAPAsync();
        GameHost.settle();
        assertEquals(List.of("cc.game.emit(\"onIAPInitialized\");"), fresh());
    }

    @Test
    public void catalogCarriesEveryFieldOfTheKnownIds() {
        connect();
        // Unknown ids are left out of the catalog, and known ones keep the requested order.
        BillingManager.getCatalogAsync("[\"coins_100\",\"no_such_item\",\"gems_500\"]");
        GameHost.settle();
        List<String> scripts = fresh();
        assertEquals(scripts.toString(), 1, scripts.size());
        JsonElement catalog = arg(scripts.get(0), "onGetCatalogLoaded");
        assertEquals(2, catalog.getAsJsonArray().size());
        // priceAmount is derived from the micros: 990000 / 1,000,000 = 0.99.
        assertEquals(JsonParser.parseString("{\"productID\":\"coins_100\",\"title\":\"100 Coins\","
                + "\"priceCurrencyCode\":\"USD\",\"price\":\"$0.99\",\"priceAmountMicros\":990000,"
                + "\"priceAmount\":0.99,\"description\":\"A pouch of 100 coins.\"}"), catalog.getAsJsonArray().get(0));
        assertEquals("gems_500", catalog.getAsJsonArray().get(1).getAsJsonObject().get("productID").getAsString());
    }

    @Test
    public void paidFlowSendsOnPurchase() {
        connect();
        List<String> scripts = buy(Purchase.PurchaseState.PURCHASED, "coins_100");
        assertEquals(scripts.toString(), 1, scripts.size());
        JsonObject purchase = arg(scripts.get(0), "onPurchase").getAsJsonObject();
        assertEquals("coins_100", purchase.get("productID").getAsString());
        assertEquals(1, purchase.get("purchaseState").getAsInt());
        assertTrue(purchase.get("purchaseTime").getAsLong() > 0);
        assertFalse(purchase.get("purchaseToken").getAsString().isEmpty());
    }

    @Test
    public void unpaidPendingAndUnknownPurchasesFail() {
        connect();
        // An unspecified state is reported as USER_CANCELED (1), and a pending one as
        // PURCHASE_PENDING (6).
        assertEquals(List.of(emit("onPurchaseError", 1, "USER_CANCELED")), buy(Purchase.PurchaseState.UNSPECIFIED_STATE, "coins_100"));
        assertEquals(List.of(emit("onPurchaseError", 6, "PURCHASE_PENDING")), buy(Purchase.PurchaseState.PENDING, "gems_500"));
        BillingManager.purchaseAsync("no_such_item");
        GameHost.settle();
        // An id that is not in the catalog fails with ITEM_UNAVAILABLE (4).
        assertEquals(List.of(emit("onPurchaseError", 4, "ITEM_UNAVAILABLE")), fresh());
    }

    @Test
    public void oneFlowAtATimeAndOwnedProductsRefused() {
        connect();
        BillingClient.setNextFlowPurchaseState(Purchase.PurchaseState.PURCHASED);
        BillingManager.purchaseAsync("coins_100");
        // The second purchase starts while the first flow is open, so its error (6,
        // PURCHASE_IN_PROGRESS) arrives before the first flow's onPurchase.
        BillingManager.purchaseAsync("gems_500");
        GameHost.settle();
        List<String> scripts = fresh();
        assertEquals(scripts.toString(), 2, scripts.size());
        assertEquals(emit("onPurchaseError", 6, "PURCHASE_IN_PROGRESS"), scripts.get(0));
        assertEquals("coins_100", arg(scripts.get(1), "onPurchase").getAsJsonObject().get("productID").getAsString());

        BillingManager.purchaseAsync("coins_100");
        GameHost.settle();
        // Buying an owned product first signals onPurchasesChanged, then fails with
        // ITEM_ALREADY_OWNED (7).
        assertEquals(List.of(CHANGED, emit("onPurchaseError", 7, "ITEM_ALREADY_OWNED")), fresh());
    }

    @Test
    public void getPurchasesListsOnlyPurchasedItems() {
        connect();
        BillingManager.getPurchasesAsync();
        GameHost.settle();
        assertEquals(List.of("cc.game.emit(\"onGetPurchases\",\"[]\");"), fresh());

        String token = arg(buy(Purchase.PurchaseState.PURCHASED, "coins_100").get(0), "onPurchase")
                .getAsJsonObject().get("purchaseToken").getAsString();
        // A pending purchase is not listed; only PURCHASED items appear in onGetPurchases.
        buy(Purchase.PurchaseState.PENDING, "gems_500");
        BillingManager.getPurchasesAsync();
        GameHost.settle();
        List<String> scripts = fresh();
        assertEquals(scripts.toString(), 1, scripts.size());
        assertEquals(JsonParser.parseString("[{\"productID\":\"coins_100\",\"purchaseToken\":\"" + token
                + "\",\"purchaseState\":1}]"), arg(scripts.get(0), "onGetPurchases"));
    }

    @Test
    public void consumeRemovesTheOwnedItemAndRefusesUnknownTokens() {
        connect();
        String token = arg(buy(Purchase.PurchaseState.PURCHASED, "remove_ads").get(0), "onPurchase")
                .getAsJsonObject().get("purchaseToken").getAsString();
        BillingManager.consumePurchaseAsync(token);
        GameHost.settle();
        BillingManager.getPurchasesAsync();
        GameHost.settle();
        assertEquals(List.of("cc.game.emit(\"onConsumePurchase\");", "cc.game.emit(\"onGetPurchases\",\"[]\");"), fresh());

        BillingManager.consumePurchaseAsync(token);
        GameHost.settle();
        // Consuming the same token again fails with ITEM_NOT_OWNED (8), since the first consume
        // removed the item.
        assertEquals(List.of(emit("onConsumePurchaseError", 8, "ITEM_NOT_OWNED")), fresh());
    }

    @Test
    public void cancelDropsTheFlowAndItsLateResultGoesToPurchasesChanged() {
        connect();
        // Cancelling returns false when no flow is open.
        assertFalse(BillingManager.cancelPurchaseAsync("coins_100"));
        BillingClient.setNextFlowPurchaseState(Purchase.PurchaseState.PURCHASED);
        BillingManager.purchaseAsync("coins_100");
        // idle runs only tasks due now, so the flow is open but its delayed result has not arrived
        // yet.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(BillingManager.cancelPurchaseAsync("gems_500"));
        // Only the product of the open flow can be cancelled, and only once.
        assertTrue(BillingManager.cancelPurchaseAsync("coins_100"));
        assertFalse(BillingManager.cancelPurchaseAsync("coins_100"));
        GameHost.settle();
        // The flow's late result no longer produces onPurchase; it arrives as onPurchasesChanged
        // instead.
        assertEquals(List.of(CHANGED), fresh());
    }
}
