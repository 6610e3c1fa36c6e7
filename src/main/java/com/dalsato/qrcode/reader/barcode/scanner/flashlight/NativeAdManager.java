/*
 * Loads one native ad as soon as it is constructed and later shows it in a nearly full-height
 * dialog whose only button appears after a delay. A string state moves from NULL to RUNNING, then
 * to SUCCESS or FAIL, and to SHOW once the dialog is filled. The NativeAd is inflated into a
 * NativeAdView only on the first showDialog, and that same view is reused until destroyAd releases
 * both. Load results go to NativeAdCallback, while dismissal and button taps go to
 * NativeAdDialogCallback.
 */
package com.dalsato.qrcode.reader.barcode.scanner.flashlight;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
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

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

public class NativeAdManager {

    /**
     * Receives the outcome of the single load, along with this manager's ad unit id.
     */
    public interface NativeAdCallback {
        void onAdLoaded(String adUnitId);
        void onAdFailed(String adUnitId, AdError adError);
    }
    /**
     * Receives events from the dialog opened by showDialog.
     */
    public interface NativeAdDialogCallback {
        void onDismissed();
        void onConfirmed();
    }

    private Context context;
    private String adUnitId;
    private NativeAdCallback callback;
    /**
     * Holds one of "NULL", "RUNNING", "SUCCESS", "FAIL" or "SHOW"; only loadAd reads it.
     */
    private String state;

    private NativeAd nativeAd = null;
    private NativeAdView adView = null;

