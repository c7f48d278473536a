/*
 * Locates a page outline in an RGBA frame. It works on a copy shrunk so its longer side is 500 px,
 * finds edges and their contours, and keeps the largest convex four-vertex approximation. That
 * shape is scaled back to source pixels and its corners are ordered. Returns null when no contour
 * qualifies.
 */
package com.jalratia.documentscanner.libraries;

import com.jalratia.documentscanner.helpers.MathUtils;

import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.MatOfPoint;
import org.opencv.core.MatOfPoint2f;
import org.opencv.core.Point;
import org.opencv.core.Size;
import org.opencv.imgproc.Imgproc;

import java.util.ArrayList;
import java.util.List;

public class detectDocument {

    public static class Quadrilateral {
        public Point[] points;

        Quadrilateral(Point[] points) {
            this.points = points;
        }
    }

    /** Largest convex four-cornered contour covering at least a tenth of the image, in source pixels. */
    public static Quadrilateral findDocument(Mat src) {
        // A 2000x1500 frame gives scale 0.25 and a 500x375 working image.
        double scale = 500.0 / Math.max(src.width(), src.height());
        Mat gray = new Mat();
        Imgproc.resize(src, gray, new Size(src.width() * scale, src.height() * scale));
        Imgproc.cvtColor(gray, gray, Imgproc.COLOR_RGBA2GRAY);
        Imgproc.GaussianBlur(gray, gray, new Size(5, 5), 0);
        Imgproc.Canny(gray, gray, 50, 150);
        // Dilation thickens the edges so small gaps close and page borders form closed contours.
        Imgproc.dilate(gray, gray, Mat.ones(new Size(3, 3), CvType.CV_8U));
        List<MatOfPoint> contours = new ArrayList<>();
        Imgproc.findContours(gray, contours, new Mat(), Imgproc.RETR_LIST, Imgproc.CHAIN_APPROX_SIMPLE);
        // Starts at a tenth of the working area, 18750 for 500x375. Each winner raises it, so only
        // a larger quad can replace the best.
        double bestArea = 0.1 * gray.rows() * gray.cols();
        Point[] best = null;
        for (MatOfPoint contour : contours) {
            MatOfPoint2f c = MathUtils.toMatOfPointFloat(contour);
            MatOfPoint2f approx = new MatOfPoint2f();
            Imgproc.approxPolyDP(c, approx, 0.02 * Imgproc.arcLength(c, true), true);
            double area = Math.abs(Imgproc.contourArea(approx));
            if (approx.rows() == 4 && area > bestArea && Imgproc.isContourConvex(MathUtils.toMatOfPointInt(approx))) {
                bestArea = area;
                // 1/scale maps the corners back to source pixels, e.g. a factor of 4 for scale
                // 0.25.
                best = MathUtils.scaleRectangle(approx, 1 / scale).toArray();
            }
        }
        return best == null ? null : new Quadrilateral(PerspectiveTransformation.sortCorners(best));
    }
}
