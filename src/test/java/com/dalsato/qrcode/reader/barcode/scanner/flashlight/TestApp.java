package com.dalsato.qrcode.reader.barcode.scanner.flashlight;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** Test support: starts the app's screens as the system would and builds camera frames. */
final class TestApp {

    private TestApp() {
    }

    /** Lets the main looper run the given time (posted callbacks, delays). */
    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * FileProvider keeps its paths in a static cache, while each test gets other app folders:
     * cleared so that the provider reads the current ones, as in a fresh process.
     */
    static void freshFileProvider() {
        try {
            java.lang.reflect.Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((java.util.Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** MainFragmentActivity with the camera granted, after the billing stand-in answered. */
    static MainFragmentActivity startMain() {
        freshFileProvider();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        MainFragmentActivity activity = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
        idle(1000);
        return activity;
    }

    /** The screen shown under "TAG_FRAGMENT". */
    static Fragment screen(FragmentActivity activity) {
        activity.getSupportFragmentManager().executePendingTransactions();
        return activity.getSupportFragmentManager().findFragmentByTag("TAG_FRAGMENT");
    }

    /** Shows the screen where the app shows its screens, under "TAG_FRAGMENT". */
    static void show(FragmentActivity activity, Fragment screen) {
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, screen, "TAG_FRAGMENT").commitNow();
    }

    /** The next activity the app asked to start, or null. */
    static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** An NV21 camera frame (width x height) showing the code centred on white. */
    static byte[] frame(String text, BarcodeFormat format, int width, int height) throws Exception {
        BitMatrix matrix = new MultiFormatWriter().encode(text, format, width / 2, height / 2);
        byte[] nv21 = new byte[width * height * 3 / 2];
        java.util.Arrays.fill(nv21, (byte) 128);
        int left = (width - matrix.getWidth()) / 2;
        int top = (height - matrix.getHeight()) / 2;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int mx = x - left;
                int my = y - top;
                boolean dark = mx >= 0 && my >= 0 && mx < matrix.getWidth() && my < matrix.getHeight() && matrix.get(mx, my);
                nv21[y * width + x] = (byte) (dark ? 0 : 255);
            }
        }
        return nv21;
    }
}
