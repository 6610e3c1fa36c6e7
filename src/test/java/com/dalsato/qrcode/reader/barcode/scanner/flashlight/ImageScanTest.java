package com.dalsato.qrcode.reader.barcode.scanner.flashlight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.fragment.app.Fragment;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import app.history.CropScanFragment;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageScanTest {

    /** A screen 332 px wide, whose crop box is 80% of that: 265 px, an odd width. */
    private static final String ODD_BOX = "w332dp-h540dp-mdpi";

    /** A PNG file (size x size, white) holding a QR code of the text, or none when text is null. */
    private static Uri png(Activity activity, String text, int size) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        if (text != null) {
            BitMatrix matrix = new MultiFormatWriter().encode(text, BarcodeFormat.QR_CODE, size, size);
            for (int y = 0; y < size; y++) {
                for (int x = 0; x < size; x++) {
                    if (matrix.get(x, y)) bitmap.setPixel(x, y, Color.BLACK);
                }
            }
        }
        File file = new File(activity.getCacheDir(), "pick.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    /** Asks for storage, which the user grants, and answers the picker that the permission callback opens with the Uri. */
    private static void pick(MainFragmentActivity activity, Uri uri) {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        ActivityResultLauncher<String> storage = ReflectionHelpers.getField(activity, "storagePermissionLauncher");
        storage.launch(Manifest.permission.READ_EXTERNAL_STORAGE);
        TestApp.idle(100);
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The user's photos, not the system's own images.
        assertEquals("content://media/external/images/media", pick.getDataString());
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
        TestApp.idle(100);
    }

    /** Presses the crop button and waits for the decode thread's answer. */
    private static void crop(MainFragmentActivity activity, Fragment crop) throws InterruptedException {
        android.app.Dialog before = ShadowDialog.getLatestDialog();
        crop.getView().findViewById(R.id.btnDecode).performClick();
        for (int i = 0; i < 100 && TestApp.screen(activity) == crop && ShadowDialog.getLatestDialog() == before; i++) {
            Thread.sleep(50);
            TestApp.idle(100);
        }
    }

    /** The result screen's text. */
    private static String resultText(MainFragmentActivity activity) {
        Fragment result = TestApp.screen(activity);
        assertTrue(result instanceof ResultFragment);
        return ((TextView) result.getView().findViewById(R.id.scanResult)).getText().toString();
    }

    @Test
    @Config(qualifiers = ODD_BOX)
    public void pickedQrImageReachesResultAndCloseReturnsToScanner() throws Exception {
        MainFragmentActivity activity = TestApp.startMain();
        // The image is shown centred at a third of the screen's height: small, it lies inside the mask's box.
        pick(activity, png(activity, "IMAGE-SCAN-OK", 96));
        Fragment cropScreen = TestApp.screen(activity);
        assertTrue(cropScreen instanceof CropScanFragment);
        crop(activity, cropScreen);
        assertEquals("IMAGE-SCAN-OK", resultText(activity));

        // The other button returns to the scanner.
        pick(activity, png(activity, "IMAGE-SCAN-OK", 96));
        TestApp.screen(activity).getView().findViewById(R.id.btnClose).performClick();
        TestApp.idle(100);
        assertTrue(TestApp.screen(activity) instanceof ScannerFragment);
    }

    @Test
    // Its box is 265 px wide too, and the code fills most of it.
    @Config(qualifiers = "w332dp-h340dp-mdpi")
    public void olderImageScreenDecodesQrImage() throws Exception {
        MainFragmentActivity activity = TestApp.startMain();
        DecoderImageActivity screen = new DecoderImageActivity();
        assertTrue(screen.initialDecoderImageInformation(png(activity, "IMAGE-SCAN-OK", 180).getPath()));
        TestApp.show(activity, screen);
        TestApp.idle(100);
        crop(activity, screen);
        assertEquals("IMAGE-SCAN-OK", resultText(activity));
    }

    @Test
    public void imageWithoutCodeShowsFailureDialog() throws Exception {
        MainFragmentActivity activity = TestApp.startMain();
        pick(activity, png(activity, null, 200));
        Fragment cropScreen = TestApp.screen(activity);
        crop(activity, cropScreen);
        assertEquals(cropScreen, TestApp.screen(activity));
        assertEquals(activity.getString(R.string.msg_image_decode_fail), shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
    }

    @Test
    public void unreadableUriShowsErrorDialog() throws Exception {
        MainFragmentActivity activity = TestApp.startMain();
        Fragment scanner = TestApp.screen(activity);
        pick(activity, Uri.fromFile(new File(activity.getCacheDir(), "missing.png")));
        assertEquals(scanner, TestApp.screen(activity));
        assertEquals(activity.getString(R.string.msg_image_load_fail), shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
    }
}