    /**
     * Binds each asset view by id and then fills it from the ad. Each step has its own try, so a
     * missing or wrongly typed view skips that asset and leaves the others alone.
     */
    private void populateAdView(NativeAd nativeAd, NativeAdView adView){
        if(nativeAd == null || adView == null){ return; }

        try {
            adView.setHeadlineView(adView.findViewById(R.id.text_hero));
            adView.setBodyView(adView.findViewById(R.id.text_signature));
            adView.setCallToActionView(adView.findViewById(R.id.btn_setup));
            adView.setIconView(adView.findViewById(R.id.natice_icon));
            adView.setPriceView(adView.findViewById(R.id.text_rate));
            adView.setStarRatingView(adView.findViewById(R.id.rating_bar));
            adView.setStoreView(adView.findViewById(R.id.natice_store));
            adView.setMediaView((MediaView) adView.findViewById(R.id.nadiv_media));
        } catch (Exception e){}

        try {
            ((TextView)adView.getHeadlineView()).setText(nativeAd.getHeadline());
        } catch (Exception e){}
        try {
            ((TextView)adView.getBodyView()).setText(nativeAd.getBody());
        } catch (Exception e){}
        try {
            // Image children added to the media view get adjustViewBounds, which sizes them to
            // keep the drawable's aspect ratio.
            adView.getMediaView().setOnHierarchyChangeListener(
                new ViewGroup.OnHierarchyChangeListener() {
                @Override
                public void onChildViewAdded(View parent, View child) {
                    if ( child instanceof ImageView) {
                        ImageView imageView = (ImageView) child;
                        imageView.setAdjustViewBounds(true);
                    }
                }
                @Override
                public void onChildViewRemoved(View parent, View child) {}
                }
            );
        } catch (Exception e){}

        try {
            ((Button)adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        } catch (Exception e){}

        try {
            // A missing icon uses GONE and frees its space, while missing price, store or rating
            // below use INVISIBLE and keep their space.
            if (nativeAd.getIcon() == null) {
                adView.getIconView().setVisibility(View.GONE);
            } else {
                ((ImageView)adView.getIconView()).setImageDrawable(
                        nativeAd.getIcon().getDrawable());
                adView.getIconView().setVisibility(View.VISIBLE);
            }
        } catch (Exception e){}

        // Price, store and rating share one try, so an exception in the price step also skips
        // store and rating.
        try {
            if (nativeAd.getPrice() == null) {
                adView.getPriceView().setVisibility(View.INVISIBLE);
            } else {
                adView.getPriceView().setVisibility(View.VISIBLE);
                ((TextView)adView.getPriceView()).setText(nativeAd.getPrice());
            }

            if (nativeAd.getStore() == null) {
                adView.getStoreView().setVisibility(View.INVISIBLE);
            } else {
                adView.getStoreView().setVisibility(View.VISIBLE);
                ((TextView)adView.getStoreView()).setText(nativeAd.getStore());
            }

            if (nativeAd.getStarRating() == null) {
                adView.getStarRatingView().setVisibility(View.INVISIBLE);
            } else {
                ((RatingBar)adView.getStarRatingView())
                        .setRating(nativeAd.getStarRating().floatValue());
                adView.getStarRatingView().setVisibility(View.VISIBLE);
            }
        } catch (Exception e){}

        try {
            // Registers the ad with the view only after all asset views are bound and filled.
            adView.setNativeAd(nativeAd);
        } catch (Exception e){}
    }

    private void loadAd(){
        // Rejects a second load while one is running or after one has succeeded; FAIL and SHOW let
        // a new load proceed.
        if( this.state!=null && this.state.equals("RUNNING") ){
            Log.v("Tahoe","native load + ing.");
            return;
        }
        if( this.state!=null && this.state.equals("SUCCESS") ){
            Log.v("Tahoe","native already loaded.");
            return;
        }
        this.state = "RUNNING";

        // Releases any earlier ad and view before requesting a new one.
        if(nativeAd!=null){
            nativeAd.destroy();
            nativeAd = null;
        }
        if(adView!=null){
            adView.destroy();
            adView = null;
        }

        try {
            AdLoader.Builder builder = new AdLoader.Builder(this.context, this.adUnitId);
            builder.forNativeAd(
                new NativeAd.OnNativeAdLoadedListener(){
                    @Override
                    public void onNativeAdLoaded(NativeAd nativeAd){
                        // Keeps the ad for showDialog and marks SUCCESS before notifying, so the
                        // callback can already see isAdReady as true.
                        NativeAdManager.this.nativeAd = nativeAd;
                        NativeAdManager.this.state = "SUCCESS";

                        if(callback!=null){
                            callback.onAdLoaded(NativeAdManager.this.adUnitId);
                        }
                    }
                });
            builder.withAdListener(new AdListener(){
                @Override
                public void onAdClosed() {}
                @Override
                public void onAdFailedToLoad(LoadAdError error) {
                    // On failure nativeAd stays null, so showDialog returns false.
                    state = "FAIL";

                    if( callback!=null ){ callback.onAdFailed(adUnitId, error); }
                }
                @Override
                public void onAdLoaded(){}
            }).build().loadAd(new AdRequest.Builder().build());
        } catch (Exception e){}
    }

    /**
     * Leaves state unchanged; afterwards isAdReady is false and showDialog returns false.
     */
    public void destroyAd(){
        if(this.nativeAd!=null){
            this.nativeAd.destroy();
            this.nativeAd = null;
        }
        if(this.adView!=null){
            this.adView.destroy();
            this.adView = null;
        }
    }

    public NativeAd getNativeAd(){
        return this.nativeAd;
    }

    /**
     * Depends only on whether a NativeAd is held, not on state.
     */
    public boolean isAdReady(){
        if(this.nativeAd==null){return false;}
        return true;
    }

    /**
     * Returns true only when the dialog is actually shown. It returns false when no ad is held or
     * the dialog layout has no native_ad_frame.
     */
    public boolean showDialog( Activity activity,
                                NativeAdDialogCallback dialogCallback, boolean destroyOnDismiss){
        if(this.nativeAd==null) return false;

        // The view is inflated and filled once, then reused by later calls.
        if(this.adView==null){
            LayoutInflater inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.adView = (NativeAdView)inflater.inflate(R.layout.native_admob, null);
            populateAdView(this.nativeAd, this.adView);
        }

        int    dialogHeight;

        // Screen height minus 201 dp, for example 2400 px − (int)(201 × 3.0) = 2400 − 603 = 1797
        // px.
        dialogHeight = activity.getResources().getDisplayMetrics().heightPixels -
                (((int) (201 * activity.getResources().getDisplayMetrics().density)));

        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_native);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, dialogHeight);
        // The back key and outside taps do not close the dialog; the button handler below is the
        // dismiss path shown here.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener(){
            @Override
            public void onDismiss(DialogInterface dialog){
                // When the activity is finishing, the dismiss listener neither destroys the ad nor
                // notifies the caller.
                if (activity.isFinishing()) { return; }
                if(destroyOnDismiss) destroyAd();
                if(dialogCallback!=null) dialogCallback.onDismissed();
            }
        });

        FrameLayout adFrameLayout = (FrameLayout) dialog.findViewById(R.id.native_ad_frame);

        if(adFrameLayout!=null && this.nativeAd!=null && this.adView!=null){

            // A reused view may still belong to an earlier dialog's frame, and addView throws if
            // the child already has a parent.
            if( this.adView.getParent() != null) {
                ((ViewGroup) this.adView.getParent()).removeView(this.adView);
            }

            if(adFrameLayout.getChildCount() > 0) {
                adFrameLayout.removeAllViews();
            }

            adFrameLayout.addView(this.adView);

            this.state = "SHOW";

            final Button button
                = (Button)dialog.findViewById(R.id.dialog_rate_button_now);
            if( button!=null ){
                // Hidden at first and revealed by the delayed thread below.
                button.setVisibility(View.INVISIBLE);
                button.setOnClickListener(new View.OnClickListener(){
                    @Override
                    public void onClick(View v){
                        // Dismissing also fires the dismiss listener, so a tap leads to both
                        // onDismissed and onConfirmed.
                        dialog.dismiss();
                        if(activity.isFinishing()) return;

                        if(dialogCallback!=null){
                            dialogCallback.onConfirmed();
                        }
                    }
                });
            }

            // Reveal the button after a short delay
            Thread t = new Thread(new Runnable(){
                    @Override
                    public void run(){
                    try {
                            // Waits 1200 ms off the UI thread, then posts the visibility change to
                            // the UI thread as view updates require.
                            Thread.sleep(1200);
                            activity.runOnUiThread(new Runnable(){
                            @Override
                            public void run(){
                                if(button!=null){ button.setVisibility(View.VISIBLE); }
                            }
                        });
                    } catch (Exception e){}
                    }
                });
            t.start();

            dialog.show();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Starts loading at once; state "NULL" lets loadAd pass its checks.
     */
    public NativeAdManager(Context context, String adUnitId, NativeAdCallback adCallback){
        this.context = context;
        this.adUnitId = adUnitId;
        this.callback = adCallback;

        this.state = "NULL";

        loadAd();
    }
}
