/*
 * Stand-in for the in-app billing helper (Play's billing service is not on these machines): setup and
 * the inventory query succeed with nothing owned, every purchase flow ends in a failed result.
 * Only a test's own call to own(...) makes it own a SKU; a purchase flow for a SKU so owned ends
 * in a confirmed purchase of it (that SKU, the app's package) instead.
 */
package com.fa.touch.audience.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;

public class IabHelper {

    private static final Set<String> owned = new HashSet<>();

    /** For tests: the SKU and developer payload of the last purchase flow launched. */
    public static String lastFlowSku, lastFlowPayload;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());

    /** For tests only: the SKUs owned from now on (none clears). */
    public static void own(String... skus) {
        owned.clear();
        for (String sku : skus) {
            owned.add(sku);
        }
    }

    public IabHelper(Context context, String base64PublicKey) {
        this.context = context.getApplicationContext();
    }

    public void startSetup(final OnIabSetupFinishedListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onIabSetupFinished(new IabResult(true));
            }
        });
    }

    public void queryInventoryAsync(final QueryInventoryFinishedListener listener) throws IabAsyncInProgressException {
        final Inventory inventory = new Inventory();
        for (String sku : owned) {
            inventory.add(new Purchase(sku, context.getPackageName()));
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onQueryInventoryFinished(new IabResult(true), inventory);
            }
        });
    }

    public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
                                   final OnIabPurchaseFinishedListener listener, String extraData)
            throws IabAsyncInProgressException {
        lastFlowSku = sku;
        lastFlowPayload = extraData;
        final boolean confirmed = owned.contains(sku);
        final Purchase purchase = new Purchase(sku, context.getPackageName());
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onIabPurchaseFinished(new IabResult(confirmed), confirmed ? purchase : null);
            }
        });
    }

    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) throws IabAsyncInProgressException {
        final boolean consumed = purchase != null && owned.remove(purchase.getSku());
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onConsumeFinished(purchase, new IabResult(consumed));
            }
        });
    }

    /** No purchase screen is ever started, so no result is the helper's. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void dispose() throws IabAsyncInProgressException {
    }

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase purchase);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    public static class IabAsyncInProgressException extends Exception {
    }
}
