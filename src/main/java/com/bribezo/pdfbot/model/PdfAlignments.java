package com.bribezo.pdfbot.model;

/**
 * Possible options when aligning the text.
 */
public enum PdfAlignments {
    /**
     * The text will be aligned by the left side.
     */
    Left,
    /**
     * The text will be aligned by the right side.
     */
    Right,
    /**
     * The text will be aligned by the middle.
     */
    Center
}
