/*
 * Holds one public brush field, Red, which starts null.
 */
package com.bribezo.pdfbot.tools;

public class PdfBrushes {
    public PdfBrush Red;
}
