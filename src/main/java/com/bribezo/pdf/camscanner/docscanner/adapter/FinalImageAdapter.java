/*
 * Shows the pages of a document being assembled, each with a drag handle and a tick box, from file
 * paths (type 0) or in-memory bitmaps (any other type). ItemTouchHelper drives reordering through
 * ItemMoveCallback, which calls onRowMoved, onRowSelected and onRowClear here. A press on the
 * handle asks StartDragListener to begin a drag. Reorders and tick changes are reported to
 * ImageItemActionListener, and the set of ticked pages is kept here so recycled rows show the
 * right state. Both constructors and both update methods copy the given list into the adapter's
 * own list.
 */
package com.bribezo.pdf.camscanner.docscanner.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bribezo.pdf.camscanner.docscanner.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class FinalImageAdapter extends RecyclerView.Adapter<FinalImageAdapter.MyViewHolder> implements ItemMoveCallback.ItemTouchHelperContract {

    private Context mContext;
    /**
     * Only the list that matches type is filled and read; the other one stays empty.
     */
    private ArrayList<String> pathlist=new ArrayList<>();
    private ArrayList<Bitmap> bitmaplist=new ArrayList<>();

    StartDragListener startDragListener;

    ImageItemActionListener imageItemActionListener;

    /**
     * 0 selects pathlist and any other value bitmaplist; the bitmap constructor sets 1.
     */
    private int type=0;

    /**
     * The pages (paths or bitmaps) whose rows are ticked, so a recycled row shows its own page's tick.
     */
    private Set<Object> checked=new HashSet<>();

    public class MyViewHolder extends RecyclerView.ViewHolder {

        private ImageView imageview,swapper;
        CheckBox checkedItem;
        View rowView;

        public MyViewHolder(View view) {
            super(view);

            rowView = view;
            imageview = view.findViewById(R.id.imageview);
            swapper = view.findViewById(R.id.swapper);
            checkedItem=view.findViewById(R.id.checkedItem);

        }
    }

    public FinalImageAdapter(Context mContext, StartDragListener startDragListener,ImageItemActionListener imageItemActionListener,ArrayList<Bitmap> bitmaplist){
        this.bitmaplist.clear();
        this.bitmaplist.addAll(bitmaplist);
        type = 1;
        this.mContext = mContext;
        this.startDragListener=startDragListener;
        this.imageItemActionListener=imageItemActionListener;
    }

    public FinalImageAdapter(Context mContext, StartDragListener startDragListener,ImageItemActionListener imageItemActionListener,ArrayList<String> pathlist,int type){

        this.pathlist.clear();
        this.pathlist.addAll(pathlist);
        this.type=type;
        this.mContext = mContext;
        this.startDragListener=startDragListener;
        this.imageItemActionListener=imageItemActionListener;

    }

    /**
     * Copies the paths into the adapter's own list and redraws all rows; the caller's list is not
     * kept.
     */
    public void updateItemList(ArrayList<String> pathlist,boolean notify){
        this.pathlist.clear();
        this.pathlist.addAll(pathlist);
        notifyDataSetChanged();
    }

    public void updateItemList(ArrayList<Bitmap> bitmaplist_){
        this.bitmaplist.clear();
        this.bitmaplist.addAll(bitmaplist_);
        notifyDataSetChanged();
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.image_list_item, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        if(type==0){
            // Paths are loaded by Glide asynchronously, while bitmaps are set on the view straight
            // away.
            Glide.with(mContext).load(pathlist.get(position)).transform().into(holder.imageview);
        }
        else{
            holder.imageview.setImageBitmap(bitmaplist.get(position));
        }




        holder.swapper.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A drag starts on the first touch of the handle, without waiting for a long
                // press; returning false leaves the event to other touch handling.
                if(event.getAction()== MotionEvent.ACTION_DOWN){
                    startDragListener.requestDrag(holder);
                }
                return false;
            }
        });

        // The listener is removed first, so that showing this page's tick reports nothing.
        final Object item=type==0?pathlist.get(position):bitmaplist.get(position);
        holder.checkedItem.setOnCheckedChangeListener(null);
        holder.checkedItem.setChecked(checked.contains(item));

        // Reports the row's current position, which a drag changes without binding the row again.
        holder.checkedItem.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if(isChecked){
                    // Pages are keyed by their own value, so two rows with equal path strings
                    // share one tick.
                    checked.add(item);
                }else{
                    checked.remove(item);
                }
                if(imageItemActionListener!=null){
                    imageItemActionListener.OnItemChecked(holder.getAdapterPosition(),isChecked);
                }

            }
        });

    }





    @Override
    public int getItemCount() {
        return type==0? pathlist.size():bitmaplist.size();
    }

    /**
     * Moves the page one step at a time so the rows in between shift by one. For example, moving 1
     * to 3 in [A,B,C,D] swaps 1↔2 and then 2↔3, giving [A,C,D,B].
     */
    @Override
    public void onRowMoved(int fromPosition, int toPosition) {
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(type==0?pathlist:bitmaplist, i, i + 1);
            }
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(type==0?pathlist:bitmaplist, i, i - 1);
            }
        }
        // Animates just this move instead of redrawing the whole list.
        notifyItemMoved(fromPosition, toPosition);

        if(imageItemActionListener!=null){
            imageItemActionListener.OnItemSwapped(fromPosition,toPosition);
        }

    }



    @Override
    public void onRowSelected(MyViewHolder myViewHolder) {
        // Highlights the row while it is held for dragging.
        myViewHolder.rowView.setBackgroundResource(R.drawable.round_with_gray_with_borders);
    }

    @Override
    public void onRowClear(MyViewHolder myViewHolder) {
        // Restores the row's background once it has been dropped.
        myViewHolder.rowView.setBackgroundResource(R.drawable.round_with_borders_drag);
    }
}
