/*
 * Runs a document camera screen on the CameraView library and hands the captured photos back to
 * the caller through the static lists and fields of ScannerConstants. onCreate attaches the camera
 * listener, looks up the views and wires the click handlers. Taps go through onClick to capture,
 * to the flash, HDR and grid cycles, to the HD confirmation dialog, to the single or batch switch,
 * and to the proceed button. A capture starts in capturePicture and finishes in the inner
 * Listener: in single mode the one bitmap is passed on at once, and in batch mode bitmaps pile up
 * until proceed is tapped. cameraOptions is filled in only when the camera opens, and the flash
 * and HDR cycles wait for it.
 */
package com.bribezo.pdf.camscanner.docscanner;

import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;
import androidx.appcompat.app.AppCompatActivity;

import com.jalratia.documentscanner.helpers.CaptureMode;
import com.jalratia.documentscanner.helpers.ScannerConstants;
import com.otaliastudios.cameraview.BitmapCallback;
import com.otaliastudios.cameraview.CameraException;
import com.otaliastudios.cameraview.CameraListener;
import com.otaliastudios.cameraview.CameraOptions;
import com.otaliastudios.cameraview.CameraUtils;
import com.otaliastudios.cameraview.CameraView;
import com.otaliastudios.cameraview.PictureResult;
import com.otaliastudios.cameraview.VideoResult;
import com.otaliastudios.cameraview.controls.Flash;
import com.otaliastudios.cameraview.controls.Grid;
import com.otaliastudios.cameraview.controls.Hdr;
import com.otaliastudios.cameraview.controls.Mode;
import com.otaliastudios.cameraview.controls.Preview;
import com.otaliastudios.cameraview.filter.Filters;
import com.otaliastudios.cameraview.frame.Frame;
import com.otaliastudios.cameraview.frame.FrameProcessor;
import com.bribezo.pdf.camscanner.docscanner.adapter.CameraModeAdapter;
import com.bribezo.pdf.camscanner.docscanner.descretescroll.DiscreteScrollView;
import com.bribezo.pdf.camscanner.docscanner.listeners.CameraSnapListener;
import com.bribezo.pdf.camscanner.docscanner.pojo.CameraCaptureMode;
import com.bribezo.pdf.camscanner.docscanner.pojo.ImageCaptureType;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Also listens to the mode scroller: the scroller's current position sets captureType, and taps on
 * a mode in the adapter come back through OnItemSelecyed.
 */
