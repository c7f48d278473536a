/*
 * Bundles stroke settings: colour, width, dash offset, cap, join and dash style. Setters return
 * the pen itself so calls chain, e.g. new
 * PdfPen(color).setWidth(2f).setPdfLineCap(PdfLineCap.Round). The fields are also public and can
 * be changed without the setters.
 */
package com.bribezo.pdfbot.tools;

import com.bribezo.pdfbot.model.PDFColor;
import com.bribezo.pdfbot.model.StandardPdfColor;

public class PdfPen {
    /**
     * Defaults are width 1, dash offset 0.5, flat cap, miter join and solid dash.
     */
    public float Width = 1f;
    public PDFColor _color;
    public float DashOffset = 0.5f;
    public PdfLineCap pdfLineCap = PdfLineCap.Flat;
    public PdfLineJoin pdfLineJoin = PdfLineJoin.Miter;
    public PdfDashStyle pdfDashStyle = PdfDashStyle.Solid;

    public PdfPen(PDFColor color) {
        this._color = color;
    }

    /**
     * Wraps the standard colour in a new PDFColor; the other constructor keeps the given one.
     */
    public PdfPen(StandardPdfColor color) {
        this._color = new PDFColor(color);
    }

    public PdfDashStyle getPdfDashStyle() {
        return pdfDashStyle;
    }

    public PdfPen setPdfDashStyle(PdfDashStyle pdfDashStyle) {
        this.pdfDashStyle = pdfDashStyle;
        return this;
    }

    public PdfLineCap getPdfLineCap() {
        return pdfLineCap;
    }

    public PdfPen setPdfLineCap(PdfLineCap pdfLineCap) {
        this.pdfLineCap = pdfLineCap;
        return this;
    }

    public PdfLineJoin getPdfLineJoin() {
        return pdfLineJoin;
    }

    public PdfPen setPdfLineJoin(PdfLineJoin pdfLineJoin) {
        this.pdfLineJoin = pdfLineJoin;
        return this;
    }

    public float getDashOffset() {
        return DashOffset;
    }

    public PdfPen setDashOffset(float dashOffset) {
        DashOffset = dashOffset;
        return this;
    }

    public float getWidth() {
        return Width;
    }

    public PdfPen setWidth(float width) {
        Width = width;
        return this;
    }
}
