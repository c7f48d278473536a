/*
 * Checked PDFException subtype that passes its message and cause unchanged to the base class.
 */
package com.bribezo.pdfbot.exception;

public class PDFWritingErrorException extends PDFException {
    public PDFWritingErrorException(String msg, Exception e) {
        super(msg, e);
    }
}
