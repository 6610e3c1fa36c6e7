/*
 * Builds the QR code creation screen, where shortcut icons and labels fill or extend the input
 * text. The generate button encodes that text as a QR code with ZXing and hands the bitmap to a
 * QrShareFragment that replaces this fragment in fragment_container. onAttach records the host
 * activity and its theme before any view exists. onCreateView inflates the layout, applies that
 * theme and wires every listener, each of which reads or writes the input through rootView.
 * Validation or encoding failures show a modal dialog and leave the screen unchanged.
 */
package com.dalsato.qrcode.reader.barcode.scanner.flashlight;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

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

public class QrCodeFragment extends Fragment {

    /**
     * Set in onAttach from the host's isPurchased() when the host is a MainFragmentActivity,
     * otherwise false.
     */
    private boolean nightMode;
    /**
     * Theme kept between onAttach, where no view exists yet, and onCreateView, where it is finally
     * applied.
     */
    private ThemeStyler.ThemeType theme;

    /**
     * Needed by createQrBitmap, the generate listener, applyTheme and showErrorDialog; onAttach
     * sets it.
     */
    private FragmentActivity hostActivity;

    /**
     * Null until onCreateView; every listener looks the input up through it, and applyTheme styles
     * nothing while it is null.
     */
    View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_create_qr_code, container, false);

        // Applies the theme recorded in onAttach, which could not style anything then because
        // rootView did not exist.
        applyTheme(theme);

        //Generate button
        Button genButton = rootView.findViewById(R.id.btn_gen);
        if (genButton != null)
            genButton.setOnClickListener(generateClickListener);

        // Each shortcut icon is optional in the layout; a missing one simply gets no listener.
        ImageView facebookImageView = rootView.findViewById(R.id.icon_fb);
        if (facebookImageView != null) {
            facebookImageView.setOnClickListener(facebookClickListener);
        }

        ImageView instagramImageView = rootView.findViewById(R.id.icon_ig);
        if (instagramImageView != null) {
            instagramImageView.setOnClickListener(instagramClickListener);
        }

        ImageView lineImageView = rootView.findViewById(R.id.icon_line);
        if (lineImageView != null) {
            lineImageView.setOnClickListener(lineClickListener);
        }

        ImageView twitterImageView = rootView.findViewById(R.id.icon_twitter);
        if (twitterImageView != null) {
            twitterImageView.setOnClickListener(twitterClickListener);
        }

        ImageView youtubeImageView = rootView.findViewById(R.id.icon_youtube);
        if (youtubeImageView != null) {
            youtubeImageView.setOnClickListener(youtubeClickListener);
        }

        TextView httpLabel = rootView.findViewById(R.id.label_http);
        if (httpLabel != null) {

            httpLabel.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            EditText input = rootView.findViewById(R.id.text);

                            if (input != null) {
                                // Overwrites any typed text, not just a prefix.
                                input.setText("http://");
                            }
                        }
                    }
            );
        }

        TextView httpsLabel = rootView.findViewById(R.id.label_https);
        if (httpsLabel != null) {

            httpsLabel.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            EditText input = rootView.findViewById(R.id.text);

                            if (input != null) {
                                input.setText("https://");
                            }
                        }
                    }
            );
        }

        TextView wwwLabel = rootView.findViewById(R.id.label_www);
        if (wwwLabel != null) {

            wwwLabel.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            EditText input = rootView.findViewById(R.id.text);

                            if (input != null) {

                                String inputStr = "";
                                if (input.getText() != null && input.getText().toString() != null) {
                                    inputStr = input.getText().toString();
                                }

                                inputStr += "www.";
                                input.setText(inputStr);
                            }
                        }
                    }
            );
        }

        TextView comLabel = rootView.findViewById(R.id.label_com);
        if (comLabel != null) {

            comLabel.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            EditText input = rootView.findViewById(R.id.text);

                            if (input != null) {

                                String inputStr = "";
                                if (input.getText() != null && input.getText().toString() != null) {
                                    inputStr = input.getText().toString();
                                }

                                // Appends at the end of the text whatever the cursor position, so
                                // "site" becomes "site.com".
                                inputStr += ".com";
                                input.setText(inputStr);
                            }
                        }
                    }
            );
        }

        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Defaults are reset on every attach, so a host that is not a MainFragmentActivity gets
        // THEME_DEFAULT and nightMode false.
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
            // rootView is null during a first attach, so this call only stores the host's theme
            // for onCreateView.
            this.applyTheme(((MainFragmentActivity)hostActivity).getThemeType());
            ((MainFragmentActivity)hostActivity).showCreateMenu(hostActivity.getString(R.string.nav_menu_qr_code));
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
     * Stores the theme, defaulting null to THEME_DEFAULT. When the view exists it styles the
     * button-bar and row layouts, all four prefix labels as chips, the input and the generate
     * button through ThemeStyler.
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
            ThemeStyler.applyLayoutBackgroundButtonBar(layoutList, theme);

            LinearLayout layoutRow = rootView.findViewById(R.id.layout_row);
            ThemeStyler.applyLayoutBackgroundRow(layoutRow, theme);

            //1. Input
            TextView label_http = rootView.findViewById(R.id.label_http);
            TextView label_https = rootView.findViewById(R.id.label_https);
            TextView label_www = rootView.findViewById(R.id.label_www);
            TextView label_com = rootView.findViewById(R.id.label_com);

            ThemeStyler.applyTextViewPrefixChipStyle(hostActivity, label_http, theme);
            ThemeStyler.applyTextViewPrefixChipStyle(hostActivity, label_https, theme);
            ThemeStyler.applyTextViewPrefixChipStyle(hostActivity, label_www, theme);
            ThemeStyler.applyTextViewPrefixChipStyle(hostActivity, label_com, theme);

            EditText input = rootView.findViewById(R.id.text);
            ThemeStyler.applyEditTextColor(hostActivity, input, theme);

            Button button = rootView.findViewById(R.id.btn_gen);
            ThemeStyler.applyButtonStyleSolid(hostActivity, button, theme);

        }

    }

    View.OnClickListener generateClickListener  = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            Bitmap bitmapQrCode = createQrBitmap();
            // Null means createQrBitmap already showed its error dialog, so the screen stays.
            if (bitmapQrCode != null) {

                QrShareFragment fr = new QrShareFragment(bitmapQrCode, 81);

                FragmentTransaction ft = hostActivity.getSupportFragmentManager().beginTransaction();

                // Replaces this fragment under the tag TAG_FRAGMENT; commitAllowingStateLoss lets
                // the commit run after the activity saved its state, with the change lost if that
                // state is restored.
                ft.replace(R.id.fragment_container, fr, "TAG_FRAGMENT");
                ft.commitAllowingStateLoss();
            }
        }
    };

    /**
     * Overwrites the input with a fixed base URL so the user only types the rest; the four icon
     * listeners below work the same way with their own URLs.
     */
    View.OnClickListener facebookClickListener  = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            EditText input = rootView.findViewById(R.id.text);
            if (input != null) {
                input.setText("https://www.facebook.com/");
            }

        }

    };

    View.OnClickListener instagramClickListener  = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            EditText input = rootView.findViewById(R.id.text);
            if (input != null) {
                input.setText("https://www.instagram.com/");
            }
        }

    };

    View.OnClickListener lineClickListener  = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            EditText input = rootView.findViewById(R.id.text);
            if (input != null) {
                input.setText("https://line.me/");
            }
        }

    };

    View.OnClickListener twitterClickListener  = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            EditText input = rootView.findViewById(R.id.text);
            if (input != null) {
                input.setText("https://twitter.com/");
            }
        }

    };

    View.OnClickListener youtubeClickListener  = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            EditText input = rootView.findViewById(R.id.text);
            if (input != null) {
                input.setText("https://www.youtube.com/");
            }
        }

    };

    /**
     * Reads the input and rejects empty text with error_input_text, then encodes it at error
     * correction level M. An encode failure or null matrix shows error_qrcode, and any other
     * exception shows error_qrcode_input; each failure returns null.
     */
    private Bitmap createQrBitmap() {

        String contents ="";
        // Requested size; the final bitmap takes the matrix's own dimensions, which may be larger.
        int imageWidth = 200;
        int imageHeight = 200;
        Map<EncodeHintType,Object> hints;

        //Check input
        EditText inputEditText = rootView.findViewById(R.id.text);
        if (inputEditText != null &&
                inputEditText.getText() != null && inputEditText.getText().toString() != null) {
            contents = inputEditText.getText().toString();
        }

        // An empty field stops here before any hints or writer are created.
        if (contents == null || contents.equals("") || contents.length() == 0) {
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

            MultiFormatWriter multiFormatWriter = new MultiFormatWriter();
            BitMatrix matrix = null;
            try {
                // The writer scales the code and its quiet-zone border to fill at least the
                // requested 200 by 200 where it fits.
                matrix = multiFormatWriter.encode(contents, BarcodeFormat.QR_CODE, imageWidth, imageHeight, hints);
            } catch (Exception ex) {
                // handled by the null check below
            }

            if (matrix == null) {
                showErrorDialog(hostActivity.getString(R.string.error_qrcode));
                return null;
            }

            int width = matrix.getWidth();
            int height = matrix.getHeight();
            // Row-major ARGB array where pixel (x, y) is at y * width + x. With width 200, pixel
            // (3, 1) lands at index 203. Set modules are black, others white.
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                int offset = y * width;
                for (int x = 0; x < width; x++) {
                    pixels[offset + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }

            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            // The stride equals width since rows are packed with no padding.
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);

            return bitmap;

        } catch (Exception ex) {
            // Reached only for exceptions outside encode, whose own failures the inner catch
            // absorbs; this path shows error_qrcode_input instead of error_qrcode.
            String errMsg = hostActivity.getString(R.string.error_qrcode_input);
            showErrorDialog(errMsg);
        }

        return null;
    }

    /**
     * Returns "UTF-8" at the first char above 0xFF and null otherwise. "café" (é is 0xE9) and an
     * empty string both give null.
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
     * This needs hostActivity to be set by onAttach. The dialog is not cancelable, so it closes
     * only through its OK button, whose text comes from getString.
     */
    public void showErrorDialog(String message) {
        // 1. Instantiate an AlertDialog.Builder with its constructor
        AlertDialog.Builder builder = new AlertDialog.Builder(hostActivity);

        // 2. Chain together various setter methods to set the dialog characteristics
        builder.setMessage(message);
        builder.setIcon(android.R.drawable.ic_dialog_alert);

        builder.setCancelable(false);

        // getString here goes through the fragment, so the fragment must be attached when the
        // dialog is built.
        builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });

        // 3. Show the dialog
        builder.show();
    }
}
