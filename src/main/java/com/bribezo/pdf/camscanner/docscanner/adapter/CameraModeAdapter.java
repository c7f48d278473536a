/*
 * Shows a list of camera capture modes and marks the one whose flag is selected; a tap or an
 * outside call can move that mark. The selection lives in the CameraCaptureMode objects
 * themselves, and lastSelected caches the index of the selected one, refreshed whenever that row
 * is bound. A tap clears the old flag, sets the new one, tells the CameraSnapListener and redraws
 * all rows. ChangeItemSelected does the same without calling the listener.
 */
package com.bribezo.pdf.camscanner.docscanner.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bribezo.pdf.camscanner.docscanner.R;
import com.bribezo.pdf.camscanner.docscanner.listeners.CameraSnapListener;
import com.bribezo.pdf.camscanner.docscanner.pojo.CameraCaptureMode;

import java.util.List;

public class CameraModeAdapter extends RecyclerView.Adapter<CameraModeAdapter.MyViewHolder> {

    private List<CameraCaptureMode> modeList;

    private CameraSnapListener snapListener;
    /**
     * Index of the selected mode; it stays -1 until a selected row is bound or ChangeItemSelected
     * runs.
     */
    private int lastSelected=-1;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView mode;
        public View selected_view;
        public RelativeLayout wrapper;

        public MyViewHolder(View view) {
            super(view);
            mode = view.findViewById(R.id.mode);
            wrapper = view.findViewById(R.id.wrapper);
            selected_view = view.findViewById(R.id.selected_view);
        }
    }


    public CameraModeAdapter(List<CameraCaptureMode> modeList, CameraSnapListener snapListener) {

        this.modeList = modeList;
        this.snapListener = snapListener;

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.camera_capture_item, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        final CameraCaptureMode capture = modeList.get(position);
        holder.mode.setText(capture.getName());

        if(capture.isSelected()){
            // Binding is where a tap's new selection gets recorded here, since the click handler
            // only flips the flags.
            lastSelected=position;
            holder.selected_view.setVisibility(View.VISIBLE);
        }else{
            holder.selected_view.setVisibility(View.INVISIBLE);
        }



        holder.wrapper.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                modeList.get(lastSelected).setSelected(false);
                modeList.get(position).setSelected(true);
                snapListener.OnItemSelecyed(position);
                // Redrawing every row rebinds the newly selected row, which updates lastSelected
                // and moves the visible marker.
                notifyDataSetChanged();
            }

        });

    }

    /**
     * Selects a mode from outside the list and sets lastSelected at once; unlike a tap, the
     * listener is not called.
     */
    public void ChangeItemSelected(int position){
        modeList.get(lastSelected).setSelected(false);
        lastSelected=position;
        modeList.get(position).setSelected(true);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return modeList.size();
    }

}
