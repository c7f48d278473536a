/*
 * Corner join shapes a pen can use; PdfPen defaults to Miter.
 */
package com.bribezo.pdfbot.tools;

public enum PdfLineJoin {
    Miter, Round, Bevel
}
