// Stand-in for the Google Play Billing Library class BillingClientStateListener, written for this
// project.
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
