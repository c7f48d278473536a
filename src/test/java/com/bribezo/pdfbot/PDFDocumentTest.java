/*
 * Exercises PDFDocument end to end by building pages with text, a wrapped paragraph, a table,
 * shapes and bitmaps, then writing them with createPDF into a JUnit temporary folder. Most tests
 * read the file back, either through PDFBox (loading, text stripping, content-stream parsing) or
 * as raw ISO-8859-1 text. Two tests skip writing and inspect the content-stream text of each page
 * element directly. The shared table() fixture builds a two-column header with two data rows, and
 * number() reads a numeric operand out of a parsed content stream.
 */
package com.bribezo.pdfbot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.bribezo.pdfbot.model.PDFColor;
import com.bribezo.pdfbot.model.PDFElement;
import com.bribezo.pdfbot.model.PDFTable;
import com.bribezo.pdfbot.model.PDFTableColumn;
import com.bribezo.pdfbot.model.PDFTableHeader;
import com.bribezo.pdfbot.model.PDFTableRow;
import com.bribezo.pdfbot.model.PDFTableRowStyle;
import com.bribezo.pdfbot.model.PdfAlignments;
import com.bribezo.pdfbot.model.StandardPdfColor;
import com.bribezo.pdfbot.model.StandardPdfFonts;
import com.bribezo.pdfbot.tools.PdfBrush;
import com.bribezo.pdfbot.tools.PdfPen;
import com.bribezo.pdfbot.utils.RectangleF;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.contentstream.operator.Operator;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.cos.COSNumber;
import org.apache.pdfbox.pdfparser.PDFStreamParser;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDResources;
import org.apache.pdfbox.pdmodel.common.PDStream;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The Robolectric runner supplies working android.graphics Bitmap and Color classes, so bitmaps
 * can be created and compressed in a plain JVM test.
 */
@RunWith(RobolectricTestRunner.class)
public class PDFDocumentTest {

