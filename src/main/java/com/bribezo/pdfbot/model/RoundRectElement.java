/*
 * Produces a PDF stream object that draws a rectangle with rounded corners, stroked with a PdfPen
 * and filled with a PdfBrush. Constructors flip only the y position against the page height and
 * keep width and height as sizes. getText traces the outline as four straight edges joined by four
 * cubic Bézier corners, inside a q/Q pair. It chooses B, S or F depending on which colours are
 * set, and takes the line state from getLineStyleText.
 */
package com.bribezo.pdfbot.model;

import android.util.Log;

import com.bribezo.pdfbot.PDFPage;
import com.bribezo.pdfbot.exception.PDFIncorrectParagraghException;
import com.bribezo.pdfbot.tools.PdfBrush;
import com.bribezo.pdfbot.tools.PdfPen;
import com.bribezo.pdfbot.utils.RectangleF;

/**
 * Rounded rectangle element drawn with a pen and a brush.
 */

public class RoundRectElement extends PDFElement {

    /**
     * These are sizes in PDF units; the path grows right by width and up by height from the
     * flipped origin.
     */
    private float width;
    private float height;
    private float radius;
    private PdfPen pen;
    private PdfBrush brush;
    private PDFLineStyle lineStyle;

    /**
     * Creates and initializes a new instance of the RoundRectElement class.
     * @param cPage Page where items are going to be added
     * @param x X coordinate
     * @param y Y coordinate
     * @param width Width of the object
     * @param height Height of the object
     * @param radius Radius of the corners of the rectangle
     * @param pen Pen type for the contour
     * @param brush Brush type for filling the interior
     */
    public RoundRectElement(PDFPage cPage, float x, float y, float width, float height, int radius,
                            PdfPen pen, PdfBrush brush) {
        this.coordX = x;
        // The outline extends upward from this flipped y, so the given y marks the lower edge.
        // Example: page height 842, y 100 and height 50 give coordY 742 and a top at 792, which is
        // 50 to 100 measured from the top.
        this.coordY = cPage.getHeight() - y;
        this.width = width;
        this.height = height;
        this.radius = radius;
        this.pen = pen;
        this.brush = brush;
    }

    /**
     * RectangleF's WIDTH and HEIGHT are used as sizes here.
     */
    public RoundRectElement(PDFPage cPage, RectangleF rectangle, int radius, PdfPen pen, PdfBrush brush) {
        this.coordX = rectangle.X;
        this.coordY = cPage.getHeight() - rectangle.Y;
        this.width = rectangle.WIDTH;
        this.height = rectangle.HEIGHT;
        this.radius = radius;
        this.pen = pen;
        this.brush = brush;
    }

