/*
 * Drives the pages screen under Robolectric. Each test starts the home screen, runs the camera and
 * crop screens through scan, and then acts on the FinalMultiActivity that opens. It checks that
 * screen's pathlist and idslist, the intents it starts, the files on disk and the database rows.
 * The helpers tap a view and let queued work settle, read the page indicator, find list rows, tick
 * a row's checkbox and replay a drag through ItemMoveCallback. The lists are copied before actions
 * that edit them, so pick can build expectations from the order at scan time.
 */
package com.bribezo.pdf.camscanner.docscanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bribezo.pdf.camscanner.docscanner.adapter.FinalImageAdapter;
import com.bribezo.pdf.camscanner.docscanner.adapter.ItemMoveCallback;
import com.bribezo.pdf.camscanner.docscanner.db.DatabaseHelper;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.jalratia.documentscanner.MultiCropActivity;
import com.jalratia.documentscanner.helpers.ScannerConstants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The pages screen (FinalMultiActivity) as the home screen opens it after a scan, and its results. */
@RunWith(RobolectricTestRunner.class)
public class PagesScreenTest {

    /**
     * The home screen, started fresh for each test; the camera, crop and pages screens are all
     * opened from it, so the helpers look for them on this activity.
     */
    Dashboard home;
    DatabaseHelper db;

    @Before
    public void setUp() {
        // Must run before the activity starts, because the scanner's static lists and
        // FileProvider's root cache would otherwise carry over from the previous test.
        Screens.reset();
        home = Screens.start(new Intent(RuntimeEnvironment.getApplication(), Dashboard.class));
        // Reads the same database the screens write, so tests can check rows, folders and paths
        // directly.
        db = new DatabaseHelper(home);
    }

    /** Photographs the sheets with the home screen's camera, crops them and returns the pages screen. */
    FinalMultiActivity scan(int... sheets) {
        // Order matters: the capture button is pressed before the sheets go to Pages.camera. The
        // crop screen, opened from home, is finished with Done and handed back before the pages
        // screen is taken from home.
        home.findViewById(R.id.capturefromcamera).performClick();
        Pages.camera(home, sheets);
        MultiCropActivity crop = Pages.open(home);
        crop.findViewById(com.jalratia.documentscanner.R.id.crop_done).performClick();
        Pages.back(home, crop);
        return Pages.open(home);
    }

    static void tap(FinalMultiActivity pages, int id) {
        // After the click, Pages.settle runs so that work the click posts has finished before the
        // test reads the result.
        pages.findViewById(id).performClick();
        Pages.settle();
    }

    static String indicator(FinalMultiActivity pages) {
        // The indicator reads "current/total" counted from one, for example "1/3" on the first of
        // three pages.
        return ((TextView) pages.findViewById(R.id.numberindicator)).getText().toString();
    }

    static RecyclerView.ViewHolder row(FinalMultiActivity pages, int position) {
        // The screenshot is taken first because Screens.save measures and lays out the window at
        // 1080x1920. After that the RecyclerView has bound its visible rows, so
        // findViewHolderForAdapterPosition returns a holder rather than null.
        Screens.save(pages, "pages-list");
        return ((RecyclerView) pages.findViewById(R.id.recyclerview)).findViewHolderForAdapterPosition(position);
    }

    static void check(FinalMultiActivity pages, int position) {
        // A tap toggles the row, so tapping the same row twice unticks it.
        row(pages, position).itemView.findViewById(R.id.checkedItem).performClick();
    }

    /** Drags a row by its handle as ItemTouchHelper does: one move per row it passes. */
    static void drag(FinalMultiActivity pages, int from, int to) {
        RecyclerView list = pages.findViewById(R.id.recyclerview);
        // The callback is built on the list's own adapter, so each move changes the same data the
        // screen uses.
        ItemMoveCallback callback = new ItemMoveCallback((FinalImageAdapter) list.getAdapter());
        RecyclerView.ViewHolder dragged = row(pages, from);
        // One onMove runs per row passed, always with the same dragged holder. For example,
        // dragging from 0 to 2 calls onMove with the holders at 1 and then at 2. When to is not
        // greater than from, nothing moves.
        for (int p = from + 1; p <= to; p++) callback.onMove(list, dragged, list.findViewHolderForAdapterPosition(p));
    }

    /**
     * Returns a new list of the elements at the given indices, in the order given; pick(paths, 1,
     * 2, 0) puts the first page last. An index out of range throws.
     */
    static <T> List<T> pick(List<T> list, int... index) {
        List<T> picked = new ArrayList<>();
        for (int i : index) picked.add(list.get(i));
        return picked;
    }

