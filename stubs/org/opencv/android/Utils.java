/*
 * bitmapToMat resizes the Mat to fit; matToBitmap needs equal sizes and first widens gray or RGB
 * Mats to RGBA.
 */
package org.opencv.android;

import android.graphics.Bitmap;

import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.imgproc.Imgproc;

/**
 * Stands in for OpenCV's org.opencv.android.Utils, whose native half (nBitmapToMat2/nMatToBitmap2)
 * is built for Android only. Copies pixels in Java between ARGB_8888 Bitmaps and RGBA CV_8UC4 Mats.
 */
public class Utils {

    public static void bitmapToMat(Bitmap bmp, Mat mat) {
        int w = bmp.getWidth(), h = bmp.getHeight();
        int[] px = new int[w * h];
        // Colors come unpremultiplied here, whereas OpenCV's bitmapToMat by default copies the
        // premultiplied bytes unchanged.
        bmp.getPixels(px, 0, w, 0, 0, w, h);
        byte[] rgba = new byte[w * h * 4];
        for (int i = 0; i < px.length; i++) {
            int c = px[i];
            rgba[4 * i] = (byte) (c >> 16);
            rgba[4 * i + 1] = (byte) (c >> 8);
            rgba[4 * i + 2] = (byte) c;
            rgba[4 * i + 3] = (byte) (c >>> 24);
        }
        mat.create(h, w, CvType.CV_8UC4);
        mat.put(0, 0, rgba);
    }

    public static void matToBitmap(Mat mat, Bitmap bmp) {
        int w = bmp.getWidth(), h = bmp.getHeight();
        if (mat.cols() != w || mat.rows() != h) throw new IllegalArgumentException("size mismatch");
        Mat rgba = mat;
        if (mat.type() == CvType.CV_8UC1) {
            rgba = new Mat();
            Imgproc.cvtColor(mat, rgba, Imgproc.COLOR_GRAY2RGBA);
        } else if (mat.type() == CvType.CV_8UC3) {
            rgba = new Mat();
            Imgproc.cvtColor(mat, rgba, Imgproc.COLOR_RGB2RGBA);
        } else if (mat.type() != CvType.CV_8UC4) {
            throw new IllegalArgumentException("type " + mat.type());
        }
        byte[] buf = new byte[w * h * 4];
        rgba.get(0, 0, buf);
        int[] px = new int[w * h];
        for (int i = 0; i < px.length; i++) {
            px[i] = (buf[4 * i + 3] & 0xFF) << 24 | (buf[4 * i] & 0xFF) << 16 | (buf[4 * i + 1] & 0xFF) << 8 | (buf[4 * i + 2] & 0xFF);
        }
        bmp.setPixels(px, 0, w, 0, 0, w, h);
    }
}
