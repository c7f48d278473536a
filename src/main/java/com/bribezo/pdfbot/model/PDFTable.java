/*
 * Holds one table's header, header style, body and alternate row styles, padding, border size and
 * colour, plus the body rows that callers append with addRow. Every value is stored exactly as
 * given, with no checks, and the getters hand back the same objects.
 */
package com.bribezo.pdfbot.model;

import java.util.ArrayList;

/**
 * A table for PDFPage.addTable: a header, body rows and their styles. alternateRowStyle may be
 * null, in which case every row uses rowStyle.
 */
public class PDFTable {
    private PDFTableHeader tableHeader;
    private PDFTableRowStyle tableHeaderStyle;
    private PDFTableRowStyle rowStyle;
    private PDFTableRowStyle alternateRowStyle;
    private int cellpadding;
    private int borderSize;
    private PDFColor borderColor;
    /**
     * Created empty with each table, so rowCount() is 0 until addRow is called. Rows keep their
     * insertion order.
     */
    private ArrayList<PDFTableRow> rows = new ArrayList<>();

    public PDFTable(PDFTableHeader tableHeader, PDFTableRowStyle tableHeaderStyle, PDFTableRowStyle rowStyle,
                    PDFTableRowStyle alternateRowStyle, int cellpadding, int borderSize, PDFColor borderColor) {
        this.tableHeader = tableHeader;
        this.tableHeaderStyle = tableHeaderStyle;
        this.rowStyle = rowStyle;
        this.alternateRowStyle = alternateRowStyle;
        this.cellpadding = cellpadding;
        this.borderSize = borderSize;
        this.borderColor = borderColor;
    }

    /**
     * Appends at the end without checking, so duplicates and nulls are kept as separate rows.
     */
    public void addRow(PDFTableRow row) {
        rows.add(row);
    }

    /**
     * idx must lie in 0..rowCount()-1. Any other value makes ArrayList throw
     * IndexOutOfBoundsException.
     */
    public PDFTableRow getTableRow(int idx) {
        return rows.get(idx);
    }

    public int rowCount() {
        return rows.size();
    }

    public PDFTableHeader getTableHeader() {
        return tableHeader;
    }

    public PDFTableRowStyle getTableHeaderStyle() {
        return tableHeaderStyle;
    }

    public PDFTableRowStyle getRowStyle() {
        return rowStyle;
    }

    public PDFTableRowStyle getAlternateRowStyle() {
        return alternateRowStyle;
    }

    public int getCellpadding() {
        return cellpadding;
    }

    public int getBorderSize() {
        return borderSize;
    }

    public PDFColor getBorderColor() {
        return borderColor;
    }
}
