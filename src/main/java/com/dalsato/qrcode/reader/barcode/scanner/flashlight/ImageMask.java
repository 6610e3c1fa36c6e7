/*
 * Paints a grey frame around the rectangle given through setClearArea and leaves an open window
 * inside it. The window is that rectangle shrunk on every side by lineHeight, which is one
 * twentieth of its height.
 */
package com.dalsato.qrcode.reader.barcode.scanner.flashlight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

public class ImageMask extends ImageView {
    private Context context;
    int clearLeft = 0, clearRight = 0, clearTop = 0, clearBottom = 0;
    public void setClearArea(int left, int top, int right, int bottom) {
        clearLeft = left;
        clearRight = right;
        clearTop = top;
        clearBottom = bottom;
    }
    public ImageMask(Context ctx, AttributeSet attrs) {
        super(ctx, attrs);
        context = ctx;
    }
    @Override
    public void onDraw(Canvas canvas) {
        // Nothing is drawn until setClearArea supplies a non-zero right and bottom, so a fresh
        // view shows no mask.
        if (clearRight == 0 || clearBottom == 0) return;
        // Integer division: with clearTop 100 and clearBottom 500, lineHeight is 20, so the top
        // band covers 0 to 120 and the bottom band starts at 480.
        int lineHeight = (clearBottom - clearTop) / 20;
        int width = canvas.getWidth();
        int height = canvas.getHeight();
        int fillColor = ContextCompat.getColor(context, R.color.grey);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(fillColor);
        canvas.drawRect(0, 0, width, clearTop+lineHeight, paint);
        canvas.drawRect(0,clearTop+lineHeight, clearLeft + lineHeight, clearBottom - lineHeight, paint);
        canvas.drawRect(clearRight-lineHeight,clearTop+lineHeight, width, clearBottom-lineHeight, paint);
        canvas.drawRect(0,clearBottom - lineHeight, width,height,paint);
    }
}
