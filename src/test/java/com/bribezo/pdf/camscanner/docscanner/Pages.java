package com.bribezo.pdf.camscanner.docscanner;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Looper;

import com.itextpdf.text.pdf.PdfDictionary;
import com.itextpdf.text.pdf.PdfName;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.PdfStream;
import com.jalratia.documentscanner.helpers.ScannerConstants;


import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Test support for the page screens: photographed sheets, the camera's answer, following a screen
 * into the one it started for a result and handing the result back, and reading shared PDFs.
 */
final class Pages {

    private Pages() {
    }

    /** A photo of sheet n on a dark desk: white paper 360+40n px wide with a coloured band and "PAGE n". */
    static Bitmap photo(int n) {
        Bitmap b = Bitmap.createBitmap(600, 800, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        c.drawColor(Color.rgb(40, 40, 40));
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        float l = 300 - (180 + 20 * n), r = 600 - l;
        p.setColor(Color.WHITE);
        c.drawRect(l, 80, r, 720, p);
        p.setColor(new int[]{Color.RED, Color.rgb(0, 150, 0), Color.BLUE, Color.rgb(200, 120, 0)}[n % 4]);
        c.drawRect(l + 30, 120, r - 30, 200, p);
        p.setColor(Color.BLACK);
        p.setTextSize(80);
        c.drawText("PAGE " + n, l + 30, 400, p);
        for (int y = 450; y < 680; y += 40) c.drawRect(l + 40, y, r - 40, y + 12, p);
        return b;
    }

    /** Lets posted work, frames and image loads (Glide works on its own threads) finish. */
    static void settle() {
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Starts the screen that `from` last asked for with startActivityForResult. */
    static <T extends Activity> T open(Activity from) {
        T started = Screens.start(shadowOf(from).getNextStartedActivityForResult().intent);
        settle();
        return started;
    }

    /** Hands the finished screen's result back to the one that started it. */
    static void back(Activity to, Activity finished) {
        shadowOf(to).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        settle();
    }

    /** The intent last started by the screen, unwrapped from a chooser. */
    static Intent started(Activity a) {
        Intent last = shadowOf(a).getNextStartedActivity();
        return Intent.ACTION_CHOOSER.equals(last.getAction()) ? last.getParcelableExtra(Intent.EXTRA_INTENT) : last;
    }

    /** The camera `home` opened takes sheets n... and answers as it does: each shot a file in the images folder. */
    static void camera(Activity home, int... sheets) {
        ShadowActivity.IntentForResult asked = shadowOf(home).getNextStartedActivityForResult();
        ScannerConstants.batchImages.clear();
        ScannerConstants.batchImagesPaths.clear();
        for (int n : sheets) {
            String path = Util.writeFileOnInternalStorage(home).getAbsolutePath();
            Util.SaveImageToDirectory(photo(n), path);
            ScannerConstants.batchImages.add(photo(n));
            ScannerConstants.batchImagesPaths.add(path);
        }
        shadowOf(home).receiveResult(asked.intent, Activity.RESULT_OK, null);
        settle();
    }

    /** Pixel width of each page's image in the PDF behind uri, which is also kept as target/screens/NAME.pdf. */
    static List<Integer> pdfWidths(Activity a, Uri uri, String name) throws Exception {
        File kept = new File(System.getProperty("app.buildDir", "target"), "screens/" + name + ".pdf");
        kept.getParentFile().mkdirs();
        try (InputStream in = a.getContentResolver().openInputStream(uri)) {
            Files.copy(in, kept.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        PdfReader reader = new PdfReader(kept.getPath());
        List<Integer> widths = new ArrayList<>();
        for (int i = 1; i <= reader.getNumberOfPages(); i++) {
            PdfDictionary images = reader.getPageN(i).getAsDict(PdfName.RESOURCES).getAsDict(PdfName.XOBJECT);
            PdfStream image = (PdfStream) PdfReader.getPdfObject(images.get(images.getKeys().iterator().next()));
            widths.add(image.getAsNumber(PdfName.WIDTH).intValue());
        }
        return widths;
    }

    /** Pixel width of each image file. */
    static List<Integer> widths(List<String> paths) {
        List<Integer> widths = new ArrayList<>();
        for (String path : paths) {
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, o);
            widths.add(o.outWidth);
        }
        return widths;
    }
}
