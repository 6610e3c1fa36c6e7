/*
 * Builds the ZXing decode hints and runs a looper thread that owns the DecodeHandler. run creates
 * the handler on this thread and then releases handlerReady, so getHandler, called from other
 * threads, blocks until the handler exists and then returns it.
 */
package com.dalsato.qrcode.reader.barcode.scanner.flashlight;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;
import com.google.zxing.ResultPointCallback;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import app.history.BarcodeFormats;
import app.history.ScanView;

import java.util.Collection;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

final class DecodeThread extends Thread {

    private final ScanView callback;
    private final Map hints;
    private Handler handler;
    private final CountDownLatch handlerReady;

    DecodeThread(ScanView callback, Collection formats,
                 String characterSet, ResultPointCallback resultPointCallback) {
        this.callback = callback;
        handlerReady = new CountDownLatch(1);

        hints = new EnumMap<>(DecodeHintType.class);

        // Default formats apply only when none were given and the callback is an Activity.
        // Otherwise formats goes into the hints unchanged, null included.
        if ((formats == null || formats.isEmpty()) && callback instanceof Activity) {
            formats = EnumSet.noneOf(BarcodeFormat.class);
            formats.addAll(BarcodeFormats.PRODUCT_FORMATS);
            formats.addAll(BarcodeFormats.INDUSTRIAL_FORMATS);
            formats.addAll(BarcodeFormats.QR_CODE_FORMATS);
            formats.addAll(BarcodeFormats.AZTEC_FORMATS);
            formats.addAll(BarcodeFormats.DATA_MATRIX_FORMATS);
            formats.addAll(BarcodeFormats.PDF417_FORMATS);
        }

        hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);

        if (characterSet != null) {
            hints.put(DecodeHintType.CHARACTER_SET, characterSet);
        }

        // CaptureHandler passes a ViewfinderPointForwarder here, wrapping the ScanView's
        // viewfinder.
        hints.put(DecodeHintType.NEED_RESULT_POINT_CALLBACK, resultPointCallback);
   }

    Handler getHandler() {
        try {
            // If the wait is interrupted, handler is returned as it stands, which can still be
            // null.
            handlerReady.await();
        } catch (InterruptedException e) {
            // continue
        }
        return handler;
    }

   @Override
   public void run() {
       // Looper.prepare must come before the DecodeHandler is built so the handler binds to this
       // thread's looper. loop then blocks until R.id.quit ends it.
       Looper.prepare();
       handler = new DecodeHandler(callback, hints);
       handlerReady.countDown();
        Looper.loop();
   }

}
