/*
 * Gates entry to MainFragmentActivity on Google Play Billing subscription state, showing a
 * full-screen native ad to users who end up without a subscription. onCreate starts an
 * asynchronous native ad load and connects a BillingClient; once connected, active subscriptions
 * are queried, and a qualifying one forwards straight to the main screen. Otherwise the purchase
 * flow for PURCHASE_NOADS is launched, and its result reaches purchasesUpdatedListener, which
 * either acknowledges a new subscription and forwards or shows the ad dialog. The ad fields are
 * filled whenever the ad callback arrives, so if billing decides first the ad is skipped; each
 * exit is startActivity followed by finish.
 */
package com.dalsato.qrcode.reader.barcode.scanner.flashlight;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import java.util.ArrayList;
import java.util.List;

public class SubscriptionActivity extends Activity {
    /**
     * The loaded native ad and the view it is bound to. Both are set together by the AdLoader
     * callback, read by showStartFreeNativeAd and released in onDestroy.
     */
    private UnifiedNativeAd startFreeAd = null;
    private UnifiedNativeAdView startFreeAdView = null;

    private boolean showNativeDailog = false;
    /**
     * Created in googleBillingInitial and used by the query, purchase-flow and acknowledge steps.
     * googleBillingQueryPurchseState does not check it for null; that holds only because it runs
     * after a successful connection or on an already-ready client.
     */
    private BillingClient mBillingClient;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        getActionBar().setDisplayShowHomeEnabled(false);
        getActionBar().setDisplayShowTitleEnabled(false);
        showNativeDailog = false;

        // The ad is requested first and loads in parallel with the billing round trip. If it has
        // not arrived by the time billing decides, showStartFreeNativeAd forwards without it.
        loadSmartBtnNativeAd();

