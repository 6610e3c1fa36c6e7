/*
 * Robolectric tests of ResultFragment, the screen shown after a scan. show puts a scan on screen
 * the way ScannerFragment does on a hit: a ZXing Result is parsed with ResultParser, handed to the
 * fragment, and the fragment replaces the container under the tag TAG_FRAGMENT. Activities started
 * while the result is shown are then drained, so TestApp.nextStarted returns only what a later
 * click starts. The tests check each type's label, button and intent, Wi-Fi setup, going back, how
 * repeated scans are stored in history, copy, the shared image, and opening web addresses on their
 * own while the auto-web deadline runs.
 */
package com.dalsato.qrcode.reader.barcode.scanner.flashlight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.provider.ContactsContract;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import javax.imageio.ImageIO;

import app.history.HistoryDao;
import app.history.HistoryItem;

@RunWith(RobolectricTestRunner.class)
public class ResultScreenTest {

    /** Opens the result screen the way ScannerFragment does on a hit; drops activities started so far. */
    private static ResultFragment show(MainFragmentActivity activity, String text, BarcodeFormat format) {
        // The Result carries only text and format, with no raw bytes or result points.
        Result scan = new Result(text, null, null, format);
        ResultFragment fragment = new ResultFragment();
        fragment.setResultData(scan, result.ResultParser.parseResult(activity, scan), true, Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        // Shown under TAG_FRAGMENT, the tag ScannerFragment uses, so code that looks the screen up
        // by tag finds it.
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment, "TAG_FRAGMENT").commitAllowingStateLoss();
        TestApp.idle(100);
        while (TestApp.nextStarted() != null) ;
        return fragment;
    }

    /**
     * Finds a view inside the fragment's layout and casts it to TextView; every id read this way
     * is used for its text or for a click.
     */
    private static TextView view(ResultFragment fragment, int id) {
        return (TextView) fragment.getView().findViewById(id);
    }

    /**
     * Run with a locale whose region is Taiwan; for an SMS, the action button still starts
     * ACTION_SENDTO there.
     */
    @Test
    @Config(qualifiers = "en-rTW")
    public void smsInTaiwanSendsFromTheActionButton() {
        MainFragmentActivity main = TestApp.startMain();
        ResultFragment sms = show(main, "smsto:5551234:hi", BarcodeFormat.QR_CODE);
        view(sms, R.id.actionButton).performClick();
        assertEquals(Intent.ACTION_SENDTO, TestApp.nextStarted().getAction());
    }

    @Test
    public void eachTypeShowsItsLabelAndSendsItsIntent() {
        MainFragmentActivity main = TestApp.startMain();
        // Each row is one parsed type. The last column is compared with whatever identifies the
        // target: the first e-mail extra, the contact name, or the intent's data. For example,
        // "tel:5551234" is dialled as "tel:555-1234", and a text holding an ftp address gets the
        // web button for just that address.
        Object[][] cases = {
                // text, format, shown type, button label, intent action, data (or name / e-mail extra)
                {"http://example.com/a?b=1", BarcodeFormat.QR_CODE, "URI", R.string.action_web, Intent.ACTION_VIEW, "http://example.com/a?b=1"},
                {"MECARD:N:Doe,John;TEL:5551234;;", BarcodeFormat.QR_CODE, "ADDRESSBOOK", R.string.add_contact, ContactsContract.Intents.Insert.ACTION, "John Doe"},
                {"mailto:ann@example.com?subject=Hi", BarcodeFormat.QR_CODE, "EMAIL_ADDRESS", R.string.action_email, Intent.ACTION_SEND, "ann@example.com"},
                {"tel:5551234", BarcodeFormat.QR_CODE, "TEL", R.string.action_number, Intent.ACTION_DIAL, "tel:555-1234"},
                {"smsto:5551234:hi", BarcodeFormat.QR_CODE, "SMS", R.string.action_sms, Intent.ACTION_SENDTO, "smsto:555-1234"},
                {"geo:25.03,121.56", BarcodeFormat.QR_CODE, "GEO", R.string.action_location, Intent.ACTION_VIEW, "geo:25.03,121.56?q=25.03,121.56"},
                {"9780306406157", BarcodeFormat.EAN_13, "ISBN", R.string.action_book, Intent.ACTION_VIEW, "http://books.google.com/books?vid=isbn9780306406157"},
                {"012345678905", BarcodeFormat.UPC_A, "PRODUCT", R.string.action_shop, Intent.ACTION_VIEW, "http://www.google.com/m/products?q=012345678905"},
                {"see ftp://me@host.example:21/~x;type=a#y here", BarcodeFormat.QR_CODE, "TEXT", R.string.action_web, Intent.ACTION_VIEW, "ftp://me@host.example:21/~x;type=a#y"},
                {"hello & world", BarcodeFormat.QR_CODE, "TEXT", R.string.action_search, Intent.ACTION_VIEW, "http://www.google.com/m/products?q=hello%20%26%20world"},
        };
        // show replaces the previous result and drains what it started, so the single nextStarted
        // after the click is that case's intent.
        for (Object[] c : cases) {
            ResultFragment fragment = show(main, (String) c[0], (BarcodeFormat) c[1]);
            assertEquals(c[2], view(fragment, R.id.scanResultLabel).getText().toString());
            assertEquals(main.getString((Integer) c[3]), view(fragment, R.id.actionButton).getText().toString());
            view(fragment, R.id.actionButton).performClick();
            Intent sent = TestApp.nextStarted();
            // The scanned text is the failure message, naming the case that broke.
            assertEquals(c[0].toString(), c[4], sent.getAction());
            // Picks the value to compare: for mailto the first EXTRA_EMAIL entry, for MECARD the
            // contact name, which is "John Doe" from "N:Doe,John", otherwise the data string.
            String got = sent.hasExtra(Intent.EXTRA_EMAIL) ? sent.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]
                    : sent.hasExtra(ContactsContract.Intents.Insert.NAME) ? sent.getStringExtra(ContactsContract.Intents.Insert.NAME) : sent.getDataString();
            assertEquals(c[5], got);
        }
        // showing a result asked MainFragmentActivity for today's review
        assertEquals(1, main.getSharedPreferences("APPREVIEWRATING", Context.MODE_PRIVATE)
                .getInt("COUNT_" + new SimpleDateFormat("yyyyMMdd").format(new Date()), 0));

