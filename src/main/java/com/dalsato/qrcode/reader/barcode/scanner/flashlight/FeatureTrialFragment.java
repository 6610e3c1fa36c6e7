/*
 * Runs a settings screen where the user turns on time-limited trials of four features and picks a
 * color theme, storing each unlock as an expiry timestamp through DeadlineHelper. Each refresh
 * method reads one feature's deadline, writes its label (adding the MM/dd/yyyy expiry for
 * non-purchasers), checks the box when the deadline is still ahead, and installs a click handler.
 * Checking a box either stores a fixed far deadline for purchasers or opens the RewardUnlockDialog
 * with a type tag. The reward listener then turns an earned reward into a new deadline for that
 * tag, or unchecks the box if the reward is cancelled. Lifecycle order matters: onAttach captures
 * the activity and theme, onCreate builds the reward dialog from that activity, onCreateView
 * inflates and styles the views, and the first onResume fills in the rows.
 */
package com.dalsato.qrcode.reader.barcode.scanner.flashlight;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.ads.rewarded.RewardItem;

import java.util.Calendar;
import java.util.Date;

/**
 * Holds the host activity, the inflated root view and the current theme as shared state. Every
 * refresh, label and click path reads these fields instead of receiving them as arguments, so they
 * must be set before the rows are drawn.
 */
public class FeatureTrialFragment extends Fragment {

    /**
     * Set in onAttach, before onCreate uses it to build the reward dialog. Every refresh method
     * returns early while it is null.
     */
    protected FragmentActivity activity;
    /**
     * Becomes true on the first onResume, so the rows are filled and their listeners installed
     * only once per fragment instance. Later refreshes come from applyThemeSelection.
     */
    private boolean hasLoaded = false;
    /**
     * Read and cleared in onResume to open the theme picker once the rows are ready.
     */
    private boolean pendingThemeDialog = false;
    /**
     * Null until onCreateView inflates the layout. applyThemeViews and every refresh method return
     * without doing anything while it is null.
     */
    private View rootView;
    /**
     * Built in onCreate. Its listener is rewardListener, which receives the type tag passed to
     * showOptionDialog so the result can be routed to the right feature row.
     */
    private RewardUnlockDialog rewardDialog;
    /**
     * Theme used to tint every label, checkbox and icon on the screen. applyThemeViews replaces a
     * null theme with THEME_DEFAULT, so after that call this field is never null.
     */
    private ThemeStyler.ThemeType selectedTheme;

