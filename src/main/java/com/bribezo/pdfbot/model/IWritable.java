/*
 * Contract for model objects that render themselves as PDF source text through getText, which may
 * throw PDFIncorrectParagraghException.
 */
package com.bribezo.pdfbot.model;

import com.bribezo.pdfbot.exception.PDFIncorrectParagraghException;

public interface IWritable {
    String getText() throws PDFIncorrectParagraghException;
}
