/*
 * Holds an ordered list of table columns with bounds-checked get and set, and can be iterated over
 * in that order. A row built from a header gets one empty-text column for each header column,
 * keeping its alignment and size, so the counts match. getText returns null, so a row produces no
 * PDF text by itself.
 */
package com.bribezo.pdfbot.model;

import com.bribezo.pdfbot.exception.PDFBadColumnIndexException;
import com.bribezo.pdfbot.exception.PDFIncorrectParagraghException;

import java.util.ArrayList;
import java.util.Iterator;

public class PDFTableRow implements IWritable, Iterable {
    protected ArrayList<PDFTableColumn> cols = new ArrayList<>();

    public PDFTableRow() {

    }

    public PDFTableRow(PDFTableHeader header) {
        for (Object c : header) {
            PDFTableColumn column = (PDFTableColumn) c;
            // Only alignment and size are copied and the text starts empty, so the header's column
            // objects are not shared with the row.
            cols.add(new PDFTableColumn("", column.get_columnAlign(), column.getColumnSize()));
        }
    }

    public PDFTableColumn getColumn(int idx) throws PDFBadColumnIndexException {
        // Valid indices run from 0 to size minus 1; e.g. a row with 3 columns rejects 3 and -1.
        if (idx < 0 || idx >= cols.size()) {
            throw new PDFBadColumnIndexException();
        }
        return cols.get(idx);
    }

    public void setColumn(int idx, PDFTableColumn val) throws PDFBadColumnIndexException {
        // Replacement only works within existing slots and never grows the row.
        if (idx < 0 || idx >= cols.size()) {
            throw new PDFBadColumnIndexException();
        }
        cols.set(idx, val);
    }

    public int getColumnsCount() {
        return cols.size();
    }

    @Override
    public Iterator iterator() {
        return cols.iterator();
    }

    @Override
    public String getText() throws PDFIncorrectParagraghException {
        return null;
    }
}
