package com.jalratia.documentscanner.helpers;

import org.opencv.core.CvType;
import org.opencv.core.MatOfPoint;
import org.opencv.core.MatOfPoint2f;
import org.opencv.core.Point;

public class MathUtils {

    public static MatOfPoint2f scaleRectangle(MatOfPoint2f rectangle, double scale) {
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
        mat.convertTo(result, CvType.CV_32SC2);
        return result;
    }

    /** Cosine of the angle at p0 between p0->p1 and p0->p2. */
    public static double angle(Point p1, Point p2, Point p0) {
        double dx1 = p1.x - p0.x;
        double dy1 = p1.y - p0.y;
        double dx2 = p2.x - p0.x;
        double dy2 = p2.y - p0.y;
        return (dx1 * dx2 + dy1 * dy2) / Math.sqrt((dx1 * dx1 + dy1 * dy1) * (dx2 * dx2 + dy2 * dy2) + 1e-10);
    }
}
