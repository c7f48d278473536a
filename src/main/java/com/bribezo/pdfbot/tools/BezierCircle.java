/*
 * Builds PDF path text for a circle of the given centre and radius as four cubic Bézier segments,
 * one per quarter turn, each line six numbers followed by the c operator.
 */
package com.bribezo.pdfbot.tools;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;

public class BezierCircle {

    public static String getCircleBezierPoints(float x, float y, float radius) {

        // Control points sit Kappa times the radius from each on-curve point to approximate a
        // quarter circle; radius 10 puts them about 5.52 away.
        double Kappa = 0.5522847498307935;
        double[] c1 = new double[]{x + radius, y + radius * Kappa,
                x + radius * Kappa, y + radius,
                x + 0.0f, y + radius};
        double[] c2 = new double[]{x + -radius * Kappa, y + radius,
                x + -radius, y + radius * Kappa,
                x + -radius, y + 0.0f};
        double[] c3 = new double[]{x + -radius, y + -radius * Kappa,
                x + -radius * Kappa, y + -radius,
                x + 0.0f, y + -radius};
        double[] c4 = new double[]{x + radius * Kappa, y + -radius,
                x + radius, y + -radius * Kappa,
                x + radius, y + 0.0f};
        // No moveto is written, so the caller must first set the current point to (x + radius, y),
        // where the last segment ends.
        String m = "";
        m += StringUtils.join(ArrayUtils.toObject(c1), ' ') + " c\r\n";
        m += StringUtils.join(ArrayUtils.toObject(c2), ' ') + " c\r\n";
        m += StringUtils.join(ArrayUtils.toObject(c3), ' ') + " c\r\n";
        m += StringUtils.join(ArrayUtils.toObject(c4), ' ') + " c\r\n";

        return m;

    }
}
