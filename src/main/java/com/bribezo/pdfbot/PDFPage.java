/*
 * Collects the drawable content of one PDF page and writes that page's object dictionary. Each
 * text, paragraph and circle call wraps its arguments in an element object and appends it to the
 * shared elements list. addTable adds its cell text the same way, but draws backgrounds and
 * separators directly through pdfGraphics. Page size is fixed from the document's page settings
 * when the page is constructed. Before getText writes the page, addFonts must have filled the font
 * reference string. getText then lists every element's object ID as page content, in the order the
 * elements were added, and registers image elements as XObjects.
 */
package com.bribezo.pdfbot;

import com.bribezo.pdfbot.adapter.TextAdapter;
import com.bribezo.pdfbot.exception.PDFBadColumnIndexException;
import com.bribezo.pdfbot.exception.PDFIncorrectParagraghException;
import com.bribezo.pdfbot.model.CircleElement;
import com.bribezo.pdfbot.model.IWritable;
import com.bribezo.pdfbot.model.ImageElement;
import com.bribezo.pdfbot.model.PDFColor;
import com.bribezo.pdfbot.model.PDFElement;
import com.bribezo.pdfbot.model.PDFFont;
import com.bribezo.pdfbot.model.PDFTable;
import com.bribezo.pdfbot.model.PDFTableRowStyle;
import com.bribezo.pdfbot.model.ParagraphElement;
import com.bribezo.pdfbot.model.PdfAlignments;
import com.bribezo.pdfbot.model.PdfLineStyles;
import com.bribezo.pdfbot.model.PdfTransforms;
import com.bribezo.pdfbot.model.StandardPdfColor;
import com.bribezo.pdfbot.model.StandardPdfFonts;
import com.bribezo.pdfbot.model.TextElement;
import com.bribezo.pdfbot.tools.PdfBrush;
import com.bribezo.pdfbot.tools.PdfPen;

import java.util.ArrayList;
import java.util.Collection;

public class PDFPage implements IWritable {

    /**
     * Page size in whole units. getText writes these integers into both MediaBox and CropBox.
     */
    private int height;
    private int width;
    /**
     * Object number of this page in the output, used by getText to open the object. pageTreeID is
     * the object number written as /Parent.
     */
    private int objectID;
    private int pageTreeID;
    /**
     * Font resource entries built by addFonts and copied as they are into the page's /Font
     * dictionary.
     */
    private String fontObjectsReference;
    /**
     * Raw list of elements in insertion order. getText casts each entry to PDFElement, so only
     * element types belong here.
     */
    protected ArrayList elements;

    /**
     * Drawing helper bound to this page. addTable sends table backgrounds and separator lines to
     * it rather than to elements.
     */
    public PdfGraphics pdfGraphics;

