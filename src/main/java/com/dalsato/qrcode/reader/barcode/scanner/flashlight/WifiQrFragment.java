/*
 * Reads a network name, password and security choice, builds a WIFI: payload with reserved
 * characters escaped, encodes it with ZXing as a QR matrix and paints the matrix into a
 * black-and-white bitmap. The generate button then replaces the current screen with
 * QrShareFragment holding that bitmap. Input or encoding problems show a blocking alert and leave
 * the editor on screen.
 */
package com.dalsato.qrcode.reader.barcode.scanner.flashlight;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.util.EnumMap;
import java.util.Map;

/**
 * Screen that encodes a Wi-Fi network (name, password, security) as a "WIFI:" QR code and opens
 * QrShareFragment with the image, code type 86.
 */
public class WifiQrFragment extends Fragment {

    /** Security entries of R.array.wifi_security_array, in order, as the WIFI: T field. */
    private static final String[] SECURITY_TYPES = {"WPA", "WEP", "nopass"};

    /**
     * Taken from onAttach and used for fragment transactions, styling and alert dialogs.
     */
    private FragmentActivity hostActivity;
    private View rootView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws if the host is not a FragmentActivity.
        hostActivity = (FragmentActivity) context;
        // Only a MainFragmentActivity host gets the title shown in its menu.
        if (context instanceof MainFragmentActivity) {
            ((MainFragmentActivity) context).showCreateMenu(context.getString(R.string.qr_create_wifi_title));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_create_wifi, container, false);
        Button genButton = rootView.findViewById(R.id.btn_gen);
        if (hostActivity instanceof MainFragmentActivity) {
            ThemeStyler.applyButtonStyleSolid(hostActivity, genButton, ((MainFragmentActivity) hostActivity).getThemeType());
        }
        // A null bitmap means an alert is already up, so the screen stays as it is.
        genButton.setOnClickListener(v -> {
            Bitmap bitmap = createWifiBitmap();
            if (bitmap != null) {
                // commitAllowingStateLoss lets the swap go ahead even after the host has saved its
                // state.
                hostActivity.getSupportFragmentManager().beginTransaction()
                        .replace(R.id.fragment_container, new QrShareFragment(bitmap, 86), "TAG_FRAGMENT")
                        .commitAllowingStateLoss();
            }
        });
        return rootView;
    }

    /**
     * The network name is required. An open network leaves the password out. Returns null after
     * showing a dialog on failure.
     */
    private Bitmap createWifiBitmap() {
        String ssid = ((EditText) rootView.findViewById(R.id.wifiSsid)).getText().toString();
        String password = ((EditText) rootView.findViewById(R.id.wifiPassword)).getText().toString();
        // The spinner's position indexes the array: 0 gives WPA, 1 gives WEP and 2 gives nopass.
        String security = SECURITY_TYPES[((Spinner) rootView.findViewById(R.id.wifiSecurity)).getSelectedItemPosition()];
        if (ssid.isEmpty()) {
            showErrorDialog(getString(R.string.error_input_text));
            return null;
        }
        // For example, with WPA, name Cafe;1 and password pa55word this gives
        // WIFI:T:WPA;S:Cafe\;1;P:pa55word;; and for nopass and name Home it gives
        // WIFI:T:nopass;S:Home;; with no P field. The extra final semicolon ends the record.
        String contents = "WIFI:T:" + security + ";S:" + escape(ssid) + ";"
                + ("nopass".equals(security) ? "" : "P:" + escape(password) + ";") + ";";
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        // Names and passwords outside ASCII are encoded as UTF-8 bytes.
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        BitMatrix matrix;
        try {
            // 200 by 200 is the size asked for. The bitmap below takes the matrix's real size.
            matrix = new MultiFormatWriter().encode(contents, BarcodeFormat.QR_CODE, 200, 200, hints);
        } catch (WriterException | IllegalArgumentException e) {
            showErrorDialog(getString(R.string.error_qrcode));
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(matrix.getWidth(), matrix.getHeight(), Bitmap.Config.ARGB_8888);
        for (int y = 0; y < matrix.getHeight(); y++) {
            for (int x = 0; x < matrix.getWidth(); x++) {
                // Set modules become black pixels and all others white.
                bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        return bitmap;
    }

    /** Backslash before the characters the WIFI: format reserves. */
    private static String escape(String value) {
        // Each backslash, semicolon, comma, colon or double quote gets a backslash in front, so
        // Cafe;1 becomes Cafe\;1.
        return value.replaceAll("([\\\\;,:\"])", "\\\\$1");
    }

    private void showErrorDialog(String message) {
        // The alert cannot be cancelled, so it stays until OK is pressed.
        new AlertDialog.Builder(hostActivity)
                .setMessage(message)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setCancelable(false)
                .setPositiveButton(getString(R.string.ok), (dialog, id) -> dialog.dismiss())
                .show();
    }
}
