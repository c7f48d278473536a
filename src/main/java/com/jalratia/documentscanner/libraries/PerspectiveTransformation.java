/*
 * Rectifies a photographed four-cornered region with OpenCV. transform orders the corners through
 * sortCorners, sizes the output from the longer edge of each opposite pair, and warps the source
 * onto that rectangle. detectDocument uses sortCorners to order the corners it finds.
 */
package com.jalratia.documentscanner.libraries;

import org.opencv.core.Mat;
import org.opencv.core.MatOfPoint2f;
import org.opencv.core.Point;
import org.opencv.core.Size;
import org.opencv.imgproc.Imgproc;

public class PerspectiveTransformation {

    /** Warps the quadrilateral to an upright rectangle as wide and high as its longer edges. */
    public Mat transform(Mat src, MatOfPoint2f corners) {
        // The destination points below keep the same top-left, top-right, bottom-right,
        // bottom-left order, so p[i] maps to the i-th rectangle corner.
        Point[] p = sortCorners(corners.toArray());
        double width = Math.max(distance(p[0], p[1]), distance(p[3], p[2]));
        double height = Math.max(distance(p[0], p[3]), distance(p[1], p[2]));
        // Width - 1 and height - 1 are the last pixel column and row of the output.
        MatOfPoint2f dst = new MatOfPoint2f(new Point(0, 0), new Point(width - 1, 0),
                new Point(width - 1, height - 1), new Point(0, height - 1));
        Mat result = new Mat();
        Imgproc.warpPerspective(src, result, Imgproc.getPerspectiveTransform(new MatOfPoint2f(p), dst),
                new Size(Math.round(width), Math.round(height)));
        return result;
    }

    /** Orders four corners as top-left, top-right, bottom-right, bottom-left. */
    public static Point[] sortCorners(Point[] src) {
        Point[] r = new Point[4];
        for (Point q : src) {
            // The sum x+y is least at top-left and greatest at bottom-right, and x-y is greatest
            // at top-right and least at bottom-left. For (0,0),(100,0),(100,50),(0,50), the sums
            // 0,100,150,50 and the differences 0,100,50,-50 pick each point once.
            if (r[0] == null || q.x + q.y < r[0].x + r[0].y) r[0] = q;
            if (r[2] == null || q.x + q.y > r[2].x + r[2].y) r[2] = q;
            if (r[1] == null || q.x - q.y > r[1].x - r[1].y) r[1] = q;
            if (r[3] == null || q.x - q.y < r[3].x - r[3].y) r[3] = q;
        }
        return r;
    }

    private static double distance(Point a, Point b) {
        return Math.hypot(a.x - b.x, a.y - b.y);
    }
}
