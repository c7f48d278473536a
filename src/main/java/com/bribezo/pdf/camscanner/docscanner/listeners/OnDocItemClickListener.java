/*
 * Per-item callbacks for a document list; each action on an item passes that item's DocImage to
 * its handler.
 */
package com.bribezo.pdf.camscanner.docscanner.listeners;

import com.bribezo.pdf.camscanner.docscanner.pojo.DocImage;

public interface OnDocItemClickListener {

    void OnDocDeleteClick(DocImage docImage);
    void OnDocShareClick(DocImage docImage);
    void OnDocCropClick(DocImage docImage);
    void OnDocRenameClick(DocImage docImage);
    void OnDocTagClick(DocImage docImage);
    void OnDocClick(DocImage docImage);

}
