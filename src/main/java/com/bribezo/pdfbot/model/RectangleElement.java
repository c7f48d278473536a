/*
 * Produces a PDF stream object that draws an axis-aligned rectangle, stroked with a PdfPen and
 * optionally filled with a PdfBrush. Constructors take two corners measured from the top of the
 * page and flip each y against the page height. getText then emits colours, line state from
 * getLineStyleText, a re operator and a paint operator, all inside q/Q. Constructors without a
 * brush give it NoColor, so nothing is filled.
 */
package com.bribezo.pdfbot.model;

import android.util.Log;

import com.bribezo.pdfbot.PDFPage;
import com.bribezo.pdfbot.exception.PDFIncorrectParagraghException;
import com.bribezo.pdfbot.tools.PdfBrush;
import com.bribezo.pdfbot.tools.PdfPen;
import com.bribezo.pdfbot.utils.RectangleF;

/**
 * 
 * Rectangle element drawn with a pen and an optional brush.
 * 
 */
public class RectangleElement extends PDFElement {

    private PdfBrush brush;
    private PdfPen pen;

    private float coordX1;
    private float coordY1;
    
    public RectangleElement(PDFPage cPage, int coordX, int coordY, int coordX1, int coordY1,
            PdfPen pen) {
        super();
        this.coordX = coordX;
        // Example: on a page 842 high, y 100 becomes 742.
        this.coordY = cPage.getHeight() - coordY;
        this.coordX1 = coordX1;
        this.coordY1 = cPage.getHeight() - coordY1;
        this.pen = pen;
        this.brush = new PdfBrush(StandardPdfColor.NoColor);
    }

    public RectangleElement(PDFPage cPage,int coordX, int coordY, int coordX1, int coordY1,
            PdfPen pen, PdfBrush brush) {
        super();
        this.coordX = coordX;
        this.coordY = cPage.getHeight() - coordY;
        this.coordX1 = coordX1;
        this.coordY1 = cPage.getHeight() - coordY1;
        this.brush = brush;
        this.pen = pen;
    }

    /**
     * position.WIDTH and position.HEIGHT fill the second-corner fields exactly as coordX1 and
     * coordY1 do in the int constructors, and HEIGHT is flipped like a y coordinate.
     */
    public RectangleElement(PDFPage cPage,RectangleF position, PdfPen pen, PdfBrush brush) {
        super();
        this.coordX = position.X;
        this.coordY = cPage.getHeight() - position.Y;
        this.coordX1 = position.WIDTH;
        this.coordY1 = cPage.getHeight() - position.HEIGHT;
        this.brush = brush;
        this.pen = pen;
    }

    public RectangleElement(PDFPage cPage,RectangleF position, PdfPen pen) {
        super();
        this.coordX = position.X;
        this.coordY = cPage.getHeight() - position.Y;
        this.coordX1 = position.WIDTH;
        this.coordY1 = cPage.getHeight() - position.HEIGHT;
        this.pen = pen;
        this.brush = new PdfBrush(StandardPdfColor.NoColor);
    }

    @Override
    public String getText() throws PDFIncorrectParagraghException {
        StringBuilder sb = new StringBuilder();
        StringBuilder sbContent = new StringBuilder();
        sbContent.append("q\r\n");

        // RG sets the stroke colour from the pen, and rg below sets the fill colour from the
        // brush; each is written only when that colour is set.
        if (pen._color.isColor())
            sbContent.append(pen._color.getrColor() + " " + pen._color.getgColor()+ " " + pen._color.getbColor() + " RG\r\n");

        if  (brush.Color.isColor())
            sbContent.append(brush.Color.getrColor() + " " + brush.Color.getgColor()+ " " + brush.Color.getbColor() + " rg\r\n");

        sbContent.append(getLineStyleText(pen));
        // re takes a corner plus a width and height, computed here as corner differences. Example:
        // page height 842, y 100 and y1 300 give 742 and 542, so the height is -200 and the box
        // extends downward from 742.
        sbContent.append(String.valueOf(coordX) + " " + String.valueOf(coordY) + " " + String.valueOf(coordX1 - coordX) + " " +
                        String.valueOf(coordY1 - coordY) + " re\r\n");

        // Both colours give B, a coloured pen alone gives S, and every other case gives F.
        if (pen._color.isColor() && brush.Color.isColor())
            sbContent.append("B\r\n"); // Fill and stroke path
        else if(pen._color.isColor() && !brush.Color.isColor())
            sbContent.append("S\r\n"); // Stroke path
        else
            sbContent.append("F\r\n"); // Fill path

        sbContent.append("Q\r\n");
        sb.append(String.valueOf(objectID) + " 0 obj\r\n");
        sb.append("<<\r\n");
        // /Length counts only the operator characters; the line break appended before endstream
        // lies outside it.
        sb.append("/Length " + String.valueOf(sbContent.length()) + "\r\n");
        sb.append(">>\r\n");
        sb.append("stream\r\n");
        sb.append(sbContent + "\r\n");
        sb.append("endstream\r\n");
        sb.append("endobj\r\n");

        // Every call also writes the whole object to the Android debug log.
        Log.d("kovar",sb.toString());
        return sb.toString();
    }

    /**
     * Turns the pen into width (w), dash (d), cap (J) and join (j) operators, each ended by CR LF
     * built from code points 13 and 10. An enum value with no case adds nothing, and a null one
     * throws NullPointerException.
     */
    private String getLineStyleText(PdfPen pen)
    {
        StringBuilder sbContent = new StringBuilder();

        sbContent.append(String.valueOf(pen.getWidth()) + " w" +
                String.valueOf(Character.toChars(13)[0]) + String.valueOf(Character.toChars(10)[0]));

        // Dash arrays alternate on and off lengths, followed by the phase; Solid's empty array
        // draws an unbroken line.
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

        // Cap codes 0, 1 and 2 are butt, round and projecting square; the join codes below are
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
