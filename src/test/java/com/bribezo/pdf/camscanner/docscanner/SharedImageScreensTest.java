/*
 * Exercises MainActivity when it is started by an ACTION_SEND of a content Uri, along with the
 * screens it leads to: crop, the pages screen, FinalCropActivity for one page, tags, preview and
 * the options menu. Before each test, Screens.Gallery is registered under the Uri's authority and
 * a JPEG of sheet 2 is written to the public Pictures folder. Gallery.path is pointed at that file
 * and the photo is cropped with Done, so every test starts with one stored document in page.
 * Results are checked against the database, files on disk, started intents and media-scan
 * broadcasts.
 */
package com.bribezo.pdf.camscanner.docscanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bribezo.pdf.camscanner.docscanner.async.ImageCompression;
import com.bribezo.pdf.camscanner.docscanner.db.DatabaseHelper;
import com.bribezo.pdf.camscanner.docscanner.db.ScanDocument;
import com.bribezo.pdf.camscanner.docscanner.pojo.DocImage;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.jalratia.documentscanner.ImageCropActivity;
import com.jalratia.documentscanner.MultiCropActivity;
import com.jalratia.documentscanner.helpers.CaptureMode;
import com.jalratia.documentscanner.helpers.ScannerConstants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;

/** MainActivity reached by an image shared from another app, and the single-page screens it opens. */
@RunWith(RobolectricTestRunner.class)
public class SharedImageScreensTest {

    /**
     * The MainActivity that the shared photo opened; the screens under test are started from it
     * and return to it.
     */
    MainActivity main;
    DatabaseHelper db;
    /**
     * The single document created by the shared photo, reread from the database after setup.
     */
    ScanDocument page;

    /** Another app shares a photo of sheet 2 (a content Uri whose DATA column names the file); it is cropped and shown. */
    @Before
    public void shareAPhoto() throws Exception {
        Screens.reset();
        // Registers the provider under the authority that share() puts in its Uri, so
        // MainActivity's query reaches Screens.Gallery.
        Robolectric.setupContentProvider(Screens.Gallery.class, "com.example.gallery");
        main = shareAndCrop(2);
        db = new DatabaseHelper(main);
        // Setup leaves exactly one document, so index 0 is the shared page.
        page = db.getAllDocs().get(0);
    }

