/*
 * Reuses CropJobTest's synthetic page and its known corners to check the corner detectors of
 * NativeClass, the document filters, how stored corners are honoured, the filter preview strip,
 * dragging a corner handle, the single-page ImageCropActivity, and cancelling with back. setUp
 * calls Screens.reset before each test because the ScannerConstants lists are static and shared.
 */
package com.jalratia.documentscanner;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bribezo.pdf.camscanner.docscanner.Screens;
import com.jalratia.documentscanner.helpers.ScannerConstants;
import com.jalratia.documentscanner.libraries.NativeClass;
import com.jalratia.documentscanner.libraries.PerspectiveTransformation;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.opencv.core.Point;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static com.jalratia.documentscanner.CropJobTest.CORNERS;
import static com.jalratia.documentscanner.CropJobTest.page;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CropRulesTest {

    /**
     * JUnit creates a new instance for each test, so each test draws its own copy of the page.
     */
    private final Bitmap page = page();

    @Before
    public void setUp() {
        Screens.reset();
    }

    /**
     * Each corner may be off by 6 pixels per axis, and the corners must come in the same
     * top-left-clockwise order as CORNERS.
     */
    private static void assertCorners(Point[] p) {
        for (int k = 0; k < 4; k++) {
            assertEquals(CORNERS[k][0], p[k].x, 6);
            assertEquals(CORNERS[k][1], p[k].y, 6);
        }
    }

    @Test
    public void detectorsFindThePageCorners() {
        NativeClass nativeClass = new NativeClass();
        // getPoint's points pass through sortCorners before the comparison; the other detectors
        // are compared as returned, so they must already give the corners clockwise from top-left.
        assertCorners(PerspectiveTransformation.sortCorners(nativeClass.getPoint(page).toArray()));
        assertCorners(nativeClass.detectedge(page));
        assertCorners(nativeClass.trynewmethod(page));
        List<PointF> k = nativeClass.findPointsK(page);
        // findPointsK returns PointF values, which are converted to OpenCV points for the shared
        // assertion.
        assertCorners(new Point[]{new Point(k.get(0).x, k.get(0).y), new Point(k.get(1).x, k.get(1).y),
                new Point(k.get(2).x, k.get(2).y), new Point(k.get(3).x, k.get(3).y)});
    }

    @Test
    public void documentFiltersGiveAnOpaquePageWithDarkAndLightPixels() {
        NativeClass nativeClass = new NativeClass();
        // The numeric arguments are passed as they stand; the three outputs are read into one
        // buffer sized for the page, so each must match the page's dimensions.
        Bitmap[] outputs = {nativeClass.applyMagicOtsu(page, 0, 0), nativeClass.mahenEffect(page, 0), nativeClass.removeShadow(page)};
        int[] px = new int[page.getWidth() * page.getHeight()];
        for (int i = 0; i < outputs.length; i++) {
            outputs[i].getPixels(px, 0, page.getWidth(), 0, 0, page.getWidth(), page.getHeight());
            Set<Integer> reds = new HashSet<>();
            for (int color : px) {
                assertEquals(255, Color.alpha(color));
                reds.add(Color.red(color));
            }
            // Every output must contain both pure black and pure white; Otsu and mahenEffect must
            // contain nothing else.
            assertTrue("filter " + i, reds.contains(0) && reds.contains(255));
            // Otsu and mahenEffect are binary
            assertTrue("filter " + i, i == 2 || reds.size() == 2);
        }
        // removeShadow evens the dark table around the page out to white
        assertTrue(Color.red(outputs[2].getPixel(20, 20)) > 200);
    }

    @Test
    public void storedCornersAreUsedAsTheyAreAndSetTheOutputSize() {
        // A stored rectangle from (100,200) to (500,800), i.e. 400 wide and 600 high.
        Map<Integer, PointF> stored = new HashMap<>();
        stored.put(0, new PointF(100, 200));
        stored.put(1, new PointF(500, 200));
        stored.put(2, new PointF(500, 800));
        stored.put(3, new PointF(100, 800));
        ScannerConstants.batchImages.add(page);
        ScannerConstants.batchImages.add(page);
        // The same page is queued twice: the first with no stored corners, so they are detected,
        // and the second with the stored rectangle.
        ScannerConstants.croppPoints.add(null);
        ScannerConstants.croppPoints.add(stored);
        MultiCropActivity activity = CropJobTest.start(MultiCropActivity.class);
        activity.findViewById(R.id.crop_done).performClick();

        assertEquals(2, ScannerConstants.batchCropped.size());
        // The second output's size follows the stored corners, 500 - 100 = 400 by 800 - 200 = 600,
        // and not a detected outline.
        assertEquals(400, ScannerConstants.batchCropped.get(1).getWidth(), 1);
        assertEquals(600, ScannerConstants.batchCropped.get(1).getHeight(), 1);
        // The stored map must stay the very object in the list and keep its values.
        assertSame(stored, ScannerConstants.croppPoints.get(1));
        assertEquals(500, stored.get(2).x, 0);
        // The first page's corners are detected, so its width matches the 583 computed in
        // CropJobTest.
        assertEquals(583, ScannerConstants.batchCropped.get(0).getWidth(), 6);
    }

    @Test
    public void stripPreviewsEveryFilterAndTheChosenOneIsApplied() {
        ScannerConstants.batchImages.add(page);
        ScannerConstants.croppPoints.add(null);
        MultiCropActivity activity = CropJobTest.start(MultiCropActivity.class);
        // The filter at index 3 is expected to give a binary result, checked after done below.
        CropJobTest.pickFilter(activity, 3);

        RecyclerView strip = activity.findViewById(R.id.crop_filters);
        String[] titles = activity.getResources().getStringArray(R.array.filter_titles);
        assertEquals(titles.length, strip.getChildCount());
        for (int i = 0; i < titles.length; i++) {
            ImageView preview = strip.getChildAt(i).findViewById(R.id.filter_image);
            // Each of the strip's previews must be a bitmap 200 pixels wide.
            assertEquals(200, ((BitmapDrawable) preview.getDrawable()).getBitmap().getWidth());
        }
        // Through filter index 6 the reddish-brown table colour (70, 60, 55) must keep more red
        // than blue.
        int table = activity.getBitMap(page, 6).getPixel(20, 20);
        assertTrue(Color.red(table) > Color.blue(table));
        activity.findViewById(R.id.crop_done).performClick();
        Bitmap cropped = ScannerConstants.batchCropped.get(0);
        // Sampling every seventh pixel in both directions keeps the check fast while still
        // covering the whole page.
        for (int y = 0; y < cropped.getHeight(); y += 7) {
            for (int x = 0; x < cropped.getWidth(); x += 7) {
                int red = Color.red(cropped.getPixel(x, y));
                assertTrue(red == 0 || red == 255);
            }
        }
    }

    @Test
    public void draggingAHandleMovesThatCorner() {
        ScannerConstants.batchImages.add(page);
        ScannerConstants.croppPoints.add(null);
        MultiCropActivity activity = CropJobTest.start(MultiCropActivity.class);
        Screens.save(activity, "crop_drag");
        MultiCropActivity.CornerView view = activity.cornerView;
        PointF corner = activity.corners.get(0).get(2);
        // Converts the corner's page coordinates into view coordinates using the view's offset and
        // scale.
        float x = view.left + corner.x * view.scale, y = view.top + corner.y * view.scale, x0 = corner.x;
        long t = SystemClock.uptimeMillis();
        // The touch starts 5 view pixels right of the handle and moves 60 view pixels, so the
        // corner should move 60 / scale in page coordinates.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x + 5, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x + 60, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x + 60, y, 0));

        assertEquals(x0 + 60 / view.scale, activity.corners.get(0).get(2).x, 1);
        // Only the grabbed corner moves; its neighbour stays where detection put it.
        assertEquals(CORNERS[1][0], activity.corners.get(0).get(1).x, 6);
    }

    @Test
    public void singlePageScreenLeavesTheCropInSelectedImageBitmap() {
        // The single-page screen takes its input from selectedImageBitmap and puts the crop back
        // there, leaving batchCropped empty.
        ScannerConstants.selectedImageBitmap = page;
        MultiCropActivity activity = CropJobTest.start(ImageCropActivity.class);
        activity.findViewById(R.id.crop_done).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The crop replaced the 1200-high source bitmap with a page about 862 high, the same
        // height as in CropJobTest.
        assertEquals(862, ScannerConstants.selectedImageBitmap.getHeight(), 6);
        assertTrue(ScannerConstants.batchCropped.isEmpty());
    }

    @Test
    public void backCancels() {
        ScannerConstants.batchImages.add(page);
        ScannerConstants.croppPoints.add(null);
        MultiCropActivity activity = CropJobTest.start(MultiCropActivity.class);
        // Back finishes the screen with RESULT_CANCELED and produces no cropped pages.
        activity.onBackPressed();

        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
        assertTrue(ScannerConstants.batchCropped.isEmpty());
    }
}
