/*
 * Geometry helpers for OpenCV point Mats: scaling a polygon, converting between float and integer
 * point Mats, and the corner angle, which is computed by NativeClass.
 */
package com.jalratia.documentscanner.helpers;

import com.jalratia.documentscanner.libraries.NativeClass;

import org.opencv.core.CvType;
import org.opencv.core.MatOfPoint;
import org.opencv.core.MatOfPoint2f;
import org.opencv.core.Point;

public class MathUtils {

    public static MatOfPoint2f scaleRectangle(MatOfPoint2f rectangle, double scale) {
        // Scales copies of the points and builds a new Mat from them, so the input is untouched.
        // For example, scale 2 moves (10, 5) to (20, 10).
        Point[] points = rectangle.toArray();
        for (Point p : points) {
            p.x *= scale;
            p.y *= scale;
        }
        return new MatOfPoint2f(points);
    }

    public static MatOfPoint2f toMatOfPointFloat(MatOfPoint mat) {
        MatOfPoint2f result = new MatOfPoint2f();
        mat.convertTo(result, CvType.CV_32FC2);
        return result;
    }

    public static MatOfPoint toMatOfPointInt(MatOfPoint2f mat) {
        MatOfPoint result = new MatOfPoint();
        // Converting to CV_32SC2 rounds each coordinate to the nearest integer.
        mat.convertTo(result, CvType.CV_32SC2);
        return result;
    }

    /** Cosine of the angle at p0 between p0->p1 and p0->p2. */
    public static double angle(Point p1, Point p2, Point p0) {
        return NativeClass.angle(p1, p2, p0);
    }
}
