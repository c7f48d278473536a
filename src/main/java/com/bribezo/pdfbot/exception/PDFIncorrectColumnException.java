package com.bribezo.pdfbot.exception;

/**
 * Thrown when a header column is not a PDFTableColumn.
 */
public class PDFIncorrectColumnException extends PDFException {
    public PDFIncorrectColumnException() {
        super("The column is not a PDFTableColumn", null);
    }
}
