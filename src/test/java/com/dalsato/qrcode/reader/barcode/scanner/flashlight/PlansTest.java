/*
 * Robolectric tests of the paid and trial features as seen without a billing service or ads:
 * choosing a subscription, the auto-web trial offer, and restoring a theme whose trial deadline is
 * stored. Each test starts MainFragmentActivity through TestApp and opens screens from its options
 * menu with open.
 */
package com.dalsato.qrcode.reader.barcode.scanner.flashlight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.CheckBox;

import app.history.SubscriptionFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PlansTest {

    /**
     * Selects the menu item, runs 100 ms of main-looper work, and returns the root view of the
     * fragment then shown.
     */
    private static View open(MainFragmentActivity main, int menuItem) {
        main.onOptionsItemSelected(shadowOf(main).getOptionsMenu().findItem(menuItem));
        TestApp.idle(100);
        return TestApp.screen(main).getView();
    }

    @Test
    public void subscribeWithoutAPlanAsksForOne() {
        MainFragmentActivity main = TestApp.startMain();
        View screen = open(main, R.id.menu_item_settings);
        assertTrue(TestApp.screen(main) instanceof SubscriptionFragment);

        // no product details from billing: the card can't be chosen
        screen.findViewById(R.id.btnMonthly).performClick();
        // With no plan chosen, subscribing only shows the subscription_select_plan toast and
        // leaves the activity unpurchased.
        screen.findViewById(R.id.btnSubscription).performClick();
        assertEquals(main.getString(R.string.subscription_select_plan), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isPurchased());
    }

    @Test
    public void trialOfferWithoutAnAdLeavesTheDeadlineUnset() {
        MainFragmentActivity main = TestApp.startMain();
        View screen = open(main, R.id.menu_item_editor);
        assertTrue(TestApp.screen(main) instanceof FeatureTrialFragment);
        CheckBox autoWeb = screen.findViewById(R.id.checkAutoWeb);

        autoWeb.performClick();
        Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(offer.isShowing());
        // With no ad to show, the offer dialog closes on its own within a second of looper time,
        // the box stays unchecked and no deadline is stored, so getAutowebDeadline returns 0.
        TestApp.idle(1000);

        assertFalse(offer.isShowing());
        assertFalse(autoWeb.isChecked());
        assertEquals(0L, DeadlineHelper.getAutowebDeadline(main, true));
    }

    @Test
    public void savedThemeIsRestoredAndAnExpiredOneReset() {
        MainFragmentActivity main = TestApp.startMain();
        main.findViewById(R.id.theme_maple_red).performClick();
        // the theme's trial runs, as an earned reward stores it
        DeadlineHelper.setThemeDeadline(main, System.currentTimeMillis() + 86400000L);

        // A new activity restores the saved theme while its deadline, one day (86400000 ms) ahead,
        // has not passed.
        MainFragmentActivity restarted = TestApp.startMain();
        assertEquals(ThemeStyler.ThemeType.THEME_MAPLE_RED, restarted.getThemeType());

        // A deadline one second in the past counts as expired.
        DeadlineHelper.setThemeDeadline(restarted, System.currentTimeMillis() - 1000L);
        MainFragmentActivity expired = TestApp.startMain();
        // On the next start, the expired theme is dropped both from the activity and from the
        // saved setting.
        assertEquals(ThemeStyler.ThemeType.THEME_DEFAULT, expired.getThemeType());
        assertEquals(ThemeStyler.ThemeType.THEME_DEFAULT, ThemeStyler.getSavedTheme(expired));
    }
}
