/*
 * Shows a batch of scanned pages and lets the user share, save, crop, delete, reorder or add to
 * them. Pages come either as file paths with matching ids from the launching intent or, when no
 * paths arrive, as bitmaps from ScannerConstants.batchCropped; PAGER_TYPE records which source is
 * used, and most actions branch on it. Both bottom bars share one listener. A top-level item
 * records its choice in actionToPerform. switchNavigation then slides the second bar out if it is
 * showing, and startNewMenu refills that bar with the matching sub-menu, whose items run the
 * action. PDF work runs in PdfAsyncTask and reports back through OnPdfProgress, OnPdfCredted or
 * OnPdfFailed; deletes run in DeleteItemAsync and finish in OnDeleteComplete.
 */
package com.bribezo.pdf.camscanner.docscanner;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bogdwellers.pinchtozoom.view.ImageViewPager;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.jalratia.documentscanner.helpers.ScannerConstants;
import com.bribezo.pdf.camscanner.docscanner.adapter.FinalImageAdapter;
import com.bribezo.pdf.camscanner.docscanner.adapter.ImageAdapter;
import com.bribezo.pdf.camscanner.docscanner.adapter.ImageItemActionListener;
import com.bribezo.pdf.camscanner.docscanner.adapter.ItemMoveCallback;
import com.bribezo.pdf.camscanner.docscanner.adapter.StartDragListener;
import com.bribezo.pdf.camscanner.docscanner.async.DeleteItemAsync;
import com.bribezo.pdf.camscanner.docscanner.async.PdfAsyncTask;
import com.bribezo.pdf.camscanner.docscanner.listeners.DocDeleteListener;
import com.bribezo.pdf.camscanner.docscanner.listeners.PdfCreateListener;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

