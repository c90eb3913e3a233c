// Stand-in for the Google Play Billing Library class PurchasesUpdatedListener, written for this
// project.
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
