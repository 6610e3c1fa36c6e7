package com.dalsato.qrcode.reader.barcode.scanner.flashlight;

import android.content.Context;
import android.widget.Toast;

public class AppUtils {

    /**
     * Shows a short toast. Nothing is shown without a context.
     */
    public static void showMessage(Context context, String message) {
        if (context == null) {
            return;
        }

        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
