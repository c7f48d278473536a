package com.bribezo.pdfbot.model;

/**
 * Styles of lines.
 */
public enum PdfLineStyles {
    /**
     * Normal line.
     */
    Normal,
    /**
     * Small outlined line.
     */
    OutlinedSmall,
    /**
     * Normal outlined line.
     */
    Outlined,
    /**
     * Big outlined line.
     */
    OutlinedBig
}
