/*
 * Supplies a RecyclerView list of filter previews, each showing a title-cased name and a thumbnail
 * rendered through the hosting activity's getBitMap with that entry's filter code. The constructor
 * builds one small thumbnail, and every bind reuses it. Tapping a row clears the selected flag on
 * all entries, reports the tapped entry and position to the listener, marks that entry selected
 * and rebinds every row, so only the selected row shows the round background. resetProgress
 * forgets the remembered position and rebinds.
 */
package com.jalratia.documentscanner;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalratia.documentscanner.libraries.RoundImageView;

import java.util.ArrayList;
import java.util.List;

public class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.MyViewHolder> {

    Context mContext;
    List<EffectsThumbnail> list = new ArrayList<>();
    OnFilterClickListener onFilterClickListener;
    private Bitmap thumbnailBitmap;
    /**
     * -1 means no remembered position; a tap sets it to the tapped position and resetProgress puts
     * it back to -1.
     */
    private int positionToProgress = -1;
    Activity activity;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        RelativeLayout effect_root;
        RoundImageView imageView;
        ProgressBar filter_progress;
        LinearLayout filter_image_wrapper;

        public MyViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.filter_name);
            effect_root = view.findViewById(R.id.effect_root);
            imageView = view.findViewById(R.id.filter_image);
            filter_progress = view.findViewById(R.id.filter_progress);
            filter_image_wrapper = view.findViewById(R.id.filter_image_wrapper);
        }
    }


    public FilterAdapter(List<EffectsThumbnail> list, OnFilterClickListener onFilterClickListener, Bitmap imageBitmap, Activity activity) {
        this.list = list;
        this.onFilterClickListener = onFilterClickListener;
        // The source is copied as an immutable bitmap, then scaled to a fixed 200x200 without
        // filtering, so non-square images are stretched to fit.
        this.thumbnailBitmap = Bitmap.createScaledBitmap(imageBitmap.copy(imageBitmap.getConfig(), false), 200, 200, false);
        this.activity = activity;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.image_filter, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        final EffectsThumbnail effectsThumbnail = list.get(position);
        holder.title.setText(toTitleCase(effectsThumbnail.getTitle()));
        // The click handler uses the position and entry from this bind, so the view must be
        // rebound whenever positions shift.
        holder.effect_root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener, a tap changes no selection state.
                if (onFilterClickListener != null) {
                    for (EffectsThumbnail effectsThumbnail : list) {
                        effectsThumbnail.setSelected(false);
                    }
                    // The listener runs before the tapped entry is marked selected, so during the
                    // callback every entry reads as unselected.
                    onFilterClickListener.onFilterClicked(effectsThumbnail, position);
                    list.get(position).setSelected(true);
                    positionToProgress = position;
                    // A full refresh is needed because the previously selected row must also lose
                    // its background.
                    notifyDataSetChanged();
                }
            }
        });
        if (positionToProgress == position) {
            holder.filter_progress.setVisibility(View.INVISIBLE);
        } else {
            holder.filter_progress.setVisibility(View.INVISIBLE);
        }
        if (effectsThumbnail.isSelected()) {
            holder.filter_image_wrapper.setBackgroundResource(R.drawable.round_filter_back);
        } else {
            // Resource id 0 removes the background, which matters because a recycled holder may
            // still carry the round background.
            holder.filter_image_wrapper.setBackgroundResource(0);
        }
        // The filter is applied to the shared thumbnail again on every bind; nothing is cached per
        // entry.
        holder.imageView.setImageBitmap(getBitMap(thumbnailBitmap, effectsThumbnail.filter));
    }

    public void resetProgress() {
        positionToProgress = -1;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Any host that is not an ImageCropActivity is cast to MultiCropActivity, so the adapter only
     * works inside one of these two activities.
     */
    private Bitmap getBitMap(Bitmap inputBitmap, int action) {
        if (activity instanceof ImageCropActivity) {
            return ((ImageCropActivity) activity).getBitMap(inputBitmap, action);
        } else {
            return ((MultiCropActivity) activity).getBitMap(inputBitmap, action);
        }
    }

    /**
     * Title-cases each word; for example "hELLO  wORLD" becomes "Hello  World". A null input
     * returns null.
     */
    public static String toTitleCase(String givenString) {
        if (givenString == null)
            return null;
        StringBuilder ret = new StringBuilder(givenString);

        int i = 0;
        boolean capitalizeNext = true;
        for (int n = ret.length(); i < n; i++) {
            char c = ret.charAt(i);
            if (capitalizeNext) {
                // Whitespace is kept as it is, and the flag stays set until the first
                // non-whitespace character, which gets title case while the rest of the word is
                // lowercased.
                if (!Character.isWhitespace(c)) {
                    ret.setCharAt(i, Character.toTitleCase(c));
                    capitalizeNext = false;
                }
            } else if (Character.isWhitespace(c)) {
                capitalizeNext = true;
            } else {
                ret.setCharAt(i, Character.toLowerCase(c));
            }
        }
        return ret.toString();
    }
}
