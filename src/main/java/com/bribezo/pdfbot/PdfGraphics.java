/*
 * Turns drawing calls into element objects queued on one PDFPage. Each overload builds a
 * LineElement, RectangleElement, RoundRectElement or ImageElement and appends it to page.elements,
 * so elements land in that list in call order. Overloads differ only in how they take coordinates
 * (int values, Point, RectangleF) and styling (PdfPen, PdfBrush, StandardPdfColor, hex text, RGB
 * values), filling in a black pen or a NoColor brush where none is given. Line and rectangle calls
 * return a PdfLayoutResult from getLayoutResult, which also overwrites the pdfLayoutResult field.
 * Image calls return nothing and, when construction fails, print the stack trace and add nothing.
 */
package com.bribezo.pdfbot;

import android.graphics.Bitmap;
import android.graphics.Point;

import com.bribezo.pdfbot.exception.PDFImageIOException;
import com.bribezo.pdfbot.exception.PDFImageNotFoundException;
import com.bribezo.pdfbot.model.ImageElement;
import com.bribezo.pdfbot.model.LineElement;
import com.bribezo.pdfbot.model.PDFColor;
import com.bribezo.pdfbot.model.PdfTransforms;
import com.bribezo.pdfbot.model.RectangleElement;
import com.bribezo.pdfbot.model.RoundRectElement;
import com.bribezo.pdfbot.model.StandardPdfColor;
import com.bribezo.pdfbot.tools.PdfBrush;
import com.bribezo.pdfbot.tools.PdfDashStyle;
import com.bribezo.pdfbot.tools.PdfLineCap;
import com.bribezo.pdfbot.tools.PdfLineJoin;
import com.bribezo.pdfbot.tools.PdfPen;
import com.bribezo.pdfbot.utils.RectangleF;

/**
 * Represents 2D surface drawing canvas
 */
public class PdfGraphics {

    /**
     * The page whose elements list receives every element this canvas builds; drawing here changes
     * that page object directly, so any other holder of the same PDFPage sees the new elements.
     */
    private PDFPage page;
    /**
     * Latest layout result; it starts as a zero-sized rectangle from the constructor and is
     * replaced on each line or rectangle call, while image calls leave it as it was.
     */
    private PdfLayoutResult pdfLayoutResult;

    /**
     * Binds the canvas to one page for its whole life, with nothing drawn yet. A null page is
     * stored here without complaint and only fails with a NullPointerException at the first draw
     * call, when page.elements is read.
     */
    public PdfGraphics(PDFPage page) {
        this.page = page;
        // Seeds the field with a 0,0,0,0 rectangle so it holds a non-null result before any shape
        // is drawn.
        this.pdfLayoutResult = new PdfLayoutResult(this.page, new RectangleF(0, 0, 0, 0));
    }

    /**
     * Simplest line overload: LineElement is built without a pen argument, so stroke styling is
     * whatever that shorter constructor chooses. The returned bounds take the four end-point
     * values as given, e.g. (10, 20, 110, 20) yields X=10, Y=20, WIDTH=110, HEIGHT=20.
     */
    public PdfLayoutResult DrawLine(int x1, int y1, int x2, int y2) {
        page.elements.add(new LineElement(page, x1, y1, x2, y2));
        return getLayoutResult(x1, y1, x2, y2);
    }

    /**
     * Wraps the StandardPdfColor directly in a PdfPen, whereas the width overloads wrap it in a
     * PDFColor first, so PdfPen has to accept both forms.
     */
    public PdfLayoutResult DrawLine(int x1, int y1, int x2, int y2, StandardPdfColor color) {
        page.elements.add(new LineElement(page, x1, y1, x2, y2, new PdfPen(color)));
        return getLayoutResult(x1, y1, x2, y2);
    }

    /**
     * Point overloads unpack start.x, start.y, end.x and end.y into int values, so a null Point
     * throws a NullPointerException before anything is added to the page.
     */
    public PdfLayoutResult DrawLine(Point start, Point end) {
        page.elements.add(new LineElement(page, start.x, start.y, end.x, end.y));
        return getLayoutResult(start.x, start.y, end.x, end.y);
    }

    public PdfLayoutResult DrawLine(Point start, Point end, StandardPdfColor color) {
        page.elements.add(new LineElement(page, start.x, start.y, end.x, end.y, new PdfPen(color)));
        return getLayoutResult(start.x, start.y, end.x, end.y);
    }

