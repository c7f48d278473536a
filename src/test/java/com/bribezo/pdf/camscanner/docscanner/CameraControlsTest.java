/*
 * Robolectric tests of the camera screen's controls, run with no camera present. Each test opens a
 * fresh CameraActivity, fakes the camera opening by dispatching a hand-built CameraOptions through
 * CameraScanTest.engineCallbacks, and fakes shots with CameraScanTest.shoot. Button state is read
 * back both from the CameraView and from the resource id behind each button's icon. The
 * capture-mode test relies on ScannerConstants' static lists and capture mode outliving one
 * screen, so what one screen leaves is seen by the next.
 */
package com.bribezo.pdf.camscanner.docscanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalratia.documentscanner.helpers.CaptureMode;
import com.jalratia.documentscanner.helpers.ScannerConstants;
import com.otaliastudios.cameraview.CameraOptions;
import com.otaliastudios.cameraview.CameraView;
import com.otaliastudios.cameraview.controls.Flash;
import com.otaliastudios.cameraview.controls.Grid;
import com.otaliastudios.cameraview.controls.Hdr;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.function.Supplier;

/** The camera screen's rules: capture-mode toggles, flash/HDR/grid cycling, the mode strip. */
@RunWith(RobolectricTestRunner.class)
public class CameraControlsTest {

    static CameraActivity open() {
        Screens.reset();
        return Screens.start(new Intent(RuntimeEnvironment.getApplication(), CameraActivity.class));
    }

