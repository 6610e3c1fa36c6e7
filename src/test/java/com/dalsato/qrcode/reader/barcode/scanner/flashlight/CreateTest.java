/*
 * Drives the create screens of MainFragmentActivity under Robolectric, as a user would: each test
 * opens the create menu, fills an editor, generates a code and decodes the shown image with ZXing.
 * Each test then checks both the screen's type code and the decoded text or format. Screens are
 * reached through TestApp.screen, and the helpers idle the main looper after each click so that
 * posted fragment changes finish before the next step.
 */
package com.dalsato.qrcode.reader.barcode.scanner.flashlight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.client.result.ResultParser;
import com.google.zxing.client.result.WifiParsedResult;
import com.google.zxing.common.HybridBinarizer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class CreateTest {

    /**
     * Kept so a test can recreate the activity the way a rotation does.
     */
    private ActivityController<MainFragmentActivity> controller;
    private MainFragmentActivity activity;

    /** Main screen with the create-QR deadline a day ahead, then its create menu item. */
    @Before
    public void openCreateMenu() {
        TestApp.freshFileProvider();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        controller = Robolectric.buildActivity(MainFragmentActivity.class);
        // Set on the not-yet-created activity so it is in place when setup() runs onCreate.
        // 86400000 ms is 24 hours.
        DeadlineHelper.setCreateQrDeadline(controller.get(), System.currentTimeMillis() + 86400000L);
        activity = controller.setup().get();
        TestApp.idle(1000);
        // The item found by R.id.menu_item_back must be visible and must open CreateMenuFragment.
        MenuItem create = shadowOf(activity).getOptionsMenu().findItem(R.id.menu_item_back);
        assertTrue(create.isVisible());
        activity.onOptionsItemSelected(create);
        assertTrue(TestApp.screen(activity) instanceof CreateMenuFragment);
    }

    /**
     * Idles 100 ms after the click so posted transactions and dialogs exist before the next
     * lookup.
     */
    private void click(int id) {
        TestApp.screen(activity).getView().findViewById(id).performClick();
        TestApp.idle(100);
    }

    /**
     * Does not idle, because setText changes the field at once.
     */
    private void type(int id, String text) {
        ((EditText) TestApp.screen(activity).getView().findViewById(id)).setText(text);
    }

    /** The share screen's code of the given type, decoded by ZXing. */
    private static Result decode(Fragment share, int type) throws Exception {
        // Checks the share screen's type code before decoding its image.
        assertEquals(type, ((QrShareFragment) share).getQrType());
        ImageView image = share.getView().findViewById(R.id.qrCodeImage);
        return decode(((BitmapDrawable) image.getDrawable()).getBitmap());
    }

    private static Result decode(Bitmap bitmap) throws Exception {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        // TRY_HARDER makes the reader search harder; an image with no code throws and fails the
        // test.
        return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels))),
                Map.of(DecodeHintType.TRY_HARDER, Boolean.TRUE));
    }

    @Test
    public void textQrWithPrefillDecodesToTheText() throws Exception {
        click(R.id.optionFirst);
        click(R.id.label_https);
        click(R.id.label_www);
        ((EditText) TestApp.screen(activity).getView().findViewById(R.id.text)).append("example");
        click(R.id.label_com);
        click(R.id.btn_gen);
        assertEquals("https://www.example.com", decode(TestApp.screen(activity), 81).getText());
    }

    @Test
    public void isbnAndCode128DecodeToTheInput() throws Exception {
        click(R.id.optionSecond);
        type(R.id.text, "9780306406157");
        click(R.id.btn_gen);
        // 9780306406157 has a valid check digit, so it must come back as EAN-13 with type 82.
        Result isbn = decode(TestApp.screen(activity), 82);
        assertEquals(BarcodeFormat.EAN_13, isbn.getBarcodeFormat());
        assertEquals("9780306406157", isbn.getText());

        // The first back returns to the EAN-13 editor. The second leaves it so that generateLabel
        // can be clicked on the screen reached.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(TestApp.screen(activity) instanceof Ean13Fragment);
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        click(R.id.generateLabel);
        ((Spinner) TestApp.screen(activity).getView().findViewById(R.id.format)).setSelection(8);
        type(R.id.text, "Create-128");
        click(R.id.generate);
        Result code128 = decode(TestApp.screen(activity), 80);
        assertEquals(BarcodeFormat.CODE_128, code128.getBarcodeFormat());
        assertEquals("Create-128", code128.getText());
    }

    @Test
    public void badInputShowsTheEditorsMessage() {
        click(R.id.optionFirst);
        // An empty text field must raise error_input_text and keep the QR editor open.
        click(R.id.btn_gen);
        assertEquals(activity.getString(R.string.error_input_text), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertTrue(TestApp.screen(activity) instanceof QrCodeFragment);

        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        click(R.id.optionSecond);
        // The same digits as the valid ISBN above, but with check digit 8, must raise
        // error_barcode.
        type(R.id.text, "9780306406158");
        click(R.id.btn_gen);
        assertEquals(activity.getString(R.string.error_barcode), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertTrue(TestApp.screen(activity) instanceof Ean13Fragment);
    }

    @Test
    public void pickedAppGivesQrOfItsPackageName() throws Exception {
        // A fake app with a launcher filter, so the picker has a known entry to find.
        ComponentName notes = new ComponentName("com.example.notes", "com.example.notes.Main");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(notes);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(notes, launcher);

        click(R.id.optionThird);
        // peek leaves the intent in place; it is reused to deliver the result.
        Intent launched = shadowOf(activity).peekNextStartedActivityForResult().intent;
        assertEquals(AppPickerActivity.class.getName(), launched.getComponent().getClassName());
        AppPickerActivity picker = Robolectric.buildActivity(AppPickerActivity.class, launched).setup().get();
        // Polls up to 500 times, sleeping and idling 10 ms each round, until the picker has set
        // its adapter.
        for (int i = 0; i < 500 && picker.getListAdapter() == null; i++) {
            Thread.sleep(10);
            TestApp.idle(10);
        }
        ListView list = picker.getListView();
        int position = 0;
        // Walks the list until the fake package is found.
        while (!((AppInfo) list.getAdapter().getItem(position)).getPackageName().equals("com.example.notes")) {
            position++;
        }
        list.performItemClick(null, position, position);
        assertTrue(picker.isFinishing());

        // The picker's result is handed to the main activity by hand, as the system would on
        // return.
        shadowOf(activity).receiveResult(launched, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        TestApp.idle(100);
        assertEquals("com.example.notes", decode(TestApp.screen(activity), 85).getText());
    }

    @Test
    public void wifiQrHoldsNetworkAndBackReturnsToItsEditor() throws Exception {
        click(R.id.optionForth);
        // The semicolon in the name is reserved in WIFI: text, so the decode only matches if
        // escaping worked.
        type(R.id.wifiSsid, "Cafe;1");
        type(R.id.wifiPassword, "pa55word");
        click(R.id.btn_gen);
        Result result = decode(TestApp.screen(activity), 86);
        WifiParsedResult wifi = (WifiParsedResult) ResultParser.parseResult(result);
        assertEquals("Cafe;1", wifi.getSsid());
        assertEquals("pa55word", wifi.getPassword());
        assertEquals("WPA", wifi.getNetworkEncryption());

        // The home item must lead back to the Wi-Fi editor, not to the menu.
        activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(TestApp.screen(activity) instanceof WifiQrFragment);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void styledQrWithLogoIsSharedAsPng() throws Exception {
        click(R.id.optionFifth);
        type(R.id.contentEditText, "Styled code");
        click(R.id.generateQRButton);
        assertTrue(TestApp.screen(activity) instanceof QrStyleFragment);
        // Turning the phone re-creates the screen; the app then starts again at its scanner.
        activity = controller.recreate().get();
        TestApp.idle(100);
        assertTrue(TestApp.screen(activity) instanceof ScannerFragment);
        activity.onOptionsItemSelected(shadowOf(activity).getOptionsMenu().findItem(R.id.menu_item_back));
        click(R.id.optionFifth);
        type(R.id.contentEditText, "Styled code");
        click(R.id.generateQRButton);
        click(R.id.logoImage3);
        // After logo 3 is chosen, the code with the logo must still decode, with type 87.
        assertEquals("Styled code", decode(TestApp.screen(activity), 87).getText());

        click(R.id.shareButton);
        // The started intent wraps the real send intent in EXTRA_INTENT.
        Intent send = TestApp.nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/png", send.getType());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // Reads the shared PNG back through the content resolver, so the test checks the file
        // actually shared and not the on-screen image.
        Bitmap png = BitmapFactory.decodeStream(activity.getContentResolver().openInputStream(uri));
        assertEquals("Styled code", decode(png).getText());

        // The share screen likewise.
        activity = controller.recreate().get();
        TestApp.idle(100);
        assertTrue(TestApp.screen(activity) instanceof ScannerFragment);
    }
}