public class CameraActivity extends AppCompatActivity implements View.OnClickListener, OptionView.Callback,
        CameraSnapListener, DiscreteScrollView.ScrollStateChangeListener<CameraModeAdapter.MyViewHolder>,
        DiscreteScrollView.OnItemChangedListener<CameraModeAdapter.MyViewHolder>{

    private static final boolean USE_FRAME_PROCESSOR = true;
    private static final boolean DECODE_BITMAP = false;
    private CameraView camera;
    private ImageCaptureType captureType;
    private ImageView flash_mode;
    private ImageView hd_mode;
    private ImageView grid_mode;
    TextView batchcounter;
    /**
     * Wall-clock time of the last capture request, set in capturePicture.
     */
    private long mCaptureTime;
    /**
     * Holds HIGH_QUALITY_IMAGE, which decides between a full picture and a preview snapshot, and
     * HIGH_QUALITY_WARNING, which is set once the HD dialog has been answered.
     */
    private Settings mSettings;

    private int mCurrentFilter = 0;
    private final Filters[] mAllFilters = Filters.values();
    private CameraModeAdapter mAdapter;
    private RelativeLayout hd_confirmation_dialog, idcard_view;
    private ProgressBar camera_progress;
    private Button hd_images_capture,hd_images_capture_cancel;
    private ImageView precapturedImage, batchmodeImage,proceedButton;
    private DiscreteScrollView scrollView;
    /**
     * Null until onCameraOpened runs, so the supported flash and HDR sets are unknown before then.
     */
    CameraOptions cameraOptions;
    private TextView idcard_view_text;
    private ImageView singlemode,batchmode;
    /**
     * Bitmaps decoded in this session, in capture order; GoToBatchProcessing copies them out, and
     * single mode adds its one shot here too.
     */
    private List<Bitmap> batchImages=new ArrayList<>();
    /**
     * Read when the bitmap is ready, not when the shutter is tapped, so the mode in force at
     * decode time decides where the image goes.
     */
    private CaptureMode captureMode=CaptureMode.SINGLEMODE;
    private List<CameraCaptureMode> modeList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera);
        camera = findViewById(R.id.camera);
        // Ties opening and closing the camera to this activity's lifecycle.
        camera.setLifecycleOwner(this);
        // Listener receives the open, error and picture callbacks that finish each capture.
        camera.addCameraListener(new Listener());
        mSettings = new Settings(this);
        // DOCS matches position 0 of the mode scroller, the item shown first.
        this.captureType= ImageCaptureType.DOCS;

        // Runs on a worker thread for each preview frame and only keeps that frame's timestamp in
        // lastTime.
        camera.addFrameProcessor(new FrameProcessor() {
            private long lastTime = System.currentTimeMillis();

            @Override
            @WorkerThread
            public void process(@NonNull Frame frame) {
                long newTime = frame.getTime();
                lastTime = newTime;
            }
        });

        findViewById(R.id.capturePictureSnapshot).setOnClickListener(this);

        Boolean[] bl={false,true,false,false,true,false,false,false,false,false,true,false,false,false,true,false,false,false,false,true,false,false,true,true,false,false,true};
        Arrays.asList(bl);

        // Must come before setUpCameraOptions, which sets listeners on the views this call looks
        // up; in the other order those fields would still be null.
        InitializeViews();
        setUpCameraOptions();


    }

    private void InitializeViews() {
        // Clears the warning flag each time the screen is created; HIGH_QUALITY_IMAGE is left as
        // it was.
        mSettings.putBoolean(Settings.Key.HIGH_QUALITY_WARNING,false);
        hd_images_capture = findViewById(R.id.hd_images_capture);
        hd_images_capture_cancel = findViewById(R.id.hd_images_capture_cancel);
        hd_confirmation_dialog = findViewById(R.id.hd_confirmation_dialog);
        flash_mode = findViewById(R.id.flash_mode);
        hd_mode = findViewById(R.id.hd_mode);
        grid_mode = findViewById(R.id.grid_mode);
        precapturedImage = findViewById(R.id.precapturedImage);
        camera_progress = findViewById(R.id.camera_progress);
        batchmodeImage=findViewById(R.id.batchmodeImage);
        batchcounter=findViewById(R.id.batchcounter);
        proceedButton=findViewById(R.id.proceedButton);
        singlemode=findViewById(R.id.singlemode);
        batchmode=findViewById(R.id.batchmode);

        singlemode.setOnClickListener(this);
        batchmode.setOnClickListener(this);
        proceedButton.setOnClickListener(this);

        idcard_view = findViewById(R.id.idcard_view);
        scrollView = findViewById(R.id.mode_scroll);
        // In ImageCaptureType order, so that a position maps to its type through fromInt.
        modeList = Arrays.asList(new CameraCaptureMode("Documents", true), new CameraCaptureMode("ID Card", false));
        // The adapter gets this activity as its CameraSnapListener, so a tap on a mode calls
        // OnItemSelecyed.
        mAdapter = new CameraModeAdapter(modeList, this);
        scrollView.setAdapter(mAdapter);
        scrollView.addScrollStateChangeListener(this);
        scrollView.addOnItemChangedListener(this);

    }

    private void setUpCameraOptions() {

        flash_mode.setOnClickListener(this);
        hd_mode.setOnClickListener(this);
        grid_mode.setOnClickListener(this);
        hd_images_capture.setOnClickListener(this);
        hd_images_capture_cancel.setOnClickListener(this);
    }

    @Override
    public void OnItemSelecyed(int position) {
        scrollView.smoothScrollToPosition(position);
    }

    @Override
    public void onScroll(float v, CameraModeAdapter.MyViewHolder myViewHolder, CameraModeAdapter.MyViewHolder nextViewHolder) {

    }

    @Override
    public void onScrollStart(@NonNull CameraModeAdapter.MyViewHolder myViewHolder, int i) {

    }

    @Override
    public void onScrollEnd(@NonNull CameraModeAdapter.MyViewHolder myViewHolder, int i) {

    }

    @Override
    public void onCurrentItemChanged(@Nullable CameraModeAdapter.MyViewHolder myViewHolder, int adapterPosition) {
        if(adapterPosition==1){
            idcard_view.setVisibility(View.VISIBLE);
        }else{
            idcard_view.setVisibility(View.INVISIBLE);
        }

        if(adapterPosition>0){
            mAdapter.ChangeItemSelected(adapterPosition);
            Toast toast = Toast.makeText(this, modeList.get(adapterPosition).getName(), Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0,0);
            toast.show();
        }

        this.captureType= ImageCaptureType.fromInt(adapterPosition);
    }

    @Override
    public void onClick(View view) {
        // The two HD dialog buttons share one handler that checks the id, and so do the single and
        // batch buttons.
        switch (view.getId()) {
            case R.id.capturePictureSnapshot:
                capturePicture();
                break;
            case R.id.flash_mode:
                flashmode();
                break;
            case R.id.grid_mode:
                gridmode();
                break;
            case R.id.hd_mode:
                hdrmode();
                break;
            case R.id.hd_images_capture:
                hdConfirmationDialogResponse(view);
                break;
            case R.id.hd_images_capture_cancel:
                hdConfirmationDialogResponse(view);
                break;

            case R.id.proceedButton:
                GoToBatchProcessing();
                break;
            case R.id.singlemode:
                changeMode(view);
                break;
            case R.id.batchmode:
                changeMode(view);
                break;
        }
    }

    /**
     * Moves this session's bitmaps into ScannerConstants, returns RESULT_OK and closes the screen;
     * the caller reads the shared lists after that.
     */
    private void GoToBatchProcessing() {
        // Cleared first, so a set of images left over from an earlier session is replaced and not
        // added to.
        ScannerConstants.batchImages.clear();
        ScannerConstants.batchImages.addAll(batchImages);
        // Each shot is also kept as a file in the images folder; the callers read these paths.
        ScannerConstants.batchImagesPaths.clear();
        for (Bitmap bitmap : batchImages) {
            String path = Util.writeFileOnInternalStorage(this).getAbsolutePath();
            Util.SaveImageToDirectory(bitmap, path);
            ScannerConstants.batchImagesPaths.add(path);
        }
        // The result carries no Intent data; everything goes through the ScannerConstants fields
        // filled above.
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Highlights the chosen button and clears the other's background with resource 0, so just one
     * looks selected.
     */
    private void changeMode(View view) {
        switch(view.getId()){
            case R.id.singlemode:
                captureMode=CaptureMode.SINGLEMODE;

                singlemode.setBackgroundResource(R.drawable.round_mode_forground);
                batchmode.setBackgroundResource(0);
                Toast.makeText(this,"Single Mode",Toast.LENGTH_SHORT).show();
                break;
            case R.id.batchmode:
                captureMode=CaptureMode.BATCHMODE;
                batchmode.setBackgroundResource(R.drawable.round_mode_forground);
                singlemode.setBackgroundResource(0);
                Toast.makeText(this,"Batch Mode",Toast.LENGTH_SHORT).show();
                break;
        }
    }


    private void hdConfirmationDialogResponse(View view) {
        // Only "Use HD" turns high quality on; either answer closes the dialog.
        mSettings.putBoolean(Settings.Key.HIGH_QUALITY_IMAGE, view.getId() == R.id.hd_images_capture);
        // Records that the dialog has been answered, whichever button was used.
        mSettings.putBoolean(Settings.Key.HIGH_QUALITY_WARNING, true);
        hd_confirmation_dialog.setVisibility(View.GONE);
    }

    /**
     * Moves the view 2000 px down over 500 ms; setFillAfter keeps it at the end position, and it
     * is made invisible when the animation ends.
     */
    public void slideDown(final View view){
        TranslateAnimation animate = new TranslateAnimation(
                0,                 // fromXDelta
                0,                 // toXDelta
                0,                 // fromYDelta
                2000); // toYDelta
        animate.setDuration(500);
        animate.setFillAfter(true);
        animate.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        view.startAnimation(animate);
    }

    /**
     * Only makes the view visible again; it starts no animation.
     */
    public void slideUp(View view){

        view.setVisibility(View.VISIBLE);
    }

    private void edit() {
    }

    /**
     * Cycles the overlay grid through four fixed values. With DRAW_4X4 (index 2) the next is
     * DRAW_PHI (3); DRAW_PHI (3) wraps to OFF (0). If the camera's grid is not in the list,
     * indexOf gives -1, so the next is OFF.
     */
    private void gridmode() {
        Grid[] grids=new Grid[]{Grid.OFF,Grid.DRAW_3X3,Grid.DRAW_4X4,Grid.DRAW_PHI};
        List<Grid> modes=new ArrayList<>();
        for(int i=0;i<grids.length;i++){
            modes.add(grids[i]);
        }
        int index = modes.indexOf(camera.getGrid());

        int newValue = (index == (modes.size() - 1) ? 0 : index + 1);
        (new Option.Grid()).set(camera, modes.get(newValue));
        // Keeps the toolbar icon in step with the grid just chosen.
        setGridMode(modes.get(newValue));
    }

    /**
     * OFF gets its own icon; the three drawn grids share the "on" icon.
     */
    private void setGridMode(Grid grid){
        switch (grid){
            case OFF:
                grid_mode.setImageResource(R.drawable.grid_off);
                break;
            case DRAW_3X3:
                grid_mode.setImageResource(R.drawable.grid_on);
                break;
            case DRAW_4X4:
                grid_mode.setImageResource(R.drawable.grid_on);
                break;
            case DRAW_PHI:
                grid_mode.setImageResource(R.drawable.grid_on);
                break;
        }
    }

    private void hdrmode() {

        // Copies the supported set into a list so it can be indexed. The cycle order follows that
        // set's iteration order. cameraOptions is only assigned once the camera opens; before that
        // the tap does nothing.
        if (cameraOptions == null) return;
        List<Hdr> modes = new ArrayList<>(cameraOptions.getSupportedHdr());
        int index = modes.indexOf(camera.getHdr());
        // With a supported set of [OFF, ON], ON at index 1 wraps to OFF at index 0; a value not in
        // the set gives -1, so the first entry is chosen.
        int newValue = (index == (modes.size() - 1) ? 0 : index + 1);
        (new Option.Hdr()).set(camera, modes.get(newValue));
        setHDROption(modes.get(newValue));

    }

    /**
     * Syncs the three toolbar icons with the camera's current values; called from onCameraOpened
     * once the camera is ready.
     */
    private void initializeParameters() {
        setFlashOption(camera.getFlash());
        setHDROption(camera.getHdr());
        setGridMode(camera.getGrid());

    }

    /**
     * Only OFF and ON change the icon; any other value leaves it as it was.
     */
    private void setHDROption(Hdr hdrOption){
        switch (hdrOption){
            case OFF:
                hd_mode.setImageResource(R.drawable.hdr_off);
                break;
            case ON:
                hd_mode.setImageResource(R.drawable.hdr_on);
                break;
        }
    }

    private void flashmode() {

        // The cycle covers only the flash modes the device reports, in the set's order, with the
        // same wrap to index 0. Before the camera opens there are no modes, and the tap does nothing.
        if (cameraOptions == null) return;
        List<Flash> modes = new ArrayList<>(cameraOptions.getSupportedFlash());
        int index = modes.indexOf(camera.getFlash());
        // With supported flash modes [OFF, ON, AUTO] and the camera on AUTO (index 2), the next
        // mode is OFF (index 0).
        int newValue = (index == (modes.size() - 1) ? 0 : index + 1);
        (new Option.Flash()).set(camera, modes.get(newValue));
        setFlashOption(modes.get(newValue));
    }

    private void setaspectRatio() {
    }

    /**
     * Each of the four flash values has its own icon.
     */
    private void setFlashOption(Flash flash) {
        switch (flash) {
            case OFF:
                flash_mode.setImageResource(R.drawable.flash_off);
                break;
            case ON:
                flash_mode.setImageResource(R.drawable.flash_on);
                break;
            case AUTO:
                flash_mode.setImageResource(R.drawable.flash_auto);
                break;
            case TORCH:
                flash_mode.setImageResource(R.drawable.flash_torch);
                break;
        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Starts one capture at a time; a tap while a picture is in progress is ignored. Either
     * capture path ends in Listener.onPictureTaken, or in onCameraError.
     */
    private void capturePicture() {
        if (camera.getMode() == Mode.VIDEO) {
            message("Can't take HQ pictures while in VIDEO mode.", false);
            return;
        }
        if (camera.isTakingPicture()) return;
        mCaptureTime = System.currentTimeMillis();

        // A full picture is taken only after "Use HD" was chosen; otherwise a snapshot of the
        // preview is taken.
        if(mSettings.getBoolean(Settings.Key.HIGH_QUALITY_IMAGE)) {
            camera.takePicture();
        }else {
            camera.takePictureSnapshot();
        }

        // Stays visible until onPictureTaken or onCameraError hides it.
        camera_progress.setVisibility(View.VISIBLE);
    }

    /**
     * Records a five-second snapshot (5000 ms) to video.mp4 in the app's files folder; this needs
     * the GL_SURFACE preview, and a second recording is refused while one runs.
     */
    private void captureVideoSnapshot() {
        if (camera.isTakingVideo()) {
            message("Already taking video.", false);
            return;
        }
        if (camera.getPreview() != Preview.GL_SURFACE) {
            message("Video snapshots are only allowed with the GL_SURFACE preview.", true);
            return;
        }
        message("Recording snapshot for 5 seconds...", true);
        camera.takeVideoSnapshot(new File(getFilesDir(), "video.mp4"), 5000);
    }

    @Override
    public <T> boolean onValueChanged(Option<T> option, T value, String name) {
        // Don't allow width and height in SurfaceView
        if (option instanceof Option.Width || option instanceof Option.Height) {
            Preview preview = camera.getPreview();
            boolean wrapContent = ((Integer) value) == ViewGroup.LayoutParams.WRAP_CONTENT;
            if (preview == Preview.SURFACE && !wrapContent) {
                return false;
            }
        }

        option.set(camera, value);
        return true;
    }



    @Override
    public void onRequestPermissionsResult(int code, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(code, permissions, grantResults);
        boolean valid = true;
        for (int grantResult : grantResults) {
            valid = valid && grantResult == PackageManager.PERMISSION_GRANTED;
        }
        if (valid && !camera.isOpened()) {
            camera.open();
        }
    }

    private void message(@NonNull String content, boolean important) {
    }






    /**
     * Finishes what capturePicture starts and keeps cameraOptions and the toolbar icons up to
     * date.
     */
    private class Listener extends CameraListener {

        @Override
        public void onCameraOpened(CameraOptions options) {
            // Stored before initializeParameters, so the flash and HDR taps work from then on.
            cameraOptions=options;
            initializeParameters();
        }

        @Override
        public void onCameraError(@NonNull CameraException exception) {
            super.onCameraError(exception);
            // A failed capture never reaches onPictureTaken, so the spinner is hidden here.
            camera_progress.setVisibility(View.INVISIBLE);
            Toast.makeText(CameraActivity.this, "Camera error, try again", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onPictureTaken(PictureResult result) {
            super.onPictureTaken(result);

            camera_progress.setVisibility(View.INVISIBLE);
            try {
                result.toBitmap(
                        4000, 4000,
                        new BitmapCallback() {
                            @Override
                            public void onBitmapReady(Bitmap selectedImageBitmap) {
                                // Batch shot: shows the newest image as a thumbnail and bumps the
                                // counter, for example to "3" after the third shot. ShownextButton
                                // hides the mode buttons, so the mode can't change partway through
                                // a batch.
                                if(captureMode==CaptureMode.BATCHMODE){
                                    batchmodeImage.setImageBitmap(selectedImageBitmap);
                                    batchmodeImage.setVisibility(View.VISIBLE);
                                    batchcounter.setVisibility(View.VISIBLE);
                                    batchImages.add(selectedImageBitmap);
                                    batchcounter.setText(batchImages.size()+"");
                                    ScannerConstants.captureMode= CaptureMode.BATCHMODE;
                                    ShownextButton();
                                }else{
                                    ScannerConstants.captureMode=CaptureMode.SINGLEMODE;
                                    ScannerConstants.selectedImageBitmap =selectedImageBitmap;
                                    batchImages.add(selectedImageBitmap);
                                    GoToBatchProcessing();
                                }

                            }
                        });
            }catch (UnsupportedOperationException e){
                precapturedImage.setImageDrawable(new ColorDrawable(Color.GREEN));
            }
        }


        @Override
        public void onVideoTaken(VideoResult result) {
            super.onVideoTaken(result);
        }

        @Override
        public void onVideoRecordingStart() {
            super.onVideoRecordingStart();
        }

        @Override
        public void onVideoRecordingEnd() {
            super.onVideoRecordingEnd();
        }

        @Override
        public void onExposureCorrectionChanged(float newValue, @NonNull float[] bounds, @Nullable PointF[] fingers) {
            super.onExposureCorrectionChanged(newValue, bounds, fingers);
        }

        @Override
        public void onZoomChanged(float newValue, @NonNull float[] bounds, @Nullable PointF[] fingers) {
            super.onZoomChanged(newValue, bounds, fingers);
        }
    }

    /**
     * Writes the bitmap as JPEG at quality 90 to Image-<name>.jpg in the root of external storage,
     * deleting any file already there. Write errors are printed and not passed to the caller.
     */
    private void saveImage(Bitmap finalBitmap,String image_name) {
        String root = Environment.getExternalStorageDirectory().toString();
        File myDir = new File(root);
        myDir.mkdirs();
        String fname = "Image-" +image_name +".jpg";
        File file = new File(myDir, fname);
        if (file.exists())
            file.delete();
        Log.i("LOAD", root + fname);
        try {
            FileOutputStream out = new FileOutputStream(file);
            finalBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
            out.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called after each batch shot: shows proceed and hides the single and batch buttons.
     */
    private void ShownextButton(){
        proceedButton.setVisibility(View.VISIBLE);
        singlemode.setVisibility(View.INVISIBLE);
        batchmode.setVisibility(View.INVISIBLE);
    }

    /**
     * Decodes a picture's bytes on a background thread, then shows the bitmap and saves it as
     * Image-tyyimage.jpg in onPostExecute.
     */
    private class DownloadFilesTask extends AsyncTask<String, Integer, Long> {
        private PictureResult result;
        public DownloadFilesTask(PictureResult result){
            this.result=result;
        }
        private Bitmap bitmap;
        protected Long doInBackground(String... urls) {
            // Runs off the main thread; the URL arguments are not read, and the decoded bitmap is
            // kept in the field for onPostExecute.
            bitmap= CameraUtils.decodeBitmap(result.getData());

            return 0L;
        }

        protected void onPostExecute(Long wordCount) {
            precapturedImage.setImageBitmap(bitmap);
            saveImage(bitmap,"tyyimage");
        }

    }

}