    /**
     * Passes the caller's pen object straight to LineElement instead of building a new one.
     */
    public PdfLayoutResult DrawLine(Point start, Point end, PdfPen pen) {
        page.elements.add(new LineElement(page, start.x, start.y, end.x, end.y, pen));
        return getLayoutResult(start.x, start.y, end.x, end.y);
    }

    public PdfLayoutResult DrawLine(int x1, int y1, int x2, int y2, PdfPen pen) {
        page.elements.add(new LineElement(page, x1, y1, x2, y2, pen));
        return getLayoutResult(x1, y1, x2, y2);
    }

    /**
     * Width overloads fix the color to black and build the pen in one chained expression; each
     * setter returns a value LineElement accepts as its pen, which is what lets the chain be
     * passed inline.
     */
    public PdfLayoutResult DrawLine(int x1, int y1, int x2, int y2, int width) {
        page.elements.add(new LineElement(page, x1, y1, x2, y2, new PdfPen(new PDFColor(StandardPdfColor.Black)).setWidth(width)));
        return getLayoutResult(x1, y1, x2, y2);
    }

    public PdfLayoutResult DrawLine(Point start, Point end, int width) {
        page.elements.add(new LineElement(page, start.x, start.y, end.x, end.y, new PdfPen(new PDFColor(StandardPdfColor.Black)).setWidth(width)));
        return getLayoutResult(start.x, start.y, end.x, end.y);
    }

    public PdfLayoutResult DrawLine(int x1, int y1, int x2, int y2, int width, StandardPdfColor color) {
        page.elements.add(new LineElement(page, x1, y1, x2, y2, new PdfPen(new PDFColor(color)).setWidth(width)));
        return getLayoutResult(x1, y1, x2, y2);
    }

    public PdfLayoutResult DrawLine(Point start, Point end, int width, StandardPdfColor color) {
        page.elements.add(new LineElement(page, start.x, start.y, end.x, end.y, new PdfPen(new PDFColor(color)).setWidth(width)));
        return getLayoutResult(start.x, start.y, end.x, end.y);
    }

    /**
     * Cap, join and dash overloads extend the same chain one setter at a time, in the order width,
     * cap, join, dash style, so every earlier argument in the list is still applied.
     */
    public PdfLayoutResult DrawLine(int x1, int y1, int x2, int y2, int width, StandardPdfColor color, PdfLineCap cap) {
        page.elements.add(new LineElement(page, x1, y1, x2, y2, new PdfPen(new PDFColor(color)).setWidth(width).setPdfLineCap(cap)));
        return getLayoutResult(x1, y1, x2, y2);
    }

    public PdfLayoutResult DrawLine(Point start, Point end, int width, StandardPdfColor color, PdfLineCap cap) {
        page.elements.add(new LineElement(page, start.x, start.y, end.x, end.y, new PdfPen(new PDFColor(color)).setWidth(width).setPdfLineCap(cap)));
        return getLayoutResult(start.x, start.y, end.x, end.y);
    }

    public PdfLayoutResult DrawLine(int x1, int y1, int x2, int y2, int width, StandardPdfColor color, PdfLineCap cap, PdfLineJoin join) {
        page.elements.add(new LineElement(page, x1, y1, x2, y2, new PdfPen(new PDFColor(color)).setWidth(width).setPdfLineCap(cap).setPdfLineJoin(join)));
        return getLayoutResult(x1, y1, x2, y2);
    }

    public PdfLayoutResult DrawLine(Point start, Point end, int width, StandardPdfColor color, PdfLineCap cap, PdfLineJoin join) {
        page.elements.add(new LineElement(page, start.x, start.y, end.x, end.y, new PdfPen(new PDFColor(color)).setWidth(width).setPdfLineCap(cap).setPdfLineJoin(join)));
        return getLayoutResult(start.x, start.y, end.x, end.y);
    }

    public PdfLayoutResult DrawLine(int x1, int y1, int x2, int y2, int width, StandardPdfColor color, PdfLineCap cap, PdfLineJoin join, PdfDashStyle style) {
        page.elements.add(new LineElement(page, x1, y1, x2, y2, new PdfPen(new PDFColor(color)).setWidth(width).setPdfLineCap(cap).setPdfLineJoin(join).setPdfDashStyle(style)));
        return getLayoutResult(x1, y1, x2, y2);
    }

