/*
 * Draws four red L-shaped corner marks inset 20 pixels from the view's edges, framing the area
 * inside them. Every constructor calls init so the paint is ready before the first draw. onDraw
 * then recomputes the four corner points from the current width and height and draws two lines out
 * from each corner.
 */
package com.bribezo.pdf.camscanner.docscanner.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.View;

public class IDCardView extends View {
    /**
     * Shared by all eight lines; init sets its red colour and 5-pixel stroke once.
     */
    Paint paint = new Paint();
    /**
     * All four corners are overwritten at the start of every onDraw, so these zero points are
     * never drawn.
     */
    private PointF lefttop = new PointF(0,0);
    private PointF leftbottom = new PointF(0,0);
    private PointF righttop = new PointF(0,0);
    private PointF rightbottom = new PointF(0,0);


    public IDCardView(Context context) {
        super(context);
        init();
    }

    public IDCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public IDCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        paint.setColor(Color.RED);
        paint.setStrokeWidth(5.0f);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The corners are rebuilt from the view's size on each draw, so they follow resizes. A
        // 400x300 view puts rightbottom at (380,280), with its arms ending at (280,280) and
        // (380,180).
        lefttop = new PointF(20,20);
        leftbottom = new PointF(20,getHeight()-20);

        righttop = new PointF(getWidth()-20,20);
        rightbottom = new PointF(getWidth()-20,getHeight()-20);

        // Each arm runs 100 px inward along an edge. The top-left arm ends at x=120 and the
        // top-right arm at width-120, so they overlap when the view is narrower than 240 px.
        canvas.drawLine(lefttop.x, lefttop.y, lefttop.x + 100, lefttop.y, paint);
        canvas.drawLine(lefttop.x, lefttop.y, lefttop.x, lefttop.y + 100, paint);

        canvas.drawLine(righttop.x, righttop.y, righttop.x - 100, righttop.y, paint);
        canvas.drawLine(righttop.x, righttop.y, righttop.x, righttop.y + 100, paint);


        canvas.drawLine(leftbottom.x, leftbottom.y, leftbottom.x, leftbottom.y - 100, paint);
        canvas.drawLine(leftbottom.x, leftbottom.y, leftbottom.x + 100, leftbottom.y, paint);

        canvas.drawLine(rightbottom.x, rightbottom.y, rightbottom.x - 100, rightbottom.y, paint);
        canvas.drawLine(rightbottom.x, rightbottom.y, rightbottom.x, rightbottom.y - 100, paint);
    }
}
