/*
 * Checks the launch path when the camera permission is already held. PermissionActivity is set up,
 * its started intent is read back and used to build MainFragmentActivity, which must open on the
 * scanner, unpaid, in a QRApplication process.
 */
package com.dalsato.qrcode.reader.barcode.scanner.flashlight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherWithCameraGrantedShowsTheScanner() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Robolectric.buildActivity(PermissionActivity.class).setup();
        // Five seconds of main-looper time let any delayed start that PermissionActivity posts run
        // before the started intent is read.
        TestApp.idle(5000);
        Intent next = TestApp.nextStarted();
        assertEquals(MainFragmentActivity.class.getName(), next.getComponent().getClassName());

        // The main screen is built from the exact intent the launcher sent, so it starts the way
        // the launcher asked.
        MainFragmentActivity main = Robolectric.buildActivity(MainFragmentActivity.class, next).setup().get();
        TestApp.idle(1000);
        assertTrue(TestApp.screen(main) instanceof ScannerFragment);
        // The stub billing client reports no purchases, so the app must come up unpaid.
        assertFalse(main.isPurchased());
        assertTrue(RuntimeEnvironment.getApplication() instanceof QRApplication);
    }
}
