package com.bribezo.pdfbot.model;

/**
 * Standard colors recognized by the library.
 */
public enum StandardPdfColor {
    /**
     * Transparent/no color.
     */
    NoColor,
    /**
     * The shade black.
     */
    Black,
    /**
     * The shade white.
     */
    White,
    /**
     * The shade red.
     */
    Red,
    /**
     * The light shade red.
     */
    LightRed,
    /**
     * The dark shade red.
     */
    DarkRed,
    /**
     * The shade orange.
     */
    Orange,
    /**
     * The light shade orange.
     */
    LightOrange,
    /**
     * The dark shade orange.
     */
    DarkOrange,
    /**
     * The shade yellow.
     */
    Yellow,
    /**
     * The light shade yellow.
     */
    LightYellow,
    /**
     * The dark shade yellow.
     */
    DarkYellow,
    /**
     * The shade blue.
     */
    Blue,
    /**
     * The light shade blue.
     */
    LightBlue,
    /**
     * The dark shade blue.
     */
    DarkBlue,
    /**
     * The shade green.
     */
    Green,
    /**
     * The light shade green.
     */
    LightGreen,
    /**
     * The dark shade green.
     */
    DarkGreen,
    /**
     * The cyan shade.
     */
    Cyan,
    /**
     * The light cyan shade.
     */
    LightCyan,
    /**
     * The dark cyan shade.
     */
    DarkCyan,
    /**
     * The shade purple.
     */
    Purple,
    /**
     * The light shade purple.
     */
    LightPurple,
    /**
     * The dark shade purple.
     */
    DarkPurple,
    /**
     * The shade gray.
     */
    Gray,
    /**
     * The light shade gray.
     */
    LightGray,
    /**
     * The dark shade gray.
     */
    DarkGray
}
