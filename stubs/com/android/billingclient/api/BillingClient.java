// Stand-in for the Google Play Billing Library class BillingClient, written for this project.
// No Play service runs here: it answers "unpaid" unless a test records a purchase.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class BillingClient {
    private static final Set<String> purchasedSkus = new LinkedHashSet<>();

    private final PurchasesUpdatedListener purchasesListener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private BillingClient(PurchasesUpdatedListener purchasesListener) {
        this.purchasesListener = purchasesListener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    /** Test hook: records a purchase of sku. Main code never calls this. */
    public static void recordPurchase(String sku) {
        synchronized (purchasedSkus) {
            purchasedSkus.add(sku);
        }
    }

    /** Test hook: forgets every recorded purchase. */
    public static void clearPurchases() {
        synchronized (purchasedSkus) {
            purchasedSkus.clear();
        }
    }

    private static boolean isPurchased(String sku) {
        synchronized (purchasedSkus) {
            return purchasedSkus.contains(sku);
        }
    }

    private static List<String> purchasedSkuList() {
        synchronized (purchasedSkus) {
            return new ArrayList<>(purchasedSkus);
        }
    }

    public void startConnection(final BillingClientStateListener listener) {
        mainHandler.post(() -> listener.onBillingSetupFinished(new BillingResult(0, "")));
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener listener) {
        final List<SkuDetails> details = new ArrayList<>();
        for (String sku : params.getSkus()) {
            details.add(new SkuDetails(sku));
        }
        mainHandler.post(() -> listener.onSkuDetailsResponse(new BillingResult(0, ""), details));
    }

    public void queryPurchaseHistoryAsync(String skuType, final PurchaseHistoryResponseListener listener) {
        mainHandler.post(() -> {
            List<PurchaseHistoryRecord> records = new ArrayList<>();
            for (String sku : purchasedSkuList()) {
                records.add(new PurchaseHistoryRecord(sku));
            }
            listener.onPurchaseHistoryResponse(new BillingResult(0, ""), records);
        });
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        SkuDetails skuDetails = params.getSkuDetails();
        if (skuDetails == null || !isPurchased(skuDetails.getSku())) {
            return new BillingResult(3, "No Play billing service in this build.");
        }
        if (purchasesListener != null) {
            mainHandler.post(() -> {
                List<Purchase> purchases = new ArrayList<>();
                purchases.add(new Purchase());
                purchasesListener.onPurchasesUpdated(new BillingResult(0, ""), purchases);
            });
        }
        return new BillingResult(0, "");
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        private Builder() {
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }
}