    public PDFPage(PDFDocument pdf) {
        // The casts truncate toward zero, so a page size of 595.32 by 841.92 becomes 595 by 841.
        this.height = (int) pdf.pageSettings.size.getHeight();
        this.width = (int) pdf.pageSettings.size.getWidth();
        elements = new ArrayList<>();

        // Created last, so the page handed to the graphics helper already has its size and element
        // list.
        pdfGraphics = new PdfGraphics(this);

    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getObjectID() {
        return objectID;
    }

    public void setObjectID(int objectID) {
        this.objectID = objectID;
    }

    public int getPageTreeID() {
        return pageTreeID;
    }

    public void setPageTreeID(int pageTreeID) {
        this.pageTreeID = pageTreeID;
    }

    /**
     * Returns the live list rather than a copy, so changes made through it alter what getText
     * writes.
     */
    protected ArrayList getElements() {
        return elements;
    }

    protected void setElements(ArrayList elements) {
        this.elements = elements;
    }

    //Public Methods for all avaialble methods to the user
    public void addText(String text, int xPosition, int yPosition, StandardPdfFonts font, int fontSize) {
        // Each addText overload builds one TextElement and appends it. Nothing is drawn until the
        // page is written, and later additions appear later in /Contents.
        TextElement te = new TextElement(text, fontSize, font, xPosition, yPosition);
        elements.add(te);
    }

    public void addText(String text, int xPosition, int yPosition, StandardPdfFonts font, int fontSize, StandardPdfColor standardPdfColor) {
        TextElement te = new TextElement(text, fontSize, font, xPosition, yPosition, standardPdfColor);
        elements.add(te);
    }

    public void addText(String text, int xPosition, int yPosition, StandardPdfFonts font, int fontSize, PDFColor _color) {
        TextElement te = new TextElement(text, fontSize, font, xPosition, yPosition, _color);
        elements.add(te);
    }

    public void addText(String text, int xPosition, int yPosition, StandardPdfFonts font, int fontSize, StandardPdfColor standardPdfColor, PdfTransforms pdfTransform) {
        TextElement te = new TextElement(text, fontSize, font, xPosition, yPosition, standardPdfColor, pdfTransform);
        elements.add(te);
    }

    public void addText(String text, int xPosition, int yPosition, StandardPdfFonts font, int fontSize, PDFColor _color, PdfTransforms pdfTransform) {
        TextElement te = new TextElement(text, fontSize, font, xPosition, yPosition, _color, pdfTransform);
        elements.add(te);
    }

    public int addParagraph(String text, int xPosition, int yPosition, StandardPdfFonts font, int fontSize, int wrapLength) {
        // Wraps the text into lines through TextAdapter. The overloads without a
        // charsPerLineNonSpace argument pass the fixed value 3371 in its place.
        Iterable paragraph = TextAdapter.formatParagraph(text, fontSize, font, wrapLength, 3371);
        ParagraphElement pe = new ParagraphElement(paragraph, fontSize, font, xPosition, yPosition);
        elements.add(pe);
        // Returns the vertical space the paragraph takes, which is the line count times fontSize +
        // 4. For example, 5 lines at 12pt give 5 * 16 = 80, so the next item can be placed 80
        // units lower.
        return paragraphSize(paragraph) * (fontSize + 4);
    }

    public int addParagraph(String text, int xPosition, int yPosition, StandardPdfFonts font, int fontSize, int wrapLength, int charsPerLineNonSpace) {
        Iterable paragraph = TextAdapter.formatParagraph(text, fontSize, font, wrapLength, charsPerLineNonSpace);
        ParagraphElement pe = new ParagraphElement(paragraph, fontSize, font, xPosition, yPosition);
        elements.add(pe);
        return paragraphSize(paragraph) * (fontSize + 4);
    }
        
    public int addParagraph(String text, int xPosition, int yPosition, StandardPdfFonts font, int fontSize, int wrapLength, StandardPdfColor _color) {
        Iterable paragraph = TextAdapter.formatParagraph(text, fontSize, font, wrapLength, 3371);
        ParagraphElement pe = new ParagraphElement(paragraph, fontSize, font, xPosition, yPosition, _color);
        elements.add(pe);
        return paragraphSize(paragraph) * (fontSize + 4);
    }

    public int addParagraph(String text, int xPosition, int yPosition, StandardPdfFonts font, int fontSize, int wrapLength, int charsPerLineNonSpace, StandardPdfColor _color) {
        Iterable paragraph = TextAdapter.formatParagraph(text, fontSize, font, wrapLength, charsPerLineNonSpace);
        ParagraphElement pe = new ParagraphElement(paragraph, fontSize, font, xPosition, yPosition, _color);
        elements.add(pe);
        return paragraphSize(paragraph) * (fontSize + 4);
    }
    
    public int addParagraph(String text, int xPosition, int yPosition, StandardPdfFonts font, int fontSize, int wrapLength, PDFColor _color) {
        Iterable paragraph = TextAdapter.formatParagraph(text, fontSize, font, wrapLength, 3371);
        ParagraphElement pe = new ParagraphElement(paragraph, fontSize, font, xPosition, yPosition, _color);
        elements.add(pe);
        return paragraphSize(paragraph) * (fontSize + 4);
    }

    public int addParagraph(String text, int xPosition, int yPosition, StandardPdfFonts font, int fontSize, int wrapLength, int charsPerLineNonSpace, PDFColor _color) {
        Iterable paragraph = TextAdapter.formatParagraph(text, fontSize, font, wrapLength, charsPerLineNonSpace);
        ParagraphElement pe = new ParagraphElement(paragraph, fontSize, font, xPosition, yPosition, _color);
        elements.add(pe);
        return paragraphSize(paragraph) * (fontSize + 4);
    }

    public int addParagraph(String text, int xPosition, int yPosition, StandardPdfFonts font, int fontSize, int wrapLength, int charsPerLineNonSpace, int paraghraphIndentation) {
        // This overload and the ones after it also pass the first-line indentation to the
        // formatter.
        Iterable paragraph = TextAdapter.formatParagraph(text, fontSize, font, wrapLength, charsPerLineNonSpace, paraghraphIndentation);
        ParagraphElement pe = new ParagraphElement(paragraph, fontSize, font, xPosition, yPosition);
        elements.add(pe);
        return paragraphSize(paragraph) * (fontSize + 4);
    }

    public int addParagraph(String text, int xPosition, int yPosition, StandardPdfFonts font, int fontSize, int wrapLength, int charsPerLineNonSpace, int paraghraphIndentation, StandardPdfColor _color) {
        Iterable paragraph = TextAdapter.formatParagraph(text, fontSize, font, wrapLength, charsPerLineNonSpace, paraghraphIndentation);
        ParagraphElement pe = new ParagraphElement(paragraph, fontSize, font, xPosition, yPosition, _color);
        elements.add(pe);
        return paragraphSize(paragraph) * (fontSize + 4);
    }

    public int addParagraph(String text, int xPosition, int yPosition, StandardPdfFonts font, int fontSize, int wrapLength, int charsPerLineNonSpace, int paraghraphIndentation, PDFColor _color) {
        Iterable paragraph = TextAdapter.formatParagraph(text, fontSize, font, wrapLength, charsPerLineNonSpace, paraghraphIndentation);
        ParagraphElement pe = new ParagraphElement(paragraph, fontSize, font, xPosition, yPosition, _color);
        elements.add(pe);
        return paragraphSize(paragraph) * (fontSize + 4);
    }

    public int addParagraph(String text, int xPosition, int yPosition, StandardPdfFonts font, int fontSize, int wrapLength, int charsPerLineNonSpace, int paraghraphIndentation, PdfAlignments _align) {
        // Alignment is applied while the lines are formatted. ParagraphElement receives only the
        // formatted lines and no alignment value.
        Iterable paragraph = TextAdapter.formatParagraph(text, fontSize, font, wrapLength, charsPerLineNonSpace, paraghraphIndentation, _align);
        ParagraphElement pe = new ParagraphElement(paragraph, fontSize, font, xPosition, yPosition);
        elements.add(pe);
        return paragraphSize(paragraph) * (fontSize + 4);
    }

    public int addParagraph(String text, int xPosition, int yPosition, StandardPdfFonts font, int fontSize, int wrapLength, int charsPerLineNonSpace, int paraghraphIndentation, PdfAlignments _align, StandardPdfColor _color) {
        Iterable paragraph = TextAdapter.formatParagraph(text, fontSize, font, wrapLength, charsPerLineNonSpace, paraghraphIndentation, _align);
        ParagraphElement pe = new ParagraphElement(paragraph, fontSize, font, xPosition, yPosition, _color);
        elements.add(pe);
        return paragraphSize(paragraph) * (fontSize + 4);
    }

    //Adapted Paragragh
    public int addParagraph(Iterable paragraph, int xPosition, int yPosition, StandardPdfFonts font, int fontSize) throws PDFIncorrectParagraghException {
        // These overloads take lines the caller has already split and skip formatting. The
        // returned height uses the same rule of line count times fontSize + 4.
        ParagraphElement pe = new ParagraphElement(paragraph, fontSize, font, xPosition, yPosition);
        elements.add(pe);
        return paragraphSize(paragraph) * (fontSize + 4);
    }

    public int addParagraph(Iterable paragraph, int xPosition, int yPosition, StandardPdfFonts font, int fontSize, StandardPdfColor _color) {
        ParagraphElement pe = new ParagraphElement(paragraph, fontSize, font, xPosition, yPosition, _color);
        elements.add(pe);
        return paragraphSize(paragraph) * (fontSize + 4);
    }

    public int addParagraph(Iterable paragraph, int xPosition, int yPosition, StandardPdfFonts font, int fontSize, PDFColor _color) {
        ParagraphElement pe = new ParagraphElement(paragraph, fontSize, font, xPosition, yPosition, _color);
        elements.add(pe);
        return paragraphSize(paragraph) * (fontSize + 4);
    }

    public void addTable(PDFTable table, int xPosition, int yPosition) throws PDFBadColumnIndexException {

        // rowNumber indexes the body rows. alternatingRow starts false and flips after each row,
        // so rows at odd indexes (the second, fourth and so on) use the alternate style when one
        // is set.
        int rowNumber = 0;
        PDFTableRowStyle curRowStyle;
        boolean alternatingRow = false;
        // The header height comes from the header font size plus padding above and below. For
        // example, a 12pt font with padding 2 gives 16. bodyRowHeight uses the row style font size in
        // the same way and is the vertical step of each body row.
        int rowHeight = table.getTableHeaderStyle().getFontSize() + (table.getCellpadding() * 2);
        int bodyRowHeight = table.getRowStyle().getFontSize() + (table.getCellpadding() * 2);

        // Total table width is one border, then one border plus the column width for each header
        // column. With border 1 and columns of 100 and 50, this gives 1 + 101 + 51 = 153.
        int tWidth = table.getBorderSize();
        for (int i = 0; i < table.getTableHeader().getColumnsCount(); i++) {
            tWidth = tWidth + table.getBorderSize() + table.getTableHeader().getColumn(i).getColumnSize();
        }
        // Rectangles and separator lines go straight to pdfGraphics, which measures y from the top,
        // so their y is flipped; cell text goes into elements through addText. The y value is
        // decreased to move down the page.
        this.pdfGraphics.DrawRectangle(new PdfPen(table.getBorderColor()).setWidth(table.getBorderSize()), new PdfBrush(table.getTableHeaderStyle().getBgColor()), xPosition, height - yPosition, xPosition + tWidth, height - yPosition + rowHeight);

        // k tracks the left edge of the current column and advances by column width only. A
        // separator is drawn at each new k except after the last column.
        int k = xPosition;
        for (int i = 0; i < table.getTableHeader().getColumnsCount(); i++) {
            // Header text is cropped to the column width minus padding on both sides, so a long
            // title is cut short rather than running past the column.
            String headerText = TextAdapter.cropWord(table.getTableHeader().getColumn(i).getColumnValue(), table.getTableHeaderStyle().getFontSize(), table.getTableHeaderStyle().getFontType(), table.getTableHeader().getColumn(i).getColumnSize() - (table.getCellpadding() * 2));
            // Left alignment is the default, with an offset equal to the padding. Center and Right
            // measure the cropped text: for a column of 100, text width 40 and padding 2, the
            // offset is 30 for Center and 58 for Right.
            int headerXOffset = table.getCellpadding();
            switch (table.getTableHeader().getColumn(i).get_columnAlign()) {
                case Center :
                    headerXOffset = (table.getTableHeader().getColumn(i).getColumnSize() - TextAdapter.wordWeight(headerText, table.getTableHeaderStyle().getFontSize(), table.getTableHeaderStyle().getFontType())) / 2;
                    break;
                case Right :
                    headerXOffset = table.getTableHeader().getColumn(i).getColumnSize() - table.getCellpadding() - TextAdapter.wordWeight(headerText, table.getTableHeaderStyle().getFontSize(), table.getTableHeaderStyle().getFontType());
                    break;
            }
            // Text y is the row's top minus the row height plus the padding, which puts the
            // baseline one padding above the row bottom. With yPosition 700, rowHeight 16 and
            // padding 2, this gives 686.
            this.addText(headerText, k + headerXOffset, yPosition - (rowHeight - table.getCellpadding()), table.getTableHeaderStyle().getFontType(), table.getTableHeaderStyle().getFontSize(), table.getTableHeaderStyle().getFontColor());
            k = k + table.getTableHeader().getColumn(i).getColumnSize();
            if (i < table.getTableHeader().getColumnsCount() - 1) {
                // Header separators are always black, whatever the table's border colour is.
                this.pdfGraphics.DrawLine(k, height - yPosition, k, height - yPosition + rowHeight, new PdfPen(new PDFColor(StandardPdfColor.Black)));
            }
        }
        // Rows start below the header
        yPosition = yPosition - rowHeight;
        // The column count comes from the header, so every body row must supply at least that many
        // columns. Column widths also come from the header, but each cell's alignment comes from
        // that row's own column.
        for (; rowNumber < table.rowCount(); rowNumber++) {

            // When the alternate style is null, every row keeps the main row style.
            if (alternatingRow && table.getAlternateRowStyle() != null) {
                curRowStyle = table.getAlternateRowStyle();
            } else {
                curRowStyle = table.getRowStyle();
            }
            alternatingRow = !alternatingRow;
            // The row background uses bodyRowHeight and the same full width, tWidth, as the header
            // box.
            this.pdfGraphics.DrawRectangle(new PdfPen(table.getBorderColor()).setWidth(table.getBorderSize()), new PdfBrush(curRowStyle.getBgColor()), xPosition, height - yPosition, xPosition + tWidth, height - yPosition + bodyRowHeight);
            k = xPosition;
            for (int i = 0; i < table.getTableHeader().getColumnsCount(); i++) {
                String cellText = TextAdapter.cropWord(table.getTableRow(rowNumber).getColumn(i).getColumnValue(), curRowStyle.getFontSize(), curRowStyle.getFontType(), table.getTableHeader().getColumn(i).getColumnSize() - (table.getCellpadding() * 2));
                int xOffset = table.getCellpadding();
                switch (table.getTableRow(rowNumber).getColumn(i).get_columnAlign()) {
                    case Center :
                        xOffset = (table.getTableHeader().getColumn(i).getColumnSize() - TextAdapter.wordWeight(cellText, curRowStyle.getFontSize(), curRowStyle.getFontType())) / 2;
                        break;
                    case Right :
                        xOffset = table.getTableHeader().getColumn(i).getColumnSize() - table.getCellpadding() - TextAdapter.wordWeight(cellText, curRowStyle.getFontSize(), curRowStyle.getFontType());
                        break;
                }
                // Cell text takes its font, size and colour from the current row style, so
                // alternate rows can differ in all three.
                this.addText(cellText, k + xOffset, yPosition - (bodyRowHeight - table.getCellpadding()), curRowStyle.getFontType(), curRowStyle.getFontSize(), curRowStyle.getFontColor());
                k = k + table.getTableHeader().getColumn(i).getColumnSize();
                if (i < table.getTableHeader().getColumnsCount() - 1) {
                    this.pdfGraphics.DrawLine(k, height - yPosition, k, height - yPosition + bodyRowHeight, new PdfPen(new PDFColor(StandardPdfColor.Black)));
                }
            }
            // Moves down one body row. yPosition is a parameter copy, so the caller's value does
            // not change.
            yPosition = yPosition - bodyRowHeight;

        }

    }

    public void drawCircle(int radiusXPosition, int radiusYPosition, int radius, StandardPdfColor standardPdfColor, StandardPdfColor strokeColor) {
        // CircleElement takes the stroke colour before the fill, so the two colour arguments are
        // passed in the reverse of this method's order. The other overloads do the same.
        CircleElement ce = new CircleElement(radiusXPosition, radiusYPosition, radius, strokeColor, standardPdfColor);
        elements.add(ce);
    }
    
        public void drawCircle(int radiusXPosition, int radiusYPosition, int radius, PDFColor backgroundColor, PDFColor strokeColor) {
        CircleElement ce = new CircleElement(radiusXPosition, radiusYPosition, radius, strokeColor, backgroundColor);
        elements.add(ce);
    }
    
    public void drawCircle(int radiusXPosition, int radiusYPosition, int radius, StandardPdfColor standardPdfColor, StandardPdfColor strokeColor, int strokeWidth) {
        CircleElement ce = new CircleElement(radiusXPosition, radiusYPosition, radius, strokeColor, standardPdfColor, strokeWidth);
        elements.add(ce);
    }
    
    public void drawCircle(int radiusXPosition, int radiusYPosition, int radius, PDFColor backgroundColor, PDFColor strokeColor, int strokeWidth) {
        CircleElement ce = new CircleElement(radiusXPosition, radiusYPosition, radius, strokeColor, backgroundColor, strokeWidth);
        elements.add(ce);
    }

    public void drawCircle(int radiusXPosition, int radiusYPosition, int radius, StandardPdfColor standardPdfColor, StandardPdfColor strokeColor, PdfLineStyles pdfLineStyle) {
        CircleElement ce = new CircleElement(radiusXPosition, radiusYPosition, radius, strokeColor, standardPdfColor, pdfLineStyle);
        elements.add(ce);
    }
    
    public void drawCircle(int radiusXPosition, int radiusYPosition, int radius, PDFColor backgroundColor, PDFColor strokeColor, PdfLineStyles pdfLineStyle) {
        CircleElement ce = new CircleElement(radiusXPosition, radiusYPosition, radius, strokeColor, backgroundColor, pdfLineStyle);
        elements.add(ce);
    }
    
    public void drawCircle(int radiusXPosition, int radiusYPosition, int radius, StandardPdfColor standardPdfColor, StandardPdfColor strokeColor, PdfLineStyles pdfLineStyle, int strokeWidth) {
        // Here the constructor takes the stroke width before the line style, which is the opposite
        // of this method's parameter order.
        CircleElement ce = new CircleElement(radiusXPosition, radiusYPosition, radius, strokeColor, standardPdfColor, strokeWidth, pdfLineStyle);
        elements.add(ce);
    }
    
    public void drawCircle(int radiusXPosition, int radiusYPosition, int radius, PDFColor backgroundColor, PDFColor strokeColor, PdfLineStyles pdfLineStyle, int strokeWidth) {
        CircleElement ce = new CircleElement(radiusXPosition, radiusYPosition, radius, strokeColor, backgroundColor, strokeWidth, pdfLineStyle);
        elements.add(ce);
    }

    /**
     * Builds entries named /F1, /F2 and so on by list position, so each font's name depends on the
     * list order. Fonts with object IDs 5 and 6 give "/F1 5 0 R /F2 6 0 R ", and an empty list
     * gives an empty string. Every entry must be a PDFFont, or the cast throws.
     */
    void addFonts(ArrayList fonts) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < fonts.size(); i++) {
            sb.append("/F" + String.valueOf(i + 1) + " " + String.valueOf(((PDFFont) fonts.get(i)).getObjectID()) + " 0 R ");
        }
        this.fontObjectsReference = sb.toString();
    }

    /**
     * Writes only this page's dictionary. Element content and fonts are separate objects
     * referenced by number, so their object IDs must already be set when this runs.
     */
    @Override
    public String getText() throws PDFIncorrectParagraghException {
        /*Page Object Template
         * <<
         * /Type /Page
         * /Parent 3 0 R
         * /Resources <<
         * /Font <</F1 5 0 R >>
         * >>
         * /MediaBox [0 0 595.32 841.92]
         * /CropBox [0 0 595.32 841.92]
         * /Rotate 0
         * /ProcSet [/PDF /Text /ImageC]
         * /Contents [8 0 R ]
         * >>
         */

        StringBuilder sb = new StringBuilder();
        // sb1 collects a content reference for every element, while sb2 collects XObject entries
        // for image elements only.
        StringBuilder sb1 = new StringBuilder();
        StringBuilder sb2 = new StringBuilder();
             
        // Every line of the object ends with CR LF, and the object opens with "<objectID> 0 obj".
        sb.append(String.valueOf(objectID) + " 0 obj\r\n");
        sb.append("<<\r\n/Type /Page\r\n");
        sb.append("/Parent " + String.valueOf(pageTreeID) + " 0 R\r\n");
        sb.append("/Resources <<");
        sb.append("/Font <<" + fontObjectsReference + ">>\r\n");

        for (Object element : elements) {
            sb1.append(String.valueOf(((PDFElement) element).getObjectID()) + " 0 R ");
              // Images are recognised by class name, so any class whose name contains ImageElement
              // is treated as an image and cast.
              if (element.getClass().getName().contains("ImageElement")) {
                   ImageElement im = (ImageElement)element;
                   // The XObject name and the referenced object number both use the image's
                   // xObjectID, so an ID of 9 gives "/I9 9 0 R ".
                   sb2.append("/I" + String.valueOf(im.getxObjectID()) + " " + String.valueOf(im.getxObjectID()) + " 0 R ");
               }
        }

        // The XObject dictionary is written only when at least one image is present, and it goes
        // inside /Resources before that dictionary is closed.
        if (sb2.length() > 0) {
            sb.append("/XObject <<" + sb2.toString() + ">>\r\n");
        }
        sb.append(">>\r\n");

        sb.append("/MediaBox [0 0 " + width + " " + height + "]\r\n");
        sb.append("/CropBox [0 0 " + width + " " + height + "]\r\n");
        sb.append("/Rotate 0\r\n");
        sb.append("/ProcSet [/PDF /Text /ImageC]\r\n");

        // A page with no elements gets no /Contents entry at all.
        if (sb1.length() > 0) {
            sb.append("/Contents [" + sb1.toString() + "]\r\n");
        }

        sb.append(">>\r\n");

        sb.append("endobj\r\n");

        return sb.toString();
    }

    /**
     * Counts the lines. A Collection reports its size directly, and any other Iterable is walked
     * once to count its items.
     */
    private int paragraphSize(Iterable paragraph) {
        if (paragraph instanceof Collection<?>) {
            return ((Collection<?>) paragraph).size();
        }

        int counter = 0;
        for (Object i : paragraph) {
            counter++;
        }
        return counter;
    }

}
