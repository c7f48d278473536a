/*
 * Checks model classes on their own: PDFColor parsing into 0-to-1 components, the exceptions
 * ImageElement throws for missing or unreadable files, PDFTableRow column bounds, and the
 * rejection at write time of paragraphs whose items are not paragraph lines. Robolectric supplies
 * the Android classes that image decoding and page creation need.
 */
package com.bribezo.pdfbot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.bribezo.pdfbot.exception.PDFBadColumnIndexException;
import com.bribezo.pdfbot.exception.PDFImageIOException;
import com.bribezo.pdfbot.exception.PDFImageNotFoundException;
import com.bribezo.pdfbot.exception.PDFIncorrectParagraghException;
import com.bribezo.pdfbot.model.ImageElement;
import com.bribezo.pdfbot.model.PDFColor;
import com.bribezo.pdfbot.model.PDFTable;
import com.bribezo.pdfbot.model.PDFTableColumn;
import com.bribezo.pdfbot.model.PDFTableHeader;
import com.bribezo.pdfbot.model.PDFTableRow;
import com.bribezo.pdfbot.model.PDFTableRowStyle;
import com.bribezo.pdfbot.model.PdfAlignments;
import com.bribezo.pdfbot.model.StandardPdfColor;
import com.bribezo.pdfbot.model.StandardPdfFonts;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileWriter;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class PdfModelTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void coloursParseToZeroToOneComponents() {
        // Hex 80 is 128, and 128 / 255 printed as a float is 0.5019608; hex 33 is 51, giving 0.2.
        assertColor(new PDFColor("#FF8000"), "1.0 0.5019608 0.0");
        assertColor(new PDFColor("#0033ff"), "0.0 0.2 1.0");
        assertColor(new PDFColor(0, 51, 255), "0.0 0.2 1.0");
        assertColor(new PDFColor(StandardPdfColor.Red), "1.0 0.0 0.0");
        assertColor(new PDFColor(StandardPdfColor.White), "1.0 1.0 1.0");
        // getColor returns the named colour when built from one and null when built from a hex
        // string.
        assertEquals(StandardPdfColor.DarkBlue, new PDFColor(StandardPdfColor.DarkBlue).getColor());
        assertNull(new PDFColor("#123456").getColor());
        // NoColor reports no colour while black, whether named or built from 0, 0, 0, still counts
        // as a colour.
        assertFalse(new PDFColor(StandardPdfColor.NoColor).isColor());
        assertTrue(new PDFColor(StandardPdfColor.Black).isColor());
        assertTrue(new PDFColor(0, 0, 0).isColor());
    }

    @Test
    public void imagesThatAreMissingOrUnreadableThrow() throws Exception {
        PDFPage page = new PDFDocument("t", "a").addPage();
        try {
            // A path that does not exist fails at construction with the not-found exception.
            new ImageElement(page, new File(tmp.getRoot(), "missing.jpg").getPath(), 0, 0);
            fail();
        } catch (PDFImageNotFoundException expected) {
        }
        File text = tmp.newFile("notes.jpg");
        try (FileWriter w = new FileWriter(text)) {
            w.write("not an image");
        }
        try {
            // A file that exists but cannot be decoded fails with the I/O exception instead.
            new ImageElement(page, text.getPath(), 0, 0, 10, 10);
            fail();
        } catch (PDFImageIOException expected) {
        }
        // DrawImage with the same unreadable file throws nothing and adds no element to the page.
        page.pdfGraphics.DrawImage(text.getPath(), 0, 0, 10, 10);
        assertTrue(page.elements.isEmpty());
    }

    @Test
    public void columnIndexesOutsideTheRowThrow() throws Exception {
        PDFTableHeader header = new PDFTableHeader();
        header.addColumn(new PDFTableColumn("A", PdfAlignments.Left, 50));
        header.addColumn(new PDFTableColumn("B", PdfAlignments.Left, 50));
        PDFTableRow row = new PDFTableRow(header);
        // With two columns, both -1 and 2 lie outside the valid indexes 0 and 1.
        for (int idx : new int[]{-1, 2}) {
            try {
                row.getColumn(idx);
                fail();
            } catch (PDFBadColumnIndexException expected) {
            }
        }
        PDFTableRowStyle style = new PDFTableRowStyle(StandardPdfFonts.Helvetica, 10, StandardPdfColor.Black, StandardPdfColor.White);
        // The alternate row style is null here and the constructor accepts it.
        PDFTable table = new PDFTable(header, style, style, null, 2, 1, new PDFColor(StandardPdfColor.Black));
        PDFTableRow shortRow = new PDFTableRow();
        // A row built without a header adds without error; the bad column index surfaces only when
        // addTable lays the table out.
        table.addRow(shortRow);
        try {
            new PDFDocument("t", "a").addPage().addTable(table, 10, 500);
            fail();
        } catch (PDFBadColumnIndexException expected) {
        }
    }

    @Test
    public void paragraphOfOtherItemsCannotBeWritten() throws Exception {
        PDFDocument document = new PDFDocument("t", "a");
        // The list holds a plain String instead of paragraph lines; addParagraph accepts it and
        // the failure comes only from createPDF.
        document.addPage().addParagraph(Collections.singletonList("not a line"), 10, 10, StandardPdfFonts.Courier, 10);
        try {
            document.createPDF(tmp.newFile("p.pdf").getPath());
            fail();
        } catch (PDFIncorrectParagraghException expected) {
        }
    }

    private static void assertColor(PDFColor color, String rgb) {
        // Joins the three float components with their default Float string form, which is why the
        // expected values read like "1.0" and "0.5019608".
        assertEquals(rgb, color.getrColor() + " " + color.getgColor() + " " + color.getbColor());
    }
}
