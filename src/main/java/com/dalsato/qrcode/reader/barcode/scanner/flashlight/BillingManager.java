package com.dalsato.qrcode.reader.barcode.scanner.flashlight;

import android.app.Activity;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.QueryProductDetailsParams;

import java.util.List;

/**
 * Wraps the billing client for "subs" products only. Every outcome reaches the caller solely
 * through the BillingListener given to the constructor, and each callback first checks that
 * listener for null.
 */
public final class BillingManager {
    private BillingClient billingClient;
    private boolean queryingPurchases;
    private Activity activity;


    public interface BillingListener {
        void onStatus(int status);
        void onSetupFailed(BillingResult billingResult, boolean isQueryMode);
        void onDisconnected(boolean isQueryMode);
        void onProductSelected(String productId);
        void onProductDetails(ProductDetails productDetails);
        void onPurchasesQueried(boolean hasActiveSubscription);
        void onPurchaseCompleted(Purchase purchase);
        void onError(int code);
    }

    private BillingListener listener;

    private E0.f_2 purchasesUpdatedListener = new E0.f_2() {
        @Override
        public void a(BillingResult responseCode, List list) {
            // response code 0: OK
            if (responseCode.b() == 0 && list != null) {
                boolean hasValidPurchase = false;
                for (Purchase purchase : (List<Purchase>) list) {
                    // purchase state 1: purchased
                    if (purchase != null && 1 == purchase.b()) {
                        hasValidPurchase = true;

                        // Only unacknowledged purchases go to billingClient.a. The result goes to
                        // acknowledgeListener, which ignores it, so a failed acknowledgement is
                        // not reported.
                        if (!purchase.e()) {
                            E0.a_2 params = E0.a_2.b()
                                    .b(purchase.c())
                                    .a();
                            billingClient.a(params, acknowledgeListener);
                        }

                        if (listener != null) {
                            listener.onPurchaseCompleted(purchase);
                        }
                    }
                }
                // Exactly one status follows each OK update: 88 if at least one item was in state
                // 1, otherwise 66. onPurchaseCompleted has already fired once per such item, so
                // two purchased items give two completions and then a single 88.
                BillingManager.BillingListener l = listener;
                if (!hasValidPurchase) {
                    if (l != null) {
                        l.onStatus(66);
                    } // no purchase
                } else {
                    if (l != null)
                        l.onStatus(88);// purchased finished.
                }
            } else if (responseCode.b() == 1) { // response code 1: user canceled
                if (listener != null)
                    listener.onStatus(77);//canceled
            } else {
                if (listener != null)//failed
                    listener.onStatus(66);//Error.

            }
        }
    };

    private E0.b_2 acknowledgeListener = new E0.b_2() {
        @Override
        public void a(BillingResult billingResult) {
            // nothing to do once a purchase is acknowledged
        }
    };

    public void startConnection() {
        // A client is built and connected only when there is none or c() returns false. Otherwise
        // it goes straight to queryPurchases. A setup result of 0 also ends in queryPurchases, so
        // every successful start triggers a purchase query.
        if (null == billingClient || !billingClient.c()) {
            billingClient = BillingClient.e(activity)
                    .d(purchasesUpdatedListener)
                    .b()
                    .a();

            billingClient.h(new E0.c_2() {
                @Override
                public void a(BillingResult billingResult) {
                    if (billingResult.b() == 0) {
                        queryPurchases();
                    } else {
                        if (listener != null)
                            listener.onSetupFailed(billingResult, queryingPurchases);
                    }
                }

                @Override
                public void b() {
                    Log.v("Tahoe", "BillingClientStateListener -- onBillingServiceDisconnected");
                    if (listener != null)
                        listener.onDisconnected(queryingPurchases);

                }
            });
        } else
            queryPurchases();
    }

    public void endConnection() {
        if (null != billingClient && billingClient.c()) {
            // Clearing the field makes the next startConnection build a fresh client instead of
            // reusing this one.
            billingClient.b();
            billingClient = null;
        }
    }

    /**
     * Reports 97 when there is no usable client. Both ids go out as "subs" in one request, and a
     * null id is sent as "". billingResult is not examined. Each returned ProductDetails is passed
     * to the listener separately, and an empty result produces no callback.
     */
    public void queryProductDetails(String sku1, String sku2) {
        if (null == billingClient || !billingClient.c()) {
            if (listener != null)
                listener.onError(97);
            return;
        }

        QueryProductDetailsParams.Product b1 = QueryProductDetailsParams.Product.a()
                .b(null == sku1 ? "" : sku1).c("subs").a();
        QueryProductDetailsParams.Product b2 = QueryProductDetailsParams.Product.a()
                .b(null == sku2 ? "" : sku2).c("subs").a();

        L1.c_2 productList = L1.c_2.r(b1, b2);
        QueryProductDetailsParams queryProductDetailsParams = QueryProductDetailsParams.a()
                .b(productList)
                .a();
        billingClient.f(queryProductDetailsParams, new E0.d_2() {
            @Override
            public void a(BillingResult billingResult,
                          List productDetailsList) {
                Log.v("Tahoe", "queryProductDetailsAsync :" + productDetailsList.size());
                if (productDetailsList.size() > 0) {
                    for (ProductDetails productDetails : (List<ProductDetails>) productDetailsList) {
                        if (listener!=null)
                       listener.onProductDetails(productDetails);
                    }
                }
            }
        });


    }

