// Stand-in for Google Play Billing's BillingClientStateListener: the end of a connection attempt.
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
