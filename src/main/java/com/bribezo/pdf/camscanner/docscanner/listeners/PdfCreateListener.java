package com.bribezo.pdf.camscanner.docscanner.listeners;

/**
 * OnPdfCredted receives a file path; OnPdfProgress gets the page count and the pages done so far.
 */
public interface PdfCreateListener {

    void OnPdfCredted(String filePath);
    void OnPdfProgress(int max, int progress);
    void OnPdfFailed();

}
