package com.bribezo.pdfbot.model;

/**
 * The 14 standard Type1 fonts every PDF reader carries. getValue() is the 1-based /F resource
 * index, so the document writes one font object per value in this order.
 */
public enum StandardPdfFonts {
    TimesRoman("Times-Roman"),
    TimesBold("Times-Bold"),
    TimesItalic("Times-Italic"),
    TimesBoldItalic("Times-BoldItalic"),
    Helvetica("Helvetica"),
    HelveticaBold("Helvetica-Bold"),
    HelveticaOblique("Helvetica-Oblique"),
    HelveticaBoldOblique("Helvetica-BoldOblique"),
    Courier("Courier"),
    CourierBold("Courier-Bold"),
    CourierOblique("Courier-Oblique"),
    CourierBoldOblique("Courier-BoldOblique"),
    Symbol("Symbol"),
    ZapfDingbats("ZapfDingbats");

    private final String name;

    StandardPdfFonts(String name) {
        this.name = name;
    }

    public int getValue() {
        return ordinal() + 1;
    }

    /**
     * The PostScript name written as /BaseFont.
     */
    public String getName() {
        return name;
    }
}
