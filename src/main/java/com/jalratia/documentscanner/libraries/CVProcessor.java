/*
 * Finds a document outline in an image. findContours works on a copy scaled to 500 rows,
 * getQuadrilateral picks the largest four-cornered polygon, and getUpscaledPoints with
 * getScaleRatio maps its corners back to source pixels. A typical order is findContours(src), then
 * getQuadrilateral(contours, src.size()), then getUpscaledPoints(q.points,
 * getScaleRatio(src.size())). adjustBirghtnessAndContrast stands apart from this chain.
 */
package com.jalratia.documentscanner.libraries;

import com.jalratia.documentscanner.helpers.MathUtils;

import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.MatOfPoint;
import org.opencv.core.MatOfPoint2f;
import org.opencv.core.Point;
import org.opencv.core.Size;
import org.opencv.imgproc.CLAHE;
import org.opencv.imgproc.Imgproc;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/** Contours are searched on a copy scaled to WORK_HEIGHT rows; getScaleRatio maps back. */
public class CVProcessor {

    /**
     * Width follows the aspect ratio, so a 2000x1500 (width x height) source is worked on at about
     * 667x500.
     */
    private static final double WORK_HEIGHT = 500;

    public static class Quadrilateral {
        /**
         * The array is public and can be changed. Only code in this package can construct one.
         */
        public Point[] points;

        Quadrilateral(Point[] points) {
            this.points = points;
        }
    }

    /** Gray copy with local contrast raised by CLAHE at the given clip limit. */
    public static Mat adjustBirghtnessAndContrast(Mat src, int clipLimit) {
        Mat gray = new Mat();
        // A four-channel input is treated as RGBA and any other channel count as RGB.
        Imgproc.cvtColor(src, gray, src.channels() == 4 ? Imgproc.COLOR_RGBA2GRAY : Imgproc.COLOR_RGB2GRAY);
        // CLAHE equalises each tile of an 8x8 grid separately, limiting contrast gain by
        // clipLimit.
        CLAHE clahe = Imgproc.createCLAHE(clipLimit, new Size(8, 8));
        clahe.apply(gray, gray);
        return gray;
    }

    /** External contours of the working-size copy, largest first. */
    public static List<MatOfPoint> findContours(Mat src) {
        Size size = src.size();
        Mat work = new Mat();
        Imgproc.resize(src, work, new Size(size.width * WORK_HEIGHT / size.height, WORK_HEIGHT));
        if (work.channels() > 1) Imgproc.cvtColor(work, work, work.channels() == 4 ? Imgproc.COLOR_RGBA2GRAY : Imgproc.COLOR_RGB2GRAY);
        Imgproc.GaussianBlur(work, work, new Size(5, 5), 0);
        // Canny thresholds 50 and 150 run on the blurred gray copy, producing a binary edge map.
        Imgproc.Canny(work, work, 50, 150);
        // A 3x3 dilation joins small gaps in the edges, so a page outline forms one closed
        // contour.
        Imgproc.dilate(work, work, Mat.ones(new Size(3, 3), CvType.CV_8U));
        List<MatOfPoint> contours = new ArrayList<>();
        // RETR_EXTERNAL keeps only outermost contours, and the hierarchy output is discarded.
        Imgproc.findContours(work, contours, new Mat(), Imgproc.RETR_EXTERNAL, Imgproc.CHAIN_APPROX_SIMPLE);
        Collections.sort(contours, new Comparator<MatOfPoint>() {
            @Override
            public int compare(MatOfPoint a, MatOfPoint b) {
                // Comparing b to a sorts by descending area.
                return Double.compare(Imgproc.contourArea(b), Imgproc.contourArea(a));
            }
        });
        return contours;
    }

    /** First four-cornered contour covering at least a tenth of the working image, corners sorted. */
    public static Quadrilateral getQuadrilateral(List<MatOfPoint> contours, Size srcSize) {
        // This is a tenth of the working image's area, since the working width is WORK_HEIGHT *
        // width / height. For a 2000x1500 source that gives 0.1 * 500 * 500 * 1.333, about 33,333
        // px². The contours must therefore come from findContours on the same source, because the
        // areas are in working-copy pixels.
        double minArea = 0.1 * WORK_HEIGHT * WORK_HEIGHT * srcSize.width / srcSize.height;
        for (MatOfPoint contour : contours) {
            MatOfPoint2f c = MathUtils.toMatOfPointFloat(contour);
            MatOfPoint2f approx = new MatOfPoint2f();
            // Epsilon is 2% of the closed perimeter, e.g. 32 px for a 1600 px outline. Larger
            // values merge more points.
            Imgproc.approxPolyDP(c, approx, 0.02 * Imgproc.arcLength(c, true), true);
            // The list is sorted largest first, so the first match is the largest qualifying
            // contour. null is returned when none qualifies.
            if (approx.rows() == 4 && Math.abs(Imgproc.contourArea(approx)) > minArea) {
                return new Quadrilateral(PerspectiveTransformation.sortCorners(approx.toArray()));
            }
        }
        return null;
    }

    /** {x ratio, y ratio} from the working copy back to the source size. */
    public static double[] getScaleRatio(Size srcSize) {
        // One ratio serves both axes because the resize kept the aspect ratio. For a 1500-row
        // source the ratio is 1500 / 500 = 3.
        double ratio = srcSize.height / WORK_HEIGHT;
        return new double[]{ratio, ratio};
    }

    public static Point[] getUpscaledPoints(Point[] points, double[] ratios) {
        Point[] result = new Point[points.length];
        for (int i = 0; i < points.length; i++) {
            // Writes new Points, leaving the input array untouched.
            result[i] = new Point(points[i].x * ratios[0], points[i].y * ratios[1]);
        }
        return result;
    }
}
