/*
 * Checked base exception carrying a message and an optional cause, so the PDF exception subtypes
 * can be caught together.
 */
package com.bribezo.pdfbot.exception;

public class PDFException extends Exception {
    public PDFException(String msg, Exception e) {
        super(msg, e);
    }
}
