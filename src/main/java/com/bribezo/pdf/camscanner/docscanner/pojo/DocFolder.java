package com.bribezo.pdf.camscanner.docscanner.pojo;

import com.bribezo.pdf.camscanner.docscanner.db.ScanDocument;

/**
 * A folder of the documents list: its first page's row plus the number of pages in it.
 */
public class DocFolder extends ScanDocument {
    private int numberOfFiles;

    public int getNumberOfFiles() {
        return numberOfFiles;
    }

    public void setNumberOfFiles(int numberOfFiles) {
        this.numberOfFiles = numberOfFiles;
    }
}
