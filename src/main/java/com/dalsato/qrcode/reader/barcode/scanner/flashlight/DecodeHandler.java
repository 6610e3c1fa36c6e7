/*
 * Runs on the decode thread and turns raw preview frames into barcode results with ZXing. Each
 * R.id.decode message carries a frame and its size. decodeFrame tries up to six passes over
 * normal, rotated and inverted luminance sources with hybrid and global-histogram binarizers and
 * stops at the first hit. It then posts decode_succeeded with a JPEG thumbnail, or decode_failed,
 * to the handler the ScanView returns. R.id.quit stops the looper, and later messages are ignored.
 */
package com.dalsato.qrcode.reader.barcode.scanner.flashlight;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.history.ScanView;

import java.io.ByteArrayOutputStream;
import java.util.Map;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.GlobalHistogramBinarizer;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.datamatrix.DataMatrixReader;
import com.google.zxing.qrcode.QRCodeReader;

final class DecodeHandler extends Handler {

   /**
    * The readers are reused across frames. reader gets the hints once here, qrCodeReader gets them
    * on each call, and fallbackReader gets none.
    */
   private final MultiFormatReader reader = new MultiFormatReader();
    private final QRCodeReader qrCodeReader = new QRCodeReader();
    private final DataMatrixReader fallbackReader = new DataMatrixReader();
    
   private boolean running = true;

    private Map hints;
    private final ScanView callback;

    DecodeHandler(ScanView callback, Map hints) {
       reader.setHints(hints);
       this.callback = callback;
       this.hints = hints;
   }

   /**
    * Renders the source's thumbnail into an ARGB_8888 bitmap and stores it as quality-50 JPEG
    * bytes under barcode_bitmap, the key CaptureHandler reads.
    */
   private static void saveBitmapToBundle(PlanarYUVLuminanceSource luminanceSource, Bundle bundle){
       int[] pixels = luminanceSource.renderThumbnail();
       int width = luminanceSource.getThumbnailWidth();
       Bitmap bitmap = Bitmap.createBitmap(pixels, 0, width, width, luminanceSource.getThumbnailHeight(), Bitmap.Config.ARGB_8888);
       ByteArrayOutputStream baos = new ByteArrayOutputStream();
       bitmap.compress(Bitmap.CompressFormat.JPEG, 50, baos);
       bundle.putByteArray("barcode_bitmap", baos.toByteArray());
   }

