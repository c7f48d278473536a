package com.bribezo.pdf.camscanner.docscanner.listeners;

/**
 * OnPdfCredted receives a file path; OnPdfProgress pairs progress with an id.
 */
public interface PdfCreateListener {

    void OnPdfCredted(String filePath);
    void OnPdfProgress(int progress,int id);
    void OnPdfFailed();

}