    @Test
    public void sharesAllPagesOrTheCurrentOneAsPdfOrImages() throws Exception {
        FinalMultiActivity pages = scan(1, 2, 3);
        // Snapshot of the page paths taken at scan time, used to check the files that are shared.
        List<String> paths = new ArrayList<>(pages.pathlist);
        assertEquals("1/3", indicator(pages));
        ((ViewPager) pages.findViewById(R.id.imagepager)).setCurrentItem(1);
        // Lets the pager's page change reach the indicator before it is read.
        Pages.settle();
        assertEquals("2/3", indicator(pages));
        tap(pages, R.id.action_share);
        Screens.save(pages, "pages-share-menu");

        // Shares every page as one PDF. The check compares each PDF page's width with the width of
        // the matching scanned image, in order.
        tap(pages, R.id.share_pdfall);
        Uri pdf = Pages.started(pages).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", pdf.getScheme());
        assertEquals(Pages.widths(paths), Pages.pdfWidths(pages, pdf, "pages-share-all"));

        tap(pages, R.id.share_image_all);
        Intent send = Pages.started(pages);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        ArrayList<Uri> images = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        // One Uri per page, in page order, so the third Uri names the third file.
        assertEquals(3, images.size());
        assertEquals(new File(paths.get(2)).getName(), images.get(2).getLastPathSegment());

        // Page index 1 is still current from the pager change above, so only the second file is
        // sent.
        tap(pages, R.id.share_imageone);
        send = Pages.started(pages);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(new File(paths.get(1)).getName(), ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getLastPathSegment());
    }

