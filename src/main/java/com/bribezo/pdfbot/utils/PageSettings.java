package com.bribezo.pdfbot.utils;

import android.util.SizeF;

/**
 * This Class is used to Control Page Dimensions
 * and page Orientation
 */
public class PageSettings {

    /**
     * Defaults to 16 on every side, with ALL also 16.
     */
    public PdfMargins pdfMargins = new PdfMargins(16);


    // Real Size of A4 Page is [ 595 x 842 ] ...
    // but with my idea is to start at Top Left
    // [ 0 x 0 ] so any operation i want to do
    // will be (Y-Axis) subtracted from the Maximum Height
    //
    //Default Page Dimensions

    public boolean OriginToTop = true;

    public SizeF size = new SizeF(595, 842);


}
