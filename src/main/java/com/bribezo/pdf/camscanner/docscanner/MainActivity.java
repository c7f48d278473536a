/*
 * Shows the saved scanned documents as a list or two-column grid, and sends each camera capture,
 * gallery pick or shared image through saving, database insertion, cropping and a final view.
 * onCreate records a shared image and asks for permissions. InitializeApplication then opens
 * DatabaseHelper, loads folder rows into DocAdapter and wires the tag filter spinner.
 * onActivityResult routes the results: camera results start ImageSaveTask and MultiCropActivity,
 * crop results write cropped files onto the rows held in currentIDs or CurrentID, and final-view
 * results reopen the scanner, refresh the list or start a recrop. Bitmaps, crop points and page
 * lists pass between screens through the static ScannerConstants collections, and the path being
 * worked on passes between methods and tasks through the ImagePath field.
 */
package com.bribezo.pdf.camscanner.docscanner;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jalratia.documentscanner.ImageCropActivity;
import com.jalratia.documentscanner.MultiCropActivity;
import com.jalratia.documentscanner.TestActivity;
import com.jalratia.documentscanner.helpers.CaptureMode;
import com.jalratia.documentscanner.helpers.ScannerConstants;
import com.bribezo.pdf.camscanner.docscanner.adapter.DocAdapter;
import com.bribezo.pdf.camscanner.docscanner.db.DatabaseHelper;
import com.bribezo.pdf.camscanner.docscanner.db.ScanDocument;
import com.bribezo.pdf.camscanner.docscanner.listeners.OnDocItemClickListener;
import com.bribezo.pdf.camscanner.docscanner.pojo.DocImage;
import com.bribezo.pdf.camscanner.docscanner.pojo.Tag;
import com.bribezo.pdf.camscanner.docscanner.settings.SettingsActivity;
import com.yalantis.filter.animator.FiltersListItemAnimator;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements OnDocItemClickListener, so each item action below (open, tag, delete, rename, share,
 * crop) starts from the DocImage row that was touched.
 */
public class MainActivity extends AppCompatActivity implements OnDocItemClickListener {

    public static final int CAMERA_REQUEST_CODE = 1231;
    /**
     * Replaced with a new LinearLayoutManager or GridLayoutManager each time the layout toggle is
     * used.
     */
    RecyclerView.LayoutManager mLayoutManager;
    public static final int CROP_REQUEST_CODE = 1234;
    /**
     * Both FinalMultiActivity and FinalCropActivity are started with this code, so their results
     * are handled in the same onActivityResult branches.
     */
    public static final int FINAL_VIEW_CODE = 2512;
    public static final int TAG_CHANGE_CODE = 7458;
    public static final int FINAL_VIEW_OK = 3512;

    public static final int CROP_DELETE = 12;

    public static final int CUSTOM_CAMERA_CODE = 9;

    private GridSpacingItemDecoration gridSpacingItemDecoration;

    ImageView bottom_gallary_icon;

    ImageButton settings_button;

    LinearLayout empty_image_view;

    /**
     * The initial list handed to DocAdapter in InitializeRecyclerView; later reloads go through
     * mAdapter.clear and mAdapter.addAll, not through this field.
     */
    List<DocImage> docImageList;

    ImageView button;

    String mCurrentPhotoPath = null;
    /**
     * Path of the image currently being processed. It is written by ImagePicked, ImageSaveTask,
     * FilePickImageTask, the CROPONE branch, OnDocClick and OnDocCropClick, and ImageTask and
     * FilePickImageTask read this field instead of the argument they are executed with.
     */
    String ImagePath = null;
    RecyclerView recyclerView;

    public static final int IMAGE_PICK_CODE = 9685;

    /**
     * Holds the LIST_VIEW flag that picks the layout at startup and is flipped by the layout menu
     * item.
     */
    Settings mSettings;
    DocAdapter mAdapter;
    Spinner spinner_nav;
    /**
     * Assigned in InitializeApplication, which runs only once the permission request in onCreate
     * has been answered; the refresh, filter and item callbacks read it from there.
     */
    DatabaseHelper databaseHelper;

    private SwipeRefreshLayout swipeContainer;


    // Progress Dialog
    ProgressDialog progressDialog;

    /**
     * Loaded from resources in InitializeApplication and paired by index in getTags, so the colors
     * array needs at least as many entries as tags_titles.
     */
    private int[] mColors;
    private String[] mTitles;

    /**
     * Tell onRequestPermissionsResult whether the request came from startup (initialize) or from
     * the camera button (open the scanner).
     */
    final int PERMISSION_ALL = 1;
    final int PERMISSION_ALL_CAMERA_OPEN = 2;

