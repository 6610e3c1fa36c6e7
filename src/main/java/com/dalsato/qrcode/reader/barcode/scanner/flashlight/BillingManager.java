/*
 * Wraps the Play Billing client for subscription products and turns its asynchronous callbacks
 * into calls on one BillingListener. The constructor connects at once, and a successful setup runs
 * queryPurchases. That query reports whether a purchased subscription exists and acknowledges it
 * if needed. queryProductDetails, launchPurchaseFlow and queryPurchases each need a ready client;
 * otherwise they report error codes 97, 99 and 98 to the listener. Purchases made through the
 * billing flow come back through purchasesUpdatedListener, which acknowledges them, forwards each
 * one and ends with a status code. The queryingPurchases flag is shared state, passed along with
 * setup-failure and disconnect callbacks.
 */
package com.dalsato.qrcode.reader.barcode.scanner.flashlight;

import android.app.Activity;
import android.util.Log;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;

import java.util.List;

public final class BillingManager {
    /**
     * Replaced by every rebuild in startConnection and set to null by endConnection, so every call
     * site checks both null and isReady() before using it.
     */
    private BillingClient billingClient;
    /**
     * Starts false in the constructor and is set true only by queryPurchases. Its value is passed
     * through onSetupFailed and onDisconnected, so the listener can tell whether a purchase query
     * had already been started.
     */
    private boolean queryingPurchases;
    private Activity activity;


    /**
     * Receives every result this class produces. Each call is guarded by a null check, so with a
     * null listener results are dropped.
     */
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

    /**
     * Attached to each newly built client, so it receives the outcome of billing flows started by
     * launchPurchaseFlow. For response 0, every purchased item is acknowledged if needed and
     * forwarded. One final status follows: 88 if at least one purchase was in state 1, otherwise
     * 66. A list holding only pending or null purchases therefore gives 66 with no
     * onPurchaseCompleted call.
     */
    private PurchasesUpdatedListener purchasesUpdatedListener = new PurchasesUpdatedListener() {
        @Override
        public void onPurchasesUpdated(BillingResult responseCode, List list) {
            // response code 0: OK
            if (responseCode.getResponseCode() == 0 && list != null) {
                boolean hasValidPurchase = false;
                for (Purchase purchase : (List<Purchase>) list) {
                    // purchase state 1: purchased
                    if (purchase != null && 1 == purchase.getPurchaseState()) {
                        hasValidPurchase = true;

                        // Only unacknowledged purchases go to acknowledgePurchase. The result goes to
                        // acknowledgeListener, which ignores it, so a failed acknowledgement is
                        // not reported.
                        if (!purchase.isAcknowledged()) {
                            AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder()
                                    .setPurchaseToken(purchase.getPurchaseToken())
                                    .build();
                            billingClient.acknowledgePurchase(params, acknowledgeListener);
                        }

                        if (listener != null) {
                            listener.onPurchaseCompleted(purchase);
                        }
                    }
                }
                // The final status is sent once, after the loop, not once per purchase: for two
                // purchased items the listener sees two onPurchaseCompleted calls, then a single
                // 88.
                BillingManager.BillingListener l = listener;
                if (!hasValidPurchase) {
                    if (l != null) {
                        l.onStatus(66);
                    } // no purchase
                } else {
                    if (l != null)
                        l.onStatus(88);// purchased finished.
                }
            } else if (responseCode.getResponseCode() == 1) { // response code 1: user canceled
                if (listener != null)
                    listener.onStatus(77);//canceled
            } else {
                // Any other response code lands here, and so does an OK code with a null list.
                // Both end in 66, the same status as a finished flow with no purchase.
                if (listener != null)//failed
                    listener.onStatus(66);//Error.

            }
        }
    };

