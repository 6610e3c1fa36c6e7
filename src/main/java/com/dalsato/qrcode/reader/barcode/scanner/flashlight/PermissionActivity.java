/*
 * Gates entry to the main screen on the camera permission and uses the wait to load one ad. The ad
 * chain starts at billingListener, which creates nativeAdManager, and only a native ad failure
 * makes nativeAdCallback create an interstitial. When permission is granted, the result callback
 * picks whichever of the two is ready. Two flags, set in onCreate and in the settings dialog,
 * decide whether onResume leaves for main.
 */
package com.dalsato.qrcode.reader.barcode.scanner.flashlight;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.android.billingclient.api.Purchase;
import com.google.android.gms.ads.AdError;

/**
 * The first screen, which asks for camera permission. If it is already held, or the API is below
 * M, onResume goes straight to main. Otherwise the request comes after 2 seconds. Meanwhile ads
 * load, unless billing reports a product.
 */
public class PermissionActivity extends FragmentActivity {
    /**
     * permissionGranted is true when onCreate found nothing to request. returnedFromSettings is
     * set once the user heads to the app settings page. onResume reads both.
     */
    private boolean permissionGranted, returnedFromSettings;
    // Google mobile ads
    private InterstitialAdLoader interstitialAd = null;
    /**
     * Created only when billing reports no product, so otherwise it stays null and the grant path
     * goes straight to main.
     */
    private NativeAdManager nativeAdManager = null;
    /**
     * Main-thread handler that carries the delayed permission request, held in a field so
     * onDestroy can cancel it.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Finishing drops this screen from the back stack, so back from the main screen does not
     * return here.
     */
    public void goToMain() {
        Intent intent = new Intent(this, MainFragmentActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * On grant, interstitialAd is shown if it is loaded and starts. Failing that, nativeAdManager is
     * passed on through TDNativeActivity if it is loaded. Otherwise the app goes straight to main.
     */
    private ActivityResultLauncher cameraPermissionLauncher = registerForActivityResult(
            new ActivityResultContracts.RequestPermission(),
            new ActivityResultCallback<Boolean>() {
                @Override
                public void onActivityResult(Boolean isGranted) {
                    if (isGranted) {
                        QRApplication app = (QRApplication) getApplication();
                        // This returns without navigating. interstitialShowListener moves to main once
                        // the ad is dismissed or fails.
                        if (interstitialAd != null && interstitialAd.isAdLoaded() && interstitialAd.showAd(interstitialShowListener)) return;
                        // Reached when no interstitial was shown. The native ad is used only if
                        // billing created it and it reports ready.
                        if (app == null || nativeAdManager == null || !nativeAdManager.isAdReady()){
                            goToMain();
                            return;
                        }
                        // The ad is stored on the application before TDNativeActivity starts.
                        // nativeAdLauncher then goes to main whatever result comes back.
                        app.setNativeAdManager(nativeAdManager);
                        Intent intent=new Intent(PermissionActivity.this, TDNativeActivity.class);
                        intent.putExtra("DESTORY_AD_TAG", true);
                        nativeAdLauncher.launch(intent);
                    } else {
                        boolean needAlert = !ActivityCompat.shouldShowRequestPermissionRationale(PermissionActivity.this, Manifest.permission.CAMERA);
                        if (needAlert) {
                            // No rationale is shown any more: offer to open the app settings
                            AlertDialog.Builder dialog = new AlertDialog.Builder(PermissionActivity.this);
                            dialog.setMessage(getString(R.string.camera_permission_alert_nopop));
                            dialog.setIcon(android.R.drawable.ic_dialog_alert);
                            // The dialog cannot be cancelled, so the user must choose settings or
                            // cancel, and cancel closes the screen.
                            dialog.setCancelable(false);
                            dialog.setPositiveButton(R.string.go_to_settings,
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog,
                                                            int which) {
                                            dialog.dismiss();
                                            // Set before leaving, so the next onResume rechecks
                                            // the permission and moves on if the user granted it
                                            // in settings.
                                            returnedFromSettings = true;
                                            Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                            intent.addCategory(Intent.CATEGORY_DEFAULT);
                                            // A package: URI with this app's name opens its own
                                            // details page in system settings.
                                            intent.setData(Uri.parse("package:" + getPackageName()));
                                            startActivity(intent);
                                        }
                                    });
                            dialog.setNegativeButton(R.string.cancel,
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog,
                                                            int which) {
                                            dialog.dismiss();
                                            finish();
                                        }
                                    });
                            dialog.show();
                        } else {
                            // Here the system would still show its prompt, but this dialog offers
                            // only Cancel, which closes the screen. The request is made again only
                            // when onCreate runs again.
                            AlertDialog.Builder dialog = new AlertDialog.Builder(PermissionActivity.this);
                            dialog.setMessage(getString(R.string.camera_permission_alert));
                            dialog.setIcon(android.R.drawable.ic_dialog_alert);
                            dialog.setCancelable(false);
                            dialog.setPositiveButton(R.string.cancel,
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog,
                                                            int which) {
                                            dialog.dismiss();
                                            finish();
                                        }
                                    });
                            dialog.show();
                        }
                    }
                }
            });

    private BillingManager billingManager;
    /**
     * Only onPurchasesQueried acts: with no product it creates the native ad on the UI thread.
     * Every other callback, including setup failure and disconnect, leaves ads unloaded.
     */
    private BillingManager.BillingListener billingListener = new BillingManager.BillingListener() {
        @Override
        public void onPurchasesQueried(boolean hasProduct) {
            if (!hasProduct) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        nativeAdManager = new NativeAdManager(PermissionActivity.this, "YOUR_NATIVE_AD_UNIT_ID", nativeAdCallback);
                    }
                });
            }
        }
        @Override
        public void onSetupFailed(com.android.billingclient.api.BillingResult billingResult, boolean hasProduct){}
        @Override
        public void onProductDetails(com.android.billingclient.api.ProductDetails productDetails){}
        @Override
        public void onPurchaseCompleted(Purchase purchase){}
        @Override
        public void onStatus(int status){}
        @Override
        public void onError(int code){}
        @Override
        public void onDisconnected(boolean hasProduct){
            runOnUiThread(new Runnable() {
                public void run() {

                }
            });
        }
        @Override
        public void onProductSelected(String productName){}
    };

    /**
     * Runs 2 seconds after onCreate. The isFinishing check skips the request if the screen is
     * already closing, and the loading view is hidden once the system prompt is launched.
     */
    private Runnable showPermissionRunnable = new Runnable() {
        public void run() {
            if (isFinishing()) return;
            cameraPermissionLauncher.launch(Manifest.permission.CAMERA);
            LinearLayout loadingView = (LinearLayout) findViewById(R.id.permission_loading);
            if (loadingView != null) loadingView.setVisibility(View.INVISIBLE);
        }
    };

    /**
     * Does nothing on either outcome; readiness is checked through isAdLoaded when permission is
     * granted.
     */
    private InterstitialAdLoader.AdLoadListener interstitialLoadListener = new InterstitialAdLoader.AdLoadListener() {
        @Override
        public void onAdLoaded(String adId) {
        }

        @Override
        public void onAdLoadFailed(String adId, AdError adError) {
        }
    };

    /**
     * The interstitial is created only in onAdFailed, so it exists only as a fallback for a native
     * ad that failed.
     */
    private NativeAdManager.NativeAdCallback nativeAdCallback = new NativeAdManager.NativeAdCallback() {
        @Override
        public void onAdFailed(String adId, AdError adError) {
            interstitialAd = new InterstitialAdLoader(PermissionActivity.this, "YOUR_INTERSTITIAL_AD_UNIT_ID", interstitialLoadListener);
        }

        @Override
        public void onAdLoaded(String adId) {
            Log.v("Tahoe", "start native load:" + adId);
        }
    };

    /**
     * Either outcome goes to main, which completes the early return in the grant callback.
     */
    private InterstitialAdLoader.AdShowListener interstitialShowListener = new InterstitialAdLoader.AdShowListener() {
        @Override
        public void onAdDismissed() {
            goToMain();
        }

        @Override
        public void onAdShowFailed(AdError adError) {
            goToMain();
        }
    };

    ActivityResultLauncher nativeAdLauncher = registerForActivityResult(
        new ActivityResultContracts.StartActivityForResult(),
        new ActivityResultCallback<ActivityResult>() {
            @Override
            public void onActivityResult(ActivityResult result) {
                if (result.getResultCode() == Activity.RESULT_OK) {
                    goToMain();
                } else {
                    goToMain();
                }
            }
        });



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permission);
        permissionGranted = true;
        returnedFromSettings = false;
        // Billing, and with it every ad load, starts only in this branch, so no ad loads when the
        // permission is already held or the API is below M.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            LinearLayout lv = (LinearLayout) findViewById(R.id.permission_loading);
            if (lv != null) lv.setVisibility(View.VISIBLE);
            handler.postDelayed(showPermissionRunnable,2000);
            permissionGranted = false;
            billingManager = new BillingManager(this, billingListener);
        }
    }
    /**
     * Removing the runnable cancels a request that is still pending if the screen closes within
     * its 2 second delay. Billing and the native ad are released as well.
     */
    @Override
    public void onDestroy() {
        if (billingManager != null) {
            billingManager.endConnection();
        }
        if (nativeAdManager != null) nativeAdManager.destroyAd();
        if (handler != null && showPermissionRunnable != null){
            handler.removeCallbacks(showPermissionRunnable);
        }
        super.onDestroy();
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Parsed as permissionGranted || (returnedFromSettings && granted): a permission granted
        // in settings leads to main on return, while a denial leaves this screen waiting.
        if (permissionGranted || returnedFromSettings && ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) goToMain();
    }
}
