/*
 * Draws a synthetic scanned page, a light skewed sheet with rows of dark words and a red dot on a
 * dark table, saves it as a PNG and queues its path in the shared ScannerConstants lists. The test
 * starts MultiCropActivity through Screens, picks a filter in the strip, taps done, and checks the
 * detected corners, the output size and sample pixels of the cropped page. setUp calls
 * Screens.reset before each test because the ScannerConstants lists are static and shared between
 * tests. The helpers are static so CropRulesTest reuses them.
 */
package com.jalratia.documentscanner;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;

import androidx.recyclerview.widget.RecyclerView;

import com.bribezo.pdf.camscanner.docscanner.Screens;
import com.jalratia.documentscanner.helpers.ScannerConstants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The crop job as Dashboard's gallery import drives it: paths in, cropped filtered page out. */
@RunWith(RobolectricTestRunner.class)
public class CropJobTest {

    /** Where page() puts the corners of its 580x860 page, clockwise from top-left. */
    static final float[][] CORNERS = {{180, 140}, {760, 200}, {700, 1060}, {120, 1000}};

    /** A light page, slightly rotated and skewed, with rows of dark words and a red dot, on a dark table. */
    static Bitmap page() {
        // A 900x1200 canvas filled with a dark table colour, so the page stands out by brightness.
        Bitmap b = Bitmap.createBitmap(900, 1200, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        c.drawColor(Color.rgb(70, 60, 55));
        Matrix m = new Matrix();
        // setPolyToPoly maps the corners of a 580x860 rectangle onto CORNERS, so everything drawn
        // after concat lands on that skewed quad.
        m.setPolyToPoly(new float[]{0, 0, 580, 0, 580, 860, 0, 860}, 0,
                new float[]{180, 140, 760, 200, 700, 1060, 120, 1000}, 0, 4);
        c.concat(m);
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setColor(Color.rgb(235, 232, 225));
        c.drawRect(0, 0, 580, 860, p);
        p.setColor(Color.rgb(30, 30, 40));
        for (int row = 0; row < 15; row++) {
            // Word widths vary by row and position, and the loop stops before a word would pass x
            // 520, leaving a right margin. The first width is 40 + (row * 7) % 50, e.g. 61 for row
            // 3.
            for (int x = 60, w = 40 + row * 7 % 50; x + w < 520; x += w + 15, w = 30 + (x * 13 + row * 7) % 60) {
                // Each word is 12 units tall at 100 + 45 * row, so row 0 covers 100 to 112 in page
                // coordinates.
                c.drawRect(x, 100 + 45 * row, x + w, 112 + 45 * row, p);
            }
        }
        p.setColor(Color.rgb(210, 30, 30));
        c.drawCircle(450, 790, 30, p);
        return b;
    }

    /** Started as the callers start it: for a result, with no extras. */
    static <T extends MultiCropActivity> T start(Class<T> screen) {
        return Screens.start(new Intent(RuntimeEnvironment.getApplication(), screen));
    }

    static void pickFilter(Activity activity, int index) {
        Screens.save(activity, "crop_" + activity.getClass().getSimpleName());
        RecyclerView strip = activity.findViewById(R.id.crop_filters);
        // The index counts the strip's child views, and clicking that item's effect_root is what
        // selects its filter.
        strip.getChildAt(index).findViewById(R.id.effect_root).performClick();
    }

    static void assertGray(int color) {
        // Each channel may differ from the next by at most 2, which is how a grey pixel is
        // recognised after filtering.
        assertEquals(Color.red(color), Color.green(color), 2);
        assertEquals(Color.green(color), Color.blue(color), 2);
    }

    @Before
    public void setUp() {
        Screens.reset();
    }

    @Test
    public void importedPageIsCroppedUprightWithTheChosenFilter() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "page.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            page().compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // A null corner map lets the screen find the corners itself, and it stores the detected
        // ones in the same slot; the path list and the corner list are index-aligned.
        ScannerConstants.croppPoints.add(null);
        ScannerConstants.batchImagesPaths.add(file.getPath());
        MultiCropActivity activity = start(MultiCropActivity.class);
        // Index 2 is the Grayscale filter in the strip.
        pickFilter(activity, 2);
        activity.findViewById(R.id.crop_done).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
        assertEquals(1, ScannerConstants.batchImages.size());
        Map<Integer, PointF> corners = ScannerConstants.croppPoints.get(0);
        for (int k = 0; k < 4; k++) {
            assertEquals(CORNERS[k][0], corners.get(k).x, 6);
            assertEquals(CORNERS[k][1], corners.get(k).y, 6);
        }
        Bitmap cropped = ScannerConstants.batchCropped.get(0);
        // Expected size follows the quad's edges: the top edge from (180,140) to (760,200) is
        // sqrt(580² + 60²) ≈ 583, and the left edge from (180,140) to (120,1000) is sqrt(60² +
        // 860²) ≈ 862.
        assertEquals(583, cropped.getWidth(), 6);
        assertEquals(862, cropped.getHeight(), 6);
        // upright: the first row of words lies on page rows 100-112, page margins stay light
        assertTrue(Color.red(cropped.getPixel(75, 107)) < 80);
        assertTrue(Color.red(cropped.getPixel(75, 90)) > 180);
        // A point 15 pixels inside the bottom-right corner is still on the page, so it must stay
        // light after cropping.
        assertTrue(Color.red(cropped.getPixel(cropped.getWidth() - 15, cropped.getHeight() - 15)) > 180);
        // the chosen Grayscale filter turned the red dot grey
        assertGray(cropped.getPixel(452, 794));
    }
}
