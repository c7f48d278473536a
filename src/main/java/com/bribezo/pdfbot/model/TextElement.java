/*
 * Renders one string as a standalone PDF stream object placed at a fixed point. The shorter
 * constructors default to black and zero rotation and chain to the two full ones, which set the
 * inherited position and colour fields. getText reads those fields and objectID to write the whole
 * object, so they must be set before it is called.
 */
package com.bribezo.pdfbot.model;

import com.bribezo.pdfbot.adapter.TextAdapter;
import com.bribezo.pdfbot.exception.PDFIncorrectParagraghException;

public class TextElement extends PDFElement {
    private String content;
    private int fontSize;
    private StandardPdfFonts fontType;
    private PdfTransforms transformation;

    /**
     * Defaults to black stroke colour, then chains through the StandardPdfColor overload to zero
     * rotation.
     */
    public TextElement(String text, int size, StandardPdfFonts fontType, int coordX, int coordY) {
        this(text, size, fontType, coordX, coordY, StandardPdfColor.Black);
    }

    public TextElement(String text, int size, StandardPdfFonts fontType, int coordX, int coordY, StandardPdfColor strokeColor) {
        this(text, size, fontType, coordX, coordY, strokeColor, PdfTransforms.DEGREES_0_ROTATION);

    }

    public TextElement(String text, int size, StandardPdfFonts fontType, int coordX, int coordY, PDFColor strokeColor) {
        this(text, size, fontType, coordX, coordY, strokeColor, PdfTransforms.DEGREES_0_ROTATION);
    }

    /**
     * Only this and the StandardPdfColor constructor below assign fields; that one wraps its
     * colour in a new PDFColor.
     */
    public TextElement(String text, int size, StandardPdfFonts fontType, int coordX, int coordY, PDFColor strokeColor, PdfTransforms transformation) {
        this.content = text;
        this.fontSize = size;
        this.fontType = fontType;
        this.coordX = coordX;
        this.coordY = coordY;
        this.strokeColor = strokeColor;
        this.transformation = transformation;
    }

    public TextElement(String text, int size, StandardPdfFonts fontType, int coordX, int coordY, StandardPdfColor strokeColor, PdfTransforms transformation) {
        this.content = text;
        this.fontSize = size;
        this.fontType = fontType;
        this.coordX = coordX;
        this.coordY = coordY;
        this.strokeColor = new PDFColor(strokeColor);
        this.transformation = transformation;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getFontSize() {
        return fontSize;
    }

    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
    }

    public StandardPdfFonts getFontType() {
        return fontType;
    }

    public void setFontType(StandardPdfFonts fontType) {
        this.fontType = fontType;
    }

    @Override
    public String getText() throws PDFIncorrectParagraghException {
        StringBuilder text = new StringBuilder();
        StringBuilder stream = new StringBuilder();
        text.append(String.valueOf(this.objectID) + " 0 obj\r\n")
                .append("<<\r\n")
                .append("/Filter [/ASCIIHexDecode]\r\n");


        // q and Q restore the prior graphics state, so the font and colour set here don't reach
        // later content.
        stream.append("q\r\n");
        stream.append("BT\r\n");

        // Selects the font resource named /F plus the font's value; e.g. a value of 2 at size 12
        // writes /F2 12 Tf.
        stream.append("/F" + String.valueOf(fontType.getValue()) + " " + String.valueOf(fontSize) + " Tf\r\n");

        // rg sets the fill colour that text is painted with; when isColor() is false no colour is
        // written and the current one applies.
        if (strokeColor.isColor()) {
            stream.append(strokeColor.getrColor() + " " + strokeColor.getgColor() + " " + strokeColor.getbColor() + " rg\r\n");
        }
        // The transformation's value supplies the leading operands of Tm, with coordX and coordY
        // last, so that point becomes the text origin.
        stream.append(this.transformation.getValue() + " " + String.valueOf(this.coordX) + " " + String.valueOf(this.coordY) + " Tm\r\n");
        stream.append("(" + TextAdapter.checkText(this.content) + ") Tj\r\n");
        stream.append("ET\r\n");
        stream.append("Q");
        // /Length counts two hex digits per stream character plus the closing > end marker; a
        // 40-character stream gives 81.
        return text.append("/Length " + String.valueOf(stream.length() * 2 + 1) + "\r\n")
                .append(">>\r\n")
                .append("stream\r\n")
                .append(TextAdapter.encodeHEX(stream.toString()) + ">\r\n")
                .append("endstream\r\n")
                .append("endobj\r\n")
                .toString();
    }
}
