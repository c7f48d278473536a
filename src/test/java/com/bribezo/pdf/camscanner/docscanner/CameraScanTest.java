/*
 * Drives a full scan with no camera hardware. home starts a Dashboard, and openCamera taps its
 * camera button and starts the CameraActivity it asked for. shoot presses the shutter and injects
 * a JPEG through CameraView's private engine callbacks. returnAndCheck hands the camera's result
 * back to the Dashboard and checks the stored images, the database folder and the crop screen
 * intent. The checks read ScannerConstants' static fields, which the camera screen fills, and
 * CameraControlsTest reuses shoot and engineCallbacks.
 */
package com.bribezo.pdf.camscanner.docscanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.bribezo.pdf.camscanner.docscanner.db.DatabaseHelper;
import com.bribezo.pdf.camscanner.docscanner.db.ScanDocument;
import com.bribezo.pdf.camscanner.docscanner.pojo.DocFolder;
import com.jalratia.documentscanner.MultiCropActivity;
import com.jalratia.documentscanner.helpers.CaptureMode;
import com.jalratia.documentscanner.helpers.ScannerConstants;
import com.otaliastudios.cameraview.CameraView;
import com.otaliastudios.cameraview.PictureResult;
import com.otaliastudios.cameraview.controls.PictureFormat;
import com.otaliastudios.cameraview.engine.CameraEngine;
import com.otaliastudios.cameraview.size.Size;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** New scans from the home screen's camera button, one per capture mode, back to the home screen. */
@RunWith(RobolectricTestRunner.class)
public class CameraScanTest {

    /** The CameraView's own callbacks, through which its engine hands results to the listeners. */
    static CameraEngine.Callback engineCallbacks(Activity camera) throws Exception {
        // Reached by reflection because the field is private; if CameraView has no field of that
        // name, getDeclaredField throws.
        Field f = CameraView.class.getDeclaredField("mCameraCallbacks");
        f.setAccessible(true);
        return (CameraEngine.Callback) f.get(camera.findViewById(R.id.camera));
    }