        // the contact summary is shown in place of the raw card
        ResultFragment contact = show(main, "MECARD:N:Doe,John;TEL:5551234;;", BarcodeFormat.QR_CODE);
        // The result text is a formatted summary of the card, with the number written 555-1234.
        assertTrue(view(contact, R.id.scanResult).getText().toString().contains("Number : 555-1234"));

        // Wi-Fi joins the network through the WifiManager (after the radio's 2.5 s start)
        ResultFragment wifi = show(main, "WIFI:S:home;T:WPA;P:secret;;", BarcodeFormat.QR_CODE);
        assertEquals(main.getString(R.string.action_wifi), view(wifi, R.id.actionButton).getText().toString());
        view(wifi, R.id.actionButton).performClick();
        // The WifiManager is taken from the application context, where the networks added by the
        // action are listed.
        WifiManager wifiManager = (WifiManager) main.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        List<WifiConfiguration> networks = wifiManager.getConfiguredNetworks();
        for (int i = 0; i < 50 && networks.isEmpty(); i++) {
            TestApp.idle(0);
            sleep(100);
            networks = wifiManager.getConfiguredNetworks();
        }
        // The SSID is stored inside quotes, as WifiConfiguration expects for a plain network name;
        // the loop above allows up to 5 s for the network to appear.
        assertEquals("\"home\"", networks.get(0).SSID);

