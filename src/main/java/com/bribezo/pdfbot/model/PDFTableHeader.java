/*
 * Row that defines a table's columns; rows built from it copy each column's layout.
 */
package com.bribezo.pdfbot.model;

import com.bribezo.pdfbot.exception.PDFIncorrectColumnException;

public class PDFTableHeader extends PDFTableRow {

    public PDFTableHeader() {
        super();
    }

    public void addColumn(PDFTableColumn col) throws PDFIncorrectColumnException {
        // The check is false only for null, so a null column throws instead of being added.
        if (!(col instanceof PDFTableColumn)) {
            throw new PDFIncorrectColumnException();
        }
        cols.add(col);
    }
}