    /**
     * hasPermissions checks these together: one missing entry means the whole set counts as not
     * granted.
     */
    String[] PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA
    };

    RelativeLayout gallary_camera_button;
    /**
     * Content Uri of an image shared into the app; it is kept until InitializeApplication can
     * import it.
     */
    private Uri sharedImgPath = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        String action = intent.getAction();
        String type = intent.getType();
        // Only an ACTION_SEND whose MIME type starts with "image/" sets the Uri; for example
        // "image/jpeg" does, while "text/plain" leaves the field null.
        if (Intent.ACTION_SEND.equals(action) && type != null) {
            if (type.startsWith("image/")) {
                sharedImgPath = intent.getParcelableExtra(Intent.EXTRA_STREAM);
            }
        } else {
            sharedImgPath = null;
        }
        setContentView(R.layout.activity_main);

        mSettings = new Settings(this);

        button = findViewById(R.id.capturefromcamera);
        recyclerView = findViewById(R.id.recyclerView);
        empty_image_view = findViewById(R.id.empty_image_view);
        bottom_gallary_icon = findViewById(R.id.bottom_gallary_icon);
        gallary_camera_button = findViewById(R.id.gallary_camera_button);
        settings_button = findViewById(R.id.settings_button);
        spinner_nav = findViewById(R.id.spinner_nav);

        swipeContainer = findViewById(R.id.swipeContainer);
        // The permission set is checked again on each press, because it may have been denied at
        // startup or revoked since.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OpenScannerWithPermission();

            }
        });

        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // Reloads everything from the database and stops the spinner.
                refreshRecyclerView(0);

            }
        });

        bottom_gallary_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picked image comes back as IMAGE_PICK_CODE and reaches ImagePicked through
                // the last branch of onActivityResult.
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(intent, IMAGE_PICK_CODE);
            }
        });

        settings_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OpenSettings();
            }
        });

        // Configure the refreshing colors
        swipeContainer.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);


        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("Processing Image...");

        // InitializeApplication runs here when every entry in PERMISSIONS is granted, else once
        // onRequestPermissionsResult has the answer, whatever it is.
        if (!hasPermissions(this, PERMISSIONS)) {
            ActivityCompat.requestPermissions(this, PERMISSIONS, PERMISSION_ALL);
        } else {
            InitializeApplication();
        }

    }

    private void OpenSettings() {
        Intent intent = new Intent(MainActivity.this, SettingsActivity.class);
        startActivity(intent);
    }

    /**
     * Whether the empty view shows is decided from Util.GetFiles, while the rows shown come from
     * the database folders; both branches stop the swipe refresh indicator.
     */
    private void refreshRecyclerView(int type) {
        if (Util.GetFiles(MainActivity.this).size() > 0) {
            empty_image_view.setVisibility(View.INVISIBLE);
            // The adapter is cleared before addAll so the reload replaces the rows instead of
            // adding to them.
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
     * Asks with PERMISSION_ALL_CAMERA_OPEN so the answer opens the scanner, and only if every
     * permission in the set is then held.
     */
    private void OpenScannerWithPermission() {
        if (!hasPermissions(this, PERMISSIONS)) {
            ActivityCompat.requestPermissions(this, PERMISSIONS, PERMISSION_ALL_CAMERA_OPEN);
        } else {
            OpenScanner();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // grantResults is not read. A denial is not asked again here (a permanent one would
        // answer at once, for ever); the camera button asks again. The scanner opens only while
        // the whole permission set is held.
        switch (requestCode) {
            case PERMISSION_ALL: {

                InitializeApplication();
                return;
            }
            case PERMISSION_ALL_CAMERA_OPEN: {

                if (hasPermissions(this, PERMISSIONS)) {

                    OpenScanner();
                }
                return;
            }

        }
    }


    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The toggle icon is set from the saved LIST_VIEW value each time the menu is prepared.
        if (mSettings.getBoolean(Settings.Key.LIST_VIEW))
            menu.findItem(R.id.action_grid_type).setIcon(ContextCompat.getDrawable(this, R.drawable.grid));
        else
            menu.findItem(R.id.action_grid_type).setIcon(ContextCompat.getDrawable(this, R.drawable.list));
        return super.onPrepareOptionsMenu(menu);
    }

    private void InitializeRecyclerView() {
        // True selects the single-column LinearLayoutManager and false
        // the two-column grid. The decoration is kept in a field so the layout toggle can remove
        // it before adding a new one.
        boolean isListView = mSettings.getBoolean(Settings.Key.LIST_VIEW);
        mAdapter = new DocAdapter(this, docImageList, this, isListView);
        // For example, a saved true gives one column with a 1-span decoration, and false gives a
        // GridLayoutManager with span 2 and a 2-span decoration.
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
        // Each scroll event passes its vertical delta to HandleScroll, which hides or shows the
        // bottom camera and gallery bar.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                HandleScroll(dy);
            }
        });

    }

    boolean isHidden = false;

    /**
     * isHidden makes each animation play only once per direction: scrolls of +12 and then +8 hide
     * the bar once, the next negative scroll shows it again, and a dy of 0 changes nothing.
     */
    private void HandleScroll(int dy) {
        if (dy > 0) {
            if (!isHidden) {
                Animation animate = AnimationUtils.loadAnimation(this, R.anim.bottom_down);
                gallary_camera_button.startAnimation(animate);
                gallary_camera_button.setVisibility(View.INVISIBLE);
                isHidden = !isHidden;
            }
        } else if (dy < 0) {
            if (isHidden) {
                Animation animate = AnimationUtils.loadAnimation(this, R.anim.bottom_up);
                gallary_camera_button.startAnimation(animate);
                gallary_camera_button.setVisibility(View.VISIBLE);
                isHidden = !isHidden;
            }
        }
    }

    /**
     * Returns false at the first permission not granted. It returns true when every entry is
     * granted, when the array is empty, or when the context or array is null, because the loop is
     * then skipped.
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
     * Converts density-independent pixels to rounded pixels using the screen density; at density
     * 2.0, 8dp gives 16px, and 0dp gives 0 on any screen.
     */
    private int dpToPx(int dp) {
        Resources r = getResources();
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics()));
    }

    /**
     * IDs of the rows whose pages are being cropped, in the same order as
     * ScannerConstants.batchCropped and croppPoints; the crop result branch pairs them by index.
     */
    List<Long> currentIDs = new ArrayList<>();
    /**
     * Row ID of the single page being cropped on its own; it is used by the one-page crop result
     * path and passed to FinalCropActivity.
     */
    long CurrentID = 0;

    private void OpenCameraActivity() {
        Intent intent = new Intent(this, CameraActivity.class);
        startActivity(intent);
    }

    private void OpenTest() {
        Intent intent = new Intent(this, TestActivity.class);
        startActivity(intent);
    }

    /**
     * The capture comes back to onActivityResult as CUSTOM_CAMERA_CODE, where
     * ScannerConstants.captureMode selects the single or batch path.
     */
    private void OpenScanner() {

        Intent intent = new Intent(this, CameraActivity.class);
        startActivityForResult(intent, CUSTOM_CAMERA_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Every branch runs inside this try: an exception is logged and shown as a short toast
        // with its text, and the activity stays on screen.
        try {
            super.onActivityResult(requestCode, resultCode, data);
            String action = null;

            if (requestCode == CUSTOM_CAMERA_CODE && resultCode == RESULT_OK) {
                if (ScannerConstants.captureMode == CaptureMode.SINGLEMODE) {
                    // ImageSaveTask runs on a background thread, and MultiCropActivity is started
                    // right after it without waiting for it to finish. The one captured bitmap
                    // becomes a one-item batch with a single null crop point, so MultiCropActivity
                    // handles single and batch captures the same way.
                    new ImageSaveTask(this).execute();
                    ScannerConstants.batchImages.clear();
                    ScannerConstants.batchImages.add(ScannerConstants.selectedImageBitmap);
                    ScannerConstants.croppPoints.clear();
                    for (int i = 0; i < ScannerConstants.batchImages.size(); i++) {
                        ScannerConstants.croppPoints.add(null);
                    }
                    Intent intent = new Intent(MainActivity.this, MultiCropActivity.class);
                    startActivityForResult(intent, CROP_REQUEST_CODE);
                } else {
                    // In batch mode, ImageSaveTask writes and inserts every page of batchImages,
                    // and croppPoints is sized from batchImagesPaths, one null entry per page.
                    new ImageSaveTask(this).execute();
                    ScannerConstants.croppPoints.clear();
                    for (int i = 0; i < ScannerConstants.batchImagesPaths.size(); i++) {
                        ScannerConstants.croppPoints.add(null);
                    }
                    Intent intent = new Intent(MainActivity.this, MultiCropActivity.class);
                    startActivityForResult(intent, CROP_REQUEST_CODE);
                }
            } else if (requestCode == CAMERA_REQUEST_CODE && resultCode == RESULT_OK) {
                // Inserts a row for the file at ImagePath, then ImageTask decodes that file and
                // opens ImageCropActivity.
                databaseHelper = new DatabaseHelper(MainActivity.this);
                currentIDs = databaseHelper.insertDocument(new File(ImagePath));
                new ImageTask().execute(ImagePath);
            } else if (requestCode == CROP_REQUEST_CODE && resultCode == RESULT_OK) {
                // The crop screen can return an ACTION extra; "DELETE" in any letter case skips
                // saving the crop, and a missing extra or null data is treated as a normal crop.
                if (data != null)
                    action = data.getStringExtra("ACTION");
                if (action == null || !action.equalsIgnoreCase("DELETE")) {
                    // Batch result: for each ID in currentIDs, index i takes the matching cropped
                    // bitmap and crop points. For example, currentIDs [41, 42] writes
                    // batchCropped[0] to row 41 and batchCropped[1] to row 42, so both lists must
                    // be at least as long as currentIDs.
                    if (ScannerConstants.batchImages.size() > 0) {
                        List<String> croppedPaths = new ArrayList<>();
                        int i = 0;
                        for (long id : currentIDs) {
                            ScanDocument document = databaseHelper.getScanDoc(id);
                            String Path = Util.SaveImageToCroppedDirectory(MainActivity.this, ScannerConstants.batchCropped.get(i));
                            croppedPaths.add(Path);
                            document.setCrop_path(Path);
                            document.setPointFMap(ScannerConstants.croppPoints.get(i));
                            databaseHelper.UpdateDocument(document);
                            i++;
                        }
                        Intent intent = new Intent(MainActivity.this, FinalMultiActivity.class);
                        startActivityForResult(intent, FINAL_VIEW_CODE);
                    } else if (ScannerConstants.selectedImageBitmap != null) {
                        ScanDocument document = databaseHelper.getScanDoc(CurrentID);
                        String Path = Util.SaveImageToCroppedDirectory(MainActivity.this, ScannerConstants.selectedImageBitmap);

                        if (document != null) {
                            document.setCrop_path(Path);
                            databaseHelper.UpdateDocument(document);
                        }
                        Intent intent = new Intent(MainActivity.this, FinalCropActivity.class);
                        intent.putExtra("ImagePath", Path);
                        // The long row ID is narrowed to int for the extra, which keeps the value
                        // as long as it fits in an int.
                        intent.putExtra("ImageID", (int) CurrentID);
                        startActivityForResult(intent, FINAL_VIEW_CODE);
                    } else {
                        Toast.makeText(MainActivity.this, "Crop Failed!!", Toast.LENGTH_LONG).show();

                    }


                }
            } else if (requestCode == FINAL_VIEW_CODE && resultCode == RESULT_OK) {
                // TOOPEN chooses the next step; returnID defaults to 0 when absent, and the
                // CROPONE branch ignores 0.
                String message = data.getStringExtra("TOOPEN");
                int returnId = data.getIntExtra("returnID", 0);
                if (message.equalsIgnoreCase("CAMERA")) {
                    OpenScanner();
                } else if (message.equalsIgnoreCase("REFRESH")) {
                    refreshRecyclerView(0);
                } else if (message.equalsIgnoreCase("CROPONE")) {
                    if (returnId != 0) {
                        // Reloads the row's original image (not its cropped copy) into
                        // selectedImageBitmap, then recrops it through ImageTask, which decodes
                        // the file again and opens ImageCropActivity.
                        CurrentID = returnId;
                        ScanDocument document = databaseHelper.getScanDoc(CurrentID);
                        ImagePath = document.getPath();
                        ScannerConstants.selectedImageBitmap = BitmapFactory.decodeFile(ImagePath);
                        // One page: the crop result is told from a batch by an empty batchImages.
                        ScannerConstants.batchImages.clear();
                        new ImageTask().execute(ImagePath);
                    }
                } else if (message.equalsIgnoreCase("CROPALL")) {
                    // The final view returns the row IDs to recrop; CropDocumentRequest loads them
                    // with their saved crop points.
                    ArrayList<Integer> idslist = data.getIntegerArrayListExtra("idslist");
                    if (idslist != null)
                        CropDocumentRequest(idslist);
                }


            } else if (requestCode == FINAL_VIEW_CODE) {
                // Back from the final view: its pages were cropped, added or deleted meanwhile.
                refreshRecyclerView(0);
            } else if (requestCode == FINAL_VIEW_OK && resultCode == RESULT_OK) {
                refreshRecyclerView(0);
            } else if (requestCode == TAG_CHANGE_CODE && resultCode == RESULT_OK) {
                refreshRecyclerView(0);
            } else if (requestCode == CAMERA_REQUEST_CODE && resultCode == RESULT_CANCELED) {
                // A cancelled capture deletes the file at ImagePath and reloads the list.
                Util.deleteFile(ImagePath);
                refreshRecyclerView(0);

            } else if (resultCode == RESULT_OK && data != null) {
                if (requestCode == IMAGE_PICK_CODE) {
                    ImagePicked(data.getData());
                }
            }
        } catch (Exception exception) {
            Log.d("MainActivity===", exception.getMessage(), exception);
            Toast.makeText(this, exception.toString(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Resolves the content Uri to a file path through the MediaStore DATA column. If the query
     * returns no cursor, or the uri is null, nothing starts.
     */
    private void ImagePicked(Uri uri) {
        String[] filePathColumn;

        filePathColumn = new String[]{MediaStore.Images.Media.DATA};
        if (uri != null) {
            // Only the DATA column is requested, so the picked image is read from its file path,
            // not through the content Uri.
            Cursor cursor = MainActivity.this.getContentResolver().query(uri, filePathColumn, null, null, null);
            if (cursor != null) {
                try {
                    cursor.moveToFirst();
                    int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                    // The path from the first row becomes ImagePath, the field FilePickImageTask
                    // reads.
                    ImagePath = cursor.getString(columnIndex);
                } finally {
                    cursor.close();
                }

                // Started only when the query returned a cursor, after the cursor has been closed.
                new FilePickImageTask().execute(ImagePath);
            }
        }
    }

    /**
     * Writes captured bitmaps to internal storage and inserts their rows, replacing currentIDs.
     * Exceptions are printed, currentIDs is emptied so no crop lands on older rows, and the task
     * still completes with a null result.
     */
    private class ImageSaveTask extends AsyncTask<String, String, String> {

        /**
         * The activity, kept for the file helpers that need a Context.
         */
        private Context mContext;

        public ImageSaveTask(Context context) {
            mContext = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {
            try {

                // Single mode writes selectedImageBitmap to one new file. Batch mode writes one
                // file per bitmap in batchImages order and inserts them together, so the returned
                // IDs follow that order, and ImagePath is left on the last page's file.
                if (ScannerConstants.captureMode == CaptureMode.SINGLEMODE) {
                    File file = Util.writeFileOnInternalStorage(mContext);
                    ImagePath = file.getAbsolutePath();
                    Util.SaveImageToDirectory(ScannerConstants.selectedImageBitmap, ImagePath);

                    // currentIDs is replaced from the background thread, and the crop result
                    // branch later reads it to know which rows to update.
                    currentIDs = databaseHelper.insertDocument(new File(ImagePath));
                } else {
                    List<File> fileList = new ArrayList<>();
                    for (Bitmap bitmap : ScannerConstants.batchImages) {
                        File file = Util.writeFileOnInternalStorage(mContext);
                        fileList.add(file);
                        ImagePath = file.getAbsolutePath();
                        Util.SaveImageToDirectory(bitmap, ImagePath);
                    }
                    currentIDs = databaseHelper.insertMultiDocument(fileList, 0);
                }

            } catch (Exception exception) {
                exception.printStackTrace();
                currentIDs = new ArrayList<>();
            }

            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
        }
    }


    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        boolean isListView;
        switch (id) {
            case R.id.action_grid_type:
                // isListView is the state before the click, and the adapter, layout manager,
                // decoration and saved flag all move to its opposite. For example, in grid mode
                // (false) a tap installs a LinearLayoutManager with a 1-span decoration and stores
                // true.
                isListView = mSettings.getBoolean(Settings.Key.LIST_VIEW);
                mAdapter.ChangeGridType(!isListView);
                if (!isListView) {
                    mLayoutManager = new LinearLayoutManager(this);
                    recyclerView.setLayoutManager(mLayoutManager);
                    // The old decoration is removed before the new one is added, so only one stays
                    // attached.
                    recyclerView.removeItemDecoration(gridSpacingItemDecoration);
                    gridSpacingItemDecoration = new GridSpacingItemDecoration(1, dpToPx(0), true);
                    recyclerView.addItemDecoration(gridSpacingItemDecoration);
                    item.setIcon(ContextCompat.getDrawable(this, R.drawable.list));
                } else {
                    mLayoutManager = new GridLayoutManager(this, 2);
                    recyclerView.setLayoutManager(mLayoutManager);
                    recyclerView.removeItemDecoration(gridSpacingItemDecoration);
                    gridSpacingItemDecoration = new GridSpacingItemDecoration(2, dpToPx(0), true);
                    recyclerView.addItemDecoration(gridSpacingItemDecoration);
                    item.setIcon(ContextCompat.getDrawable(this, R.drawable.grid));
                }
                mSettings.putBoolean(Settings.Key.LIST_VIEW, !isListView);
                // Setting the adapter again makes the RecyclerView rebind every item for the new
                // layout type.
                recyclerView.setAdapter(mAdapter);


                return true;
            case R.id.importFromGallery:
                Intent i = new Intent(
                        Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(i, IMAGE_PICK_CODE);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void OnDocTagClick(DocImage docImage) {
        // TagsActivity gets the document and folder IDs, and returns TAG_CHANGE_CODE, after which
        // the list is reloaded.
        Intent intent = new Intent(this, TagsActivity.class);
        intent.putExtra("Docid", docImage.getId());
        intent.putExtra("Folderid", docImage.getFolderid());
        startActivityForResult(intent, TAG_CHANGE_CODE);
    }

    @Override
    public void OnDocClick(DocImage docImage) {

        // Builds two parallel lists over every page in the tapped row's folder: each page's
        // cropped path if it has one, else its original path, and its row ID in the same order.
        Intent intent = new Intent(MainActivity.this, FinalMultiActivity.class);
        List<ScanDocument> documents = databaseHelper.getDocumentsByFolderId(docImage.getFolderid());
        ArrayList<String> pathlist = new ArrayList<>();
        ArrayList<Integer> idslist = new ArrayList<>();
        for (ScanDocument document : documents) {
            pathlist.add(document.getCrop_path() == null ? document.getPath() : document.getCrop_path());
            idslist.add(document.getId());
        }
        intent.putIntegerArrayListExtra("idslist", idslist);
        intent.putStringArrayListExtra("pathlist", pathlist);
        ImagePath = docImage.getPath();
        startActivityForResult(intent, FINAL_VIEW_CODE);
    }

    /**
     * Deletes the original and cropped files and the row, then reloads the folder rows.
     */
    @Override
    public void OnDocDeleteClick(DocImage docImage) {
        Util.deleteFile(docImage.getPath());
        Util.deleteFile(docImage.getCroppath());
        databaseHelper.deleteDoc(docImage.id);
        // Reloads the folder rows from the database so the deleted row's folder is rebuilt from
        // what remains.
        mAdapter.addAll(Util.getAllFilesInFolder(databaseHelper.getAllFolders()));
    }

    @Override
    public void OnDocRenameClick(DocImage docImage) {
        ScanDocument document = databaseHelper.getScanDoc(docImage.getId());
        // The filename already edited on the DocImage is written to the row's docname, and the
        // list is then reloaded from the database.
        document.setDocname(docImage.getFilename());
        databaseHelper.UpdateDocument(document);
        mAdapter.addAll(Util.getAllFilesInFolder(databaseHelper.getAllFolders()));
    }

    @Override
    public void OnDocShareClick(DocImage docImage) {
        // Shares the whole folder as one PDF, built from each page's cropped image if it has one,
        // else its original; when createPdf returns null nothing is shared.
        List<ScanDocument> documents = databaseHelper.getDocumentsByFolderId(docImage.getFolderid());
        ArrayList<String> pathlist = new ArrayList<>();

        for (ScanDocument document : documents) {
            pathlist.add(document.getCrop_path() == null ? document.getPath() : document.getCrop_path());
        }


        String pdfPath = PdfUtils.createPdf(this, pathlist, 0, null);
        if (pdfPath != null) {


            // The authority must match a FileProvider declared for the app; getUriForFile throws
            // when no provider matches it, and the outer caller gets that exception.
            Uri file_uri = FileProvider.getUriForFile(
                    this,
                    "com.bribezo.pdf.camscanner.docscanner.fileprovider",
                    new File(pdfPath));
            if (file_uri != null) {
                final Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                // Lets the chosen receiving app read the content Uri without holding a storage
                // permission.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setDataAndType(file_uri, getContentResolver().getType(file_uri));
                intent.putExtra(Intent.EXTRA_STREAM, file_uri);
                startActivity(Intent.createChooser(intent, "Choose an app"));
            }
        }
    }

    @Override
    public void OnDocCropClick(DocImage docImage) {
        // Loads every page of the tapped row's folder. currentIDs, croppPoints and batchImages are
        // filled in the same order so the crop result branch can pair them by index; a page file
        // that cannot be decoded adds a null bitmap.
        List<ScanDocument> documents = databaseHelper.getDocumentsByFolderId(docImage.folderid);
        currentIDs.clear();
        ScannerConstants.batchImages.clear();
        ScannerConstants.croppPoints.clear();
        for (ScanDocument document : documents) {
            currentIDs.add((long) document.getId());
            ScannerConstants.croppPoints.add(document.getPointFMap());
            ScannerConstants.batchImages.add(BitmapFactory.decodeFile(document.getPath()));
        }
        // CurrentID and ImagePath point at the tapped row for the one-page crop path.
        CurrentID = docImage.id;
        ImagePath = docImage.getPath();
        Intent intent = new Intent(MainActivity.this, MultiCropActivity.class);
        startActivityForResult(intent, CROP_REQUEST_CODE);
    }

    private void CropDocumentRequest(ArrayList<Integer> idslist) {
        // Same loading as OnDocCropClick, but for the IDs chosen in the final view, in the order
        // the database returns them.
        List<ScanDocument> documents = databaseHelper.getDocumentsByIds(idslist);
        currentIDs.clear();
        ScannerConstants.batchImages.clear();
        ScannerConstants.croppPoints.clear();
        for (ScanDocument document : documents) {
            currentIDs.add((long) document.getId());
            ScannerConstants.croppPoints.add(document.getPointFMap());
            ScannerConstants.batchImages.add(BitmapFactory.decodeFile(document.getPath()));
        }
        Intent intent = new Intent(MainActivity.this, MultiCropActivity.class);
        startActivityForResult(intent, CROP_REQUEST_CODE);

    }


    /**
     * Decodes the whole file at full size as ARGB_8888; a missing file or any decode error prints
     * the stack trace and returns null.
     */
    public Bitmap getBitmap(String path) {
        Bitmap bitmap = null;
        try {
            File f = new File(path);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            try (FileInputStream in = new FileInputStream(f)) {
                bitmap = BitmapFactory.decodeStream(in, null, options);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Scales to exactly newWidth by newHeight without keeping the aspect ratio (note that height
     * comes before width in the parameters). For example, 4000x3000 to 2000x2000 uses scale
     * factors of 0.5 horizontally and about 0.667 vertically.
     */
    public Bitmap getResizedBitmap(Bitmap myBitmap, int newHeight, int newWidth) {
        int width = myBitmap.getWidth();
        int height = myBitmap.getHeight();

        float heightR = ((float) newHeight / height);
        float widthR = ((float) newWidth / width);

        Matrix matrix = new Matrix();

        matrix.postScale(widthR, heightR);

        myBitmap = Bitmap.createBitmap(myBitmap, 0, 0, width, height, matrix, false);
        return myBitmap;
    }


    private void InitializeApplication() {
        databaseHelper = new DatabaseHelper(this);

        // The empty view is only made visible here, when the list is empty; with rows present it
        // stays as the layout set it.
        docImageList = Util.getAllFilesInFolder(databaseHelper.getAllFolders());
        if (docImageList.size() == 0) {
            empty_image_view.setVisibility(View.VISIBLE);
        }

        mColors = getResources().getIntArray(R.array.colors);
        mTitles = getResources().getStringArray(R.array.tags_titles);
        InitializeRecyclerView();
        // A Spinner usually reports its first selection once it is laid out, so ApplyFilter also
        // runs at startup with the first item.
        spinner_nav.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {


                String selectedItem = parent.getItemAtPosition(position).toString();
                ApplyFilter(selectedItem);

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // The shared image is imported once the permissions are answered and the database and
        // list exist, so the import starts with its views in place.
        if (sharedImgPath != null) {
            // Goes through the same path as a gallery pick: DATA column lookup, then
            // FilePickImageTask.
            ImagePicked(sharedImgPath);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * "All Docs" must match the spinner item text to show everything; any other text keeps rows
     * whose tag list contains that exact string. Duplicates are dropped with contains, which
     * relies on DocImage.equals.
     */
    private void ApplyFilter(String tag) {

        List<DocImage> filterdocImageList = new ArrayList<>();
        if (tag.equalsIgnoreCase("All Docs")) {
            filterdocImageList.addAll(Util.getAllFilesInFolder(databaseHelper.getAllFolders()));
        } else
            for (DocImage docImage : Util.getAllFilesInFolder(databaseHelper.getAllFolders())) {
                if (docImage.getTagList().contains(tag)) {
                    if (!filterdocImageList.contains(docImage))
                        filterdocImageList.add(docImage);
                }
            }

        if (filterdocImageList.size() > 0) {
            empty_image_view.setVisibility(View.INVISIBLE);
            mAdapter.clear();
            mAdapter.addAll(filterdocImageList);
            swipeContainer.setRefreshing(false);
        } else {
            mAdapter.clear();
            empty_image_view.setVisibility(View.VISIBLE);
            swipeContainer.setRefreshing(false);
        }
    }


    /**
     * Builds one Tag per title, with the color at the same index.
     */
    private List<Tag> getTags() {
        List<Tag> tags = new ArrayList<>();

        for (int i = 0; i < mTitles.length; i++) {
            Tag tag = new Tag(mTitles[i], mColors[i]);
            tags.add(tag);
        }

        return tags;
    }

    /**
     * Returns the union: a row carrying any of the given tag texts is added once, however many of
     * them it matches.
     */
    private List<DocImage> findByTags(List<Tag> tags) {
        List<DocImage> docImages = new ArrayList<>();

        for (DocImage docImage : Util.getAllFilesInFolder(databaseHelper.getAllFolders())) {

            for (Tag tag : tags) {
                if (docImage.getTagList().contains(tag.getText())) {
                    if (!docImages.contains(docImage))
                        docImages.add(docImage);
                }
            }

        }
        return docImages;
    }



    /**
     * Both callbacks compare with equals, so a changed row counts as a removal plus an insertion
     * rather than an update. dispatchUpdatesTo then sends the adapter the insert, remove and move
     * notifications for that difference.
     */
    private void calculateDiff(final List<DocImage> oldList, final List<DocImage> newList) {
        DiffUtil.Callback diffCallback = new DiffUtil.Callback() {

            @Override
            public int getOldListSize() {
                return oldList.size();
            }

            @Override
            public int getNewListSize() {
                return newList.size();
            }

            @Override
            public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
                return oldList.get(oldItemPosition).equals(newList.get(newItemPosition));
            }

            @Override
            public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
                return oldList.get(oldItemPosition).equals(newList.get(newItemPosition));
            }
        };

        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(diffCallback);

        diffResult.dispatchUpdatesTo(mAdapter);
    }


    /**
     * Loads ImagePath on a background thread behind a non-cancelable dialog, then hands the bitmap
     * to ImageCropActivity.
     */
    private class ImageTask extends AsyncTask<String, String, Bitmap> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(MainActivity.this);
            progressDialog.setMessage("Please wait...It is Processing");
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected Bitmap doInBackground(String... paths) {

            Bitmap bitmap = null;
            try {
                // Reads the ImagePath field at run time, not the paths argument.
                bitmap = getBitmap(ImagePath);
            } catch (Exception exception) {
                exception.printStackTrace();
            }

            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            // The list is reloaded first so the row just inserted shows behind the crop screen.
            mAdapter.addAll(Util.getAllFilesInFolder(databaseHelper.getAllFolders()));
            if (bitmap != null) {
                progressDialog.dismiss();
                ScannerConstants.selectedImageBitmap = bitmap;

                Intent intent = new Intent(MainActivity.this, ImageCropActivity.class);
                startActivityForResult(intent, CROP_REQUEST_CODE);

            } else {
                // When the full decode failed, a plain decodeFile is tried; if that also returns
                // null, ImageCropActivity still opens with a null selectedImageBitmap.
                Bitmap bt = BitmapFactory.decodeFile(ImagePath);
                progressDialog.dismiss();
                ScannerConstants.selectedImageBitmap = bt;

                Intent intent = new Intent(MainActivity.this, ImageCropActivity.class);
                startActivityForResult(intent, CROP_REQUEST_CODE);
            }
        }
    }

    /**
     * Copies the picked file into the app directory from Util.GetExImages, inserts it, and loads it for
     * cropping.
     */
    private class FilePickImageTask extends AsyncTask<String, String, Bitmap> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(MainActivity.this);
            progressDialog.setMessage("Please wait...It is Processing");
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(false);
            progressDialog.show();

        }

        @Override
        protected Bitmap doInBackground(String... paths) {

            Bitmap bitmap = null;
            try {
                File file = new File(ImagePath);
                // Integer division rounds down at each step: 9,437,184 bytes gives 9216 KB and 9
                // MB, so it takes the resize branch; 8,388,607 bytes gives 8191 KB and 7 MB, so it
                // is only copied.
                long size = file.length() / 1024;
                long fileSizeInMB = size / 1024;
                // Images of 8 MB or more are copied and scaled down to 2000x2000
                if (fileSizeInMB >= 8) {
                    // The copy goes into the directory from Util.GetExImages and the row is
                    // inserted for the copy, so the resize then overwrites only the copy, not the
                    // picked original.
                    ImagePath = Util.copyFile(file.getParentFile().getAbsolutePath(), file.getName(), Util.GetExImages(MainActivity.this).getAbsolutePath());
                    currentIDs = databaseHelper.insertDocument(new File(ImagePath));
                    mCurrentPhotoPath = "file:" + ImagePath;
                    bitmap = BitmapFactory.decodeFile(ImagePath);
                    // Forces a square 2000x2000 image whatever the source shape; for example,
                    // 6000x4000 is stretched to 2000x2000.
                    bitmap = getResizedBitmap(bitmap, 2000, 2000);
                    Util.SaveImageToDirectory(bitmap, ImagePath);
                } else {
                    ImagePath = Util.copyFile(file.getParentFile().getAbsolutePath(), file.getName(), Util.GetExImages(MainActivity.this).getAbsolutePath());
                    currentIDs = databaseHelper.insertDocument(new File(ImagePath));
                    mCurrentPhotoPath = "file:" + ImagePath;
                    bitmap = BitmapFactory.decodeFile(ImagePath);
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }

            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            // A null bitmap means the copy or decode failed, and only a toast is shown. On success
            // batchImages and croppPoints are emptied and the bitmap alone goes to MultiCropActivity.
            mAdapter.addAll(Util.getAllFilesInFolder(databaseHelper.getAllFolders()));
            if (bitmap != null) {
                progressDialog.dismiss();
                ScannerConstants.selectedImageBitmap = bitmap;
                ScannerConstants.batchImages.clear();
                ScannerConstants.croppPoints.clear();
                ScannerConstants.batchImages.add(ScannerConstants.selectedImageBitmap);
                Intent intent = new Intent(MainActivity.this, MultiCropActivity.class);
                startActivityForResult(intent, CROP_REQUEST_CODE);

            } else {
                progressDialog.dismiss();
                Toast.makeText(MainActivity.this, "Image May Be Too Big To Process.", Toast.LENGTH_LONG).show();
            }
        }
    }
}
