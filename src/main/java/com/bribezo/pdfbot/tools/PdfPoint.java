/*
 * Holds a point in PDF coordinates; with originToTop, y is measured down from the page height,
 * e.g. height 842 and y 100 give 742.
 */
package com.bribezo.pdfbot.tools;

import android.graphics.Point;

public class PdfPoint {
    public int x;
    public int y;

    public PdfPoint(int pdfHeight, Point p,boolean originToTop) {
        this.x = p.x;
        this.y = originToTop?(pdfHeight - p.y):p.y;
    }

    public PdfPoint(int pdfHeight, int x, int y, boolean originToTop) {
        this.x = x;
        this.y = originToTop ? (pdfHeight - y) : y;
    }
}
