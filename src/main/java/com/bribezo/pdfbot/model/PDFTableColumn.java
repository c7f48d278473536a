/*
 * Holds one table cell, set once in the constructor and read through three getters. A null value,
 * a null alignment or a negative size is kept unchecked.
 */
package com.bribezo.pdfbot.model;

/**
 * One cell: its text, its alignment and its width in points.
 */
public class PDFTableColumn {
    private String columnValue;
    private PdfAlignments _columnAlign;
    private int columnSize;

    public PDFTableColumn(String value, PdfAlignments align, int size) {
        this.columnValue = value;
        this._columnAlign = align;
        this.columnSize = size;
    }

    public String getColumnValue() {
        return columnValue;
    }

    public PdfAlignments get_columnAlign() {
        return _columnAlign;
    }

    public int getColumnSize() {
        return columnSize;
    }
}
