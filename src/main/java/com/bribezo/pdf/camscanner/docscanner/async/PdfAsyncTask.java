package com.bribezo.pdf.camscanner.docscanner.async;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Log;

import com.itextpdf.text.Document;
import com.itextpdf.text.Font;
import com.itextpdf.text.Image;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.BaseFont;
import com.itextpdf.text.pdf.PdfContentByte;
import com.itextpdf.text.pdf.PdfWriter;
import com.bribezo.pdf.camscanner.docscanner.listeners.PdfCreateListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Builds one PDF in the cache's "pdf" folder. PAGER_TYPE 0 reads images from pathlist, and any
 * other value uses bitmaplist. The file path goes to the listener, or OnPdfFailed if a step fails.
 */
public class PdfAsyncTask extends AsyncTask<String, Void, String> {

    Context mContext;
    int PAGER_TYPE = 0;
    List<String> pathlist = new ArrayList<>();
    List<Bitmap> bitmaplist = new ArrayList<>();
    private PdfCreateListener pdfCreateListener;
    private static Font smallBold
            = new Font(Font.FontFamily.TIMES_ROMAN, 12, Font.BOLD);

    public PdfAsyncTask(Context ctx,
                        int pagertype,
                        List<String> pathlist,
                        List<Bitmap> bitmaplist,
                        PdfCreateListener pdfCreateListener) {
        this.PAGER_TYPE = pagertype;
        this.pathlist = pathlist;
        this.bitmaplist = bitmaplist;
        this.mContext = ctx;
        this.pdfCreateListener = pdfCreateListener;
    }

    @Override
    protected String doInBackground(String... strings) {
        String filepath = null;
        FileOutputStream fOut = null;
        try {
            File path = new File(mContext.getCacheDir(), "pdf");
            if (!path.exists())
                path.mkdir();
            Date date = new Date();
            // HH is a 24-hour clock, so exports in the same minute share a name and the later file
            // replaces the earlier.
            String fileDateTime = new SimpleDateFormat("dd-MMMyy_HH:mm").format(date);
            File file = new File(path + "/Doc_" + fileDateTime + ".pdf");
            // Set before any writing; a later step that throws clears it again.
            filepath = file.getAbsolutePath();

            fOut = new FileOutputStream(file);

            // step 1: creation of a document-object
            Document document = new Document();

            // step 2:
            // we create a writer that listens to the document
            // and directs a PDF-stream to a file
            document.addAuthor("Acme Apps Ltd");
            document.addCreationDate();
            document.addCreator("Just Scan");
            // With zero margins, the margin terms in the scale formulas below add nothing.
            document.setMargins(0,0,0,0);


            PdfWriter writer = PdfWriter.getInstance(document, fOut);
            // An image that does not fit starts its own page at once, so its footer lands on it.
            writer.setStrictImageSequence(true);
            // Taken from a default Document, which is A4 (595 x 842 pt).
            Rectangle rect = document.getPageSize();

            // step 3: we open the document
            document.open();

            if (PAGER_TYPE == 0) {
                int pos = 1;
                for (String imagepath : pathlist) {

                    // step 4
                    Image img = Image.getInstance(imagepath);

                    // scalePercent expects a percentage, hence the * 100. For example, a 1190 px
                    // wide image on a 595 pt page gives 50.
                    float scaler = ((document.getPageSize().getWidth() - document.leftMargin()
                            - document.rightMargin() - 0) / img.getWidth()) * 100;

                    // Images that would then be taller than the page are fitted by height
                    // instead. For example, a 1200 x 1800 image gives 842 / 1800 * 100 ≈ 46.8.
                    if (img.getHeight() * scaler / 100 > document.getPageSize().getHeight()) {
                        scaler = ((document.getPageSize().getHeight() - document.leftMargin()
                                - document.rightMargin() - 0) / img.getHeight()) * 100;
                    }

                    img.scalePercent(scaler);
                    img.setAlignment(Image.MIDDLE);
                    document.add(img);

                    PdfContentByte cb = writer.getDirectContent();
                    // Helvetica is a built-in PDF font, so nothing is embedded.
                    BaseFont bf = BaseFont.createFont(BaseFont.HELVETICA, BaseFont.CP1252, false);
                    cb.saveState();
                    cb.beginText();

                    // The footer starts 200 pt left of the right edge and 10 pt above the bottom,
                    // which is x = 395 on A4.
                    cb.moveText((rect.getWidth()) - 200, 10);
                    cb.setFontAndSize(bf, 15);

                    cb.showText("Scanned With JustScan");
                    cb.endText();
                    cb.restoreState();

                    if (pdfCreateListener != null) {
                        // Runs on the background thread, so the listener must not touch views
                        // directly.
                        pdfCreateListener.OnPdfProgress(pathlist.size(), pos);
                    }
                    pos++;
                }
            } else {

                int pos = 1;
                for (Bitmap imagebit : bitmaplist) {
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    // PNG is lossless, and Android ignores the quality value of 100 for it.
                    imagebit.compress(Bitmap.CompressFormat.PNG, 100, stream);
                    Image img = Image.getInstance(stream.toByteArray());
                    float scaler = ((document.getPageSize().getWidth() - document.leftMargin()
                            - document.rightMargin() - 0) / img.getWidth()) * 100;

                    if (img.getHeight() * scaler / 100 > document.getPageSize().getHeight()) {
                        scaler = ((document.getPageSize().getHeight() - document.leftMargin()
                                - document.rightMargin() - 0) / img.getHeight()) * 100;
                    }

                    img.scalePercent(scaler);
                    img.setAlignment(Image.MIDDLE);
                    document.add(img);

                    PdfContentByte cb = writer.getDirectContent();
                    BaseFont bf = BaseFont.createFont(BaseFont.HELVETICA, BaseFont.CP1252, false);
                    cb.saveState();
                    cb.beginText();

                    cb.moveText((rect.getWidth()) - 200, 10);
                    cb.setFontAndSize(bf, 15);

                    cb.showText("Scanned With JustScan");
                    cb.endText();
                    cb.restoreState();

                    if (pdfCreateListener != null) {
                        pdfCreateListener.OnPdfProgress(bitmaplist.size(), pos);
                    }
                    pos++;
                }
            }

            // step 5: we close the document
            document.close();

        } catch (Exception dex) {
            // A failed PDF returns no path, and its stream is closed.
            Log.d("docscan===", String.valueOf(dex.getMessage()));
            filepath = null;
            try {
                if (fOut != null) fOut.close();
            } catch (Exception e) {
            }
        }
        return filepath;
    }

    @Override
    protected void onPostExecute(String s) {
        // Runs on the UI thread and receives the path, or null if any step failed.
        if (pdfCreateListener != null) {
            if (s != null) {
                pdfCreateListener.OnPdfCredted(s);
            } else {
                pdfCreateListener.OnPdfFailed();
            }
        }
    }

    private static void addEmptyLine(Paragraph paragraph, int number) {
        for (int i = 0; i < number; i++) {
            paragraph.add(new Paragraph(" "));
        }
    }
}
