/*
 * FinalImageAdapter calls this when a row's drag handle is pressed.
 */
package com.bribezo.pdf.camscanner.docscanner.adapter;

import androidx.recyclerview.widget.RecyclerView;

public interface StartDragListener {
    public void requestDrag(RecyclerView.ViewHolder viewHolder);
}
