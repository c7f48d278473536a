/*
 * Stretches each colour channel linearly between its low and high quantiles, clipping the tails,
 * then merges the channels back.
 */
package com.jalratia.documentscanner.utils;

import org.opencv.core.Core;
import org.opencv.core.Mat;

import java.util.ArrayList;
import java.util.List;

public class ColorBalance {

    /** Stretches each channel so that percent/2 % of its values saturate at either end. */
    public static Mat SimplestColorBalance(Mat img, int percent) {
        double half = percent / 200.0;
        List<Mat> channels = new ArrayList<>();
        Core.split(img, channels);
        List<Mat> results = new ArrayList<>();
        for (Mat channel : channels) {
            Mat sorted = new Mat();
            Core.sort(channel.reshape(1, 1), sorted, Core.SORT_EVERY_ROW + Core.SORT_ASCENDING);
            int n = sorted.cols();
            // With n=10000 and percent 2, half is 0.01: low is the value at index 100, and high
            // the value at ceil(9900)-1 = 9899.
            double low = sorted.get(0, (int) (n * half))[0];
            double high = sorted.get(0, (int) Math.ceil(n * (1 - half)) - 1)[0];
            // The floor of 1 keeps a flat channel from dividing by zero.
            double alpha = 255 / Math.max(high - low, 1);
            Mat result = new Mat();
            // Depth -1 keeps the input depth; for 8-bit data, values below low or above high
            // saturate at 0 and 255.
            channel.convertTo(result, -1, alpha, -low * alpha);
            results.add(result);
        }
        Mat out = new Mat();
        Core.merge(results, out);
        return out;
    }
}
