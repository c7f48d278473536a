/*
 * Stand-in for the pinch-to-zoom library's ImageMatrixTouchHandler, which no registry here serves.
 * Only what this app calls: a View.OnTouchListener for an ImageView that zooms its image with two
 * fingers (around their midpoint) and drags it with one, through the ImageView's image matrix.
 */
package com.bogdwellers.pinchtozoom;

import android.content.Context;
import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

public class ImageMatrixTouchHandler implements View.OnTouchListener {

    private final Matrix matrix = new Matrix();
    private float lastX, lastY, lastSpan;

    public ImageMatrixTouchHandler(Context context) {
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        ImageView image = (ImageView) view;
        if (image.getScaleType() != ImageView.ScaleType.MATRIX) {
            // Start from what the image shows now, so the first touch does not make it jump.
            matrix.set(image.getImageMatrix());
            image.setScaleType(ImageView.ScaleType.MATRIX);
        }
        int count = event.getPointerCount();
        float x = 0, y = 0;
        for (int i = 0; i < count; i++) {
            x += event.getX(i) / count;
            y += event.getY(i) / count;
        }
        float span = count > 1 ? (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1)) : 0;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                matrix.postTranslate(x - lastX, y - lastY);
                if (count > 1 && lastSpan > 0 && span > 0) {
                    matrix.postScale(span / lastSpan, span / lastSpan, x, y);
                }
                image.setImageMatrix(matrix);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The lifted finger no longer counts for the next move.
                int up = event.getActionIndex();
                x = 0;
                y = 0;
                for (int i = 0; i < count; i++) {
                    if (i == up) continue;
                    x += event.getX(i) / (count - 1);
                    y += event.getY(i) / (count - 1);
                }
                span = 0;
                break;
        }
        lastX = x;
        lastY = y;
        lastSpan = span;
        view.getParent().requestDisallowInterceptTouchEvent(count > 1);
        return true;
    }
}
