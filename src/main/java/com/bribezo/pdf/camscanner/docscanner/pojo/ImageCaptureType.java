package com.bribezo.pdf.camscanner.docscanner.pojo;

/**
 * What the camera is capturing, in the order of the capture-mode strip: documents at 0, an ID
 * card at 1.
 */
public enum ImageCaptureType {
    DOCS,
    ID_CARD;

    public static ImageCaptureType fromInt(int position) {
        return values()[position];
    }
}