    /** Presses the shutter; the engine then delivers a JPEG picture of a page in this colour. */
    static void shoot(Activity camera, int color, BooleanSupplier handled) throws Exception {
        // The shutter is pressed first, so the screen has asked for a picture before one is
        // delivered.
        camera.findViewById(R.id.capturePictureSnapshot).performClick();
        Bitmap page = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888);
        page.eraseColor(color);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        page.compress(Bitmap.CompressFormat.JPEG, 95, jpeg);
        // PictureResult.Stub has no public constructor, so it is opened by reflection and its
        // fields are set directly; its size matches the 300x400 bitmap.
        Constructor<PictureResult.Stub> c = PictureResult.Stub.class.getDeclaredConstructor();
        c.setAccessible(true);
        PictureResult.Stub stub = c.newInstance();
        stub.data = jpeg.toByteArray();
        stub.format = PictureFormat.JPEG;
        stub.size = new Size(300, 400);
        // Marked as a snapshot, matching the snapshot capture button pressed above.
        stub.isSnapshot = true;
        engineCallbacks(camera).dispatchOnPictureTaken(stub);
        // toBitmap decodes on CameraView's worker thread and answers on the main thread.
        for (int i = 0; i < 300 && !handled.getAsBoolean(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        // Fails if the condition never became true in that time.
        assertTrue("picture not handled", handled.getAsBoolean());
    }

    /** Taps the home screen's camera button and returns the camera screen it opens. */
    static CameraActivity openCamera(Dashboard home) {
        home.findViewById(R.id.capturefromcamera).performClick();
        ShadowActivity.IntentForResult open = shadowOf(home).getNextStartedActivityForResult();
        // The camera is started for a result with Dashboard's own request code; returnAndCheck
        // later depends on that pending request.
        assertEquals(Dashboard.CUSTOM_CAMERA_CODE, open.requestCode);
        return Screens.start(open.intent);
    }

    static Dashboard home() {
        Screens.reset();
        return Screens.start(new Intent(RuntimeEnvironment.getApplication(), Dashboard.class));
    }

    /** Hands the camera's result back to the home screen, checks one new folder of these colours and the crop screen. */
    static void returnAndCheck(Dashboard home, CameraActivity camera, int... colors) {
        assertTrue(camera.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(camera).getResultCode());
        // One bitmap per shot.
        assertEquals(colors.length, ScannerConstants.batchImages.size());
        for (int i = 0; i < colors.length; i++) {
            Bitmap saved = BitmapFactory.decodeFile(ScannerConstants.batchImagesPaths.get(i));
            // Masking with 0xE0E0E0 keeps the top three bits of each of red, green and blue and
            // drops alpha, so JPEG rounding is tolerated: 200 (0xC8) and 205 (0xCD) both give
            // 0xC0. The point (150, 200) is the centre of the 300x400 page.
            assertEquals(colors[i] & 0xE0E0E0, saved.getPixel(150, 200) & 0xE0E0E0);
        }
        // Built to match the intent the camera was started with, so Robolectric finds the pending
        // request and calls Dashboard's onActivityResult with the camera's result code and data.
        Intent result = new Intent(home, CameraActivity.class);
        shadowOf(home).receiveResult(result, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
        List<DocFolder> folders = new DatabaseHelper(home).getAllFolders();
        // The scan must yield exactly one folder.
        assertEquals(1, folders.size());
        List<String> paths = new ArrayList<>();
        for (ScanDocument page : new DatabaseHelper(home).getDocumentsByFolderId(folders.get(0).getFolderid())) {
            paths.add(page.getPath());
        }
        assertEquals(colors.length, paths.size());
        // This checks membership only; the order of the stored pages is not checked here.
        assertTrue(paths.containsAll(ScannerConstants.batchImagesPaths));
        assertEquals(MultiCropActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void singleShotBecomesAOnePageFolderAndOpensTheCropScreen() throws Exception {
        Dashboard home = home();
        CameraActivity camera = openCamera(home);
        Screens.save(camera, "camera-1-start");
        // A single shot ends the camera screen, so isFinishing marks it handled.
        shoot(camera, Color.rgb(200, 40, 40), camera::isFinishing);
        assertEquals(CaptureMode.SINGLEMODE, ScannerConstants.captureMode);
        // The taken image is also kept in ScannerConstants.selectedImageBitmap.
        assertEquals(Color.rgb(200, 40, 40) & 0xE0E0E0, ScannerConstants.selectedImageBitmap.getPixel(10, 10) & 0xE0E0E0);
        returnAndCheck(home, camera, Color.rgb(200, 40, 40));
    }

    @Test
    public void batchOfThreeWithProceedBecomesOneFolderInCaptureOrder() throws Exception {
        Dashboard home = home();
        CameraActivity camera = openCamera(home);
        camera.findViewById(R.id.batchmode).performClick();
        int[] colors = {Color.rgb(200, 40, 40), Color.rgb(40, 200, 40), Color.rgb(40, 40, 200)};
        for (int i = 0; i < colors.length; i++) {
            // Copied into an effectively final local so the lambda can read it; after shot i the
            // counter must read i+1.
            String count = String.valueOf(i + 1);
            TextView counter = camera.findViewById(R.id.batchcounter);
            shoot(camera, colors[i], () -> counter.getText().toString().equals(count));
        }
        assertEquals(View.VISIBLE, camera.findViewById(R.id.proceedButton).getVisibility());
        Screens.save(camera, "camera-2-batch-of-three");
        // Proceed ends the batch and the screen.
        camera.findViewById(R.id.proceedButton).performClick();
        assertEquals(CaptureMode.BATCHMODE, ScannerConstants.captureMode);
        returnAndCheck(home, camera, colors);
    }
}
