/*
 * Wraps OpenCV image operations on Android bitmaps for a document scanner: locating a document's
 * four corners, warping a chosen quadrilateral, and producing filtered versions of a page. Most
 * public methods follow one path: convert the Bitmap to a Mat through ImageUtils, run OpenCV
 * steps, then copy the result into a new ARGB_8888 Bitmap with Utils.matToBitmap. Corner detection
 * comes in several independent routes: getPoint through getPoints and isRectangle,
 * getContourEdgePoints through findSquares and findBiggestSquere, findPointsK through
 * edgeDetection, findLargestContour and sortPoints, plus detectedge and trynewmethod, which
 * delegate to other classes. The static initializer must load the OpenCV native library before any
 * Mat is built. The only shared instance state is the colour and filter fields, read by
 * applyMagic6, enhanceDocument and colorThresh.
 */
package com.jalratia.documentscanner.libraries;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.util.Log;

import com.jalratia.documentscanner.fusion.Pyramid;
import com.jalratia.documentscanner.fusion.WeightCalculate;
import com.jalratia.documentscanner.helpers.ImageUtils;
import com.jalratia.documentscanner.helpers.MathUtils;
import com.jalratia.documentscanner.utils.ColorBalance;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Random;

import org.opencv.android.Utils;
import org.opencv.core.Core;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.MatOfFloat4;
import org.opencv.core.MatOfInt;
import org.opencv.core.MatOfPoint;
import org.opencv.core.MatOfPoint2f;
import org.opencv.core.Point;
import org.opencv.core.Scalar;
import org.opencv.core.Size;
import org.opencv.imgproc.CLAHE;
import org.opencv.imgproc.Imgproc;
import org.opencv.imgproc.LineSegmentDetector;

public class NativeClass {


    /**
     * Packs the four corner coordinates into a MatOfPoint2f in argument order and hands them, with
     * the image Mat, to PerspectiveTransformation.transform. The corner order the warp expects is
     * set by that class, so callers must pass the points in that order.
     */
    public Bitmap getScannedBitmap(Bitmap bitmap, float x1, float y1, float x2, float y2, float x3, float y3, float x4, float y4) {
        PerspectiveTransformation perspectiveTransformation = new PerspectiveTransformation();
        MatOfPoint2f points = new MatOfPoint2f();
        points.fromArray(new Point(x1, y1), new Point(x2, y2), new Point(x3, y3), new Point(x4, y4));
        Mat bitmapMat = ImageUtils.bitmapToMat(bitmap);
        Mat scannedBitmap = perspectiveTransformation.transform(bitmapMat, points);
        return ImageUtils.matToBitmap(scannedBitmap);
    }

    /**
     * Returns the four corners as a MatOfPoint2f in argument order; the bitmap's pixels are never
     * read.
     */
    public MatOfPoint2f getScannedVBitmapFinalTransform(Bitmap bitmap, float x1, float y1, float x2, float y2, float x3, float y3, float x4, float y4) {
        PerspectiveTransformation perspectiveTransformation = new PerspectiveTransformation();
        MatOfPoint2f points = new MatOfPoint2f();
        points.fromArray(new Point(x1, y1), new Point(x2, y2), new Point(x3, y3), new Point(x4, y4));
        return points;
    }

    static {
        // Runs once when the class is first initialised, so the OpenCV native code is linked
        // before any instance or static method creates a Mat; if the library cannot be found,
        // class initialisation fails with UnsatisfiedLinkError.
        System.loadLibrary("opencv_java3");
    }
    /**
     * Height in pixels that findPointsK scales the input to before edge detection; corners found
     * there are scaled back by bitmap height divided by this value.
     */
    private static final int MAX_HEIGHT = 800;
    /**
     * Target length of the longer side in getPoint; for example, a 3000x2000 image gets scale 0.2
     * and is searched at 600x400.
     */
    private static final double DOWNSCALE_IMAGE_SIZE = 600;

    /**
     * Bounds, as fractions of the searched image's pixel count, that a quadrilateral's area must
     * fall between in isRectangle; at 600x400 (240000 pixels) that means 48000 to 235200.
     */
    private static final double AREA_LOWER_THRESHOLD = 0.20;
    private static final double AREA_UPPER_THRESHOLD = 0.98;

    /**
     * Number of passes per colour channel in getPoints: pass 0 uses Canny edges, and pass 1 uses a
     * binary threshold of (2*255)/2 = 255 in integer arithmetic.
     */
    private static final int THRESHOLD_LEVEL = 2;

    private Random rng = new Random(12345);

    /**
     * Orders contours by area, largest first. The difference is rounded up and cast to int, so
     * areas less than one pixel apart can compare as equal; for example, a = 100.4 and b = 100.0
     * gives ceil(-0.4) = 0.
     */
    private static Comparator<MatOfPoint2f> AreaDescendingComparator = new Comparator<MatOfPoint2f>() {
        @Override
        public int compare(MatOfPoint2f a, MatOfPoint2f b) {
            double area0 = Imgproc.contourArea(a);
            double area1 = Imgproc.contourArea(b);
            return (int) Math.ceil(area1 - area0);
        }
    };

    /**
     * Downscales so the longer side is 600, collects every quadrilateral that getPoints accepts,
     * keeps the one with the largest area and maps it back to the input's coordinates. Returns
     * null when no candidate passes isRectangle.
     */
    public MatOfPoint2f getPoint(Bitmap bitmap){
        Mat originalMat = ImageUtils.bitmapToMat(bitmap);

        // The same formula also enlarges small inputs: a 300-pixel-wide image gets scale 2.0.
        double resizeScale = DOWNSCALE_IMAGE_SIZE / Math.max(originalMat.width(), originalMat.height());

        Size downscaledSize = new Size(originalMat.width() * resizeScale, originalMat.height() * resizeScale);
        Mat downscaled = new Mat(downscaledSize, originalMat.type());
        Imgproc.resize(originalMat, downscaled, downscaledSize);

        List<MatOfPoint2f> rectangles = getPoints(downscaled);
        if (rectangles.size() == 0) {
            return null;
        }

        // get the max rectangle
        Collections.sort(rectangles, AreaDescendingComparator);
        // After the descending sort, index 0 holds the largest area. scaleRectangle by
        // 1/resizeScale maps its corners back; with scale 0.2, a corner at (100, 50) becomes (500,
        // 250).
        MatOfPoint2f maxRectangle = rectangles.get(0);
        maxRectangle = MathUtils.scaleRectangle(maxRectangle, 1.0 / resizeScale);
        return maxRectangle;
    }

    /**
     * Read by applyMagic6 to decide whether the stretch's lower bound is raised by 10% above the
     * image minimum.
     */
    boolean useRelative = true;
    /**
     * colorMode and filterMode select the branch in enhanceDocument; with these defaults (false,
     * true), the grayscale adaptive-threshold branch runs. colorGain, colorBias and colorthresh
     * are used only in the colour branch.
     */
    private boolean colorMode = false;
    private boolean filterMode = true;
    private double colorGain = 1.5;
    private double colorBias = 0.5;
    private int colorthresh = 60;
    /**
     * Converts to gray, runs OpenCV's line segment detector and draws the found segments onto that
     * same gray Mat, which is what gets returned; each segment's rounded endpoints are also
     * logged.
     */
    public Bitmap DetectLines(Bitmap bitmap){
        Mat originalMat = ImageUtils.bitmapToMat(bitmap);
        LineSegmentDetector detector = Imgproc.createLineSegmentDetector();

        MatOfFloat4 lines = new MatOfFloat4();
        Mat contImg = new Mat(originalMat.size(), CvType.CV_8UC1);
        Imgproc.cvtColor(originalMat, contImg, Imgproc.COLOR_RGB2GRAY);

        detector.detect(contImg, lines );

        Mat drawnLines = new Mat();
        // drawSegments writes into contImg in place, so the returned bitmap shows the detected
        // segments over the gray image.
        detector.drawSegments(contImg, lines);

        if (lines.rows() > 0 && lines.cols() > 0) {

            // The MatOfFloat4 flattens to four floats per segment (start x, start y, end x, end
            // y), so the segment count is length / 4.
            float[] l = lines.toArray();
            int size = l.length/4;

            for (int i = 0; i < size; i++) {
                int b_x = Math.round(l[i*4]);
                int b_y = Math.round(l[i*4+1]);
                int e_x = Math.round(l[i*4+2]);
                int e_y = Math.round(l[i*4+3]);

                if (Math.abs(e_x - b_x) > Math.abs(e_y - b_y)) {
                    Point[] result = sortPoints(new Point[]{
                            new Point(b_x, b_y),
                            new Point(e_x, e_y)
                    });
                }

                Log.d("devlog===", b_x+":"+b_y+":"+e_x+":"+e_y+"");

            }
        }

        Bitmap output = Bitmap.createBitmap(contImg.width(), contImg.height(),Bitmap.Config.ARGB_8888);
        Utils.matToBitmap(contImg, output);
        return output;
    }


    /**
     * Returns the direction from oldP to newP in degrees in [0, 360). atan2's negative half is
     * shifted up by 360: oldP (0,0) and newP (0,-1) gives -90, which becomes 270.
     */
    public float getAngle( Point oldP, Point newP) {
        float angle = (float) Math.toDegrees(Math.atan2(newP.y - oldP.y, newP.x - oldP.x));

        if (angle < 0) {
            angle += 360;
        }

        return angle;
    }

