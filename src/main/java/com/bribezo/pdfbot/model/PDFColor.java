package com.bribezo.pdfbot.model;

/**
 * An RGB colour, from a standard colour, a "#RRGGBB" string or 0-255 components. The component
 * getters give 0-1 values, as the RG and rg operators take them.
 */
public class PDFColor {
    // RGB of each StandardPdfColor, in the enum's order; NoColor is never written.
    private static final int[] STANDARD_RGB = {
            0x000000, 0x000000, 0xFFFFFF,
            0xFF0000, 0xFF8080, 0x8B0000,
            0xFFA500, 0xFFCC80, 0xFF8C00,
            0xFFFF00, 0xFFFFA0, 0xB8B800,
            0x0000FF, 0x8080FF, 0x00008B,
            0x008000, 0x90EE90, 0x006400,
            0x00FFFF, 0xB0FFFF, 0x008B8B,
            0x800080, 0xC080FF, 0x4B0060,
            0x808080, 0xD3D3D3, 0x404040};

    private StandardPdfColor color;
    private int rgb;

    public PDFColor(StandardPdfColor color) {
        this.color = color;
        this.rgb = STANDARD_RGB[color.ordinal()];
    }

    /**
     * getColor() returns null for a colour made from a hex string or from components.
     */
    public PDFColor(String hexColor) {
        this.rgb = Integer.parseInt(hexColor.startsWith("#") ? hexColor.substring(1) : hexColor, 16);
    }

    public PDFColor(int red, int green, int blue) {
        this.rgb = (red << 16) | (green << 8) | blue;
    }

    public boolean isColor() {
        return color != StandardPdfColor.NoColor;
    }

    public StandardPdfColor getColor() {
        return color;
    }

    public float getrColor() {
        return ((rgb >> 16) & 0xFF) / 255f;
    }

    public float getgColor() {
        return ((rgb >> 8) & 0xFF) / 255f;
    }

    public float getbColor() {
        return (rgb & 0xFF) / 255f;
    }
}
