/*
 * Tests the ways into and out of the app under Robolectric: the launcher's camera request answered
 * yes or no, the main screen's bottom banner, the promo alarm dialog, and the back key's exit
 * dialog and exit screen. answerRequest plays the system's part in the permission request. TestApp
 * starts screens and runs the main looper for set spans of virtual time. Robolectric resets the
 * app between tests, but within a test, preferences written by one start decide what the next
 * start shows.
 */
package com.dalsato.qrcode.reader.barcode.scanner.flashlight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import app.history.MenuFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class StartupExitTest {

    /** Starts the launcher without the camera and answers its request after the 2 s delay. */
    private static ActivityController<PermissionActivity> answerRequest(boolean grant) {
        // setup() drives create, start and resume, so the launcher has already checked the
        // permission by the time it returns.
        ActivityController<PermissionActivity> controller = Robolectric.buildActivity(PermissionActivity.class).setup();
        PermissionActivity activity = controller.get();
        // With less looper time the request would not yet exist, and request would be null on the
        // next line.
        TestApp.idle(2000);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, request.requestedPermissions[0]);
        // Draining this intent leaves nextStarted to return only what the app itself starts
        // afterwards.
        TestApp.nextStarted();  // the system's permission screen
        // The grant is given to the shadow application before the callback runs, so any later
        // permission check agrees with the result array.
        if (grant) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
        TestApp.idle(100);
        return controller;
    }

    @Test
    public void deniedPermissionOffersSettingsAndResumesIntoMainOnceGranted() {
        ActivityController<PermissionActivity> controller = answerRequest(false);
        // A denial shows this dialog and starts nothing, which the null next intent confirms.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(controller.get().getString(R.string.camera_permission_alert_nopop), shadowOf(dialog).getMessage());
        assertNull(TestApp.nextStarted());

        // The positive button must open the app's details page in system settings, where the user
        // can grant the camera.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestApp.idle(0);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, TestApp.nextStarted().getAction());
        // Granting and then pausing and resuming mimics a return from settings. onResume has to
        // check the permission again and start the main screen.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        controller.pause().resume();
        assertEquals(MainFragmentActivity.class.getName(), TestApp.nextStarted().getComponent().getClassName());
    }

    @Test
    public void grantedGoesToMainWhoseBannerChainEndsHidden() throws Exception {
        ActivityController<PermissionActivity> controller = answerRequest(true);
        // On a grant the launcher both finishes itself and starts the main screen.
        assertTrue(controller.get().isFinishing());
        Intent next = TestApp.nextStarted();
        assertEquals(MainFragmentActivity.class.getName(), next.getComponent().getClassName());

        MainFragmentActivity main = Robolectric.buildActivity(MainFragmentActivity.class, next).setup().get();
        TestApp.idle(1000);
        Thread.sleep(500);  // primary banner fails, 100 ms later the fallback, then the native ad
        TestApp.idle(1000);
        // Once the banner chain has run out, the bottom ad container must be GONE, so it takes no
        // space at all.
        assertEquals(View.GONE, main.findViewById(R.id.ad_contain_bottom).getVisibility());
    }

    @Test
    public void backOnScannerShowsExitDialogThenExitScreen() throws Exception {
        MainFragmentActivity main = TestApp.startMain();
        assertTrue(TestApp.screen(main) instanceof ScannerFragment);
        // The back key goes straight to onKeyDown, the path the activity uses to decide on its
        // exit dialog.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(dialog.findViewById(R.id.adfl) != null);
        View close = dialog.findViewById(R.id.bt_close);
        // The close button starts out invisible. It must appear once 2.5 s of wall-clock time have
        // passed and the main looper has run what was posted.
        assertEquals(View.INVISIBLE, close.getVisibility());
        Thread.sleep(2500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, close.getVisibility());

        // Closing the dialog leads to the exit screen (MenuFragment), whose scan button opens
        // CaptureFragment.
        close.performClick();
        assertFalse(dialog.isShowing());
        assertTrue(TestApp.screen(main) instanceof MenuFragment);
        TestApp.screen(main).getView().findViewById(R.id.btnScanAgain).performClick();
        assertTrue(TestApp.screen(main) instanceof CaptureFragment);

        // the dialog came once: back now goes straight to the exit screen, whose close ends the app
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // The latest dialog is still the same object, so the second back press created no new
        // dialog.
        assertSame(dialog, ShadowDialog.getLatestDialog());
        // The exit screen's close button finishes the activity.
        TestApp.screen(main).getView().findViewById(R.id.btnExitClose).performClick();
        assertTrue(main.isFinishing());
    }

    @Test
    public void promoAdFailureShowsTheAlarmDialogOnce() {
        MainFragmentActivity main = TestApp.startMain();
        // When the promo ad fails, starting main shows the alarm dialog with msg_alarm_notice as
        // its text.
        Dialog alarm = ShadowDialog.getLatestDialog();
        assertTrue(alarm.isShowing());
        assertEquals(main.getString(R.string.msg_alarm_notice), ((TextView) alarm.findViewById(R.id.tvMsg)).getText().toString());

        // The second start in the same test sees the first one's preferences. The latest dialog
        // stays the same object, so the alarm was not shown again.
        TestApp.startMain();
        assertSame(alarm, ShadowDialog.getLatestDialog());
    }

    @Test
    public void noPromoLeftForTheLocaleMeansNoAdAndNoAlarm() {
        // commit() rather than apply() writes the flag before startMain reads it. With BLOG_EN_1
        // set, startup must show no dialog at all.
        RuntimeEnvironment.getApplication().getSharedPreferences("BLOGDATA", Context.MODE_PRIVATE)
                .edit().putBoolean("BLOG_EN_1", true).commit();
        TestApp.startMain();
        assertNull(ShadowDialog.getLatestDialog());
    }
}