    /**
     * Flattens uneven lighting per colour plane by estimating the background and keeping only each
     * pixel's difference from it. The returned bitmap is built from the min-max normalised planes.
     */
    public Bitmap removeShadow(Bitmap bitmap){

        Mat originalMat = ImageUtils.bitmapToMat(bitmap);
        // Dropping alpha first means split yields exactly three colour planes, so alpha is not run
        // through the background estimate.
        Imgproc.cvtColor(originalMat, originalMat, Imgproc.COLOR_RGBA2RGB);

        ArrayList<Mat> rgb_planes = new ArrayList<>();
        ArrayList<Mat> result_norm_planes = new ArrayList<>();
        ArrayList<Mat> result_planes = new ArrayList<>();

        Core.split(originalMat, rgb_planes);

        int sizeOfDILATION = 5;
        int sizeOfMEDIANBLUR = 7;

        for (Mat plane : rgb_planes) {

            Mat dilated_img = new Mat();
            Mat bg_img = new Mat();
            Mat diff_img = new Mat();
            Mat norm_img = new Mat();

            // A 5x5 dilation replaces thin dark strokes with the surrounding lighter paper, and
            // the 7x7 median then smooths that into a background estimate without the text.
            Imgproc.dilate(plane, dilated_img, Mat.ones(new Size(sizeOfDILATION, sizeOfDILATION), CvType.CV_8U));
            Imgproc.medianBlur(dilated_img, bg_img, sizeOfMEDIANBLUR);

            // Absolute difference and then inversion puts background near 255 and text darker. For
            // example, a text pixel of 40 on a background of 200 gives 160, inverted to 95; a
            // background pixel equal to its estimate gives 0, inverted to 255.
            Core.absdiff(plane, bg_img, diff_img);
            Core.bitwise_not(diff_img, diff_img);
            // NORM_MINMAX stretches each plane independently so its darkest value becomes 0 and
            // its brightest 255.
            Core.normalize(diff_img, norm_img, 0, 255, Core.NORM_MINMAX, CvType.CV_8UC1);
            result_planes.add(diff_img);
            result_norm_planes.add(norm_img);

        }

        Mat resultDiff = new Mat();
        Mat resultNorm = new Mat();

        Core.merge(result_planes, resultDiff);
        Core.merge(result_norm_planes, resultNorm);


        Bitmap output = Bitmap.createBitmap(resultNorm.width(), resultNorm.height(),Bitmap.Config.ARGB_8888);
        Utils.matToBitmap(resultNorm, output);
        return output;
    }


    /**
     * Scales the image so its longer side is 1000 pixels, finds dark regions by inverse
     * thresholding, and outlines every contour larger than 2000 pixels, together with its convex
     * hull, on a colour copy at the same size. For example, 4000x3000 gets scale 0.25 and is
     * processed at 1000x750.
     */
    public Bitmap drawCons(Bitmap bitmap){

        Mat originalMat = ImageUtils.bitmapToMat(bitmap);

        double max_dim = Math.max(originalMat.width(), originalMat.height());
        double resize_scale = 1000 / (float) max_dim;

        Size downscaledSize = new Size(originalMat.width() * resize_scale, originalMat.height() * resize_scale);
        Mat downscaledMat = new Mat(downscaledSize, originalMat.type());
        Mat drawing = new Mat(downscaledSize, originalMat.type());

        // Resize image
        Imgproc.resize(originalMat, downscaledMat, downscaledSize);
        // drawing is resized from the untouched original, so the outlines are drawn over the
        // colour image rather than the gray working copy.
        Imgproc.resize(originalMat, drawing, downscaledSize);

        Imgproc.cvtColor(downscaledMat, downscaledMat, Imgproc.COLOR_BGR2GRAY);
        Imgproc.medianBlur(downscaledMat, downscaledMat, 3);

        Mat thresh = new Mat();
        Mat hierarchy = new Mat();

        // THRESH_BINARY_INV with max value 250: pixels above 180 become 0 and pixels at or below
        // 180 become 250, so dark content forms the foreground for findContours.
        Imgproc.threshold(downscaledMat, thresh, 180, 250, Imgproc.THRESH_BINARY_INV);

        List<MatOfPoint> contourList = new ArrayList<>(); //A list to store all the contours

        //Finding contours
        Imgproc.findContours(thresh, contourList, hierarchy, Imgproc.RETR_TREE, Imgproc.CHAIN_APPROX_SIMPLE);

        List<MatOfPoint> hullList = new ArrayList<>();
        List<MatOfPoint> largeContourList = new ArrayList<>();

        for (MatOfPoint contour : contourList) {
            if (Imgproc.contourArea(contour) > 2000) {
                MatOfInt hull = new MatOfInt();
                // convexHull into a MatOfInt yields indices into the contour, not points; the loop
                // below maps each index back to its contour point.
                Imgproc.convexHull(contour, hull);

                Point[] contourArray = contour.toArray();
                Point[] hullPoints = new Point[hull.rows()];
                List<Integer> hullContourIdxList = hull.toList();
                for (int i = 0; i < hullContourIdxList.size(); i++) {
                    hullPoints[i] = contourArray[hullContourIdxList.get(i)];
                }

                hullList.add(new MatOfPoint(hullPoints));
                largeContourList.add(contour);
            }
        }

        Scalar color = new Scalar(204.0, 0.0, 102.0, 255.0);
        Mat resultHull = Mat.zeros(downscaledMat.size(), CvType.CV_8UC3);

        for (int i = 0; i < hullList.size(); i++) {
            // hullList and largeContourList are filled together, so index i names the same shape
            // in both: its raw contour is drawn 1 pixel wide and its hull 2 pixels wide.
            Imgproc.drawContours(drawing, largeContourList, i, color);
            Imgproc.drawContours(drawing, hullList, i, color, 2);
        }

        Bitmap output = Bitmap.createBitmap(drawing.width(), drawing.height(),Bitmap.Config.ARGB_8888);
        Utils.matToBitmap(drawing, output);
        return output;
    }



    /**
     * Delegates to detectDocument.findDocument and returns the corner array of the quadrilateral
     * it finds, or null when none is found.
     */
    public Point[] detectedge(Bitmap bitmap){

        Mat matOfImage = ImageUtils.bitmapToMat(bitmap);
        detectDocument.Quadrilateral largestQuad = detectDocument.findDocument(matOfImage);
        if (largestQuad != null) {
            return largestQuad.points;
        }
        return null;

    }

    /**
     * Grayscale plus Gaussian-weighted adaptive threshold: value is the neighbourhood block size
     * and value2 the constant subtracted from the weighted local mean. OpenCV requires the block
     * size to be odd and greater than 1, and throws otherwise.
     */
    public Bitmap applyMagic(Bitmap bitmap, int value, int value2){
        Mat matOfImage = ImageUtils.bitmapToMat(bitmap);
        Imgproc.cvtColor(matOfImage, matOfImage, Imgproc.COLOR_BGR2GRAY);
        int blockSize = value;
        int constant = value2;
        Imgproc.adaptiveThreshold(matOfImage,matOfImage,255,Imgproc.ADAPTIVE_THRESH_GAUSSIAN_C,Imgproc.THRESH_BINARY,blockSize,constant);
        Bitmap output = Bitmap.createBitmap(matOfImage.width(), matOfImage.height(),Bitmap.Config.ARGB_8888);
        Utils.matToBitmap(matOfImage, output);
        return output;
    }
    public Bitmap applyMagicDiff(Bitmap bitmap, int value, int value2){
        Mat matOfImage = ImageUtils.bitmapToMat(bitmap);
        Imgproc.cvtColor(matOfImage, matOfImage, Imgproc.COLOR_BGR2GRAY);
        int blockSize = value;

        if(blockSize % 2 == 0){
            blockSize = blockSize+1;
        }
        // With THRESH_OTSU the threshold is chosen by Otsu's method from the histogram, so the 0
        // passed is ignored and the output is binary 0/255.
        Imgproc.threshold(matOfImage, matOfImage, 0, 255, Imgproc.THRESH_OTSU);

        Mat src1 = matOfImage.clone();
        Mat src2 = matOfImage.clone();

        // Subtracting the 7x7 blur from the 11x11 blur is a difference of Gaussians. On 8-bit data
        // the subtraction saturates at 0, so 200 - 180 keeps 20 while 180 - 200 becomes 0, and
        // only pixels where the wider blur is brighter survive.
        Imgproc.GaussianBlur(src1, src1, new Size(11, 11), 0);
        Imgproc.GaussianBlur(src2, src2, new Size(7, 7), 0);

        Core.subtract(src1, src2, matOfImage);

        // Stretches the surviving differences to the full 0..255 range before inversion.
        Core.normalize(matOfImage, matOfImage, 0, 255, Core.NORM_MINMAX);

        double maxValue = 255;
        // Subtracting from a constant 255 image inverts the result, so strong responses become
        // dark on a white page.
        Mat negativeImage = new Mat(matOfImage.size(), CvType.CV_8UC1);
        negativeImage.setTo(new Scalar(maxValue));
        Core.subtract(negativeImage, matOfImage, matOfImage);

        Bitmap output = Bitmap.createBitmap(matOfImage.width(), matOfImage.height(),Bitmap.Config.ARGB_8888);
        Utils.matToBitmap(matOfImage, output);
        return output;
    }

