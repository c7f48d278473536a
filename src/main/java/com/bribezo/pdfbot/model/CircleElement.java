/*
 * Draws a circle as one PDF stream object. The constructors fix the centre, radius, stroke and
 * fill colours and a line style; a missing width defaults to 1 and a missing style to Normal.
 * getText saves the graphics state and sets each colour only if it is a real colour. It applies
 * the line style, moves to the circle's rightmost point, appends the Bézier segments from
 * BezierCircle, then fills and strokes and restores the state. The stream is wrapped in an
 * indirect object numbered by objectID, which stays 0 unless setObjectID is called before getText.
 */
package com.bribezo.pdfbot.model;

import android.util.Log;

import com.bribezo.pdfbot.tools.BezierCircle;

public class CircleElement extends PDFElement {
    /**
     * Radius in the same units as the coordinates; it is added to coordX to find where the path
     * starts.
     */
    private int ray;
    /**
     * Its own getText output is written into the stream before the path is built.
     */
    private PDFLineStyle lineStyle;

    /**
     * Variants taking StandardPdfColor wrap each value in a new PDFColor.
     */
    public CircleElement(int x, int y, int ray, StandardPdfColor strokeColorValue, StandardPdfColor fillColorValue) {
        coordX = x;
        coordY = y;
        this.ray = ray;
        this.strokeColor = new PDFColor(strokeColorValue);
        fillColor = new PDFColor(fillColorValue);
        this.lineStyle = new PDFLineStyle(1, PdfLineStyles.Normal);
    }

    /**
     * Variants taking PDFColor keep the given references without copying them.
     */
    public CircleElement(int x, int y, int ray, PDFColor strokeColor, PDFColor fillColor) {
        this.coordX = x;
        this.coordY = y;
        this.ray = ray;
        this.strokeColor = strokeColor;
        this.fillColor = fillColor;
        this.lineStyle = new PDFLineStyle(1, PdfLineStyles.Normal);
    }

    public CircleElement(int x, int y, int ray, StandardPdfColor strokeColorValue, StandardPdfColor fillColorValue, int lineWidth) {
        this.coordX = x;
        this.coordY = y;
        this.ray = ray;
        this.strokeColor = new PDFColor(strokeColorValue);
        this.fillColor = new PDFColor(fillColorValue);
        this.lineStyle = new PDFLineStyle(lineWidth, PdfLineStyles.Normal);
    }

    public CircleElement(int x, int y, int ray, PDFColor strokeColor, PDFColor fillColor, int lineWidth) {
        this.coordX = x;
        this.coordY = y;
        this.ray = ray;
        this.strokeColor = strokeColor;
        this.fillColor = fillColor;
        this.lineStyle = new PDFLineStyle(lineWidth, PdfLineStyles.Normal);
    }

    public CircleElement(int x, int y, int ray, StandardPdfColor strokeColorValue, StandardPdfColor fillColorValue, PdfLineStyles styles) {
        this.coordX = x;
        this.coordY = y;
        this.ray = ray;
        this.strokeColor = new PDFColor(strokeColorValue);
        this.fillColor = new PDFColor(fillColorValue);
        this.lineStyle = new PDFLineStyle(1, styles);
    }

    public CircleElement(int x, int y, int ray, PDFColor strokeColor, PDFColor fillColor, PdfLineStyles styles) {
        this.coordX = x;
        this.coordY = y;
        this.ray = ray;
        this.strokeColor = strokeColor;
        this.fillColor = fillColor;
        this.lineStyle = new PDFLineStyle(1, styles);
    }

    public CircleElement(int x, int y, int ray, StandardPdfColor strokeColorValue, StandardPdfColor fillColorValue, int lineWidth, PdfLineStyles styles) {
        this.coordX = x;
        this.coordY = y;
        this.ray = ray;
        this.strokeColor = new PDFColor(strokeColorValue);
        this.fillColor = new PDFColor(fillColorValue);
        this.lineStyle = new PDFLineStyle(lineWidth, styles);
    }

    public CircleElement(int x, int y, int ray, PDFColor strokeColor, PDFColor fillColor, int lineWidth, PdfLineStyles styles) {
        this.coordX = x;
        this.coordY = y;
        this.ray = ray;
        this.strokeColor = strokeColor;
        this.fillColor = fillColor;
        this.lineStyle = new PDFLineStyle(lineWidth, styles);
    }

    @Override
    public String getText() {
        StringBuilder object = new StringBuilder();
        StringBuilder content = new StringBuilder();
        // q saves the graphics state so the closing Q undoes the colours and line style set here,
        // and later content is unaffected.
        content.append("q\r\n");
        // RG sets the stroking RGB colour; when it is skipped, the stroke colour already in effect
        // is used.
        if (this.strokeColor.isColor()) {
            content.append(this.strokeColor.getrColor() + " " + this.strokeColor.getgColor() + " " + this.strokeColor.getbColor() + " RG\r\n");
        }
        // Lowercase rg sets the fill colour, which B uses below.
        if (this.fillColor.isColor()) {
            content.append(this.fillColor.getrColor() + " " + this.fillColor.getgColor() + " " + this.fillColor.getbColor() + " rg\r\n");
        }
        content.append(this.lineStyle.getText() + "\r\n");
        // The path starts at the rightmost point; e.g. centre (100, 200) and radius 50 give "150.0
        // 200.0 m", because coordX is a float.
        content.append(String.valueOf(this.coordX 
                                                    + this.ray) + " " + String.valueOf(this.coordY) + " m\r\n");

        // Appended after the m operator so the curve segments continue the path from that start
        // point.
        content.append(BezierCircle.getCircleBezierPoints(this.coordX, this.coordY, this.ray));
        Log.d("tracer", content.toString());
        // B fills the path with the nonzero winding rule and then strokes it.
        content.append("B\r\n");
        content.append("Q\r\n");

        // /Length is the character count of content, taken before the trailing CRLF is added; it
        // matches the byte count because the stream is single-byte text.
        object.append(String.valueOf(this.objectID) + " 0 obj\r\n").append("<<\r\n").append("/Length " + String.valueOf(content.length()) + "\r\n").append(">>\r\n").append("stream\r\n").append(content.toString() + "\r\n").append("endstream\r\n").append("endobj\r\n");
        Log.d("tracer", content.toString());
        return object.toString();
    }

    /**
     * Returns x minus or plus y times 1.414 as text; any sign other than '-' or '+' gives "0.0".
     */
    private String getYBezier(float x, float y, char sign) {

        switch (sign) {
            case '-':
                return String.valueOf(x - (y * 1.414));
            case '+':
                return String.valueOf(x + (y * 1.414));
            default:
                return String.valueOf(0.0);
        }

    }
}
