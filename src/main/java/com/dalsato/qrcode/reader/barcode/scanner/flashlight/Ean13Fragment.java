/*
 * Builds a screen where the user types a 13-digit code starting with 978 or 979. The code is
 * checked, encoded as an EAN-13 barcode with ZXing and shown in a QrShareFragment that replaces
 * this fragment in the host's fragment_container. onAttach finds the host activity and its theme
 * before the view exists. onCreateView inflates the layout, styles it with that stored theme and
 * wires the generate button to createEan13Bitmap. Each failed check shows a modal error dialog and
 * yields no bitmap, so the screen is left as it is.
 */
package com.dalsato.qrcode.reader.barcode.scanner.flashlight;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.EnumMap;
import java.util.Map;

public class Ean13Fragment extends Fragment {

    /**
     * Set in onAttach; it stays false unless the host is a MainFragmentActivity, in which case it
     * takes that activity's isPurchased() value.
     */
    private boolean nightMode;
    /**
     * Theme last passed to applyTheme, kept so onCreateView can style the views once they exist,
     * since onAttach runs before rootView is inflated.
     */
    private ThemeStyler.ThemeType theme;

    /**
     * Host used for strings, dialogs and fragment transactions; createEan13Bitmap, the generate
     * listener and showErrorDialog all rely on onAttach having set it.
     */
    private FragmentActivity hostActivity;

