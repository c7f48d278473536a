package com.bribezo.pdfbot.utils;

public class PdfMargins {
    public int LEFT, RIGHT, TOP, BOTTOM;
    public int ALL;

    /**
     * This constructor leaves ALL at 0; only the single-value constructor sets it.
     */
    public PdfMargins(int p1, int p2, int p3, int p4) {
        LEFT = p1;
        RIGHT = p2;
        TOP = p3;
        BOTTOM = p4;

    }

    public PdfMargins(int p) {
        ALL = p;
        LEFT = p;
        RIGHT = p;
        TOP = p;
        BOTTOM = p;

    }
}
