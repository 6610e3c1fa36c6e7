/*
 * Robolectric tests of the scan history, from saving a scan through listing, CSV export,
 * reopening, the favorites filter and deletion. savedTwoAndOpenedList builds the shared starting
 * point: two scans shown through ResultFragment and stored one after the other, then the history
 * list opened from the options menu. Saving, list loading, export and deletion can finish after
 * the call that starts them returns, so each step is followed by waitFor, which polls a condition
 * while letting the main looper run. The second test reuses the list from the helper and changes
 * it in order: favorite, filter, delete one, then delete all.
 */
package com.dalsato.qrcode.reader.barcode.scanner.flashlight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.Menu;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import app.history.HistoryDao;

@RunWith(RobolectricTestRunner.class)
public class HistoryTest {

    /** Shows two fresh scans through ResultFragment (each saved on its thread), then opens the history list from the menu. */
    private static ListView savedTwoAndOpenedList(MainFragmentActivity main) {
        // Reads the same store that ResultFragment writes, so the loop can count saved rows
        // without going through the UI.
        HistoryDao history = new HistoryDao(main);
        String[] texts = {"first scan", "second scan"};
        for (int i = 0; i < texts.length; i++) {
            Result scan = new Result(texts[i], null, null, BarcodeFormat.QR_CODE);
            ResultFragment fragment = new ResultFragment();
            // The 8x8 bitmap gives each stored row an image, which the first test later checks on
            // row 0.
            fragment.setResultData(scan, result.ResultParser.parseResult(main, scan), true, Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
            main.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment, "TAG_FRAGMENT").commitAllowingStateLoss();
            TestApp.idle(100);
            // A final copy of i + 1 for the lambda, since the loop counter can't be captured; on
            // the second pass it waits for 2 rows.
            int saved = i + 1;
            // The next scan is shown only after this one is stored, so the rows are saved in a
            // known order.
            waitFor(() -> history.queryAll(false).size() == saved);
            // Keeps the two saves apart in time before the second scan is shown.
            sleep(20);
        }
        while (TestApp.nextStarted() != null) ;
        // Every activity started by the result screens was drained just above, so later
        // nextStarted calls see only what the list itself starts; here menu_item_share opens the
        // history list.
        menu(main, R.id.menu_item_share);
        ListView list = (ListView) TestApp.screen(main).getView().findViewById(R.id.listView);
        // The adapter is filled after the menu call returns, so the count is polled until both
        // saved scans appear.
        waitFor(() -> list.getAdapter().getCount() == 2);
        return list;
    }

    /**
     * Picks the item from the shadow's options menu and hands it to the activity, then runs 100 ms
     * of main-looper work so the resulting screen change is applied.
     */
    private static void menu(MainFragmentActivity main, int id) {
        main.onOptionsItemSelected(shadowOf(main).getOptionsMenu().findItem(id));
        TestApp.idle(100);
    }

    /**
     * Asks the adapter for a fresh row with no view to reuse, so the row reflects the adapter's
     * current data and clicks reach whatever listeners getView attaches.
     */
    private static View row(ListView list, int position, int id) {
        return list.getAdapter().getView(position, null, list).findViewById(id);
    }