    /**
     * Linearly stretches the image between its gray minimum (raised 10% when useRelative is set)
     * and its gray maximum, boosts each channel, then applies the same stretch again with absolute
     * value and 8-bit saturation.
     */
    public Bitmap applyMagic6(Bitmap bitmap, int value, int value2){
        Mat matOfImage = ImageUtils.bitmapToMat(bitmap);
        Mat grayMat = new Mat();

        Imgproc.cvtColor(matOfImage, grayMat, Imgproc.COLOR_BGR2GRAY);

        Core.MinMaxLocResult mm = Core.minMaxLoc(grayMat);
        double minValCH2 = mm.minVal;
        double maxValCH2 = mm.maxVal;

        double changeinThresholsValue = minValCH2;

        if(useRelative){
            // For example, min 40 and max 220 give a lower bound of round(44.0) = 44, range 176,
            // alpha about 1.449 and beta about -63.75, so 44 maps to 0 and 220 to 255.
            changeinThresholsValue = Math.round(minValCH2 * 1.1) ;
        }

        double MAX_GRAY = 255;
        double inputRange = maxValCH2 - changeinThresholsValue;

        double alpha = MAX_GRAY / inputRange;
        double beta = -changeinThresholsValue * alpha;

        // Type -1 keeps the 8-bit type, so results are rounded and clamped to 0..255.
        matOfImage.convertTo(matOfImage, -1, alpha, beta);

        Mat drawing = new Mat(matOfImage.rows(), matOfImage.cols(), matOfImage.type());

        Mat hierarchy = new Mat();
        Mat rhsv = new Mat();
        Mat hiecanny = new Mat();

        Imgproc.cvtColor(matOfImage, matOfImage, Imgproc.COLOR_BGR2RGB);
        List<Mat> rgbChannels = new ArrayList<Mat>();

        Core.split(matOfImage, rgbChannels);
        Mat rmat = new Mat();
        Mat gmat = new Mat();
        Mat bmat = new Mat();

        rmat = rgbChannels.get(0);
        gmat = rgbChannels.get(1);
        bmat = rgbChannels.get(2);

        // Each split channel is a single-channel Mat, so only the scalar's first component is
        // added: with the lower bound 44 from the example, every value rises by 94 and saturates
        // at 255.
        Core.add(rmat, new Scalar(50+changeinThresholsValue, 255,255), rmat);
        Core.add(gmat, new Scalar(50+changeinThresholsValue, 255,255), gmat);
        Core.add(bmat, new Scalar(50+changeinThresholsValue, 255,255), bmat);

        List<Mat> channels = new ArrayList<Mat>();
        channels.add(rmat);
        channels.add(gmat);
        channels.add(bmat);

        Core.merge(channels, drawing);

        // convertScaleAbs applies alpha and beta a second time, takes absolute values and
        // saturates to 8 bits.
        Core.convertScaleAbs(drawing, drawing, alpha, beta);

        Imgproc.cvtColor(drawing, drawing, Imgproc.COLOR_BGR2RGB);

        Bitmap output = Bitmap.createBitmap(drawing.width(), drawing.height(),Bitmap.Config.ARGB_8888);
        Utils.matToBitmap(drawing, output);
        return output;
    }

    /**
     * Raises contrast with value*1.9 - 150, clamped to 0..255: 100 becomes 40, 200 becomes 230,
     * values up to 78 become 0 and values of 214 or more become 255.
     */
    public Bitmap prepareImageForCrop(Bitmap bitmap){
        Mat matOfImage = ImageUtils.bitmapToMat(bitmap);
        matOfImage.convertTo(matOfImage, -1, 1.9, -150);

        Bitmap output = Bitmap.createBitmap(matOfImage.width(), matOfImage.height(),Bitmap.Config.ARGB_8888);
        Utils.matToBitmap(matOfImage, output);
        return output;
    }


    /**
     * Stretches the image between a raised dark bound and the brightest non-shadow gray, boosts
     * contrast again, then paints every pixel that ends up bright in all channels pure white while
     * keeping darker pixels.
     */
    public Bitmap applyMagic7(Bitmap bitmap){
        Mat originalMat = ImageUtils.bitmapToMat(bitmap);

        Mat grayMat = new Mat();
        Mat mask = new Mat();

        Imgproc.cvtColor(originalMat, grayMat, Imgproc.COLOR_BGR2GRAY);
        Imgproc.GaussianBlur(grayMat, grayMat, new Size(3, 3), 0);
        // Remove black pixels (shadow) from the calculation
        Core.inRange(grayMat, new Scalar(50, 50, 50), new Scalar(255, 255, 255), mask);

        Core.MinMaxLocResult mm = Core.minMaxLoc(grayMat, mask);
        double minGray = mm.minVal;
        double maxGray = mm.maxVal;

        // Raising the minimum by 15% pushes more near-dark values to 0: a masked minimum of 60
        // becomes 69.
        minGray = Math.round(minGray * 1.15);

        int MAX_GRAY = 255;
        double inputRange = maxGray - minGray;
        double alpha = MAX_GRAY / inputRange; // alpha expands current range to histogram range
        double beta = -minGray * alpha; // beta shifts current range so that minGray will go to 0
        Imgproc.dilate(originalMat, originalMat, Mat.ones(new Size(1, 1), CvType.CV_8U));

        originalMat.convertTo(originalMat, -1, alpha, beta);
        // Second linear boost, value*1.9 - 60, applied after the stretch: a stretched 100 becomes
        // 130, and anything above 165 saturates at 255.
        originalMat.convertTo(originalMat, -1, 1.9, -60);
        Imgproc.cvtColor(originalMat, originalMat, Imgproc.COLOR_BGR2RGB);

        Mat mask1 = new Mat();
        Mat background = new Mat(originalMat.rows(), originalMat.cols(), originalMat.type(), new Scalar(255, 255, 255));
        Mat foreground = new Mat();
        Mat dst = new Mat();
        Mat dst1 = new Mat();

        // Marks pixels whose three channels are all at least 150. Opening with a 9x9 ellipse drops
        // marked specks smaller than the kernel, so those stay in foreground.
        Core.inRange(originalMat, new Scalar(150, 150, 150), new Scalar(255, 255, 255), mask1);

        Imgproc.morphologyEx(mask1, mask1, Imgproc.MORPH_OPEN, Imgproc.getStructuringElement(Imgproc.MORPH_ELLIPSE, new Size(9.0, 9.0)));

        // Inverted, the mask selects unmarked pixels, which are copied from the image. Inverted
        // back, it selects marked pixels, which are copied from the all-white background. The two
        // parts never overlap, so OR-ing them gives the image with bright areas turned pure white.
        Core.bitwise_not(mask1, mask1);
        Core.bitwise_and(originalMat, originalMat, foreground, mask1);

        Core.bitwise_not(mask1, mask1);
        Core.bitwise_and(background, background, dst, mask1);

        Core.bitwise_or(foreground, dst, dst1);

        Core.bitwise_not(mask1, mask1);


        // This second channel swap undoes the one applied before masking, restoring the original
        // channel order for the output.
        Imgproc.cvtColor(dst1, dst1, Imgproc.COLOR_BGR2RGB);

        Bitmap output = Bitmap.createBitmap(dst1.width(), dst1.height(),Bitmap.Config.ARGB_8888);
        Utils.matToBitmap(dst1, output);
        return output;
    }

    /**
     * Thresholds every colour channel independently with Otsu's method, so each output channel is
     * 0 or 255 and every pixel becomes one of eight saturated colours.
     */
    public Bitmap applyMagic5(Bitmap bitmap, int value, int value2){

        Mat originalMat = ImageUtils.bitmapToMat(bitmap);
        Mat vMat = originalMat.clone();
        Mat resultMat = originalMat.clone();

        int ch0NewVal = 5;
        int ch1NewVal = 5;
        int ch2NewVal = 5;

        Imgproc.cvtColor(originalMat, originalMat, Imgproc.COLOR_BGR2RGB);

        List<Mat> rgbChannels = new ArrayList<Mat>();

        Core.split(originalMat, rgbChannels);

        Mat ch0mat = new Mat();
        Mat ch1mat = new Mat();
        Mat ch2mat = new Mat();

        ch0mat = rgbChannels.get(0);
        ch1mat = rgbChannels.get(1);
        ch2mat = rgbChannels.get(2);

        Core.add(ch0mat, new Scalar(ch0NewVal, 0,0), ch0mat);
        Core.add(ch1mat, new Scalar(0, ch1NewVal,0), ch1mat);
        Core.add(ch2mat, new Scalar(0, 0,ch2NewVal), ch2mat);

        // THRESH_OTSU picks a separate threshold per channel from that channel's histogram; the 0
        // passed is ignored.
        Imgproc.threshold(ch0mat, ch0mat, 0, 255, Imgproc.THRESH_OTSU);
        Imgproc.threshold(ch1mat, ch1mat, 0, 255, Imgproc.THRESH_OTSU);
        Imgproc.threshold(ch2mat, ch2mat, 0, 255, Imgproc.THRESH_OTSU);

        List<Mat> channels = new ArrayList<Mat>();
        channels.add(ch0mat);
        channels.add(ch1mat);
        channels.add(ch2mat);

        Core.merge(channels, resultMat);

        Imgproc.cvtColor(resultMat, resultMat, Imgproc.COLOR_BGRA2RGB);


        Bitmap output = Bitmap.createBitmap(resultMat.width(), resultMat.height(),Bitmap.Config.ARGB_8888);
        Utils.matToBitmap(resultMat, output);
        return output;
    }

