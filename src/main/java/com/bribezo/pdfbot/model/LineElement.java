/*
 * Stroked line segment between two points. The constructors flip both y values against the page
 * height. getText emits a content stream that sets colour, width, dash, cap and join from the pen
 * inside a saved graphics state.
 */
package com.bribezo.pdfbot.model;

import com.bribezo.pdfbot.PDFPage;
import com.bribezo.pdfbot.tools.PdfPen;

/**
 * Straight line drawn with a pen. Like the other shapes, y values are measured from the top of
 * the page and flipped against the page height.
 */
public class LineElement extends PDFElement {
    private float coordX1;
    private float coordY1;
    private PdfPen pen;

    public LineElement(PDFPage cPage, int coordX, int coordY, int coordX1, int coordY1) {
        this(cPage, coordX, coordY, coordX1, coordY1, new PdfPen(StandardPdfColor.Black));
    }

    public LineElement(PDFPage cPage, int coordX, int coordY, int coordX1, int coordY1, PdfPen pen) {
        this.coordX = coordX;
        // Example: on a page 842 points high, y = 100 from the top becomes 742 in PDF space, where
        // y grows upward.
        this.coordY = cPage.getHeight() - coordY;
        this.coordX1 = coordX1;
        this.coordY1 = cPage.getHeight() - coordY1;
        this.pen = pen;
    }

    @Override
    public String getText() {
        StringBuilder sbContent = new StringBuilder();
        // q here and Q at the end save and restore the graphics state, so this line's colour,
        // width and dash do not carry into later content.
        sbContent.append("q\r\n");
        // Without a colour, RG is not emitted and the stroke uses the current stroke colour of the
        // graphics state.
        if (pen._color.isColor())
            sbContent.append(pen._color.getrColor() + " " + pen._color.getgColor() + " " + pen._color.getbColor() + " RG\r\n");
        sbContent.append(String.valueOf(pen.getWidth()) + " w\r\n");
        // Same dash patterns as RectangleElement; cap and join enums follow the J and j codes.
        switch (pen.pdfDashStyle) {
            case Dash:
                // Pattern [on off] with phase: 4 units drawn then 6 skipped, starting at the
                // pattern's start.
                sbContent.append("[4  6] 0 d\r\n");
                break;
            case Dot:
                // 2 on and 2 off, started 2 units in, so the line begins with a gap.
                sbContent.append("[2 2] 2 d\r\n");
                break;
            case DashDot:
                sbContent.append("[3 3 1 3 1] 1 d\r\n");
                break;
            default:
                // An empty array gives a solid line.
                sbContent.append("[] 0 d\r\n");
        }
        sbContent.append(pen.pdfLineCap.ordinal() + " J\r\n" + pen.pdfLineJoin.ordinal() + " j\r\n");
        // m starts the path at the first point, l adds the segment to the second, and S strokes it
        // without closing.
        sbContent.append(coordX + " " + coordY + " m\r\n" + coordX1 + " " + coordY1 + " l\r\nS\r\n");
        sbContent.append("Q\r\n");

        StringBuilder sb = new StringBuilder();
        sb.append(String.valueOf(objectID) + " 0 obj\r\n");
        sb.append("<<\r\n");
        // The char count equals the byte count only because the document is written one byte per
        // char.
        sb.append("/Length " + String.valueOf(sbContent.length()) + "\r\n");
        sb.append(">>\r\n");
        sb.append("stream\r\n");
        sb.append(sbContent + "\r\n");
        sb.append("endstream\r\n");
        sb.append("endobj\r\n");
        return sb.toString();
    }
}
