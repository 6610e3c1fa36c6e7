/*
 * Stores one deadline timestamp in milliseconds per feature, each in its own SharedPreferences
 * file under the key DEADLINE, and reports when a stored deadline has passed. The check methods
 * record the reported deadline under EXPIRE_D, so each distinct deadline reports expiry once.
 * showExpiredDialog runs four of those checks in a fixed order and shows a themed dialog if one
 * fires. showAlarmDialog shows the same dialog once per hard-coded version number. In both dialogs
 * the update button dismisses and then calls showBarcodeFragment on the activity.
 */
package com.dalsato.qrcode.reader.barcode.scanner.flashlight;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Has only static methods and keeps no instance state; all state lives in the per-feature
 * preference files and ALARM_FILE.
 */
public abstract class DeadlineHelper {
  // Deadlines at or below this value are never reported as expired.
  private static final long MIN_VALID_DEADLINE = 1691453288000L;

  /**
   * Returns true at most once per deadline value. The stored deadline must be above the floor, at
   * or before the current time, and greater than the last value recorded in EXPIRE_D. Example:
   * DEADLINE=D, now ≥ D and EXPIRE_D=0 writes EXPIRE_D=D and returns true; the next call sees D >
   * D fail and returns false.
   */
  public static final boolean checkAutowebExpired(Activity activity) {
    SharedPreferences shared = activity.getSharedPreferences(
      "AUTOWEB_FILE",
      0
    );
    // A missing key reads as 0, which fails the floor test, so an unset deadline never reports
    // expiry.
    long deadline = shared.getLong("DEADLINE", 0L);
    long dExpired = shared.getLong("EXPIRE_D", 0L);
    if (
      deadline > MIN_VALID_DEADLINE &&
      deadline <= System.currentTimeMillis() &&
      deadline > dExpired
    ) {
      // commit writes synchronously before returning, so a call made right after already sees the
      // new EXPIRE_D and returns false.
      shared.edit().putLong("EXPIRE_D", deadline).commit();
      return true;
    }
    return false;
  }

  /**
   * Same once-per-deadline rule as checkAutowebExpired, applied to CREATEQR_FILE.
   */
  public static final boolean checkCreateQrExpired(Activity activity) {
    SharedPreferences shared = activity.getSharedPreferences(
      "CREATEQR_FILE",
      0
    );
    long deadline = shared.getLong("DEADLINE", 0L);
    long dExpired = shared.getLong("EXPIRE_D", 0L);
    if (
      deadline > MIN_VALID_DEADLINE &&
      deadline <= System.currentTimeMillis() &&
      deadline > dExpired
    ) {
      shared.edit().putLong("EXPIRE_D", deadline).commit();
      return true;
    }
    return false;
  }

  /**
   * Same once-per-deadline rule as checkAutowebExpired, applied to SCANQR2PDF_FILE.
   */
  public static final boolean checkScanQr2PdfExpired(Activity activity) {
    SharedPreferences shared = activity.getSharedPreferences(
      "SCANQR2PDF_FILE",
      0
    );
    long deadline = shared.getLong("DEADLINE", 0L);
    long dExpired = shared.getLong("EXPIRE_D", 0L);
    if (
      deadline > MIN_VALID_DEADLINE &&
      deadline <= System.currentTimeMillis() &&
      deadline > dExpired
    ) {
      shared.edit().putLong("EXPIRE_D", deadline).commit();
      return true;
    }
    return false;
  }

  /**
   * Same once-per-deadline rule as checkAutowebExpired, applied to OPTION_THEME_FILE.
   */
  public static final boolean checkThemeExpired(Activity activity) {
    SharedPreferences shared = activity.getSharedPreferences(
      "OPTION_THEME_FILE",
      0
    );
    long deadline = shared.getLong("DEADLINE", 0L);
    long dExpired = shared.getLong("EXPIRE_D", 0L);
    if (
      deadline > MIN_VALID_DEADLINE &&
      deadline <= System.currentTimeMillis() &&
      deadline > dExpired
    ) {
      shared.edit().putLong("EXPIRE_D", deadline).commit();
      return true;
    }
    return false;
  }

  /**
   * With clear=false, a stored value at or above the threshold is overwritten with 0 in the file
   * and 0 is returned. With clear=true the stored value is returned unchanged. A value exactly
   * equal to the threshold is also reset, because the test is >=.
   */
  public static final long getAutowebDeadline(Activity activity, boolean clear) {
    SharedPreferences shared = activity.getSharedPreferences(
      "AUTOWEB_FILE",
      0
    );
    long deadline = shared.getLong("DEADLINE", 0L);
    // Very large deadlines are reset to 0 unless the flag keeps them.
    if (!clear && deadline >= 7259846888000L) {
      shared.edit().putLong("DEADLINE", 0L).commit();
      deadline = 0L;
    }
    return deadline;
  }

