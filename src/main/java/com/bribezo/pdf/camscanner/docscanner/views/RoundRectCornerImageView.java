/*
 * Shows its image clipped to a rectangle with rounded corners that covers the whole view. Each
 * draw rebuilds the rounded path from the current size and clips the canvas before ImageView draws
 * the image.
 */
package com.bribezo.pdf.camscanner.docscanner.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

public class RoundRectCornerImageView extends ImageView {
    private Path path;
    private RectF rect;
    /**
     * Used as both the x and y corner radius, so each corner is a circular arc.
     */
    private float radius = 10.0f;

    public RoundRectCornerImageView(Context context) {
        super(context);
        init();
    }

    public RoundRectCornerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RoundRectCornerImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        path = new Path();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        rect = new RectF(0, 0, this.getWidth(), this.getHeight());
        // Start from an empty path so contours don't pile up across redraws
        path.reset();
        path.addRoundRect(rect, radius, radius, Path.Direction.CW);
        // The clip must come before super.onDraw, or the image would be drawn with square corners.
        canvas.clipPath(path);
        super.onDraw(canvas);
    }
}