    @Override
    public String getText() throws PDFIncorrectParagraghException {
        StringBuilder pdfObject = new StringBuilder();
        StringBuilder objectContent = new StringBuilder();
        // Colour and line-state operators come first so that they are in effect when the path is
        // painted.
        objectContent.append("q\r\n");

        if (this.pen._color.isColor())
            objectContent.append(pen._color.getrColor() + " " + pen._color.getgColor()+ " " +
                    pen._color.getbColor() + " RG\r\n");

        if (this.brush.Color.isColor())
            objectContent.append(brush.Color.getrColor() + " " + brush.Color.getgColor()+ " " +
                    brush.Color.getbColor() + " rg\r\n");

        objectContent.append(getLineStyleText(pen));
        // The path starts on the bottom edge, one radius in from the left, and runs
        // counterclockwise: right along the bottom, up the right side, left along the top, then
        // down the left side.
        objectContent.append(this.coordX + this.radius);
        objectContent.append(' ');
        objectContent.append(this.coordY);
        objectContent.append(" m\r\n");
        // With radius 0 each curve collapses onto its corner, leaving a plain rectangle. If twice
        // the radius exceeds the width, this edge runs leftward and the outline crosses itself.
        objectContent.append(this.coordX + this.width - this.radius);
        objectContent.append(' ');
        objectContent.append(this.coordY);
        objectContent.append(" l\r\n");
        // Each corner is one c curve with control points 0.4477·r from the corner, which is
        // 0.5523·r from each arc endpoint. Example: x 0, width 100 and r 10 put this control point
        // at x 95.523, while the arc starts at x 90.
        objectContent.append(this.coordX + this.width - (this.radius * 0.4477f));
        objectContent.append(' ');
        objectContent.append(this.coordY);
        objectContent.append(' ');
        objectContent.append(this.coordX + this.width);
        objectContent.append(' ');
        objectContent.append(this.coordY + (this.radius * 0.4477f));
        objectContent.append(' ');
        objectContent.append(this.coordX + this.width);
        objectContent.append(' ');
        objectContent.append(this.coordY + this.radius);
        objectContent.append(" c\r\n");
        // This is the right edge, from one radius above the bottom to one radius below the top.
        objectContent.append(this.coordX + this.width);
        objectContent.append(' ');
        objectContent.append(this.coordY + this.height - this.radius);
        objectContent.append(" l\r\n");
        objectContent.append(this.coordX + this.width);
        objectContent.append(' ');
        objectContent.append(this.coordY + this.height - (this.radius * 0.4477f));
        objectContent.append(' ');
        objectContent.append(this.coordX + this.width - (this.radius * 0.4477f));
        objectContent.append(' ');
        objectContent.append(this.coordY + this.height);
        objectContent.append(' ');
        objectContent.append(this.coordX + this.width - this.radius);
        objectContent.append(' ');
        objectContent.append(this.coordY + this.height);
        objectContent.append(" c\r\n");
        // The top edge runs leftward to one radius from the left side.
        objectContent.append(this.coordX + this.radius);
        objectContent.append(' ');
        objectContent.append(this.coordY + this.height);
        objectContent.append(" l\r\n");
        objectContent.append(this.coordX + (this.radius * 0.4477f));
        objectContent.append(' ');
        objectContent.append(this.coordY + this.height);
        objectContent.append(' ');
        objectContent.append(this.coordX);
        objectContent.append(' ');
        objectContent.append(this.coordY + this.height - (this.radius * 0.4477f));
        objectContent.append(' ');
        objectContent.append(this.coordX);
        objectContent.append(' ');
        objectContent.append(this.coordY + this.height - this.radius);
        objectContent.append(" c\r\n");
        // The left edge runs down, and the final curve ends at the point set by m.
        objectContent.append(this.coordX);
        objectContent.append(' ');
        objectContent.append(this.coordY + this.radius);
        objectContent.append(" l\r\n");
        objectContent.append(this.coordX);
        objectContent.append(' ');
        objectContent.append(this.coordY + (this.radius * 0.4477f));
        objectContent.append(' ');
        objectContent.append(this.coordX + (this.radius * 0.4477f));
        objectContent.append(' ');
        objectContent.append(this.coordY);
        objectContent.append(' ');
        objectContent.append(this.coordX + this.radius);
        objectContent.append(' ');
        objectContent.append(this.coordY);
        objectContent.append(" c\r\n");

        // Both colours give B (fill and stroke), a coloured pen alone gives S, and every other
        // case gives F.
        if (this.pen._color.isColor() && this.brush.Color.isColor())
            objectContent.append("B\r\n");
        else if(this.pen._color.isColor() && !this.brush.Color.isColor())
            objectContent.append("S\r\n");
        else
            objectContent.append("F\r\n"); // Fill path

        objectContent.append("Q\r\n");
        pdfObject.append(String.valueOf(objectID) + " 0 obj\r\n");
        pdfObject.append("<<\r\n");
        // /Length counts only the operator characters; the CR LF added before endstream is outside
        // that count.
        pdfObject.append("/Length " + String.valueOf(objectContent.length()) + "\r\n");
        pdfObject.append(">>\r\n");
        pdfObject.append("stream\r\n");
        pdfObject.append(objectContent + "\r\n");
        pdfObject.append("endstream\r\n");
        pdfObject.append("endobj\r\n");

        // Every call also writes the complete object to the Android debug log.
        Log.d("kovar",pdfObject.toString());
        return pdfObject.toString();
    }

    /**
     * Emits width, dash, cap and join operators from the pen, each ended by CR LF from code points
     * 13 and 10. An enum value with no case adds nothing, and a null one throws
     * NullPointerException.
     */
    private String getLineStyleText(PdfPen pen)
    {
        StringBuilder sbContent = new StringBuilder();

        sbContent.append(String.valueOf(pen.getWidth()) + " w" +
                String.valueOf(Character.toChars(13)[0]) + String.valueOf(Character.toChars(10)[0]));

        // Dash arrays list alternating on and off lengths followed by the phase; Solid's empty
        // array means an unbroken line.
        switch (pen.pdfDashStyle) {
            case Solid:
                sbContent.append("[] 0 d" + String.valueOf(Character.toChars(13)[0]) + String.valueOf(Character.toChars(10)[0]));
                break;
            case Dash:
                sbContent.append("[4  6] 0 d" + String.valueOf(Character.toChars(13)[0]) + String.valueOf(Character.toChars(10)[0]));
                break;
            case Dot:
                sbContent.append("[2 2] 2 d" + String.valueOf(Character.toChars(13)[0]) + String.valueOf(Character.toChars(10)[0]));
                break;
            case DashDot:
                sbContent.append("[3 3 1 3 1] 1 d" + String.valueOf(Character.toChars(13)[0]) +
                        String.valueOf(Character.toChars(10)[0]));
                break;
        }

        // Cap codes 0 to 2 are butt, round and projecting square; join codes 0 to 2 below are
        // miter, round and bevel.
        switch (pen.pdfLineCap) {
            case Flat:
                sbContent.append("0 J" + String.valueOf(Character.toChars(13)[0]) + String.valueOf(Character.toChars(10)[0]));
                break;
            case Round:
                sbContent.append("1 J" + String.valueOf(Character.toChars(13)[0]) + String.valueOf(Character.toChars(10)[0]));
                break;
            case Square:
                sbContent.append("2 J" + String.valueOf(Character.toChars(13)[0]) + String.valueOf(Character.toChars(10)[0]));
                break;
        }

        switch (pen.pdfLineJoin) {
            case Miter:
                sbContent.append("0 j" + String.valueOf(Character.toChars(13)[0]) + String.valueOf(Character.toChars(10)[0]));
                break;
            case Round:
                sbContent.append("1 j" + String.valueOf(Character.toChars(13)[0]) + String.valueOf(Character.toChars(10)[0]));
                break;
            case Bevel:
                sbContent.append("2 j" + String.valueOf(Character.toChars(13)[0]) + String.valueOf(Character.toChars(10)[0]));
                break;
        }
        return sbContent.toString();
    }

}