    /**
     * TemporaryFolder gives each test a fresh directory and deletes it afterwards, so the file
     * names used below only need to be unique within one test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void writesPagesWithTextParagraphTableShapesAndImage() throws Exception {
        // The title contains parentheses, so it must be escaped when written to the info
        // dictionary and still read back unchanged.
        PDFDocument document = new PDFDocument("Report (draft)", "Tester");
        PDFPage first = document.addPage();
        first.addText("Invoice 42", 50, 800, StandardPdfFonts.HelveticaBold, 18);
        // A width of 150 forces the paragraph onto several lines; the whitespace collapsing below
        // lets those line breaks compare as single spaces.
        first.addParagraph("A wrapped paragraph that needs more than one line at this width.", 50, 760,
                StandardPdfFonts.TimesRoman, 12, 150);
        first.addTable(table(), 50, 600);
        PDFPage second = document.addPage();
        second.pdfGraphics.DrawLine(50, 50, 300, 50);
        second.pdfGraphics.DrawRectangle(50, 60, 300, 100);
        second.pdfGraphics.DrawRoundRectangle(50, 200, 100, 50, 8);
        second.drawCircle(300, 500, 40, StandardPdfColor.Yellow, StandardPdfColor.Red);
        // The bitmap is 40x20 but is drawn into an 80x40 box, so the image XObject must keep the
        // bitmap's pixel size rather than the drawn size.
        Bitmap bitmap = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        second.pdfGraphics.DrawImage(bitmap, 50, 400, 80, 40);
        File out = tmp.newFile("doc.pdf");

        document.createPDF(out.getPath());

        try (PDDocument pdf = Loader.loadPDF(out)) {
            assertEquals(2, pdf.getNumberOfPages());
            assertEquals("Report (draft)", pdf.getDocumentInformation().getTitle());
            assertEquals("Tester", pdf.getDocumentInformation().getAuthor());
            // Every whitespace run becomes one space, so the breaks between wrapped lines and
            // between table cells all compare as a single space.
            String text = new PDFTextStripper().getText(pdf).replaceAll("\\s+", " ");
            assertTrue(text, text.contains("Invoice 42"));
            assertTrue(text, text.contains("A wrapped paragraph that needs more than one line at this width."));
            // The header cells come before the data rows, and each row's cells are read left to
            // right.
            assertTrue(text, text.contains("Item Qty"));
            assertTrue(text, text.contains("Apples 3 Pears 12"));
            // Page index 1 is the second page; the first XObject name is taken, so the image must
            // be the first XObject listed in its resources.
            PDResources resources = pdf.getPage(1).getResources();
            COSName name = resources.getXObjectNames().iterator().next();
            PDImageXObject image = (PDImageXObject) resources.getXObject(name);
            assertEquals(40, image.getWidth());
            assertEquals(20, image.getHeight());
        }
    }

    @Test
    public void xrefOffsetsPointAtTheirObjects() throws Exception {
        PDFDocument document = new PDFDocument("t", "a");
        document.addPage().addText("one", 10, 10, StandardPdfFonts.Courier, 10);
        PDFPage page = document.addPage();
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        page.pdfGraphics.DrawImage(bitmap, 10, 100);
        page.pdfGraphics.DrawLine(0, 0, 10, 10);
        File out = tmp.newFile("xref.pdf");
        document.createPDF(out.getPath());

        // ISO-8859-1 maps each byte to exactly one char, so string indices equal the byte offsets
        // that the xref entries hold.
        String file = new String(Files.readAllBytes(out.toPath()), StandardCharsets.ISO_8859_1);
        // The pattern is anchored at the end of the file, so it requires CRLF line ends and
        // nothing after the final %%EOF.
        Matcher start = Pattern.compile("startxref\r\n(\\d+)\r\n%%EOF\r\n$").matcher(file);
        assertTrue(start.find());
        int xref = Integer.parseInt(start.group(1));
        assertTrue(file.startsWith("xref\r\n0 ", xref));
        // Only in-use entries match, with a 10-digit offset, generation 00000 and type n; the free
        // entry for object 0 does not, so counting starts at 1. The nth match must point at object
        // n, which requires entries in object-number order.
        Matcher entry = Pattern.compile("(\\d{10}) 00000 n\r\n").matcher(file.substring(xref));
        int objects = 0;
        while (entry.find()) {
            objects++;
            assertTrue("object " + objects, file.startsWith(objects + " 0 obj\r\n", Integer.parseInt(entry.group(1))));
        }
        // catalog, info, page tree, 14 fonts, 2 pages, text, image stream and XObject, line
        assertEquals(23, objects);
        // /Size counts the free object 0 as well, so it is one more than the 23 in-use objects.
        assertTrue(file.contains("/Size 24\r\n"));
    }

    @Test
    public void tableTextSitsInsideItsRowRectangles() throws Exception {
        PDFDocument document = new PDFDocument("t", "a");
        document.addPage().addTable(table(), 50, 600);
        File out = tmp.newFile("table.pdf");
        document.createPDF(out.getPath());

        List<float[]> rows = new ArrayList<>();
        List<Float> baselines = new ArrayList<>();
        try (PDDocument pdf = Loader.loadPDF(out)) {
            for (Iterator<PDStream> it = pdf.getPage(0).getContentStreams(); it.hasNext(); ) {
                List<Object> tokens = new PDFStreamParser(it.next().toByteArray()).parse();
                for (int i = 0; i < tokens.size(); i++) {
                    if (!(tokens.get(i) instanceof Operator)) continue;
                    String op = ((Operator) tokens.get(i)).getName();
                    if (op.equals("re")) {
                        // In "x y w h re" the operand three places back is y and the one just
                        // before is h; min and max normalise a negative height, e.g. y 600 with h
                        // -20 gives 580 to 600.
                        float y = number(tokens, i - 3), h = number(tokens, i - 1);
                        rows.add(new float[]{Math.min(y, y + h), Math.max(y, y + h)});
                    } else if (op.equals("Tm")) {
                        // In "a b c d e f Tm" the operand just before the operator is f, the
                        // vertical translation, which is the text baseline.
                        baselines.add(number(tokens, i - 1));
                    }
                }
            }
        }
        // header and two rows, two cells each; each cell's baseline lies in its own row
        assertEquals(3, rows.size());
        assertEquals(6, baselines.size());
        for (int i = 0; i < baselines.size(); i++) {
            // Integer division pairs cells 0 and 1 with the header rectangle, 2 and 3 with the
            // first data row and 4 and 5 with the second, so rectangles and Tm operators must
            // appear in row order.
            float[] row = rows.get(i / 2);
            assertTrue("cell " + i, baselines.get(i) > row[0] && baselines.get(i) < row[1]);
        }
        // The top edge of the header rectangle equals the y passed to addTable, so the table hangs
        // down from that point.
        assertEquals(600f, rows.get(0)[1], 0f);
    }

    @Test
    public void shapesStrokeAndFillWithTheGivenColours() throws Exception {
        PDFPage page = new PDFDocument("t", "a").addPage();
        page.drawCircle(100, 100, 20, StandardPdfColor.Yellow, StandardPdfColor.Red);
        page.drawCircle(100, 100, 20, new PDFColor(StandardPdfColor.Yellow), new PDFColor(StandardPdfColor.Red), 2);
        page.pdfGraphics.DrawRoundRectangle(new PdfPen(StandardPdfColor.Red), new PdfBrush(StandardPdfColor.Yellow), 10, 100, 50, 30, 5);
        page.pdfGraphics.DrawRectangle(new PdfPen(StandardPdfColor.Red), new PdfBrush(StandardPdfColor.Yellow), 10, 100, 50, 30);

        for (Object element : page.elements) {
            String stream = ((PDFElement) element).getText();
            // RG sets the stroke colour to red, rg sets the fill colour to yellow, and B fills and
            // then strokes the path.
            assertTrue(stream, stream.contains("1.0 0.0 0.0 RG\r\n"));
            assertTrue(stream, stream.contains("1.0 1.0 0.0 rg\r\n"));
            assertTrue(stream, stream.contains("\r\nB\r\n"));
        }
    }

    @Test
    public void imageFromAFileIsFittedToTheGivenRectangle() throws Exception {
        File png = tmp.newFile("photo.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        PDFPage page = new PDFDocument("t", "a").addPage();
        page.pdfGraphics.DrawImage(png.getPath(), new RectangleF(50, 400, 80, 60));

        String stream = ((PDFElement) page.elements.get(0)).getText();
        // The transformation starts with width 80, height 60 and x 50, so the 40x20 picture is
        // stretched to fill the 80x60 rectangle instead of keeping its 2:1 shape; the y operand is
        // not checked.
        assertTrue(stream, stream.contains("\r\n80 0 0 60 50.0 "));
    }

    /**
     * Casts the token to COSNumber, so a non-numeric operand at that index throws
     * ClassCastException.
     */
    private static float number(List<Object> tokens, int index) {
        return ((COSNumber) tokens.get(index)).floatValue();
    }

