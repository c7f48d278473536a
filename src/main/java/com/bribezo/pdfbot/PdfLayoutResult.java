package com.bribezo.pdfbot;

import com.bribezo.pdfbot.utils.RectangleF;

/**
 * The class provides access to the result of the layout
 */
public class PdfLayoutResult {

    private PDFPage page;
    /**
     * Gets the position and size of the element rectangle.
     */
    public RectangleF Bounds;

    /**
     * Instance of the PdfLayoutResult class initialization with specified page and bounds.
     *
     * @param page   the page.
     * @param bounds the layout result bounds.
     */
    protected PdfLayoutResult(PDFPage page, RectangleF bounds) {
        // Results are created only within this package or by subclasses. The bounds object is
        // stored as given, not copied.
        this.page = page;
        this.Bounds = bounds;
    }

}
