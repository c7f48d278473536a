/*
 * Computes per-pixel weight maps from OpenCV Mats: Laplacian contrast, local contrast, saliency
 * and exposedness. Each method writes a new Mat and leaves its input unchanged.
 */
package com.jalratia.documentscanner.fusion;

import org.opencv.core.Core;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.Scalar;
import org.opencv.core.Size;
import org.opencv.imgproc.Imgproc;

import java.util.ArrayList;
import java.util.List;

/** Fusion weights; luminance inputs are CV_32F in [0, 1]. */
public class WeightCalculate {

    public static Mat LaplacianContrast(Mat img) {
        Mat laplacian = new Mat();
        // Keeping the input depth means a CV_32F input gives a CV_32F result. The absdiff against
        // 0 then takes the absolute value.
        Imgproc.Laplacian(img, laplacian, img.depth());
        Core.absdiff(laplacian, Scalar.all(0), laplacian);
        return laplacian;
    }

    public static Mat LocalContrast(Mat img) {
        Mat blurred = new Mat();
        // A sigma of 0 lets OpenCV derive sigma from the 5x5 kernel. The absolute difference from
        // this blur measures local contrast.
        Imgproc.GaussianBlur(img, blurred, new Size(5, 5), 0);
        Core.absdiff(img, blurred, blurred);
        return blurred;
    }

    /** Distance of each blurred Lab pixel from the image's mean colour, scaled to [0, 1]. */
    public static Mat Saliency(Mat img) {
        Mat lab = new Mat();
        Imgproc.GaussianBlur(img, lab, new Size(3, 3), 0);
        // Expects a three-channel BGR image. The conversion runs before convertTo, so for 8-bit
        // input the Lab values are on a 0-255 scale.
        Imgproc.cvtColor(lab, lab, Imgproc.COLOR_BGR2Lab);
        lab.convertTo(lab, CvType.CV_32F);
        // Core.mean gives a per-channel mean, so each channel is centred on its own average.
        Core.subtract(lab, Core.mean(lab), lab);
        Core.multiply(lab, lab, lab);
        List<Mat> channels = new ArrayList<>();
        Core.split(lab, channels);
        Mat saliency = new Mat();
        Core.add(channels.get(0), channels.get(1), saliency);
        Core.add(saliency, channels.get(2), saliency);
        Core.sqrt(saliency, saliency);
        // Min-max scaling maps the least salient pixel to 0 and the most salient to 1.
        Core.normalize(saliency, saliency, 0, 1, Core.NORM_MINMAX);
        return saliency;
    }

    /** Gaussian closeness of each value to mid-grey 0.5 (sigma 0.25). */
    public static Mat Exposedness(Mat img) {
        Mat exposedness = new Mat();
        Core.subtract(img, Scalar.all(0.5), exposedness);
        Core.multiply(exposedness, exposedness, exposedness);
        // The factor is -1/(2*0.0625) = -8. A value of 1.0 gives (0.5)^2 * -8 = -2, and exp(-2) is
        // about 0.135, while 0.5 gives exactly 1.
        Core.multiply(exposedness, Scalar.all(-1 / (2 * 0.25 * 0.25)), exposedness);
        Core.exp(exposedness, exposedness);
        return exposedness;
    }
}
