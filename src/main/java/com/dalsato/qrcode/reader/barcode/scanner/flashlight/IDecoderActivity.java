package com.dalsato.qrcode.reader.barcode.scanner.flashlight;

import android.graphics.Bitmap;
import android.os.Handler;

import com.dalsato.qrcode.reader.barcode.scanner.flashlight.camera.CameraManager;
import com.google.zxing.Result;

/**
 * What a decoder host supplies: viewfinder, handler, camera manager, decode callback.
 */
public interface IDecoderActivity {
  
  ViewfinderView getViewfinder();

  Handler getHandler();

  CameraManager getCameraManager();

  void handleDecode(Result rawResult, Bitmap barcode);

}
