/*
 * Shows a bitmap under a matrix that one-finger drags translate and two-finger pinches scale.
 * attach must run once the drawable is set: it takes the bitmap and its size, then calls
 * centerAndBindTouch, which places the image and installs the touch listener. Each gesture copies
 * matrix into savedMatrix, and every move rebuilds matrix from that copy. touchMode is 1 for a
 * drag, 2 for a pinch and 0 for neither.
 */
package com.dalsato.qrcode.reader.barcode.scanner.flashlight;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

public class ImageScale extends ImageView {
    private DisplayMetrics displayMetrics;
    private float offsetX;
    private float offsetY;
    private Matrix matrix = new Matrix();
    private Matrix savedMatrix = new Matrix();
    private Bitmap bitmap = null;
    private float minScale = 0.05f;
    private float maxScale = 5.0f;
    private int touchMode = 0;
    /**
     * Scale set by the previous pinch move. A value of 0 means no step yet in this pinch, so the
     * first step skips the shrink check.
     */
    private float lastScale;
    private PointF startPoint = new PointF();
    private PointF midPoint = new PointF();
    private float startDistance = 1f;
    private int imageWidth = 0;
    private int imageHeight = 0;
    private Activity activity;

    /**
     * Midpoint of pointers 0 and 1, used as the fixed point for pinch scaling. The event must hold
     * at least two pointers.
     */
    private void setMidPoint(PointF point, MotionEvent event) {
        float sumX = event.getX(0) + event.getX(1);
        float sumY = event.getY(0) + event.getY(1);
        point.set(sumX / 2.0F, sumY / 2.0F);
    }

    private float spacing(MotionEvent event) {
        float dx = event.getX(0) - event.getX(1);
        float dy = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    public void centerAndBindTouch() {
        displayMetrics = this.getContext().getResources().getDisplayMetrics();
        setScaleType(ScaleType.MATRIX);
        setImageBitmap(bitmap);
        // Integer division against the screen size from display metrics, not the view size. The
        // image is centred horizontally with its centre at one third of screen height: a 1080 by
        // 1920 screen and a 400 by 300 bitmap give offsets 340 and 490.
        offsetX = displayMetrics.widthPixels / 2 - bitmap.getWidth() / 2;
        offsetY = displayMetrics.heightPixels / 3 - bitmap.getHeight() / 2;
        matrix.postTranslate(offsetX, offsetY);
        setImageMatrix(matrix);
        OnTouchListener onTouchListener = new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        savedMatrix.set(matrix);
                        startPoint.set(event.getX(), event.getY());
                        touchMode = 1;
                        break;
                    case MotionEvent.ACTION_UP:
                        break;
                    // Lifting any finger ends gesture handling, so the remaining finger moves
                    // nothing until a new ACTION_DOWN starts a drag.
                    case MotionEvent.ACTION_POINTER_UP:
                        touchMode = 0;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (touchMode == 1) {
                            // Rebuilding from savedMatrix makes the offset relative to the gesture
                            // start, so successive moves do not add up.
                            matrix.set(savedMatrix);
                            matrix.postTranslate(event.getX() - startPoint.x, event.getY() - startPoint.y);
                        } else if (touchMode == 2) {
                            float midDistance = spacing(event);
                            if (midDistance > 10f) {
                                float[] matrixValues = new float[9];
                                savedMatrix.getValues(matrixValues);
                                float origW = imageWidth;
                                float origH = imageHeight;
                                // cw and ch are the displayed size when the pinch began, read from
                                // savedMatrix, not the current size.
                                float cw = matrixValues[Matrix.MSCALE_X] * origW;
                                float ch = matrixValues[Matrix.MSCALE_Y]
                                        * origH;
                                float scale = midDistance / startDistance;
                                // stop shrinking once the image is smaller than 200px in either direction
                                if (lastScale != 0.0f && scale < lastScale && (cw < 200 || ch < 200))
                                    return true;
                                matrix.set(savedMatrix);
                                scale = midDistance / startDistance;
                                lastScale = scale;
                                matrix.postScale(scale, scale, midPoint.x, midPoint.y);
                            }
                        }
                        break;
                    case MotionEvent.ACTION_POINTER_DOWN:
                        startDistance = spacing(event);
                        // A pinch starts only when the second finger is more than 10 pixels from
                        // the first; otherwise touchMode keeps its previous value.
                        if (spacing(event) > 10f) {
                            savedMatrix.set(matrix);
                            setMidPoint(midPoint, event);
                            lastScale = 0.0f;
                            touchMode = 2;
                        }
                        break;
                }
                // Runs for every handled event, so the view always shows the current matrix;
                // returning true consumes the event so later events of the gesture reach this
                // listener.
                setImageMatrix(matrix);//显示图片
                return true;
            }
        };
        setOnTouchListener(onTouchListener);
    }

    /**
     * The drawable is cast to BitmapDrawable, so it must be one. With no drawable the method
     * returns before any touch handling is bound.
     */
    public void attach(Activity a) {
        activity = a;
        BitmapDrawable bmpDrawable = (BitmapDrawable) getDrawable();
        if (bmpDrawable == null) return;
        bitmap = bmpDrawable.getBitmap();
        imageWidth = bitmap.getWidth();
        imageHeight = bitmap.getHeight();
        centerAndBindTouch();
    }
    public Bitmap getBitmap() {
        return bitmap;
    }
    /**
     * Returns the live matrix that the touch listener changes, not a copy.
     */
    public Matrix getZoomMatrix() {
        return matrix;
    }
    public ImageScale(Context context, AttributeSet attributeset) {
        super(context, attributeset);
    }

}
