/*
 * Runs the app's whole user interface from one activity that swaps fragments in a single container
 * and reshapes the action-bar menu to suit each screen. Purchase results reach it through
 * billingListener. Those callbacks run applyPurchaseState on the UI thread, which hides or loads
 * the bottom banner, restores an expired theme to the default and acts on the pendingAction that
 * startBillingFlow stored. Back navigation reads screenState and the type of the current fragment
 * together. Banner loading tries one ad unit, then a second, then a native ad. Picking an image
 * first asks for permission, then opens a picker, then hands the chosen image to CropScanFragment.
 */
package com.dalsato.qrcode.reader.barcode.scanner.flashlight;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.history.AdResult;
import app.history.CropScanFragment;
import app.history.MenuFragment;
import app.history.NativeAdLoader;
import app.history.ScannerHostFragment;
import app.history.SimpleFragment;
import app.history.SubscriptionFragment;

import com.android.billingclient.api.Purchase;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Uses the platform action bar from getActionBar() for the title and menu. The five show*Menu
 * methods change the visibility of items in the captured options menu, and each returns early
 * while that menu is still null.
 */
public class MainFragmentActivity extends androidx.fragment.app.FragmentActivity {

    private int reviewRequestCount;
    /**
     * Stays null in this class. While it is null, fallbackAdRunnable goes straight to the billing
     * flow without showing a dialog.
     */
    private NativeAdManager rewardedAdHelper = null;

    /**
     * Captured on the first onCreateOptionsMenu call. Later screens change it in place by showing
     * or hiding its items rather than inflating it again.
     */
    private Menu optionsMenu;

    /**
     * Created at the end of onCreate with billingListener and closed in onDestroy.
     * startBillingFlow does nothing while it is null.
     */
    private BillingManager billingManager;

    /**
     * Set to true in onCreate and cleared only by disableFlashMenu. showScannerMenu reads it to
     * decide whether the flashlight item is visible.
     */
    private boolean flashMenuEnabled;
    /**
     * The current theme. It is passed to every ThemeStyler call and to BlogPromoController.
     * applyTheme maps null to THEME_DEFAULT, so after onCreate it is not null.
     */
    private ThemeStyler.ThemeType theme;
    /**
     * Holds 0 or 1 and is flipped by menu_item_common. It sets whether the history list shows
     * favorites only and picks that item's icon.
     */
    private int historyFavoriteMode;

    /**
     * Both fields are filled by onProductDetails and matched on the product ids "monthly" and
     * "66offyearly". Each stays null until its details arrive, and the public getters below return
     * it as it stands.
     */
    private com.android.billingclient.api.ProductDetails monthlyDetails;
    private com.android.billingclient.api.ProductDetails yearlyDetails;

    /**
     * Set to true by billing status code 88, and replaced outright by onPurchasesQueried. It
     * decides banner visibility, the review prompt, the exit dialog, whether a billing flow may
     * launch and whether the settings item shows.
     */
    private boolean purchased = false;

    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * The banner currently in ad_contain_bottom. Each load attempt replaces it, and a failure or
     * onDestroy destroys it and sets it to null, so the listeners check for null before calling
     * destroy.
     */
    private com.google.android.gms.ads.AdView adView;

    /**
     * Created once, inside applyPurchaseState, and only for a user who has not purchased. For a
     * purchaser it can stay null, which is why the status callback checks for null.
     */
    private BlogPromoController interstitialManager;

    /**
     * The action to carry out after the next purchase result. startBillingFlow sets it, and
     * applyPurchaseState reads it once and resets it to "".
     */
    private String pendingAction = "";

    /**
     * Makes the exit dialog appear at most once for each activity instance. After that, a back
     * press with no known fragment goes straight to showExitFragment.
     */
    private boolean exitPromptShown = false;

    private boolean flagN = false;

    /**
     * Billing callbacks can run applyPurchaseState many times. This flag lets the banner load and
     * the BlogPromoController creation happen only on the first run for a user who has not
     * purchased.
     */
    private boolean adsInitialized = false;

    /**
     * This class sets it to 0 (scanner), 2 (history list), 100 (CreateMenuFragment) or 200
     * (FeatureTrialFragment). handleBackPress also tests for 900.
     */
    private int screenState;


    /**
     * The platform's own action-bar title view, found by identifier in onCreate. It stays null
     * when that identifier does not resolve, and applyTheme passes it to ThemeStyler either way.
     */
    TextView actionBarTitle;

    /**
     * Turns the display width from pixels into dp, because the adaptive banner size expects dp.
     * For example, 1080 px at density 2.75 gives 392.7, which the int cast truncates to 392. Both
     * banner loaders and the height reserved in onCreate use this size.
     */
    private AdSize getAdaptiveBannerSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;
        int adWidth = (int) (widthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * Registered in a field initializer, so it exists before the activity starts, as
     * registerForActivityResult requires. The raw callback type is why the result arrives as
     * Object and is cast below.
     */
    private androidx.activity.result.ActivityResultLauncher storagePermissionLauncher =
            registerForActivityResult(new ActivityResultContracts.RequestPermission(), new androidx.activity.result.ActivityResultCallback() {
                @Override
                public void onActivityResult(Object result) {
                    onPermissionResult((Boolean) result);
                }

                public void onPermissionResult(Boolean isGranted) {
                    // When granted, opens a picker on the external images collection. When denied,
                    // explains why and offers a button to the app's system settings page.
                    if (isGranted) {
                        // Picking from the shared images collection is what needs the storage
                        // permission that was just granted.
                        Uri imagesUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                        Intent intent = new Intent(Intent.ACTION_PICK, imagesUri);

                        // imagePickerLauncher is declared after this field, but this callback only
                        // runs after construction has finished, so the field is already set by
                        // then.
                        imagePickerLauncher.launch(intent);
                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(MainFragmentActivity.this);
                        builder.setMessage(getString(R.string.msg_storage_permission_denied));
                        builder.setIcon(android.R.drawable.ic_dialog_alert);
                        // Not cancelable, so the user has to choose either Close or the settings
                        // button.
                        builder.setCancelable(false);
                        builder.setNegativeButton(R.string.btn_close, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        builder.setPositiveButton(R.string.go_to_settings, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // Opens this app's details page in system settings, where the user
                                // can grant the denied permission by hand. The "package:" URI is
                                // what selects this app.
                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                intent.addCategory(Intent.CATEGORY_DEFAULT);
                                intent.setData(Uri.parse("package:" + getPackageName()));
                                startActivity(intent);
                            }
                        });
                        builder.show();
                    }
                }
            });