    /**
     * Decode the preview frame.
     * For efficiency, reuse the same reader objects from one decode to the next.
     *
     * @param data   The preview frame.
     * @param width  The width of the preview frame.
     * @param height The height of the preview frame.
     */
    private void decodeFrame(byte[] data, int width, int height) {
        if (data == null) {
            return;
        }

        // The orientation of the camera resolution decides which buffer each pass reads. With a
        // portrait resolution the primary sources use the frame as is and the alternate sources
        // use the rotated copy; with a landscape resolution it is the other way round.
        Point cameraResolution = callback.getController().getConfigManager().getCameraResolution();

        // Copy of the frame rotated by 90 degrees for the other orientation.
        byte[] rotatedData = new byte[data.length > width * height ? data.length : width * height];
        // Pixel (x, y) of the width x height frame goes to row x, column height-1-y of a
        // height-wide image, a clockwise quarter turn. For example, with width 4 and height 3,
        // pixel (0,0) lands at index 2. Only the first width*height bytes are moved; the rest of
        // the copy stays zero.
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                rotatedData[x * height + height - y - 1] = data[x + y * width];
            }
        }

        PlanarYUVLuminanceSource source;
        if (cameraResolution.x < cameraResolution.y) {
            source = callback.getController().buildLuminanceSource(data, width, height);
        } else {
            source = callback.getController().buildLuminanceSource(rotatedData, height, width);
        }

        Result rawResult = decodeQRcodeDataMatrixHybridBinarizer(source);

        // Each later pass runs only while rawResult is still null. The order is
        // decodeQRcodeDataMatrixHybridBinarizer, then decodeAllHybridBinarizer on the other
        // orientation, then decodeQRcodeDataMatrixGlobalHistogramBinarizer, then
        // decodeAllGlobalHistogramBinarizer on the other orientation again.
        if (rawResult == null) {
            if (cameraResolution.x < cameraResolution.y) {
                source = callback.getController().buildAlternateLuminanceSource(rotatedData, height, width);
            } else {
                source = callback.getController().buildAlternateLuminanceSource(data, width, height);
            }

            rawResult = decodeAllHybridBinarizer(source);
        }

        if (rawResult == null) {
            if (cameraResolution.x < cameraResolution.y) {
                source = callback.getController().buildLuminanceSource(data, width, height);
            } else {
                source = callback.getController().buildLuminanceSource(rotatedData, height, width);
            }

            rawResult = decodeQRcodeDataMatrixGlobalHistogramBinarizer(source);
        }

        if (rawResult == null) {
            if (cameraResolution.x < cameraResolution.y) {
                source = callback.getController().buildAlternateLuminanceSource(rotatedData, height, width);
            } else {
                source = callback.getController().buildAlternateLuminanceSource(data, width, height);
            }

            rawResult = decodeAllGlobalHistogramBinarizer(source);
        }

        if (rawResult == null) {
            // Invert both frames and try once more.
            for (int i = 0; i < (data.length > width * height ? data.length : width * height); i++) {
                data[i] ^= (byte) 0xFF;
            }

            for (int i = 0; i < (data.length > width * height ? data.length : width * height); i++) {
                rotatedData[i] ^= (byte) 0xFF;
            }
        }

        // The inverted frames get only the alternate source, tried with both binarizers.
        if (rawResult == null) {
            if (cameraResolution.x < cameraResolution.y) {
                source = callback.getController().buildAlternateLuminanceSource(rotatedData, height, width); // inverse mode
            } else {
                source = callback.getController().buildAlternateLuminanceSource(data, width, height); // inverse mode
            }

            rawResult = decodeAllHybridBinarizer(source);

            if (rawResult == null) {
                rawResult = decodeAllGlobalHistogramBinarizer(source);
            }
        }

        // When getHandler returns null, as it does after the fragment's onPause, the outcome is
        // dropped and no message is sent.
        Handler handler = callback.getHandler();
        if (rawResult != null) {
            // Don't log the barcode contents for security.
            if (handler == null) {
                return;
            }

            Message message = Message.obtain(handler, R.id.decode_succeeded, rawResult);
            Bundle bundle = new Bundle();
            // The thumbnail comes from source, the last one built, which is the source the
            // successful pass used.
            saveBitmapToBundle(source, bundle);
            message.setData(bundle);
            message.sendToTarget();
        } else {
            if (handler == null) {
                return;
            }


            Message message = Message.obtain(handler, R.id.decode_failed);
            message.sendToTarget();
        }
    }

    /**
     * The reader is reset only when NotFoundException is thrown. decodeAllHybridBinarizer, by
     * contrast, resets after every attempt.
     */
    private Result decodeAllGlobalHistogramBinarizer(PlanarYUVLuminanceSource source) {
        if (source != null) {
            BinaryBitmap bitmap = new BinaryBitmap(new GlobalHistogramBinarizer(source));
            Result rawResult = null;
            try {
                rawResult = reader.decodeWithState(bitmap);
            } catch (NotFoundException e) {
                reader.reset();
            }

            return rawResult;
        } else {
            return null;
        }
    }

    /**
     * ReaderException is swallowed and null is returned. The reset in finally runs whether or not decoding
     * succeeded.
     */
    private Result decodeAllHybridBinarizer(PlanarYUVLuminanceSource source) {
        if (source != null) {
            BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
            Result rawResult = null;

            try {
                rawResult = reader.decodeWithState(bitmap);
            } catch (ReaderException re) {
                // continue
            } finally {
                reader.reset();
            }

            return rawResult;
        } else {
            return null;
        }
    }


    /**
     * If qrCodeReader throws anything, fallbackReader gets the same bitmap; if both throw,
     * the result is null. decodeQRcodeDataMatrixHybridBinarizer follows the same pattern with
     * HybridBinarizer.
     */
    private Result decodeQRcodeDataMatrixGlobalHistogramBinarizer(PlanarYUVLuminanceSource source) {
        if (source != null) {
            BinaryBitmap bitmap = new BinaryBitmap(new GlobalHistogramBinarizer(source));
            Result rawResult = null;

            try {
                rawResult = qrCodeReader.decode(bitmap, hints);
            } catch (Exception re) {
                try {
                    rawResult = fallbackReader.decode(bitmap);
                } catch (Exception e) {
                    // continue
                }
            }

            return rawResult;
        } else {
            return null;
        }
    }

    private Result decodeQRcodeDataMatrixHybridBinarizer(PlanarYUVLuminanceSource source) {
        if (source != null) {
            BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
            Result rawResult = null;

            try {
                rawResult = qrCodeReader.decode(bitmap, hints);
            } catch (Exception re) {
                try {
                    rawResult = fallbackReader.decode(bitmap);
                } catch (Exception e) {
                    // continue
                }
            }

            return rawResult;
        } else {
            return null;
        }
    }

    @Override
    public void handleMessage(Message message) {
       // After quit, running stays false, so queued decode frames and any later messages are
       // ignored.
       if (!running) {
            return;
        }
        switch (message.what){
            case R.id.decode:
                // arg1 and arg2 carry the frame width and height.
                decodeFrame((byte[]) message.obj, message.arg1, message.arg2);
                break;
            case R.id.quit:
                running = false;
                // Quitting the looper lets DecodeThread.run return, so the join in
                // CaptureHandler.quitSynchronously can finish.
                Looper.myLooper().quit();
                break;
       }
   }

}
