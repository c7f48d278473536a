package com.jalratia.documentscanner.helpers;

import android.graphics.Bitmap;
import android.graphics.PointF;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * What the app hands to the crop screens and gets back from them. The lists are index-aligned
 * per page; a null entry of croppPoints means that page has no stored corners.
 */
public class ScannerConstants {
    public static Bitmap selectedImageBitmap;
    public static CaptureMode captureMode = CaptureMode.SINGLEMODE;
    public static List<Bitmap> batchImages = new ArrayList<>();
    public static List<String> batchImagesPaths = new ArrayList<>();
    public static List<Bitmap> batchCropped = new ArrayList<>();
    public static List<Map<Integer, PointF>> croppPoints = new ArrayList<>();
}
