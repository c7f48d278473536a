package com.bribezo.pdfbot.adapter;

import com.bribezo.pdfbot.model.ParagraphLine;
import com.bribezo.pdfbot.model.PdfAlignments;
import com.bribezo.pdfbot.model.StandardPdfFonts;

import org.apache.fontbox.afm.FontMetrics;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;
import org.apache.pdfbox.pdmodel.font.encoding.Encoding;
import org.apache.pdfbox.pdmodel.font.encoding.SymbolEncoding;
import org.apache.pdfbox.pdmodel.font.encoding.WinAnsiEncoding;
import org.apache.pdfbox.pdmodel.font.encoding.ZapfDingbatsEncoding;

import java.util.ArrayList;
import java.util.EnumMap;

/**
 * Text measuring, wrapping and encoding. Widths come from the standard 14 font metrics that
 * pdfbox carries.
 */
public class TextAdapter {

    // Glyph widths per byte code, in 1/1000 of the font size, filled on first use of a font.
    private static final EnumMap<StandardPdfFonts, float[]> WIDTHS = new EnumMap<>(StandardPdfFonts.class);

    public static Iterable formatParagraph(String text, int fontSize, StandardPdfFonts font, int wrapLength, int charsPerLineNonSpace) {
        return formatParagraph(text, fontSize, font, wrapLength, charsPerLineNonSpace, 0, PdfAlignments.Left);
    }

    public static Iterable formatParagraph(String text, int fontSize, StandardPdfFonts font, int wrapLength, int charsPerLineNonSpace, int paragraphIndentation) {
        return formatParagraph(text, fontSize, font, wrapLength, charsPerLineNonSpace, paragraphIndentation, PdfAlignments.Left);
    }

    /**
     * Wraps the words greedily into lines no wider than wrapLength points; the first line is
     * narrowed by the indentation and starts that far right. A word longer than
     * charsPerLineNonSpace characters is cut into pieces of that length, each but the last ending
     * its line. Right and Center move each line by all or half of its free space.
     */
    public static Iterable formatParagraph(String text, int fontSize, StandardPdfFonts font, int wrapLength, int charsPerLineNonSpace, int paragraphIndentation, PdfAlignments align) {
        ArrayList<ParagraphLine> lines = new ArrayList<>();
        int indent = paragraphIndentation;
        String line = null;
        for (String word : text.trim().split("\\s+")) {
            for (int i = 0; i < word.length(); i += charsPerLineNonSpace) {
                String piece = word.substring(i, Math.min(word.length(), i + charsPerLineNonSpace));
                String candidate = line == null ? piece : line + " " + piece;
                if (line != null && width(candidate, fontSize, font) > wrapLength - indent) {
                    lines.add(alignedLine(line, fontSize, font, wrapLength, indent, align));
                    indent = 0;
                    candidate = piece;
                }
                line = candidate;
                // Every piece of a cut word but the last ends its line.
                if (i + charsPerLineNonSpace < word.length()) {
                    lines.add(alignedLine(line, fontSize, font, wrapLength, indent, align));
                    indent = 0;
                    line = null;
                }
            }
        }
        if (line != null) {
            lines.add(alignedLine(line, fontSize, font, wrapLength, indent, align));
        }
        return lines;
    }

    private static ParagraphLine alignedLine(String line, int fontSize, StandardPdfFonts font, int wrapLength, int indent, PdfAlignments align) {
        float free = wrapLength - indent - width(line, fontSize, font);
        float shift = align == PdfAlignments.Right ? free : align == PdfAlignments.Center ? free / 2 : 0;
        return new ParagraphLine(line, indent + Math.round(shift));
    }

    /**
     * Cuts characters off the end until the text is at most maxWidth points wide.
     */
    public static String cropWord(String text, int fontSize, StandardPdfFonts font, int maxWidth) {
        int end = text.length();
        while (end > 0 && width(text.substring(0, end), fontSize, font) > maxWidth) {
            end--;
        }
        return text.substring(0, end);
    }

    /**
     * Width of the text in points, rounded.
     */
    public static int wordWeight(String text, int fontSize, StandardPdfFonts font) {
        return Math.round(width(text, fontSize, font));
    }

    private static float width(String text, int fontSize, StandardPdfFonts font) {
        float[] widths = WIDTHS.get(font);
        if (widths == null) {
            // The codes are read as PDFFont declares them: WinAnsi, or the built-in encoding of
            // Symbol and ZapfDingbats.
            Encoding encoding = font == StandardPdfFonts.Symbol ? SymbolEncoding.INSTANCE
                    : font == StandardPdfFonts.ZapfDingbats ? ZapfDingbatsEncoding.INSTANCE : WinAnsiEncoding.INSTANCE;
            FontMetrics afm = Standard14Fonts.getAFM(font.getName());
            widths = new float[256];
            for (int code = 0; code < 256; code++) {
                widths[code] = afm.getCharacterWidth(encoding.getName(code));
            }
            WIDTHS.put(font, widths);
        }
        float total = 0;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            total += widths[c > 0xFF ? '?' : c];
        }
        return total / 1000 * fontSize;
    }

    /**
     * Escapes backslash and parentheses for a PDF literal string.
     */
    public static String checkText(String text) {
        return text.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)");
    }

    /**
     * Two hex digits per character, without the closing '>'. Characters beyond one byte are
     * written as '?'.
     */
    public static String encodeHEX(String text) {
        StringBuilder sb = new StringBuilder(text.length() * 2);
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c > 0xFF) {
                c = '?';
            }
            sb.append(Character.forDigit(c >> 4, 16)).append(Character.forDigit(c & 0xF, 16));
        }
        return sb.toString();
    }
}
