/*
 * Callbacks that FinalImageAdapter sends after a page is dragged or ticked.
 */
package com.bribezo.pdf.camscanner.docscanner.adapter;

public interface ImageItemActionListener {
    public void OnItemSwapped(int fromPosition,int toPosition);

    public void OnItemChecked(int position,boolean isChecked);
}