    /**
     * Bound to the main looper so any posted runnable runs on the UI thread. onDestroy removes
     * fallbackRunnable from it.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Starts as null. fallbackRunnable and onDestroy use it only after checking for null.
     */
    private NativeAdManager nativeAdManager = null;
    /**
     * When run, tries to show a native ad dialog through nativeAdManager. If no manager exists or
     * showDialog reports false, it opens the settings fragment directly, and nativeAdCallback
     * opens that fragment later after a dialog closes.
     */
    private Runnable fallbackRunnable = new Runnable() {
        @Override
        public void run() {
            if (FeatureTrialFragment.this.activity.isFinishing()) {
                return;
            }
            FragmentActivity activity = FeatureTrialFragment.this.activity;
            // Navigation exists only on MainFragmentActivity, so any other host makes this
            // runnable do nothing.
            if (activity != null && (activity instanceof MainFragmentActivity)) {
                NativeAdManager nativeAdManager = FeatureTrialFragment.this.nativeAdManager;
                // A true return means the dialog is showing and will continue through
                // nativeAdCallback.onDismissed, so the direct navigation below is skipped to avoid
                // opening settings twice.
                if (nativeAdManager != null && nativeAdManager.showDialog(FeatureTrialFragment.this.activity, FeatureTrialFragment.this.nativeAdCallback, true)) {
                    return;
                }
                ((MainFragmentActivity) FeatureTrialFragment.this.activity).showSettingsFragment();
            }
        }
    };
    /**
     * Closing the native ad dialog leads to the settings fragment. Confirming it does nothing
     * here.
     */
    private NativeAdManager.NativeAdDialogCallback nativeAdCallback = new NativeAdManager.NativeAdDialogCallback() {
        @Override
        public void onConfirmed() {
        }

        @Override
        public void onDismissed() {
            FragmentActivity activity = FeatureTrialFragment.this.activity;
            if (activity == null || !(activity instanceof MainFragmentActivity)) {
                return;
            }
            ((MainFragmentActivity) FeatureTrialFragment.this.activity).showSettingsFragment();
        }
    };
    /**
     * Receives the results of the RewardUnlockDialog. Only three callbacks act: an earned reward
     * stores a deadline, a cancelled reward unchecks the box, and a dismissed ad returns to
     * settings.
     */
    private RewardUnlockDialog.RewardDialogListener rewardListener = new RewardUnlockDialog.RewardDialogListener() {
        @Override
        public void onAdLoaded(String title) {
        }

        @Override
        public void onAdFailedToLoad(String title) {
        }

        // Turns the reward's type and amount into a date ahead of now, then stores it under the
        // feature matching featureType. The featureType strings are the same tags the click
        // handlers pass to showOptionDialog.
        @Override
        public void onUserEarnedReward(String title, RewardItem rewardItem, String featureType) {
            int days;
            int months;
            int weeks;
            // The type is compared case-insensitively, and each branch checks for null first.
            // Exactly one of days, weeks or months takes the reward amount, and the other two stay
            // zero.
            if (rewardItem.getType() != null && rewardItem.getType().equalsIgnoreCase("DAY")) {
                days = rewardItem.getAmount();
                weeks = 0;
                months = 0;
            } else {
                if (rewardItem.getType() != null && rewardItem.getType().equalsIgnoreCase("WEEK")) {
                    weeks = rewardItem.getAmount();
                    days = 0;
                    months = 0;
                } else if (rewardItem.getType() == null || !rewardItem.getType().equalsIgnoreCase("MONTH")) {
                    if (rewardItem.getType() != null && rewardItem.getType().equalsIgnoreCase("YEAR")) {
                        rewardItem.getAmount();
                    }
                    days = 0;
                    months = 0;
                    weeks = 0;
                } else {
                    months = rewardItem.getAmount();
                    weeks = 0;
                    days = 0;
                }
            }
            // Without a usable reward duration the trial lasts two weeks
            if (days == 0 && months == 0 && weeks == 0) {
                weeks = 2;
            }
            // Adds the duration to the current time with Calendar's lenient fields. For example,
            // on the 25th of a 31-day month the two-week default sets day 25 + 14 = 39, which the
            // calendar rolls over to the 8th of the next month.
            Calendar calendar = Calendar.getInstance();
            // Field 1 is Calendar.YEAR. Setting it to its own value leaves the year unchanged, so
            // only month and day arithmetic moves the date.
            calendar.set(1, calendar.get(1));
            // Field 2 is Calendar.MONTH. A value past December rolls into the next year when the
            // calendar is next read.
            calendar.set(2, calendar.get(2) + months);
            // Field 5 is Calendar.DAY_OF_MONTH. The get call here settles the month change first,
            // so the week days are added to the already adjusted date.
            calendar.set(5, calendar.get(5) + (weeks * 7));
            calendar.set(5, calendar.get(5) + days);
            // Each branch stores the deadline for one feature and refreshes only that row's label.
            // The checkbox stays checked from the click that opened the reward dialog. A
            // featureType that matches no branch stores nothing.
            if (featureType != null && featureType.equalsIgnoreCase("TYPE_AUTOWEB")) {
                DeadlineHelper.setAutowebDeadline(FeatureTrialFragment.this.activity, calendar.getTimeInMillis());
                TextView textView = (TextView) FeatureTrialFragment.this.rootView.findViewById(R.id.textAutoWeb);
                if (textView != null) {
                    FeatureTrialFragment.this.updateAutowebLabel(textView, calendar.getTimeInMillis());
                }
            } else if (featureType != null && featureType.equalsIgnoreCase("TYPE_CREATEQR")) {
                DeadlineHelper.setCreateQrDeadline(FeatureTrialFragment.this.activity, calendar.getTimeInMillis());
                TextView textView = (TextView) FeatureTrialFragment.this.rootView.findViewById(R.id.textCreateQr);
                if (textView != null) {
                    FeatureTrialFragment.this.updateCreateQrLabel(textView, calendar.getTimeInMillis());
                }
                // Unlocking QR creation also asks the host to show its scanner menu, matching what
                // unchecking that feature does in refreshCreateQrState.
                FragmentActivity activity = FeatureTrialFragment.this.activity;
                if (activity instanceof MainFragmentActivity) {
                    ((MainFragmentActivity) activity).showScannerMenu();
                }
            } else if (featureType != null && featureType.equalsIgnoreCase("TYPE_SCAN2PDF")) {
                DeadlineHelper.setScanQr2PdfDeadline(FeatureTrialFragment.this.activity, calendar.getTimeInMillis());
                TextView textView = (TextView) FeatureTrialFragment.this.rootView.findViewById(R.id.textScanPdf);
                if (textView != null) {
                    FeatureTrialFragment.this.updateScanQr2PdfLabel(textView, calendar.getTimeInMillis());
                }
            } else if (featureType != null && featureType.equalsIgnoreCase("TYPE_SCAN_RESIZE")) {
                DeadlineHelper.setScanResizeDeadline(FeatureTrialFragment.this.activity, calendar.getTimeInMillis());
                TextView textView = (TextView) FeatureTrialFragment.this.rootView.findViewById(R.id.textScanResize);
                if (textView != null) {
                    FeatureTrialFragment.this.updateScanResizeLabel(textView, calendar.getTimeInMillis());
                }
            } else if (featureType != null && featureType.equalsIgnoreCase("TYPE_THEME_MAPLE_RED")) {
                // Theme rewards go through applyThemeSelection, which also stores the theme
                // deadline, restyles the screen and redraws every row before this label is updated
                // again.
                FeatureTrialFragment.this.applyThemeSelection(ThemeStyler.ThemeType.THEME_MAPLE_RED, calendar.getTimeInMillis());
                TextView textView = (TextView) FeatureTrialFragment.this.rootView.findViewById(R.id.textTheme);
                if (textView != null) {
                    FeatureTrialFragment.this.updateThemeLabel(textView, calendar.getTimeInMillis());
                }
            } else if (featureType != null && featureType.equalsIgnoreCase("TYPE_THEME_MOUNT_FUJI")) {
                FeatureTrialFragment.this.applyThemeSelection(ThemeStyler.ThemeType.THEME_MOUNT_FUJI, calendar.getTimeInMillis());
                TextView textView = (TextView) FeatureTrialFragment.this.rootView.findViewById(R.id.textTheme);
                if (textView != null) {
                    FeatureTrialFragment.this.updateThemeLabel(textView, calendar.getTimeInMillis());
                }
            } else if (featureType != null && featureType.equalsIgnoreCase("TYPE_THEME_GUISHAN")) {
                FeatureTrialFragment.this.applyThemeSelection(ThemeStyler.ThemeType.THEME_GUISHAN, calendar.getTimeInMillis());
                TextView textView = (TextView) FeatureTrialFragment.this.rootView.findViewById(R.id.textTheme);
                if (textView != null) {
                    FeatureTrialFragment.this.updateThemeLabel(textView, calendar.getTimeInMillis());
                }
            }
        }

        @Override
        public void onAdFailedToShow(String title, String featureType) {
        }

        @Override
        public void onAdShowed(String title) {
        }

        @Override
        public void onAdDismissed(String title) {
            // Runs after any reward ad closes, whether or not a reward was earned, and sends the
            // user back to the settings fragment when the host is MainFragmentActivity.
            FragmentActivity activity = FeatureTrialFragment.this.activity;
            if (activity == null || !(activity instanceof MainFragmentActivity)) {
                return;
            }
            ((MainFragmentActivity) activity).showSettingsFragment();
        }

        @Override
        public void onAdClicked(String title) {
        }

        // Unchecks the feature box left checked when the reward dialog opened, so the box does not
        // claim an unlock that never happened.
        @Override
        public void onRewardCancelled(String title, String featureType) {
            CheckBox checkBox;
            // The nested negated tests pick one of four checkbox ids. Theme tags and unknown tags
            // fall through to the early return, so the theme picker is left as it is.
            if (featureType == null || !featureType.equalsIgnoreCase("TYPE_AUTOWEB")) {
                if (featureType == null || !featureType.equalsIgnoreCase("TYPE_CREATEQR")) {
                    if (featureType == null || !featureType.equalsIgnoreCase("TYPE_SCAN2PDF")) {
                        if (featureType == null || !featureType.equalsIgnoreCase("TYPE_SCAN_RESIZE")) {
                            return;
                        }
                        View view = FeatureTrialFragment.this.rootView;
                        if (view == null) {
                            return;
                        } else {
                            checkBox = (CheckBox) view.findViewById(R.id.checkScanResize);
                        }
                    } else {
                        View view = FeatureTrialFragment.this.rootView;
                        if (view == null) {
                            return;
                        } else {
                            checkBox = (CheckBox) view.findViewById(R.id.checkScanPdf);
                        }
                    }
                } else {
                    View view = FeatureTrialFragment.this.rootView;
                    if (view == null) {
                        return;
                    } else {
                        checkBox = (CheckBox) view.findViewById(R.id.checkCreateQr);
                    }
                }
            } else {
                View view = FeatureTrialFragment.this.rootView;
                if (view == null) {
                    return;
                } else {
                    checkBox = (CheckBox) view.findViewById(R.id.checkAutoWeb);
                }
            }
            // A layout without the matching checkbox gives null here, in which case nothing
            // changes.
            if (checkBox == null) {
                return;
            }
            checkBox.setChecked(false);
        }

        @Override
        public void onAdImpression(String title) {
        }
    };

