/*
 * Checked PDFException subtype that hands a message and cause straight to the base class.
 */
package com.bribezo.pdfbot.exception;

public class PDFBufferErrorException extends PDFException {
    public PDFBufferErrorException(String msg, Exception e) {
        super(msg, e);
    }
}
