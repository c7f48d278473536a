/*
 * Lets the user crop and filter a list of pages. onCreate gets the pages from loadPages and, for
 * each page, takes the stored corners or detects new ones, then builds the draggable CornerView
 * and the filter strip and shows page 0. showPage rebinds the view and the strip to one page;
 * dragging edits that page's corner map in place, and onFilterClicked records its filter number.
 * done warps every page by its four corners, applies its filter and passes the list to
 * storeResult. Subclasses change where pages come from and where results go by overriding
 * loadPages, storedCorners and storeResult.
 */
package com.jalratia.documentscanner;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalratia.documentscanner.helpers.ScannerConstants;
import com.jalratia.documentscanner.libraries.NativeClass;
import com.jalratia.documentscanner.libraries.PerspectiveTransformation;

import org.opencv.core.MatOfPoint2f;
import org.opencv.core.Point;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Crops the pages of ScannerConstants.batchImages (decoded from batchImagesPaths when empty).
 * Corners are keyed 0-3 as top-left, top-right, bottom-right, bottom-left, in page pixels.
 * Done leaves the cropped, filtered pages in batchCropped and the corners in croppPoints.
 */
public class MultiCropActivity extends Activity implements OnFilterClickListener {

    final NativeClass nativeClass = new NativeClass();
    /**
     * For this base class this is the ScannerConstants.batchImages list itself, not a copy.
     */
    List<Bitmap> pages;
    /**
     * One map per page, index-aligned with pages. CornerView moves the PointF objects inside these
     * maps, so edits survive page switches. Maps taken from croppPoints are those same objects, so
     * they change as the user drags.
     */
    final List<Map<Integer, PointF>> corners = new ArrayList<>();
    /**
     * Filter number per page. The array starts zero-filled, so every page begins with filter 0
     * (the original).
     */
    int[] filters;
    int page;
    CornerView cornerView;
    private RecyclerView filterList;
    private TextView pageText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.crop_screen);
        pages = loadPages();
        for (int i = 0; i < pages.size(); i++) {
            Map<Integer, PointF> stored = storedCorners(i);
            // A null entry, or a map without exactly four points, falls back to detection.
            corners.add(stored != null && stored.size() == 4 ? stored : detectCorners(pages.get(i)));
        }
        filters = new int[pages.size()];
        cornerView = new CornerView(this);
        ((FrameLayout) findViewById(R.id.crop_holder)).addView(cornerView);
        filterList = findViewById(R.id.crop_filters);
        filterList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        pageText = findViewById(R.id.crop_page);
        // INVISIBLE keeps the buttons' layout space while hiding them for a one-page list.
        int pager = pages.size() > 1 ? View.VISIBLE : View.INVISIBLE;
        findViewById(R.id.crop_previous).setVisibility(pager);
        findViewById(R.id.crop_next).setVisibility(pager);
        findViewById(R.id.crop_previous).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No bounds check here. showPage disables this button on the first page and the
                // next button on the last, which keeps the index in range.
                showPage(page - 1);
            }
        });
        findViewById(R.id.crop_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPage(page + 1);
            }
        });
        findViewById(R.id.crop_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                done();
            }
        });
        // Needs at least one page: with an empty list, pages.get(0) in showPage throws.
        showPage(0);
    }

    /**
     * Decodes the files only while batchImages is empty, so a later opening reuses the bitmaps
     * already decoded.
     */
    List<Bitmap> loadPages() {
        if (ScannerConstants.batchImages.isEmpty()) {
            for (String path : ScannerConstants.batchImagesPaths) {
                ScannerConstants.batchImages.add(BitmapFactory.decodeFile(path));
            }
        }
        return ScannerConstants.batchImages;
    }

    Map<Integer, PointF> storedCorners(int index) {
        // An index past the end of croppPoints gives null, which triggers detection for that page.
        return index < ScannerConstants.croppPoints.size() ? ScannerConstants.croppPoints.get(index) : null;
    }

    void storeResult(List<Bitmap> cropped) {
        // batchCropped is replaced entirely. croppPoints is overwritten at existing indexes and
        // extended for new ones; for example, with 2 stored entries and 3 pages, entries 0 and 1
        // are set and entry 2 is added. Entries beyond the current page count stay as they were.
        ScannerConstants.batchCropped.clear();
        ScannerConstants.batchCropped.addAll(cropped);
        for (int i = 0; i < corners.size(); i++) {
            if (i < ScannerConstants.croppPoints.size()) {
                ScannerConstants.croppPoints.set(i, corners.get(i));
            } else {
                ScannerConstants.croppPoints.add(corners.get(i));
            }
        }
    }

    /** The page's quadrilateral found by NativeClass, or the whole page when none is found. */
    Map<Integer, PointF> detectCorners(Bitmap bitmap) {
        MatOfPoint2f found = nativeClass.getPoint(bitmap);
        // Detected points go through sortCorners before being keyed 0-3. The whole-page fallback
        // is already written in key order: top-left, top-right, bottom-right, bottom-left.
        Point[] p = found != null ? PerspectiveTransformation.sortCorners(found.toArray()) : new Point[]{
                new Point(0, 0), new Point(bitmap.getWidth(), 0),
                new Point(bitmap.getWidth(), bitmap.getHeight()), new Point(0, bitmap.getHeight())};
        Map<Integer, PointF> map = new HashMap<>();
        for (int k = 0; k < 4; k++) {
            map.put(k, new PointF((float) p[k].x, (float) p[k].y));
        }
        return map;
    }

    /**
     * index must be in 0..pages.size()-1. The filter strip is rebuilt with a new FilterAdapter
     * over this page's bitmap on every call.
     */
    void showPage(int index) {
        page = index;
        cornerView.show(pages.get(index), corners.get(index));
        pageText.setText(getString(R.string.crop_page, index + 1, pages.size()));
        findViewById(R.id.crop_previous).setEnabled(index > 0);
        findViewById(R.id.crop_next).setEnabled(index < pages.size() - 1);
        String[] titles = getResources().getStringArray(R.array.filter_titles);
        List<EffectsThumbnail> effects = new ArrayList<>();
        for (int f = 0; f < titles.length; f++) {
            EffectsThumbnail effect = new EffectsThumbnail(titles[f], f);
            // The title's position in the array is used as the filter number, which is the same
            // numbering getBitMap switches on.
            effect.setSelected(f == filters[index]);
            effects.add(effect);
        }
        filterList.setAdapter(new FilterAdapter(effects, this, pages.get(index), this));
    }

    @Override
    public void onFilterClicked(EffectsThumbnail thumbnail, int position) {
        // Only records the choice; position is ignored. The filter is applied to the page only in
        // done.
        filters[page] = thumbnail.filter;
    }

    /** Renders filter number action (the index in R.array.filter_titles; 0 is the original). */
    Bitmap getBitMap(Bitmap input, int action) {
        // Any number not listed, including 0 and values above 6, returns the input bitmap
        // unchanged.
        switch (action) {
            case 1:
                return nativeClass.applyMagic7(input);
            case 2:
                return nativeClass.EnhanceImgGray(input, 0, 0);
            case 3:
                return nativeClass.applyThreshold(input, 0, 0, 2);
            case 4:
                return nativeClass.EnhanceImgPhoto(input);
            case 5:
                return nativeClass.autoFixMagic(input);
            case 6:
                return nativeClass.getFusion(input);
            default:
                return input;
        }
    }

    void done() {
        List<Bitmap> cropped = new ArrayList<>();
        for (int i = 0; i < pages.size(); i++) {
            Map<Integer, PointF> c = corners.get(i);
            // Passes corners 0-3 as x,y pairs in key order, in page pixels, so the warp follows
            // the quadrilateral the user sees.
            Bitmap scanned = nativeClass.getScannedBitmap(pages.get(i), c.get(0).x, c.get(0).y, c.get(1).x, c.get(1).y,
                    c.get(2).x, c.get(2).y, c.get(3).x, c.get(3).y);
            // The filter runs after the warp, so it sees only the cropped area.
            cropped.add(getBitMap(scanned, filters[i]));
        }
        // Results are stored before RESULT_OK is set and the activity finishes, so the caller
        // finds them in ScannerConstants.
        storeResult(cropped);
        setResult(RESULT_OK);
        finish();
    }

    /** Draws the page fitted to the view with the corner quadrilateral; its four handles can be dragged. */
    static class CornerView extends View {
        private final Paint line = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint handle = new Paint(Paint.ANTI_ALIAS_FLAG);
        /**
         * Handle radius of 14 dp in pixels. It also sets the margin around the page and the grab
         * distance.
         */
        private final float radius;
        private Bitmap bitmap;
        private Map<Integer, PointF> corners;
        /**
         * Written by onDraw and read by onTouchEvent to convert between view and page pixels. A
         * touch before the first draw sees all three as zero.
         */
        float scale, left, top;
        /**
         * -1 means no handle is being dragged.
         */
        private int dragged = -1;

        CornerView(Context context) {
            super(context);
            radius = 14 * getResources().getDisplayMetrics().density;
            line.setColor(Color.rgb(0, 200, 255));
            line.setStyle(Paint.Style.STROKE);
            line.setStrokeWidth(radius / 4);
            handle.setColor(Color.argb(170, 0, 200, 255));
        }

        void show(Bitmap bitmap, Map<Integer, PointF> corners) {
            this.bitmap = bitmap;
            this.corners = corners;
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // Fits the bitmap inside the view less one radius on each side, so handles at the page
            // edges stay visible. For example, a 1000x1000 view, radius 28 and a 2000x1000 bitmap
            // give scale = min(944/2000, 944/1000) = 0.472, left = 28 and top = 264.
            scale = Math.min((getWidth() - 2 * radius) / bitmap.getWidth(), (getHeight() - 2 * radius) / bitmap.getHeight());
            left = (getWidth() - bitmap.getWidth() * scale) / 2;
            top = (getHeight() - bitmap.getHeight() * scale) / 2;
            canvas.drawBitmap(bitmap, null, new RectF(left, top, left + bitmap.getWidth() * scale, top + bitmap.getHeight() * scale), null);
            Path path = new Path();
            // Joins corners 0 to 3 in key order and closes the path, so a wrong key order would
            // draw a crossed shape.
            for (int k = 0; k < 4; k++) {
                PointF p = corners.get(k);
                if (k == 0) path.moveTo(left + p.x * scale, top + p.y * scale);
                else path.lineTo(left + p.x * scale, top + p.y * scale);
            }
            path.close();
            canvas.drawPath(path, line);
            for (int k = 0; k < 4; k++) {
                canvas.drawCircle(left + corners.get(k).x * scale, top + corners.get(k).y * scale, radius, handle);
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // Grabs the handle nearest the touch, but only within three radii of its centre; a
                // touch farther from every handle drags nothing.
                float best = 3 * radius;
                dragged = -1;
                for (int k = 0; k < 4; k++) {
                    PointF p = corners.get(k);
                    float d = (float) Math.hypot(left + p.x * scale - event.getX(), top + p.y * scale - event.getY());
                    if (d < best) {
                        best = d;
                        dragged = k;
                    }
                }
            } else if (event.getAction() == MotionEvent.ACTION_MOVE && dragged >= 0) {
                // Converts the touch to page pixels and clamps it to the bitmap's bounds. It moves
                // the PointF inside the shared corner map, so the activity sees the change
                // directly.
                corners.get(dragged).set(Math.max(0, Math.min(bitmap.getWidth(), (event.getX() - left) / scale)),
                        Math.max(0, Math.min(bitmap.getHeight(), (event.getY() - top) / scale)));
                invalidate();
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                dragged = -1;
            }
            // Returning true claims the gesture so the later MOVE and UP events reach this view.
            return true;
        }
    }
}
