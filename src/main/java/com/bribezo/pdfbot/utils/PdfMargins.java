/*
 * Stores page margins per side; the single-value constructor sets all four sides and ALL, which
 * stays 0 with the four-value constructor.
 */
package com.bribezo.pdfbot.utils;

public class PdfMargins {
    public int LEFT, RIGHT, TOP, BOTTOM;
    public int ALL;

    public PdfMargins(int left, int right, int top, int bottom) {
        LEFT = left;
        RIGHT = right;
        TOP = top;
        BOTTOM = bottom;

    }

    public PdfMargins(int p) {
        ALL = p;
        LEFT = p;
        RIGHT = p;
        TOP = p;
        BOTTOM = p;

    }
}