    /**
     * Passed to every acknowledgePurchase call in this class, both from completed flows and from
     * queryPurchases.
     */
    private AcknowledgePurchaseResponseListener acknowledgeListener = new AcknowledgePurchaseResponseListener() {
        @Override
        public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
            // nothing to do once a purchase is acknowledged
        }
    };

    public void startConnection() {
        // A client is built and connected only when there is none or isReady() returns false. Otherwise
        // it goes straight to queryPurchases. A setup result of 0 also ends in queryPurchases, so
        // every successful start triggers a purchase query.
        if (null == billingClient || !billingClient.isReady()) {
            // A fresh client is built each time, with pending purchases enabled and
            // purchasesUpdatedListener attached; any previous reference is overwritten.
            billingClient = BillingClient.newBuilder(activity)
                    .setListener(purchasesUpdatedListener)
                    .enablePendingPurchases()
                    .build();

            // Setup is asynchronous, so onSetupFailed or onDisconnected may reach the listener
            // after startConnection has already returned.
            billingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    if (billingResult.getResponseCode() == 0) {
                        queryPurchases();
                    } else {
                        if (listener != null)
                            listener.onSetupFailed(billingResult, queryingPurchases);
                    }
                }

                @Override
                public void onBillingServiceDisconnected() {
                    Log.v("Tahoe", "BillingClientStateListener -- onBillingServiceDisconnected");
                    if (listener != null)
                        listener.onDisconnected(queryingPurchases);

                }
            });
        } else
            queryPurchases();
    }

    /**
     * Only a ready client is closed and dropped. A client that is not ready stays referenced, and
     * the next startConnection builds a new one in its place.
     */
    public void endConnection() {
        if (null != billingClient && billingClient.isReady()) {
            billingClient.endConnection();
            billingClient = null;
        }
    }

    /**
     * Requests details for two subscription ids in one call and forwards each returned
     * ProductDetails to onProductDetails, one call per item. A null id is sent as an empty string.
     * The BillingResult code is not examined, and an empty response produces no listener call at
     * all.
     */
    public void queryProductDetails(String sku1, String sku2) {
        if (null == billingClient || !billingClient.isReady()) {
            if (listener != null)
                listener.onError(97);
            return;
        }

        QueryProductDetailsParams.Product b1 = QueryProductDetailsParams.Product.newBuilder()
                .setProductId(null == sku1 ? "" : sku1).setProductType("subs").build();
        QueryProductDetailsParams.Product b2 = QueryProductDetailsParams.Product.newBuilder()
                .setProductId(null == sku2 ? "" : sku2).setProductType("subs").build();

        // List.of builds an immutable list, and both products go out in a single request.
        List<QueryProductDetailsParams.Product> productList = List.of(b1, b2);
        QueryProductDetailsParams queryProductDetailsParams = QueryProductDetailsParams.newBuilder()
                .setProductList(productList)
                .build();
        billingClient.queryProductDetailsAsync(queryProductDetailsParams, new ProductDetailsResponseListener() {
            @Override
            public void onProductDetailsResponse(BillingResult billingResult,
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
     * Maps the requested id onto one of six known subscription ids, tells the listener which one
     * was chosen, then fetches that product's details and opens the billing flow from them. For
     * example, "6m" is kept as it is. The purchase outcome arrives later through
     * purchasesUpdatedListener, not from this method.
     */
    public void launchPurchaseFlow(String sku) {
        if (null == billingClient || !billingClient.isReady()) {
            if (listener != null)
                listener.onError(99);
            return;
        }
        Log.v("Tahoe", "billingLaunchPurchaseFlow:" + sku);
        List<QueryProductDetailsParams.Product> productList;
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
        // onProductSelected fires before the details query, so it is reported even when the flow
        // never opens.
        if (listener != null)
            listener.onProductSelected(mSku);

        productBuilder = QueryProductDetailsParams.Product.newBuilder()
                .setProductId(mSku).setProductType("subs").build();

        productList = List.of(productBuilder);
        QueryProductDetailsParams queryProductDetailsParams = QueryProductDetailsParams.newBuilder()
                .setProductList(productList)
                .build();
        billingClient.queryProductDetailsAsync(queryProductDetailsParams, new ProductDetailsResponseListener() {
            @Override
            public void onProductDetailsResponse(BillingResult billingResult,
                          List productDetailsList) {
                // Only a response with exactly one product is usable. Null, empty or multi-item
                // responses end here with no listener call.
                if (productDetailsList == null || productDetailsList.size() != 1)
                    return;

                ProductDetails productDetails = (ProductDetails) productDetailsList.get(0);
                List offerList = productDetails.getSubscriptionOfferDetails();
                // The loop keeps overwriting the token, so it ends with the last offer's token:
                // with offers [A, B] the flow launches with B. A product with no offers leaves the
                // token empty, and then no flow starts.
                String offerToken = "";
                if (null != offerList) {
                    for (int j = 0; j < productDetails.getSubscriptionOfferDetails().size(); j++) {
                        offerToken = ((ProductDetails.SubscriptionOfferDetails) productDetails.getSubscriptionOfferDetails().get(j)).getOfferToken();
                        Log.v("Tahoe", "get product detail offerToken:" + offerToken);
                    }
                }

                if (null != offerToken && offerToken.length() > 0) {
                    List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = List.of(BillingFlowParams.ProductDetailsParams.newBuilder()
                            .setProductDetails(productDetails)
                            .setOfferToken(offerToken)
                            .build());
                    BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder().setProductDetailsParamsList(productDetailsParamsList).setIsOfferPersonalized(true)
                            .build();
                    billingClient.launchBillingFlow(activity, billingFlowParams);
                }
            }
        });

    }

    /**
     * Asks for the subscriptions the account already owns and reports the answer through
     * onPurchasesQueried. The first entry in state 1 ends the scan: it is acknowledged if needed,
     * true is reported and later entries are skipped. Without such an entry, including for an
     * empty list, false is reported. The BillingResult is not checked before the list is read.
     */
    public void queryPurchases() {
        if (null == billingClient || !billingClient.isReady()) {
            if (listener != null)
                listener.onError(98);
            return;
        }

        // Set before the async call, so a disconnect while the query is running reports true.
        queryingPurchases = true;

        billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder()
                        .setProductType("subs")
                        .build(),
                new PurchasesResponseListener() {
                    @Override
                    public void onQueryPurchasesResponse(BillingResult billingResult, List list) {
                        for (Purchase purchase : (List<Purchase>) list) {
                            if (null != purchase) {
                                // purchase state 1: purchased
                                if (1 == purchase.getPurchaseState()) {
                                    Log.v("Tahoe", "purchase.isAcknowledged :" + purchase.isAcknowledged() +
                                            ", is autorenew:" + purchase.isAutoRenewing());
                                    if (!purchase.isAcknowledged()) {
                                        AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder()
                                                .setPurchaseToken(purchase.getPurchaseToken())
                                                .build();
                                        billingClient.acknowledgePurchase(params, acknowledgeListener);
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
     * Package-private. The activity and listener are stored before startConnection because
     * building the client needs the activity and the setup callbacks read the listener.
     */
    BillingManager(Activity a, BillingListener billingListener) {
        this.activity = a;
        listener = billingListener;
        queryingPurchases = false;
        startConnection();
    }
}
