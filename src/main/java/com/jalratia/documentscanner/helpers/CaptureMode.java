package com.jalratia.documentscanner.helpers;

/**
 * How the camera screen captured: one page, or a batch of pages.
 */
public enum CaptureMode {
    SINGLEMODE,
    BATCHMODE
}
