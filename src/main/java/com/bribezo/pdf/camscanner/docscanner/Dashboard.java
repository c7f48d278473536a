/*
 * Main screen of the document scanner: it lists saved scan folders from DatabaseHelper in a
 * RecyclerView and starts the capture, gallery, crop, tag, final-view and PDF-share flows. New
 * pages go from the camera or a gallery pick into MultiCropActivity, then through CropsaveAsync,
 * then to FinalMultiActivity, each hop chained through startActivityForResult and
 * onActivityResult. Pages move between screens through the static lists in ScannerConstants and
 * the currentIDs field, which stay aligned by index: entry i of the paths, crop points and cropped
 * images belongs to currentIDs entry i. The adapter exists only once the permission request has
 * been answered.
 */
package com.bribezo.pdf.camscanner.docscanner;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jalratia.documentscanner.MultiCropActivity;
import com.jalratia.documentscanner.helpers.ScannerConstants;
import com.bribezo.pdf.camscanner.docscanner.adapter.DocAdapter;
import com.bribezo.pdf.camscanner.docscanner.async.PdfAsyncTask;
import com.bribezo.pdf.camscanner.docscanner.db.DatabaseHelper;
import com.bribezo.pdf.camscanner.docscanner.db.ScanDocument;
import com.bribezo.pdf.camscanner.docscanner.listeners.OnDocItemClickListener;
import com.bribezo.pdf.camscanner.docscanner.listeners.PdfCreateListener;
import com.bribezo.pdf.camscanner.docscanner.pojo.DocImage;
import com.bribezo.pdf.camscanner.docscanner.settings.SettingsActivity;
import com.yalantis.filter.animator.FiltersListItemAnimator;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Activity that receives both the document-card callbacks from DocAdapter and the PDF progress
 * callbacks from PdfAsyncTask, so every list action and share result comes back here.
 */
public class Dashboard extends AppCompatActivity implements OnDocItemClickListener, PdfCreateListener {

    /**
     * All three permissions are checked together by hasPermissions, so the camera opens only when
     * storage and camera access are all granted.
     */
    String[] PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
    /**
     * Two request codes let onRequestPermissionsResult tell the launch-time request, which loads
     * the list, from the camera-button request, which opens the camera.
     */
    final int PERMISSION_ALL = 1;
    final int PERMISSION_ALL_CAMERA_OPEN = 2;
    ImageView button;
    Settings mSettings;
    DatabaseHelper databaseHelper;
    /**
     * Database ids of the pages being cropped, in the same order as
     * ScannerConstants.batchImagesPaths and croppPoints; CropsaveAsync walks it by index to match
     * each id with its cropped image.
     */
    List<Long> currentIDs = new ArrayList<>();
    List<DocImage> docImageList;
    RecyclerView recyclerView;
    DocAdapter mAdapter;
    LinearLayout empty_image_view;
    ImageView bottom_gallary_icon;

