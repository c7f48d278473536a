/*
 * Checked PDFException subtype that passes its message and cause unchanged to the base class.
 */
package com.bribezo.pdfbot.exception;

public class PDFImageNotFoundException extends PDFException {
    public PDFImageNotFoundException(String msg, Exception e) {
        super(msg, e);
    }
}
