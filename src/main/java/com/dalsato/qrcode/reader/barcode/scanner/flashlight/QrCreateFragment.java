/*
 * Reads the text typed into contentEditText, encodes it as a QR code with ZXing, and turns the
 * resulting module matrix into a black-and-white bitmap. It then hands that bitmap to
 * QrStyleFragment with type 87. The typed text is also stored in the activity-scoped
 * ScanViewModel.searchText, and onCreateView reads it back, so the field is refilled when this
 * screen is built again. onAttach gets the host activity and theme before the view exists, so
 * applyTheme only records the theme there, and onCreateView calls it again after inflating to
 * style the views. A failure at any stage ends in a modal alert instead of a screen change.
 */
package com.dalsato.qrcode.reader.barcode.scanner.flashlight;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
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
import androidx.lifecycle.ViewModelProviders;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import app.history.ScanViewModel;

import java.util.EnumMap;
import java.util.Map;

/**
 * Lets the user enter content and generates a QR code from it.
 */
public class QrCreateFragment extends Fragment {



    private boolean isDarkTheme;
    /**
     * Current theme. onAttach resets it to THEME_DEFAULT and then replaces it with the host's
     * theme when the host is a MainFragmentActivity.
     */
    private ThemeStyler.ThemeType theme;
    /**
     * Host activity cached in onAttach. The view model, the dialogs, the string lookups and the
     * fragment transactions all go through it, so it must be set before any of them run.
     */
    private FragmentActivity activityHost;

    /**
     * Inflated layout root. It is null until onCreateView runs, and applyTheme skips all styling
     * while it is null.
     */
    View rootView;

