/*
 * Binds saved documents to list rows showing name, page count, date, tags and a thumbnail, and
 * turns taps into OnDocItemClickListener calls. Taps on the thumbnail or its wrapper open the
 * document, the share icon shares it, and the more icon opens a popup menu whose entries go
 * through MyMenuItemClickListener. Delete and rename first ask in an AlertDialog and only then
 * call the listener, while crop and tags call it at once. The adapter holds the list it was given,
 * so clear and addAll change the caller's list as well.
 */
package com.bribezo.pdf.camscanner.docscanner.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bribezo.pdf.camscanner.docscanner.R;
import com.bribezo.pdf.camscanner.docscanner.listeners.OnDocItemClickListener;
import com.bribezo.pdf.camscanner.docscanner.pojo.DocImage;
import com.bribezo.pdf.camscanner.docscanner.views.RoundRectCornerImageView;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class DocAdapter extends RecyclerView.Adapter<DocAdapter.MyViewHolder> {

    private Context mContext;
    private List<DocImage> docImageList;

    /**
     * Binary units for getFileSize: 1024 bytes, and 1024 × 1024 = 1,048,576 bytes.
     */
    private static final long KiB=1024L;
    private static final long MiB=KiB*KiB;

    private OnDocItemClickListener onDocItemClickListener;

    /**
     * Keeps at most two decimals and drops trailing zeros, so 1.50 prints as 1.5 and 2.0 as 2.
     */
    private static final DecimalFormat format=new DecimalFormat("#.##");

    SimpleDateFormat fmtOut=new SimpleDateFormat("dd-MMM-yyyy");

    /**
     * Read only when a new row is inflated, so a change through ChangeGridType affects rows
     * created afterwards.
     */
    private boolean showAslist=false;

    public class MyViewHolder extends RecyclerView.ViewHolder {

        public ImageView doc_more_menu,shareicon;
        public TextView doc_name,doc_date,doc_tags,numofdocs;
        public RelativeLayout imageWrapper;
        public RoundRectCornerImageView thumbnail;

        public MyViewHolder(View view) {
            super(view);


            thumbnail = view.findViewById(R.id.thumbnail);
            doc_name = view.findViewById(R.id.doc_name);
            numofdocs = view.findViewById(R.id.numofdocs);
            doc_date = view.findViewById(R.id.doc_date);
            doc_tags = view.findViewById(R.id.doc_tags);
            doc_more_menu = view.findViewById(R.id.doc_more_menu);
            shareicon=view.findViewById(R.id.shareicon);
            imageWrapper=view.findViewById(R.id.image_wrapper);
        }
    }


    public DocAdapter(Context mContext, List<DocImage> listofimage, OnDocItemClickListener mlistener,boolean isList) {
        this.mContext = mContext;
        this.docImageList = listofimage;
        this.onDocItemClickListener=mlistener;
        this.showAslist=isList;

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(showAslist?R.layout.folder_list_item:R.layout.folder_list_item, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        final DocImage docImage = docImageList.get(position);
        // Page count comes from getN, e.g. 3 gives "3 Documents".
        holder.numofdocs.setText(docImage.getN()+" Documents");
        holder.doc_name.setText(docImage.getFilename());

        // The stored timestamp is read as UTC and shown in the device's zone on a 12-hour clock.
        // For example, 14:05 UTC in a UTC+2 zone shows as 04:05 PM. If the timestamp is null or
        // unparsable, the date text is cleared.
        try{
            SimpleDateFormat fmt=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            fmt.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date date=fmt.parse(docImage.getTimestamp());
            SimpleDateFormat fmtOut=new SimpleDateFormat("dd-MMM-yyyy hh:mm a");
            fmtOut.setTimeZone(TimeZone.getDefault());
            holder.doc_date.setText(fmtOut.format(date));
        }
        catch (Exception e){
            holder.doc_date.setText("");
        }


        // The thumbnail and its wrapper both open the document, so a tap anywhere on the image
        // area counts; each handler checks for a missing listener.
        holder.thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onDocItemClickListener!=null){
                    onDocItemClickListener.OnDocClick(docImage);
                }
            }
        });

        holder.imageWrapper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onDocItemClickListener!=null){
                    onDocItemClickListener.OnDocClick(docImage);
                }
            }
        });

        // Tags are joined with a comma and no space, e.g. tags bill and home show as "bill,home".
        holder.doc_tags.setText(TextUtils.join(",",docImage.getTags()));

        // Prefers the cropped image when a crop path exists, otherwise loads the original capture;
        // centerCrop fills the thumbnail frame.
        Glide.with(mContext).load(new File(docImage.getCroppath()!=null?docImage.getCroppath():docImage.getPath())).transform().centerCrop().into(holder.thumbnail);

        holder.doc_more_menu.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                showPopupMenu(holder.doc_more_menu,docImage);
            }

        });

        holder.shareicon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDocItemClickListener.OnDocShareClick(docImage);
            }
        });

    }

    /**
     * Formats a file's length in the largest binary unit it exceeds, and throws
     * IllegalArgumentException when the path is not a regular file. The thresholds are strict, so
     * exactly 1024 bytes prints as "1024 B". 1536 bytes gives 1536 / 1024 = 1.5, printed "1.5
     * KiB", and 2,621,440 bytes gives "2.5 MiB".
     */
    public String getFileSize(final File file) {
        if (!file.isFile()) {
            throw new IllegalArgumentException("Expected a file");
        }
        // Held as a double so the divisions below keep their fraction.
        final double length = file.length();
        if (length > MiB) {
            return format.format(length / MiB) + " MiB";
        }
        if (length > KiB) {
            return format.format(length / KiB) + " KiB";
        }
        return format.format(length) + " B";
    }

    /**
     * Empties the held list in place, so the caller's list is emptied too.
     */
    public void clear() {
        this.docImageList.clear();
        notifyDataSetChanged();
    }

    public List<DocImage> getDocImageList() {
        return docImageList;
    }

    /**
     * Replaces the contents in place rather than swapping in the new list, so the list object
     * passed to the constructor stays the one shown.
     */
    public void addAll(List<DocImage> imagelist) {
        this.docImageList.clear();
        this.docImageList.addAll(imagelist);
        notifyDataSetChanged();
    }

    /**
     * Only stores the flag; rows already on screen keep their layout until new ones are inflated.
     */
    public void ChangeGridType(boolean type){
        this.showAslist=type;
    }

    @Override
    public int getItemCount() {
        return docImageList.size();
    }

    /**
     * Each popup gets its own listener holding this row's document, so the chosen action applies
     * to the row that was tapped.
     */
    private void showPopupMenu(View view, DocImage docImage) {
        PopupMenu popup = new PopupMenu(mContext, view);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.doc_menu, popup.getMenu());
        popup.setOnMenuItemClickListener(new MyMenuItemClickListener(docImage));
        popup.show();
    }

    /**
     * Opens the folder that holds the document's original path, not its crop path, by asking for
     * an activity that accepts a folder type.
     */
    private void OpenInExplorer(DocImage docImage){

        String filePath=docImage.getPath();
        File filepathobj=new File(filePath);
        String path=filepathobj.getParent();

        Uri selectedUri = Uri.parse(path);
        Intent fileManagerIntent = new Intent(Intent.ACTION_GET_CONTENT);
        fileManagerIntent.setDataAndType(selectedUri, "resource/folder");

        // only start it when a file explorer app can handle the folder
        if (fileManagerIntent.resolveActivityInfo(mContext.getPackageManager(), 0) != null) {
            mContext.startActivity(fileManagerIntent);
        }


    }

    /**
     * Text from the rename dialog, kept in a field so renameFile can read it after the OK button
     * runs.
     */
    private String m_Text=null;

    /**
     * Shows a text field in a dialog; only the OK button records the text and renames, and Cancel
     * leaves the document unchanged.
     */
    private void RenameFile(final DocImage docImage){

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle("Rename!");

// Set up the input
        final EditText input = new EditText(mContext);
// Specify the type of input expected: plain text
        input.setInputType(InputType.TYPE_CLASS_TEXT );
        builder.setView(input);

// Set up the buttons
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                m_Text = input.getText().toString();
                renameFile(docImage);
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        builder.show();




    }

    /**
     * The name is set on the DocImage before the listener is called, so the listener receives the
     * document already carrying its new name.
     */
    private void renameFile(final DocImage docImage){

        if(m_Text!=null){
            docImage.setFilename(m_Text);
            onDocItemClickListener.OnDocRenameClick(docImage);

        }
    }

    /**
     * Asks for confirmation; only the Delete button reaches DeleteFile.
     */
    private void AskDeleteOption(final DocImage docImage) {

        AlertDialog alert = new AlertDialog.Builder(mContext)
                .setTitle("Delete")
                .setMessage("Delete Current Document!!")
                .setIcon(R.drawable.ic_delete_black_24dp)
                .setPositiveButton("Delete", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        DeleteFile(docImage);
                        dialog.dismiss();
                    }
                })
                .setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                }).create();
        alert.show();
    }

    private void DeleteFile(final DocImage docImage){

        if(onDocItemClickListener!=null){
            onDocItemClickListener.OnDocDeleteClick(docImage);
        }
    }

    /**
     * Carries the document of the row whose menu was opened.
     */
    class MyMenuItemClickListener implements PopupMenu.OnMenuItemClickListener {

        private DocImage docImage;

        public MyMenuItemClickListener(DocImage docImage){
            this.docImage=docImage;

        }

        @Override
        public boolean onMenuItemClick(MenuItem menuItem) {
            // Returns true for the four handled entries to mark the click consumed, and false for
            // any other id.
            switch (menuItem.getItemId()) {

                case R.id.Delete_doc:
                    AskDeleteOption(docImage);
                    return true;

                case R.id.crop_doc:
                    onDocItemClickListener.OnDocCropClick(docImage);
                    return true;
                case R.id.set_doc_tags:
                    onDocItemClickListener.OnDocTagClick(docImage);
                    return true;
                case R.id.rename__doc:
                    RenameFile(docImage);
                    return  true;

                default:
            }
            return false;
        }
    }

}
