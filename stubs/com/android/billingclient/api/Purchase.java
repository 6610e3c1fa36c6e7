// Stand-in for Google Play Billing's Purchase. The stand-in client never reports one.
package com.android.billingclient.api;

import java.util.List;

public abstract class Purchase {
    public interface PurchaseState {
        int PURCHASED = 1;
    }

    public abstract int getPurchaseState();

    public abstract String getPurchaseToken();

    public abstract boolean isAcknowledged();

    public abstract boolean isAutoRenewing();

    /** Old API (Play Billing 3 and earlier). */
    public abstract String getSku();

    /** Old API: the answer of BillingClient.queryPurchases(String). */
    public static class PurchasesResult {
        private final List<Purchase> purchasesList;

        public PurchasesResult(BillingResult billingResult, List<Purchase> purchasesList) {
            this.purchasesList = purchasesList;
        }

        public List<Purchase> getPurchasesList() {
            return purchasesList;
        }
    }
}
