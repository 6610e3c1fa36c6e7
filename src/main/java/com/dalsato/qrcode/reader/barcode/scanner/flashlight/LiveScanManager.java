package com.dalsato.qrcode.reader.barcode.scanner.flashlight;

import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.camera.view.PreviewView;
import androidx.fragment.app.FragmentActivity;

import com.google.zxing.Result;

import java.io.IOException;

import app.history.ScanView;
import camera.ScanController;
import display.ResultDisplay;
import result.ResultParser;

/**
 * ScannerFragment's live scanner. It opens the back camera on a worker thread, shows its preview
 * in a SurfaceView inside the PreviewView and runs the CaptureHandler decode loop on its frames
 * until one holds a code. Each hit is parsed and handed to the listener on the main thread, once.
 * One instance serves one resume of the fragment: release ends it.
 */
public class LiveScanManager implements ScanView, SurfaceHolder.Callback {

    /**
     * Called on the main thread.
     */
    public interface Listener {
        /** The camera could not be opened or could not show its preview. */
        void onCameraError(int code, String errorString);

        /** The open camera stopped working, for example because another app took it. */
        void onCameraDisconnected();

        void onScanResult(Result scanResult, ResultDisplay parsedResult, Bitmap resultBitmap);
    }

    private final FragmentActivity activity;
    private final Listener listener;
    private final ScanController controller;
    private final PreviewView previewView;
    private final SurfaceView surfaceView;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private CaptureHandler captureHandler;
    private ViewfinderView viewfinder;
    private SeekBar zoomBar;
    private boolean hasSurface;
    private boolean released;

    public LiveScanManager(FragmentActivity activity, PreviewView previewView, Listener listener) {
        this.activity = activity;
        this.listener = listener;
        this.previewView = previewView;
        controller = new ScanController(activity.getApplication());
        surfaceView = new SurfaceView(activity);
        previewView.addView(surfaceView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        surfaceView.getHolder().addCallback(this);
        new Thread(() -> {
            try {
                controller.openDriver(surfaceView.getHolder());
                mainHandler.post(this::startScanning);
            } catch (Exception e) {
                mainHandler.post(() -> {
                    if (!released) {
                        listener.onCameraError(Camera.CAMERA_ERROR_UNKNOWN, e.getMessage());
                    }
                });
            }
        }).start();
    }

    /**
     * The torch button toggles the torch; the zoom bar sets the zoom over its whole range.
     */
    public void bindControls(ImageView torch, SeekBar zoom) {
        zoomBar = zoom;
        torch.setOnClickListener(v -> setTorch(getTorchState() == 0));
        zoom.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                controller.setZoom(progress, seekBar.getMax());
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    public void setTorch(boolean on) {
        controller.setTorch(on);
    }

    /**
     * 1 while the torch is on, otherwise 0.
     */
    public int getTorchState() {
        return controller.isTorchOn() ? 1 : 0;
    }

    /**
     * Stops decoding, closes the camera and takes the preview out of the PreviewView.
     */
    public void release() {
        released = true;
        if (captureHandler != null) {
            captureHandler.quitSynchronously();
            captureHandler = null;
        }
        controller.closeDriver();
        surfaceView.getHolder().removeCallback(this);
        previewView.removeView(surfaceView);
    }

    void setViewfinder(ViewfinderView viewfinder) {
        this.viewfinder = viewfinder;
    }

    /**
     * Runs on the main thread once the camera is open; a camera that opened after release is
     * closed again.
     */
    private void startScanning() {
        if (released) {
            controller.closeDriver();
            return;
        }
        controller.getCamera().setErrorCallback((error, camera) -> listener.onCameraDisconnected());
        if (zoomBar != null) {
            controller.setZoom(zoomBar.getProgress(), zoomBar.getMax());
        }
        if (hasSurface) {
            showPreview();
        }
        captureHandler = new CaptureHandler(this, null, null, controller);
    }

    private void showPreview() {
        try {
            controller.setPreviewDisplay(surfaceView.getHolder());
        } catch (IOException e) {
            listener.onCameraError(Camera.CAMERA_ERROR_UNKNOWN, e.getMessage());
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        hasSurface = true;
        // Before the camera is open, startScanning sets the display.
        if (captureHandler != null) {
            showPreview();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
    }

    @Override
    public Handler getHandler() {
        return captureHandler;
    }

    @Override
    public ScanController getController() {
        return controller;
    }

    @Override
    public ViewfinderView getViewfinder() {
        return viewfinder;
    }

    /**
     * A code that does not parse sends the loop on to the next frame.
     */
    @Override
    public void showResult(Result rawResult, Bitmap barcodeBitmap) {
        ResultDisplay parsedResult = ResultParser.parseResult(activity, rawResult);
        if (parsedResult == null) {
            captureHandler.sendEmptyMessage(R.id.restart_preview);
            return;
        }
        listener.onScanResult(rawResult, parsedResult, barcodeBitmap);
    }
}
