/*
 * Builds Gaussian and Laplacian image pyramids with OpenCV, and rebuilds an image from a Laplacian
 * pyramid by the inverse steps.
 */
package com.jalratia.documentscanner.fusion;

import org.opencv.core.Core;
import org.opencv.core.Mat;
import org.opencv.imgproc.Imgproc;

public class Pyramid {

    public static Mat[] GaussianPyramid(Mat img, int level) {
        // level must be at least 1; with 0, the array is empty and the next line throws. Each
        // pyrDown halves the size, e.g. 640x480, 320x240, 160x120.
        Mat[] pyramid = new Mat[level];
        pyramid[0] = img.clone();
        for (int i = 1; i < level; i++) {
            pyramid[i] = new Mat();
            Imgproc.pyrDown(pyramid[i - 1], pyramid[i]);
        }
        return pyramid;
    }

    /** Band-pass levels; the last level keeps the coarsest Gaussian image. */
    public static Mat[] LaplacianPyramid(Mat img, int level) {
        Mat[] pyramid = GaussianPyramid(img, level);
        for (int i = 0; i < level - 1; i++) {
            Mat up = new Mat();
            // The explicit target size matters for odd dimensions: a 161-pixel level doubles to
            // 322, not 321, and would not match.
            Imgproc.pyrUp(pyramid[i + 1], up, pyramid[i].size());
            // Subtracts in place, so each level's Gaussian image is replaced by its difference
            // band.
            Core.subtract(pyramid[i], up, pyramid[i]);
        }
        return pyramid;
    }

    public static Mat PyramidReconstruct(Mat[] pyramid) {
        // With a single level, that level's own Mat is returned, not a copy.
        Mat current = pyramid[pyramid.length - 1];
        for (int i = pyramid.length - 2; i >= 0; i--) {
            Mat up = new Mat();
            Imgproc.pyrUp(current, up, pyramid[i].size());
            Core.add(up, pyramid[i], up);
            current = up;
        }
        return current;
    }
}