    RecyclerView.LayoutManager mLayoutManager;
    RelativeLayout gallary_camera_button;
    /**
     * Set by the first back press and cleared 2000 ms later, so only a second press within that
     * window leaves the screen.
     */
    boolean doubleBackToExitPressedOnce = false;
    /**
     * Tracks whether the bottom camera and gallery bar is currently hidden, so HandleScroll
     * animates only when the state actually changes.
     */
    boolean isHidden = false;
    private GridSpacingItemDecoration gridSpacingItemDecoration;
    Spinner spinner_nav;
    private SwipeRefreshLayout swipeContainer;
    ProgressDialog progressDialog;
    /**
     * True only between a camera result and the crop that follows it; it lets a cancelled crop
     * reopen the scanner once.
     */
    private boolean isCapturedFromCamera = false;
    /**
     * Folder that the next camera capture should be added to; 0 means no folder was chosen, and
     * HandleCameraResult resets it after one use.
     */
    private int preFolderID = 0;
    /**
     * Request codes for startActivityForResult; onActivityResult tells the flows apart by these
     * values, so each must stay distinct.
     */
    public static final int CUSTOM_CAMERA_CODE = 9, CROP_REQUEST_CODE = 1234, IMAGE_PICK_CODE = 9685, FINAL_VIEW_CODE = 2512, TAG_CHANGE_CODE = 7458, FINAL_VIEW_OK = 3512, CAMERA_REQUEST_CODE = 1231;
    ImageButton settings_button;
    Dialog pdialog;
    ProgressBar progressBar;
    TextView progressText;
    /**
     * Starting value shown by showDialog's progress bar and text before the first OnPdfProgress
     * update.
     */
    int status = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);
        // Views and the database helper are bound first because the listeners below and
        // InitializeApplication use them.
        mSettings = new Settings(this);
        button = findViewById(R.id.capturefromcamera);
        recyclerView = findViewById(R.id.recyclerView);
        empty_image_view = findViewById(R.id.empty_image_view);
        bottom_gallary_icon = findViewById(R.id.bottom_gallary_icon);
        gallary_camera_button = findViewById(R.id.gallary_camera_button);
        settings_button = findViewById(R.id.settings_button);
        swipeContainer = findViewById(R.id.swipeContainer);
        databaseHelper = new DatabaseHelper(this);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OpenScannerWithPermission();
            }
        });
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull-to-refresh reloads every folder from the database, which also clears any
                // tag filter chosen in the spinner.
                refreshRecyclerView(0);
            }
        });
        bottom_gallary_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picked image's Uri comes back in onActivityResult under IMAGE_PICK_CODE and
                // is turned into a file path by ImagePicked.
                Intent photoPickerIntent = new Intent(Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(photoPickerIntent, IMAGE_PICK_CODE);
            }
        });
        settings_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(Dashboard.this, SettingsActivity.class);
                startActivity(i);
            }
        });
        swipeContainer.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        // This dialog is replaced with a new one by FilePickImageTask.onPreExecute before it is
        // shown.
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("Processing Image...");
        // The document list is built once the permission dialog is answered, whatever the answer.
        if (!hasPermissions(this, PERMISSIONS)) {
            ActivityCompat.requestPermissions(this, PERMISSIONS, PERMISSION_ALL);
        } else {
            InitializeApplication();
        }
    }

    /**
     * Rebuilds the adapter from all folders in the database; the empty placeholder is shown when
     * there are none, and in both cases the swipe spinner is stopped.
     */
    private void refreshRecyclerView(int position) {
        if (Util.getAllFilesInFolder(databaseHelper.getAllFolders()).size() > 0) {
            empty_image_view.setVisibility(View.INVISIBLE);
            mAdapter.clear();
            mAdapter.addAll(Util.getAllFilesInFolder(databaseHelper.getAllFolders()));
            swipeContainer.setRefreshing(false);
        } else {
            mAdapter.clear();
            empty_image_view.setVisibility(View.VISIBLE);
            swipeContainer.setRefreshing(false);
        }
    }

    /**
     * Opens the custom camera when all permissions are held; otherwise it asks for them and
     * onRequestPermissionsResult opens the camera after a full grant.
     */
    private void OpenScannerWithPermission() {
        if (!hasPermissions(this, PERMISSIONS)) {
            ActivityCompat.requestPermissions(this, PERMISSIONS, PERMISSION_ALL_CAMERA_OPEN);
        } else {
            startActivityForResult(new Intent(Dashboard.this, CameraActivity.class), CUSTOM_CAMERA_CODE);
        }
    }

    private void InitializeApplication() {
        // The list is read here and given to the adapter by InitializeRecyclerView, so the order
        // of these calls matters.
        databaseHelper = new DatabaseHelper(this);
        // mAdapter is created only by this method, so refreshRecyclerView and ApplyFilter need it
        // to have run first, which happens once the permission dialog is answered.
        docImageList = Util.getAllFilesInFolder(databaseHelper.getAllFolders());
        if (docImageList.size() == 0) {
            empty_image_view.setVisibility(View.VISIBLE);
        }
        InitializeRecyclerView();
        setUpFilters();
    }


    /**
     * Binds the tag spinner so each selection reloads the list through ApplyFilter with the chosen
     * item's text.
     */
    private void setUpFilters() {
        spinner_nav = findViewById(R.id.spinner_nav);
        spinner_nav.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long id) {
                ApplyFilter(adapterView.getItemAtPosition(pos).toString());
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }

    @Override
    public void onBackPressed() {
        if (doubleBackToExitPressedOnce) {
            super.onBackPressed();
            return;
        }

        this.doubleBackToExitPressedOnce = true;
        Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();

        // The reset runs on the main thread after 2000 ms, ending the double-press window.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                doubleBackToExitPressedOnce = false;
            }
        }, 2000);
    }


    /**
     * Returns true when context or permissions is null, and false at the first permission not
     * granted; for example, with storage granted and camera denied, it returns false on the third
     * entry.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        if (context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * The layout comes from the LIST_VIEW setting: one column with a LinearLayoutManager,
     * otherwise a two-column grid, each given a GridSpacingItemDecoration with the same column
     * count.
     */
    private void InitializeRecyclerView() {
        boolean isListView = mSettings.getBoolean(Settings.Key.LIST_VIEW);
        mAdapter = new DocAdapter(this, docImageList, this, isListView);
        if (isListView) {
            mLayoutManager = new LinearLayoutManager(this);
            gridSpacingItemDecoration = new GridSpacingItemDecoration(1, dpToPx(0), true);
            recyclerView.addItemDecoration(gridSpacingItemDecoration);
        } else {
            mLayoutManager = new GridLayoutManager(this, 2);
            gridSpacingItemDecoration = new GridSpacingItemDecoration(2, dpToPx(0), true);
            recyclerView.addItemDecoration(gridSpacingItemDecoration);
        }
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new FiltersListItemAnimator());
        recyclerView.setAdapter(mAdapter);
        // Each scroll step passes its vertical delta to HandleScroll, which shows or hides the
        // bottom bar.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                HandleScroll(dy);
            }
        });
    }

    /**
     * Scales a dp value by the screen density and rounds it; for example, 8 dp at density 2.0
     * gives 16 px, and 0 dp always gives 0.
     */
    private int dpToPx(int dp) {
        Resources r = getResources();
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics()));
    }

    // Hides the bottom buttons while scrolling down and shows them again when scrolling up.
    private void HandleScroll(int dy) {
        // Positive dy means the content moved up (scrolling down), so the bar slides out; negative
        // dy brings it back, and dy of 0 changes nothing.
        if (dy > 0) {
            if (!isHidden) {
                Animation bottomDown = AnimationUtils.loadAnimation(this, R.anim.bottom_down);
                gallary_camera_button.startAnimation(bottomDown);
                gallary_camera_button.setVisibility(View.INVISIBLE);
                isHidden = !isHidden;
            }
        } else if (dy < 0) {
            if (isHidden) {
                Animation bottomUp = AnimationUtils.loadAnimation(this, R.anim.bottom_up);
                gallary_camera_button.startAnimation(bottomUp);
                gallary_camera_button.setVisibility(View.VISIBLE);
                isHidden = !isHidden;
            }
        }
    }

    /**
     * Rebuilds the adapter with either every folder, when the tag is "All Docs" in any case, or
     * only the folders whose tag list contains the exact tag text.
     */
    private void ApplyFilter(String tag) {
        List<DocImage> mlist = new ArrayList<>();
        if (tag.equalsIgnoreCase("All Docs")) {
            mlist.addAll(Util.getAllFilesInFolder(databaseHelper.getAllFolders()));
        } else {
            for (DocImage docImage : Util.getAllFilesInFolder(databaseHelper.getAllFolders())) {
                if (docImage.getTagList().contains(tag)) {
                    // Skips a DocImage already in the list, as judged by its equals method.
                    if (!mlist.contains(docImage)) {
                        mlist.add(docImage);
                    }
                }
            }
        }
        if (mlist.size() > 0) {
            empty_image_view.setVisibility(View.INVISIBLE);
            mAdapter.clear();
            mAdapter.addAll(mlist);
            swipeContainer.setRefreshing(false);
        } else {
            mAdapter.clear();
            empty_image_view.setVisibility(View.VISIBLE);
            swipeContainer.setRefreshing(false);
        }
    }

    @Override
    public void OnDocClick(DocImage docImage) {
        Intent i = new Intent(Dashboard.this, FinalMultiActivity.class);
        List<ScanDocument> mlist = databaseHelper.getDocumentsByFolderId(docImage.getFolderid());
        ArrayList<String> paths = new ArrayList<>();
        ArrayList<Integer> idlist = new ArrayList<>();
        for (ScanDocument scanDocument : mlist) {
            String path = (scanDocument.getCrop_path() == null) ? scanDocument.getPath() : scanDocument.getCrop_path();
            paths.add(path);
            idlist.add(scanDocument.getId());
        }
        i.putIntegerArrayListExtra("idslist", idlist);
        i.putStringArrayListExtra("pathlist", paths);
        startActivityForResult(i, FINAL_VIEW_CODE);
    }

    @Override
    public void OnDocRenameClick(DocImage docImage) {
        // The new name arrives on the DocImage; it is copied onto the stored ScanDocument and
        // saved, and the list is reloaded to show it.
        ScanDocument document = databaseHelper.getScanDoc(docImage.getId());
        document.setDocname(docImage.getFilename());
        databaseHelper.UpdateDocument(document);
        refreshRecyclerView(0);
    }

    @Override
    public void OnDocCropClick(DocImage docImage) {
        Intent i = new Intent(Dashboard.this, FinalMultiActivity.class);
        List<ScanDocument> mlist = databaseHelper.getDocumentsByFolderId(docImage.getFolderid());
        ArrayList<String> paths = new ArrayList<>();
        currentIDs.clear();
        // The shared lists are cleared first so pages from an earlier crop cannot shift the
        // indexes that CropsaveAsync uses.
        ScannerConstants.batchImages.clear();
        ScannerConstants.croppPoints.clear();
        ScannerConstants.batchImagesPaths.clear();
        for (ScanDocument scanDocument : mlist) {
            String path = scanDocument.getPath();
            ScannerConstants.batchImagesPaths.add(path);
            ScannerConstants.croppPoints.add(scanDocument.getPointFMap());
            currentIDs.add((long) scanDocument.getId());
        }
        startActivityForResult(new Intent(Dashboard.this, MultiCropActivity.class), CROP_REQUEST_CODE);
    }

    /**
     * Same preparation as OnDocCropClick, but for the page ids returned by the final view, widened
     * from Integer to Long for getScanDocs.
     */
    private void cropActionAll(List<Integer> ids) {
        List<Long> finalIDS = new ArrayList<>();
        for (int i = 0; i < ids.size(); i++) {
            finalIDS.add((long) ids.get(i));
        }
        Intent i = new Intent(Dashboard.this, FinalMultiActivity.class);
        List<ScanDocument> mlist = databaseHelper.getScanDocs(finalIDS);
        ArrayList<String> paths = new ArrayList<>();
        currentIDs.clear();
        ScannerConstants.batchImages.clear();
        ScannerConstants.croppPoints.clear();
        ScannerConstants.batchImagesPaths.clear();
        for (ScanDocument scanDocument : mlist) {
            String path = scanDocument.getPath();
            ScannerConstants.batchImagesPaths.add(path);
            ScannerConstants.croppPoints.add(scanDocument.getPointFMap());
            currentIDs.add((long) scanDocument.getId());
        }
        startActivityForResult(new Intent(Dashboard.this, MultiCropActivity.class), CROP_REQUEST_CODE);
    }

    @Override
    public void OnDocDeleteClick(DocImage docImage) {
        for (ScanDocument scanDocument : databaseHelper.getDocumentsByFolderId(docImage.folderid)) {
            Util.deleteFile(scanDocument.getPath());
            Util.deleteFile(scanDocument.getCrop_path());
            databaseHelper.deleteDoc(scanDocument.getId());
        }
        refreshRecyclerView(0);
    }

    @Override
    public void OnDocTagClick(DocImage docImage) {
        Intent i = new Intent(this, TagsActivity.class);
        i.putExtra("Docid", docImage.getId());
        i.putExtra("Folderid", docImage.getFolderid());
        startActivityForResult(i, TAG_CHANGE_CODE);
    }

    @Override
    public void OnDocShareClick(DocImage docImage) {
        List<ScanDocument> mlist = databaseHelper.getDocumentsByFolderId(docImage.getFolderid());
        ArrayList<String> paths = new ArrayList<>();
        for (ScanDocument scanDocument : mlist) {
            String path = (scanDocument.getCrop_path() == null) ? scanDocument.getPath() : scanDocument.getCrop_path();
            paths.add(path);
        }
        // The returned text view is kept in progressText so OnPdfProgress can update it.
        progressText = showDialog();
        new PdfAsyncTask(this, 0, paths, null, this).execute();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // A denial is not asked again here (a permanent one would answer at once, for ever);
            // the camera button asks again. The request code decides whether the app loads its
            // documents or opens the camera, which needs every permission.
            case PERMISSION_ALL:
                InitializeApplication();
                break;

            case PERMISSION_ALL_CAMERA_OPEN:
                // Every permission is checked again because the user may have granted only some of
                // them.
                if (hasPermissions(this, PERMISSIONS)) {
                    startActivityForResult(new Intent(Dashboard.this, CameraActivity.class), CUSTOM_CAMERA_CODE);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The branches are tested in order, so the RESULT_OK FINAL_VIEW_CODE branch must stay
        // before the general FINAL_VIEW_CODE branch that only refreshes.
        if (requestCode == CUSTOM_CAMERA_CODE && resultCode == RESULT_OK) {
            isCapturedFromCamera = true;
            HandleCameraResult();
        } else if (requestCode == CROP_REQUEST_CODE && resultCode == RESULT_OK) {
            isCapturedFromCamera = false;
            HandleCroppedRequest();
        } else if (requestCode == CROP_REQUEST_CODE && resultCode == RESULT_CANCELED) {
            // Cancelling the crop straight after a camera capture reopens the scanner for a
            // retake, once. After a gallery pick or a crop of saved pages, cancelling only
            // returns here.
            if (isCapturedFromCamera) {
                isCapturedFromCamera = false;
                OpenScannerWithPermission();
            }
        } else if (requestCode == TAG_CHANGE_CODE && resultCode == RESULT_OK) {
            refreshRecyclerView(0);
        } else if (requestCode == FINAL_VIEW_CODE && resultCode == RESULT_OK) {
            // TOOPEN chooses the follow-up: CROPALL recrops the returned pages, NEWPAGES adds
            // camera pages to their folder, and any other value does nothing.
            String toOpen = data.getStringExtra("TOOPEN");
            if (toOpen.equalsIgnoreCase("CROPALL")) {
                ArrayList<Integer> ids = data.getIntegerArrayListExtra("idslist");
                if (ids != null) {
                    cropActionAll(ids);
                }
            } else if (toOpen.equalsIgnoreCase("NEWPAGES")) {
                ArrayList<Integer> ids = data.getIntegerArrayListExtra("idslist");
                if (ids != null) {
                    // The folder of the first returned page becomes the target folder;
                    // HandleCameraResult reads it once the camera returns.
                    preFolderID = databaseHelper.getFolderIDByDocumentID(ids.get(0));
                    OpenScannerWithPermission();
                }
            }
        } else if (requestCode == FINAL_VIEW_CODE) {
            // Back from the final view: its pages were cropped, added or deleted meanwhile.
            refreshRecyclerView(0);
        } else if (resultCode == RESULT_OK && data != null) {
            // A gallery pick arrives here only with RESULT_OK and non-null data; other codes and
            // results are ignored.
            if (requestCode == IMAGE_PICK_CODE) {
                ImagePicked(data.getData());
            }
        }
    }

    /**
     * Resolves the picked Uri to a file path by reading the MediaStore DATA column of the first
     * row; when the query gives no cursor or no path, nothing else happens.
     */
    private void ImagePicked(Uri data) {
        String imageFilePath = null;
        Uri selectedImage = data;
        String[] filePathColumn = {MediaStore.Images.Media.DATA};
        if (selectedImage != null) {
            Cursor cursor = getContentResolver().query(selectedImage,
                    filePathColumn, null, null, null);
            if (cursor != null) {
                try {
                    cursor.moveToFirst();

                    int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                    imageFilePath = cursor.getString(columnIndex);
                } finally {
                    // The cursor is closed in finally so it is released even if reading the column
                    // throws.
                    cursor.close();
                }
            }
            if (imageFilePath != null) {
                new FilePickImageTask(imageFilePath).execute();
            }
        }
    }

    /**
     * Copies a picked image into the app's image folder off the main thread, stores it as a new
     * document and sets currentIDs to its id, then hands the copy to MultiCropActivity.
     */
    private class FilePickImageTask extends AsyncTask<String, String, String> {
        private String ImagePath = null;
        String mCurrentPhotoPath;

        public FilePickImageTask(String ImagePath) {
            this.ImagePath = ImagePath;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Replaces the activity's shared progressDialog, which onPostExecute dismisses in both
            // branches.
            progressDialog = new ProgressDialog(Dashboard.this);
            progressDialog.setMessage("Please wait...It is Processing");
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                File imffile = new File(ImagePath);
                // Integer division twice turns bytes into whole megabytes; for example, 8,388,607
                // bytes gives 8191 KB and then 7 MB, so only files of at least 8,388,608 bytes
                // take the large branch.
                long file_size_in_KB = imffile.length() / 1024;
                long file_size_in_MB = file_size_in_KB / 1024;

                // Images of 8 MB or more are downscaled after being copied.
                if (file_size_in_MB >= 8) {
                    ImagePath = Util.copyFile(imffile.getParentFile().getAbsolutePath(), imffile.getName(), Util.GetExImages(Dashboard.this).getAbsolutePath());
                    File file = new File(ImagePath);
                    currentIDs = databaseHelper.insertDocument(file);
                    mCurrentPhotoPath = "file:" + ImagePath;
                    Bitmap mBitmap = BitmapFactory.decodeFile(ImagePath);
                    // The copy is scaled to exactly 2000 by 2000 pixels and written over itself,
                    // so the document row keeps pointing at the same path.
                    Bitmap resizedImage = getResizedBitmap(mBitmap, 2000, 2000);
                    Util.SaveImageToDirectory(resizedImage, ImagePath);
                    return mCurrentPhotoPath;
                } else {
                    ImagePath = Util.copyFile(imffile.getParentFile().getAbsolutePath(), imffile.getName(), Util.GetExImages(Dashboard.this).getAbsolutePath());
                    File file = new File(ImagePath);
                    currentIDs = databaseHelper.insertDocument(file);
                    mCurrentPhotoPath = "file:" + ImagePath;
                    BitmapFactory.decodeFile(ImagePath);
                    return ImagePath;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // The list is reloaded before cropping so the newly stored document shows even if the
            // crop is cancelled.
            refreshRecyclerView(0);
            if (s != null) {
                progressDialog.dismiss();
                ScannerConstants.batchImagesPaths.clear();
                ScannerConstants.batchImages.clear();
                ScannerConstants.croppPoints.clear();
                // One null crop point is added for the single path, keeping both lists the same
                // length so MultiCropActivity and CropsaveAsync find matching entries at index 0.
                ScannerConstants.croppPoints.add(null);
                ScannerConstants.batchImagesPaths.add(ImagePath);
                startActivityForResult(new Intent(Dashboard.this, MultiCropActivity.class), CROP_REQUEST_CODE);
            } else {
                progressDialog.dismiss();
                Toast.makeText(Dashboard.this, "Image May Be Too Big To Process.", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Scales each axis independently to the requested size; for example, a 4000 by 3000 bitmap
     * gets factors 0.5 and about 0.667 and becomes 2000 by 2000.
     */
    public Bitmap getResizedBitmap(Bitmap bm, int newHeight, int newWidth) {

        int width = bm.getWidth();
        int height = bm.getHeight();
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        Bitmap resizedBitmap = Bitmap.createBitmap(
                bm, 0, 0, width, height, matrix, false);
        return resizedBitmap;
    }


    /**
     * A crop result counts as successful only if MultiCropActivity left at least one image in
     * ScannerConstants.batchImages; otherwise a toast reports the failure.
     */
    private void HandleCroppedRequest() {
        if (ScannerConstants.batchImages.size() > 0) {
            CropsaveAsync anAsync = new CropsaveAsync(this);
            anAsync.execute();
        } else {
            Toast.makeText(Dashboard.this, "Crop Failed!!", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Stores the pages the camera left in ScannerConstants.batchImagesPaths as documents and adds
     * one null crop point for each, so the crop points line up with the paths by index.
     */
    private void HandleCameraResult() {
        List<File> listFiles = new ArrayList<>();
        ScannerConstants.croppPoints.clear();
        for (int i = 0; i < ScannerConstants.batchImagesPaths.size(); i++) {
            ScannerConstants.croppPoints.add(null);
            File file = new File(ScannerConstants.batchImagesPaths.get(i));
            listFiles.add(file);
        }
        if (preFolderID != 0) {
            // With a folder chosen through NEWPAGES the new pages go into that folder; otherwise 0
            // is passed.
            currentIDs = databaseHelper.insertMultiDocument(listFiles, preFolderID);
        } else {
            currentIDs = databaseHelper.insertMultiDocument(listFiles, 0);
        }
        // Reset after one use so a later capture passes 0 instead of this folder id.
        preFolderID = 0;
        startActivityForResult(new Intent(Dashboard.this, MultiCropActivity.class), CROP_REQUEST_CODE);
    }

    /**
     * Shows a non-cancelable dialog with a horizontal progress bar and returns its text view; the
     * window is widened to full width after show.
     */
    public TextView showDialog() {
        pdialog = new Dialog(this);
        pdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        pdialog.setCancelable(false);
        pdialog.setContentView(R.layout.dialog);
        progressBar = pdialog.findViewById(R.id.progress_horizontal);
        TextView textView = pdialog.findViewById(R.id.value123);
        progressBar.setProgress(status);
        textView.setText(String.valueOf(status));
        pdialog.show();
        pdialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        return textView;
    }

    @Override
    public void OnPdfCredted(String path) {
        if (path != null) {
            // The progress dialog is closed when a PDF path arrives, or in OnPdfFailed.
            pdialog.dismiss();
            // The authority string must match the FileProvider declared in the app manifest, or
            // getUriForFile throws.
            Uri uri = FileProvider.getUriForFile(
                    Dashboard.this,
                    "com.bribezo.pdf.camscanner.docscanner.fileprovider",
                    new File(path));
            if (uri != null) {
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                // The read grant lets the app picked in the chooser open the PDF through the
                // content Uri.
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                shareIntent.setDataAndType(uri, getContentResolver().getType(uri));
                shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                startActivity(Intent.createChooser(shareIntent, "Choose an app"));
            }
        }
    }

    @Override
    public void OnPdfFailed() {
        pdialog.dismiss();
        Toast.makeText(this, "Pdf Could Not Be Created", Toast.LENGTH_LONG).show();
    }

    @Override
    public void OnPdfProgress(int max, int progress) {
        // Progress may be reported off the main thread, so the views are updated through
        // runOnUiThread; for example, max 5 and progress 3 fill three fifths of the bar and show
        // "Page : 3".
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (progressText != null) {
                    progressBar.setMax(max);
                    progressBar.setProgress(progress);
                    progressText.setText("Page : " + progress);
                }
            }
        });
    }

    /**
     * Saves each cropped image, its crop path and its crop points onto the page rows listed in
     * currentIDs, then opens the final view with the saved ids and paths.
     */
    public class CropsaveAsync extends AsyncTask<String, Void, String> {

        Context mContext;
        ProgressDialog progressDialog;
        ArrayList<Integer> idlist = new ArrayList<>();
        ArrayList<String> paths = new ArrayList<>();

        public CropsaveAsync(Context context) {
            mContext = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(mContext);
            progressDialog.setTitle("Please Wait.. Processing...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                int i = 0;
                // Index i walks ScannerConstants.batchCropped and croppPoints in step with
                // currentIDs, so the three must have been filled in the same order.
                for (long id : currentIDs) {
                    ScanDocument scanDocument = databaseHelper.getScanDoc(id);
                    String cropped_path = Util.SaveImageToCroppedDirectory(mContext, ScannerConstants.batchCropped.get(i));
                    paths.add(cropped_path);
                    scanDocument.setCrop_path(cropped_path);
                    Map<Integer, PointF> mmap = ScannerConstants.croppPoints.get(i);
                    scanDocument.setPointFMap(mmap);
                    databaseHelper.UpdateDocument(scanDocument);
                    idlist.add((int) id);
                    i++;
                }
                // Returns OK when every page is saved; any exception stops the loop and returns
                // NOTOK.
                return "OK";
            } catch (Exception e) {
                Log.d("cropsave===", e.getMessage());
                return "NOTOK";
            }
        }

        @Override
        protected void onPostExecute(String s) {
            // The final view opens whichever way the task ended, with the ids and paths saved
            // before it stopped.
            progressDialog.dismiss();
            Intent intent = new Intent(Dashboard.this, FinalMultiActivity.class);
            intent.putIntegerArrayListExtra("idslist", idlist);
            intent.putStringArrayListExtra("pathlist", paths);
            startActivityForResult(intent, FINAL_VIEW_CODE);
        }
    }
}
