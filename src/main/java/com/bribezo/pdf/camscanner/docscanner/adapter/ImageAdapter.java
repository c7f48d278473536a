/*
 * Feeds a ViewPager one page per image, from file paths (type 0) or bitmaps (any other type), and
 * gives each page pinch-to-zoom touch handling. Pages are inflated in instantiateItem and removed
 * in destroyItem, and getItemPosition forces all of them to be rebuilt whenever UpdateList
 * notifies a change. Unlike FinalImageAdapter, this adapter holds the lists given to its
 * constructors without copying them, so UpdateList clears and refills the caller's list.
 */
package com.bribezo.pdf.camscanner.docscanner.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.bogdwellers.pinchtozoom.ImageMatrixTouchHandler;
import com.bumptech.glide.Glide;
import com.bribezo.pdf.camscanner.docscanner.R;

import java.util.ArrayList;
import java.util.List;

public class ImageAdapter extends PagerAdapter {

    List<String> images;
    List<Bitmap> bitmaplist;
    LayoutInflater layoutInflater;
    Context context;
    /**
     * 0 reads images and any other value reads bitmaplist; the bitmap constructor sets 1 and
     * leaves images null.
     */
    private int ADAPTER_TYPE=0;

    public ImageAdapter(Context context, ArrayList<Bitmap> bitmaplist) {
        this.context = context;
        this.bitmaplist = bitmaplist;
        ADAPTER_TYPE = 1;
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public ImageAdapter(Context context, ArrayList<String> images,int type) {
        this.context = context;
        this.images = images;
        this.ADAPTER_TYPE =type;
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void UpdateList(List<String> img,boolean notify){
        this.images.clear();
        this.images.addAll(img);
        notifyDataSetChanged();
    }

    public void UpdateList(List<Bitmap> img_){
        this.bitmaplist.clear();
        this.bitmaplist.addAll(img_);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return ADAPTER_TYPE==0? images.size():bitmaplist.size();
    }

    /**
     * Every page is made anew on notifyDataSetChanged, so UpdateList shows the new images.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page root must be a FrameLayout, because instantiateItem returns that root as the
        // page's key.
        return view == ((FrameLayout) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        Context context = container.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.image_pager_item, null);
        container.addView(view);
        ImageView imageView = view.findViewById(R.id.imageView);

        if(ADAPTER_TYPE==0){
            Glide.with(context).load(images.get(position)).transform().into(imageView);
        }
        else{
            imageView.setImageBitmap(bitmaplist.get(position));
        }

        // A new handler is created for each page, so this page's image can be pinched and panned.
        imageView.setOnTouchListener(new ImageMatrixTouchHandler(context));
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the page view that instantiateItem created for this position.
        container.removeView((FrameLayout) object);
    }
}
