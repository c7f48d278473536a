/*
 * Holds a fill colour, taken as given or wrapped from a standard colour in a new PDFColor.
 */
package com.bribezo.pdfbot.tools;

import com.bribezo.pdfbot.model.PDFColor;
import com.bribezo.pdfbot.model.StandardPdfColor;

public class PdfBrush {
    public PDFColor Color;

    public PdfBrush(PDFColor color) {
        Color = color;
    }

    public PdfBrush(StandardPdfColor color) {
        Color = new PDFColor(color);
    }
}