    /**
     * Purchase state lives on the host. This returns false when there is no activity or the host
     * is not MainFragmentActivity, so every path then treats the user as a non-purchaser.
     */
    private boolean isPurchased() {
        FragmentActivity activity = this.activity;
        if (activity != null && (activity instanceof MainFragmentActivity)) {
            return ((MainFragmentActivity) activity).isPurchased();
        }
        return false;
    }

    /**
     * Always resets the label to the plain feature name first. The expiry date is added only when
     * the deadline is later than now and the user has not purchased, so a zero or past deadline
     * shows just the name.
     */
    private void updateAutowebLabel(TextView textView, long deadline) {
        if (textView != null) {
            textView.setText(this.activity.getString(R.string.feature_auto_web));
            // For a future deadline on a non-purchaser, the label becomes the feature name, a line
            // break, and the date in parentheses, for example "name\n (MM/dd/yyyy)" filled with
            // the deadline's month, day and year.
            if (deadline > System.currentTimeMillis() && !isPurchased()) {
                String dateText = DateFormat.format("MM/dd/yyyy", new Date(deadline)).toString();
                textView.setText(this.activity.getString(R.string.feature_auto_web) + "\n (" + dateText + ")");
            }
        }
    }

    /**
     * Brings the auto-web row in line with the stored deadline and installs its click handler. It
     * does nothing until both the root view and the activity exist, and it runs again after each
     * theme change.
     */
    private void refreshAutowebState() {
        if (this.rootView == null || this.activity == null) {
            return;
        }
        // DeadlineHelper receives the purchase flag along with the activity, so the deadline
        // returned already reflects the purchase state.
        long autowebDeadline = DeadlineHelper.getAutowebDeadline(this.activity, isPurchased());
        final TextView textView = (TextView) this.rootView.findViewById(R.id.textAutoWeb);
        if (textView != null) {
            updateAutowebLabel(textView, autowebDeadline);
            ThemeStyler.applyTextViewSecondaryColor(this.activity, textView, this.selectedTheme);
        }
        final CheckBox checkBox = (CheckBox) this.rootView.findViewById(R.id.checkAutoWeb);
        if (checkBox == null) {
            return;
        }
        // The box is first cleared and then checked only for a deadline later than now, so a zero
        // or expired deadline always shows unchecked.
        checkBox.setChecked(false);
        if (autowebDeadline > System.currentTimeMillis()) {
            checkBox.setChecked(true);
        }
        ThemeStyler.applyCheckBoxTint(checkBox, this.selectedTheme);
        // Replaces any listener installed by an earlier refresh. By the time onClick runs, the
        // checkbox has already toggled, so isChecked gives the new state.
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When a box is newly checked, one of three outcomes applies: purchasers get the
                // fixed deadline straight away, others go through the reward dialog, and with no
                // dialog the check is undone.
                if (checkBox.isChecked()) {
                    if (FeatureTrialFragment.this.isPurchased()) {
                        // Purchased users get a deadline far in the future
                        DeadlineHelper.setAutowebDeadline(FeatureTrialFragment.this.activity, 7259846888000L);
                        return;
                    } else if (FeatureTrialFragment.this.rewardDialog != null) {
                        FeatureTrialFragment.this.rewardDialog.showOptionDialog(FeatureTrialFragment.this.activity.getString(R.string.feature_auto_web), "TYPE_AUTOWEB", FeatureTrialFragment.this.selectedTheme);
                        return;
                    } else {
                        checkBox.setChecked(false);
                        return;
                    }
                }
                // Unchecking stores zero, which every refresh treats as expired, and redraws the
                // label without a date.
                DeadlineHelper.setAutowebDeadline(FeatureTrialFragment.this.activity, 0L);
                FeatureTrialFragment.this.updateAutowebLabel(textView, 0L);
            }
        });
    }

    /**
     * Same label rule as updateAutowebLabel, using the create-QR feature name.
     */
    private void updateCreateQrLabel(TextView textView, long deadline) {
        if (textView != null) {
            textView.setText(this.activity.getString(R.string.feature_create_qr));
            if (deadline > System.currentTimeMillis() && !isPurchased()) {
                String dateText = DateFormat.format("MM/dd/yyyy", new Date(deadline)).toString();
                textView.setText(this.activity.getString(R.string.feature_create_qr) + "\n (" + dateText + ")");
            }
        }
    }

    /**
     * Same flow as refreshAutowebState, but for QR creation. Its uncheck path also shows the
     * host's scanner menu.
     */
    private void refreshCreateQrState() {
        if (this.rootView == null || this.activity == null) {
            return;
        }
        long createQrDeadline = DeadlineHelper.getCreateQrDeadline(this.activity, isPurchased());
        final TextView textView = (TextView) this.rootView.findViewById(R.id.textCreateQr);
        if (textView != null) {
            updateCreateQrLabel(textView, createQrDeadline);
            ThemeStyler.applyTextViewSecondaryColor(this.activity, textView, this.selectedTheme);
        }
        final CheckBox checkBox = (CheckBox) this.rootView.findViewById(R.id.checkCreateQr);
        if (checkBox == null) {
            return;
        }
        checkBox.setChecked(false);
        if (createQrDeadline > System.currentTimeMillis()) {
            checkBox.setChecked(true);
        }
        ThemeStyler.applyCheckBoxTint(checkBox, this.selectedTheme);
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (checkBox.isChecked()) {
                    if (FeatureTrialFragment.this.isPurchased()) {
                        DeadlineHelper.setCreateQrDeadline(FeatureTrialFragment.this.activity, 7259846888000L);
                        return;
                    } else if (FeatureTrialFragment.this.rewardDialog != null) {
                        FeatureTrialFragment.this.rewardDialog.showOptionDialog(FeatureTrialFragment.this.activity.getString(R.string.feature_create_qr), "TYPE_CREATEQR", FeatureTrialFragment.this.selectedTheme);
                        return;
                    } else {
                        checkBox.setChecked(false);
                        return;
                    }
                }
                // Clears the unlock by storing zero, then strips the date from the label.
                DeadlineHelper.setCreateQrDeadline(FeatureTrialFragment.this.activity, 0L);
                FeatureTrialFragment.this.updateCreateQrLabel(textView, 0L);
                // The scanner menu is shown only when the host is MainFragmentActivity. Any other
                // host stops after the deadline is cleared.
                FragmentActivity activity = FeatureTrialFragment.this.activity;
                if (!(activity instanceof MainFragmentActivity)) {
                    return;
                }
                ((MainFragmentActivity) activity).showScannerMenu();
            }
        });
    }

    /**
     * Same label rule as updateAutowebLabel, using the scan-resize feature name.
     */
    private void updateScanResizeLabel(TextView textView, long deadline) {
        if (textView != null) {
            textView.setText(this.activity.getString(R.string.feature_scan_resize));
            if (deadline > System.currentTimeMillis() && !isPurchased()) {
                String dateText = DateFormat.format("MM/dd/yyyy", new Date(deadline)).toString();
                textView.setText(this.activity.getString(R.string.feature_scan_resize) + "\n (" + dateText + ")");
            }
        }
    }

    /**
     * Same flow as refreshAutowebState, for the scan-resize feature and its "TYPE_SCAN_RESIZE"
     * reward tag.
     */
    private void refreshScanResizeState() {
        if (this.rootView == null || this.activity == null) {
            return;
        }
        long scanResizeDeadline = DeadlineHelper.getScanResizeDeadline(this.activity, isPurchased());
        final TextView textView = (TextView) this.rootView.findViewById(R.id.textScanResize);
        if (textView != null) {
            updateScanResizeLabel(textView, scanResizeDeadline);
            ThemeStyler.applyTextViewSecondaryColor(this.activity, textView, this.selectedTheme);
        }
        final CheckBox checkBox = (CheckBox) this.rootView.findViewById(R.id.checkScanResize);
        if (checkBox == null) {
            return;
        }
        checkBox.setChecked(false);
        if (scanResizeDeadline > System.currentTimeMillis()) {
            checkBox.setChecked(true);
        }
        ThemeStyler.applyCheckBoxTint(checkBox, this.selectedTheme);
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (checkBox.isChecked()) {
                    if (FeatureTrialFragment.this.isPurchased()) {
                        DeadlineHelper.setScanResizeDeadline(FeatureTrialFragment.this.activity, 7259846888000L);
                        return;
                    } else if (FeatureTrialFragment.this.rewardDialog != null) {
                        FeatureTrialFragment.this.rewardDialog.showOptionDialog(FeatureTrialFragment.this.activity.getString(R.string.feature_scan_resize), "TYPE_SCAN_RESIZE", FeatureTrialFragment.this.selectedTheme);
                        return;
                    } else {
                        checkBox.setChecked(false);
                        return;
                    }
                }
                DeadlineHelper.setScanResizeDeadline(FeatureTrialFragment.this.activity, 0L);
                FeatureTrialFragment.this.updateScanResizeLabel(textView, 0L);
            }
        });
    }

    /**
     * Same label rule as updateAutowebLabel, using the scan-to-PDF feature name.
     */
    private void updateScanQr2PdfLabel(TextView textView, long deadline) {
        if (textView != null) {
            textView.setText(this.activity.getString(R.string.feature_scan_to_pdf));
            if (deadline > System.currentTimeMillis() && !isPurchased()) {
                String dateText = DateFormat.format("MM/dd/yyyy", new Date(deadline)).toString();
                textView.setText(this.activity.getString(R.string.feature_scan_to_pdf) + "\n (" + dateText + ")");
            }
        }
    }

    /**
     * Same flow as refreshAutowebState, for the scan-to-PDF feature and its "TYPE_SCAN2PDF" reward
     * tag, except that its container is hidden first.
     */
    private void refreshScanQr2PdfState() {
        View view = this.rootView;
        if (view == null || this.activity == null) {
            return;
        }
        // Visibility 8 is View.GONE. The scan-to-PDF row is hidden on every refresh, but its label
        // and checkbox are still updated and wired below.
        LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.layoutScanPdf);
        if (linearLayout != null) {
            linearLayout.setVisibility(8);
        }
        long scanQr2PdfDeadline = DeadlineHelper.getScanQr2PdfDeadline(this.activity, isPurchased());
        final TextView textView = (TextView) this.rootView.findViewById(R.id.textScanPdf);
        if (textView != null) {
            updateScanQr2PdfLabel(textView, scanQr2PdfDeadline);
            ThemeStyler.applyTextViewSecondaryColor(this.activity, textView, this.selectedTheme);
        }
        final CheckBox checkBox = (CheckBox) this.rootView.findViewById(R.id.checkScanPdf);
        if (checkBox == null) {
            return;
        }
        checkBox.setChecked(false);
        if (scanQr2PdfDeadline > System.currentTimeMillis()) {
            checkBox.setChecked(true);
        }
        ThemeStyler.applyCheckBoxTint(checkBox, this.selectedTheme);
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                if (checkBox.isChecked()) {
                    if (FeatureTrialFragment.this.isPurchased()) {
                        DeadlineHelper.setScanQr2PdfDeadline(FeatureTrialFragment.this.activity, 7259846888000L);
                        return;
                    } else if (FeatureTrialFragment.this.rewardDialog != null) {
                        FeatureTrialFragment.this.rewardDialog.showOptionDialog(FeatureTrialFragment.this.activity.getString(R.string.feature_scan_to_pdf), "TYPE_SCAN2PDF", FeatureTrialFragment.this.selectedTheme);
                        return;
                    } else {
                        checkBox.setChecked(false);
                        return;
                    }
                }
                DeadlineHelper.setScanQr2PdfDeadline(FeatureTrialFragment.this.activity, 0L);
                FeatureTrialFragment.this.updateScanQr2PdfLabel(textView, 0L);
            }
        });
    }

    /**
     * Shared by purchases, earned rewards and the default choice. The call order matters because
     * later steps read selectedTheme, which applyThemeViews sets.
     */
    private void applyThemeSelection(ThemeStyler.ThemeType themeType, long deadline) {
        // Sets selectedTheme (a null theme becomes THEME_DEFAULT) and restyles the toolbar and
        // icons, so the save and host calls below receive the resolved theme.
        applyThemeViews(themeType);
        // Persists the resolved theme. The deadline stored next is zero for the default theme, the
        // fixed far value for purchasers, or the rewarded date.
        ThemeStyler.saveTheme(this.activity, this.selectedTheme);
        DeadlineHelper.setThemeDeadline(this.activity, deadline);
        FragmentActivity activity = this.activity;
        if (activity instanceof MainFragmentActivity) {
            ((MainFragmentActivity) activity).applyTheme(this.selectedTheme);
            ((MainFragmentActivity) this.activity).showOptionMenu();
        }
        // Redraws all five rows so their text colors, checkbox tints and theme icon match the new
        // theme. This also reinstalls every click handler.
        refreshAutowebState();
        refreshCreateQrState();
        refreshScanQr2PdfState();
        refreshThemeState();
        refreshScanResizeState();
    }

    /**
     * Same label rule as updateAutowebLabel, using the theme feature name. A zero deadline, as
     * stored for the default theme, shows no date.
     */
    private void updateThemeLabel(TextView textView, long deadline) {
        if (textView != null) {
            textView.setText(this.activity.getString(R.string.feature_theme));
            if (deadline > System.currentTimeMillis() && !isPurchased()) {
                String dateText = DateFormat.format("MM/dd/yyyy", new Date(deadline)).toString();
                textView.setText(this.activity.getString(R.string.feature_theme) + "\n (" + dateText + ")");
            }
        }
    }

    /**
     * Updates the theme label and icon. Unlike the feature rows, there is no checkbox here, and
     * tapping the icon opens the theme picker.
     */
    private void refreshThemeState() {
        if (this.rootView == null || this.activity == null) {
            return;
        }
        long themeDeadline = DeadlineHelper.getThemeDeadline(this.activity, isPurchased());
        TextView textView = (TextView) this.rootView.findViewById(R.id.textTheme);
        if (textView != null) {
            updateThemeLabel(textView, themeDeadline);
            ThemeStyler.applyTextViewSecondaryColor(this.activity, textView, this.selectedTheme);
        }
        // Without the theme icon there is nothing to tint and no way to open the picker, so the
        // method stops after the label.
        ImageView imageView = (ImageView) this.rootView.findViewById(R.id.imgTheme);
        if (imageView == null) {
            return;
        }
        ThemeStyler.applyImageViewThemeIcon(imageView, this.selectedTheme);
        // The picker reads selectedTheme each time it opens, so it always reflects the latest
        // choice.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FeatureTrialFragment.this.showThemeDialog();
            }
        });
    }

    /**
     * Builds a full-screen picker with one checkbox per theme, checking only the box that matches
     * selectedTheme. Picking a theme either applies it, for the default or for purchasers, or
     * starts a reward for a paid theme. Every path that goes ahead closes the picker.
     */
    private void showThemeDialog() {
        final Dialog dialog = new Dialog(this.activity);
        // Feature 1 is Window.FEATURE_NO_TITLE. It must be requested before setContentView.
        dialog.requestWindowFeature(1);
        dialog.setContentView(R.layout.dialog_theme_picker);
        // The two -1 values are MATCH_PARENT, so the dialog fills the screen in both directions.
        dialog.getWindow().setLayout(-1, -1);
        // Back presses and outside taps do not close the picker, so it closes only through the
        // close icon or a theme choice.
        dialog.setCancelable(false);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
            }
        });
        ImageView imageView = (ImageView) dialog.findViewById(R.id.imgPickerClose);
        if (imageView != null) {
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
        }
        // Any of these may be null if the layout lacks the id. Each block below and each
        // cross-unchecking step checks for null before use.
        final CheckBox defaultThemeBox = (CheckBox) dialog.findViewById(R.id.checkThemeDefault);
        final CheckBox mapleRedBox = (CheckBox) dialog.findViewById(R.id.checkThemeMapleRed);
        final CheckBox mountFujiBox = (CheckBox) dialog.findViewById(R.id.checkThemeMountFuji);
        final CheckBox guishanBox = (CheckBox) dialog.findViewById(R.id.checkThemeGuishan);
        // Tinted with the current theme and checked only when the current theme is the default.
        if (defaultThemeBox != null) {
            ThemeStyler.applyCheckBoxTint(defaultThemeBox, this.selectedTheme);
            defaultThemeBox.setChecked(false);
            if (this.selectedTheme == ThemeStyler.ThemeType.THEME_DEFAULT) {
                defaultThemeBox.setChecked(true);
            }
            defaultThemeBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The default theme needs no purchase or reward and stores deadline 0. The
                    // other boxes are unchecked so that only one is checked when the picker next
                    // opens.
                    if (defaultThemeBox.isChecked()) {
                        FeatureTrialFragment.this.applyThemeSelection(ThemeStyler.ThemeType.THEME_DEFAULT, 0L);
                        CheckBox mapleRed = mapleRedBox;
                        if (mapleRed != null) {
                            mapleRed.setChecked(false);
                        }
                        CheckBox mountFuji = mountFujiBox;
                        if (mountFuji != null) {
                            mountFuji.setChecked(false);
                        }
                        CheckBox guishan = guishanBox;
                        if (guishan != null) {
                            guishan.setChecked(false);
                        }
                        dialog.dismiss();
                        return;
                    }
                    // The selected theme cannot be unchecked directly
                    defaultThemeBox.setChecked(true);
                }
            });
        }
        // Same pattern as the other paid themes: a purchase applies the theme at once, otherwise
        // the "TYPE_THEME_MAPLE_RED" reward tag is sent.
        if (mapleRedBox != null) {
            ThemeStyler.applyCheckBoxTint(mapleRedBox, this.selectedTheme);
            mapleRedBox.setChecked(false);
            if (this.selectedTheme == ThemeStyler.ThemeType.THEME_MAPLE_RED) {
                mapleRedBox.setChecked(true);
            }
            mapleRedBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The branches after this check either apply the theme or open the reward
                    // dialog, and both reach the dismiss below. Only the no-dialog case undoes the
                    // check and keeps the picker open.
                    if (mapleRedBox.isChecked()) {
                        if (FeatureTrialFragment.this.isPurchased()) {
                            FeatureTrialFragment.this.applyThemeSelection(ThemeStyler.ThemeType.THEME_MAPLE_RED, 7259846888000L);
                            CheckBox defaultTheme = defaultThemeBox;
                            if (defaultTheme != null) {
                                defaultTheme.setChecked(false);
                            }
                            CheckBox mountFuji = mountFujiBox;
                            if (mountFuji != null) {
                                mountFuji.setChecked(false);
                            }
                            CheckBox guishan = guishanBox;
                            if (guishan != null) {
                                guishan.setChecked(false);
                            }
                        } else if (FeatureTrialFragment.this.rewardDialog != null) {
                            // The theme is not applied yet. If the reward is earned,
                            // onUserEarnedReward applies it along with the rewarded deadline.
                            FeatureTrialFragment.this.rewardDialog.showOptionDialog(FeatureTrialFragment.this.activity.getString(R.string.feature_theme), "TYPE_THEME_MAPLE_RED", FeatureTrialFragment.this.selectedTheme);
                        } else {
                            // With no reward dialog available, the check is undone and the picker
                            // stays open.
                            mapleRedBox.setChecked(false);
                            return;
                        }
                        // Closes the picker after either a purchase apply or the start of a
                        // reward. After a purchase, the cross-unchecking above matters only for
                        // the dialog's last visible state.
                        dialog.dismiss();
                        return;
                    }
                    // A click on the already selected box has just unchecked it. Checking it again
                    // keeps exactly one theme selected.
                    mapleRedBox.setChecked(true);
                }
            });
        }
        // Same flow as the maple-red block, for THEME_MOUNT_FUJI and the "TYPE_THEME_MOUNT_FUJI"
        // reward tag.
        if (mountFujiBox != null) {
            ThemeStyler.applyCheckBoxTint(mountFujiBox, this.selectedTheme);
            mountFujiBox.setChecked(false);
            if (this.selectedTheme == ThemeStyler.ThemeType.THEME_MOUNT_FUJI) {
                mountFujiBox.setChecked(true);
            }
            mountFujiBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mountFujiBox.isChecked()) {
                        if (FeatureTrialFragment.this.isPurchased()) {
                            FeatureTrialFragment.this.applyThemeSelection(ThemeStyler.ThemeType.THEME_MOUNT_FUJI, 7259846888000L);
                            CheckBox mapleRed = mapleRedBox;
                            if (mapleRed != null) {
                                mapleRed.setChecked(false);
                            }
                            CheckBox defaultTheme = defaultThemeBox;
                            if (defaultTheme != null) {
                                defaultTheme.setChecked(false);
                            }
                            CheckBox guishan = guishanBox;
                            if (guishan != null) {
                                guishan.setChecked(false);
                            }
                        } else if (FeatureTrialFragment.this.rewardDialog != null) {
                            FeatureTrialFragment.this.rewardDialog.showOptionDialog(FeatureTrialFragment.this.activity.getString(R.string.feature_theme), "TYPE_THEME_MOUNT_FUJI", FeatureTrialFragment.this.selectedTheme);
                        } else {
                            mountFujiBox.setChecked(false);
                            return;
                        }
                        dialog.dismiss();
                        return;
                    }
                    mountFujiBox.setChecked(true);
                }
            });
        }
        // Same flow as the maple-red block, for THEME_GUISHAN and the "TYPE_THEME_GUISHAN" reward
        // tag.
        if (guishanBox != null) {
            ThemeStyler.applyCheckBoxTint(guishanBox, this.selectedTheme);
            guishanBox.setChecked(false);
            if (this.selectedTheme == ThemeStyler.ThemeType.THEME_GUISHAN) {
                guishanBox.setChecked(true);
            }
            guishanBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (guishanBox.isChecked()) {
                        if (FeatureTrialFragment.this.isPurchased()) {
                            FeatureTrialFragment.this.applyThemeSelection(ThemeStyler.ThemeType.THEME_GUISHAN, 7259846888000L);
                            CheckBox mapleRed = mapleRedBox;
                            if (mapleRed != null) {
                                mapleRed.setChecked(false);
                            }
                            CheckBox defaultTheme = defaultThemeBox;
                            if (defaultTheme != null) {
                                defaultTheme.setChecked(false);
                            }
                            CheckBox mountFuji = mountFujiBox;
                            if (mountFuji != null) {
                                mountFuji.setChecked(false);
                            }
                        } else if (FeatureTrialFragment.this.rewardDialog != null) {
                            FeatureTrialFragment.this.rewardDialog.showOptionDialog(FeatureTrialFragment.this.activity.getString(R.string.feature_theme), "TYPE_THEME_GUISHAN", FeatureTrialFragment.this.selectedTheme);
                        } else {
                            guishanBox.setChecked(false);
                            return;
                        }
                        dialog.dismiss();
                        return;
                    }
                    guishanBox.setChecked(true);
                }
            });
        }
        // Shown only after every listener is attached, so no click can arrive before the boxes are
        // wired.
        dialog.show();
    }

    /**
     * Fills in the rows on the first resume only. Later resumes keep whatever applyThemeSelection
     * or the click handlers last drew.
     */
    @Override
    public void onResume() {
        super.onResume();
        // The flag is set before the refreshes, so a second resume returns here without
        // reinstalling listeners or reopening the picker.
        if (this.hasLoaded) {
            return;
        }
        this.hasLoaded = true;
        refreshAutowebState();
        refreshCreateQrState();
        refreshScanQr2PdfState();
        refreshScanResizeState();
        refreshThemeState();
        // Clears the flag before showing, so the picker opens once for each request.
        if (this.pendingThemeDialog) {
            this.pendingThemeDialog = false;
            showThemeDialog();
        }
    }

    /**
     * Records the theme and tints the toolbar and the five icons. When called before onCreateView,
     * as onAttach does, only selectedTheme is stored because the root view does not exist yet.
     */
    public void applyThemeViews(ThemeStyler.ThemeType themeType) {
        this.selectedTheme = themeType;
        // Null maps to THEME_DEFAULT, so the tint calls below and later refreshes never receive a
        // null theme.
        if (themeType == null) {
            this.selectedTheme = ThemeStyler.ThemeType.THEME_DEFAULT;
        }
        // Without a root view there is nothing to tint. onCreateView calls this method again once
        // the layout is inflated.
        View view = this.rootView;
        if (view == null) {
            return;
        }
        ThemeStyler.applyLayoutBackgroundToolbar((LinearLayout) view.findViewById(R.id.layoutToolbar), this.selectedTheme);
        ThemeStyler.applyImageViewCheck((ImageView) this.rootView.findViewById(R.id.imgCheck), this.selectedTheme);
        ThemeStyler.applyImageViewPause((ImageView) this.rootView.findViewById(R.id.imgPause), this.selectedTheme);
        ThemeStyler.applyImageViewFlash((ImageView) this.rootView.findViewById(R.id.imgFlash), this.selectedTheme);
        ThemeStyler.applyImageViewScan((ImageView) this.rootView.findViewById(R.id.imgScan), this.selectedTheme);
        ThemeStyler.applyImageViewMic((ImageView) this.rootView.findViewById(R.id.imgMic), this.selectedTheme);
    }

    /**
     * Captures the host before onCreate needs it, then takes the host's current theme and adjusts
     * the host's chrome.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof FragmentActivity) {
            this.activity = (FragmentActivity) context;
        }
        // Falls back to getActivity when the context is not itself a FragmentActivity.
        if (this.activity == null && (getActivity() instanceof FragmentActivity)) {
            this.activity = getActivity();
        }
        // The remaining host calls apply only to MainFragmentActivity. Any other host keeps
        // selectedTheme null until onCreateView applies the default.
        FragmentActivity activity = this.activity;
        if (!(activity instanceof MainFragmentActivity)) {
            return;
        }
        ((MainFragmentActivity) activity).isPurchased();
        // The root view does not exist yet, so this only records the host's theme for onCreateView
        // to apply.
        applyThemeViews(((MainFragmentActivity) this.activity).getThemeType());
        ((MainFragmentActivity) this.activity).hideAdContainer();
        ((MainFragmentActivity) this.activity).showOptionMenu();
    }

    /**
     * Relies on onAttach having already set activity, since the fragment lifecycle always runs
     * onAttach before onCreate.
     */
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The listener passed here is how reward results come back to this fragment, each carrying
        // the type tag given to showOptionDialog.
        this.rewardDialog = new RewardUnlockDialog(this.activity, "YOUR_REWARDED_AD_UNIT_ID", "YOUR_REWARDED_INTERSTITIAL_AD_UNIT_ID", this.rewardListener);
    }

    /**
     * Inflates without attaching to the container, since the fragment manager attaches the
     * returned view itself.
     */
    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        this.rootView = layoutInflater.inflate(R.layout.fragment_feature_trial, viewGroup, false);
        // Applies the theme recorded in onAttach now that the views exist. A null theme becomes
        // THEME_DEFAULT here.
        applyThemeViews(this.selectedTheme);
        return this.rootView;
    }

    /**
     * Releases work that could outlive the fragment: queued callbacks and any loaded native ad.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes any queued run of fallbackRunnable so it cannot touch the activity after
        // destruction.
        Handler handler = this.handler;
        if (handler != null) {
            handler.removeCallbacks(this.fallbackRunnable);
        }
        // Destroys the native ad only when a manager was created, since the field starts as null.
        NativeAdManager nativeAdManager = this.nativeAdManager;
        if (nativeAdManager != null) {
            nativeAdManager.destroyAd();
        }
    }
}