    /**
     * Runs four successive colour-range passes. Each pass paints the pixels inside its range white
     * and leaves the rest unchanged, so every later pass works on the output of the one before.
     */
    public Bitmap applyMagic2(Bitmap bitmap, int value, int value2){

        Mat originalMat = ImageUtils.bitmapToMat(bitmap);

        Mat originalClone = ImageUtils.bitmapToMat(bitmap);

        Imgproc.cvtColor(originalMat, originalMat, Imgproc.COLOR_BGR2RGB);

        Mat mask1 = new Mat();
        Mat background = new Mat(originalMat.rows(), originalMat.cols(), originalMat.type(), new Scalar(255, 255, 255));
        Mat foreground = new Mat();
        Mat dst = new Mat();
        Mat dst1 = new Mat();

        // Each pass works the same way: inRange marks pixels in the range, opening with a small
        // ellipse removes marked specks, unmarked pixels are copied as foreground, marked pixels
        // come from the white background, and OR merges the two disjoint parts into dst1. This
        // first range needs the first channel at 255 and the other two at 204 or more.
        Core.inRange(originalMat, new Scalar(255, 204, 204), new Scalar(255, 255, 255), mask1);

        Imgproc.morphologyEx(mask1, mask1, Imgproc.MORPH_OPEN, Imgproc.getStructuringElement(Imgproc.MORPH_ELLIPSE, new Size(3.0, 3.0)));

        Core.bitwise_not(mask1, mask1);
        Core.bitwise_and(originalMat, originalMat, foreground, mask1);

        Core.bitwise_not(mask1, mask1);
        Core.bitwise_and(background, background, dst, mask1);

        Core.bitwise_or(foreground, dst, dst1);

        Core.bitwise_not(mask1, mask1);

        // Because earlier matches are already white, this range (every channel at least 20) now
        // covers everything except near-black pixels and specks the opening removes, so mostly
        // only very dark pixels keep their colour.
        Core.inRange(dst1, new Scalar(20, 20, 20), new Scalar(255, 255, 255), mask1);

        Imgproc.morphologyEx(mask1, mask1, Imgproc.MORPH_OPEN, Imgproc.getStructuringElement(Imgproc.MORPH_ELLIPSE, new Size(3.0, 3.0)));

        Core.bitwise_not(mask1, mask1);
        Core.bitwise_and(dst1, dst1, foreground, mask1);

        Core.bitwise_not(mask1, mask1);
        Core.bitwise_and(background, background, dst, mask1);

        Core.bitwise_or(foreground, dst, dst1);

        Core.bitwise_not(mask1, mask1);

        // This range needs the third channel at 255 and the first two at 230 or more.
        Core.inRange(dst1, new Scalar(230, 230, 255), new Scalar(255, 255, 255), mask1);

        Imgproc.morphologyEx(mask1, mask1, Imgproc.MORPH_OPEN, Imgproc.getStructuringElement(Imgproc.MORPH_ELLIPSE, new Size(3.0, 3.0)));

        Core.bitwise_not(mask1, mask1);
        Core.bitwise_and(dst1, dst1, foreground, mask1);

        Core.bitwise_not(mask1, mask1);
        Core.bitwise_and(background, background, dst, mask1);

        Core.bitwise_or(foreground, dst, dst1);

        Core.bitwise_not(mask1, mask1);

        // A final pass with a 5x5 opening: every pixel with all channels at 70 or more becomes
        // white, apart from removed specks.
        Core.inRange(dst1, new Scalar(70, 70, 70), new Scalar(255, 255, 255), mask1);

        Imgproc.morphologyEx(mask1, mask1, Imgproc.MORPH_OPEN, Imgproc.getStructuringElement(Imgproc.MORPH_ELLIPSE, new Size(5.0, 5.0)));

        Core.bitwise_not(mask1, mask1);
        Core.bitwise_and(dst1, dst1, foreground, mask1);

        Core.bitwise_not(mask1, mask1);
        Core.bitwise_and(background, background, dst, mask1);

        Core.bitwise_or(foreground, dst, dst1);

        Core.bitwise_not(mask1, mask1);

        Imgproc.cvtColor(dst1, dst1, Imgproc.COLOR_BGR2RGB);

        Bitmap output = Bitmap.createBitmap(dst1.width(), dst1.height(),Bitmap.Config.ARGB_8888);
        Utils.matToBitmap(dst1, output);
        return output;
    }

    /**
     * Follows the same stretch-and-whiten steps as applyMagic7, but with a shadow cutoff of 70 and
     * a whitening cutoff of 127, then finishes with grayscale and an Otsu threshold so the output
     * is black and white.
     */
    public Bitmap applyMagic3(Bitmap bitmap, int brightness, int constant){
        Mat originalMat = ImageUtils.bitmapToMat(bitmap);

        Mat grayMat = new Mat();
        Mat mask = new Mat();

        Imgproc.cvtColor(originalMat, grayMat, Imgproc.COLOR_BGR2GRAY);
        Imgproc.GaussianBlur(grayMat, grayMat, new Size(3, 3), 0);
        // Remove black pixels (shadow) from the calculation
        Core.inRange(grayMat, new Scalar(70, 70, 70), new Scalar(255, 255, 255), mask);

        Core.MinMaxLocResult mm = Core.minMaxLoc(grayMat, mask);
        double minGray = mm.minVal;
        double maxGray = mm.maxVal;

        // For example, a masked min of 80 and max of 240 give a lower bound of round(92.0) = 92,
        // range 148, alpha about 1.723 and beta about -158.5, mapping 92 to 0 and 240 to 255.
        minGray = Math.round(minGray * 1.15);



        int MAX_GRAY = 255;
        double inputRange = maxGray - minGray;
        double alpha = MAX_GRAY / inputRange; // alpha expands current range to histogram range
        double beta = -minGray * alpha; // beta shifts current range so that minGray will go to 0

        Log.d("devlog==", "inputRange:"+inputRange +" | "+ "maxGray:"+maxGray +" | "+  "minGray:"+minGray +" | " + "alpha1:"+alpha +" | " +  "beta1:"+beta);

        originalMat.convertTo(originalMat, -1, alpha, beta);
        originalMat.convertTo(originalMat, -1, 1.9, -60);
        Imgproc.cvtColor(originalMat, originalMat, Imgproc.COLOR_BGR2RGB);

        Mat mask1 = new Mat();
        Mat background = new Mat(originalMat.rows(), originalMat.cols(), originalMat.type(), new Scalar(255, 255, 255));
        Mat foreground = new Mat();
        Mat dst = new Mat();
        Mat dst1 = new Mat();

        // Pixels with all three channels at 127 or more become white; the 9x9 opening keeps small
        // bright specks out of the mask.
        Core.inRange(originalMat, new Scalar(127, 127, 127), new Scalar(255, 255, 255), mask1);

        Imgproc.morphologyEx(mask1, mask1, Imgproc.MORPH_OPEN, Imgproc.getStructuringElement(Imgproc.MORPH_ELLIPSE, new Size(9.0, 9.0)));

        Core.bitwise_not(mask1, mask1);
        Core.bitwise_and(originalMat, originalMat, foreground, mask1);

        Core.bitwise_not(mask1, mask1);
        Core.bitwise_and(background, background, dst, mask1);

        Core.bitwise_or(foreground, dst, dst1);

        Core.bitwise_not(mask1, mask1);

        Imgproc.cvtColor(dst1, dst1, Imgproc.COLOR_BGR2RGB);
        Imgproc.cvtColor(dst1, dst1, Imgproc.COLOR_BGR2GRAY);
        // THRESH_OTSU ignores the 128 passed and picks its own threshold, producing 0/255 only.
        Imgproc.threshold(dst1, dst1, 128, 255, Imgproc.THRESH_OTSU);

        Bitmap output = Bitmap.createBitmap(dst1.width(), dst1.height(),Bitmap.Config.ARGB_8888);
        Utils.matToBitmap(dst1, output);
        return output;
    }

    /**
     * Applies gain 1 + value/10 and offset value2, then grayscale and Otsu. For example, value 5
     * and value2 20 map 100 to 1.5*100 + 20 = 170 before thresholding.
     */
    public Bitmap EnhanceImg(Bitmap bitmap, int value, int value2){
        Mat matOfImage = ImageUtils.bitmapToMat(bitmap);
        Mat matOfNewImage = new Mat(matOfImage.rows(), matOfImage.cols(), matOfImage.type());
        matOfImage.convertTo(matOfNewImage, -1, 1.0+ ((double) value/10), value2);

        Imgproc.cvtColor(matOfNewImage, matOfNewImage, Imgproc.COLOR_BGR2GRAY);
        Imgproc.threshold(matOfNewImage, matOfNewImage, 0, 255, Imgproc.THRESH_OTSU);
        Bitmap output = Bitmap.createBitmap(matOfNewImage.width(), matOfNewImage.height(),Bitmap.Config.ARGB_8888);
        Utils.matToBitmap(matOfNewImage, output);
        return output;
    }

    /**
     * Brightens with value*1.2 + 50, clamped: 100 becomes 170, and anything from 171 up becomes
     * 255.
     */
    public Bitmap EnhanceImgPhoto(Bitmap bitmap){
        Mat matOfImage = ImageUtils.bitmapToMat(bitmap);
        Mat matOfNewImage = matOfImage.clone();
        matOfImage.convertTo(matOfNewImage, -1, 1.2, 50);
        Bitmap output = Bitmap.createBitmap(matOfNewImage.width(), matOfNewImage.height(),Bitmap.Config.ARGB_8888);
        Utils.matToBitmap(matOfNewImage, output);
        return output;
    }

