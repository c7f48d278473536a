/*
 * Dash patterns a pen can carry; Solid is the PdfPen default.
 */
package com.bribezo.pdfbot.tools;

public enum PdfDashStyle {
    Solid, Dash, Dot, DashDot, DashDotDot
}