    /**
     * Receives the picker's result. The picked image goes to a new CropScanFragment, which
     * replaces the current screen only if it managed to load the image.
     */
    androidx.activity.result.ActivityResultLauncher imagePickerLauncher =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new androidx.activity.result.ActivityResultCallback() {
                @Override
                public void onActivityResult(Object result) {
                    onImagePicked((ActivityResult) result);
                }

                public void onImagePicked(ActivityResult result) {
                    // A cancelled or empty pick does nothing. Only a RESULT_OK result with a
                    // non-null getData() continues.
                    if (result.getResultCode() == MainFragmentActivity.RESULT_OK &&
                            result.getData() != null) {
                        // The outer getData() returns the result Intent, and the inner one returns
                        // the Uri of the chosen image.
                        Uri imageUri = result.getData().getData();

                        CropScanFragment fragment = new CropScanFragment();
                        // loadImage is called before the transaction, so an image that fails to
                        // load shows an error and leaves the current screen in place.
                        if (fragment.loadImage(MainFragmentActivity.this, imageUri)) {
                            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                            fragmentTransaction.replace(R.id.fragment_container, fragment, "TAG_FRAGMENT");
                            // Uses commit(), unlike the show* helpers, which use
                            // commitAllowingStateLoss().
                            fragmentTransaction.commit();
                        } else {
                            showErrorDialog(getString(R.string.msg_image_load_fail));
                        }
                    }
                }
            });

    /**
     * Each callback that touches views or navigation moves to the UI thread through runOnUiThread.
     * onProductDetails does not; it only stores fields. Note that every applyPurchaseState call
     * run from here also navigates, as that method describes.
     */
    private BillingManager.BillingListener billingListener = new BillingManager.BillingListener() {
        @Override
        public void onPurchaseCompleted(Purchase p) {
        }

        @Override
        public void onStatus(final int code) {
            MainFragmentActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A closing activity gets no view or fragment changes from a late billing
                    // callback.
                    if (MainFragmentActivity.this.isFinishing()) {
                        return;
                    }

                    // Only code 88 changes the flag. Any other code keeps the flag as it is but
                    // still runs applyPurchaseState, so a pending action is still consumed.
                    if (code == 88) {
                        purchased = true;
                    }
                    applyPurchaseState(purchased);

                    if (MainFragmentActivity.this.purchased &&
                            interstitialManager != null) {
                        // This line is reached only when purchased is true, so it always passes
                        // true.
                        interstitialManager.setOpenBlogOnClick(purchased);
                    }
                }
            });
        }

        @Override
        public void onSetupFailed(com.android.billingclient.api.BillingResult br, final boolean isGoogleError) {
            MainFragmentActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // When isGoogleError is true, nothing happens. Otherwise the current flag is
                    // applied again unchanged.
                    if (!isGoogleError) {
                        applyPurchaseState(purchased);
                    }
                }
            });
        }

        @Override
        public void onPurchasesQueried(final boolean hasPurchased) {
            MainFragmentActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (MainFragmentActivity.this.isFinishing()) {
                        return;
                    }

                    // Replaces the flag instead of only setting it, so a query that finds no
                    // purchase turns an earlier true back to false.
                    purchased = hasPurchased;
                    applyPurchaseState(purchased);

                    // query details
                    if (billingManager != null) {
                        Log.v("Tahoe", "run billingQueryProductDetails");
                        // Asks for details of the two subscription products only after purchases
                        // are known. Each result comes back through onProductDetails.
                        billingManager.queryProductDetails("monthly", "66offyearly");
                    }
                }
            });
        }

        @Override
        public void onDisconnected(final boolean isGoogleError) {
            MainFragmentActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!isGoogleError) {
                        applyPurchaseState(purchased);
                    }
                }
            });
        }

        @Override
        public void onProductDetails(com.android.billingclient.api.ProductDetails details) {
            // A null result is ignored, and any product id other than the two known ones is
            // dropped without being stored.
            if (details == null) {
                return;
            }

            if (details.getProductId().equals("monthly")) {
                monthlyDetails = details;
            } else if (details.getProductId().equals("66offyearly")) {
                yearlyDetails = details;
            }
        }

        @Override
        public void onProductSelected(String type) {
            // The type argument is not used. Any selection opens SimpleFragment.
            MainFragmentActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showSupportFragment();
                }
            });
        }

        @Override
        public void onError(final int error) {
            // Only error code 98 gets a response, which is to apply the current purchase flag
            // again. Every other code is ignored.
            if (error == 98) {
                MainFragmentActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (MainFragmentActivity.this.isFinishing()) {
                            return;
                        }

                        applyPurchaseState(purchased);
                    }
                });
            }
        }
    };

    /**
     * Launches the in-app review flow only when isSuccessful() is true for the request task and it produced a
     * ReviewInfo. The flow runs on the UI thread.
     */
    private void requestReviewFlow(ReviewManager manager, Task reviewTask) {
        if (reviewTask.isSuccessful()) {
            // We can get the ReviewInfo object
            final Task task = reviewTask;
            final ReviewManager reviewManager = manager;
            MainFragmentActivity.this.runOnUiThread(new Runnable() {
                public void run() {
                    // getResult is read only after isSuccessful returned true, so it returns the
                    // ReviewInfo here instead of throwing.
                    ReviewInfo reviewInfo = (ReviewInfo) task.getResult();
                    if (reviewInfo != null) {
                        Task flow = reviewManager.launchReviewFlow(MainFragmentActivity.this, reviewInfo);
                        // The completion listener only logs. Whether the user left a review does
                        // not change anything in the app.
                        flow.addOnCompleteListener(completedTask -> {
                            Log.v("Tahoe", "addOnCompleteListener");
                        });
                    }
                }
            });
        }
    }

    /**
     * Branch order matters. A ResultFragment is checked before screenState, and screenState 900 is
     * checked before the fragment-type tests. Creator screens go back to CreateMenuFragment. Style
     * and share screens go back to the creator that matches their code type. The other listed
     * screens go back to the scanner. With no matching fragment, a user who has not purchased sees
     * the exit dialog once, and after that the exit fragment.
     */
    private void handleBackPress() {
        Fragment fragement = getSupportFragmentManager().findFragmentByTag("TAG_FRAGMENT");

        // Navigate back depending on the fragment currently shown
        if (fragement != null && fragement instanceof ResultFragment) {
            // A ResultFragment opened from the history list, where screenState is 2, goes back to
            // that list. Opened from anywhere else, it goes back to the scanner.
            if (screenState == 2) {
                showResultsFragment();
            } else {
                resetToMainFragment();
            }
        } else if (screenState == 900) {
            resetToMainFragment();
        } else if (fragement != null && (fragement instanceof CropScanFragment || fragement instanceof HistoryView)) {
            resetToMainFragment();
        } else if (fragement != null && fragement instanceof ScannerHostFragment) {
            resetToMainFragment();
        } else if (fragement != null && fragement instanceof SimpleFragment) {
            resetToMainFragment();
        } else if (fragement != null && fragement instanceof SubscriptionFragment) {
            resetToMainFragment();
        } else if (fragement != null && fragement instanceof FeatureTrialFragment) {
            resetToMainFragment();
        } else if (fragement != null && fragement instanceof CreateMenuFragment) {
            resetToMainFragment();
        } else if (fragement != null && fragement instanceof BarcodeGeneratorFragment) {
            showHomeFragment();
        } else if (fragement != null && fragement instanceof QrCodeFragment) {
            showHomeFragment();
        } else if (fragement != null && fragement instanceof Ean13Fragment) {
            showHomeFragment();
        } else if (fragement != null && fragement instanceof WifiQrFragment) {
            showHomeFragment();
        } else if (fragement != null && fragement instanceof QrCreateFragment) {
            showHomeFragment();
        } else if (fragement != null && fragement instanceof QrStyleFragment) {
            // The code type chooses the creator screen: 86 opens WifiQrFragment, 80
            // BarcodeGeneratorFragment, 82 Ean13Fragment, 81 QrCodeFragment and 87
            // QrCreateFragment. Any other value opens CreateMenuFragment. The QrShareFragment
            // branch below and the home case in onOptionsItemSelected use the same mapping.
            int qrType = ((QrStyleFragment) fragement).getCodeType();
            if (qrType == 86) {
                showWifiQrFragment();
            } else if (qrType == 80) {
                showBarcodeGeneratorFragment();
            } else if (qrType == 82) {
                showEan13Fragment();
            } else if (qrType == 81) {
                showQrCodeFragment();
            } else if (qrType == 87) {
                showQrCreateFragment();
            } else {
                showHomeFragment();
            }
        } else if (fragement != null && fragement instanceof QrShareFragment) {
            int qrType = ((QrShareFragment) fragement).getQrType();
            if (qrType == 86) {
                showWifiQrFragment();
            } else if (qrType == 80) {
                showBarcodeGeneratorFragment();
            } else if (qrType == 82) {
                showEan13Fragment();
            } else if (qrType == 81) {
                showQrCodeFragment();
            } else if (qrType == 87) {
                showQrCreateFragment();
            } else {
                showHomeFragment();
            }
        } else if (purchased == false && exitPromptShown == false) {
            exitPromptShown = true;
            showExitDialog();
        } else {
            showExitFragment();
        }
    }

    /**
     * Applies the purchase flag to ads and theme, then acts on pendingAction. A recognised action
     * unlocks its feature and opens FeatureTrialFragment. Any other value, including the "" left
     * by most calls, returns to the scanner. For example, with pendingAction "TYPE_THEME_GUISHAN"
     * the theme is switched, saved and given its deadline, FeatureTrialFragment is shown and
     * pendingAction becomes "".
     */
    private void applyPurchaseState(boolean isPurchased) {
        Log.v("Tahoe", "showBillingQueryPurchaseState == purchase flag:" + isPurchased);

        // Takes a copy first, because pendingAction is cleared on both exit paths while the
        // branches below still need its value.
        String myAction = pendingAction;
        if (isPurchased) {
            LinearLayout adLayout = (LinearLayout) findViewById(R.id.ad_contain_bottom);
            if (adLayout != null) {
                adLayout.setVisibility(View.GONE);
            }
        } else {

            long original = DeadlineHelper.getScanResizeDeadline(this, false);

            // For a user who has not purchased, a non-default theme lasts only while its theme
            // deadline is in the future. Once it has passed, the theme field, the saved theme and
            // the action bar all go back to the default.
            if (theme != ThemeStyler.ThemeType.THEME_DEFAULT) {
                original = DeadlineHelper.getThemeDeadline(this, false);
                if (original < System.currentTimeMillis()) {
                    theme = ThemeStyler.ThemeType.THEME_DEFAULT;
                    ThemeStyler.saveTheme(this, ThemeStyler.ThemeType.THEME_DEFAULT);
                    applyTheme(theme);
                }
            }

            // Billing callbacks arrive again and again. This guard makes the banner and the promo
            // controller load once only, not on every callback.
            if (adsInitialized == false) {
                {
                    adsInitialized = true;

                    LinearLayout adLayout = (LinearLayout) findViewById(R.id.ad_contain_bottom);
                    if (adLayout != null) {
                        adLayout.setVisibility(View.VISIBLE);
                    }

                    loadPrimaryBannerAd();

                    // The promo controller takes interstitialListener and the current theme. Its
                    // callbacks then drive navigation through that listener.
                    interstitialManager = new BlogPromoController(this,
                            "ca-app-pub-0000000000000000/0000000001",
                            "ca-app-pub-0000000000000000/0000000002",
                            interstitialListener,
                            theme);
                }
            }
        }

        // These branches run whether or not isPurchased is true. The first four compare
        // case-sensitively and the theme ones ignore case. Every action stores the same fixed
        // deadline value. "TYPE_SUBSCRIPTION" stores nothing but still shows FeatureTrialFragment.
        if (myAction != null && myAction.equals("TYPE_AUTOWEB")) {
            DeadlineHelper.setAutowebDeadline(this, 7259846888000L);
        } else if (myAction != null && myAction.equals("TYPE_CREATEQR")) {
            DeadlineHelper.setCreateQrDeadline(this, 7259846888000L);
        } else if (myAction != null && myAction.equals("TYPE_SCAN2PDF")) {
            DeadlineHelper.setScanQr2PdfDeadline(this, 7259846888000L);
        } else if (myAction != null && myAction.equals("TYPE_SCAN_RESIZE")) {
            DeadlineHelper.setScanResizeDeadline(this, 7259846888000L);
        } else if (myAction != null && myAction.equals("TYPE_THEME_MAPLE_RED")) {
            theme = ThemeStyler.ThemeType.THEME_MAPLE_RED;
            applyTheme(theme);
            ThemeStyler.saveTheme(this, ThemeStyler.ThemeType.THEME_MAPLE_RED);
            DeadlineHelper.setThemeDeadline(this, 7259846888000L);
        } else if (myAction != null && myAction.equalsIgnoreCase("TYPE_THEME_MOUNT_FUJI")) {
            theme = ThemeStyler.ThemeType.THEME_MOUNT_FUJI;
            applyTheme(theme);
            ThemeStyler.saveTheme(this, ThemeStyler.ThemeType.THEME_MOUNT_FUJI);
            DeadlineHelper.setThemeDeadline(this, 7259846888000L);
        } else if (myAction != null && myAction.equalsIgnoreCase("TYPE_THEME_GUISHAN")) {
            theme = ThemeStyler.ThemeType.THEME_GUISHAN;
            applyTheme(theme);
            ThemeStyler.saveTheme(this, ThemeStyler.ThemeType.THEME_GUISHAN);
            DeadlineHelper.setThemeDeadline(this, 7259846888000L);
        } else if (myAction != null && myAction.equalsIgnoreCase("TYPE_SUBSCRIPTION")) {
        } else {
            // Also taken when myAction is null. The method returns early here, so
            // showBarcodeFragment is not reached.
            resetToMainFragment();
            pendingAction = "";
            return;
        }

        // Sets screenState to 200 and shows FeatureTrialFragment for the action just unlocked, or
        // for the subscription action.
        showBarcodeFragment();

        pendingAction = "";
    }

    /**
     * Opening a promo returns to the scanner, and a reward opens SimpleFragment. A failure shows
     * the alarm dialog and, only when that call returns false, the trial-expired dialog.
     */
    private BlogPromoController.PromoListener interstitialListener = new BlogPromoController.PromoListener() {
        @Override
        public void onDialogShown() {
        }

        @Override
        public void onPromoOpened(String promoUrl, AdResult result) {
            showMainFragment();
        }

        @Override
        public void onAdRewarded() {
            showSupportFragment();
        }

        @Override
        public void onAdFailed(String errorMessage) {
            if (DeadlineHelper.showAlarmDialog(MainFragmentActivity.this, getString(R.string.msg_alarm_notice), theme) == false) {
                DeadlineHelper.showExpiredDialog(MainFragmentActivity.this, getString(R.string.msg_trial_expired), theme);
            }
        }
    };

    /**
     * A full-screen dialog without a title that shows a native ad in adfl. It cannot be cancelled,
     * so its close button is the only way out, and that button becomes visible only after 2000 ms.
     * Closing it opens MenuFragment through showExitFragment.
     */
    private void showExitDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setContentView(R.layout.dialog_exit);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });

        FrameLayout fl = (FrameLayout) dialog.findViewById(R.id.adfl);
        // With no adfl view in the layout, the method returns before the dialog is ever shown.
        if (fl == null) {
            return;
        }

        NativeAdLoader.showNativeAd(this, fl);

        final Button closeButton = (Button) dialog.findViewById(R.id.bt_close);
        if (closeButton != null) {
            // INVISIBLE rather than GONE keeps the button's space in the layout, so nothing shifts
            // when it appears.
            closeButton.setVisibility(View.INVISIBLE);
            closeButton.setOnClickListener(new android.view.View.OnClickListener() {
                public void onClick(android.view.View view) {
                    Log.v("Tahoe", "showExitAppLinkNative close click");
                    dialog.dismiss();
                    showExitFragment();
                }
            });
        }

        // The wait runs on a separate thread so the UI thread is not blocked. The change to the
        // button is sent back with runOnUiThread because views may only be changed on the UI
        // thread.
        Thread timerThread = new Thread(new Runnable() {
            public void run() {
                try {
                    Thread.sleep(2000);
                    MainFragmentActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (closeButton != null) {
                                closeButton.setVisibility(View.VISIBLE);
                            }
                        }
                    });
                } catch (Exception e) {
                }
            }
        });
        timerThread.start();

        dialog.show();
    }

    private void showErrorDialog(String message) {
        AlertDialog.Builder textBuilder = new AlertDialog.Builder(this);

        textBuilder.setMessage(message);
        textBuilder.setIcon(android.R.drawable.ic_dialog_alert);
        textBuilder.setCancelable(false);

        textBuilder.setPositiveButton(R.string.btn_close, new android.content.DialogInterface.OnClickListener() {
            public void onClick(android.content.DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        // Checked just before show(), because showing a dialog on a finishing activity can fail
        // when its window is already gone.
        if (isFinishing()) {
            return;
        }
        textBuilder.show();
    }

    private void showHomeFragment() {
        // Every screen switch below uses the same container and tag, so lookups with
        // findFragmentByTag("TAG_FRAGMENT") see the current screen. This one does not touch screenState.
        CreateMenuFragment targetFragment = new CreateMenuFragment();

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.fragment_container, targetFragment,"TAG_FRAGMENT");
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Shows the scanner without changing screenState. resetToMainFragment does the same but also
     * sets screenState to 0.
     */
    public void showMainFragment() {
        ScannerFragment targetFragment = new ScannerFragment();

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.fragment_container, targetFragment, "TAG_FRAGMENT");
        fragmentTransaction.commitAllowingStateLoss();
    }

    public void openSettings() {
        showSettingsFragment();
    }

    /**
     * These three methods set screenState and then switch the screen. Here 100 goes with
     * CreateMenuFragment, 2 with the history list and 200 with FeatureTrialFragment.
     */
    public void showDefaultScreen() {
        screenState = 100;
        showHomeFragment();
    }

    public void showResultsFragment() {
        screenState = 2;
        showHistoryListFragment();
    }

    public void showBarcodeFragment() {
        screenState = 200;
        showResultFragment();
    }

    public void resetToMainFragment() {
        screenState = 0;

        showMainFragment();
    }

    /**
     * Only clears the flag. The flashlight item changes the next time showScannerMenu runs.
     */
    public void disableFlashMenu() {
        flashMenuEnabled = false;
    }

    public int getHistoryFavoriteMode() {
        return historyFavoriteMode;
    }

    /**
     * Both getters return null until onProductDetails has received the matching product.
     */
    public com.android.billingclient.api.ProductDetails getMonthlyDetails() {
        return monthlyDetails;
    }

    public com.android.billingclient.api.ProductDetails getYearlyDetails() {
        return yearlyDetails;
    }

    public boolean isPurchased() {
        return purchased;
    }

    public ThemeStyler.ThemeType getThemeType() {
        return theme;
    }

    public void hideActionBar() {
        Log.v("Tahoe", "hideMenu");

        if (getActionBar() != null) {
            getActionBar().hide();
        }
    }

    /**
     * Acts on ad_contain, which is a different container from ad_contain_bottom, where the banners
     * load. The banner menu item toggles the same ad_contain view.
     */
    public void hideAdContainer() {
        LinearLayout adLayout = (LinearLayout) findViewById(R.id.ad_contain);
        if (adLayout != null) {
            adLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Dismissing the dialog starts the "1ma" billing flow with no pending action, while confirming
     * it does nothing here.
     */
    private NativeAdManager.NativeAdDialogCallback rewardedAdListener = new NativeAdManager.NativeAdDialogCallback() {
        @Override
        public void onConfirmed() {
        }

        @Override
        public void onDismissed() {
            startBillingFlow("1ma", "");
        }
    };

    Runnable fallbackAdRunnable = new Runnable() {
        @Override
        public void run() {
            // A finishing activity shows no dialog and starts no billing flow.
            if (isFinishing() == true) {
                return;
            }

            if (rewardedAdHelper != null) {
                // When the helper shows its dialog and returns true, billing waits for
                // rewardedAdListener. Otherwise billing starts at once.
                if (rewardedAdHelper.showDialog(MainFragmentActivity.this, rewardedAdListener, true)) {
                    return;
                }
            }

            startBillingFlow("1ma", "");
        }
    };

    /**
     * Clears pendingAction first so an old action cannot carry into a new flow. It stores
     * nextAction only when a flow actually launches. For example, ("1ma", "TYPE_AUTOWEB") for a
     * user who has not purchased stores "TYPE_AUTOWEB", and the next applyPurchaseState sets the
     * autoweb deadline and opens FeatureTrialFragment.
     */
    public void startBillingFlow(String type, String nextAction) {
        pendingAction = "";
        if (billingManager != null) {
            if (!purchased) {
                pendingAction = nextAction;
                billingManager.launchPurchaseFlow(type);
            }
        }
    }

    /**
     * Styles the action bar and its title but does not save the theme. Callers that want it kept
     * call ThemeStyler.saveTheme themselves.
     */
    public void applyTheme(ThemeStyler.ThemeType name) {
        theme = (name != null) ? name : ThemeStyler.ThemeType.THEME_DEFAULT;

        ThemeStyler.applyActionBarBackground(this, getActionBar(), theme);
        ThemeStyler.applyActionBarTitleColor(this, actionBarTitle, theme);
    }

    /**
     * Asks for an in-app review at most once per calendar day, and only from users who have not
     * purchased. Preferences file "APPREVIEWRATING" holds a key of "COUNT_" plus the eight-digit
     * date.
     */
    public void maybeRequestReview() {
        String flag = "APPREVIEWRATING";

        if (purchased == true) {
            return;
        }

        Calendar cal = Calendar.getInstance();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
        // SimpleDateFormat uses the default time zone here, so a new key, and a new chance to ask,
        // begins at local midnight.
        String dateStr = dateFormat.format(cal.getTime());
        String key = "COUNT_" + dateStr;
        SharedPreferences pref = getSharedPreferences(flag, MODE_PRIVATE);
        int count = pref.getInt(key, 0);
        if (count == 0) {
            final MainFragmentActivity activity = this;

            ReviewManager manager = ReviewManagerFactory.create(activity);
            Task request = manager.requestReviewFlow();
            // The request runs asynchronously. When it completes, the lambda passes the finished
            // task to requestReviewFlow.
            request.addOnCompleteListener(completedTask -> activity.requestReviewFlow(manager, completedTask));
            // The count is written before the request completes, so even a failed request uses up
            // that day's chance.
            count++;
            pref.edit().putInt(key, count).commit();
        }
    }

    /**
     * Loads the first of three banner stages. If this load fails, or setting it up throws, the
     * failed AdView is destroyed and loadFallbackBannerAd runs 100 ms later. That method in turn
     * falls back to a native ad.
     */
    public void loadPrimaryBannerAd() {
        if (isFinishing()) {
            return;
        }

        LinearLayout adLayout = (LinearLayout) findViewById(R.id.ad_contain_bottom);
        if (adLayout == null) {
            return;
        }

        try {
            adView = new com.google.android.gms.ads.AdView(this);
            adView.setDescendantFocusability(android.view.ViewGroup.FOCUS_AFTER_DESCENDANTS);

            com.google.android.gms.ads.AdSize adSize = getAdaptiveBannerSize();
            adView.setAdSize(adSize);
            adView.setAdUnitId("ca-app-pub-0000000000000000/0000000003");

            // Clears the container so only one ad is in it at a time, including after an earlier
            // native or banner attempt.
            if (adLayout.getChildCount() > 0) {
                adLayout.removeAllViews();
            }
            adLayout.addView(adView);

            com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder().build();

            adView.setAdListener(new com.google.android.gms.ads.AdListener() {

                @Override
                public void onAdFailedToLoad(LoadAdError adError) {
                    Log.v("Tahoe", "Adaptive1 Fail:" + adError.getCode());

                    if (adView != null) {
                        adView.destroy();
                        adView = null;
                    }

                    // The 100 ms delay runs on a worker thread, and the next stage is sent back to
                    // the UI thread, where ad views have to be created.
                    Thread timerThread = new Thread(new Runnable() {
                        public void run() {
                            try {
                                Thread.sleep(100);
                                MainFragmentActivity.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        loadFallbackBannerAd();
                                    }
                                });
                            } catch (Exception e) {
                            }
                        }
                    });
                    timerThread.start();
                }

                @Override
                public void onAdLoaded() {
                }
            });

            adView.loadAd(adRequest);

        } catch (Exception e) {
            Log.v("Tahoe", "Adaptive1 Exception:" + e.getMessage());

            if (adView != null) {
                adView.destroy();
                adView = null;
            }

            Thread timerThread = new Thread(new Runnable() {
                public void run() {
                    try {
                        Thread.sleep(100);
                        MainFragmentActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                loadFallbackBannerAd();
                            }
                        });
                    } catch (Exception ex) {
                    }
                }
            });
            timerThread.start();
        }
    }

    /**
     * The second banner stage, using a different ad unit. Its failures go straight to
     * NativeAdLoader without any delay.
     */
    public void loadFallbackBannerAd() {
        if (isFinishing()) {
            return;
        }

        LinearLayout adLayout = (LinearLayout) findViewById(R.id.ad_contain_bottom);
        if (adLayout == null) {
            return;
        }

        try {
            adView = new com.google.android.gms.ads.AdView(this);
            com.google.android.gms.ads.AdSize adSize = getAdaptiveBannerSize();
            adView.setAdSize(adSize);
            adView.setAdUnitId("ca-app-pub-0000000000000000/0000000004");

            if (adLayout.getChildCount() > 0) {
                adLayout.removeAllViews();
            }
            adLayout.addView(adView);

            com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder().build();
            // A final copy so the listener can still reach the container after the method has
            // returned.
            final LinearLayout finalAdLayout = adLayout;

            adView.setAdListener(new com.google.android.gms.ads.AdListener() {
                @Override
                public void onAdFailedToLoad(LoadAdError adError) {
                    Log.v("Tahoe", "Adaptive2 Fail:" + adError.getCode());

                    if (adView != null) {
                        adView.destroy();
                        adView = null;
                    }

                    // The container already holds the destroyed banner, so the native ad goes into
                    // that same container.
                    NativeAdLoader.loadNativeAd(MainFragmentActivity.this, finalAdLayout, true);
                }

                @Override
                public void onAdLoaded() {
                }
            });

            adView.loadAd(adRequest);

        } catch (Exception e) {
            Log.v("Tahoe", "Adaptive2 Exception:" + e.getMessage());

            if (adView != null) {
                adView.destroy();
                adView = null;
            }

            // Last option: the Native ad slot
            NativeAdLoader.loadNativeAd(this, adLayout, true);
        }
    }

    /**
     * Shows the title and the home icon and hides every menu item. Creator screens therefore
     * depend on the home button, which is handled in onOptionsItemSelected. It differs from
     * showCreateMenuAlt only in which ThemeStyler background call it makes.
     */
    public void showCreateMenu(String title) {
        Log.v("Tahoe", "showCreateMenu");

        if (optionsMenu == null) {
            return;
        }

        if (getActionBar() != null) {
            getActionBar().show();
            getActionBar().setDisplayShowHomeEnabled(true);
            getActionBar().setDisplayShowTitleEnabled(true);
            getActionBar().setHomeButtonEnabled(true);
            getActionBar().setIcon(R.drawable.default_ic_actionbar);

            getActionBar().setTitle(title);

            ThemeStyler.applyActionBarBackgroundAndIcon(this, getActionBar(), theme);
        }

        for (int i = 0; i < optionsMenu.size(); i++) {
            MenuItem item = optionsMenu.getItem(i);
            item.setVisible(false);
        }
    }

    /**
     * Works the same way as showCreateMenu, but styles the bar with applyActionBarBackgroundAlt.
     */
    public void showCreateMenuAlt(String title) {
        Log.v("Tahoe", "showCreateMenu");

        if (optionsMenu == null) {
            return;
        }

        if (getActionBar() != null) {
            getActionBar().show();
            getActionBar().setDisplayShowHomeEnabled(true);
            getActionBar().setDisplayShowTitleEnabled(true);
            getActionBar().setHomeButtonEnabled(true);
            getActionBar().setIcon(R.drawable.default_ic_actionbar);

            getActionBar().setTitle(title);

            ThemeStyler.applyActionBarBackgroundAlt(this, getActionBar(), theme);
        }

        for (int i = 0; i < optionsMenu.size(); i++) {
            MenuItem item = optionsMenu.getItem(i);
            item.setVisible(false);
        }
    }

    /**
     * Shows only the four history actions. Their icons follow historyFavoriteMode and the current
     * theme.
     */
    public void showHistoryMenu() {
        if (optionsMenu == null) {
            return;
        }

        if (getActionBar() != null) {
            getActionBar().show();
            getActionBar().setHomeButtonEnabled(false);
            getActionBar().setDisplayShowHomeEnabled(false);
            getActionBar().setDisplayShowTitleEnabled(false);

            ThemeStyler.applyActionBarBackground(this, getActionBar(), theme);
        }

        Log.v("Tahoe", "showHistoryMenu tag:" + getActionBar().getTitle());

        for (int i = 0; i < optionsMenu.size(); i++) {
            MenuItem item = optionsMenu.getItem(i);
            // Every item is hidden first, so only the four matched below can end up visible.
            item.setVisible(false);

            if (item.getItemId() == R.id.menu_item_save) {
                item.setVisible(true);
                item.setTitle(getResources().getString(R.string.menu_export));
                ThemeStyler.applyMenuItemIconExport(item, theme);

                File cacheDir = this.getExternalCacheDir();
                // getExternalCacheDir returns null when shared storage is not available. The
                // export item is then hidden, because it has nowhere to write.
                if (cacheDir == null) {
                    item.setVisible(false);
                }
            } else if (item.getItemId() == R.id.menu_item_common) {
                item.setVisible(true);
                item.setTitle(getResources().getString(R.string.menu_favorite));

                if (historyFavoriteMode == 0) {
                    ThemeStyler.applyMenuItemIconList(item, theme);
                } else {
                    ThemeStyler.applyMenuItemIconGrid(item, theme);
                }
            } else if (item.getItemId() == R.id.menu_item_share_list) {
                item.setVisible(true);
                item.setTitle(getResources().getString(R.string.menu_share_list));
                ThemeStyler.applyMenuItemIconShareList(item, theme);
            } else if (item.getItemId() == R.id.menu_item_delete) {
                item.setVisible(true);
                item.setTitle(getResources().getString(R.string.menu_delete));
                ThemeStyler.applyMenuItemIconDelete(item, theme);
            }
        }
    }

    /**
     * Shows the history item, and shows the create item only while the create-QR deadline is still
     * in the future. Every other item stays hidden.
     */
    public void showOptionMenu() {
        Log.v("Tahoe", "showOptionMenu");

        if (optionsMenu == null) {
            return;
        }

        if (getActionBar() != null) {
            getActionBar().show();
            getActionBar().setHomeButtonEnabled(false);
            getActionBar().setDisplayShowHomeEnabled(false);
            getActionBar().setDisplayShowTitleEnabled(false);

            ThemeStyler.applyActionBarBackground(this, getActionBar(), theme);
        }

        for (int i = 0; i < optionsMenu.size(); i++) {
            MenuItem item = optionsMenu.getItem(i);
            item.setVisible(false);

            if (item.getItemId() == R.id.menu_item_share) {
                item.setVisible(true);
                item.setTitle(getResources().getString(R.string.menu_history));

                ThemeStyler.applyMenuItemIconHistory(this, item, theme);
            } else if (item.getItemId() == R.id.menu_item_back) {
                ThemeStyler.applyMenuItemIconCreate(item, theme);

                // The create icon is set either way, but the item becomes visible only when the
                // stored deadline is later than the current time.
                long value = DeadlineHelper.getCreateQrDeadline(this);
                if (value > System.currentTimeMillis()) {
                    item.setVisible(true);
                    item.setTitle(getResources().getString(R.string.menu_create));
                }
            }
        }
    }

    /**
     * Rebuilds the scanner menu. History and editor always show. Flashlight shows when
     * flashMenuEnabled is true, create shows before its deadline, and settings shows only to a
     * user who has not purchased.
     */
    public void showScannerMenu() {
        Log.v("Tahoe", "showScannerMenu");

        if (optionsMenu == null) {
            return;
        }

        if (getActionBar() != null) {
            getActionBar().show();
            getActionBar().setHomeButtonEnabled(false);
            getActionBar().setDisplayShowHomeEnabled(false);
            getActionBar().setDisplayShowTitleEnabled(false);

            ThemeStyler.applyActionBarBackground(this, getActionBar(), theme);
        }

        for (int i = 0; i < optionsMenu.size(); i++) {
            MenuItem item = optionsMenu.getItem(i);
            item.setVisible(false);

            if (item.getItemId() == R.id.menu_item_flashlight) {
                if (flashMenuEnabled == false) {
                    item.setVisible(false);
                } else {
                    item.setVisible(true);
                    item.setTitle(getResources().getString(R.string.menu_flashlight));
                    // The icon goes back to flash-off each time the menu is rebuilt, whatever
                    // state the torch is in.
                    ThemeStyler.applyMenuItemIconFlashOff(item, theme);
                }
            } else if (item.getItemId() == R.id.menu_item_banner) {
                // The item has already been hidden above, so continue leaves the banner item
                // hidden on the scanner menu.
                continue;
            } else if (item.getItemId() == R.id.menu_item_share) {
                item.setVisible(true);
                item.setTitle(getResources().getString(R.string.menu_history));
                ThemeStyler.applyMenuItemIconHistory(this, item, theme);
            } else if (item.getItemId() == R.id.menu_item_back) {
                ThemeStyler.applyMenuItemIconCreate(item, theme);

                long value = DeadlineHelper.getCreateQrDeadline(this);
                if (value > System.currentTimeMillis()) {
                    item.setVisible(true);
                    item.setTitle(getResources().getString(R.string.menu_create));
                }
            } else if (item.getItemId() == R.id.menu_item_settings) {
                if (purchased == false) {
                    item.setVisible(true);
                }
            } else if (item.getItemId() == R.id.menu_item_editor) {
                ThemeStyler.applyMenuItemIconEdit(item, theme);

                item.setVisible(true);
            }
        }
    }

    /**
     * Despite its name, this shows SubscriptionFragment. openSettings and the settings menu item
     * both lead here.
     */
    public void showSettingsFragment() {
        SubscriptionFragment targetFragment = new SubscriptionFragment();

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();

        fragmentTransaction.replace(R.id.fragment_container, targetFragment,"TAG_FRAGMENT");
        fragmentTransaction.commitAllowingStateLoss();
    }

    public void showBarcodeGeneratorFragment() {
        BarcodeGeneratorFragment targetFragment = new BarcodeGeneratorFragment();

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.fragment_container, targetFragment,"TAG_FRAGMENT");
        fragmentTransaction.commitAllowingStateLoss();
    }

    public void showEan13Fragment() {
        Ean13Fragment targetFragment = new Ean13Fragment();

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.fragment_container, targetFragment,"TAG_FRAGMENT");
        fragmentTransaction.commitAllowingStateLoss();
    }

    public void showQrCodeFragment() {
        QrCodeFragment targetFragment = new QrCodeFragment();

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.fragment_container, targetFragment,"TAG_FRAGMENT");
        fragmentTransaction.commitAllowingStateLoss();
    }

    public void showQrCreateFragment() {
        QrCreateFragment targetFragment = new QrCreateFragment();

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.fragment_container, targetFragment,"TAG_FRAGMENT");
        fragmentTransaction.commitAllowingStateLoss();
    }

    public void showWifiQrFragment() {
        WifiQrFragment targetFragment = new WifiQrFragment();

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.fragment_container, targetFragment,"TAG_FRAGMENT");
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Shows MenuFragment. Back presses reach it after the exit dialog, or at once for a purchaser.
     */
    public void showExitFragment() {
        MenuFragment targetFragment = new MenuFragment();

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.fragment_container, targetFragment,"TAG_FRAGMENT");
        fragmentTransaction.commitAllowingStateLoss();
    }

    public void showHistoryListFragment() {
        HistoryView targetFragment = new HistoryView();
        // A nonzero historyFavoriteMode opens the history list with favorites only.
        targetFragment.setFavoriteMode(historyFavoriteMode != 0);

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.fragment_container, targetFragment,"TAG_FRAGMENT");
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Shown after an ad reward and after a product is selected in billing.
     */
    public void showSupportFragment() {
        SimpleFragment targetFragment = new SimpleFragment();

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.fragment_container, targetFragment,"TAG_FRAGMENT");
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Shows FeatureTrialFragment without touching screenState. showBarcodeFragment wraps it and
     * sets 200.
     */
    public void showResultFragment() {
        FeatureTrialFragment targetFragment = new FeatureTrialFragment();

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.fragment_container, targetFragment,"TAG_FRAGMENT");
        fragmentTransaction.commitAllowingStateLoss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here. The content view must be set before findViewById. The title view is
        // looked up before applyTheme so its colour can be set. BillingManager is created last, so
        // its callbacks find the theme and views ready.
        super.onCreate(savedInstanceState);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_fragment_main);

        // getIdentifier returns 0 when the platform has no such id, and the check on the next line
        // handles that.
        int titleId = getResources().getIdentifier("action_bar_title", "id", "android");
        if (titleId > 0) {
            actionBarTitle = (TextView) findViewById(titleId);
        }

        ThemeStyler.ThemeType mytheme = ThemeStyler.getSavedTheme(this);
        applyTheme(mytheme);

        flashMenuEnabled = true;
        historyFavoriteMode = 0;
        reviewRequestCount = 0;

        LinearLayout adLayout = (LinearLayout) findViewById(R.id.ad_contain_bottom);
        if (adLayout != null) {
            adLayout.setVisibility(View.VISIBLE);

            com.google.android.gms.ads.AdSize adSize = getAdaptiveBannerSize();

            android.view.ViewGroup.LayoutParams lp = adLayout.getLayoutParams();
            // Reserves the banner's height plus 8 pixels before any ad loads, so the layout does
            // not jump when the banner arrives. For example, a 50 dp banner at density 3 is 150
            // px, which makes the container 158 px.
            lp.height = adSize.getHeightInPixels(this) + 8;
            adLayout.setLayoutParams(lp);
        }

        // Hides ad_contain. ad_contain_bottom, made visible above, stays visible for the banner.
        hideAdContainer();

        billingManager = new BillingManager(this, billingListener);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        Log.v("Tahoe", "onCreateOptionsMenu tag:" + screenState);
        getMenuInflater().inflate(R.menu.main_menu, menu);

        // Only the first menu passed in is kept, and showScannerMenu is applied to it. Later calls
        // still inflate items into the menu they are given.
        if (optionsMenu == null) {
            optionsMenu = menu;

            showScannerMenu();
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        // Releases the banner and ends the billing connection before super.onDestroy, while this
        // activity still owns both.
        if (adView != null) {
            adView.destroy();
            adView = null;
        }

        if (billingManager != null) {
            billingManager.endConnection();
        }

        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every back key press goes to handleBackPress, and returning true stops the default
        // behaviour of finishing the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBackPress();

            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Every case returns true. Items that act on a fragment do something only when the current
     * "TAG_FRAGMENT" fragment has the expected type.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // back to home screen
            case R.id.menu_item_back:
                // Opens CreateMenuFragment through showDefaultScreen, which sets screenState to
                // 100.
                showDefaultScreen();
                return true;

            case R.id.menu_item_settings:
                openSettings();
                return true;

            case R.id.menu_item_banner:
                LinearLayout adLayout = (LinearLayout) findViewById(R.id.ad_contain);
                if (adLayout != null) {
                    if (adLayout.getVisibility() == View.VISIBLE) {
                        adLayout.setVisibility(View.GONE);
                    } else {
                        adLayout.setVisibility(View.VISIBLE);
                    }
                }

                return true;

            case R.id.menu_item_editor:
                showBarcodeFragment();
                return true;

            case R.id.menu_item_share:
                hideAdContainer();
                showResultsFragment();
                return true;

            case R.id.menu_item_flashlight:
                hideAdContainer();

                Fragment fragment = getSupportFragmentManager().findFragmentByTag("TAG_FRAGMENT");
                // There are two torch paths. A CaptureFragment changes the flash mode through
                // Camera.Parameters. A ScannerFragment uses its own torch state. With any other
                // fragment, nothing changes.
                if (fragment != null && fragment instanceof CaptureFragment) {
                    CaptureFragment cameraFragment = (CaptureFragment) fragment;

                    if (cameraFragment.cameraManager != null &&
                            cameraFragment.cameraManager.getCamera() != null &&
                            cameraFragment.cameraManager.isOpen() == true) {
                        try {
                            Camera.Parameters parameters = cameraFragment.cameraManager.getCamera().getParameters();
                            // Only FLASH_MODE_OFF switches to torch. Any other mode, such as torch
                            // itself, switches back to off. The icon changes before setParameters,
                            // and any exception is caught here.
                            if (parameters.getFlashMode().equals(Camera.Parameters.FLASH_MODE_OFF)) {
                                ThemeStyler.applyMenuItemIconFlashOn(item, theme);
                                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                            } else {
                                ThemeStyler.applyMenuItemIconFlashOff(item, theme);
                                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                            }
                            cameraFragment.cameraManager.getCamera().setParameters(parameters);
                        } catch (Exception e) {
                        }
                    }
                } else if (fragment != null && fragment instanceof ScannerFragment) {
                    ScannerFragment scannerFragment = (ScannerFragment) fragment;

                    // 0 (off) turns the torch on, any other value turns it off.
                    if (scannerFragment.getTorchState() == 0) {
                        ThemeStyler.applyMenuItemIconFlashOn(item, theme);
                        scannerFragment.setTorch(true);
                    } else {
                        ThemeStyler.applyMenuItemIconFlashOff(item, theme);
                        scannerFragment.setTorch(false);
                    }
                }

                return true;

            case R.id.menu_item_save: {
                fragment = getSupportFragmentManager().findFragmentByTag("TAG_FRAGMENT");
                // Export goes through HistoryView.exportItems. Any other current fragment makes
                // this item do nothing.
                if (fragment != null && fragment instanceof HistoryView) {
                    HistoryView historyFragment = (HistoryView) fragment;
                    historyFragment.exportItems();
                }
            }
            return true;

            case R.id.menu_item_common: {
                fragment = getSupportFragmentManager().findFragmentByTag("TAG_FRAGMENT");
                if (fragment != null && fragment instanceof HistoryView) {
                    HistoryView historyFragment = (HistoryView) fragment;

                    // historyFavoriteMode and the list's favorite mode always flip together, and
                    // only while the history list is showing.
                    if (historyFavoriteMode == 0) {
                        historyFavoriteMode = 1;

                        historyFragment.setFavoriteMode(true);
                        historyFragment.refreshHistoryData(true);
                        ThemeStyler.applyMenuItemIconGrid(item, theme);
                    } else {
                        historyFavoriteMode = 0;

                        historyFragment.setFavoriteMode(false);
                        historyFragment.refreshHistoryData(false);
                        ThemeStyler.applyMenuItemIconList(item, theme);
                    }
                }
            }
            return true;

            case R.id.menu_item_share_list: {
                fragment = getSupportFragmentManager().findFragmentByTag("TAG_FRAGMENT");
                if (fragment != null && fragment instanceof HistoryView) {
                    HistoryView historyFragment = (HistoryView) fragment;
                    // Delegates select-all to the history list. Its counterpart below deletes the
                    // checked entries.
                    historyFragment.toggleSelectAll();
                }
            }
            return true;

            case R.id.menu_item_delete: {
                fragment = getSupportFragmentManager().findFragmentByTag("TAG_FRAGMENT");
                if (fragment != null && fragment instanceof HistoryView) {
                    HistoryView historyFragment = (HistoryView) fragment;
                    historyFragment.deleteCheckedItems();
                }
            }
            return true;

            // Uses the same navigation as the creator, style and share branches of
            // handleBackPress. Any other fragment leaves the screen unchanged, but the case still
            // returns true.
            case android.R.id.home:
                fragment = getSupportFragmentManager().findFragmentByTag("TAG_FRAGMENT");
                if (fragment != null && fragment instanceof BarcodeGeneratorFragment) {
                    showHomeFragment();
                } else if (fragment != null && fragment instanceof QrCodeFragment) {
                    showHomeFragment();
                } else if (fragment != null && fragment instanceof Ean13Fragment) {
                    showHomeFragment();
                } else if (fragment != null && fragment instanceof WifiQrFragment) {
                    showHomeFragment();
                } else if (fragment != null && fragment instanceof QrCreateFragment) {
                    showHomeFragment();
                } else if (fragment != null && fragment instanceof QrStyleFragment) {
                    int qrType = ((QrStyleFragment) fragment).getCodeType();
                    if (qrType == 86) {
                        showWifiQrFragment();
                    } else if (qrType == 80) {
                        showBarcodeGeneratorFragment();
                    } else if (qrType == 82) {
                        showEan13Fragment();
                    } else if (qrType == 81) {
                        showQrCodeFragment();
                    } else if (qrType == 87) {
                        showQrCreateFragment();
                    } else {
                        showHomeFragment();
                    }
                } else if (fragment != null && fragment instanceof QrShareFragment) {
                    int qrType = ((QrShareFragment) fragment).getQrType();
                    if (qrType == 86) {
                        showWifiQrFragment();
                    } else if (qrType == 80) {
                        showBarcodeGeneratorFragment();
                    } else if (qrType == 82) {
                        showEan13Fragment();
                    } else if (qrType == 81) {
                        showQrCodeFragment();
                    } else if (qrType == 87) {
                        showQrCreateFragment();
                    } else {
                        showHomeFragment();
                    }
                }

                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        // The theme-icon listeners are attached again on every resume. A click hides ad_contain,
        // then sets, saves and applies the theme. When the scanner is showing, it also rebuilds
        // the scanner menu and re-themes the ScannerFragment. Unlike a purchased theme, no
        // deadline is stored here.
        super.onResume();

        ImageView iconDefault = (ImageView) findViewById(R.id.theme_default);
        if (iconDefault != null) {
            iconDefault.setOnClickListener(new android.view.View.OnClickListener() {
                public void onClick(android.view.View view) {
                    hideAdContainer();

                    theme = ThemeStyler.ThemeType.THEME_DEFAULT;
                    ThemeStyler.saveTheme(MainFragmentActivity.this, theme);
                    applyTheme(theme);

                    Fragment fragment = getSupportFragmentManager().findFragmentByTag("TAG_FRAGMENT");
                    if (fragment != null && fragment instanceof ScannerFragment) {
                        showScannerMenu();
                        ((ScannerFragment) fragment).applyTheme(theme);
                    }
                }
            });
        }

        ImageView iconRed = (ImageView) findViewById(R.id.theme_maple_red);
        if (iconRed != null) {
            iconRed.setOnClickListener(new android.view.View.OnClickListener() {
                public void onClick(android.view.View view) {
                    hideAdContainer();

                    // Makes maple red the saved theme straight away. For a user who has not
                    // purchased, applyPurchaseState resets it if the theme deadline is not in the
                    // future.
                    theme = ThemeStyler.ThemeType.THEME_MAPLE_RED;
                    ThemeStyler.saveTheme(MainFragmentActivity.this, theme);
                    applyTheme(theme);

                    Fragment fragment = getSupportFragmentManager().findFragmentByTag("TAG_FRAGMENT");
                    if (fragment != null && fragment instanceof ScannerFragment) {
                        showScannerMenu();
                        ((ScannerFragment) fragment).applyTheme(theme);
                    }
                }
            });
        }
    }
}
