/*
 * Gives decoding code access to the host's viewfinder, Handler and ScanController, and a callback
 * for each decoded Result with its bitmap.
 */
package com.dalsato.qrcode.reader.barcode.scanner.flashlight;

import android.graphics.Bitmap;
import android.os.Handler;

import camera.ScanController;
import com.google.zxing.Result;

public interface IDecoderActivity {
  
  ViewfinderView getViewfinder();

  Handler getHandler();

  ScanController getCameraManager();

  void handleDecode(Result rawResult, Bitmap barcode);

}