public class FinalMultiActivity extends AppCompatActivity implements PdfCreateListener,StartDragListener,ImageItemActionListener,DocDeleteListener {
    ImageViewPager imagepager;
    private TextView numberindicator;
    ImageAdapter mAdapter;
    FinalImageAdapter mAdapter1;
    /**
     * pathlist and idslist arrive together from the intent and are read by position together, so
     * entry i of each describes the same page.
     */
    ArrayList<String> pathlist=new ArrayList<>();
    ArrayList<Integer> idslist=new ArrayList<>();
    ArrayList<Bitmap> bitmaplist=new ArrayList<>();
    /**
     * 0 when pages are file paths from the intent, 1 when they are bitmaps from the scanner batch;
     * chosen once in onCreate.
     */
    private int PAGER_TYPE=0;
    RecyclerView recyclerview;
    TextView progressText;
    BottomNavigationView bottomNavigation;
    BottomNavigationView secondbottomNavigation;
    /**
     * Last top-level bar item picked: 1 share, 2 save, 3 crop, 4 delete, 5 new scan. startNewMenu
     * reads it to pick the sub-menu.
     */
    int actionToPerform=1;
    /**
     * 0 makes OnPdfCredted share the finished PDF, 1 makes it copy the PDF into the JustScan
     * folder; set just before each PdfAsyncTask starts.
     */
    private int ACTION_CURRENT=0;
    ProgressBar progressBar;
    Dialog pdialog;
    Settings msettings;
    ItemTouchHelper touchHelper;
    ArrayList<String> stringArrayList=new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_final_multi);
        imagepager=findViewById(R.id.imagepager);
        numberindicator = findViewById(R.id.numberindicator);
        // getStringArrayList returns null when the key is absent, and both null and an empty list
        // fall through to the bitmap source below.
        if(getIntent().getExtras()!=null){
            pathlist= getIntent().getExtras().getStringArrayList("pathlist");
            idslist= getIntent().getExtras().getIntegerArrayList("idslist");
        }

        msettings = new Settings(this);
        // Keeps up to ten pages on each side of the current one alive, so swiping back does not
        // rebuild them.
        imagepager.setOffscreenPageLimit(10);
        if(pathlist==null||pathlist.size()==0){
            PAGER_TYPE=1;
            // The bitmaps are added to this activity's own list, so removing pages here leaves the
            // batchCropped list itself unchanged.
            bitmaplist.addAll(ScannerConstants.batchCropped);
        }
        recyclerview=findViewById(R.id.recyclerview);
        // Must come after the PAGER_TYPE choice, because the adapter is built from whichever list
        // that value names.
        InitalizePager();
        bottomNavigation = findViewById(R.id.bottom_navigation_view1);
        secondbottomNavigation=findViewById(R.id.bottom_navigation_view2);
        bottomNavigation.setOnNavigationItemSelectedListener(navigationItemSelectedListener);
        secondbottomNavigation.setOnNavigationItemSelectedListener(navigationItemSelectedListener);
        bottomNavigation.getMenu().getItem(0).setCheckable(false);
        // 3 is the crop value, for which startNewMenu inflates no sub-menu.
        actionToPerform=3;
        populateRecyclerView();
    }
    /**
     * Builds a fresh pager adapter from the current list and resets the counter to page 1. It is
     * called again after each reorder and delete so that the pager matches the lists.
     */
    private void InitalizePager(){
        if(PAGER_TYPE==0) {
             mAdapter = new ImageAdapter(FinalMultiActivity.this, pathlist,0);
        }else{
            mAdapter = new ImageAdapter(FinalMultiActivity.this, bitmaplist);
        }
        imagepager.setAdapter(mAdapter);
        numberindicator.setText("1/" + mAdapter.getCount());
        // Example: with 5 pages, selecting position 2 shows "3/5".
        imagepager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(final int position) {
                numberindicator.setText((position + 1) + "/" + mAdapter.getCount());
            }

            @Override
            public void onPageScrollStateChanged(final int arg0) {
            }

            @Override
            public void onPageScrolled(final int arg0, final float arg1, final int arg2) {
            }
        });
    }
    /**
     * One listener serves both bars. Each top-level item hides the reorder list, records its
     * action and refreshes the second bar. Crop and new scan then end the activity with a result
     * instead of showing a sub-menu.
     */
    BottomNavigationView.OnNavigationItemSelectedListener navigationItemSelectedListener
            = new BottomNavigationView.OnNavigationItemSelectedListener() {
        @Override
        public boolean onNavigationItemSelected(MenuItem item) {
            recyclerview.setVisibility(View.INVISIBLE);
            if (item.getItemId() == R.id.action_share) {
                item.setCheckable(true);
                actionToPerform=1;
                switchNavigation(secondbottomNavigation);
                return true;
            }
            else if(item.getItemId()==R.id.savemenu){
                actionToPerform=2;
                switchNavigation(secondbottomNavigation);
                return true;
            } else if(item.getItemId()==R.id.crop_doc){
                actionToPerform=3;
                switchNavigation(secondbottomNavigation);
                cropdoc();
                return true;
            }else if(item.getItemId()==R.id.Delete_doc){
                actionToPerform=4;
                // Only delete mode shows the list, since its rows are where pages are ticked and
                // dragged.
                recyclerview.setVisibility(View.VISIBLE);
                switchNavigation(secondbottomNavigation);

                return true;
            }
            else if(item.getItemId()==R.id.action_newscan){
                actionToPerform=5;
                switchNavigation(secondbottomNavigation);
                AddNewPageToFolder();

                return true;
            }else{
                // Items from the inflated share, save and delete sub-menus arrive here, because
                // both bars use this listener. With every page deleted there is none to share or
                // save.
                if(mAdapter.getCount()==0){
                    return false;
                }
                if(item.getItemId()==R.id.share_pdfall){
                    ACTION_CURRENT=0;
                    SharePdfFile(true,-1);
                    return true;
                }else if(item.getItemId()==R.id.share_pdf_one){
                    ACTION_CURRENT=0;
                    SharePdfFile(false,imagepager.getCurrentItem());
                    return true;
                }else if(item.getItemId()==R.id.share_image_all){
                    shareImages(true,-1);
                    return true;
                }else if(item.getItemId()==R.id.share_imageone){
                    shareImages(false,imagepager.getCurrentItem());
                    return true;
                }else if(item.getItemId()==R.id.save_pdfall){
                    ACTION_CURRENT=1;
                    SavePdf(true,-1);
                    return true;
                }else if(item.getItemId()==R.id.save_pdf_one){
                    ACTION_CURRENT=1;
                    SavePdf(false,imagepager.getCurrentItem());
                    return true;
                }else if(item.getItemId()==R.id.save_image_all){
                    SaveImage(true,-1);
                    return true;
                }else if(item.getItemId()==R.id.save_imageone){
                    SaveImage(false,imagepager.getCurrentItem());
                    return true;
                }else if(item.getItemId()==R.id.action_newscan){
                    AddNewPageToFolder();
                    return true;
                }else if(item.getItemId()==R.id.delete_selected){
                   deleteSelectedItems();
                    return true;
                }
                return false;
            }
        }
    };
    int status=0;
    List<String>itemsToDelete=new ArrayList<>();

    List<Integer>itemsToDel=new ArrayList<>();
    List<Integer>itemsToDelIndex=new ArrayList<>();
    /**
     * Builds the lower list from the same page source the pager uses. ItemMoveCallback lets a row
     * be dragged, and OnItemSwapped then mirrors the move into this activity's lists.
     */
    private void populateRecyclerView(){
        if(PAGER_TYPE==0) {
            mAdapter1 = new FinalImageAdapter(this,this,this, pathlist,PAGER_TYPE);
        }else{
            mAdapter1 = new FinalImageAdapter(this,this,this, bitmaplist);
        }
        ItemTouchHelper.Callback callback = new ItemMoveCallback(mAdapter1);
        touchHelper = new ItemTouchHelper(callback);
        touchHelper.attachToRecyclerView(recyclerview);
        recyclerview.setLayoutManager(new LinearLayoutManager(this));
        recyclerview.setAdapter(mAdapter1);
        mAdapter1.notifyDataSetChanged();
    }
    /**
     * Hands the current ids back to the calling screen with TOOPEN set to NEWPAGES and returnID 0,
     * then closes this activity.
     */
    private void AddNewPageToFolder(){
        Intent intent = new Intent();
        intent.putExtra("TOOPEN", "NEWPAGES");
        intent.putExtra("returnID", 0);
        intent.putIntegerArrayListExtra("idslist",idslist);
        setResult(RESULT_OK, intent);
        this.finish();
    }
    /**
     * When allpages is true, one PDF is built from every page. Otherwise a one-item list holds
     * page currentcount from whichever source PAGER_TYPE names, and the other list stays empty.
     * The caller sets ACTION_CURRENT to 1 first, so OnPdfCredted copies the result.
     */
    private void SavePdf(boolean allpages,int currentcount){
        if(allpages){
            progressText=showDialog();
            new PdfAsyncTask(this,PAGER_TYPE,pathlist,bitmaplist,this).execute();
        }else{
            progressText=showDialog();
            ArrayList<String> singlePath=new ArrayList<>();
            ArrayList<Bitmap> singleBitmap=new ArrayList<>();
            if(PAGER_TYPE==0){
                singlePath.add(pathlist.get(currentcount));
            }else{
                singleBitmap.add(bitmaplist.get(currentcount));
            }
            new PdfAsyncTask(this,PAGER_TYPE,singlePath,singleBitmap,this).execute();
        }
    }
    /**
     * Same result shape as AddNewPageToFolder, but with TOOPEN set to CROPALL.
     */
    public void cropdoc(){
        Intent intent = new Intent();
        intent.putExtra("TOOPEN", "CROPALL");
        intent.putExtra("returnID", 0);
        intent.putIntegerArrayListExtra("idslist",idslist);
        setResult(RESULT_OK, intent);
        this.finish();
    }
    /**
     * allpages true saves every page; false saves only page num. Each file is announced to the
     * media scanner so galleries list it.
     */
    public void SaveImage(boolean allpages,int num){
        if(allpages){
            if(PAGER_TYPE==0) {
                for (String path : pathlist) {
                    String fileUri = Util.SaveToGallery(path, this);
                    File file = new File(fileUri);
                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    intent.setData(Uri.fromFile(file));
                    this.sendBroadcast(intent);
                }
            }else{
                for (Bitmap bitmap : bitmaplist){
                    File file=saveImage(bitmap);
                    if (file == null) { Toast.makeText(this, "Image could not be saved", Toast.LENGTH_LONG).show(); return; }
                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    intent.setData(Uri.fromFile(file));
                    this.sendBroadcast(intent);
                }
            }
        }else{
            if(PAGER_TYPE==0) {
                String fileUri = Util.SaveToGallery(pathlist.get(num), this);
                File file = new File(fileUri);
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                intent.setData(Uri.fromFile(file));
                this.sendBroadcast(intent);
            }else{
                File file=saveImage(bitmaplist.get(num));
                if (file == null) { Toast.makeText(this, "Image could not be saved", Toast.LENGTH_LONG).show(); return; }
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                intent.setData(Uri.fromFile(file));
                this.sendBroadcast(intent);
            }
        }
        Toast.makeText(this, "Image(s) Saved To Gallery", Toast.LENGTH_LONG).show();
    }
    /**
     * Every caller passes secondbottomNavigation. If that bar is showing, it slides down by its
     * own height over 500 ms, and only when the slide ends is it hidden and its new menu started.
     * If it is already hidden, the new menu starts at once.
     */
    public void switchNavigation(View view){
        if(view.getVisibility()==View.VISIBLE){
            TranslateAnimation slideDown=new TranslateAnimation(0,0,0,view.getHeight());
            slideDown.setDuration(500);
            // Keeps the view drawn at the end position until onAnimationEnd changes its
            // visibility.
            slideDown.setFillAfter(true);
            slideDown.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    view.setVisibility(View.INVISIBLE);
                    startNewMenu(secondbottomNavigation);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

            view.startAnimation(slideDown);

        }else{
            startNewMenu(secondbottomNavigation);
        }
    }
    /**
     * Clears the second bar's menu first so sub-menus never stack. Actions 3 and 5 match no case,
     * so the bar's menu is left empty.
     */
    public void startNewMenu(View view){
        secondbottomNavigation.getMenu().clear();
        switch (actionToPerform){
            case 1:{
                secondbottomNavigation.inflateMenu(R.menu.share_type_menu);
                SlideUp(secondbottomNavigation);
                break;
            }
            case 2:{
                secondbottomNavigation.inflateMenu(R.menu.save_type_menu);
                SlideUp(secondbottomNavigation);
                break;
            }
            case 4:{
                secondbottomNavigation.inflateMenu(R.menu.delete_sub_menu);
                SlideUp(secondbottomNavigation);
                break;
            }
        }
    }
    private void SlideUp(View view){
        view.setVisibility(View.VISIBLE);
        // Starts one bar height below its place and moves up into it over 500 ms.
        TranslateAnimation animate = new TranslateAnimation(0,0,view.getHeight(),0);
        animate.setDuration(500);
        animate.setFillAfter(true);
        view.startAnimation(animate);
    }
    /**
     * Not cancellable, so the dialog stays up while the PDF is built. It is dismissed in
     * OnPdfCredted or OnPdfFailed. The returned text view is what OnPdfProgress updates.
     */
    public TextView showDialog(){
        // Each call makes a new Dialog and stores it in pdialog, which the PDF callbacks dismiss.
        // The bar starts at status, which no code here changes from 0.
        pdialog = new Dialog(this);
        pdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        pdialog.setCancelable(false);
        pdialog.setContentView(R.layout.dialog);
        progressBar = pdialog.findViewById(R.id.progress_horizontal);
        TextView text = pdialog.findViewById(R.id.value123);
        progressBar.setProgress(status);
        text.setText(String.valueOf(status));
        pdialog.show();
        // Stretches the dialog window to the full screen width and sizes its height to the
        // content.
        pdialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        return text;
    }

    /**
     * For path pages, each file becomes a content Uri from the app's FileProvider, so the
     * receiving app reads it through a granted permission rather than a raw file path.
     */
    private void shareImages(boolean all,int currentcount){
        if(PAGER_TYPE==0) {
            if(all) {
                ArrayList<Uri> uriarray = new ArrayList<>();
                for (String path : pathlist) {
                    Uri selectedImage = FileProvider.getUriForFile(this, "com.bribezo.pdf.camscanner.docscanner.fileprovider", new File(path));
                    uriarray.add(selectedImage);

                }
                if (uriarray.size() > 0) {
                    shareUris(uriarray);
                }
            }else{
                ArrayList<Uri> uriarray = new ArrayList<>();
                Uri selectedImage = FileProvider.getUriForFile(this, "com.bribezo.pdf.camscanner.docscanner.fileprovider", new File(pathlist.get(currentcount)));
                uriarray.add(selectedImage);
                if (uriarray.size() > 0) {
                   shareUris(uriarray);
                }
            }
        }
    }
    /**
     * One Uri goes out as ACTION_SEND with a single EXTRA_STREAM, and two or more go out as
     * ACTION_SEND_MULTIPLE with a list. An empty list sends nothing. The calling-package and
     * calling-activity extras use the keys androidx ShareCompat uses to name the sender.
     */
    public final void shareUris(ArrayList<Uri> uris) {
        if (!uris.isEmpty()) {
            Intent sharingIntent = new Intent();
            final String packageName = getPackageName();
            sharingIntent.putExtra(
                    "androidx.core.app.EXTRA_CALLING_PACKAGE",
                    packageName);
            sharingIntent.putExtra(
                    "androidx.core.app.EXTRA_CALLING_ACTIVITY",
                    getComponentName());
            // FLAG_GRANT_READ_URI_PERMISSION lets the chosen app open the FileProvider Uris.
            sharingIntent.addFlags(
                    Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
            sharingIntent.setType("image/jpeg");

            if (uris.size() == 1) {
                sharingIntent.setAction(Intent.ACTION_SEND);
                sharingIntent.putExtra(
                        Intent.EXTRA_STREAM, uris.get(0));
            } else {
                sharingIntent.setAction(
                        Intent.ACTION_SEND_MULTIPLE);
                sharingIntent.putParcelableArrayListExtra(
                        Intent.EXTRA_STREAM, uris);
            }
            int MY_PERMISSION_CODE=500;
            startActivityForResult(
                    Intent.createChooser(sharingIntent, "Choose App"),
                    MY_PERMISSION_CODE);
        }
    }
    /**
     * Writes a JPEG at quality 90 into the transfer directory. mkdirs is harmless when the folder
     * already exists. null is returned if writing threw.
     */
    private File saveImage(Bitmap bitmap){

        File myDir=new File(msettings.getString(Settings.Key.TRANSFER_DIRECTORY));
        myDir.mkdirs();
        // The file name comes from the current millisecond, e.g. JustScan-123456.jpg.
        String fname = "JustScan-"+ System.currentTimeMillis() +".jpg";
        File file = new File(myDir, fname);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return file;
    }
    /**
     * Builds the PDF the same way SavePdf does. The caller sets ACTION_CURRENT to 0 first, so
     * OnPdfCredted opens a share chooser.
     */
    public void SharePdfFile(boolean allpages, int currentcount){
        if(allpages){
            progressText=showDialog();
            new PdfAsyncTask(this,PAGER_TYPE,pathlist,bitmaplist,this).execute();
        }else{
            progressText=showDialog();
            ArrayList<String> singlePath=new ArrayList<>();
            ArrayList<Bitmap> singleBitmap=new ArrayList<>();
            if(PAGER_TYPE==0){
                singlePath.add(pathlist.get(currentcount));
            }else{
                singleBitmap.add(bitmaplist.get(currentcount));
            }
            new PdfAsyncTask(this,PAGER_TYPE,singlePath,singleBitmap,this).execute();
        }
    }

    @Override
    public void OnPdfCredted(String path) {
        if(ACTION_CURRENT==0){
            if(path!=null){
                pdialog.dismiss();
                Uri downloaded_file = FileProvider.getUriForFile(this, "com.bribezo.pdf.camscanner." +
                        "docscanner.fileprovider", new File(path));
                if (downloaded_file != null) {
                    Intent intent = new Intent();
                    intent.setAction(android.content.Intent.ACTION_SEND);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    // The MIME type comes from the FileProvider, which derives it from the file
                    // extension.
                    intent.setDataAndType(downloaded_file, getContentResolver().getType(downloaded_file));
                    intent.putExtra(Intent.EXTRA_STREAM, downloaded_file);

                    startActivity(Intent.createChooser(intent, "Choose an app"));
                }
            }
        }else{
            Settings settings = new Settings(this);
            pdialog.dismiss();
            File directoryt = new File((settings.getString(Settings.Key.TRANSFER_DIRECTORY)));
            // Example: a path ending in "scan.pdf" is copied to "<transfer
            // directory>/JustScan/scan.pdf". copyFile creates no folder, so it is made first.
            new File(directoryt, "JustScan").mkdirs();
            String m_path = new File(directoryt, "JustScan").getAbsolutePath() + "/" + new File(path).getName();
            Util.copyFile(path, m_path);
            Toast.makeText(this, "Pdf Saved To "+"JustScan Directory", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void OnPdfProgress(final int maxvalue, final int currentvalue) {
        // Posts to the UI thread, so the task may call this from its background thread.
        runOnUiThread(new Runnable() {
            public void run() {
                // progressText stays null until a dialog has been shown.
                if(progressText!=null){
                    progressBar.setMax(maxvalue);
                    progressBar.setProgress(currentvalue);
                    // Example: maxvalue 4 and currentvalue 2 fill half the bar and show "Page :
                    // 2".
                    progressText.setText("Page : "+currentvalue);
                }
            }
        });
    }

    @Override
    public void OnPdfFailed() {
        pdialog.dismiss();
        Toast.makeText(this, "Pdf Could Not Be Created", Toast.LENGTH_LONG).show();
    }

    @Override
    public void requestDrag(RecyclerView.ViewHolder viewHolder) {
        // Called when a row asks to be dragged; hands it to the ItemTouchHelper attached in
        // populateRecyclerView.
        touchHelper.startDrag(viewHolder);
    }

    @Override
    public void OnItemSwapped(int old_pos, int new_pos) {
        // The adapter moved its own copy; the same move keeps pathlist, bitmaplist and idslist
        // index-aligned, and checked positions follow their rows.
        for (List list : new List[]{pathlist, bitmaplist, idslist}) {
            if (list.size() > Math.max(old_pos, new_pos)) list.add(new_pos, list.remove(old_pos));
        }
        for (int i = 0; i < itemsToDelete.size(); i++) {
            int p = Integer.parseInt(itemsToDelete.get(i));
            // Example: moving row 1 to 3 turns ticks at 1, 2, 3 into 3, 1, 2. Moving row 3 to 1
            // turns them into 1, 2, 3 as 3→1, 1→2, 2→3. Other ticks keep their position.
            itemsToDelete.set(i, "" + (p == old_pos ? new_pos : p > old_pos && p <= new_pos ? p - 1 : p < old_pos && p >= new_pos ? p + 1 : p));
        }
        // Rebuilds the pager so its pages follow the new order.
        InitalizePager();
    }

    @Override
    public void OnItemChecked(int position, boolean isChecked) {
        if(isChecked==true){
            itemsToDelete.add(""+position);
        }else{
            itemsToDelete.remove(""+position);
        }
        if(itemsToDelete.size()>0){
            secondbottomNavigation.getMenu().findItem(R.id.delete_selected).setEnabled(true);
        }else{
            secondbottomNavigation.getMenu().findItem(R.id.delete_selected).setEnabled(false);
        }
    }
    private void FinishWithResult(String opensection) {
    }

    /**
     * Turns the ticked positions into ids and remembers their indexes. The ids go to
     * DeleteItemAsync, and the lists are trimmed only in OnDeleteComplete.
     */
    private void deleteSelectedItems(){
        itemsToDel.clear();
        for(int i=0;i<idslist.size();i++) {
            if (itemsToDelete.contains(String.valueOf(i))) {
                itemsToDel.add(idslist.get(i));
                itemsToDelIndex.add(i);
            }
        }
        new DeleteItemAsync(itemsToDel,this,this).execute();
    }

    @Override
    public void OnDeleteComplete() {
        // Walks backwards so that removing index i never shifts an index still to be checked.
        // Example: deleting 1 and 3 from 0..4 removes 3 first, then 1, leaving 0, 2, 4.
        for(int i=idslist.size()-1;i>=0;i--){
            if(itemsToDelIndex.contains(i)){
                idslist.remove(i);
                if (PAGER_TYPE == 0) {
                    pathlist.remove(i);
                } else {
                   bitmaplist.remove(i);
                }
            }
        }
        itemsToDel.clear();
        itemsToDelIndex.clear();
        itemsToDelete.clear();
        secondbottomNavigation.getMenu().findItem(R.id.delete_selected).setEnabled(false);
        mAdapter.notifyDataSetChanged();
        if(PAGER_TYPE==0) {
            mAdapter1.updateItemList(pathlist,true);
        }else{
            mAdapter1.updateItemList(bitmaplist);
        }
        // Set again so the rows are made anew, with no tick left from the deleted pages.
        recyclerview.setAdapter(mAdapter1);
        InitalizePager();
        Toast.makeText(this, "Selected Documents Deleted!!", Toast.LENGTH_LONG).show();
    }
}
