/*
 * Builds a PDF in the app cache from a list of images on zero-margin pages and returns the new
 * file's absolute path. Images come either from file paths or from in-memory bitmaps, which are
 * first encoded as PNG; both branches apply the same fit rule before adding each image.
 */
package com.bribezo.pdf.camscanner.docscanner;

import android.content.Context;
import android.graphics.Bitmap;

import com.itextpdf.text.Document;
import com.itextpdf.text.Image;
import com.itextpdf.text.pdf.PdfWriter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class PdfUtils {
    /**
     * from == 0 reads files from imagePaths, and any other value uses bitmaps. Every exception is
     * swallowed: the file is closed and null is returned, so a broken PDF is never handed on.
     */
    public static String createPdf(Context cxt, List<String> imagePaths, int from, List<Bitmap> bitmaps) {
        String newFilePath = null;
        FileOutputStream fos = null;
        try {
            // mkdir creates just the pdf folder, since the cache directory itself already exists.
            File fileDir = new File(cxt.getCacheDir(), "pdf");
            if (!fileDir.exists()) {
                fileDir.mkdir();
            }
            Date date = new Date();
            SimpleDateFormat sdf = new SimpleDateFormat("MMdd_HHmmss");
            // Names follow Doc_MMdd_HHmmss; two calls within the same second produce the same
            // name, and the later file replaces the earlier one.
            File f = new File(fileDir + "/Doc_" + sdf.format(date) + ".pdf");
            newFilePath = f.getAbsolutePath();
            fos = new FileOutputStream(f);
            Document document = new Document();
            document.addAuthor("Sample Docs Ltd");
            document.addCreationDate();
            document.addCreator(cxt.getResources().getString(R.string.app_name));
            document.setMargins(0.0F, 0.0F, 0.0F, 0.0F);
            PdfWriter.getInstance(document, fos);
            document.open();
            if (from == 0) {
                for (String s : imagePaths) {
                    Image img = Image.getInstance(s);
                    // Fit the image to the page width, or to the page height when it would then
                    // be taller than the page
                    float scaler = (((document.getPageSize().getWidth() - document.leftMargin()
                            - document.rightMargin() - 0) / img.getWidth()) * 100);
                    // On the default A4 page (595 x 842 points), a 1000 x 2000 image first gets
                    // 595/1000*100 = 59.5 percent. That makes it 1190 high, over 842, so it is
                    // rescaled to 842/2000*100 = 42.1 percent, giving 421 x 842.
                    if (img.getHeight() * scaler / 100 > document.getPageSize().getHeight()) {
                        scaler = (((document.getPageSize().getHeight() - document.leftMargin()
                                - document.rightMargin() - 0) / img.getHeight()) * 100);
                    }
                    img.scalePercent(scaler);
                    img.setAlignment(Image.ALIGN_CENTER);
                    document.add(img);
                }
            } else {
                for (Bitmap bitmap : bitmaps) {
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    // PNG is lossless, so the quality argument of 100 has no effect.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                    byte[] byteArray = stream.toByteArray();
                    Image img = Image.getInstance(byteArray);
                    float scaler = (((document.getPageSize().getWidth() - document.leftMargin()
                            - document.rightMargin() - 0) / img.getWidth()) * 100);
                    if (img.getHeight() * scaler / 100 > document.getPageSize().getHeight()) {
                        scaler = (((document.getPageSize().getHeight() - document.leftMargin()
                                - document.rightMargin() - 0) / img.getHeight()) * 100);
                    }
                    img.scalePercent(scaler);
                    img.setAlignment(Image.ALIGN_CENTER);
                    document.add(img);
                }
            }
            document.close();
        } catch (Exception e) {
            newFilePath = null;
            try {
                // fos is still null if opening the output file failed.
                if (fos != null) fos.close();
            } catch (IOException ignored) {
            }
        }
        return newFilePath;
    }

}
