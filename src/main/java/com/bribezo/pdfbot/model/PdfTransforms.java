package com.bribezo.pdfbot.model;

/**
 * Rotations, counterclockwise, given as the first four numbers of a Tm or cm matrix.
 */
public enum PdfTransforms {
    DEGREES_0_ROTATION("1 0 0 1"),
    DEGREES_90_ROTATION("0 1 -1 0"),
    DEGREES_180_ROTATION("-1 0 0 -1"),
    DEGREES_270_ROTATION("0 -1 1 0");

    private final String value;

    PdfTransforms(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
