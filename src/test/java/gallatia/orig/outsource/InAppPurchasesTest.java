/*
 * Exercises the billing bridge on a launched game. The test BillingClient's static store lambda
 * decides what each purchase returns: close() resets it to answer null, and one test makes it
 * return a single purchase. Each test drains the launch's native lines. run() advances the main
 * looper and takes the lines the billing callbacks queued. The store is reset after every test
 * because it is static and would otherwise carry into the next one.
 */
package gallatia.orig.outsource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;

import gallatia.orig.main.GallaTiaOriginal;
import gallatia.orig.main.GameStart;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import testsupport.NativeLines;

@RunWith(RobolectricTestRunner.class)
public class InAppPurchasesTest {
    private ActivityController<GallaTiaOriginal> game;

    @Before
    public void start() throws Exception {
        game = GameStart.launch(new Intent(Intent.ACTION_MAIN));
        NativeLines.take();
    }

    @After
    public void close() {
        // The static store outlives the test; answering null again keeps a paid store from leaking
        // into later tests.
        BillingClient.store = product -> null;
        GameStart.close(game);
    }

    /**
     * Idles first, because the callbacks for native code are posted to the main looper with a
     * delay.
     */
    private static List<String> run() {
        GameStart.idle();
        return NativeLines.take();
    }

    @Test
    public void pricesComeFromTheStoreOnceDetailsArrive() {
        new InAppPurchases(game.get());
        // Before the product details arrive the price reads BUY. Idling delivers them, after which
        // it becomes the store's currency-and-amount text.
        assertEquals("BUY", InAppPurchases.GetLocalePrice(InAppPurchases.NO_ADS_ID));
        GameStart.idle();
        assertEquals("USD 0.99", InAppPurchases.GetLocalePrice(InAppPurchases.NO_ADS_ID));
        assertEquals("$0.99", InAppPurchases.GetLocalePriceBySku("mini_coin_pack_orig"));
        assertEquals("USD", InAppPurchases.GetCurrency());
        assertEquals(2000, InAppPurchases.GetStPackCoinsAmount());
        assertEquals(50, InAppPurchases.GetStPackPercentage());
    }

    @Test
    public void unpaidStoreCancelsAndRestoresNothing() {
        InAppPurchases.Buy(InAppPurchases.NO_ADS_ID);
        // Each expected line is two numbers followed by token, sku and order, separated by spaces.
        // With no purchase the last three are empty, which leaves the trailing spaces.
        assertTrue(run().contains("callBackOnPurchase 0 2   "));
        InAppPurchases.Buy(99);
        // An id with no product behind it gives 1 as the second number, where the refused no-ads
        // buy gave 2.
        assertTrue(run().contains("callBackOnPurchase 0 1   "));
        InAppPurchases.RestorePurchases(true, false);
        assertTrue(run().contains("callBackOnPurchase 0 5   "));
        InAppPurchases.SilentRestorePurchases();
        // A silent restore with nothing to restore queues no lines at all, unlike the restore
        // above.
        assertEquals(List.of(), run());
    }

    @Test
    public void paidStoreReportsSuccessWithTokenSkuAndOrder() {
        BillingClient.store = product -> {
            try {
                // Builds a purchase from JSON with purchaseState 0 that echoes the requested sku,
                // plus a signature, so every buy succeeds for whatever product is asked.
                return List.of(new Purchase("{\"productId\":\"" + product.getSku()
                        + "\",\"purchaseToken\":\"tok-1\",\"orderId\":\"GPA.1\",\"purchaseState\":0}", "sig"));
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        };
        InAppPurchases.Buy(InAppPurchases.MINI_COIN_PACK);
        assertTrue(run().contains("callBackOnPurchase 54 3 tok-1 mini_coin_pack_orig GPA.1"));
        // A successful buy also logs an AppsFlyer transaction event with a cost of 0.99 and the
        // sku.
        assertTrue(ShadowLog.getLogsForTag("AppsFlyer").stream().anyMatch(l -> l.msg.startsWith("logEvent rm_transaction")
                && l.msg.contains("\"original_cost\":0.99") && l.msg.contains("\"product_id\":\"mini_coin_pack_orig\"")));
        InAppPurchases.RestorePurchases(true, false);
        // Restore reports the same line here as with the unpaid store.
        assertTrue(run().contains("callBackOnPurchase 0 5   "));
    }
}