        // back returns to the scanner
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Back on the result screen returns to ScannerFragment.
        assertTrue(TestApp.screen(main) instanceof ScannerFragment);
    }

    @Test
    public void aSecondIdenticalScanLeavesOneHistoryRow() {
        MainFragmentActivity main = TestApp.startMain();
        HistoryDao history = new HistoryDao(main);
        show(main, "same text", BarcodeFormat.QR_CODE);
        // Waits up to 5 s for the first scan's row, so the second scan meets an existing row.
        for (int i = 0; i < 50 && history.queryAll(false).isEmpty(); i++) sleep(100);
        show(main, "same text", BarcodeFormat.QR_CODE);
        // Gives a second save time to happen, so a duplicate row would be present by now.
        sleep(500);
        List<HistoryItem> items = history.queryAll(false);
        // Scanning the same text again still leaves a single row, stored with type TEXT and an
        // image.
        assertEquals(1, items.size());
        assertEquals("TEXT", items.get(0).getType());
        assertTrue(items.get(0).getImage() != null);

        // opened from the history list, the stored item shows its image; back returns to the list
        main.onOptionsItemSelected(shadowOf(main).getOptionsMenu().findItem(R.id.menu_item_share));
        // menu_item_share opens the history list, whose adapter fills later, so its count is
        // polled below.
        ListView list = (ListView) TestApp.screen(main).getView().findViewById(R.id.listView);
        for (int i = 0; i < 50 && list.getAdapter().getCount() == 0; i++) {
            sleep(100);
            TestApp.idle(0);
        }
        list.getAdapter().getView(0, null, list).findViewById(R.id.displayValue).performClick();
        TestApp.idle(100);
        // A result opened from history shows the stored image.
        assertTrue(TestApp.screen(main).getView().findViewById(R.id.scanResultImage).isShown());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Back returns to the history list, not to the scanner.
        assertTrue(TestApp.screen(main) instanceof HistoryView);
    }

    @Test
    public void copyFillsTheClipboard() {
        MainFragmentActivity main = TestApp.startMain();
        ResultFragment fragment = show(main, "copy me", BarcodeFormat.QR_CODE);
        fragment.getView().findViewById(R.id.scanCopyLayout).performClick();
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        // Tapping the copy area puts the raw text on the clipboard.
        assertEquals("copy me", clipboard.getText().toString());
    }

    @Test
    public void shareSendsTheCodeAsImageUriAfterTheShareDialog() throws Exception {
        MainFragmentActivity main = TestApp.startMain();
        ResultFragment fragment = show(main, "http://example.com/share", BarcodeFormat.QR_CODE);
        fragment.getView().findViewById(R.id.scanShareLayout).performClick();
        // No activity starts yet: the share dialog comes first.
        assertNull(TestApp.nextStarted());

        Dialog dialog = ShadowDialog.getLatestDialog();
        // No native ad is placed in the dialog under Robolectric, so layoutNative stays empty.
        assertEquals(0, ((ViewGroup) dialog.findViewById(R.id.layoutNative)).getChildCount());
        View shareButton = dialog.findViewById(R.id.buttonShare);
        // The share button becomes visible only after some delay, so it is polled for up to 5 s.
        for (int i = 0; i < 50 && shareButton.getVisibility() != View.VISIBLE; i++) {
            sleep(100);
            TestApp.idle(0);
        }
        shareButton.performClick();

        Intent chooser = TestApp.nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The image is shared through the app's FileProvider authority, the package name plus
        // ".fileprovider".
        assertEquals(main.getPackageName() + ".fileprovider", uri.getAuthority());

        // the PNG behind the Uri holds the code again
        BufferedImage png = ImageIO.read(new File(main.getExternalCacheDir(), "URI_qr.png"));
        // Reads the PNG as packed ARGB ints, one row of width pixels after another, which is the
        // form RGBLuminanceSource takes.
        int[] pixels = png.getRGB(0, 0, png.getWidth(), png.getHeight(), null, 0, png.getWidth());
        // ZXing's own reader decodes the image, so the test passes only if the shared PNG holds a
        // readable code of the same text.
        Result decoded = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(png.getWidth(), png.getHeight(), pixels))));
        assertEquals("http://example.com/share", decoded.getText());
    }

    @Test
    public void aUriOpensByItselfOnlyWhileTheAutoWebDeadlineRuns() {
        MainFragmentActivity main = TestApp.startMain();
        main.getSharedPreferences("AUTOWEB_FILE", Context.MODE_PRIVATE).edit()
                .putLong("DEADLINE", System.currentTimeMillis() - 1000).commit();
        Result scan = new Result("http://example.com/auto", null, null, BarcodeFormat.QR_CODE);
        ResultFragment fragment = new ResultFragment();
        // No bitmap is passed here; the test checks only which activity the screen starts.
        fragment.setResultData(scan, result.ResultParser.parseResult(main, scan), true, null);
        main.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment, "TAG_FRAGMENT").commitAllowingStateLoss();
        TestApp.idle(100);
        // With the AUTOWEB_FILE deadline one second in the past, showing a URI starts nothing.
        assertNull(TestApp.nextStarted());

        main.getSharedPreferences("AUTOWEB_FILE", Context.MODE_PRIVATE).edit()
                .putLong("DEADLINE", System.currentTimeMillis() + 3600000).commit();
        // A new fragment is needed because the auto-open is checked when the result is shown, not
        // afterwards.
        fragment = new ResultFragment();
        fragment.setResultData(scan, result.ResultParser.parseResult(main, scan), true, null);
        main.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment, "TAG_FRAGMENT").commitAllowingStateLoss();
        TestApp.idle(100);
        // With the deadline an hour (3600000 ms) ahead, showing the same URI opens it with
        // ACTION_VIEW without any click.
        Intent opened = TestApp.nextStarted();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("http://example.com/auto", opened.getDataString());
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // Turns the interruption into a test failure, so callers need no throws clause.
            throw new AssertionError(e);
        }
    }
}