    public PdfLayoutResult DrawLine(Point start, Point end, int width, StandardPdfColor color, PdfLineCap cap, PdfLineJoin join, PdfDashStyle style) {
        page.elements.add(new LineElement(page, start.x, start.y, end.x, end.y, new PdfPen(new PDFColor(color)).setWidth(width).setPdfLineCap(cap).setPdfLineJoin(join).setPdfDashStyle(style)));
        return getLayoutResult(start.x, start.y, end.x, end.y);
    }

    /**
     * The hex text goes to PDFColor unchanged; how malformed text is treated is up to that
     * constructor, and any exception it throws leaves this call before anything is added.
     */
    public PdfLayoutResult DrawLine(int x1, int y1, int x2, int y2, String hexColor) {
        page.elements.add(new LineElement(page, x1, y1, x2, y2, new PdfPen(new PDFColor(hexColor))));
        return getLayoutResult(x1, y1, x2, y2);
    }

    public PdfLayoutResult DrawLine(Point start, Point end, String hexColor) {
        page.elements.add(new LineElement(page, start.x, start.y, end.x, end.y, new PdfPen(new PDFColor(hexColor))));
        return getLayoutResult(start.x, start.y, end.x, end.y);
    }

    /**
     * RGB components reach PDFColor exactly as given; no 0 to 255 range check happens here.
     */
    public PdfLayoutResult DrawLine(int x1, int y1, int x2, int y2, int red, int green, int blue) {
        page.elements.add(new LineElement(page, x1, y1, x2, y2, new PdfPen(new PDFColor(red, green, blue))));
        return getLayoutResult(x1, y1, x2, y2);
    }

    public PdfLayoutResult DrawLine(Point start, Point end, int red, int green, int blue) {
        page.elements.add(new LineElement(page, start.x, start.y, end.x, end.y, new PdfPen(new PDFColor(red, green, blue))));
        return getLayoutResult(start.x, start.y, end.x, end.y);
    }

    /**
     * Rectangle overloads pass x, y, width and height straight through, so the returned bounds
     * match the rectangle, e.g. (5, 5, 40, 20) yields a 40 by 20 box at 5,5.
     */
    public PdfLayoutResult DrawRectangle(PdfPen pen, PdfBrush brush, int x, int y, int width, int height) {
        page.elements.add(new RectangleElement(page, x, y, width, height, pen, brush));
        return getLayoutResult(x, y, width, height);
    }

    /**
     * Without a brush argument the RectangleElement comes from its pen-only constructor, leaving
     * fill handling to that class.
     */
    public PdfLayoutResult DrawRectangle(PdfPen pen, int x, int y, int width, int height) {
        page.elements.add(new RectangleElement(page, x, y, width, height, pen));
        return getLayoutResult(x, y, width, height);
    }

    /**
     * Defaults to a black pen and passes no brush.
     */
    public PdfLayoutResult DrawRectangle(int x, int y, int width, int height) {
        page.elements.add(new RectangleElement(page, x, y, width, height, new PdfPen(StandardPdfColor.Black)));
        return getLayoutResult(x, y, width, height);
    }

    /**
     * RectangleF overloads read its public X, Y, WIDTH and HEIGHT fields, and the bounds keep
     * those float values unrounded, unlike the image overloads below, which cast to int.
     */
    public PdfLayoutResult DrawRectangle(PdfPen pen, PdfBrush brush, RectangleF rect) {
        page.elements.add(new RectangleElement(page, rect, pen, brush));
        return getLayoutResult(rect.X, rect.Y, rect.WIDTH, rect.HEIGHT);
    }

    public PdfLayoutResult DrawRectangle(RectangleF rect) {
        page.elements.add(new RectangleElement(page, rect, new PdfPen(StandardPdfColor.Black)));
        return getLayoutResult(rect.X, rect.Y, rect.WIDTH, rect.HEIGHT);
    }

    public PdfLayoutResult DrawRectangle(Point location, int width, int height) {
        page.elements.add(new RectangleElement(page, location.x, location.y, width, height, new PdfPen(StandardPdfColor.Black)));
        return getLayoutResult(location.x, location.y, width, height);
    }