    /**
     * Reports 99 when there is no usable client. The listener's onProductSelected receives the id
     * actually queried, not the one passed in, e.g. "yearly" becomes "monthly".
     */
    public void launchPurchaseFlow(String sku) {
        if (null == billingClient || !billingClient.c()) {
            if (listener != null)
                listener.onError(99);
            return;
        }
        Log.v("Tahoe", "billingLaunchPurchaseFlow:" + sku);
        L1.c_2 productList;
        QueryProductDetailsParams.Product productBuilder;
        // unknown or null ids fall back to "monthly"
        String mSku = "monthly";

        if ("monthly30".equals(sku)) {
            mSku = "monthly30";
        } else if ("1dollar".equals(sku)) {
            mSku = "1dollar";
        } else if ("6m".equals(sku)) {
            mSku = "6m";
        } else if ("1ma".equals(sku)) {
            mSku = "1ma";
        } else if ("66offyearly".equals(sku)) {
            mSku = "66offyearly";
        }
        if (listener != null)
            listener.onProductSelected(mSku);

        productBuilder = QueryProductDetailsParams.Product.a()
                .b(mSku).c("subs").a();

        productList = L1.c_2.q(productBuilder);
        QueryProductDetailsParams queryProductDetailsParams = QueryProductDetailsParams.a()
                .b(productList)
                .a();
        billingClient.f(queryProductDetailsParams, new E0.d_2() {
            @Override
            public void a(BillingResult billingResult,
                          List productDetailsList) {
                // One id was queried, so exactly one product is expected. Any other count ends
                // here without any listener callback.
                if (productDetailsList == null || productDetailsList.size() != 1)
                    return;

                ProductDetails productDetails = (ProductDetails) productDetailsList.get(0);
                List offerList = productDetails.f();
                String offerToken = "";
                if (null != offerList) {
                    // offerToken keeps the token of the last offer only. With three offers, the
                    // third one's token is used. A null or empty offer list leaves "", and no flow
                    // is launched.
                    for (int j = 0; j < productDetails.f().size(); j++) {
                        offerToken = ((ProductDetails.SubscriptionOfferDetails) productDetails.f().get(j)).a();
                        Log.v("Tahoe", "get product detail offerToken:" + offerToken);
                    }
                }

                if (null != offerToken && offerToken.length() > 0) {
                    L1.c_2 productDetailsParamsList = L1.c_2.q(BillingFlowParams.ProductDetailsParams.a()
                            .c(productDetails)
                            .b(offerToken)
                            .a());
                    BillingFlowParams billingFlowParams = BillingFlowParams.a().c(productDetailsParamsList).b(true)
                            .a();
                    // The outcome of this flow arrives later through purchasesUpdatedListener, not
                    // in this callback.
                    billingClient.d(activity, billingFlowParams);
                }
            }
        });

    }

    /**
     * Reports 98 when there is no usable client.
     */
    public void queryPurchases() {
        if (null == billingClient || !billingClient.c()) {
            if (listener != null)
                listener.onError(98);
            return;
        }

        queryingPurchases = true;

        billingClient.g(E0.g_2.a()
                        .b("subs")
                        .a(),
                new E0.e_2() {
                    @Override
                    public void a(BillingResult billingResult, List list) {
                        // Stops at the first purchase in state 1. It acknowledges that purchase if
                        // needed, reports true and returns, so later purchases in the list are
                        // neither acknowledged nor reported. billingResult is not checked. Reports
                        // false when no item is in state 1.
                        for (Purchase purchase : (List<Purchase>) list) {
                            if (null != purchase) {
                                // purchase state 1: purchased
                                if (1 == purchase.b()) {
                                    Log.v("Tahoe", "purchase.isAcknowledged :" + purchase.e() +
                                            ", is autorenew:" + purchase.f());
                                    if (!purchase.e()) {
                                        E0.a_2 params = E0.a_2.b()
                                                .b(purchase.c())
                                                .a();
                                        billingClient.a(params, acknowledgeListener);
                                    }
                                    if (listener != null)
                                        listener.onPurchasesQueried(true);
                                    return;
                                }
                            }
                        }
                        if (listener != null) {
                            listener.onPurchasesQueried(false);
                            Log.v("Tahoe", "onBillingQueryPurchaseState :false");
                        }
                    }
                });


    }

    /**
     * The listener is assigned before startConnection, so setup and query callbacks can reach it.
     */
    BillingManager(Activity a, BillingListener billingListener) {
        this.activity = a;
        listener = billingListener;
        queryingPurchases = false;
        startConnection();
    }
}
