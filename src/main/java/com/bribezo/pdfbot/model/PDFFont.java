package com.bribezo.pdfbot.model;

/**
 * Font dictionary object for one standard font; the font itself is never embedded.
 */
public class PDFFont implements IWritable {
    private StandardPdfFonts font;
    private int objectID;

    public PDFFont(StandardPdfFonts font) {
        this.font = font;
    }

    public int getObjectID() {
        return objectID;
    }

    public void setObjectID(int objectID) {
        this.objectID = objectID;
    }

    @Override
    public String getText() {
        StringBuilder sb = new StringBuilder();
        sb.append(String.valueOf(objectID) + " 0 obj\r\n");
        sb.append("<<\r\n/Type /Font\r\n/Subtype /Type1\r\n");
        sb.append("/BaseFont /" + font.getName() + "\r\n");
        // Text is written as single bytes, so the text fonts use WinAnsi; Symbol and ZapfDingbats
        // keep their own built-in encoding.
        if (font != StandardPdfFonts.Symbol && font != StandardPdfFonts.ZapfDingbats) {
            sb.append("/Encoding /WinAnsiEncoding\r\n");
        }
        sb.append(">>\r\nendobj\r\n");
        return sb.toString();
    }
}
