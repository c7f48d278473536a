/*
 * Holds a table row's font type, font size, text colour and background colour. The constructor
 * takes StandardPdfColor values and wraps them in PDFColor. The setters store PDFColor objects
 * directly, and the getters unwrap them back through getColor.
 */
package com.bribezo.pdfbot.model;

public class PDFTableRowStyle {
    private StandardPdfFonts fontType;
    private int fontSize;
    private PDFColor fontColor;
    private PDFColor bgColor;

    public PDFTableRowStyle(StandardPdfFonts fontType, int fontSize, StandardPdfColor fontColorValue, StandardPdfColor bgColorValue) {
        this.fontType = fontType;
        this.fontSize = fontSize;
        this.fontColor = new PDFColor(fontColorValue);
        this.bgColor = new PDFColor(bgColorValue);
    }

    public StandardPdfFonts getFontType() {
        return fontType;
    }

    public void setFontType(StandardPdfFonts fontType) {
        this.fontType = fontType;
    }

    public int getFontSize() {
        return fontSize;
    }

    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
    }

    public StandardPdfColor getFontColor() {

        return fontColor.getColor();
    }

    /**
     * Stores the reference as given; passing null makes a later getFontColor throw
     * NullPointerException.
     */
    public void setFontColor(PDFColor fontColor) {

        this.fontColor = fontColor;
    }

    public StandardPdfColor getBgColor() {

        return bgColor.getColor();
    }

    /**
     * Likewise, passing null here makes getBgColor throw NullPointerException.
     */
    public void setBgColor(PDFColor bgColor) {

        this.bgColor = bgColor;
    }
}
