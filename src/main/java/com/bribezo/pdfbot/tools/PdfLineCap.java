/*
 * Line end shapes a pen can use; PdfPen defaults to Flat.
 */
package com.bribezo.pdfbot.tools;

public enum PdfLineCap {
    Flat, Round, Square
}