    /**
     * The header style is bold 12 white on blue and the two row styles are white and light grey;
     * the numeric arguments 2 and 1 and a black colour are passed as they stand.
     */
    private static PDFTable table() throws Exception {
        PDFTableHeader header = new PDFTableHeader();
        header.addColumn(new PDFTableColumn("Item", PdfAlignments.Left, 100));
        header.addColumn(new PDFTableColumn("Qty", PdfAlignments.Right, 60));
        PDFTable table = new PDFTable(header,
                new PDFTableRowStyle(StandardPdfFonts.HelveticaBold, 12, StandardPdfColor.White, StandardPdfColor.Blue),
                new PDFTableRowStyle(StandardPdfFonts.Helvetica, 10, StandardPdfColor.Black, StandardPdfColor.White),
                new PDFTableRowStyle(StandardPdfFonts.Helvetica, 10, StandardPdfColor.Black, StandardPdfColor.LightGray),
                2, 1, new PDFColor(StandardPdfColor.Black));
        String[][] cells = {{"Apples", "3"}, {"Pears", "12"}};
        for (String[] cell : cells) {
            // Each row gets its own column objects that repeat the header's widths and alignments.
            PDFTableRow row = new PDFTableRow(header);
            row.setColumn(0, new PDFTableColumn(cell[0], PdfAlignments.Left, 100));
            row.setColumn(1, new PDFTableColumn(cell[1], PdfAlignments.Right, 60));
            table.addRow(row);
        }
        return table;
    }
}