    /**
     * Subtracts a heavily blurred copy from an amplified original (1.6*original - 0.5*blur).
     * Kernel size is derived from sigma 10 because Size() is empty. The weights sum to 1.1, so a
     * flat area of 200 becomes 320 - 100 = 220 while edges gain extra contrast.
     */
    public Bitmap autoFixMagic(Bitmap bitmap){
        Mat matOfImage = ImageUtils.bitmapToMat(bitmap);
        Mat matOfNewImage = new Mat(matOfImage.rows(), matOfImage.cols(), matOfImage.type());

        double sigmaX = 10;
        double sigmaY = sigmaX;
        double amount = 1.6;
        double threshold = 0;

        Imgproc.GaussianBlur(matOfImage, matOfNewImage, new Size(), sigmaX, sigmaY);
        Core.addWeighted(matOfImage, amount, matOfNewImage, -0.5, threshold, matOfNewImage);

        Bitmap output = Bitmap.createBitmap(matOfNewImage.width(), matOfNewImage.height(),Bitmap.Config.ARGB_8888);
        Utils.matToBitmap(matOfNewImage, output);
        return output;
    }

    public Bitmap mahenEffect(Bitmap bitmap, int value){
        Mat matOfImage = ImageUtils.bitmapToMat(bitmap);

        Mat matOfNewImage = new Mat(matOfImage.height(), matOfImage.width(),
                CvType.CV_8UC4);
        // Utils.bitmapToMat fills an RGBA Mat directly from the bitmap, so the four-element
        // scalars below line up with R, G, B and alpha.
        Utils.bitmapToMat(bitmap, matOfNewImage);
        Mat imageClone = matOfNewImage.clone();

        // value*1.9 - 80 with rounding: 121 becomes 149.9, rounded to 150, while 120 becomes 148.
        imageClone.convertTo(imageClone, -1, 1.9, -80);

        // Marks pixels whose first three channels all reach 150 after the boost (originals of 121
        // or more), with any alpha. The inversion then makes those pixels black and every other
        // pixel white.
        Core.inRange(imageClone, new Scalar(150, 150, 150, 0), new Scalar(255, 255, 255, 255), imageClone);

        Core.bitwise_not(imageClone, imageClone);

        Bitmap output = Bitmap.createBitmap(imageClone.width(), imageClone.height(),Bitmap.Config.ARGB_8888);
        Utils.matToBitmap(imageClone, output);
        return output;

    }

    /**
     * Same gain and offset as EnhanceImg, followed by grayscale only, with no thresholding.
     */
    public Bitmap EnhanceImgGray(Bitmap bitmap, int value, int value2){
        Mat matOfImage = ImageUtils.bitmapToMat(bitmap);
        Mat matOfNewImage = new Mat(matOfImage.rows(), matOfImage.cols(), matOfImage.type());
        matOfImage.convertTo(matOfNewImage, -1, 1.0+ ((double) value/10), value2);
        Imgproc.cvtColor(matOfNewImage, matOfNewImage, Imgproc.COLOR_BGR2GRAY);
        Bitmap output = Bitmap.createBitmap(matOfNewImage.width(), matOfNewImage.height(),Bitmap.Config.ARGB_8888);
        Utils.matToBitmap(matOfNewImage, output);
        return output;
    }

    public Bitmap applyMagicOtsu(Bitmap bitmap, int value, int value2){

        Mat matOfImage = ImageUtils.bitmapToMat(bitmap);

        Imgproc.cvtColor(matOfImage, matOfImage, Imgproc.COLOR_BGR2GRAY);

        // A 5x5 blur before Otsu smooths sensor noise so isolated pixels are less likely to flip
        // between black and white.
        Imgproc.GaussianBlur(matOfImage, matOfImage, new Size(5, 5), 0);

        Imgproc.threshold(matOfImage, matOfImage, 0, 255, Imgproc.THRESH_OTSU);

        Bitmap output = Bitmap.createBitmap(matOfImage.width(), matOfImage.height(),Bitmap.Config.ARGB_8888);
        Utils.matToBitmap(matOfImage, output);
        return output;
    }

    /**
     * Returns applyExposure's result, so the output is the input with 30 added to every channel.
     */
    public Bitmap sharpen(Bitmap bitmap) {
        Mat matOfImage = ImageUtils.bitmapToMat(bitmap);

        return applyExposure(bitmap);
    }

    /**
     * Returns the same Bitmap instance it receives, with unchanged pixels.
     */
    public Bitmap BrightnessAndContrastAuto(Bitmap bitmap){
        Mat matOfImage = ImageUtils.bitmapToMat(bitmap);


        return bitmap;
    }

    /**
     * Returns mean luma divided by 64: the sum of weighted channels divided by pixel count * 128,
     * then times 2. A mid-gray image of 128 returns 2.0, and white about 3.98. Only the first
     * three channels are weighted, so alpha does not count.
     */
    public double getImageBrightness(Bitmap bitmap) {
        Mat mat = ImageUtils.bitmapToMat(bitmap);

        Mat hsvMat = new Mat();
        List<Mat> channels = new ArrayList<>(3);
        Mat mergedChannels = new Mat();

        // split the image into its color channels
        Core.split(mat, channels);

        if(channels.size() > 0) {
            // weight the channels with the luma coefficients and sum them up
            Core.multiply(channels.get(0), new Scalar(0.299), channels.get(0));
            Core.multiply(channels.get(1), new Scalar(0.587), channels.get(1));
            Core.multiply(channels.get(2), new Scalar(0.114), channels.get(2));
            Core.add(channels.get(0), channels.get(1), mergedChannels);
            Core.add(mergedChannels, channels.get(2), mergedChannels);

            return (Core.sumElems(mergedChannels).val[0])/(mat.rows()* 128 *mat.cols()) * 2;
        } else {
            // Reached only when split produces no channels, in which case 1 is returned instead of
            // dividing.
            return 1; // default brightness when there are no channels
        }
    }

    public Bitmap applyExposure(Bitmap bitmap) {
        Mat Img = ImageUtils.bitmapToMat(bitmap);

        Mat newImg = new Mat(Img.rows(), Img.cols(), Img.type());

        // Adds 30 to every channel with 8-bit saturation: 240 becomes 255 and 100 becomes 130.
        Img.convertTo(newImg, -1, 1.0, 30);

        Bitmap output = Bitmap.createBitmap(newImg.width(), newImg.height(),Bitmap.Config.ARGB_8888);
        Utils.matToBitmap(newImg, output);
        return output;
    }

    /**
     * Delegates to enhanceDocument. The int filterMode argument picks the adaptive-threshold block
     * size and constant; the boolean field of the same name decides whether any filtering runs.
     */
    public Bitmap applyThreshold(Bitmap bitmap, int value, int value2, int filterMode) {
        Mat img = ImageUtils.bitmapToMat(bitmap);
        Mat newImg = enhanceDocument(img, value, value2, filterMode);
        Bitmap output = Bitmap.createBitmap(newImg.width(), newImg.height(),Bitmap.Config.ARGB_8888);
        Utils.matToBitmap(newImg, output);
        return output;
    }

    private Mat enhanceDocument(Mat img, int value, int value2, int filterMode) {
        // newImg is the caller's Mat, not a copy, so every in-place step below also changes img.
        Mat newImg = img;

        // Colour branch: after gain and bias, an inverted mean adaptive threshold (block 11, C 7)
        // marks pixels more than 7 below their local mean as 255. The image is then filled white
        // and the saved colour copy is written back only where that mask is set, so only dark
        // strokes keep their colour before colorThresh recolours them.
        if (colorMode && this.filterMode) {
            newImg.convertTo(newImg, -1, colorGain, colorBias);

            Mat gray = new Mat(newImg.size(), CvType.CV_8UC1);
            Imgproc.cvtColor(newImg, gray, Imgproc.COLOR_RGBA2GRAY);
            Mat bw = new Mat(newImg.size(), CvType.CV_8UC3);
            // bw must be copied before setTo paints newImg white, otherwise the stroke colours
            // would be lost.
            newImg.copyTo(bw);

            int thresh = 11;
            double threshold_C = 7;

            Imgproc.adaptiveThreshold(gray, gray, 255, Imgproc.ADAPTIVE_THRESH_MEAN_C, Imgproc.THRESH_BINARY_INV, thresh, threshold_C);

            newImg.setTo(new Scalar(255, 255, 255));
            bw.copyTo(newImg, gray);

            bw.release();
            gray.release();

            colorThresh(newImg, colorthresh);
        } else if (!colorMode) {
            // Grayscale branch; it runs whenever colorMode is false. If the filterMode field is
            // false, the gray image is returned without thresholding.
            Imgproc.cvtColor(newImg, newImg, Imgproc.COLOR_RGBA2GRAY);

            if (this.filterMode) {
                double threshold_C;

                // Block size and C per mode: 1 is 11/11, 2 is 15/11, 3 is 15/15, 4 is 17/17 and 5
                // is 21/21. Larger blocks average over a wider area, and a larger C turns fewer
                // pixels black.
                if(filterMode ==1) {
                    threshold_C = 11;
                    Imgproc.adaptiveThreshold(newImg, newImg, 255, Imgproc.ADAPTIVE_THRESH_MEAN_C, Imgproc.THRESH_BINARY, 11, threshold_C);
                }  else if(filterMode == 2){
                    threshold_C = 11;
                    Imgproc.adaptiveThreshold(newImg, newImg, 255, Imgproc.ADAPTIVE_THRESH_MEAN_C, Imgproc.THRESH_BINARY, 15, threshold_C);
                } else if(filterMode == 3){
                    threshold_C = 15;
                    Imgproc.adaptiveThreshold(newImg, newImg, 255, Imgproc.ADAPTIVE_THRESH_MEAN_C, Imgproc.THRESH_BINARY, 15, threshold_C);
                } else if(filterMode == 4){
                    threshold_C = 17;
                    Imgproc.adaptiveThreshold(newImg, newImg, 255, Imgproc.ADAPTIVE_THRESH_MEAN_C, Imgproc.THRESH_BINARY, 17, threshold_C);
                }else if(filterMode == 5){
                    threshold_C = 21;
                    Imgproc.adaptiveThreshold(newImg, newImg, 255, Imgproc.ADAPTIVE_THRESH_MEAN_C, Imgproc.THRESH_BINARY, 21, threshold_C);
                }

                // Otsu runs on the adaptive result, or on the plain gray image when the mode is
                // outside 1–5.
                Imgproc.threshold(newImg, newImg, 0, 255, Imgproc.THRESH_OTSU);


            }
        }

        return newImg;
    }