    @Test
    public void savesThePdfIntoTheJustScanFolderAndImagesIntoTheTransferFolder() throws Exception {
        FinalMultiActivity pages = scan(1, 2);
        // The folder that the save actions write into, read from the app's settings.
        File transfer = new File(new Settings(home).getString(Settings.Key.TRANSFER_DIRECTORY));
        tap(pages, R.id.savemenu);
        tap(pages, R.id.save_pdfall);
        // The PDF goes into a JustScan subfolder of the transfer folder, and it must be the only
        // file there.
        File[] saved = new File(transfer, "JustScan").listFiles();
        assertEquals(1, saved.length);
        assertEquals(Pages.widths(pages.pathlist), Pages.pdfWidths(pages, Uri.fromFile(saved[0]), "pages-saved"));

        tap(pages, R.id.save_image_all);
        // Saving the images must broadcast one media scan per copied page, in page order, each
        // naming the copy's file Uri.
        List<Intent> scans = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertEquals(2, scans.size());
        for (int i = 0; i < 2; i++) {
            File copy = new File(transfer, new File(pages.pathlist.get(i)).getName());
            assertTrue(copy.exists());
            assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scans.get(i).getAction());
            assertEquals(Uri.fromFile(copy), scans.get(i).getData());
        }
    }

    @Test
    public void singlePagePdfHoldsTheCurrentPage() throws Exception {
        FinalMultiActivity pages = scan(1, 2, 3);
        ((ViewPager) pages.findViewById(R.id.imagepager)).setCurrentItem(2);
        // With index 2 current, the one-page PDF must hold just the third image's width.
        tap(pages, R.id.action_share);
        tap(pages, R.id.share_pdf_one);
        Uri pdf = Pages.started(pages).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(Pages.widths(pick(pages.pathlist, 2)), Pages.pdfWidths(pages, pdf, "pages-share-one"));
    }

    @Test
    public void cropAllSendsEveryPageBackToTheCropScreen() {
        FinalMultiActivity pages = scan(1, 2);
        List<Integer> ids = new ArrayList<>(pages.idslist);
        tap(pages, R.id.crop_doc);
        // Crop all finishes the pages screen and hands control back to home.
        assertTrue(pages.isFinishing());
        Pages.back(home, pages);
        MultiCropActivity crop = Pages.open(home);
        // The crop screen gets the stored original paths of both pages, not their crops, in page
        // order.
        assertEquals(Arrays.asList(db.getScanDoc(ids.get(0)).getPath(), db.getScanDoc(ids.get(1)).getPath()), ScannerConstants.batchImagesPaths);
        Screens.save(crop, "pages-crop-all");
        crop.findViewById(com.jalratia.documentscanner.R.id.crop_done).performClick();
        Pages.back(home, crop);
        FinalMultiActivity again = Pages.open(home);
        // The re-cropped pages keep their ids, and the pages screen now shows each page's crop
        // path.
        assertEquals(ids, again.idslist);
        assertEquals(db.getScanDoc(ids.get(1)).getCrop_path(), again.pathlist.get(1));
    }

    @Test
    public void deletesTheCheckedPages() {
        FinalMultiActivity pages = scan(1, 2, 3);
        List<Integer> ids = new ArrayList<>(pages.idslist);
        List<String> paths = new ArrayList<>(pages.pathlist);
        String original = db.getScanDoc(ids.get(1)).getPath();
        // Delete mode shows the page list with a checkbox on each row.
        tap(pages, R.id.Delete_doc);
        assertEquals(View.VISIBLE, pages.findViewById(R.id.recyclerview).getVisibility());
        MenuItem delete = ((BottomNavigationView) pages.findViewById(R.id.bottom_navigation_view2)).getMenu().findItem(R.id.delete_selected);
        // The delete action stays disabled until at least one row is ticked. Ticking row 1 enables
        // it, a second tick disables it, and a third tick leaves row 1 ticked for the delete.
        assertFalse(delete.isEnabled());
        check(pages, 1);
        assertTrue(delete.isEnabled());
        check(pages, 1);
        assertFalse(delete.isEnabled());
        check(pages, 1);
        Screens.save(pages, "pages-delete-checked");
        tap(pages, R.id.delete_selected);
        // Two pages remain, and the indicator restarts at the first one.
        assertEquals("1/2", indicator(pages));
        assertEquals(pick(ids, 0, 2), pages.idslist);
        assertEquals(pick(paths, 0, 2), pages.pathlist);
        // The folder of the remaining pages now holds two documents.
        assertEquals(2, db.getDocumentsByFolderId(db.getFolderIDByDocumentID(ids.get(0))).size());
        // Deleting removes both the page's cropped file and its stored original.
        assertFalse(new File(paths.get(1)).exists());
        assertFalse(new File(original).exists());
    }

    @Test
    public void deleteLeavesNoPageTickedOrQueued() {
        FinalMultiActivity pages = scan(1, 2, 3);
        tap(pages, R.id.Delete_doc);
        check(pages, 1);
        tap(pages, R.id.delete_selected);
        // After the delete, the two remaining rows show no tick and the delete queue is empty.
        for (int p = 0; p < 2; p++) assertFalse(((CheckBox) row(pages, p).itemView.findViewById(R.id.checkedItem)).isChecked());
        assertEquals(0, pages.itemsToDelete.size());
        assertFalse(((BottomNavigationView) pages.findViewById(R.id.bottom_navigation_view2)).getMenu().findItem(R.id.delete_selected).isEnabled());
    }

    @Test
    public void withEveryPageDeletedThereIsNothingToShare() {
        FinalMultiActivity pages = scan(1, 2);
        tap(pages, R.id.Delete_doc);
        check(pages, 0);
        check(pages, 1);
        tap(pages, R.id.delete_selected);
        // Clears earlier intents, so any intent found later must come from this share.
        shadowOf(pages).clearNextStartedActivities();
        tap(pages, R.id.action_share);
        tap(pages, R.id.share_pdf_one);
        // With no pages left, asking for a one-page PDF starts nothing.
        assertEquals(null, shadowOf(pages).getNextStartedActivity());
    }

    @Test
    public void aRecycledRowIsTickedOnlyForItsOwnPage() {
        // Thirty rows do not all fit on the 1920 px screen, so scrolling recycles row views.
        ArrayList<String> paths = new ArrayList<>();
        ArrayList<Integer> ids = new ArrayList<>();
        for (int i = 0; i < 30; i++) {
            paths.add("/pages/" + i + ".jpg");
            ids.add(i);
        }
        // Started directly with the two lists as extras. The paths name no real files, which is
        // enough to check the row state.
        FinalMultiActivity pages = Screens.start(new Intent(home, FinalMultiActivity.class)
                .putStringArrayListExtra("pathlist", paths).putIntegerArrayListExtra("idslist", ids));
        tap(pages, R.id.Delete_doc);
        check(pages, 0);
        RecyclerView list = pages.findViewById(R.id.recyclerview);
        // Scrolls down 30 times by 100 px and then back up. After each sweep, a visible row may
        // show a tick only if it is at adapter position 0.
        for (int dy : new int[]{100, -100}) {
            for (int i = 0; i < 30; i++) list.scrollBy(0, dy);
            Screens.save(pages, "pages-recycled");
            for (int c = 0; c < list.getChildCount(); c++) {
                View child = list.getChildAt(c);
                assertEquals(list.getChildAdapterPosition(child) == 0, ((CheckBox) child.findViewById(R.id.checkedItem)).isChecked());
            }
        }
        // Scrolling leaves exactly one entry queued, the one for the ticked first page.
        assertEquals(Arrays.asList("0"), pages.itemsToDelete);
    }

    @Test
    public void pagerShowsTheImagesItIsUpdatedWith() {
        // Seeds the pager with one bitmap; the screen is started without path or id extras.
        ScannerConstants.batchCropped.add(Pages.photo(1));
        FinalMultiActivity pages = Screens.start(new Intent(home, FinalMultiActivity.class));
        Bitmap next = Pages.photo(2);
        // UpdateList replaces the pager's images. The first pager child must then show this exact
        // Bitmap object, checked by identity rather than equality.
        pages.mAdapter.UpdateList(Arrays.asList(next));
        Pages.settle();
        View page = ((ViewPager) pages.findViewById(R.id.imagepager)).getChildAt(0);
        assertSame(next, ((BitmapDrawable) ((ImageView) page.findViewById(R.id.imageView)).getDrawable()).getBitmap());
    }

    @Test
    public void reorderedPagesKeepTheirOrderInThePdfAndInDelete() throws Exception {
        FinalMultiActivity pages = scan(1, 2, 3);
        List<Integer> ids = new ArrayList<>(pages.idslist);
        List<String> paths = new ArrayList<>(pages.pathlist);
        tap(pages, R.id.Delete_doc);
        // Dragging from 0 to 2 moves the first page to the end, giving the order [1, 2, 0].
        drag(pages, 0, 2);
        Screens.save(pages, "pages-reordered");
        assertEquals(pick(paths, 1, 2, 0), pages.pathlist);
        assertEquals(pick(ids, 1, 2, 0), pages.idslist);
        tap(pages, R.id.action_share);
        tap(pages, R.id.share_pdfall);
        Uri pdf = Pages.started(pages).getParcelableExtra(Intent.EXTRA_STREAM);
        // The PDF's pages follow the new order.
        assertEquals(Pages.widths(pick(paths, 1, 2, 0)), Pages.pdfWidths(pages, pdf, "pages-reordered"));

        tap(pages, R.id.Delete_doc);
        // Position 2 now holds the originally first page, so deleting it leaves ids 1 and 2 and
        // removes its file.
        check(pages, 2);
        tap(pages, R.id.delete_selected);
        assertEquals(pick(ids, 1, 2), pages.idslist);
        assertFalse(new File(paths.get(0)).exists());
    }

    @Test
    public void checkedPageFollowsItsRowWhenDragged() {
        FinalMultiActivity pages = scan(1, 2, 3);
        List<Integer> ids = new ArrayList<>(pages.idslist);
        tap(pages, R.id.Delete_doc);
        // The tick is placed on the first page and then that row is dragged down by one. The
        // delete must still remove the originally first page, not whichever page now sits at
        // position 0.
        check(pages, 0);
        drag(pages, 0, 1);
        tap(pages, R.id.delete_selected);
        assertEquals(pick(ids, 1, 2), pages.idslist);
        // Two of the three documents remain in the folder.
        assertEquals(2, db.getDocumentsByFolderId(db.getFolderIDByDocumentID(ids.get(1))).size());
    }

    @Test
    public void newScanAddsPagesToTheSameFolder() {
        FinalMultiActivity pages = scan(1, 2);
        // The folder that the first scan's pages were stored in.
        int folder = db.getFolderIDByDocumentID(pages.idslist.get(0));
        // A new scan goes back to home and runs the camera and crop screens again, this time for
        // sheet 3.
        tap(pages, R.id.action_newscan);
        Pages.back(home, pages);
        Pages.camera(home, 3);
        MultiCropActivity crop = Pages.open(home);
        crop.findViewById(com.jalratia.documentscanner.R.id.crop_done).performClick();
        Pages.back(home, crop);
        FinalMultiActivity added = Pages.open(home);
        // The new pages screen shows only the newly scanned page, but that page joins the earlier
        // folder, which now has three documents.
        assertEquals(1, added.pathlist.size());
        assertEquals(folder, db.getFolderIDByDocumentID(added.idslist.get(0)));
        assertEquals(3, db.getDocumentsByFolderId(folder).size());
    }
}
