/*
 * Adds even gaps between the cells of a RecyclerView grid with spanCount columns, splitting each
 * column's share of the spacing between its left and right offsets. When includeEdge is set, the
 * outer edges get a full gap too.
 */
package com.bribezo.pdf.camscanner.docscanner;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

        private int spanCount;
        private int spacing;
        private boolean includeEdge;

        public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
            this.spanCount = spanCount;
            this.spacing = spacing;
            this.includeEdge = includeEdge;
        }

    @Override
    public void getItemOffsets(Rect rect, View view, RecyclerView recyclerView, RecyclerView.State state) {
            int position = recyclerView.getChildAdapterPosition(view); // item position
            int column = position % spanCount; // item column

            if (includeEdge) {
                // Example with spanCount 3 and spacing 30: the columns get left/right 30/10, 20/20
                // and 10/30, so every inner gap and both outer edges measure 30.
                rect.left = spacing - column * spacing / spanCount;
                rect.right = (column + 1) * spacing / spanCount;

                if (position < spanCount) { // top edge
                    rect.top = spacing;
                }
                rect.bottom = spacing; // item bottom
            } else {
                // With the same numbers, the columns get left/right 0/20, 10/10 and 20/0: the
                // outer sides are 0 and each inner gap is 30.
                rect.left = column * spacing / spanCount;
                rect.right = spacing - (column + 1) * spacing / spanCount;
                if (position >= spanCount) {
                    rect.top = spacing; // item top
                }
            }
        }
    }
