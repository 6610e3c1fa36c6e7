package com.dalsato.qrcode.reader.barcode.scanner.flashlight;

import R1.s_2;

/**
 * Passes each point received through a() to the viewfinder's addResultPoint.
 */
final class ViewfinderPointForwarder implements s_2 {
    private final ViewfinderView viewfinder;
    @Override
    public void a(R1.r_2 point) {
        viewfinder.addResultPoint(point);
    }
    ViewfinderPointForwarder(ViewfinderView viewfinder) {
        this.viewfinder = viewfinder;
    }
}
