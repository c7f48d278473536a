package com.bribezo.pdfbot.exception;

/**
 * Thrown when a paragraph holds something other than ParagraphLine items.
 */
public class PDFIncorrectParagraghException extends PDFException {
    public PDFIncorrectParagraghException() {
        super("The paragraph must contain only ParagraphLine items", null);
    }
}
