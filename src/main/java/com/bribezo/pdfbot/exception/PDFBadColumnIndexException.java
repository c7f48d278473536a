/*
 * Signals a column index outside a row's column range, with a fixed message and no cause.
 */
package com.bribezo.pdfbot.exception;

public class PDFBadColumnIndexException extends PDFException {
    public PDFBadColumnIndexException() {
        super("The columnd index does not exist", null);
    }
}
