/*
 * Builds a complete PDF file in memory. The document collects pages through addPage. createPDF
 * first gives object numbers to the fonts, the pages and each page's elements. It then appends
 * every object, recording its starting offset, and writes the xref table, the trailer and
 * startxref. The whole text is written out as ISO-8859-1. Object numbering and writing walk the
 * same lists in the same order, so each recorded offset belongs to the object of the next number.
 */
package com.bribezo.pdfbot;

import com.bribezo.pdfbot.adapter.TextAdapter;
import com.bribezo.pdfbot.exception.PDFIncorrectParagraghException;
import com.bribezo.pdfbot.exception.PDFWritingErrorException;
import com.bribezo.pdfbot.model.ImageElement;
import com.bribezo.pdfbot.model.PDFElement;
import com.bribezo.pdfbot.model.PDFFont;
import com.bribezo.pdfbot.model.StandardPdfFonts;
import com.bribezo.pdfbot.utils.PageSettings;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Locale;

/**
 * A PDF document: its pages in the order they were added, written as one file by createPDF.
 */
public class PDFDocument {

    /**
     * Read by every new page; change it before addPage.
     */
    public PageSettings pageSettings = new PageSettings();

    private String title;
    private String author;
    private ArrayList<PDFPage> pages = new ArrayList<>();

    public PDFDocument(String title, String author) {
        this.title = title;
        this.author = author;
    }

    public PDFPage addPage() {
        PDFPage page = new PDFPage(this);
        pages.add(page);
        return page;
    }

    /**
     * Objects are numbered 1 catalog, 2 info, 3 page tree, then one font per StandardPdfFonts value
     * in getValue() order, then each page followed by its elements (an image element by its
     * XObject too). The text is written one byte per char, so char offsets are byte offsets.
     */
    public void createPDF(String absolutePath) throws PDFIncorrectParagraghException, PDFWritingErrorException {
        // 1 to 3 are taken by the catalog, info and page tree objects written below.
        int id = 4;
        ArrayList<PDFFont> fonts = new ArrayList<>();
        for (StandardPdfFonts f : StandardPdfFonts.values()) {
            PDFFont font = new PDFFont(f);
            font.setObjectID(id++);
            fonts.add(font);
        }
        StringBuilder kids = new StringBuilder();
        for (PDFPage page : pages) {
            // Example with F fonts: the first page gets 4 + F. If it holds a text element and then
            // an image, those get 5 + F, and 6 + F and 7 + F for the image and its XObject.
            page.setObjectID(id++);
            page.setPageTreeID(3);
            page.addFonts(fonts);
            kids.append(page.getObjectID() + " 0 R ");
            for (Object element : page.elements) {
                ((PDFElement) element).setObjectID(id++);
                if (element instanceof ImageElement) {
                    ((ImageElement) element).setxObjectID(id++);
                }
            }
        }

        // The second header line holds bytes above 127, which marks the file as binary for
        // readers.
        StringBuilder sb = new StringBuilder("%PDF-1.4\r\n%\u00e2\u00e3\u00cf\u00d3\r\n");
        // Entry i is the start of object i + 1, which holds only while objects are appended in
        // number order.
        ArrayList<Integer> offsets = new ArrayList<>();
        addObject(sb, offsets, "1 0 obj\r\n<<\r\n/Type /Catalog\r\n/Pages 3 0 R\r\n>>\r\nendobj\r\n");
        addObject(sb, offsets, "2 0 obj\r\n<<\r\n/Title (" + TextAdapter.checkText(title) + ")\r\n/Author ("
                + TextAdapter.checkText(author) + ")\r\n>>\r\nendobj\r\n");
        addObject(sb, offsets, "3 0 obj\r\n<<\r\n/Type /Pages\r\n/Kids [" + kids + "]\r\n/Count " + pages.size()
                + "\r\n>>\r\nendobj\r\n");
        for (PDFFont font : fonts) {
            addObject(sb, offsets, font.getText());
        }
        for (PDFPage page : pages) {
            addObject(sb, offsets, page.getText());
            for (Object element : page.elements) {
                addObject(sb, offsets, ((PDFElement) element).getText());
                if (element instanceof ImageElement) {
                    addObject(sb, offsets, ((ImageElement) element).getXObject());
                }
            }
        }

        // Taken before any xref text is appended, so it is the byte position that startxref must
        // point to.
        int xref = sb.length();
        // Entry 0 is the head of the free list with generation 65535, which is why both the count
        // and /Size are the object count plus one.
        sb.append("xref\r\n0 " + (offsets.size() + 1) + "\r\n0000000000 65535 f\r\n");
        for (int offset : offsets) {
            // Each entry is 10 digits, a space, 5 digits, a space, "n" and CRLF, giving the fixed
            // 20 bytes per entry the xref format requires. Locale.US keeps the digits ASCII.
            sb.append(String.format(Locale.US, "%010d 00000 n\r\n", offset));
        }
        sb.append("trailer\r\n<<\r\n/Size " + (offsets.size() + 1) + "\r\n/Root 1 0 R\r\n/Info 2 0 R\r\n>>\r\n");
        sb.append("startxref\r\n" + xref + "\r\n%%EOF\r\n");

        try (FileOutputStream out = new FileOutputStream(absolutePath)) {
            // ISO-8859-1 maps each char below 256 to one byte, so the char offsets recorded above
            // equal the file's byte offsets.
            out.write(sb.toString().getBytes(StandardCharsets.ISO_8859_1));
        } catch (IOException e) {
            throw new PDFWritingErrorException("The PDF could not be written to " + absolutePath, e);
        }
    }

    private static void addObject(StringBuilder sb, ArrayList<Integer> offsets, String object) {
        // Records the offset before appending, so it points at the object's "N 0 obj" line.
        offsets.add(sb.length());
        sb.append(object);
    }
}