    public PdfLayoutResult DrawRectangle(PdfPen pen, Point location, int width, int height) {
        page.elements.add(new RectangleElement(page, location.x, location.y, width, height, pen));
        return getLayoutResult(location.x, location.y, width, height);
    }

    public PdfLayoutResult DrawRectangle(PdfPen pen, PdfBrush brush, Point location, int width, int height) {
        page.elements.add(new RectangleElement(page, location.x, location.y, width, height, pen, brush));
        return getLayoutResult(location.x, location.y, width, height);
    }

    /**
     * Rounded rectangles always get an explicit brush: when none is supplied, a PdfBrush of
     * StandardPdfColor.NoColor is passed rather than leaving the argument out.
     */
    public PdfLayoutResult DrawRoundRectangle(PdfPen pen, float x, float y, float width, float height, int cornerRadius) {
        page.elements.add(new RoundRectElement(page, x, y, width, height, cornerRadius, pen, new PdfBrush(StandardPdfColor.NoColor)));
        return getLayoutResult(x, y, width, height);
    }

    public PdfLayoutResult DrawRoundRectangle(PdfPen pen, PdfBrush brush, float x, float y, float width, float height, int cornerRadius) {
        page.elements.add(new RoundRectElement(page, x, y, width, height, cornerRadius, pen, brush));
        return getLayoutResult(x, y, width, height);
    }

    /**
     * Both styles defaulted: a black pen and a NoColor brush.
     */
    public PdfLayoutResult DrawRoundRectangle(float x, float y, float width, float height, int cornerRadius) {
        page.elements.add(new RoundRectElement(page, x, y, width, height, cornerRadius, new PdfPen(StandardPdfColor.Black), new PdfBrush(StandardPdfColor.NoColor)));
        return getLayoutResult(x, y, width, height);
    }

    public PdfLayoutResult DrawRoundRectangle(RectangleF rect, int cornerRadius) {
        page.elements.add(new RoundRectElement(page, rect.X, rect.Y, rect.WIDTH, rect.HEIGHT, cornerRadius, new PdfPen(StandardPdfColor.Black), new PdfBrush(StandardPdfColor.NoColor)));
        return getLayoutResult(rect.X, rect.Y, rect.WIDTH, rect.HEIGHT);
    }

    public PdfLayoutResult DrawRoundRectangle(PdfPen pen, RectangleF rect, int cornerRadius) {
        page.elements.add(new RoundRectElement(page, rect.X, rect.Y, rect.WIDTH, rect.HEIGHT, cornerRadius, pen, new PdfBrush(StandardPdfColor.NoColor)));
        return getLayoutResult(rect.X, rect.Y, rect.WIDTH, rect.HEIGHT);
    }

    public PdfLayoutResult DrawRoundRectangle(PdfPen pen, PdfBrush brush, RectangleF rect, int cornerRadius) {
        page.elements.add(new RoundRectElement(page, rect.X, rect.Y, rect.WIDTH, rect.HEIGHT, cornerRadius, pen, brush));
        return getLayoutResult(rect.X, rect.Y, rect.WIDTH, rect.HEIGHT);
    }

    /**
     * The only rounded-rectangle overload taking the stroke color as hex text; it builds the pen
     * from PDFColor(hexColor) and keeps the caller's brush.
     */
    public PdfLayoutResult DrawRoundRectangle(String hexColor, PdfBrush brush, RectangleF rect, int cornerRadius) {
        page.elements.add(new RoundRectElement(page, rect.X, rect.Y, rect.WIDTH, rect.HEIGHT, cornerRadius, new PdfPen(new PDFColor(hexColor)), brush));
        return getLayoutResult(rect.X, rect.Y, rect.WIDTH, rect.HEIGHT);
    }

    /**
     * Image overloads return void and leave pdfLayoutResult untouched, so a caller cannot read
     * placed bounds back from these calls.
     */
    public void DrawImage(Bitmap bitmap, int x, int y) {
        try {
            page.elements.add(new ImageElement(page, bitmap, x, y));
        } catch (PDFImageIOException e) {
            // A failed ImageElement construction shows up only as a printed stack trace; the add
            // never runs, so the page lacks the image and the caller gets no error.
            e.printStackTrace();
        }
    }

