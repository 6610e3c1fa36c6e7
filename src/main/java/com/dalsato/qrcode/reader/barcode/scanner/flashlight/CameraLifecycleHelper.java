package com.dalsato.qrcode.reader.barcode.scanner.flashlight;

import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

/**
 * The scanner keeps the screen on; this finishes the activity once the scanner has stayed in
 * front for five minutes, so an unattended phone does not keep its screen and camera on for
 * ever. resume starts the count again, pause and shutdown stop it.
 */
final class CameraLifecycleHelper {

    private static final long INACTIVITY_DELAY_MS = 5 * 60 * 1000L;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable finisher;

    CameraLifecycleHelper(FragmentActivity activity) {
        finisher = activity::finish;
    }

    void resume() {
        pause();
        handler.postDelayed(finisher, INACTIVITY_DELAY_MS);
    }

    void pause() {
        handler.removeCallbacks(finisher);
    }

    void shutdown() {
        pause();
    }
}