    /**
     * Reads the Mat as three bytes per pixel into one array, edits it and writes it back. Pixels
     * whose first byte is 255 are skipped. A colourful pixel, with max above colorthresh and
     * average below 80% of max, is scaled so its largest channel reaches 255; any other pixel is
     * set to black.
     */
    private void colorThresh(Mat img, int colorthresh) {
        Size s = img.size();
        int pixSize = (int)(s.height * s.width) * 3;

        byte[] temp = new byte[pixSize];

        img.get(0, 0, temp);

        for (int i = 0; i < temp.length; i += 3) {

            // The 0xFF mask turns Java's signed bytes into 0..255 before comparing or computing.
            if ((temp[i] & 0xFF) != 255) {
                int max = Math.max(temp[i] & 0xFF, temp[i+1] & 0xFF);
                max = Math.max(max, temp[i+2] & 0xFF);

                double tempR = temp[i] & 0xFF;
                double tempG = temp[i+1] & 0xFF;
                double tempB = temp[i+2] & 0xFF;

                double avg = (tempR + tempG + tempB) / 3;

                // For example, (200, 50, 50) has max 200 > 60 and average 100 < 160, so it is
                // scaled by 255/200 to (255, 63, 63). Gray (100, 100, 100) has average 100, not
                // below 80, so it becomes black.
                if (max > colorthresh && avg < 0.8 * max) {
                    // The product is truncated to an int and then cast to byte; values above 127
                    // wrap to negative bytes, which the 0xFF mask reads back correctly.
                    temp[i]   = (byte)((temp[i] & 0xFF) * 255.0 / max);
                    temp[i+1] = (byte)((temp[i+1] & 0xFF) * 255.0 / max);
                    temp[i+2] = (byte)((temp[i+2] & 0xFF) * 255.0 / max);

                } else {
                    temp[i+2] = 0;
                    temp[i+1] = 0;
                    temp[i] = 0;
                }

            }
        }

        // Writes the edited bytes back starting at the first pixel.
        img.put(0, 0, temp);
    }

    /**
     * Passes the image through CVProcessor.adjustBirghtnessAndContrast and
     * CVProcessor.findContours, asks CVProcessor.getQuadrilateral for a quadrilateral, and
     * rescales its corners with getScaleRatio and getUpscaledPoints. Returns null when there are
     * no contours or no quadrilateral is found.
     */
    public Point[] trynewmethod( Bitmap bitmap){
        Point[] points = null;
        Mat matOfImage = ImageUtils.bitmapToMat(bitmap);

        Mat downscaled = CVProcessor.adjustBirghtnessAndContrast(matOfImage, 10);

        Size initialSize = downscaled.size();

        List<MatOfPoint> allContours = CVProcessor.findContours(downscaled);

        if (!allContours.isEmpty()) {
            CVProcessor.Quadrilateral quad = CVProcessor.getQuadrilateral(allContours, initialSize);

            if (quad != null) {
                double[] ratios = CVProcessor.getScaleRatio(initialSize);
                // The upscaled corners replace quad.points before being returned, so the
                // quadrilateral object ends up holding the rescaled coordinates.
                quad.points = CVProcessor.getUpscaledPoints(quad.points,ratios);
                points = quad.points;
                return points;
            }
        }

        Bitmap output = Bitmap.createBitmap(downscaled.width(), downscaled.height(),Bitmap.Config.ARGB_8888);
        Utils.matToBitmap(downscaled, output);


        return points;
    }


    /**
     * Searches each of the first three channels for four-sided contours, once on dilated Canny
     * edges and once on a binary threshold. Every approximated polygon that isRectangle accepts is
     * returned, so the same page can appear several times from different channels or passes.
     */
    public List<MatOfPoint2f> getPoints(Mat image) {

        Mat blurMat = new Mat();


        // A 9-pixel median blur removes fine texture and text so contours follow larger shapes
        // such as page edges.
        Imgproc.medianBlur(image, blurMat,9);

        Mat mUplate = new Mat(blurMat.size(), CvType.CV_8U);
        Mat mCanny = new Mat();

        List<MatOfPoint> contours = new ArrayList<>();
        List<MatOfPoint2f> squares = new ArrayList<>();

        List<Mat> source = new ArrayList<>();
        source.add(blurMat);
        List<Mat> dest = new ArrayList<>();
        dest.add(mUplate);
        // Pixel count of the searched image, used as the reference for isRectangle's area
        // fractions.
        int imgSize = image.rows() * image.cols();

        for (int c = 0; c < 3; c++)
        {
            // Pair {c, 0} copies channel c of blurMat into the single channel of mUplate, so the
            // input needs at least three channels.
            int ch[] = {c, 0};
            Core.mixChannels(source, dest, new MatOfInt(ch));

            for (int t = 0; t < THRESHOLD_LEVEL; t++)
            {
                if (t == 0)
                {
                    // Low Canny thresholds (10, 20) keep weak edges, and the 3x3 dilation closes
                    // small gaps so a page border forms one closed contour.
                    Imgproc.Canny(mUplate, mCanny, 10, 20);
                    Imgproc.dilate(mCanny, mCanny, Mat.ones(new Size(3, 3), CvType.CV_8U));

                }else{
                    Imgproc.threshold(mUplate, mCanny, ((t+1) * 255) / THRESHOLD_LEVEL, 255, Imgproc.THRESH_BINARY);

                }

                Imgproc.findContours(mCanny, contours, new Mat(), Imgproc.RETR_LIST, Imgproc.CHAIN_APPROX_SIMPLE);

                for (MatOfPoint contour : contours)
                {
                    MatOfPoint2f points = MathUtils.toMatOfPointFloat(contour);

                    double arcLen = Imgproc.arcLength(points, true);

                    MatOfPoint2f approx = new MatOfPoint2f();

                    // Approximation tolerance is 2% of the perimeter: a contour 2000 pixels long
                    // may move vertices by up to 40 pixels, which collapses a slightly ragged page
                    // outline to four corners.
                    Imgproc.approxPolyDP(points, approx, 0.02*arcLen, true);


                    if (isRectangle(approx, imgSize)){
                        squares.add(approx);
                    }
                }
            }
        }
        return squares;
    }


    /**
     * Accepts a polygon only if it has exactly 4 vertices, an area between 20% and 98% of imgSize,
     * a convex outline, and a largest absolute MathUtils.angle value below 0.3 over the three
     * vertex triples checked.
     */
    private boolean isRectangle(MatOfPoint2f polygon, int imgSize) {

        MatOfPoint approxContour = MathUtils.toMatOfPointInt(polygon);

        if (polygon.rows() != 4) return false;

        double area = Math.abs(Imgproc.contourArea(polygon));
        if (area < AREA_LOWER_THRESHOLD * imgSize || area > AREA_UPPER_THRESHOLD * imgSize) {
            return false;
        }

        if (!Imgproc.isContourConvex(approxContour)) {
            return false;
        }

        double maxCosine = 0;
        Point pts[] = polygon.toArray();

        // j = 2, 3, 4 passes pts[1], pts[2] and pts[3] as the third argument, with their
        // neighbours as the first two; j % 4 wraps the last triple back to pts[0].
        for (int j = 2; j < 5; j++) {
            double cosine = Math.abs(MathUtils.angle(pts[j%4], pts[j-2], pts[j-1]));
            maxCosine = Math.max(maxCosine, cosine);
        }

        if (maxCosine >= 0.3) return false;

        return true;
    }

    /**
     * Uses the static getPoints(Bitmap), which always yields four points (a detected square's
     * corners or the full-image fallback), and converts the first four to PointF in that order.
     */
    public List<PointF> getContourEdgePoints(Bitmap tempBitmap) {
        List<Point> points = getPoints(tempBitmap);
        List<PointF> result = new ArrayList<>();

        result.add(new PointF((float) points.get(0).x, (float) points.get(0).y));
        result.add(new PointF((float) points.get(1).x, (float) points.get(1).y));
        result.add(new PointF((float) points.get(2).x, (float) points.get(2).y));
        result.add(new PointF((float) points.get(3).x, (float) points.get(3).y));
        return result;
    }

    /**
     * Overload of getPoints that works directly on a Bitmap: findSquares collects candidates and
     * findBiggestSquere picks one.
     */
    public static List<Point> getPoints(Bitmap source) {
        List<MatOfPoint> squares = findSquares(source);
        List<Point> largest_square = findBiggestSquere(squares, source);

        return largest_square;
    }

