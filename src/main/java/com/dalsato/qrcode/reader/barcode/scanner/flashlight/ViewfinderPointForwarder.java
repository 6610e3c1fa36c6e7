/*
 * Lets a ZXing decoder feed candidate result points to a ViewfinderView through the standard
 * ResultPointCallback interface. The target view is set once at construction.
 */
package com.dalsato.qrcode.reader.barcode.scanner.flashlight;

import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;

/**
 * Passes each point received through foundPossibleResultPoint() to the viewfinder's addResultPoint.
 */
final class ViewfinderPointForwarder implements ResultPointCallback {
    private final ViewfinderView viewfinder;
    @Override
    public void foundPossibleResultPoint(ResultPoint point) {
        viewfinder.addResultPoint(point);
    }
    ViewfinderPointForwarder(ViewfinderView viewfinder) {
        this.viewfinder = viewfinder;
    }
}
