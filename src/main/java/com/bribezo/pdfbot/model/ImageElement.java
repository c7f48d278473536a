package com.bribezo.pdfbot.model;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.bribezo.pdfbot.PDFPage;
import com.bribezo.pdfbot.exception.PDFImageIOException;
import com.bribezo.pdfbot.exception.PDFImageNotFoundException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;

/**
 * Image embedded as a JPEG XObject and painted by its own content stream. As with RoundRectElement,
 * y is the image's bottom edge measured from the top of the page. Without a size the image takes
 * one point per pixel. The Bitmap constructors take the height before the width, the path ones the
 * width before the height.
 */
public class ImageElement extends PDFElement {
    private int xObjectID;
    private int width;
    private int height;
    private int pixelWidth;
    private int pixelHeight;
    private byte[] jpeg;
    private PdfTransforms transforms;

    public ImageElement(PDFPage cPage, Bitmap bitmap, int x, int y) throws PDFImageIOException {
        this(cPage, bitmap, x, y, bitmap.getHeight(), bitmap.getWidth(), PdfTransforms.DEGREES_0_ROTATION);
    }

    public ImageElement(PDFPage cPage, Bitmap bitmap, int x, int y, PdfTransforms transforms) throws PDFImageIOException {
        this(cPage, bitmap, x, y, bitmap.getHeight(), bitmap.getWidth(), transforms);
    }

    public ImageElement(PDFPage cPage, Bitmap bitmap, int x, int y, int height, int width) throws PDFImageIOException {
        this(cPage, bitmap, x, y, height, width, PdfTransforms.DEGREES_0_ROTATION);
    }

    public ImageElement(PDFPage cPage, Bitmap bitmap, int x, int y, int height, int width, PdfTransforms transforms) throws PDFImageIOException {
        this.coordX = x;
        this.coordY = cPage.getHeight() - y;
        this.width = width;
        this.height = height;
        this.transforms = transforms;
        this.pixelWidth = bitmap.getWidth();
        this.pixelHeight = bitmap.getHeight();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
            throw new PDFImageIOException("The image could not be encoded as JPEG", null);
        }
        this.jpeg = out.toByteArray();
    }

    public ImageElement(PDFPage cPage, String path, int x, int y) throws PDFImageNotFoundException, PDFImageIOException {
        this(cPage, decode(path), x, y);
    }

    public ImageElement(PDFPage cPage, String path, int x, int y, PdfTransforms transforms) throws PDFImageNotFoundException, PDFImageIOException {
        this(cPage, decode(path), x, y, transforms);
    }

    public ImageElement(PDFPage cPage, String path, int x, int y, int width, int height, PdfTransforms transforms) throws PDFImageNotFoundException, PDFImageIOException {
        this(cPage, decode(path), x, y, height, width, transforms);
    }

    public ImageElement(PDFPage cPage, String path, int x, int y, int width, int height) throws PDFImageNotFoundException, PDFImageIOException {
        this(cPage, decode(path), x, y, height, width, PdfTransforms.DEGREES_0_ROTATION);
    }

    private static Bitmap decode(String path) throws PDFImageNotFoundException, PDFImageIOException {
        if (!new File(path).isFile()) {
            throw new PDFImageNotFoundException("Image not found: " + path, null);
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            throw new PDFImageIOException("Image could not be read: " + path, null);
        }
        return bitmap;
    }

    public int getxObjectID() {
        return xObjectID;
    }

    public void setxObjectID(int xObjectID) {
        this.xObjectID = xObjectID;
    }

    /**
     * The content stream: the rotation scaled to the image size, placed at the bottom-left corner,
     * then the XObject named /I<xObjectID>.
     */
    @Override
    public String getText() {
        String[] m = transforms.getValue().split(" ");
        String content = "q\r\n"
                + Integer.parseInt(m[0]) * width + " " + Integer.parseInt(m[1]) * width + " "
                + Integer.parseInt(m[2]) * height + " " + Integer.parseInt(m[3]) * height + " "
                + coordX + " " + coordY + " cm\r\n"
                + "/I" + xObjectID + " Do\r\n"
                + "Q";
        return objectID + " 0 obj\r\n<<\r\n/Length " + content.length() + "\r\n>>\r\nstream\r\n"
                + content + "\r\nendstream\r\nendobj\r\n";
    }

    /**
     * The image XObject; the JPEG bytes are carried one per char, so write it as ISO-8859-1.
     */
    public String getXObject() {
        return xObjectID + " 0 obj\r\n<<\r\n/Type /XObject\r\n/Subtype /Image\r\n"
                + "/Width " + pixelWidth + "\r\n/Height " + pixelHeight + "\r\n"
                + "/ColorSpace /DeviceRGB\r\n/BitsPerComponent 8\r\n/Filter /DCTDecode\r\n"
                + "/Length " + jpeg.length + "\r\n>>\r\nstream\r\n"
                + new String(jpeg, StandardCharsets.ISO_8859_1) + "\r\nendstream\r\nendobj\r\n";
    }
}
