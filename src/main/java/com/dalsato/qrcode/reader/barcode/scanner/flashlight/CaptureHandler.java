/*
 * Handler that drives one camera scanning session on the thread that builds it. It starts a
 * DecodeThread, starts preview, frame requests and autofocus, then reacts to the decode thread's
 * success and failure messages. A small state machine keeps this loop in order: SUCCESS allows
 * restartPreview or restartPreviewAndDecode to begin a new round, PREVIEW means frames are being
 * requested and autofocus re-arms, and DONE marks the teardown done by quitSynchronously.
 */
package com.dalsato.qrcode.reader.barcode.scanner.flashlight;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import app.history.ScanView;

import camera.ScanController;
import com.google.zxing.Result;

import java.util.Collection;

public final class CaptureHandler extends Handler {

    private final ScanView scanView;
    private final DecodeThread decodeThread;
    private State state;
    private final ScanController cameraManager;

    private enum State {
        PREVIEW,
        SUCCESS,
        DONE
    }

    CaptureHandler(ScanView scanView,
                           Collection decodeFormats,
                           String characterSet,
                           ScanController cameraManager) {
        this.scanView = scanView;
        decodeThread = new DecodeThread(scanView, decodeFormats,
                characterSet,
                new ViewfinderPointForwarder(scanView.getViewfinder()));
        decodeThread.start();
        // Starting in SUCCESS lets the restartPreviewAndDecode call below run its first round.
        state = State.SUCCESS;

        this.cameraManager = cameraManager;

        // Start ourselves capturing previews and decoding.
        restartPreviewAndDecode();
   }

   @Override
   public void handleMessage(Message message) {
       switch (message.what){
           case R.id.restart_preview:
                this.restartPreview();
               break;
            case R.id.decode_failed:
                // When one decode fails, start another.
                state = State.PREVIEW;
                // Asks the controller to deliver the next frame to the decode thread's handler as
                // an R.id.decode message.
                cameraManager.requestPreviewFrame(decodeThread.getHandler(), R.id.decode);
               break;
           case R.id.return_scan_result:
               // Acts only when the view is an Activity: it sets RESULT_OK with the message's
               // Intent and finishes. A fragment view ignores this message.
               if (scanView instanceof Activity) {
                   ((Activity) scanView).setResult(Activity.RESULT_OK, (Intent) message.obj);
                   ((Activity) scanView).finish();
               }
               break;
           case R.id.auto_focus:
               // When one auto focus pass finishes, start another.
               if (state == State.PREVIEW) {
                   cameraManager.requestAutoFocus(this, R.id.auto_focus);
               }
               break;
           case R.id.decode_succeeded:
               // Leaving PREVIEW stops the autofocus loop from re-arming and lets a later
               // restart_preview begin a new round.
               state = State.SUCCESS;
               Bundle bundle = message.getData();

               Bitmap barcode = null;
               if (bundle != null) {
                   byte[] compressedBitmap = bundle.getByteArray("barcode_bitmap");
                   if (compressedBitmap != null) {
                       // The decode thread sends the thumbnail as JPEG bytes; they are decoded
                       // here and copied into a mutable ARGB_8888 bitmap.
                       barcode = BitmapFactory.decodeByteArray(compressedBitmap, 0, compressedBitmap.length, null)
                               .copy(Bitmap.Config.ARGB_8888, true);
                   }
               }
                scanView.showResult((Result) message.obj, barcode);

               break;
       }
   }

    public void quitSynchronously() {
        // DONE is set first so no autofocus round re-arms. Then the preview stops and the decode
        // looper is asked to quit.
        state = State.DONE;
        cameraManager.stopPreview();
        Message quit = Message.obtain(decodeThread.getHandler(), R.id.quit);
        quit.sendToTarget();
        try {
            // Wait at most half a second.
            decodeThread.join(500L);
        } catch (InterruptedException e) {
            // continue
        }

        // Be absolutely sure we don't send any queued up messages
        removeMessages(R.id.decode_succeeded);
        removeMessages(R.id.decode_failed);
   }

    /**
     * Acts only in SUCCESS, so a restart that arrives mid-scan is ignored. Frame and autofocus
     * requests run on a short-lived thread that swallows any exception, while the viewfinder is
     * redrawn on this thread.
     */
    void restartPreview() {
        if (state == State.SUCCESS) {
            state = State.PREVIEW;
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        cameraManager.requestPreviewFrame(decodeThread.getHandler(), R.id.decode);
                        cameraManager.requestAutoFocus(CaptureHandler.this, R.id.auto_focus);
                    } catch (Exception e) {
                    }
                }
            });
            thread.start();
            scanView.getViewfinder().drawViewfinder();
        }
    }
    /**
     * Same as restartPreview, but the preview is started again before frames are requested; the
     * constructor uses it for the first round.
     */
    void restartPreviewAndDecode() {
        if (state == State.SUCCESS) {
            state = State.PREVIEW;
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        cameraManager.startPreview();
                        cameraManager.requestPreviewFrame(decodeThread.getHandler(), R.id.decode);
                        cameraManager.requestAutoFocus(CaptureHandler.this, R.id.auto_focus);
                    } catch (Exception e) {
                    }
                }
            });
            thread.start();
            scanView.getViewfinder().drawViewfinder();
        }
    }
}