    /** Shares a photo of sheet n and crops it with Done; returns the MainActivity that the share opened. */
    static MainActivity shareAndCrop(int n) throws Exception {
        // The file is named after the sheet number: sheet 2 gives IMG_0002.jpg.
        File photo = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "IMG_000" + n + ".jpg");
        photo.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Pages.photo(n).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Gallery's query ignores the Uri and returns this path in its DATA column, so the path
        // must be set before sharing; it alone decides which photo is shared.
        Screens.Gallery.path = photo.getPath();
        MainActivity shared = share();
        // The share opens the crop screen from MainActivity, and Done there hands control back to
        // it.
        MultiCropActivity crop = Pages.open(shared);
        Screens.save(crop, "shared-crop-" + n);
        crop.findViewById(com.jalratia.documentscanner.R.id.crop_done).performClick();
        Pages.back(shared, crop);
        return shared;
    }

    static MainActivity share() {
        // Always the same Uri; which photo is shared depends only on Gallery.path.
        Uri uri = Uri.parse("content://com.example.gallery/photos/2");
        // Naming MainActivity as the component lets Screens.start find the class to build.
        return Screens.start(new Intent(Intent.ACTION_SEND).setClassName(RuntimeEnvironment.getApplication(), MainActivity.class.getName())
                .setType("image/jpeg").putExtra(Intent.EXTRA_STREAM, uri));
    }

    /** FinalCropActivity as MainActivity opens it for a single cropped page. */
    FinalCropActivity single() {
        // Started for a result with MainActivity.FINAL_VIEW_CODE, the way MainActivity opens a
        // single page, and then taken from main by Pages.open.
        main.startActivityForResult(new Intent(main, FinalCropActivity.class).putExtra("ImagePath", page.getCrop_path())
                .putExtra("ImageID", page.getId()), MainActivity.FINAL_VIEW_CODE);
        return Pages.open(main);
    }

    DocImage row() {
        // Laying out the window binds the list's adapter before the row is read.
        Screens.save(main, "shared-list");
        RecyclerView list = main.findViewById(R.id.recyclerView);
        // The list must hold exactly one row.
        assertEquals(1, list.getAdapter().getItemCount());
        return ((com.bribezo.pdf.camscanner.docscanner.adapter.DocAdapter) list.getAdapter()).getDocImageList().get(0);
    }

    @Test
    public void sharedImageIsStoredCroppedAndShown() {
        assertEquals(1, db.getAllDocs().size());
        // The stored original is a copy under Util.GetExImages that keeps the shared file's name;
        // it is not the file in Pictures.
        assertEquals(new File(Util.GetExImages(main), "IMG_0002.jpg").getPath(), page.getPath());
        assertTrue(new File(page.getCrop_path()).exists());
        FinalMultiActivity shown = Pages.open(main);
        Screens.save(shown, "shared-page");
        // The pages screen shows a bitmap as wide as the saved crop file.
        assertEquals(Pages.widths(Collections.singletonList(page.getCrop_path())).get(0).intValue(), shown.bitmaplist.get(0).getWidth());
    }

    @Test
    public void secondSharedImageIsCroppedAlone() throws Exception {
        shareAndCrop(3);
        // A second share leaves one image in the static batch list, so sheet 2 is not cropped
        // again with sheet 3.
        assertEquals(1, ScannerConstants.batchImages.size());
        // Selects the new document by ruling out the id of the one from setup.
        ScanDocument added = db.getAllDocs().stream().filter(d -> d.getId() != page.getId()).findFirst().get();
        assertEquals(new File(Util.GetExImages(main), "IMG_0003.jpg").getPath(), added.getPath());
        // Sheet 3 is 40 px wider than sheet 2, so its crop is too.
        assertEquals(Pages.widths(Collections.singletonList(page.getCrop_path())).get(0) + 40,
                Pages.widths(Collections.singletonList(added.getCrop_path())).get(0).intValue());
    }

    @Test
    public void backFromThePagesScreenReloadsTheList() {
        // Opening the pages screen and coming back reloads the list: the empty-state image is
        // hidden and the row shows the crop.
        Pages.back(main, Pages.open(main));
        assertEquals(View.INVISIBLE, main.findViewById(R.id.empty_image_view).getVisibility());
        assertEquals(page.getCrop_path(), row().getCroppath());
    }

    /** Presses the Menu key on the screen and returns the options panel's item list. */
    static ListView optionsPanel(MainActivity screen) {
        // A Menu key press is a down and an up event sent through the decor view.
        View decor = screen.getWindow().getDecorView();
        decor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        decor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
        Pages.settle();
        // The options panel is the last window added to the WindowManager, and its first child is
        // the item list.
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(screen.getWindowManager())).getViews();
        return (ListView) ((ViewGroup) windows.get(windows.size() - 1)).getChildAt(0);
    }

    @Test
    public void menuKeySwitchesTheListAndOpensThePicker() {
        ListView panel = optionsPanel(main);
        Screens.save(main, "shared-menu");
        // The panel has two items: the first switches the list to a two-column grid and stores
        // LIST_VIEW as false; the second starts an ACTION_PICK for a result.
        assertEquals(2, panel.getCount());
        panel.performItemClick(panel.getChildAt(0), 0, 0);
        assertEquals(2, ((GridLayoutManager) ((RecyclerView) main.findViewById(R.id.recyclerView)).getLayoutManager()).getSpanCount());
        assertFalse(new Settings(main).getBoolean(Settings.Key.LIST_VIEW));
        panel = optionsPanel(main);
        panel.performItemClick(panel.getChildAt(1), 1, 1);
        assertEquals(Intent.ACTION_PICK, shadowOf(main).getNextStartedActivityForResult().intent.getAction());
    }

    /** Picks an item of the list row's popup menu. */
    void rowMenu(int item) {
        ((RecyclerView) main.findViewById(R.id.recyclerView)).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.doc_more_menu).performClick();
        // The popup's listener is called directly with the chosen item, instead of a tap on the
        // menu.
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(item));
        Pages.settle();
    }

    @Test
    public void imageSharedBeforeThePermissionsAreAllowedIsImportedOnceTheyAre() {
        // With the permissions denied, the shared photo is not imported until the permission
        // request is answered.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.CAMERA);
        MainActivity again = share();
        assertEquals(1, db.getAllDocs().size());
        // Returns true only if the share asked for permissions; allowing them imports the photo as
        // a second document.
        assertTrue(Screens.allowRequestedPermissions(again));
        assertEquals(2, db.getAllDocs().size());
        Intent next;
        // Skips started intents that name no component, then expects the crop screen.
        do next = shadowOf(again).getNextStartedActivity(); while (next.getComponent() == null);
        assertEquals(MultiCropActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void deniedPermissionsAreNotAskedAgainAtOnce() {
        DashboardTest.denyAll();
        MainActivity again = share();
        // The share, and then the camera button, each meet a denied request.
        DashboardTest.deny(again);
        again.findViewById(R.id.capturefromcamera).performClick();
        DashboardTest.deny(again);
    }

    /** The camera in batch mode: each page gets a new row and its own crop; the shared page keeps its crop. */
    @Test
    public void batchCaptureStoresAndCropsEachPage() {
        // Removes the result request left from setup, so the next one taken comes from this
        // capture.
        shadowOf(main).getNextStartedActivityForResult();
        main.findViewById(R.id.capturefromcamera).performClick();
        // Batch mode is set only for this capture and reset afterwards, because captureMode is
        // static and Screens.reset does not clear it.
        ScannerConstants.captureMode = CaptureMode.BATCHMODE;
        Pages.camera(main, 3, 1);
        ScannerConstants.captureMode = CaptureMode.SINGLEMODE;
        MultiCropActivity crop = Pages.open(main);
        crop.findViewById(com.jalratia.documentscanner.R.id.crop_done).performClick();
        Pages.back(main, crop);
        // The shared page keeps its earlier crop path.
        assertEquals(page.getCrop_path(), db.getScanDoc(page.getId()).getCrop_path());
        List<ScanDocument> docs = db.getAllDocs();
        // Three documents: the shared page plus the two captured sheets, each with a crop file on
        // disk.
        assertEquals(3, docs.size());
        for (ScanDocument d : docs) assertTrue(new File(d.getCrop_path()).exists());
    }

    @Test
    public void listRowsStayFoldersAndTagActionTagsTheFolder() {
        // The rename dialog's view is an EditText. After renaming, the row must still stand for
        // the page's folder.
        rowMenu(R.id.rename__doc);
        AlertDialog rename = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(rename).getView()).setText("Receipt");
        rename.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Pages.settle();
        assertEquals("Receipt", row().getFilename());
        assertEquals(db.getFolderIDByDocumentID(page.getId()), row().getFolderid());

        // Ticks the first chip, confirms with the done menu item and returns. The tag must then
        // appear both on the document and in the list row.
        rowMenu(R.id.set_doc_tags);
        TagsActivity tags = Pages.open(main);
        ViewGroup chips = tags.findViewById(R.id.allchips);
        String tag = chips.getChildAt(0).getTag().toString();
        chips.getChildAt(0).performClick();
        Screens.save(tags, "shared-tags");
        shadowOf(tags).clickMenuItem(R.id.action_tagdone);
        Pages.back(main, tags);
        assertEquals(tag, db.getScanDoc(page.getId()).getTag());
        assertEquals(Collections.singletonList(tag), row().getTagList());
    }

    @Test
    public void listShareActionSharesTheFolderAsPdf() throws Exception {
        ((RecyclerView) main.findViewById(R.id.recyclerView)).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.shareicon).performClick();
        // The list row's share icon starts an intent whose PDF matches the crop's width.
        Uri pdf = Pages.started(main).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(Pages.widths(Collections.singletonList(page.getCrop_path())), Pages.pdfWidths(main, pdf, "shared-list-share"));
    }

    @Test
    public void singlePageCropsAgainRenamesAndDeletes() {
        // Cropping again closes the single-page screen and opens ImageCropActivity from main. Done
        // there reopens the screen with a new crop path in its ImagePath extra.
        FinalCropActivity screen = single();
        shadowOf(screen).clickMenuItem(R.id.crop);
        Pages.back(main, screen);
        ImageCropActivity crop = Pages.open(main);
        crop.findViewById(com.jalratia.documentscanner.R.id.crop_done).performClick();
        Pages.back(main, crop);
        screen = Pages.open(main);
        String recropped = db.getScanDoc(page.getId()).getCrop_path();
        assertFalse(recropped.equals(page.getCrop_path()));
        assertEquals(recropped, screen.getIntent().getStringExtra("ImagePath"));
        Screens.save(screen, "single-page");

        // Renaming through the menu updates the document's name in the database.
        shadowOf(screen).clickMenuItem(R.id.rename);
        AlertDialog rename = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(rename).getView()).setText("Invoice");
        rename.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Pages.settle();
        assertEquals("Invoice", db.getScanDoc(page.getId()).getDocname());

        // Deleting asks for confirmation. Once confirmed, the database row, the crop file and the
        // original are all gone, and the list is empty on return.
        screen.findViewById(R.id.delete_icon).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Pages.settle();
        assertEquals(0, db.getAllDocs().size());
        assertFalse(new File(recropped).exists() || new File(page.getPath()).exists());
        Pages.back(main, screen);
        assertEquals(0, ((RecyclerView) main.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
    }

    @Test
    public void singlePagePreviewsSavesAndShares() throws Exception {
        FinalCropActivity screen = single();
        // Tapping the image starts the preview, which shows a bitmap as wide as the crop.
        screen.findViewById(R.id.final_image).performClick();
        PicturePreviewActivity preview = Screens.start(Pages.started(screen));
        Screens.save(preview, "single-preview");
        assertEquals(Pages.widths(Collections.singletonList(page.getCrop_path())).get(0).intValue(),
                ((BitmapDrawable) ((ImageView) preview.findViewById(R.id.image_preview)).getDrawable()).getBitmap().getWidth());

        // The share button expands the bottom sheet that holds the share actions.
        screen.findViewById(R.id.share).performClick();
        Pages.settle();
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, BottomSheetBehavior.from(screen.findViewById(R.id.bottom_sheet)).getState());
        Screens.save(screen, "single-share-sheet");

        // Saving copies the crop into the transfer folder under the same name, and the latest
        // broadcast names that copy.
        screen.findViewById(R.id.save_to_gallry_button).performClick();
        File copy = new File(new Settings(main).getString(Settings.Key.TRANSFER_DIRECTORY), new File(page.getCrop_path()).getName());
        assertTrue(copy.exists());
        List<Intent> scans = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertEquals(Uri.fromFile(copy), scans.get(scans.size() - 1).getData());

        // Sharing the image sends the copy saved above as a file Uri.
        screen.findViewById(R.id.share_image_file).performClick();
        assertEquals(Uri.fromFile(copy), Pages.started(screen).getParcelableExtra(Intent.EXTRA_STREAM));
        List<Integer> width = Pages.widths(Collections.singletonList(page.getCrop_path()));
        screen.findViewById(R.id.share_pdf_file_button).performClick();
        assertEquals(width, Pages.pdfWidths(screen, Pages.started(screen).getParcelableExtra(Intent.EXTRA_STREAM), "single-share"));
        // The email action attaches the PDF as a content Uri, with the same page width as the
        // shared PDF.
        screen.findViewById(R.id.send_email_pdffile).performClick();
        Uri mailed = Pages.started(screen).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", mailed.getScheme());
        assertEquals(width, Pages.pdfWidths(screen, mailed, "single-email"));

        // Continue returns to main, which then starts CameraActivity for a result.
        screen.findViewById(R.id.continue_btn).performClick();
        Pages.back(main, screen);
        assertEquals(CameraActivity.class.getName(), shadowOf(main).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void singlePageWithoutAnImageSharesNoImage() {
        // Started without an ImagePath extra, so the share-image button must start nothing.
        FinalCropActivity screen = Screens.start(new Intent(main, FinalCropActivity.class).putExtra("ImageID", page.getId()));
        shadowOf(screen).clearNextStartedActivities();
        screen.findViewById(R.id.share_image_file).performClick();
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void imageCompressionShrinksTheStoredPageInPlace() throws Exception {
        // Overwrites the stored original with a 2400x3200 image. ImageCompression then runs
        // inline, because Screens.reset sets AsyncTask work to run on the calling thread.
        Util.SaveImageToDirectory(Bitmap.createScaledBitmap(Pages.photo(2), 2400, 3200, true), page.getPath());
        new ImageCompression(page.getPath(), main).execute();
        Pages.settle();
        BitmapFactory.Options o = new BitmapFactory.Options();
        // Decoding bounds only reads the size and MIME type without loading pixels.
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(page.getPath(), o);
        // The served Compressor subsamples by powers of two toward 1200x1500: 2400x3200 halves once.
        assertEquals("1200x1600 image/jpeg", o.outWidth + "x" + o.outHeight + " " + o.outMimeType);
        byte[] jpeg = Files.readAllBytes(new File(page.getPath()).toPath());
        // Walks the JPEG segments from offset 2, just past the start marker. Each segment is a
        // 0xFF marker byte and a code byte, followed by a two-byte big-endian length that covers
        // itself, so the next marker is at 2 + length. The walk stops at the 0xDB quantisation
        // table, whose first value sits after the marker (2 bytes), the length (2) and the
        // precision/id byte (1).
        int dqt = 2;
        while ((jpeg[dqt + 1] & 0xff) != 0xdb) dqt += 2 + ((jpeg[dqt + 2] & 0xff) << 8 | jpeg[dqt + 3] & 0xff);
        // The first luminance quantiser of the standard table at quality 75 is 16 * 50 / 100.
        assertEquals(8, jpeg[dqt + 5]);
    }

    @Test
    public void messageViewShowsTitleAndMessage() {
        // Fills the title view and the content group's first child, then puts the view on screen
        // for a screenshot.
        MessageView view = new MessageView(main);
        view.setTitleAndMessage("Flash", "Fires when the room is dark");
        assertEquals("Flash", ((TextView) view.findViewById(R.id.title)).getText().toString());
        assertEquals("Fires when the room is dark", ((TextView) ((ViewGroup) view.findViewById(R.id.content)).getChildAt(0)).getText().toString());
        main.setContentView(view);
        Screens.save(main, "message-view");
    }
}
