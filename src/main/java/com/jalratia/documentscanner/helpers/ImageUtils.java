/*
 * Converts between Android Bitmaps and OpenCV Mats through OpenCV's Utils. Both directions produce
 * new objects.
 */
package com.jalratia.documentscanner.helpers;

import android.graphics.Bitmap;

import org.opencv.android.Utils;
import org.opencv.core.Mat;

public class ImageUtils {

    /** RGBA CV_8UC4 copy of the bitmap. */
    public static Mat bitmapToMat(Bitmap bitmap) {
        Mat mat = new Mat();
        // A bitmap in any other config is first copied to an immutable ARGB_8888 copy, so the Mat
        // always has four channels.
        Utils.bitmapToMat(bitmap.getConfig() == Bitmap.Config.ARGB_8888 ? bitmap : bitmap.copy(Bitmap.Config.ARGB_8888, false), mat);
        return mat;
    }

    public static Bitmap matToBitmap(Mat mat) {
        // The new bitmap takes the Mat's columns as width and rows as height.
        Bitmap bitmap = Bitmap.createBitmap(mat.cols(), mat.rows(), Bitmap.Config.ARGB_8888);
        Utils.matToBitmap(mat, bitmap);
        return bitmap;
    }
}
