/*
 * Picks one unseen blog promotion from a locale-specific raw JSON resource and, once an ad is
 * ready, shows it in a themed dialog over the scanner fragment. The constructor loads the promo
 * and starts an interstitial load only if a promo was found. If that load fails, a NativeAdManager
 * on the primary unit id is created as a fallback. Each ad source's load callback opens its own
 * dialog variant, and the OK button either opens the promo link directly or shows the ad first and
 * opens the link when the ad is dismissed. A promo's code is written as true to the BLOGDATA
 * preferences once it is acted on, which keeps loadPromo from choosing it again.
 */
package com.dalsato.qrcode.reader.barcode.scanner.flashlight;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import app.history.AdResult;

import com.dalsato.qrcode.reader.barcode.scanner.flashlight.ThemeStyler.ThemeType;
import com.google.android.gms.ads.AdError;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BlogPromoController {
    private FragmentActivity activity;
    private String primaryAdUnitId;
    private String secondaryAdUnitId;
    private PromoListener promoListener;
    /**
     * Chosen once in the constructor and never replaced. When it is null, no ad is loaded and no
     * dialog can appear.
     */
    private AdResult promo;
    private InterstitialAdLoader loader;
    /**
     * Created only after the interstitial load fails, as the fallback ad source on the primary
     * unit id.
     */
    private NativeAdManager interstitial;
    private ThemeType theme;
    /**
     * Set true when a dialog is built, and both show methods return early while it is true, so
     * each controller opens at most one promo dialog.
     */
    private boolean dialogShowing;
    /**
     * When true, the OK button opens the link directly without any ad; the constructor sets it
     * false.
     */
    private boolean openBlogOnClick;

    /**
     * Reads the raw JSON file for the device locale's country. TW, JP, KR, DE and FR each have
     * their own file; every other country uses the en file with code EN. Entries lacking a
     * non-empty code, desc or link are skipped, and so are entries whose code is already marked
     * true in BLOGDATA. The rest are shuffled and the first is returned, so the pick is random. An
     * exception stops reading, leaving only the entries gathered before it, and with none gathered
     * the result is null.
     */
    private AdResult loadPromo(Activity act) {
        List<AdResult> blogDatas = new ArrayList<>();
        String countryCode = "DE";
        String rawData;
        try {
            BufferedReader bufferedReader;
            String country = act.getResources().getConfiguration().locale.getCountry();

            if (null != country && country.equalsIgnoreCase("TW")) {
                bufferedReader = new BufferedReader(
                        new InputStreamReader(act.getResources().openRawResource(R.raw.tw)));
                countryCode = "TW";
            } else if (null != country && country.equalsIgnoreCase("JP")) {
                bufferedReader = new BufferedReader(
                        new InputStreamReader(act.getResources().openRawResource(R.raw.jp)));
                countryCode = "JP";
            } else if (null != country && country.equalsIgnoreCase("KR")) {
                bufferedReader = new BufferedReader(
                        new InputStreamReader(act.getResources().openRawResource(R.raw.kr)));
                countryCode = "KR";
            } else if (null != country && country.equalsIgnoreCase("DE")) {
                bufferedReader = new BufferedReader(
                        new InputStreamReader(act.getResources().openRawResource(R.raw.de)));
                countryCode = "DE";
            } else if (null != country && country.equalsIgnoreCase("FR")) {
                bufferedReader = new BufferedReader(
                        new InputStreamReader(act.getResources().openRawResource(R.raw.fr)));
                countryCode = "FR";
            } else {
                bufferedReader = new BufferedReader(
                        new InputStreamReader(act.getResources().openRawResource(R.raw.en)));
                countryCode = "EN";
            }

            StringBuilder out = new StringBuilder();
            // readLine strips line breaks, so the file is joined into one string before JSON
            // parsing, which does not need them.
            while ((rawData = bufferedReader.readLine()) != null) {
                out.append(rawData);
            }
            bufferedReader.close();
            String jsonString = out.toString();
            JSONArray jsonArray = new JSONArray(jsonString);
            final SharedPreferences prefs = act.getSharedPreferences("BLOGDATA", Context.MODE_PRIVATE);
            // For example, an entry whose code was stored as true after an earlier OK click fails
            // the preferences check and never joins the candidates.
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject tempJsonObject = jsonArray.getJSONObject(i);
                if (getJsonString(tempJsonObject, "code").length() > 0 &&
                        getJsonString(tempJsonObject, "desc").length() > 0 &&
                        getJsonString(tempJsonObject, "link").length() > 0)
                    if (false == prefs.getBoolean(getJsonString(tempJsonObject, "code"), false))
                        blogDatas.add(new AdResult(getJsonString(tempJsonObject, "code"),
                                getJsonString(tempJsonObject, "link"),
                                getJsonString(tempJsonObject, "desc"),
                                countryCode));
            }
        } catch (Exception e) {

        }
        if (blogDatas.size() > 0) {
            Collections.shuffle(blogDatas);
            return blogDatas.get(0);
        }
        return null;
    }

    /**
     * Returns the trimmed value, or an empty string whenever getString throws (for example for a
     * missing key), so callers can test length() > 0 instead of catching exceptions.
     */
    private static String getJsonString(JSONObject json, String key) {

        try {
            return json.getString(key).trim();
        } catch (Exception e) {
            return "";
        }

    }

    /**
     * Dialog creation is posted with runOnUiThread because Dialog and view calls must run on the
     * UI thread.
     */
    private InterstitialAdLoader.AdLoadListener loadListener = new InterstitialAdLoader.AdLoadListener() {
        @Override
        public void onAdLoaded(String tag) {
            activity.runOnUiThread(() -> {
                if (promo != null) {
                    showPromoDialog(loader);
                }
            });
        }

        @Override
        public void onAdLoadFailed(String tag, AdError error) {
            // A failed interstitial load falls back to a NativeAdManager on the primary unit id,
            // whose callbacks go to interstitialListener.
            interstitial = new NativeAdManager(activity, primaryAdUnitId, interstitialListener);
        }
    };

    /**
     * Callbacks for the fallback ad: a failure goes to promoListener.onAdFailed, and a loaded ad
     * opens the NativeAdManager variant of the dialog.
     */
    private NativeAdManager.NativeAdCallback interstitialListener = new NativeAdManager.NativeAdCallback() {
        @Override
        public void onAdFailed(String tag, AdError error) {
            if (promoListener != null)
                promoListener.onAdFailed(tag);
        }

        @Override
        public void onAdLoaded(String tag) {
            activity.runOnUiThread(() -> {
                if (promo != null) {
                    showInterstitialDialog(interstitial);
                }
            });
        }
    };

    /**
     * Used when the loader's ad is shown from the promo dialog. Dismissing the ad opens the promo
     * link and reports the secondary unit id to onPromoOpened. A failed show does nothing.
     */
    private InterstitialAdLoader.AdShowListener flowListener = new InterstitialAdLoader.AdShowListener() {
        @Override
        public void onAdShowFailed(AdError error) {

        }

        @Override
        public void onAdDismissed() {
            if (promo != null)
                new QRUtility(activity).openURL(promo.getLink());
            if (promoListener != null)
                promoListener.onPromoOpened(secondaryAdUnitId, promo);
        }
    };

    /**
     * Dismissing the fallback ad opens the promo link and reports the primary unit id, mirroring
     * flowListener.
     */
    private NativeAdManager.NativeAdDialogCallback dismissListener = new NativeAdManager.NativeAdDialogCallback() {
        @Override
        public void onConfirmed() {

        }

        @Override
        public void onDismissed() {
            if (promo != null)
                new QRUtility(activity).openURL(promo.getLink());
            if (promoListener != null)
                promoListener.onPromoOpened(primaryAdUnitId, promo);
        }
    };

    /**
     * Shows the dialog only if the promo has a code and link, the loader's ad is loaded, no dialog
     * has been opened yet and the fragment tagged TAG_FRAGMENT is a ScannerFragment. A failed
     * check returns without retrying.
     */
    private void showPromoDialog(InterstitialAdLoader loader) {
        if (promo == null || promo.getCode() == null || promo.getLink() == null) {
            return;
        }

        if (loader != null && loader.isAdLoaded()) {
            if (dialogShowing) {//only allow to show one.
                Log.v("Tahoe", "Dialog already show");
                return;
            }

            Object qrFragment = activity.getSupportFragmentManager().findFragmentByTag("TAG_FRAGMENT");
            if (!(qrFragment instanceof ScannerFragment)) {
                //only show the promo in qr scan fragment.
                Log.v("Tahoe", "not qr scan mode");
                return;
            }

            dialogShowing = true;
            String promoText = promo.getDesc();

            if (promoListener != null)
                promoListener.onDialogShown();

            final Dialog dialog = new Dialog(activity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.blogpromo_dialog);
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialog.setCancelable(false);
            LinearLayout lyt = dialog.findViewById(R.id.lyt_dialogBg);
            if (lyt != null) {
                // Only the maple-red theme gets the red panel; every other theme, Mount Fuji
                // included, uses the blue one, while the buttons below also have a green variant
                // for Mount Fuji.
                lyt.setBackgroundResource(theme == ThemeType.THEME_MAPLE_RED ? R.drawable.pannel_red_b : R.drawable.pannel_blue_b);
            }
            TextView titleTxt = dialog.findViewById(R.id.txt_Title2);
            if (titleTxt != null)
                titleTxt.setText(promoText);
            Button okBtn = dialog.findViewById(R.id.btn_LeftOk);
            if (okBtn != null) {
                okBtn.setText(activity.getString(R.string.important) + "(" + activity.getString(R.string.delete_not_reversible) + ")");
                okBtn.setBackgroundResource(theme == ThemeType.THEME_MAPLE_RED ? R.drawable.btn_red : (theme == ThemeType.THEME_MOUNT_FUJI ? R.drawable.btn_green : R.drawable.btn_blue));
                // OK always closes the dialog first. In direct mode the code is marked and the
                // link opens immediately. Otherwise the code is marked, and onAdRewarded fires,
                // only if showAd returns true; the link then opens from flowListener when the ad
                // is dismissed.
                okBtn.setOnClickListener(v -> {
                    dialog.dismiss();
                    if (openBlogOnClick) {
                        SharedPreferences prefs = activity.getSharedPreferences("BLOGDATA", Context.MODE_PRIVATE);
                        // commit() writes synchronously, so the code is stored before the link is
                        // opened.
                        prefs.edit().putBoolean(promo.getCode(), true).commit();
                        if (promo != null)
                            new QRUtility(activity).openURL(promo.getLink());
                    } else if (promo != null && promo.getCode() != null
                            && null!=loader && loader.showAd( flowListener)) {
                        SharedPreferences prefs = activity.getSharedPreferences("BLOGDATA", Context.MODE_PRIVATE);
                        prefs.edit().putBoolean(promo.getCode(), true).commit();
                        if (promoListener != null)
                            promoListener.onAdRewarded();
                    }
                });
            }

            Button cancelBtn = dialog.findViewById(R.id.btn_cancel);
            if (cancelBtn != null) {
                cancelBtn.setText(activity.getString(R.string.cancel_upper));
                cancelBtn.setBackgroundResource(theme == ThemeType.THEME_MAPLE_RED ? R.drawable.btn_red_bkgn : (theme == ThemeType.THEME_MOUNT_FUJI ? R.drawable.btn_green_bkgn : R.drawable.btn_blue_bkgn));
                // Cancel only closes the dialog. No code is stored, so a later loadPromo may pick
                // the same promo again.
                cancelBtn.setOnClickListener(v -> dialog.dismiss());
            }

            dialog.show();
        }
    }


    /**
     * Builds the same dialog as showPromoDialog but is driven by the fallback NativeAdManager,
     * which must report isAdReady(). In ad mode the OK button succeeds only if
     * showDialog(activity, dismissListener, true) returns true, and dismissListener then opens the
     * link with the primary unit id.
     */
    private void showInterstitialDialog(NativeAdManager interstitial) {
        if (promo == null) {
            return;
        }

        if (interstitial != null && interstitial.isAdReady()) {
            if (dialogShowing) {//only allow to show one.
                Log.v("Tahoe", "showDialogFlag is true");
                return;
            }

            Object qrFragment = activity.getSupportFragmentManager().findFragmentByTag("TAG_FRAGMENT");
            if (!(qrFragment instanceof ScannerFragment)) {
                //only show the promo in qr scan fragment.
                Log.v("Tahoe", "not qr scan mode");
                return;
            }

            dialogShowing = true;
            String promoText = promo.getDesc();

            if (promoListener != null)
                promoListener.onDialogShown();

            final Dialog dialog = new Dialog(activity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.blogpromo_dialog);
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialog.setCancelable(false);
            LinearLayout lyt = dialog.findViewById(R.id.lyt_dialogBg);
            if (lyt != null) {
                lyt.setBackgroundResource(theme == ThemeType.THEME_MAPLE_RED ? R.drawable.pannel_red_b : R.drawable.pannel_blue_b);
            }
            TextView titleTxt = dialog.findViewById(R.id.txt_Title2);
            if (titleTxt != null)
                titleTxt.setText(promoText);
            Button okBtn = dialog.findViewById(R.id.btn_LeftOk);
            if (okBtn != null) {
                okBtn.setText(activity.getString(R.string.important) + "(" + activity.getString(R.string.delete_not_reversible) + ")");
                okBtn.setBackgroundResource(theme == ThemeType.THEME_MAPLE_RED ? R.drawable.btn_red : (theme == ThemeType.THEME_MOUNT_FUJI ? R.drawable.btn_green : R.drawable.btn_blue));
                okBtn.setOnClickListener(v -> {
                    dialog.dismiss();
                    // Here the code null check wraps both branches, so OK does nothing beyond
                    // closing the dialog for a promo without a code.
                    if (promo != null && promo.getCode() != null) {
                        if (openBlogOnClick) {
                            SharedPreferences prefs = activity.getSharedPreferences("BLOGDATA", Context.MODE_PRIVATE);
                            prefs.edit().putBoolean(promo.getCode(), true).commit();
                            if (promo != null)
                                new QRUtility(activity).openURL(promo.getLink());
                        } else if (interstitial != null && interstitial.showDialog(activity, dismissListener, true)) {
                            SharedPreferences prefs = activity.getSharedPreferences("BLOGDATA", Context.MODE_PRIVATE);
                            prefs.edit().putBoolean(promo.getCode(), true).commit();
                            if (promoListener != null)
                                promoListener.onAdRewarded();
                        }
                    }
                });
            }

            Button cancelBtn = dialog.findViewById(R.id.btn_cancel);
            if (cancelBtn != null) {
                cancelBtn.setText(activity.getString(R.string.cancel_upper));
                cancelBtn.setBackgroundResource(theme == ThemeType.THEME_MAPLE_RED ? R.drawable.btn_red_bkgn : (theme == ThemeType.THEME_MOUNT_FUJI ? R.drawable.btn_green_bkgn : R.drawable.btn_blue_bkgn));
                cancelBtn.setOnClickListener(v -> dialog.dismiss());
            }

            dialog.show();
        }
    }

    /**
     * Applies to any OK click made after this call, because the click handlers read the field at
     * press time.
     */
    public void setOpenBlogOnClick(boolean mode) {
        openBlogOnClick = mode;
    }

    public BlogPromoController(FragmentActivity activity, String primaryAdUnitId, String secondaryAdUnitId,
                               PromoListener listener, ThemeType theme) {
        this.activity = activity;
        this.primaryAdUnitId = primaryAdUnitId;
        this.secondaryAdUnitId = secondaryAdUnitId;
        this.promoListener = listener;
        this.theme=theme;
        openBlogOnClick = false;

        // The promo is fixed here; with none, no loader is created and the controller stays idle.
        promo = loadPromo(activity);
        if (promo != null) {
            loader = new InterstitialAdLoader(this.activity, this.secondaryAdUnitId, this.loadListener);
        }
    }

    /**
     * Every call on this interface is skipped when the listener given to the constructor is null.
     */
    public interface PromoListener {
        void onDialogShown();

        void onAdFailed(String tag);

        void onAdRewarded();

        void onPromoOpened(String adUnitId, AdResult promo);
    }
}