    /**
     * Linear scan for the largest-area square. Strict > keeps the first of equal areas. With no
     * squares, it falls back to the image corners in the order top-left, top-right, bottom-left,
     * bottom-right.
     */
    public static List<Point> findBiggestSquere(List<MatOfPoint> squares,
                                                Bitmap source) {
        double width = source.getWidth();
        double height = source.getHeight();

        double maxArea = -1;
        int index = 0;

        for (int i = 0; i < squares.size(); i++) {
            // Keep the index of the square with the largest area
            double area = Imgproc.contourArea(squares.get(i), false);
            if (area > maxArea) {
                maxArea = area;
                index = i;
            }
        }

        List<Point> points = new ArrayList<Point>();

        if (squares.size() > 0) {
            points = squares.get(index).toList();

        } else {
            points.add(new Point(0, 0));
            points.add(new Point(width, 0));
            points.add(new Point(0, height));
            points.add(new Point(width, height));

        }

        return points;
    }


    public static List<MatOfPoint> findSquares(Bitmap image) {
        // Copying to a mutable ARGB_8888 bitmap gives Utils.bitmapToMat a format it accepts,
        // produces a four-channel RGBA Mat, and leaves the caller's bitmap untouched.
        Bitmap sourceBitmap = image.copy(Bitmap.Config.ARGB_8888, true);
        Mat mRgba = new Mat();
        Utils.bitmapToMat(sourceBitmap, mRgba);
        Mat original = mRgba.clone();

        List<MatOfPoint> squares = new ArrayList<MatOfPoint>();

        Mat blurred = original.clone();
        Imgproc.medianBlur(original, blurred, 5);

        Mat mUplate = new Mat(blurred.size(), CvType.CV_8U);
        Mat mCanny = new Mat();

        List<MatOfPoint> contours = new ArrayList<MatOfPoint>();

        for (int c = 0; c < 3; c++) {
            int ch[] = {c, 0};
            List<Mat> res = new ArrayList<Mat>(1);
            res.add(blurred);
            List<Mat> out = new ArrayList<Mat>(1);
            out.add(mUplate);
            MatOfInt from_to = new MatOfInt(ch);

            Core.mixChannels(res, out, from_to);

            // Three passes per channel: pass 0 uses Canny, pass 1 keeps values of at least 2*255/3
            // = 170, and pass 2 keeps values of at least 3*255/3 = 255.
            int threshold_level = 3;

            for (int l = 0; l < threshold_level; l++) {
                if (l == 0) {
                    // Canny with thresholds 10/30, a 3x3 Sobel aperture and L2 gradient magnitude.
                    // Dilating with an empty kernel uses OpenCV's default 3x3 rectangle for one
                    // iteration to close gaps in edges.
                    Imgproc.Canny(mUplate, mCanny, 10, 30, 3, true);
                    Imgproc.dilate(mCanny, mCanny, new Mat(), new Point(-1, -1),
                            1);

                } else {
                    // CMP_GE writes 255 where the channel is at least the level and 0 elsewhere,
                    // producing a binary mask for findContours.
                    Core.compare( mUplate, new Scalar((l+1)*255/threshold_level), mCanny, Core.CMP_GE );
                }

                // find contours and store them all as a list
                Imgproc.findContours(mCanny,contours,new Mat(),Imgproc.RETR_LIST,Imgproc.CHAIN_APPROX_SIMPLE);

                MatOfPoint2f approxCurve = new MatOfPoint2f();

                // test each contour
                for (int i = 0; i < contours.size(); i++) {

                    // approximate contour with accuracy proportional to the contour perimeter
                    double perimeter = 0.02 * Imgproc.arcLength(new MatOfPoint2f(contours.get(i).toArray()), true);
                    Imgproc.approxPolyDP(new MatOfPoint2f(contours.get(i).toArray()), approxCurve,perimeter,true);
                    double area = Math.abs(Imgproc.contourArea(approxCurve));
                    boolean result = Imgproc.isContourConvex(new MatOfPoint(approxCurve.toArray()));

                    // Unlike isRectangle, the area test here is an absolute 1000 pixels,
                    // independent of image size.
                    if (approxCurve.toArray().length == 4 && area > 1000 && result) {

                        double maxCosine = 0;

                        for (int j = 2; j < 5; j++) {
                            Point approxPoints[] = approxCurve.toArray();
                            double cosine = Math.abs(angle(approxPoints[j % 4],
                                    approxPoints[j - 2], approxPoints[j - 1]));
                            maxCosine = Math.max(maxCosine, cosine);
                        }
                        // Keeps the shape only if every checked corner's absolute cosine is below
                        // 0.3, meaning each of those angles lies between about 72.5 and 107.5
                        // degrees.
                        if (maxCosine < 0.3) {
                            squares.add(new MatOfPoint(approxCurve.toArray()));

                        }
                    }
                }
            }
        }

        return squares;
    }

    /**
     * Cosine of the angle at p0 between vectors p0→p1 and p0→p2. The 1e-10 avoids division by zero
     * when a vector has zero length. For example, p0 (0,0) with p1 (1,0) and p2 (0,1) gives 0,
     * while p2 (1,1) gives about 0.707.
     */
    public static double angle(Point p1, Point p2, Point p0) {
        double dx1 = p1.x - p0.x;
        double dy1 = p1.y - p0.y;
        double dx2 = p2.x - p0.x;
        double dy2 = p2.y - p0.y;
        return (dx1 * dx2 + dy1 * dy2)
                / Math.sqrt((dx1 * dx1 + dy1 * dy1) * (dx2 * dx2 + dy2 * dy2)
                + 1e-10);
    }

    /**
     * Fuses a colour-balanced image with a CLAHE-enhanced copy of itself. Per-pixel weights come
     * from four maps, are normalised so the two images' weights sum to 1, and are applied level by
     * level: Gaussian pyramids of the weights scale Laplacian pyramids of each colour channel, and
     * the blended pyramids are reconstructed into the output.
     */
    public Bitmap getFusion(Bitmap bitmap) {
        Mat originalMat = ImageUtils.bitmapToMat(bitmap);

        Imgproc.cvtColor(originalMat, originalMat, Imgproc.COLOR_BGR2RGB);

        Mat input = ColorBalance.SimplestColorBalance(originalMat, 5);

        // Convert input to an unsigned image
        input.convertTo(input, CvType.CV_8UC1);

        // Convert to Lab
        Mat Lab = new Mat();
        Imgproc.cvtColor(input, Lab, Imgproc.COLOR_BGR2Lab);

        Mat L = new Mat();
        Core.extractChannel(Lab, L, 0);

        // Use CLAHE to get inputB
        Mat[] ret = applyCLAHE(Lab, L);
        Mat inputB = ret[0];
        Mat LB = ret[1];

        // Compute weight for the two images
        Mat weightA = calWeight(input, L);
        Mat weightB = calWeight(inputB, LB);

        // Normalize weightA and weightB
        Mat weightSum = new Mat();
        // Dividing each weight by the sum makes them add up to 1 per pixel: weights 0.6 and 0.2
        // become 0.75 and 0.25.
        Core.add(weightA, weightB, weightSum);
        Core.divide(weightA, weightSum, weightA);
        Core.divide(weightB, weightSum, weightB);

        Mat[] weightPyramidA = Pyramid.GaussianPyramid(weightA, 5);
        Mat[] weightPyramidB = Pyramid.GaussianPyramid(weightB, 5);


        // The Laplacian pyramids are built from 32-bit float channels so their levels match the
        // float weight pyramids in type for the element-wise mul below.
        input.convertTo(input, CvType.CV_32F);
        inputB.convertTo(inputB, CvType.CV_32F);

        List<Mat> channelsInput1 = new ArrayList<>();
        Core.split(input, channelsInput1);
        Mat[] LS0 = Pyramid.LaplacianPyramid(channelsInput1.get(0), 5);
        Mat[] LS1 = Pyramid.LaplacianPyramid(channelsInput1.get(1), 5);
        Mat[] LS2 = Pyramid.LaplacianPyramid(channelsInput1.get(2), 5);
        channelsInput1.clear();

        List<Mat> channelsInput2 = new ArrayList<>();
        Core.split(inputB, channelsInput2);
        Mat[] LSB0 = Pyramid.LaplacianPyramid(channelsInput2.get(0), 5);
        Mat[] LSB1 = Pyramid.LaplacianPyramid(channelsInput2.get(1), 5);
        Mat[] LSB2 = Pyramid.LaplacianPyramid(channelsInput2.get(2), 5);
        channelsInput2.clear();


        Mat[] blendChannel0 = new Mat[5];
        Mat[] blendChannel1 = new Mat[5];
        Mat[] blendChannel2 = new Mat[5];

        for (int i = 0; i < 5; i++) {
            Mat channel0 = new Mat();
            // At each of the 5 levels, a channel's level from each image is weighted by that
            // image's weight level and the two are summed; the level sizes must match between the
            // weight and Laplacian pyramids.
            Core.add(LS0[i].mul(weightPyramidA[i]),
                    LSB0[i].mul(weightPyramidB[i]),
                    channel0
            );
            blendChannel0[i] = channel0.clone();

            Mat channel1 = new Mat();
            Core.add(LS1[i].mul(weightPyramidA[i]),
                    LSB1[i].mul(weightPyramidB[i]),
                    channel1
            );
            blendChannel1[i] = channel1.clone();

            Mat channel2 = new Mat();

            Core.add(LS2[i].mul(weightPyramidA[i]),
                    LSB2[i].mul(weightPyramidB[i]),
                    channel2
            );
            blendChannel2[i] = channel2.clone();

        }

        // Reconstruct the image from pyramid
        Mat blend0 = Pyramid.PyramidReconstruct(blendChannel0);
        Mat blend1 = Pyramid.PyramidReconstruct(blendChannel1);
        Mat blend2 = Pyramid.PyramidReconstruct(blendChannel2);
        Mat outputImg = new Mat();

        ArrayList<Mat> channels = new ArrayList<>(Arrays.asList(blend0, blend1, blend2));

        Core.merge(channels, outputImg);

        // Convert output to unsigned
        outputImg.convertTo(outputImg, CvType.CV_8UC1);
        // Swaps channels back to match the swap applied before colour balancing.
        Imgproc.cvtColor(outputImg, outputImg, Imgproc.COLOR_BGR2RGB);

        Bitmap output = Bitmap.createBitmap(outputImg.width(), outputImg.height(),Bitmap.Config.ARGB_8888);
        Utils.matToBitmap(outputImg, output);

        return output;

    }