        googleBillingInitial();
    }

    @Override
    protected void onDestroy() {
        // Releases the ad and its view. Nulling them sends any later showStartFreeNativeAd call
        // down the direct-forward branch.
        if (startFreeAd != null) {
            startFreeAd.destroy();
            startFreeAd = null;
        }
        if (startFreeAdView != null) {
            startFreeAdView.destroy();
            startFreeAdView = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void googleBillingInitial() {
        // A client that exists and is already connected skips building a new one. On a fresh
        // activity the field is null, so the call from onCreate takes the build path below.
        if (mBillingClient != null && mBillingClient.isReady()) {
            Log.v("DALSATO", "mBillingClient is ready");
            // query purchases after a short delay
            new Thread(new Runnable() {
                public void run() {
                    try {
                        Thread.sleep(100);
                    } catch (Exception e) {
                    }
                    // The query itself runs on the UI thread; the worker thread only supplies the
                    // 100 ms wait without blocking it.
                    SubscriptionActivity.this.runOnUiThread(new Runnable() {
                        public void run() {
                            googleBillingQueryPurchseState();
                        }
                    });
                }
            }).start();
            return;
        }

        // Receives the result of launchBillingFlow. Only a purchased, auto-renewing PURCHASE_NOADS
        // subscription is acknowledged; a cancellation (null list), a pending purchase or any
        // other product falls through to the ad dialog. For example, a user backing out of the
        // payment sheet yields a null list, so the dialog shows, or the main screen opens directly
        // if no ad has loaded.
        PurchasesUpdatedListener purchasesUpdatedListener = new PurchasesUpdatedListener() {
            @Override
            public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {
                Log.v("DALSATO", "onPurchasesUpdated");
                if (list != null && list.size() > 0) {
                    for (Purchase purchase : list) {
                        if (purchase != null &&
                                purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED &&
                                purchase.getSku().equals(QRParam.PURCHASE_NOADS) && purchase.isAutoRenewing()) {
                            AcknowledgePurchaseParams acknowledgePurchaseParams =
                                    AcknowledgePurchaseParams.newBuilder()
                                            .setPurchaseToken(purchase.getPurchaseToken())
                                            .build();
                            mBillingClient.acknowledgePurchase(acknowledgePurchaseParams, acknowledgePurchaseResponseListener);
                            // Returning here leaves navigation to
                            // acknowledgePurchaseResponseListener, so a user who just subscribed
                            // never sees the ad dialog. Only the first matching purchase in the
                            // list is acknowledged.
                            return;
                        }
                    }
                }

                // The dialog touches views, so it is posted to the UI thread.
                SubscriptionActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showNativeDailog = true;
                        showStartFreeNativeAd();
                    }
                });
                return;
            }
        };

        // enablePendingPurchases lets pending purchases reach the listener with state PENDING. The
        // listener does not acknowledge those, so they take the ad path.
        mBillingClient = BillingClient
                .newBuilder(SubscriptionActivity.this)
                .setListener(purchasesUpdatedListener)
                .enablePendingPurchases()
                .build();
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // Only an OK setup proceeds. Any other response code, and
                // onBillingServiceDisconnected, do nothing, leaving the activity on its own layout
                // with no ad and no navigation.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    new Thread(new Runnable() {
                        public void run() {
                            try {
                                Thread.sleep(100);
                            } catch (Exception e) {
                            }
                            SubscriptionActivity.this.runOnUiThread(new Runnable() {
                                public void run() {
                                    googleBillingQueryPurchseState();
                                }
                            });
                        }
                    }).start();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }

    private void googleBillingQueryPurchseState() {
        // Synchronous query limited to subscriptions (SkuType.SUBS), so one-time in-app products
        // never match here.
        Purchase.PurchasesResult queryNoAdsPurchase = mBillingClient.queryPurchases(BillingClient.SkuType.SUBS);
        if (queryNoAdsPurchase != null && queryNoAdsPurchase.getPurchasesList() != null) {
            // Each purchase is tested against PURCHASE_1D, then PURCHASE_NOADS, then
            // PURCHASE_NOADS3DAY. All three lead to the same forward, and the first purchased,
            // auto-renewing match in the list ends the method. A subscription that is purchased
            // but no longer auto-renewing does not qualify, so that user is sent to the purchase
            // flow.
            for (Purchase purchase : queryNoAdsPurchase.getPurchasesList()) {
                if (purchase != null &&
                        purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED &&
                        purchase.getSku().equals(QRParam.PURCHASE_1D) && purchase.isAutoRenewing()) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = new Intent(SubscriptionActivity.this, MainFragmentActivity.class);
                            SubscriptionActivity.this.startActivity(intent);
                            SubscriptionActivity.this.finish();
                        }
                    });
                    return;
                }

                if (purchase != null &&
                        purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED &&
                        purchase.getSku().equals(QRParam.PURCHASE_NOADS) && purchase.isAutoRenewing()) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = new Intent(SubscriptionActivity.this, MainFragmentActivity.class);
                            SubscriptionActivity.this.startActivity(intent);
                            SubscriptionActivity.this.finish();
                        }
                    });
                    return;
                }

                if (purchase != null &&
                        purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED &&
                        purchase.getSku().equals(QRParam.PURCHASE_NOADS3DAY) && purchase.isAutoRenewing()) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = new Intent(SubscriptionActivity.this, MainFragmentActivity.class);
                            SubscriptionActivity.this.startActivity(intent);
                            SubscriptionActivity.this.finish();
                        }
                    });
                    return;
                }
            }
        }
        // Reached when the result is null, empty or has no qualifying purchase. The purchase flow
        // is posted rather than called, so it starts after the current UI-thread task returns.
        Log.v("DALSATO", "googleBillingQueryPurchseState not purchase.");
        SubscriptionActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                googleBillingPurchaseFlow();
            }
        });
    }

    private void googleBillingPurchaseFlow() {
        // Only "noads" is offered. If the client is not ready, no flow is launched and the activity
        // does not navigate; if no details come back, the ad step follows. When a flow does run, its
        // outcome arrives in purchasesUpdatedListener.
        if (mBillingClient != null && mBillingClient.isReady()) {
            Log.v("DALSATO", "googleBillingPurchaseFlow  ");
            final List<String> skuList = new ArrayList<>();
            skuList.add(QRParam.PURCHASE_NOADS);
            SkuDetailsParams params = SkuDetailsParams.newBuilder().setSkusList(skuList).setType(BillingClient.SkuType.SUBS).build();
            mBillingClient.querySkuDetailsAsync(params, new SkuDetailsResponseListener() {
                @Override
                public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                    // Only the first entry is used, which is the single product requested. The
                    // BillingResult code is not read, so an error response with no details takes
                    // the ad path just like an empty answer.
                    if (skuDetailsList != null && skuDetailsList.size() > 0) {
                        BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                                .setSkuDetails(skuDetailsList.get(0))
                                .build();

                        mBillingClient.launchBillingFlow(SubscriptionActivity.this, flowParams);
                    } else runOnUiThread(() -> showStartFreeNativeAd());
                }
            });
        }
    }

    private void showStartFreeNativeAd() {
        // The ad has not loaded, failed or was destroyed, so forward at once instead of showing an
        // empty dialog.
        if (startFreeAd == null || startFreeAdView == null) {
            Intent intent = new Intent(SubscriptionActivity.this, MainFragmentActivity.class);
            startActivity(intent);
            finish();
            return;
        }

        final Dialog menuDialog = new Dialog(SubscriptionActivity.this);
        menuDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        menuDialog.setContentView(R.layout.native_advance_menu);
        menuDialog.getWindow().setLayout(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
        // Back presses and outside taps cannot close it. The close button is the only dismiss path
        // set up here, and dismissing runs the listener below.
        menuDialog.setCancelable(false);
        menuDialog.setCanceledOnTouchOutside(false);
        menuDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface arg0) {
                // Skips the forward when the activity is already finishing, so a dismiss during
                // teardown does not start MainFragmentActivity again.
                if (isFinishing()) {
                    return;
                }
                Intent intent = new Intent(SubscriptionActivity.this, MainFragmentActivity.class);
                SubscriptionActivity.this.startActivity(intent);
                SubscriptionActivity.this.finish();
            }
        });

        FrameLayout nativeAdLayout = (FrameLayout) menuDialog.findViewById(R.id.adLayout);
        // A layout without the ad container cannot host the ad, so forward directly.
        if (nativeAdLayout == null) {
            Intent intent = new Intent(SubscriptionActivity.this, MainFragmentActivity.class);
            startActivity(intent);
            finish();
            return;
        }

        final Button closeBtn = (Button) menuDialog.findViewById(R.id.closeBtn);
        if (closeBtn != null) {
            // Starts hidden and becomes visible 1500 ms later through the thread below, which
            // keeps the ad on screen at least that long before it can be closed.
            closeBtn.setVisibility(View.INVISIBLE);
            closeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    menuDialog.dismiss();
                }
            });
        }

        // A View can have only one parent, and addView throws if it already has one. This detaches
        // the ad view from any earlier container before it is reused.
        if (startFreeAdView.getParent() != null) {
            ((ViewGroup) startFreeAdView.getParent()).removeView(startFreeAdView);
        }

        if (nativeAdLayout.getChildCount() > 0) {
            nativeAdLayout.removeAllViews();
        }

        nativeAdLayout.addView(startFreeAdView);
        // reveal the close button after a delay
        new Thread(new Runnable() {
            public void run() {
                try {
                    Thread.sleep(1500);
                    SubscriptionActivity.this.runOnUiThread(new Runnable() {
                        public void run() {
                            if (closeBtn != null) {
                                closeBtn.setVisibility(View.VISIBLE);
                            }
                        }
                    });
                } catch (Exception e) {
                }
            }
        }).start();

        // Skips show() on a finishing activity, so no dialog window is attached to an activity
        // being torn down.
        if (isFinishing()) {
            return;
        }
        menuDialog.show();
    }

    /**
     * Runs after the acknowledgement of a new PURCHASE_NOADS subscription. It forwards to the main
     * screen without reading billingResult, so the response code does not change the outcome.
     */
    AcknowledgePurchaseResponseListener acknowledgePurchaseResponseListener = new AcknowledgePurchaseResponseListener() {
        @Override
        public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
            Log.v("DALSATO", "Purchase Acknowledge");
            Intent intent = new Intent(SubscriptionActivity.this, MainFragmentActivity.class);
            SubscriptionActivity.this.startActivity(intent);
            SubscriptionActivity.this.finish();
        }
    };

    private void loadSmartBtnNativeAd() {
        try {
            // Requests one native ad for DALSATO_STARTFREE_NATIVE, with the result arriving
            // asynchronously on the listener below. Any exception while building or starting the
            // load is swallowed, which leaves both ad fields null.
            AdLoader.Builder builder = new AdLoader.Builder(SubscriptionActivity.this, QRParam.DALSATO_STARTFREE_NATIVE);
            builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                @Override
                public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                    // Stores the ad, inflates a fresh unparented view for it and binds its assets.
                    // showStartFreeNativeAd later moves this view into the dialog.
                    startFreeAd = unifiedNativeAd;
                    LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    startFreeAdView = (UnifiedNativeAdView) inflater.inflate(R.layout.native_advance_menu_content, null);
                    initialButtonNativeAdView(unifiedNativeAd, startFreeAdView);
                }
            });

            AdListener adListener = new AdListener() {
                @Override
                public void onAdClosed() {

                }

                @Override
                public void onAdFailedToLoad(int i) {
                    Log.v("DALSATO", "BuAd Fail:" + i);
                }

                @Override
                public void onAdLoaded() {
                }
            };

            AdLoader adLoader = builder.withAdListener(adListener).build();
            adLoader.loadAd(new AdRequest.Builder().build());
        } catch (Exception e) {
        }
    }

    private void initialButtonNativeAdView(UnifiedNativeAd unifiedNativeAd, UnifiedNativeAdView unifiedNativeAdView) {
        // Nothing is bound when either the ad or the view is null.
        if (unifiedNativeAd == null || unifiedNativeAdView == null) {
            return;
        }

        try {
            // Registers each asset view with the ad view by ID. One try covers all of them, so an
            // exception part-way skips the remaining registrations.
            unifiedNativeAdView.setHeadlineView(unifiedNativeAdView.findViewById(R.id.appinstall_headline));
            unifiedNativeAdView.setBodyView(unifiedNativeAdView.findViewById(R.id.appinstall_body));
            unifiedNativeAdView.setCallToActionView(unifiedNativeAdView.findViewById(R.id.appinstall_call_to_action));
            unifiedNativeAdView.setIconView(unifiedNativeAdView.findViewById(R.id.appinstall_app_icon));
            unifiedNativeAdView.setPriceView(unifiedNativeAdView.findViewById(R.id.appinstall_price));
            unifiedNativeAdView.setStarRatingView(unifiedNativeAdView.findViewById(R.id.appinstall_stars));
            unifiedNativeAdView.setStoreView(unifiedNativeAdView.findViewById(R.id.appinstall_store));
            unifiedNativeAdView.setMediaView((MediaView) unifiedNativeAdView.findViewById(R.id.ad_media));
        } catch (Exception e) {
        }

        // Each asset gets its own try, so one missing or mistyped view does not stop the others
        // from being filled.
        try {
            ((TextView) unifiedNativeAdView.getHeadlineView()).setText(unifiedNativeAd.getHeadline());
        } catch (Exception e) {
        }
        try {
            ((TextView) unifiedNativeAdView.getBodyView()).setText(unifiedNativeAd.getBody());
        } catch (Exception e) {
        }
        try {
            ((Button) unifiedNativeAdView.getCallToActionView()).setText(unifiedNativeAd.getCallToAction());
        } catch (Exception e) {
        }
        try {
            // A missing icon collapses its view (GONE). A missing price, store or star rating
            // below only hides its view (INVISIBLE), which keeps that space in the layout.
            if (unifiedNativeAd.getIcon() == null) {
                unifiedNativeAdView.getIconView().setVisibility(View.GONE);
            } else {
                ((ImageView) unifiedNativeAdView.getIconView()).setImageDrawable(unifiedNativeAd.getIcon().getDrawable());
                unifiedNativeAdView.getIconView().setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
        }
        // Price, store and star rating share one try, so an exception while filling the price also
        // skips store and rating.
        try {
            if (unifiedNativeAd.getPrice() == null) {
                unifiedNativeAdView.getPriceView().setVisibility(View.INVISIBLE);
            } else {
                unifiedNativeAdView.getPriceView().setVisibility(View.VISIBLE);
                ((TextView) unifiedNativeAdView.getPriceView()).setText(unifiedNativeAd.getPrice());
            }
            if (unifiedNativeAd.getStore() == null) {
                unifiedNativeAdView.getStoreView().setVisibility(View.INVISIBLE);
            } else {
                unifiedNativeAdView.getStoreView().setVisibility(View.VISIBLE);
                ((TextView) unifiedNativeAdView.getStoreView()).setText(unifiedNativeAd.getStore());
            }
            if (unifiedNativeAd.getStarRating() == null) {
                unifiedNativeAdView.getStarRatingView().setVisibility(View.INVISIBLE);
            } else {
                ((RatingBar) unifiedNativeAdView.getStarRatingView()).setRating(unifiedNativeAd.getStarRating().floatValue());
                unifiedNativeAdView.getStarRatingView().setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
        }
        try {
            // Called last, after every asset view is registered and filled, so the ad is linked to
            // a fully populated view.
            unifiedNativeAdView.setNativeAd(unifiedNativeAd);
        } catch (Exception e) {
        }
    }
}
