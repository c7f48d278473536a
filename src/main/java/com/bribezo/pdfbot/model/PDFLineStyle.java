package com.bribezo.pdfbot.model;

/**
 * Line width and dash pattern as the w and d operators, without a trailing line end.
 */
public class PDFLineStyle {
    private int lineWidth;
    private PdfLineStyles style;

    public PDFLineStyle(int lineWidth, PdfLineStyles style) {
        this.lineWidth = lineWidth;
        this.style = style;
    }

    public String getText() {
        String dash;
        switch (style) {
            case OutlinedSmall:
                dash = "[2 2] 0 d";
                break;
            case Outlined:
                dash = "[4 4] 0 d";
                break;
            case OutlinedBig:
                dash = "[8 8] 0 d";
                break;
            default:
                dash = "[] 0 d";
        }
        return String.valueOf(lineWidth) + " w\r\n" + dash;
    }
}