    // Use CLAHE to get inputB
    private static Mat[] applyCLAHE(Mat Lab, Mat L) {

        // Returns two Mats: index 0 is a BGR image rebuilt from the equalised L and the original a
        // and b channels; index 1 is the equalised L.
        Mat[] ret = new Mat[2];

        CLAHE clahe = Imgproc.createCLAHE();

        // Set parameters
        clahe.setClipLimit(2.0);

        // Apply CLAHE to L
        Mat res = new Mat();
        clahe.apply(L, res);

        ArrayList<Mat> Labch = new ArrayList<>();
        Core.split(Lab, Labch);

        // Only lightness is equalised; a and b are reused unchanged, so colours keep their hue.
        ArrayList<Mat> channels = new ArrayList<>(Arrays.asList(res, Labch.get(1), Labch.get(2)));

        // Concatenate the images in the list to obtain the inputB
        Mat inputB = new Mat();
        Core.merge(channels, inputB);

        // Convert the image to BGR format
        Mat labInput = new Mat();
        Imgproc.cvtColor(inputB, labInput, Imgproc.COLOR_Lab2BGR);

        ret[0] = labInput;
        ret[1] = res;

        return ret;
    }

    // Compute weight for the two images
    private static Mat calWeight(Mat input, Mat L) {

        // Converts the caller's L in place to floats in 0..1 (255 becomes 1.0, 128 about 0.502),
        // so the caller's Mat changes too.
        L.convertTo(L, CvType.CV_32F);
        Core.divide(L, new Scalar(255), L);

        Mat WL = WeightCalculate.LaplacianContrast(L);
        // Each map is converted to L's float type so the additions below operate on matching
        // types.
        WL.convertTo(WL, L.type());

        Mat WC = WeightCalculate.LocalContrast(L);
        WC.convertTo(WC, L.type());

        Mat WS = WeightCalculate.Saliency(input);
        WS.convertTo(WS, L.type());

        Mat WE = WeightCalculate.Exposedness(L);
        WE.convertTo(WE, L.type());

        // The final weight is the plain sum of Laplacian contrast, local contrast, saliency and
        // exposedness, each with equal influence.
        Mat W = WL.clone();
        Core.add(W, WC, W);
        Core.add(W, WS, W);
        Core.add(W, WE, W);



        return W;
    }


    /**
     * Scales to 800 pixels high, finds Canny edges, takes the first four-sided approximation among
     * the five largest contours, scales its corners back and orders them top-left, top-right,
     * bottom-right, bottom-left. Returns null when no such contour is found or any exception
     * occurs.
     */
    public List<PointF> findPointsK(Bitmap bitmap) {

        try {
            Mat matSrc = new Mat();
            Mat matClone = new Mat();

            Utils.bitmapToMat(getResizedBitmap(bitmap, MAX_HEIGHT), matSrc);
            Utils.bitmapToMat(bitmap, matClone);

            Mat contourMat = edgeDetection(matSrc);
            MatOfPoint2f largestContour = findLargestContour(contourMat);
            List<PointF> pointFArrayList = null;

            if (largestContour != null) {
                // Corners scale by the original height over 800: for a 3200-pixel-high bitmap the
                // factor is 4.0, so (150, 200) becomes (600, 800).
                Point[] sortedPoints = sortPoints(MathUtils.scaleRectangle(largestContour, bitmap.getHeight() / (double) MAX_HEIGHT).toArray());

                pointFArrayList = new ArrayList<>();
                pointFArrayList.add(new PointF((float) sortedPoints[0].x, (float) sortedPoints[0].y));
                pointFArrayList.add(new PointF((float) sortedPoints[1].x, (float) sortedPoints[1].y));
                pointFArrayList.add(new PointF((float) sortedPoints[2].x, (float) sortedPoints[2].y));
                pointFArrayList.add(new PointF((float) sortedPoints[3].x, (float) sortedPoints[3].y));

                largestContour.release();
            }

            contourMat.release();
            matSrc.release();
            matClone.release();

            return pointFArrayList;
        } catch (Exception e) {
            return null;
        }
    }

    // Scales the bitmap to the given height, keeping its aspect ratio
    private Bitmap getResizedBitmap(Bitmap image, int maxSize) {
        // Width is divided by the same factor as height: a 3000x4000 image with maxSize 800 gives
        // factor 5 and becomes 600x800. Passing false to createScaledBitmap turns off bitmap
        // filtering.
        double height = image.getHeight();
        double width = image.getWidth();

        return Bitmap.createScaledBitmap(image, (int) (width / (height / maxSize)), maxSize, false);
    }

    /**
     * Grayscale, a 5x5 Gaussian blur to suppress noise, then Canny with thresholds 75 and 200:
     * gradients above 200 start edges, those between 75 and 200 extend them, and weaker ones are
     * dropped.
     */
    private Mat edgeDetection(Mat source) {
        Mat result = new Mat();
        Imgproc.cvtColor(source, result, Imgproc.COLOR_BGR2GRAY);
        Imgproc.GaussianBlur(result, result, new Size(5, 5), 0);
        Imgproc.Canny(result, result, 75, 200);
        return result;
    }

    private MatOfPoint2f findLargestContour(Mat inputMat) {
        List<MatOfPoint> contourList = new ArrayList<>();
        Imgproc.findContours(inputMat, contourList, new Mat(), Imgproc.RETR_LIST, Imgproc.CHAIN_APPROX_SIMPLE);
        MatOfPoint2f approxContour = null;

        try {
            // Sorts by area, largest first, using the truncated int difference. Collections.sort
            // may throw IllegalArgumentException when it detects an inconsistent ordering; in that
            // case null is returned.
            Collections.sort(contourList, new Comparator<MatOfPoint>() {
                @Override
                public int compare(MatOfPoint lhs, MatOfPoint rhs) {
                    return (int) (Imgproc.contourArea(rhs) - Imgproc.contourArea(lhs));
                }
            });
        } catch (IllegalArgumentException e) {
            return approxContour;
        }

        if (contourList.size() > 5) {
            // Keeps only the five largest contours, so a smaller four-sided shape further down the
            // list is never considered.
            contourList.subList(5, contourList.size()).clear();
        }

        for (MatOfPoint c : contourList) {
            MatOfPoint2f c2f = new MatOfPoint2f();
            MatOfPoint2f peri = new MatOfPoint2f();
            // Converts to float points because approxPolyDP is given the MatOfPoint2f.
            c.convertTo(c2f, CvType.CV_32FC2);
            double closePeri = Imgproc.arcLength(c2f, true);
            Imgproc.approxPolyDP(c2f, peri, 0.02 * closePeri, true);

            // The first, and therefore largest, contour whose approximation has exactly four
            // vertices and whose raw area exceeds 150 wins, and the loop stops.
            if (peri.total() == 4 && Imgproc.contourArea(c) > 150) {
                approxContour = peri;
                break;
            }

        }

        return approxContour;
    }


    /**
     * Orders four corners as top-left, top-right, bottom-right, bottom-left using x + y and y - x.
     * For (0,0), (10,0), (10,10), (0,10): the sums 0, 10, 20, 10 pick (0,0) and (10,10), and the
     * differences 0, -10, 0, 10 pick (10,0) and (0,10). On ties, the first point in input order is
     * taken, so a square rotated 45 degrees can put one point in two slots.
     */
    private Point[] sortPoints(Point[] src) {
        ArrayList<Point> srcPoints = new ArrayList<>(Arrays.asList(src));
        Point[] result = {null, null, null, null};
        Comparator<Point> sumComparator = new Comparator<Point>() {
            @Override
            public int compare(Point lhs, Point rhs) {
                return Double.valueOf(lhs.y + lhs.x).compareTo(rhs.y + rhs.x);
            }
        };
        Comparator<Point> differenceComparator = new Comparator<Point>() {
            @Override
            public int compare(Point lhs, Point rhs) {
                return Double.valueOf(lhs.y - lhs.x).compareTo(rhs.y - rhs.x);
            }
        };

        result[0] = Collections.min(srcPoints, sumComparator);       // Upper left has the minimal sum
        result[2] = Collections.max(srcPoints, sumComparator);       // Lower right has the maximal sum
        result[1] = Collections.min(srcPoints, differenceComparator);// Upper right has the minimal difference
        result[3] = Collections.max(srcPoints, differenceComparator);// Lower left has the maximal difference
        return result;
    }

}
