package com.dalsato.qrcode.reader.barcode.scanner.flashlight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;

import com.google.zxing.ResultPoint;

import java.util.ArrayList;
import java.util.List;

import camera.ScanController;

/**
 * Overlay over the camera preview: it dims the preview around a centred square scan frame and
 * marks the points the decoder reports while it looks for a code. addResultPoint is called on
 * the decode thread.
 */
public class ViewfinderView extends View {

    private static final int MAX_RESULT_POINTS = 20;

    protected final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint maskPaint = new Paint();
    private final List<ResultPoint> resultPoints = new ArrayList<>();
    private ScanController cameraManager;

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        framePaint.setColor(Color.WHITE);
        framePaint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
        maskPaint.setColor(0x60000000);
    }

    public void setCameraManager(ScanController cameraManager) {
        this.cameraManager = cameraManager;
    }

    /**
     * Starts a new look for a code: the points of the last one are dropped.
     */
    public void drawViewfinder() {
        synchronized (resultPoints) {
            resultPoints.clear();
        }
        postInvalidate();
    }

    public void addResultPoint(ResultPoint point) {
        synchronized (resultPoints) {
            resultPoints.add(point);
            if (resultPoints.size() > MAX_RESULT_POINTS) {
                resultPoints.remove(0);
            }
        }
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        int side = Math.min(width, height) * 5 / 8;
        int left = (width - side) / 2;
        int top = (height - side) / 2;
        canvas.drawRect(0, 0, width, top, maskPaint);
        canvas.drawRect(0, top, left, top + side, maskPaint);
        canvas.drawRect(left + side, top, width, top + side, maskPaint);
        canvas.drawRect(0, top + side, width, height, maskPaint);
        framePaint.setStyle(Paint.Style.STROKE);
        canvas.drawRect(left, top, left + side, top + side, framePaint);

        Point frame = cameraManager == null ? null : cameraManager.getConfigManager().getFrameSize();
        if (frame == null) {
            return;
        }
        // Points are in frame pixels, with the frame turned like the screen; they are drawn
        // where the preview, stretched over the preview view, shows them.
        Point view = cameraManager.getConfigManager().getPreviewViewSize();
        boolean portrait = height > width;
        float scaleX = (float) (view != null ? view.x : width) / (portrait ? Math.min(frame.x, frame.y) : Math.max(frame.x, frame.y));
        float scaleY = (float) (view != null ? view.y : height) / (portrait ? Math.max(frame.x, frame.y) : Math.min(frame.x, frame.y));
        framePaint.setStyle(Paint.Style.FILL);
        synchronized (resultPoints) {
            for (ResultPoint point : resultPoints) {
                canvas.drawCircle(point.getX() * scaleX, point.getY() * scaleY, framePaint.getStrokeWidth(), framePaint);
            }
        }
    }
}
