/*
 * Reuses MultiCropActivity's whole crop flow for one image by overriding its three hooks. Its page
 * list wraps the selected bitmap, it has no stored corners, and the first cropped page replaces
 * the selection.
 */
package com.jalratia.documentscanner;

import android.graphics.Bitmap;
import android.graphics.PointF;

import com.jalratia.documentscanner.helpers.ScannerConstants;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/** The crop screen for the single ScannerConstants.selectedImageBitmap; done leaves the result there. */
public class ImageCropActivity extends MultiCropActivity {

    @Override
    List<Bitmap> loadPages() {
        return new ArrayList<>(Collections.singletonList(ScannerConstants.selectedImageBitmap));
    }

    @Override
    Map<Integer, PointF> storedCorners(int index) {
        // Returning null makes onCreate detect this page's corners afresh every time the screen
        // opens.
        return null;
    }

    @Override
    void storeResult(List<Bitmap> cropped) {
        ScannerConstants.selectedImageBitmap = cropped.get(0);
    }
}
