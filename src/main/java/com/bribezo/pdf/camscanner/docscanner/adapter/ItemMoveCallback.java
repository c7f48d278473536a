/*
 * Adapts ItemTouchHelper to a list that can be reordered by dragging up or down but cannot be
 * swiped. Moves go to the adapter's onRowMoved with both current adapter positions. The start and
 * end of a drag are passed to onRowSelected and onRowClear so the row can change its look, and
 * only FinalImageAdapter rows receive those two calls.
 */
package com.bribezo.pdf.camscanner.docscanner.adapter;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

public class ItemMoveCallback extends ItemTouchHelper.Callback {

    private final ItemTouchHelperContract mAdapter;

    public ItemMoveCallback(ItemTouchHelperContract adapter) {

        mAdapter = adapter;

    }

    @Override

    public boolean isLongPressDragEnabled() {

        // A long press anywhere on a row also starts a drag, besides the path through the handle's
        // StartDragListener.
        return true;

    }

    @Override

    public boolean isItemViewSwipeEnabled() {

        return false;

    }

    @Override

    public int getMovementFlags(RecyclerView recyclerView,

                                RecyclerView.ViewHolder viewHolder) {

        // Vertical drag only; the zero swipe flags match the disabled swipe.
        final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;

        return makeMovementFlags(dragFlags, 0);

    }

    @Override

    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,

                          RecyclerView.ViewHolder target) {

        mAdapter.onRowMoved(viewHolder.getAdapterPosition(), target.getAdapterPosition());

        // Returning true tells ItemTouchHelper the move was applied, so it keeps following the
        // dragged row.
        return true;

    }

    @Override

    public void onSwiped(RecyclerView.ViewHolder viewHolder, int swipeDir) {



    }



    @Override

    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {

        // Any non-idle state here is a drag, since swiping is off.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {

            if (viewHolder instanceof FinalImageAdapter.MyViewHolder) {

                FinalImageAdapter.MyViewHolder myViewHolder =

                        (FinalImageAdapter.MyViewHolder) viewHolder;

                mAdapter.onRowSelected(myViewHolder);

            }

        }



        super.onSelectedChanged(viewHolder, actionState);

    }



    @Override

    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {

        // Runs when the drop ends, undoing the highlight set in onSelectedChanged.
        super.clearView(recyclerView, viewHolder);



        if (viewHolder instanceof FinalImageAdapter.MyViewHolder) {

            FinalImageAdapter.MyViewHolder myViewHolder =

                    (FinalImageAdapter.MyViewHolder) viewHolder;

            mAdapter.onRowClear(myViewHolder);

        }

    }



    public interface ItemTouchHelperContract {

        void onRowMoved(int fromPosition, int toPosition);

        void onRowSelected(FinalImageAdapter.MyViewHolder myViewHolder);

        void onRowClear(FinalImageAdapter.MyViewHolder myViewHolder);

    }
}