    @Test
    public void savedScansAreListedNewestFirstExportedAndOpened() throws Exception {
        MainFragmentActivity main = TestApp.startMain();
        ListView list = savedTwoAndOpenedList(main);
        Menu options = shadowOf(main).getOptionsMenu();
        // Once the list is open, the menu swaps items: menu_item_save is shown and menu_item_share
        // is hidden.
        assertTrue(options.findItem(R.id.menu_item_save).isVisible());
        assertFalse(options.findItem(R.id.menu_item_share).isVisible());
        // Newest first: the scan saved second sits at position 0.
        assertEquals("second scan", ((TextView) row(list, 0, R.id.displayValue)).getText().toString());
        assertEquals("first scan", ((TextView) row(list, 1, R.id.displayValue)).getText().toString());
        assertTrue(((android.widget.ImageView) row(list, 0, R.id.historyImage)).getDrawable() != null);

        // export: history.csv in the external cache, shared through the FileProvider
        menu(main, R.id.menu_item_save);
        // One-slot array so the lambda in waitFor can hand back the intent it pulled.
        Intent[] chooser = new Intent[1];
        waitFor(() -> (chooser[0] = TestApp.nextStarted()) != null);
        assertEquals(Intent.ACTION_CHOOSER, chooser[0].getAction());
        Intent send = chooser[0].getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/csv", send.getType());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(main.getPackageName() + ".fileprovider", uri.getAuthority());
        String csv = new String(Files.readAllBytes(new File(main.getExternalCacheDir(), "history.csv").toPath()), StandardCharsets.UTF_8);
        // Each display text is quoted and ends its line, with the newer scan before the older; the
        // CSV is the failure message.
        assertTrue(csv, csv.indexOf("\"second scan\"\n") >= 0 && csv.indexOf("\"first scan\"\n") > csv.indexOf("second scan"));

        // a stored item opens the result screen with its text
        row(list, 1, R.id.displayValue).performClick();
        // Clicking row 1, the older scan, replaces the list with the result screen showing its
        // text.
        TestApp.idle(100);
        assertEquals("first scan", ((TextView) TestApp.screen(main).getView().findViewById(R.id.scanResult)).getText().toString());
    }

    @Test
    public void modeToggleListsFavoritesDeleteTakesCheckedThenAll() throws Exception {
        MainFragmentActivity main = TestApp.startMain();
        ListView list = savedTwoAndOpenedList(main);
        HistoryDao history = new HistoryDao(main);

        // the star stores the favorite; the mode toggle then lists favorites only, and back all
        row(list, 1, R.id.favoriteView).performClick();
        // queryAll(true) returns favorites only, so one row means the star on "first scan" was
        // stored.
        waitFor(() -> history.queryAll(true).size() == 1);
        // The reload runs on its thread, but the list changes only with its refresh: a layout
        // pass in between still finds the rows the list was told of.
        main.onOptionsItemSelected(shadowOf(main).getOptionsMenu().findItem(R.id.menu_item_common));
        ((Thread) ReflectionHelpers.getField(TestApp.screen(main), "historyThread")).join();
        // Shrinking the bottom by one pixel changes the bounds, so this layout pass runs instead
        // of being skipped as unchanged.
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom() - 1);
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals("first scan", ((TextView) row(list, 0, R.id.displayValue)).getText().toString());
        // The same item toggles back from favorites to all rows.
        menu(main, R.id.menu_item_common);
        waitFor(() -> list.getAdapter().getCount() == 2);

        // delete takes the checked item only
        row(list, 0, R.id.itemCheckBox).performClick();
        // Row 0 was "second scan", so only "first scan" should remain in the list and the table.
        menu(main, R.id.menu_item_delete);
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals("first scan", history.queryAll(false).get(0).getDisplay());

        // select-all checks every item, and delete then empties the list and the table
        menu(main, R.id.menu_item_share_list);
        // Checked state is read from a freshly built row, after menu_item_share_list has checked
        // every item.
        waitFor(() -> ((CheckBox) row(list, 0, R.id.itemCheckBox)).isChecked());
        menu(main, R.id.menu_item_delete);
        waitFor(() -> list.getAdapter().getCount() == 0);
        assertTrue(history.queryAll(false).isEmpty());

        // exporting an empty list only tells so
        menu(main, R.id.menu_item_save);
        // With nothing to export, a dialog shows msg_history_no_data instead of a chooser.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.msg_history_no_data), shadowOf(dialog).getMessage().toString());
        // No share activity was started.
        assertNull(TestApp.nextStarted());
    }

    /** Lets worker threads and the main looper run until the condition holds (at most 5 s). */
    private static void waitFor(BooleanSupplier condition) {
        // Checked once before any sleep, so a condition that already holds costs no wait.
        boolean met = condition.getAsBoolean();
        // At most 50 rounds of 100 ms each, giving 5 s in all; idle(0) runs the main-looper tasks
        // that worker threads posted.
        for (int i = 0; i < 50 && !met; i++) {
            sleep(100);
            TestApp.idle(0);
            met = condition.getAsBoolean();
        }
        // Still false after 5 s fails the test here, not at a later and less clear assertion.
        assertTrue(met);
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
