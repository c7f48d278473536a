/*
 * Checked PDFException subtype that passes its message and cause unchanged to the base class.
 */
package com.bribezo.pdfbot.exception;

public class PDFImageIOException extends PDFException {
    public PDFImageIOException(String msg, Exception e) {
        super(msg, e);
    }
}
