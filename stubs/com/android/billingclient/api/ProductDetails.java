// Stand-in for Google Play Billing's ProductDetails. The stand-in client never returns one.
package com.android.billingclient.api;

import java.util.List;

/**
 * Abstract here; the library's ProductDetails is a final class built from JSON.
 */
public abstract class ProductDetails {
    public abstract String getProductId();

    public abstract String getName();

    public abstract List<SubscriptionOfferDetails> getSubscriptionOfferDetails();

    public abstract static class SubscriptionOfferDetails {
        public abstract String getOfferToken();

        public abstract PricingPhases getPricingPhases();
    }

    public abstract static class PricingPhases {
        public abstract List<PricingPhase> getPricingPhaseList();
    }

    public abstract static class PricingPhase {
        public abstract String getFormattedPrice();

        public abstract String getBillingPeriod();
    }
}
