// Stand-in for the Google Play Billing Library class Purchase, written for this project.
package com.android.billingclient.api;

public final class Purchase {
    Purchase() {
    }
}