  /**
   * Raw read with no reset path; returns 0 when nothing is stored.
   */
  public static final long getCreateQrDeadline(Activity activity) {
    SharedPreferences shared = activity.getSharedPreferences(
      "CREATEQR_FILE",
      0
    );
    long deadline = shared.getLong("DEADLINE", 0L);
    return deadline;
  }

  /**
   * Same threshold reset as getAutowebDeadline, for CREATEQR_FILE; the one-argument overload skips
   * it.
   */
  public static final long getCreateQrDeadline(Activity activity, boolean clear) {
    SharedPreferences shared = activity.getSharedPreferences(
      "CREATEQR_FILE",
      0
    );
    long deadline = shared.getLong("DEADLINE", 0L);
    if (!clear && deadline >= 7259846888000L) {
      shared.edit().putLong("DEADLINE", 0L).commit();
      deadline = 0L;
    }
    return deadline;
  }

  /**
   * Raw read of SCAN_RESIZE with no reset; no expiry check in this class reads this file.
   */
  public static final long getScanResizeDeadline(Activity activity) {
    SharedPreferences shared = activity.getSharedPreferences(
      "SCAN_RESIZE",
      0
    );
    long deadline = shared.getLong("DEADLINE", 0L);
    return deadline;
  }

  /**
   * Context overload of the raw SCAN_RESIZE read, for callers that have no Activity.
   */
  public static final long getScanResizeDeadline(Context context) {
    SharedPreferences shared = context.getSharedPreferences(
      "SCAN_RESIZE",
      0
    );
    long deadline = shared.getLong("DEADLINE", 0L);
    return deadline;
  }

  /**
   * Same threshold reset as getAutowebDeadline, for SCAN_RESIZE.
   */
  public static final long getScanResizeDeadline(Activity activity, boolean clear) {
    SharedPreferences shared = activity.getSharedPreferences(
      "SCAN_RESIZE",
      0
    );
    long deadline = shared.getLong("DEADLINE", 0L);
    if (!clear && deadline >= 7259846888000L) {
      shared.edit().putLong("DEADLINE", 0L).commit();
      deadline = 0L;
    }
    return deadline;
  }

  /**
   * Same threshold reset as getAutowebDeadline, for SCANQR2PDF_FILE.
   */
  public static final long getScanQr2PdfDeadline(Activity activity, boolean clear) {
    SharedPreferences shared = activity.getSharedPreferences(
      "SCANQR2PDF_FILE",
      0
    );
    long deadline = shared.getLong("DEADLINE", 0L);
    if (!clear && deadline >= 7259846888000L) {
      shared.edit().putLong("DEADLINE", 0L).commit();
      deadline = 0L;
    }
    return deadline;
  }

  /**
   * Same threshold reset as getAutowebDeadline, for OPTION_THEME_FILE.
   */
  public static final long getThemeDeadline(Activity activity, boolean clear) {
    SharedPreferences shared = activity.getSharedPreferences(
      "OPTION_THEME_FILE",
      0
    );
    long deadline = shared.getLong("DEADLINE", 0L);
    if (!clear && deadline >= 7259846888000L) {
      shared.edit().putLong("DEADLINE", 0L).commit();
      deadline = 0L;
    }
    return deadline;
  }

  /**
   * Overwrites DEADLINE but leaves EXPIRE_D alone. A new deadline later than the last reported one
   * can fire again; one equal to or earlier than it stays silent. Storing 0 turns expiry off
   * through the floor test.
   */
  public static final void setAutowebDeadline(
    Activity activity,
    long deadline
  ) {
    SharedPreferences shared = activity.getSharedPreferences(
      "AUTOWEB_FILE",
      0
    );
    shared.edit().putLong("DEADLINE", deadline).commit();
  }

  /**
   * Same overwrite rule as setAutowebDeadline, for CREATEQR_FILE.
   */
  public static final void setCreateQrDeadline(
    Activity activity,
    long deadline
  ) {
    SharedPreferences shared = activity.getSharedPreferences(
      "CREATEQR_FILE",
      0
    );
    shared.edit().putLong("DEADLINE", deadline).commit();
  }

