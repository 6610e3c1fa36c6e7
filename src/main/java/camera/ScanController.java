package camera;

import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import com.google.zxing.PlanarYUVLuminanceSource;

import java.io.IOException;
import java.util.List;

/**
 * Camera1 driver of the scanner. It opens the back camera, feeds one preview frame per
 * requestPreviewFrame to the decode handler and answers autofocus requests after a delay. Its
 * methods are synchronized because the camera is opened and driven from worker threads as well
 * as from the main thread.
 */
public final class ScanController implements Camera.PreviewCallback, Camera.AutoFocusCallback {

    private static final long AUTO_FOCUS_INTERVAL_MS = 1500L;
    private static final int MAX_PREVIEW_PIXELS = 1920 * 1080;

    private final Context context;
    private final ConfigManager configManager = new ConfigManager();
    private Camera camera;
    private boolean previewing;
    private Handler frameHandler;
    private int frameMessage;
    private Handler focusHandler;
    private int focusMessage;

    /**
     * The sizes the scanner works with. getCameraResolution is the on-screen size in the current
     * orientation (x < y means portrait); getFrameSize is the camera's preview frame size.
     */
    public static final class ConfigManager {
        private Point cameraResolution;
        private Point frameSize;
        private Point previewViewSize;

        public Point getCameraResolution() {
            return cameraResolution;
        }

        public Point getFrameSize() {
            return frameSize;
        }

        /**
         * The size the preview view was laid out at, or null while nobody has set it.
         */
        public Point getPreviewViewSize() {
            return previewViewSize;
        }
    }

    public ScanController(Context context) {
        this.context = context;
    }

    public ConfigManager getConfigManager() {
        return configManager;
    }

    /**
     * Opens and configures the back camera. The preview display is set later, through
     * setPreviewDisplay, on the main thread.
     */
    public synchronized void openDriver(SurfaceHolder holder) throws IOException {
        if (camera != null) {
            return;
        }
        Camera opened = Camera.open();
        if (opened == null) {
            throw new IOException("No back-facing camera");
        }
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        Point screen = new Point(metrics.widthPixels, metrics.heightPixels);
        Camera.Parameters parameters = opened.getParameters();
        Camera.Size best = parameters.getPreviewSize();
        List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
        if (sizes != null) {
            // The size closest to the screen's aspect ratio wins; between equals, the larger one.
            double screenRatio = (double) Math.max(screen.x, screen.y) / Math.min(screen.x, screen.y);
            double bestDiff = Double.MAX_VALUE;
            for (Camera.Size size : sizes) {
                double diff = Math.abs((double) size.width / size.height - screenRatio);
                if (size.width * size.height <= MAX_PREVIEW_PIXELS && (diff < bestDiff
                        || diff == bestDiff && size.width * size.height > best.width * best.height)) {
                    best = size;
                    bestDiff = diff;
                }
            }
        }
        parameters.setPreviewSize(best.width, best.height);
        List<String> focusModes = parameters.getSupportedFocusModes();
        if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
        }
        // The flashlight menu reads "off" as the torch being off, so a camera starting in "auto" starts off.
        List<String> flashModes = parameters.getSupportedFlashModes();
        if (flashModes != null && flashModes.contains(Camera.Parameters.FLASH_MODE_OFF)) {
            parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
        }
        opened.setParameters(parameters);
        opened.setDisplayOrientation(screen.x < screen.y ? 90 : 0);
        configManager.cameraResolution = screen;
        configManager.frameSize = new Point(best.width, best.height);
        camera = opened;
    }

    public synchronized void setPreviewDisplay(SurfaceHolder holder) throws IOException {
        if (camera == null) {
            throw new IOException("Camera is not open");
        }
        camera.setPreviewDisplay(holder);
    }

    public synchronized void closeDriver() {
        if (camera != null) {
            stopPreview();
            camera.release();
            camera = null;
        }
    }

    public synchronized boolean isOpen() {
        return camera != null;
    }

    public synchronized Camera getCamera() {
        return camera;
    }

    /**
     * A camera without flash reports no flash mode.
     */
    public synchronized boolean hasFlash() {
        return camera != null && camera.getParameters().getFlashMode() != null;
    }

    public synchronized void setTorch(boolean on) {
        if (camera == null) {
            return;
        }
        try {
            Camera.Parameters parameters = camera.getParameters();
            parameters.setFlashMode(on ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
            camera.setParameters(parameters);
        } catch (RuntimeException e) {
            // The camera refused the flash mode: the torch stays as it was.
        }
    }

    public synchronized boolean isTorchOn() {
        return camera != null && Camera.Parameters.FLASH_MODE_TORCH.equals(camera.getParameters().getFlashMode());
    }

    /**
     * Sets the zoom to level/max of the camera's zoom range, where it has one.
     */
    public synchronized void setZoom(int level, int max) {
        if (camera == null || max <= 0) {
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        if (parameters.isZoomSupported()) {
            parameters.setZoom(parameters.getMaxZoom() * level / max);
            camera.setParameters(parameters);
        }
    }

    public synchronized void startPreview() {
        if (camera != null && !previewing) {
            camera.startPreview();
            previewing = true;
        }
    }

    public synchronized void stopPreview() {
        if (camera != null && previewing) {
            camera.stopPreview();
            previewing = false;
        }
        frameHandler = null;
        focusHandler = null;
    }

    /**
     * The next preview frame goes to handler as Message(what, width, height, NV21 bytes).
     */
    public synchronized void requestPreviewFrame(Handler handler, int what) {
        if (camera != null && previewing) {
            frameHandler = handler;
            frameMessage = what;
            camera.setOneShotPreviewCallback(this);
        }
    }

    @Override
    public synchronized void onPreviewFrame(byte[] data, Camera camera) {
        if (frameHandler != null && data != null) {
            Point frame = configManager.frameSize;
            frameHandler.obtainMessage(frameMessage, frame.x, frame.y, data).sendToTarget();
            frameHandler = null;
        }
    }

    /**
     * Focuses once; when the camera is done, what is posted to handler after a pause, so a
     * handler that asks again on each reply does not focus without rest.
     */
    public synchronized void requestAutoFocus(Handler handler, int what) {
        if (camera != null && previewing) {
            focusHandler = handler;
            focusMessage = what;
            try {
                camera.autoFocus(this);
            } catch (RuntimeException e) {
                // This camera cannot focus now: no reply, so no further request.
                focusHandler = null;
            }
        }
    }

    @Override
    public synchronized void onAutoFocus(boolean success, Camera camera) {
        if (focusHandler != null) {
            Message message = focusHandler.obtainMessage(focusMessage, success);
            focusHandler.sendMessageDelayed(message, AUTO_FOCUS_INTERVAL_MS);
            focusHandler = null;
        }
    }

    public void autoFocus() {
        requestAutoFocus(null, 0);
    }

    public synchronized void setPreviewViewSize(int width, int height) {
        configManager.previewViewSize = new Point(width, height);
    }

    public PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
        return new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
    }

    /**
     * The scanner decodes the whole frame in both cascades, so this is the same source.
     */
    public PlanarYUVLuminanceSource buildAlternateLuminanceSource(byte[] data, int width, int height) {
        return buildLuminanceSource(data, width, height);
    }
}