    /**
     * Robolectric records which drawable resource a Drawable was loaded from, so icons can be
     * compared as R.drawable ids.
     */
    static int icon(Activity a, int id) {
        return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** Taps the button once per pair and expects the camera's value and the button's icon after each tap. */
    static void tapAndExpect(Activity a, int button, Supplier<?> value, Object... valueThenIcon) {
        // The varargs are read as (value, icon) pairs, so an odd count fails on the last icon read
        // with an index error.
        for (int i = 0; i < valueThenIcon.length; i += 2) {
            a.findViewById(button).performClick();
            // Both values are read after the click, so each pair is the state that tap produced.
            assertEquals(valueThenIcon[i], value.get());
            assertEquals(valueThenIcon[i + 1], icon(a, button));
        }
    }

    @Test
    public void flashHdrAndGridCycleThroughWhatTheOpenedCameraSupportsAndWrapAround() throws Exception {
        CameraActivity a = open();
        CameraView camera = a.findViewById(R.id.camera);
        // Set before the camera opens, so the first icon check sees flash_auto.
        camera.setFlash(Flash.AUTO);
        // The double-brace subclass fills CameraOptions' supported sets. LinkedHashSet keeps
        // insertion order, which is the order the flash and HDR buttons cycle in.
        CameraScanTest.engineCallbacks(a).dispatchOnCameraOpened(new CameraOptions() {{
            supportedFlash = new LinkedHashSet<>(Arrays.asList(Flash.OFF, Flash.TORCH, Flash.AUTO));
            supportedHdr = new LinkedHashSet<>(Arrays.asList(Hdr.OFF, Hdr.ON));
        }});
        // Runs what onCameraOpened posted to the main thread before the icons are checked.
        shadowOf(Looper.getMainLooper()).idle();
        // Once open, the icons show the camera's state.
        assertEquals(R.drawable.flash_auto, icon(a, R.id.flash_mode));
        // From AUTO, the last supported value, the first tap wraps to OFF, then TORCH, AUTO and
        // OFF again.
        tapAndExpect(a, R.id.flash_mode, camera::getFlash, Flash.OFF, R.drawable.flash_off,
                Flash.TORCH, R.drawable.flash_torch, Flash.AUTO, R.drawable.flash_auto, Flash.OFF, R.drawable.flash_off);
        // A flash the camera does not support restarts the cycle at the first supported one.
        camera.setFlash(Flash.ON);
        tapAndExpect(a, R.id.flash_mode, camera::getFlash, Flash.OFF, R.drawable.flash_off);
        tapAndExpect(a, R.id.hd_mode, camera::getHdr, Hdr.ON, R.drawable.hdr_on, Hdr.OFF, R.drawable.hdr_off);
        // No grid set is supplied. Four taps go through the three drawn grids back to OFF, and
        // every drawn grid uses the grid_on icon.
        tapAndExpect(a, R.id.grid_mode, camera::getGrid, Grid.DRAW_3X3, R.drawable.grid_on,
                Grid.DRAW_4X4, R.drawable.grid_on, Grid.DRAW_PHI, R.drawable.grid_on, Grid.OFF, R.drawable.grid_off);
        // One more tap each moves flash OFF to TORCH, HDR OFF to ON and grid OFF to 3x3, the state
        // the saved screen's name records.
        for (int id : new int[]{R.id.flash_mode, R.id.hd_mode, R.id.grid_mode}) a.findViewById(id).performClick();
        Screens.save(a, "camera-4-torch-hdr-grid-on");
    }

    @Test
    public void flashAndHdrWaitForTheCameraAndTheHdDialogTakesTheAnswer() {
        CameraActivity a = open();
        // The camera has not opened yet, so the taps change nothing.
        a.findViewById(R.id.flash_mode).performClick();
        a.findViewById(R.id.hd_mode).performClick();
        View dialog = a.findViewById(R.id.hd_confirmation_dialog);
        // Cancel comes first, so the setting reads false and then true. Each answer hides the
        // dialog, so it is slid up again every round.
        for (int answer : new int[]{R.id.hd_images_capture_cancel, R.id.hd_images_capture}) {
            a.slideUp(dialog);
            a.findViewById(answer).performClick();
            assertEquals(answer == R.id.hd_images_capture, new Settings(a).getBoolean(Settings.Key.HIGH_QUALITY_IMAGE));
            assertEquals(View.GONE, dialog.getVisibility());
        }
    }

    @Test
    public void theLastToggleTappedDecidesWhatAShotDoes() throws Exception {
        CameraActivity a = open();
        View single = a.findViewById(R.id.singlemode), batch = a.findViewById(R.id.batchmode);
        batch.performClick();
        // The tapped toggle carries the highlight background and the other has none.
        assertEquals(R.drawable.round_mode_forground, shadowOf(batch.getBackground()).getCreatedFromResId());
        assertNull(single.getBackground());
        TextView counter = a.findViewById(R.id.batchcounter);
        // The counter reaching 1 shows that the batch shot was stored.
        CameraScanTest.shoot(a, Color.GRAY, () -> counter.getText().toString().equals("1"));
        // A batch shot keeps the screen open, and the mode is fixed until proceeding.
        assertFalse(a.isFinishing());
        assertEquals(View.INVISIBLE, single.getVisibility());
        assertEquals(View.INVISIBLE, batch.getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.proceedButton).getVisibility());

        // Left over from an earlier scan: a single shot replaces them.
        ScannerConstants.batchImagesPaths.add("/earlier/page.jpg");
        ScannerConstants.batchImages.add(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        // A second camera screen, opened after the leftovers were added.
        CameraActivity b = open();
        b.findViewById(R.id.batchmode).performClick();
        b.findViewById(R.id.singlemode).performClick();
        // A single shot ends the screen, so isFinishing tells when it was handled.
        CameraScanTest.shoot(b, Color.GRAY, b::isFinishing);
        assertEquals(CaptureMode.SINGLEMODE, ScannerConstants.captureMode);
        // Each list holds just the new shot, not the leftover plus the shot.
        assertEquals(1, ScannerConstants.batchImagesPaths.size());
        assertEquals(1, ScannerConstants.batchImages.size());
    }

    /** Taps a mode in the strip and lets it scroll to rest. */
    static void pick(RecyclerView strip, int position) {
        // Both view holders must be laid out, since findViewHolderForAdapterPosition returns null
        // otherwise.
        strip.findViewHolderForAdapterPosition(position).itemView.performClick();
        // Advances the main looper's clock two seconds so the smooth scroll finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /**
     * Checks that only the item at position shows the selected marker, and that its centre lies
     * within 1 px of the strip's centre, e.g. 540 on a 1080 px strip. The strip holds two items,
     * hence i < 2.
     */
    static void assertCurrent(RecyclerView strip, int position) {
        for (int i = 0; i < 2; i++) {
            View item = strip.findViewHolderForAdapterPosition(i).itemView;
            assertEquals(i == position ? View.VISIBLE : View.INVISIBLE, item.findViewById(R.id.selected_view).getVisibility());
            if (i == position) assertEquals(strip.getWidth() / 2f, (item.getLeft() + item.getRight()) / 2f, 1f);
        }
    }

    @Test
    public void theModeStripCentresThePickedModeAndShowsTheIdCardGuidesAtPositionOne() {
        CameraActivity a = open();
        RecyclerView strip = a.findViewById(R.id.mode_scroll);
        View guides = a.findViewById(R.id.idcard_view);
        assertEquals(Arrays.asList("Documents", "ID Card"), Arrays.asList(
                ((TextView) strip.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.mode)).getText().toString(),
                ((TextView) strip.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.mode)).getText().toString()));
        assertCurrent(strip, 0);
        assertEquals(View.INVISIBLE, guides.getVisibility());

        pick(strip, 1);
        assertCurrent(strip, 1);
        assertEquals(View.VISIBLE, guides.getVisibility());
        // Picking ID Card also toasts its name.
        assertEquals("ID Card", ShadowToast.getTextOfLatestToast());

        pick(strip, 0);
        assertCurrent(strip, 0);
        assertEquals(View.INVISIBLE, guides.getVisibility());
        pick(strip, 1);
        // Tapping the mode already picked keeps it picked.
        pick(strip, 1);
        assertCurrent(strip, 1);
        Screens.save(a, "camera-3-id-card");
    }
}