  /**
   * Same overwrite rule as setAutowebDeadline, for SCAN_RESIZE.
   */
  public static final void setScanResizeDeadline(
    Activity activity,
    long deadline
  ) {
    SharedPreferences shared = activity.getSharedPreferences(
      "SCAN_RESIZE",
      0
    );
    shared.edit().putLong("DEADLINE", deadline).commit();
  }

  /**
   * Same overwrite rule as setAutowebDeadline, for SCANQR2PDF_FILE.
   */
  public static final void setScanQr2PdfDeadline(
    Activity activity,
    long deadline
  ) {
    SharedPreferences shared = activity.getSharedPreferences(
      "SCANQR2PDF_FILE",
      0
    );
    shared.edit().putLong("DEADLINE", deadline).commit();
  }

  /**
   * Same overwrite rule as setAutowebDeadline, for OPTION_THEME_FILE.
   */
  public static final void setThemeDeadline(
    Activity activity,
    long deadline
  ) {
    SharedPreferences shared = activity.getSharedPreferences(
      "OPTION_THEME_FILE",
      0
    );
    shared.edit().putLong("DEADLINE", deadline).commit();
  }

  /**
   * Returns true only when the dialog was shown. A null activity or an already-stored version of
   * at least 5 returns false without any UI.
   */
  public static final boolean showAlarmDialog(
    MainFragmentActivity activity,
    String message,
    ThemeStyler.ThemeType theme
  ) {
    if (activity == null) {
      return false;
    }
    SharedPreferences shared = activity.getSharedPreferences(
      "ALARM_FILE",
      0
    );
    // Shown only once per alarm version.
    int version = 5;
    // First run reads 0, and 0 < 5 shows the dialog; once 5 is stored, later calls return false.
    // Raising the local version shows the dialog once more.
    int version0 = shared.getInt("ALARM_VERSION", 0);
    if (version0 >= version) {
      return false;
    }
    // The version is saved before the dialog is built, so the dialog counts as seen even if it is
    // dismissed at once or never appears.
    shared.edit().putInt("ALARM_VERSION", version).commit();
    Dialog dialog = new Dialog(activity);
    dialog.requestWindowFeature(1);
    dialog.setContentView(R.layout.dialog_update);
    dialog.getWindow().setBackgroundDrawableResource(17170445);
    // Back and outside taps do not close the dialog; only the two buttons dismiss it.
    dialog.setCancelable(false);
    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

      @Override
      public void onDismiss(DialogInterface dialog) {
      }
    });
    // Each view lookup is null-checked, so a layout without one of these ids skips that step
    // instead of crashing.
    TextView tvMsg = dialog.findViewById(R.id.tvMsg);
    if (tvMsg != null) {
      tvMsg.setText(message);
    }
    LinearLayout llBg = dialog.findViewById(R.id.llBg);
    if (llBg != null) {
      // Only THEME_MAPLE_RED gets the red banner; every other theme, THEME_MOUNT_FUJI included,
      // uses the default banner.
      llBg.setBackgroundResource(
        theme == ThemeStyler
          .ThemeType.THEME_MAPLE_RED ? R.drawable.popup_banner_red : R.drawable.popup_banner
      );
    }
    Button btnUpdate = dialog.findViewById(R.id.btnUpdate);
    if (btnUpdate != null) {
      int color;
      // Three-way theme choice: red drawable and colour for maple red, blue drawable for Mount
      // Fuji, green for all others.
      if (theme == ThemeStyler.ThemeType.THEME_MAPLE_RED) {
        btnUpdate.setBackgroundResource(R.drawable.popup_bottom_right_red);
        color = activity.getResources().getColor(R.color.colorOthersRed);
      } else if (theme == ThemeStyler.ThemeType.THEME_MOUNT_FUJI) {
        btnUpdate.setBackgroundResource(R.drawable.popup_bottom_right_blue);
        color = activity.getResources().getColor(R.color.colorOthers);
      } else {
        btnUpdate.setBackgroundResource(R.drawable.popup_bottom_right);
        color = activity.getResources().getColor(R.color.colorGreen);
      }
      btnUpdate.setTextColor(color);
      btnUpdate.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View v) {
          dialog.dismiss();
          // The dialog is dismissed first, then the activity is asked to show its barcode
          // fragment.
          activity.showBarcodeFragment();
        }
      });
    }
    Button btnCancel = dialog.findViewById(R.id.btnCancel);
    if (btnCancel != null) {
      int color;
      // Same three-way theme choice as the update button, using the cancel drawables.
      if (theme == ThemeStyler.ThemeType.THEME_MAPLE_RED) {
        btnCancel.setBackgroundResource(R.drawable.popup_btn_cancel_red);
        color = activity.getResources().getColor(R.color.colorOthersRed);
      } else if (theme == ThemeStyler.ThemeType.THEME_MOUNT_FUJI) {
        btnCancel.setBackgroundResource(R.drawable.popup_btn_cancel_blue);
        color = activity.getResources().getColor(R.color.colorOthers);
      } else {
        btnCancel.setBackgroundResource(R.drawable.popup_btn_cancel);
        color = activity.getResources().getColor(R.color.colorGreen);
      }
      btnCancel.setTextColor(color);
      btnCancel.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View v) {
          // Cancel only closes the dialog; no navigation follows.
          dialog.dismiss();
        }
      });
    }
    dialog.show();
    return true;
  }

  /**
   * The checks run in order autoweb, createqr, scanqr2pdf, theme and stop at the first that fires.
   * Because each check records EXPIRE_D as a side effect, only that one feature is marked per
   * call. Example: if autoweb and theme have both expired, the first call marks autoweb and shows
   * the dialog, and the next call marks theme and shows it again.
   */
  public static final boolean showExpiredDialog(
    MainFragmentActivity activity,
    String message,
    ThemeStyler.ThemeType theme
  ) {
    boolean showExpiredDialog = checkAutowebExpired(activity);
    if (!showExpiredDialog) {
      showExpiredDialog = checkCreateQrExpired(activity);
    }
    if (!showExpiredDialog) {
      showExpiredDialog = checkScanQr2PdfExpired(activity);
    }
    if (!showExpiredDialog) {
      showExpiredDialog = checkThemeExpired(activity);
    }
    // When no feature has newly expired, nothing is written or shown.
    if (!showExpiredDialog) {
      return false;
    }
    // From here the dialog setup matches showAlarmDialog; the message comes from the caller and
    // does not say which feature expired.
    Dialog dialog = new Dialog(activity);
    dialog.requestWindowFeature(1);
    dialog.setContentView(R.layout.dialog_update);
    dialog.getWindow().setBackgroundDrawableResource(17170445);
    dialog.setCancelable(false);
    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

      @Override
      public void onDismiss(DialogInterface dialog) {
      }
    });
    TextView tvMsg = dialog.findViewById(R.id.tvMsg);
    if (tvMsg != null) {
      tvMsg.setText(message);
    }
    LinearLayout llBg = dialog.findViewById(R.id.llBg);
    if (llBg != null) {
      llBg.setBackgroundResource(
        theme == ThemeStyler
          .ThemeType.THEME_MAPLE_RED ? R.drawable.popup_banner_red : R.drawable.popup_banner
      );
    }
    Button btnUpdate = dialog.findViewById(R.id.btnUpdate);
    if (btnUpdate != null) {
      int color;
      if (theme == ThemeStyler.ThemeType.THEME_MAPLE_RED) {
        btnUpdate.setBackgroundResource(R.drawable.popup_bottom_right_red);
        color = activity.getResources().getColor(R.color.colorOthersRed);
      } else if (theme == ThemeStyler.ThemeType.THEME_MOUNT_FUJI) {
        btnUpdate.setBackgroundResource(R.drawable.popup_bottom_right_blue);
        color = activity.getResources().getColor(R.color.colorOthers);
      } else {
        btnUpdate.setBackgroundResource(R.drawable.popup_bottom_right);
        color = activity.getResources().getColor(R.color.colorGreen);
      }
      btnUpdate.setTextColor(color);
      btnUpdate.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View v) {
          dialog.dismiss();
          activity.showBarcodeFragment();
        }
      });
    }
    Button btnCancel = dialog.findViewById(R.id.btnCancel);
    if (btnCancel != null) {
      int color;
      if (theme == ThemeStyler.ThemeType.THEME_MAPLE_RED) {
        btnCancel.setBackgroundResource(R.drawable.popup_btn_cancel_red);
        color = activity.getResources().getColor(R.color.colorOthersRed);
      } else if (theme == ThemeStyler.ThemeType.THEME_MOUNT_FUJI) {
        btnCancel.setBackgroundResource(R.drawable.popup_btn_cancel_blue);
        color = activity.getResources().getColor(R.color.colorOthers);
      } else {
        btnCancel.setBackgroundResource(R.drawable.popup_btn_cancel);
        color = activity.getResources().getColor(R.color.colorGreen);
      }
      btnCancel.setTextColor(color);
      btnCancel.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View v) {
          dialog.dismiss();
        }
      });
    }
    dialog.show();
    // true means one expiry was recorded and the dialog was shown.
    return true;
  }
}
