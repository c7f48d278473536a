/*
 * Base for drawable PDF objects: it holds a position, stroke and fill colours that start as
 * NoColor, and the object number that subclasses write into their output.
 */
package com.bribezo.pdfbot.model;

import com.bribezo.pdfbot.exception.PDFIncorrectParagraghException;

public abstract class PDFElement implements IWritable {
    protected float coordX;
    protected float coordY;
    protected PDFColor strokeColor = new PDFColor(StandardPdfColor.NoColor);
    protected PDFColor fillColor = new PDFColor(StandardPdfColor.NoColor);
    /**
     * Stays 0 until setObjectID is called.
     */
    protected int objectID;

    public PDFElement() {
    }

    public int getObjectID() {
        return this.objectID;
    }

    public void setObjectID(int val) {
        this.objectID = val;
    }

    @Override
    public abstract String getText() throws PDFIncorrectParagraghException;
}
