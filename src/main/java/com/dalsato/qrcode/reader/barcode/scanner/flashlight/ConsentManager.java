/*
 * Keeps one process-wide instance around the consent information from J1.UserMessagingPlatform.
 * requestConsent asks for a consent info update with debug settings attached. On success it shows
 * the consent form only when isConsentRequired is true. Each path ends in a call to the
 * ConsentCallback with a FormError, or with null when there is no error.
 */
package com.dalsato.qrcode.reader.barcode.scanner.flashlight;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import J1.ConsentInformation;
import J1.DebugSettings;
import J1.ConsentRequestParameters;
import J1.FormError;
import J1.UserMessagingPlatform;

public class ConsentManager {
    private final ConsentInformation consentInformation;
    private static ConsentManager instance;


    /**
     * The first caller's context builds the instance; contexts passed on later calls are ignored.
     */
    public static ConsentManager getInstance(Context context) {
        if (instance == null) {
            instance = new ConsentManager(context);
        }
        return instance;
    }

    private ConsentManager(Context context) {
        consentInformation = UserMessagingPlatform.getConsentInformation(context);
    }

    public boolean canRequestAds() {
        return consentInformation.c();
    }


    public void requestConsent(Activity activity, ConsentCallback consentCallback) {
        final String TEST_DEVICE_HASHED_ID = "YOUR_TEST_DEVICE_HASHED_ID";

        DebugSettings debugSettings =
                new DebugSettings.Builder(activity)
                        .setDebugGeography(1) // EEA
                        .addTestDeviceHashedId(TEST_DEVICE_HASHED_ID)
                        .addTestDeviceHashedId("newdeviceid")
                        .build();

        ConsentRequestParameters params =
                new ConsentRequestParameters.Builder()
                        .setDebugSettings(debugSettings)
                        .setTagForUnderAgeOfConsent(false)
                        .build();

        // The success listener moves on to the form check; the failure listener hands its
        // FormError straight to the callback.
        consentInformation.requestConsentInfoUpdate(
                activity,
                params,
                () -> showConsentFormIfRequired(activity, consentCallback),
                formError -> notifyCallback(consentCallback, formError));
    }

    private void showConsentFormIfRequired(Activity activity, ConsentCallback consentCallback) {
        if (isConsentRequired()) {
            // The listener passed to UserMessagingPlatform.b receives a FormError, and
            // onConsentFormDismissed forwards it to the callback.
            UserMessagingPlatform.b(
                    activity,
                    formError -> onConsentFormDismissed(consentCallback, formError)
            );
        } else {
            // No form is needed, so the callback gets null as its error.
            consentCallback.onConsentResult(null);
        }
    }

    private void onConsentFormDismissed(ConsentCallback consentCallback, FormError formError) {
        Log.v("Tahoe", "loadAndShowConsentFormIfRequired dismissed listener canRequestAds:" + canRequestAds());
        notifyCallback(consentCallback, formError);
    }

    private static void notifyCallback(ConsentCallback callback, FormError formError) {
        callback.onConsentResult(formError);
    }

    public boolean isConsentRequired() {
        return consentInformation.b() == ConsentInformation.c_3.REQUIRED;
    }

    /**
     * onConsentResult receives null when the flow finished without an error.
     */
    public interface ConsentCallback {
        void onConsentResult(FormError formError);
    }
}