    /**
     * Returns the bitmap or null. A null result means an alert has already been shown, so callers
     * only need to check for null and stop.
     */
    private Bitmap generateQrCode(){

        EditText contentEditText = rootView.findViewById(R.id.contentEditText);
        // Starts empty, so a missing field or missing text leads to the mandatory-content alert
        // rather than an exception.
        String content = "";
        if (contentEditText != null && contentEditText.getText()!= null && contentEditText.getText().toString() != null)
        {
            content = contentEditText.getText().toString();
        }
        if (content == null || content.equals("") || content.length() == 0) {
            showErrorDialog(activityHost.getString(R.string.str_error_contenttext_mandatory));
            return null;
        }
        // Saves the text in the activity-scoped view model before encoding, so onCreateView can
        // restore it even when encoding later fails.
        ScanViewModel scanViewModel = ViewModelProviders.of(activityHost).get(ScanViewModel.class);
        if (scanViewModel != null) {
            scanViewModel.searchText = content;
        }
        try {
            Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
            // Level M error correction. The logo previews in QrStyleFragment cover the centre
            // fifth of each side, and a reader relies on error correction to recover the modules
            // hidden there.
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.M);

            // The charset hint is added only when some character is above 0xFF; otherwise the
            // writer keeps its default encoding.
            String encoding = getCharsetFor(content);
            if (encoding != null) {
                hints.put(EncodeHintType.CHARACTER_SET, encoding);
            }
            final int barcodeWidth = 200;
            final int barcodeHeight = 200;

            // This is only the requested size. ZXing can return a larger matrix when the code
            // needs more modules, so the loop below takes its sizes from the matrix itself.
            final int[] dimension = new int[]{barcodeWidth,barcodeHeight};
            BitMatrix matrix = null;
            MultiFormatWriter writer = new MultiFormatWriter();
            try {

                // Any encode failure, such as content too long for a QR code, is caught here and
                // leaves matrix null. That null becomes the error_qrcode alert just below.
                matrix = writer.encode(content, BarcodeFormat.QR_CODE,
                        dimension[0], dimension[1], hints);
            } catch (Exception e) {
                // continue
            }
            if (matrix == null) {
                showErrorDialog(activityHost.getString(R.string.error_qrcode));
                return null;
            }
            int width = matrix.getWidth();
            int height = matrix.getHeight();
            // Row-major ARGB buffer: pixel (x, y) goes to index y * width + x. With a width of
            // 200, the module at (3, 2) lands at index 403.
            int[] pixels = new int[width * height];
            // Both colours have alpha 0xff, so every pixel of the bitmap is opaque.
            int black = 0xff000000;
            int white = 0xffffffff;
            for (int y = 0; y < height; y++) {
                int offset = y * width;
                for (int x = 0; x < width; x++) {
                    pixels[offset + x] = matrix.get(x, y) ? black : white;
                }
            }


            // ARGB_8888 holds the 32-bit colour values in pixels as they are. QrStyleFragment
            // later creates its composites with this same config.
            Bitmap premadeQR = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            premadeQR.setPixels(pixels, 0, width, 0, 0, width, height);
            return premadeQR;
        } catch (Exception e) {
            showErrorDialog(activityHost.getString(R.string.error_qrcode_input));
        }
        return null;

    }

    /**
     * Returns "UTF-8" as soon as any character is above 0xFF, otherwise null. Text made only of
     * characters up to 0xFF returns null, while a single character such as U+4E00 makes it return
     * "UTF-8". An empty input also returns null.
     */
    private static String getCharsetFor(CharSequence contents) {
        for (int i = 0; i < contents.length(); i++) {
            if (contents.charAt(i) > 0xFF) {
                return "UTF-8";
            }
        }
        return null;
    }
    /**
     * Shows a non-cancelable alert with one OK button, so the user must press OK to close it. It
     * needs activityHost to be set.
     */
    private void showErrorDialog(String message)
    {


        AlertDialog.Builder builder = new AlertDialog.Builder(activityHost);
        builder.setMessage(message );
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.setCancelable(false);
        builder.setPositiveButton(getString(R.string.ok),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        dialog.dismiss();
                    }
                });
        AlertDialog alert1 = builder.create();

        alert1.show();

    }




    /**
     * Generates the code and, only on success, replaces the container's fragment with
     * QrStyleFragment. The value 87 is the type that QrStyleFragment maps back to this screen and
     * to the qr_create_style title.
     */
    View.OnClickListener generateClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            Bitmap premadeQR = generateQrCode();
           if (premadeQR != null){

               QrStyleFragment styleFragment = new QrStyleFragment(premadeQR, 87);

               FragmentTransaction ft = activityHost.getSupportFragmentManager().beginTransaction();
               ft.replace(R.id.fragment_container, styleFragment, "TAG_FRAGMENT");
               // commitAllowingStateLoss lets the switch go through even after the activity has
               // saved its state, at the cost that the change may be lost if that state is
               // restored.
               ft.commitAllowingStateLoss();
           }
        }
    };

    /**
     * Fills urlEditText with a fixed site address prefix. It does nothing if the layout has no
     * such field.
     */
    View.OnClickListener facebookClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            EditText urlEditText = rootView.findViewById(R.id.urlEditText);
            if (urlEditText != null){
                urlEditText.setText("https://www.facebook.com/");
            }
        }
    };

    /**
     * Same pattern as the listener above, with a different fixed address.
     */
    View.OnClickListener instagramClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            EditText urlEditText = rootView.findViewById(R.id.urlEditText);
            if (urlEditText != null){
                urlEditText.setText("https://www.instagram.com/");
            }
        }
    };
    /**
     * Same pattern again, with its own fixed address.
     */
    View.OnClickListener lineClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            EditText urlEditText = rootView.findViewById(R.id.urlEditText);
            if (urlEditText != null){
                urlEditText.setText("https://line.me/");
            }
        }
    };
    /**
     * Same pattern again, with its own fixed address.
     */
    View.OnClickListener twitterClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            EditText urlEditText = rootView.findViewById(R.id.urlEditText);
            if (urlEditText != null){
                urlEditText.setText("https://twitter.com/");
            }
        }
    };
    /**
     * Same pattern again, with its own fixed address.
     */
    View.OnClickListener youtubeClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            EditText urlEditText = rootView.findViewById(R.id.urlEditText);
            if (urlEditText != null){
                urlEditText.setText("https://www.youtube.com/");
            }
        }
    };

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
    /**
     * Stores the theme, with null falling back to THEME_DEFAULT, and styles the views only when
     * rootView exists. When onAttach calls it before inflation, only the theme is stored;
     * onCreateView repeats the call after inflating.
     */
    public void applyTheme(ThemeStyler.ThemeType themeType){
        theme = themeType;
        if (theme == null){
            theme = ThemeStyler.ThemeType.THEME_DEFAULT;
        }

        if (rootView != null) {
            LinearLayout createMenuLayout = rootView.findViewById(R.id.createMenuLayout);
            ThemeStyler.applyLayoutBackground( createMenuLayout, theme);

            ImageView createItemImage = rootView.findViewById(R.id.createItemImage);
            ThemeStyler.applyImageViewBackground( createItemImage, theme);
            TextView titleTextView = rootView.findViewById(R.id.titleTextView);
            ThemeStyler.applyTextColor( activityHost,titleTextView,theme);


            LinearLayout socialButtonLayout =  rootView.findViewById(R.id.socialButtonLayout);
            ThemeStyler.applyLayoutBackgroundRow( socialButtonLayout, theme);
            // The three storage buttons share one style. onCreateView wires each of them to open a
            // fixed address.
            TextView googledriveButton = rootView.findViewById(R.id.googledriveButton);
            TextView dropboxButton = rootView.findViewById(R.id.dropboxButton);
            TextView onedriveButton = rootView.findViewById(R.id.onedriveButton);

            ThemeStyler.applyTextViewBackgroundAndColor( activityHost, googledriveButton,theme);
            ThemeStyler.applyTextViewBackgroundAndColor( activityHost, dropboxButton,theme);
            ThemeStyler.applyTextViewBackgroundAndColor( activityHost, onedriveButton,theme);

            TextView contentTextView = rootView.findViewById(R.id.contentTextView);
            ThemeStyler.applyTextColor( activityHost,contentTextView,theme);
            EditText contentEditText = rootView.findViewById(R.id.contentEditText);
            ThemeStyler.applyEditTextBackgroundStyle(  activityHost,contentEditText,theme);
            Button generateQRButton = rootView.findViewById(R.id.generateQRButton);
            ThemeStyler.applyButtonStyleSolid(activityHost, generateQRButton,theme);
        }

    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Defaults are reset on every attach so that values from an earlier host do not carry
        // over.
        isDarkTheme = false;
        theme = ThemeStyler.ThemeType.THEME_DEFAULT;

        if (context instanceof FragmentActivity){
            activityHost = (FragmentActivity)context;
        }
        if (context instanceof MainFragmentActivity) {
            isDarkTheme = ((MainFragmentActivity) context).isPurchased();
        }


        // Falls back to the result of getActivity() when the context passed in is not a FragmentActivity.
        if (activityHost == null){
            if (getActivity() instanceof FragmentActivity){
                activityHost = getActivity();
            }
        }

        // Only a MainFragmentActivity host supplies the theme and shows the create-menu header
        // with the qr_create_style title. Any other host keeps THEME_DEFAULT.
        if (this.activityHost != null && (activityHost instanceof MainFragmentActivity)) {
            isDarkTheme = ((MainFragmentActivity) activityHost).isPurchased();
            theme = ((MainFragmentActivity)activityHost).getThemeType();
            applyTheme(theme);
            ((MainFragmentActivity)activityHost).showCreateMenu(activityHost.getString(R.string.qr_create_style));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated without attaching, because the container adds the returned view itself.
        rootView = inflater.inflate(R.layout.fragment_qr_create, container, false);

        // Styles the newly inflated views with the theme stored in onAttach.
        applyTheme(theme);

        Button generateQRButton = rootView.findViewById(R.id.generateQRButton);
        if (generateQRButton != null) {
            generateQRButton.setOnClickListener(generateClickListener);
        }

        TextView googledriveButton = rootView.findViewById(R.id.googledriveButton);
        if (googledriveButton != null) {
            googledriveButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                    // A new QRUtility bound to the host activity is built on each tap.
                    new QRUtility(activityHost).openURL("https://drive.google.com/");
                }
            });
        }

        TextView dropboxButton = rootView.findViewById(R.id.dropboxButton);
        if (dropboxButton != null) {
            dropboxButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                    new QRUtility(activityHost).openURL("https://www.dropbox.com/");
                }
            });
        }

        TextView onedriveButton = rootView.findViewById(R.id.onedriveButton);
        if (onedriveButton != null) {
            onedriveButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                    new QRUtility(activityHost).openURL("https://onedrive.live.com/");
                }
            });
        }

        // This is the same activity-scoped instance that generateQrCode writes to. Previously
        // typed text is therefore put back when this screen is created again, for example after
        // QrStyleFragment's onResume sends the user back here.
        ScanViewModel scanViewModel =  ViewModelProviders.of(activityHost).get(ScanViewModel.class);

        EditText contentEditText = rootView.findViewById(R.id.contentEditText);
        if (contentEditText != null && scanViewModel != null) {
            // Skipped when nothing has been saved yet, which leaves the field as the layout
            // defines it.
            if (scanViewModel.searchText != null){
                contentEditText.setText(scanViewModel.searchText);
            }
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
