package com.bribezo.pdfbot.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bribezo.pdfbot.model.ParagraphLine;
import com.bribezo.pdfbot.model.PdfAlignments;
import com.bribezo.pdfbot.model.StandardPdfFonts;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class TextAdapterTest {

    private static final String TEXT = "The quick brown fox jumps over the lazy dog. Pack my box with five dozen liquor jugs.";
    private static final StandardPdfFonts TIMES = StandardPdfFonts.TimesRoman;
    private static final Pattern LINE = Pattern.compile("(-?\\d+) 0 Td\r\n\\((.*)\\) Tj\r\n(-?\\d+) 0 Td\r\nT\\*\r\n");

    @Test
    public void wordWeightAndCropWordUseTheFontMetrics() {
        // Helvetica H e l l o = 722 + 556 + 222 + 222 + 556 thousandths; Courier is 600 for every glyph
        assertEquals(23, TextAdapter.wordWeight("Hello", 10, StandardPdfFonts.Helvetica));
        assertEquals(22, TextAdapter.wordWeight("abc", 12, StandardPdfFonts.Courier));
        assertEquals(22, TextAdapter.wordWeight("iii", 12, StandardPdfFonts.Courier));
        assertTrue(TextAdapter.wordWeight("MMM", 12, TIMES) > 3 * TextAdapter.wordWeight("iii", 12, TIMES));

        assertEquals("Hello", TextAdapter.cropWord("Hello world", 10, StandardPdfFonts.Helvetica, 23));
        assertEquals("Hello world", TextAdapter.cropWord("Hello world", 10, StandardPdfFonts.Helvetica, 100));
        assertEquals("", TextAdapter.cropWord("Hello", 10, StandardPdfFonts.Helvetica, 5));
    }

    @Test
    public void wrapsGreedilyWithinTheWidth() {
        List<String[]> lines = lines(TextAdapter.formatParagraph(TEXT, 12, TIMES, 150, 3371));

        assertTrue(lines.size() > 2);
        StringBuilder joined = new StringBuilder();
        for (int i = 0; i < lines.size(); i++) {
            String line = lines.get(i)[1];
            assertEquals("0", lines.get(i)[0]);
            assertTrue(line, TextAdapter.wordWeight(line, 12, TIMES) <= 150);
            if (i + 1 < lines.size()) {
                String next = lines.get(i + 1)[1].split(" ")[0];
                assertTrue(line, TextAdapter.wordWeight(line + " " + next, 12, TIMES) > 150);
            }
            joined.append(i == 0 ? "" : " ").append(line);
        }
        assertEquals(TEXT, joined.toString());
    }

    @Test
    public void indentsTheFirstLineAndAlignsEachLine() {
        List<String[]> indented = lines(TextAdapter.formatParagraph(TEXT, 12, TIMES, 150, 3371, 30));
        assertEquals("30", indented.get(0)[0]);
        assertTrue(TextAdapter.wordWeight(indented.get(0)[1], 12, TIMES) <= 120);
        assertEquals("0", indented.get(1)[0]);

        for (String[] line : lines(TextAdapter.formatParagraph(TEXT, 12, TIMES, 150, 3371, 0, PdfAlignments.Right))) {
            assertEquals(150, Integer.parseInt(line[0]) + TextAdapter.wordWeight(line[1], 12, TIMES), 1);
            assertEquals(-Integer.parseInt(line[0]), Integer.parseInt(line[2]));
        }
        for (String[] line : lines(TextAdapter.formatParagraph(TEXT, 12, TIMES, 150, 3371, 0, PdfAlignments.Center))) {
            assertEquals((150 - TextAdapter.wordWeight(line[1], 12, TIMES)) / 2f, Integer.parseInt(line[0]), 1);
        }
    }

    @Test
    public void cutsWordsLongerThanCharsPerLineAndEscapesLines() {
        List<String[]> lines = lines(TextAdapter.formatParagraph("ab abcdefghij f(x)", 12, StandardPdfFonts.Courier, 500, 4));

        assertEquals(3, lines.size());
        assertEquals("ab abcd", lines.get(0)[1]);
        assertEquals("efgh", lines.get(1)[1]);
        assertEquals("ij f\\(x\\)", lines.get(2)[1]);
    }

    @Test
    public void escapesLiteralsAndEncodesTwoHexDigitsPerChar() {
        assertEquals("a\\(b\\)\\\\c", TextAdapter.checkText("a(b)\\c"));
        assertEquals("plain", TextAdapter.checkText("plain"));
        assertEquals("410d0a28e9", TextAdapter.encodeHEX("A\r\n(\u00e9"));
        assertEquals("003f", TextAdapter.encodeHEX("\u0000\u20ac"));
    }

    private static List<String[]> lines(Iterable paragraph) {
        List<String[]> lines = new ArrayList<>();
        for (Object line : paragraph) {
            Matcher m = LINE.matcher(((ParagraphLine) line).getText());
            assertTrue(((ParagraphLine) line).getText(), m.matches());
            lines.add(new String[]{m.group(1), m.group(2), m.group(3)});
        }
        return lines;
    }
}
