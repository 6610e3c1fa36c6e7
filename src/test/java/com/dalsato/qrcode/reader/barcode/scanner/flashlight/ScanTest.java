package com.dalsato.qrcode.reader.barcode.scanner.flashlight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;

import com.google.zxing.BarcodeFormat;

import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSurfaceView.FakeSurfaceHolder;
import org.robolectric.util.ReflectionHelpers;

import app.history.SimpleFragment;
import camera.ScanController;

@RunWith(RobolectricTestRunner.class)
public class ScanTest {

    /** A camera another app holds: opening it fails as on a phone. */
    @Implements(Camera.class)
    public static class BusyCamera extends ShadowCamera {
        @Implementation
        protected static Camera open() {
            throw new RuntimeException("Fail to connect to camera service");
        }
    }

    /** Lets the main looper run while the worker and decode threads work, until done or the time is up. */
    private static void waitFor(long millis, BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            TestApp.idle(100);
        }
    }

    /** The camera of a controller once it is open and previewing. */
    private static Camera openCamera(ScanController controller) throws InterruptedException {
        waitFor(10000, () -> controller.getCamera() != null && shadowOf(controller.getCamera()).isPreviewing());
        return controller.getCamera();
    }

    /** Brings the preview surface up as the system does: each callback on the SurfaceView's holder hears of it. */
    private static void createSurface(Fragment screen) {
        FakeSurfaceHolder holder = shadowOf((SurfaceView) screen.getView().findViewById(R.id.preview_view)).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
            callback.surfaceCreated(holder);
        }
    }

    /** Pauses (STARTED) or resumes (RESUMED) the screen, as the user leaving the app and returning does. */
    private static void lifecycle(MainFragmentActivity activity, Fragment screen, Lifecycle.State state) {
        activity.getSupportFragmentManager().beginTransaction().setMaxLifecycle(screen, state).commitNow();
    }

    /**
     * The user leaves while the screen's worker still waits to open the camera: once the open has
     * ended, the camera is released, and returning opens it again.
     */
    private static void leaveWhileOpening(MainFragmentActivity activity, Fragment screen, ScanController controller, BooleanSupplier openEnded) throws InterruptedException {
        synchronized (controller) {
            createSurface(screen);
            lifecycle(activity, screen, Lifecycle.State.STARTED);
        }
        waitFor(10000, openEnded);
        assertFalse(controller.isOpen());
        lifecycle(activity, screen, Lifecycle.State.RESUMED);
        assertTrue(shadowOf(openCamera(controller)).isPreviewing());
    }

    /** Feeds the frame to the camera's preview callback, again and again, until the screen changes. */
    private static Fragment feed(MainFragmentActivity activity, Camera camera, byte[] nv21, long millis) throws InterruptedException {
        Fragment from = TestApp.screen(activity);
        waitFor(millis, () -> {
            shadowOf(camera).invokePreviewCallback(nv21.clone());
            return TestApp.screen(activity) != from;
        });
        return TestApp.screen(activity);
    }

    private static void assertResult(Fragment screen, String type, String text) {
        assertTrue(screen instanceof ResultFragment);
        assertEquals(type, ((TextView) screen.getView().findViewById(R.id.scanResultLabel)).getText().toString());
        assertEquals(text, ((TextView) screen.getView().findViewById(R.id.scanResult)).getText().toString());
    }

    @Test
    public void mainScannerDecodesQrAfterGreyFrameAndTogglesTorch() throws Exception {
        MainFragmentActivity activity = TestApp.startMain();
        ScannerFragment scanner = (ScannerFragment) TestApp.screen(activity);
        LiveScanManager manager = ReflectionHelpers.getField(scanner, "captureManager");
        Camera camera = openCamera(manager.getController());

        // Torch: the scanner's own button switches it on, the menu reads it as on and switches it off.
        scanner.getView().findViewById(R.id.scanner_torch).performClick();
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera.getParameters().getFlashMode());
        activity.onOptionsItemSelected(shadowOf(activity).getOptionsMenu().findItem(R.id.menu_item_flashlight));
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera.getParameters().getFlashMode());

        // Leaving the app and returning: the camera is released, then opened anew for the next scan.
        lifecycle(activity, scanner, Lifecycle.State.STARTED);
        assertTrue(shadowOf(camera).isReleased());
        lifecycle(activity, scanner, Lifecycle.State.RESUMED);
        manager = ReflectionHelpers.getField(scanner, "captureManager");
        camera = openCamera(manager.getController());

        Point size = manager.getController().getConfigManager().getFrameSize();
        byte[] grey = new byte[size.x * size.y * 3 / 2];
        java.util.Arrays.fill(grey, (byte) 128);
        assertEquals(scanner, feed(activity, camera, grey, 1000));

        Fragment result = feed(activity, camera, TestApp.frame("https://example.org/scan", BarcodeFormat.QR_CODE, size.x, size.y), 10000);
        assertResult(result, "URI", "https://example.org/scan");
        // Leaving the scanner released its camera.
        assertTrue(shadowOf(camera).isReleased());
    }

    @Test
    public void exitScreenScanButtonDecodesCode128() throws Exception {
        MainFragmentActivity activity = TestApp.startMain();
        activity.showExitFragment();
        Fragment menu = TestApp.screen(activity);
        menu.getView().findViewById(R.id.btnScanAgain).performClick();
        CaptureFragment capture = (CaptureFragment) TestApp.screen(activity);
        TestApp.idle(100);
        // The system creates the preview surface once the view is laid out.
        createSurface(capture);
        Camera camera = openCamera(capture.cameraManager);
        activity.onOptionsItemSelected(shadowOf(activity).getOptionsMenu().findItem(R.id.menu_item_flashlight));
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera.getParameters().getFlashMode());

        Point size = capture.cameraManager.getConfigManager().getFrameSize();
        // The barcode lies across the portrait screen, so it stands upright in the camera's landscape frame.
        byte[] upright = TestApp.frame("CAP-128-OK", BarcodeFormat.CODE_128, size.y, size.x);
        byte[] nv21 = upright.clone();
        for (int sy = 0; sy < size.x; sy++) {
            for (int sx = 0; sx < size.y; sx++) {
                nv21[(size.y - 1 - sx) * size.x + sy] = upright[sy * size.y + sx];
            }
        }
        Fragment result = feed(activity, camera, nv21, 10000);
        assertResult(result, "TEXT", "CAP-128-OK");
    }

    @Test
    public void cameraOpenedAfterPauseIsReleasedAndOpensAgainOnResume() throws Exception {
        MainFragmentActivity activity = TestApp.startMain();
        activity.showExitFragment();
        TestApp.screen(activity).getView().findViewById(R.id.btnScanAgain).performClick();
        CaptureFragment capture = (CaptureFragment) TestApp.screen(activity);
        leaveWhileOpening(activity, capture, capture.cameraManager, () -> !capture.isOpening);

        // The older scanner screen likewise.
        DecoderActivity decoder = new DecoderActivity();
        TestApp.show(activity, decoder);
        leaveWhileOpening(activity, decoder, decoder.cameraManager, () -> !decoder.cameraInitialFlag);
    }

    @Test
    public void olderScannerDecodesQrAndOffersPlansOnceAfterFirstDecode() throws Exception {
        MainFragmentActivity activity = TestApp.startMain();
        DecoderActivity decoder = new DecoderActivity();
        TestApp.show(activity, decoder);
        createSurface(decoder);
        Camera camera = openCamera(decoder.cameraManager);
        Point size = decoder.cameraManager.getConfigManager().getFrameSize();
        assertResult(feed(activity, camera, TestApp.frame("OLD-SCAN-OK", BarcodeFormat.QR_CODE, size.x, size.y), 10000), "TEXT", "OLD-SCAN-OK");
        assertEquals(1, activity.getSharedPreferences("APPDATA", Context.MODE_PRIVATE).getInt("COUNT", 0));

        // Back at the scanner, the first decode's offer: no rewarded ad loads, so the plans screen.
        TestApp.show(activity, new DecoderActivity());
        assertTrue(TestApp.screen(activity) instanceof SimpleFragment);
        // Only once.
        DecoderActivity again = new DecoderActivity();
        TestApp.show(activity, again);
        assertEquals(again, TestApp.screen(activity));
    }

    @Test
    @Config(shadows = BusyCamera.class)
    public void captureShowsFailureDialogWhenCameraCannotOpen() throws Exception {
        MainFragmentActivity activity = TestApp.startMain();
        activity.showExitFragment();
        TestApp.screen(activity).getView().findViewById(R.id.btnScanAgain).performClick();
        CaptureFragment capture = (CaptureFragment) TestApp.screen(activity);
        createSurface(capture);
        waitFor(10000, () -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.text_camera_fail_all), shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestApp.idle(100);
        assertTrue(activity.isFinishing());
    }
}
