/*
 * Builds one PDF stream object that draws a block of text. getText assembles the text operators in
 * a separate buffer, hex-encodes that buffer through TextAdapter and derives /Length from its
 * size. The font, size, position and colour fields shape those operators, while each element of
 * content must be a ParagraphLine that supplies its own operator text.
 */
package com.bribezo.pdfbot.model;

import com.bribezo.pdfbot.adapter.TextAdapter;
import com.bribezo.pdfbot.exception.PDFIncorrectParagraghException;

public class ParagraphElement extends PDFElement {

    /**
     * Gets the text in the paragraph
     * @return Iterable of ParagraphLine
     */
    public Iterable getContent() {
        return content;
    }

    /**
     * Sets the text in the paragraph
     * @param content Iterable of ParagraphLine
     */
    public void setContent(Iterable content) {
        this.content = content;
    }

    /**
     * Gets the font size
     * @return Font's size
     */
    public int getFontSize() {
        return fontSize;
    }

    /**
     * Sets the font size
     * @param fontSize font's size
     */
    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
    }

    /**
     * Get the font type
     * @return FontType
     */
    public StandardPdfFonts getFontType() {
        return fontType;
    }

    /**
     * Sets the font type
     * @param fontType font's type
     */
    public void setFontType(StandardPdfFonts fontType) {
        this.fontType = fontType;
    }

    private Iterable content;
    private int fontSize;
    private StandardPdfFonts fontType;

    public ParagraphElement(Iterable pt, int fontSize, StandardPdfFonts FontType, int coordX, int coordY) {
        this.content = pt;
        this.fontSize = fontSize;
        this.fontType = FontType;
        this.coordX = coordX;
        this.coordY = coordY;
    }

    public ParagraphElement(Iterable pt, int fontSize, StandardPdfFonts FontType, int coordX, int coordY,
                            StandardPdfColor color) {
        this.content = pt;
        this.fontSize = fontSize;
        this.fontType = FontType;
        this.coordX = coordX;
        this.coordY = coordY;
        strokeColor = new PDFColor(color);
    }
    public ParagraphElement(Iterable pt, int fontSize, StandardPdfFonts FontType, int coordX, int coordY,
                            PDFColor color) {
        this.content = pt;
        this.fontSize = fontSize;
        this.fontType = FontType;
        this.coordX = coordX;
        this.coordY = coordY;
        this.strokeColor = color;
    }

    @Override
    public String getText() throws PDFIncorrectParagraghException{

        StringBuilder sb = new StringBuilder();
        StringBuilder sbHex = new StringBuilder();

        // The object number comes from objectID with generation 0, and ASCIIHexDecode tells the
        // reader to decode the hex stream written below.
        sb.append(String.valueOf(objectID) + " 0 obj\r\n")
                .append("<<\r\n")
                .append("/Filter [/ASCIIHexDecode]\r\n");

        // Only sbHex is encoded and measured; q and Q keep the colour and text state set here from
        // leaking into later page content.
        sbHex.append("q\r\n");
        sbHex.append("BT\r\n");
        // Example: a font value of 1 and size 12 give "/F1 12 Tf".
        sbHex.append("/F" + Integer.toString(fontType.getValue()) + " " +
                String.valueOf(fontSize) + " Tf\r\n");

        // rg sets the fill colour, which is what text in the default render mode is painted with.
        if (this.strokeColor.isColor())
            sbHex.append(strokeColor.getrColor() + " " + strokeColor.getgColor()+ " " +
                    strokeColor.getbColor() + " rg\r\n");

        // No page-height flip is applied, so the position is taken directly in PDF space. Leading
        // is fixed at 14 whatever fontSize is.
        sbHex.append(String.valueOf(coordX) + " " + String.valueOf(coordY) + " Td\r\n");
        sbHex.append("14 TL\r\n");

        // Elements are type-checked because content is a raw Iterable; an empty one still yields a
        // BT/ET block with no text.
        for(Object s: content) {
            if (s instanceof ParagraphLine) {
                sbHex.append(((ParagraphLine)s).getText());
            } else
            {
                throw new PDFIncorrectParagraghException();
            }
        }

        sbHex.append("ET\r\n");
        sbHex.append("Q\r\n");

        // The length counts two hex digits per character plus one for the closing '>' end-of-data
        // marker, so 50 operator characters give /Length 101.
        sb.append("/Length " + String.valueOf((sbHex.length() * 2) + 1) + "\r\n")
                .append(">>\r\n")
                .append("stream\r\n")
                .append(TextAdapter.encodeHEX(sbHex.toString()) + ">\r\n")
                .append("endstream\r\n")
                .append("endobj\r\n");

        return sb.toString();
    }

}