    /**
     * Null until onCreateView runs; applyTheme skips all styling while it is null.
     */
    View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_create_ean13, container, false);

        // Applies the theme stored during onAttach now that the views exist; the call made in
        // onAttach could only record it because rootView was still null then.
        applyTheme(theme);

        //Generate button
        Button genButton = rootView.findViewById(R.id.btn_gen);
        if (genButton != null)
            genButton.setOnClickListener(generateClickListener);

        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Defaults are reset on each attach, so a host that is not a MainFragmentActivity ends up
        // with THEME_DEFAULT and nightMode false.
        nightMode = false;
        theme = ThemeStyler.ThemeType.THEME_DEFAULT;

        //Hook up to activity
        if (context instanceof FragmentActivity) {
            hostActivity = (FragmentActivity) context;
        }

        if (context instanceof MainFragmentActivity) {
            nightMode = ((MainFragmentActivity)context).isPurchased();
        }

        // Fallback for a context that is not itself a FragmentActivity.
        if (hostActivity == null && getActivity() instanceof FragmentActivity) {
            hostActivity = getActivity();
        }

        if (hostActivity != null && hostActivity instanceof MainFragmentActivity) {
            nightMode = ((MainFragmentActivity)hostActivity).isPurchased();
            // On a first attach rootView is still null here, so this only records the host's theme
            // for onCreateView to apply.
            this.applyTheme(((MainFragmentActivity)hostActivity).getThemeType());
            ((MainFragmentActivity)hostActivity).showCreateMenu(hostActivity.getString(R.string.nav_menu_ean13));
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Stores the theme, turning null into THEME_DEFAULT, and only when the view exists passes the
     * list and row layouts, the input field and the generate button to ThemeStyler with that
     * theme.
     */
    public void applyTheme(ThemeStyler.ThemeType theTheme) {

        this.theme = theTheme;

        if (this.theme == null) {
            this.theme = ThemeStyler.ThemeType.THEME_DEFAULT;
        }

        //Reformat
        if (rootView != null) {

            //0. Background
            LinearLayout layoutList = rootView.findViewById(R.id.layout_list);
            ThemeStyler.applyLayoutBackgroundList(layoutList, theme);

            LinearLayout layoutRow = rootView.findViewById(R.id.layout_row);
            ThemeStyler.applyLayoutBackgroundRow(layoutRow, theme);

            //1. Input
            EditText input = rootView.findViewById(R.id.text);
            ThemeStyler.applyEditTextColor(hostActivity, input, theme);

            Button button = rootView.findViewById(R.id.btn_gen);
            ThemeStyler.applyButtonStyleFilled(hostActivity, button, theme);

        }
    }

    View.OnClickListener generateClickListener  = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // A null result means createEan13Bitmap has already shown an error dialog, so no
            // transaction is started.
            Bitmap barcodeBitmap = createEan13Bitmap();

            if (barcodeBitmap != null) {

                QrShareFragment fr = new QrShareFragment(barcodeBitmap, 82);

                FragmentTransaction ft = hostActivity.getSupportFragmentManager().beginTransaction();

                // Swaps this screen for the share screen under the tag TAG_FRAGMENT;
                // commitAllowingStateLoss lets the commit proceed even after the activity saved
                // its state, with the change lost if that state is later restored.
                ft.replace(R.id.fragment_container, fr, "TAG_FRAGMENT");
                ft.commitAllowingStateLoss();
            }
        }
    };

    /**
     * Validates the input in order (empty, length, prefix, digits), then encodes. The first
     * failing step shows its dialog and returns null. For example, "978123" stops at the length
     * check, while a 13-digit string starting with 978 goes on to the writer.
     */
    private Bitmap createEan13Bitmap() {

        String contents ="";
        // Requested size only; the bitmap is sized from the returned matrix, which ZXing can make
        // wider when the barcode needs more modules.
        int imageWidth = 438;
        int imageHeight = 158;
        Map<EncodeHintType,Object> hints;

        //Check input
        EditText inputEditText = rootView.findViewById(R.id.text);
        if (inputEditText != null &&
                inputEditText.getText() != null && inputEditText.getText().toString() != null) {
            contents = inputEditText.getText().toString();
        }

        if (contents == null || contents.length() == 0) {

            String errMsg = hostActivity.getString(R.string.error_input_text);
            showErrorDialog(errMsg);

            return null;
        }

        // Generate the bitmap here
        try {

            hints = new EnumMap<EncodeHintType,Object>(EncodeHintType.class);
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.M);
            String encoding = encodingFor(contents);
            if (encoding != null) {
                hints.put(EncodeHintType.CHARACTER_SET, encoding); //for UTF-8 setting
            }

            MultiFormatWriter writer = new MultiFormatWriter();
            BitMatrix matrix;

            int len = contents.length();
            if (len != 13) {
                showErrorDialog(hostActivity.getString(R.string.error_input_text_wrong_length));
                return null;
            }

            if (!contents.startsWith("978") && !contents.startsWith("979")) {
                showErrorDialog(hostActivity.getString(R.string.error_input_text_wrong_prefix));
                return null;
            } else {
                try {
                    // Parsed only to test that every character is a digit. Any 13-digit number is
                    // far below Long.MAX_VALUE, so all-digit input always parses and the value is
                    // discarded.
                    Long.parseLong(contents);
                } catch(Exception err) {
                    //not all digits
                    showErrorDialog(hostActivity.getString(R.string.error_input_text_wrong_length));
                    return null;
                }
            }

            try {
                // Anything the EAN-13 writer throws for contents it rejects is logged and turned
                // into the error_barcode dialog.
                matrix = writer.encode(contents, BarcodeFormat.EAN_13, imageWidth, imageHeight, hints);
            }catch (Exception err) {
                Log.v("Tahoe", err.toString());
                showErrorDialog(hostActivity.getString(R.string.error_barcode));
                return null;
            }

            Log.v("Tahoe", "contents:" + contents);
            if (matrix == null) {

                showErrorDialog(hostActivity.getString(R.string.error_barcode));
                return null;
            }

            int width = matrix.getWidth();
            int height = matrix.getHeight();
            // Row-major ARGB array where pixel (x, y) sits at y * width + x. With width 438, pixel
            // (5, 2) is at index 881. Set modules become black, the rest white.
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                int offset = y * width;
                for (int x = 0; x < width; x++) {
                    pixels[offset + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }

            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            // The stride equals width because the array has no padding between rows.
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);

            return bitmap;

        } catch (Exception ex) {
            // Any other exception from the steps above also ends in the error_barcode dialog and a
            // null result.
            String errMsg = hostActivity.getString(R.string.error_barcode);
            showErrorDialog(errMsg);
        }

        return null;
    }

    /**
     * Scans each char and stops at the first one above 0xFF. For example, "café" (é is 0xE9)
     * yields null, a string containing a CJK character yields "UTF-8", and an empty string yields
     * null.
     */
    private static String encodingFor(CharSequence contents) {
        // Use UTF-8 if the input contains any character outside of ISO-8859-1 representable
        // character set. Otherwise use null to let the QR encoder use its default
        // ISO-8859-1.
        for (int i = 0; i < contents.length(); i++) {
            if (contents.charAt(i) > 0xFF) {
                return "UTF-8";
            }
        }
        return null;
    }

    /**
     * This needs hostActivity to be set by onAttach. The text for the OK button comes from getString.
     */
    public void showErrorDialog(String message) {
        // 1. Instantiate an AlertDialog.Builder with its constructor
        AlertDialog.Builder builder = new AlertDialog.Builder(hostActivity);

        // 2. Chain together various setter methods to set the dialog characteristics
        builder.setMessage(message);
        builder.setIcon(android.R.drawable.ic_dialog_alert);

        // With cancelling off, back presses and outside touches leave the dialog open.
        builder.setCancelable(false);

        // The fragment's getString needs the fragment to be attached, so this dialog can only be
        // built while it is.
        builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });

        // 3. Show the dialog
        builder.show();
    }
}