    public void DrawImage(Bitmap bitmap, Point location) {
        try {
            page.elements.add(new ImageElement(page, bitmap, location.x, location.y));
        } catch (PDFImageIOException e) {
            e.printStackTrace();
        }
    }

    public void DrawImage(Bitmap bitmap, int x, int y, PdfTransforms transforms) {
        try {
            page.elements.add(new ImageElement(page, bitmap, x, y, transforms));
        } catch (PDFImageIOException e) {
            e.printStackTrace();
        }
    }

    public void DrawImage(Bitmap bitmap, Point location, PdfTransforms transforms) {
        try {
            page.elements.add(new ImageElement(page, bitmap, location.x, location.y, transforms));
        } catch (PDFImageIOException e) {
            e.printStackTrace();
        }
    }

    public void DrawImage(Bitmap bitmap, int x, int y, int width, int height) {
        try {
            page.elements.add(new ImageElement(page, bitmap, x, y, height, width));
        } catch (PDFImageIOException e) {
            e.printStackTrace();
        }
    }

    public void DrawImage(Bitmap bitmap, int x, int y, int width, int height, PdfTransforms transforms) {
        try {
            page.elements.add(new ImageElement(page, bitmap, x, y, height, width, transforms));
        } catch (PDFImageIOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The int casts truncate toward zero, so X=12.9 becomes 12 and Y=-0.5 becomes 0, and
     * fractional positions can shift by up to one unit.
     */
    public void DrawImage(Bitmap bitmap, RectangleF rect) {
        try {
            page.elements.add(new ImageElement(page, bitmap, (int) rect.X, (int) rect.Y, (int) rect.HEIGHT, (int) rect.WIDTH));
        } catch (PDFImageIOException e) {
            e.printStackTrace();
        }
    }

    public void DrawImage(Bitmap bitmap, RectangleF rect, PdfTransforms transforms) {
        try {
            page.elements.add(new ImageElement(page, bitmap, (int) rect.X, (int) rect.Y, (int) rect.HEIGHT, (int) rect.WIDTH, transforms));
        } catch (PDFImageIOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Path overloads hand a file path to ImageElement, whose constructor can throw
     * PDFImageNotFoundException or PDFImageIOException; both are caught separately and handled
     * alike, adding nothing to the page.
     */
    public void DrawImage(String imagePath, RectangleF rect) {
        try {
            page.elements.add(new ImageElement(page, imagePath, (int) rect.X, (int) rect.Y, (int) rect.WIDTH, (int) rect.HEIGHT));
        } catch (PDFImageNotFoundException e) {
            e.printStackTrace();
        } catch (PDFImageIOException e) {
            e.printStackTrace();
        }
    }

    /**
     * With no width or height given, ImageElement is built from position and transforms alone, so
     * its size is settled inside that class.
     */
    public void DrawImage(String imagePath, int x, int y, PdfTransforms transforms) {
        try {
            page.elements.add(new ImageElement(page, imagePath, x, y, transforms));
        } catch (PDFImageNotFoundException e) {
            e.printStackTrace();
        } catch (PDFImageIOException e) {
            e.printStackTrace();
        }
    }

    public void DrawImage(String imagePath, int x, int y, int width, int height, PdfTransforms transforms) {
        try {
            page.elements.add(new ImageElement(page, imagePath, x, y, width, height, transforms));
        } catch (PDFImageNotFoundException e) {
            e.printStackTrace();
        } catch (PDFImageIOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as the overload above minus transforms; width precedes height in the argument list
     * passed on.
     */
    public void DrawImage(String imagePath, int x, int y, int width, int height) {
        try {
            page.elements.add(new ImageElement(page, imagePath, x, y, width, height));
        } catch (PDFImageNotFoundException e) {
            e.printStackTrace();
        } catch (PDFImageIOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shared by every line and rectangle overload. It makes a new RectangleF and PdfLayoutResult
     * on each call, so results already returned keep their own bounds. Int arguments widen to
     * float on the way in, e.g. 7 becomes 7.0f.
     */
    private PdfLayoutResult getLayoutResult(float x, float y, float width, float height) {
        // Overwrites the field before returning it, so the field and the returned value are the
        // same object until the next line or rectangle call.
        pdfLayoutResult = new PdfLayoutResult(page, new RectangleF(x, y, width, height));
        return pdfLayoutResult;
    }

}
