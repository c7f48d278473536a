/*
 * Robolectric tests of the Dashboard home screen's jobs: listing folders, gallery import, tag
 * filtering, opening, sharing as PDF, renaming, deleting, tagging, recropping, settings,
 * permissions and back handling. setUp resets shared state and registers Screens.Gallery as the
 * media provider, so gallery picks resolve to a file the test chooses. Fixtures draw synthetic
 * pages, write them with Util and insert rows with DatabaseHelper, as the app stores scans. Tests
 * then start a Dashboard, drive it through clicks, popup menus, dialogs and passed-back activity
 * results, and check the database, the files and the screen. pick and crop chain a gallery pick to
 * the crop screen and then to the intent that opens the pages.
 */
package com.bribezo.pdf.camscanner.docscanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.preference.Preference;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bribezo.pdf.camscanner.docscanner.adapter.DocAdapter;
import com.bribezo.pdf.camscanner.docscanner.db.DatabaseHelper;
import com.bribezo.pdf.camscanner.docscanner.db.ScanDocument;
import com.bribezo.pdf.camscanner.docscanner.pojo.DocImage;
import com.bribezo.pdf.camscanner.docscanner.settings.SettingsActivity;
import com.jalratia.documentscanner.MultiCropActivity;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/** The home screen's jobs, each driven from the screen on documents in the database and on disk. */
@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    @Before
    public void setUp() {
        Screens.reset();
        // Registered under the authority media, which MediaStore content URIs use, so the URI
        // answered in pick is served by Screens.Gallery.
        Robolectric.setupContentProvider(Screens.Gallery.class, "media");
    }

    /** A white page with a coloured heading and lines of text, on a dark table. */
    static Bitmap page(int color, String title, int width, int height) {
        Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        // The dark fill around the white page leaves a strong edge at the page's border.
        c.drawColor(Color.rgb(60, 55, 50));
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Layout is in units of a 600 px wide page: for 900 px, u is 1.5 and the margin is 90 px.
        float u = width / 600f;
        p.setColor(Color.WHITE);
        c.drawRect(60 * u, 60 * u, width - 60 * u, height - 60 * u, p);
        p.setColor(color);
        // The coloured heading band runs from 60u to 220u down, between the side margins.
        c.drawRect(60 * u, 60 * u, width - 60 * u, 220 * u, p);
        p.setColor(Color.WHITE);
        p.setTextSize(70 * u);
        c.drawText(title, 100 * u, 170 * u, p);
        p.setColor(Color.DKGRAY);
        // Grey bars are 14u tall, every 45u, stopping 120u from the bottom. A 600x800 page gets
        // bars at 280, 325 and so on up to 640 (y < 680), nine in all.
        for (float y = 280 * u; y < height - 120 * u; y += 45 * u) {
            c.drawRect(100 * u, y, width - 100 * u, y + 14 * u, p);
        }
        return b;
    }

    /**
     * Static, so folder ids keep growing across tests in the same JVM; each addFolder takes the
     * next one, starting at 1.
     */
    static int folders;

    /**
     * A folder of pages as the camera flow leaves it: files the app writes, rows it inserts (in
     * folders of distinct ids: the random ids the app draws may meet).
     */
    static List<Long> addFolder(int pages, int color, String title) {
        List<File> files = new ArrayList<>();
        for (int i = 0; i < pages; i++) {
            // Util picks each page's file, and the drawn page is then written into it.
            File file = Util.writeFileOnInternalStorage(app());
            Util.SaveImageToDirectory(page(color, title + " " + (i + 1), 600, 800), file.getPath());
            files.add(file);
        }
        // Returns the inserted row ids, one per page in order; tests pass index 0 to folderOf to
        // find the folder.
        return new DatabaseHelper(app()).insertMultiDocument(files, ++folders);
    }

    /** A photo in the phone's camera folder. */
    static File photo(String name, Bitmap bitmap) throws IOException {
        // The camera folder under external storage; its parent is created first so the write
        // succeeds.
        File file = new File(Environment.getExternalStorageDirectory(), "DCIM/" + name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        return file;
    }

    static Dashboard home() {
        return Screens.start(new Intent(app(), Dashboard.class));
    }

    static RecyclerView list(Activity home) {
        return home.findViewById(R.id.recyclerView);
    }

    /** Picks the photo in the gallery; returns the crop screen's intent. */
    static Intent pick(Dashboard home, File photo) {
        // Static, and read by the fake gallery provider when the picked URI is opened.
        Screens.Gallery.path = photo.getPath();
        home.findViewById(R.id.bottom_gallary_icon).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.intent.getData());
        // Answers the pick as the gallery would, with a content URI under the images collection.
        shadowOf(home).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "7")));
        // Runs work posted after the result before the next started intent is read.
        ShadowLooper.idleMainLooper();
        return shadowOf(home).getNextStartedActivity();
    }

    /** The user takes the crop screen's corners as found and taps done; returns the next intent. */
    static Intent crop(Dashboard home, Intent crop, String png) {
        assertEquals(MultiCropActivity.class.getName(), crop.getComponent().getClassName());
        MultiCropActivity screen = Screens.start(crop);
        // A null name skips the screenshot.
        if (png != null) Screens.save(screen, png);
        // Tapped with the corners the crop screen starts with.
        screen.findViewById(com.jalratia.documentscanner.R.id.crop_done).performClick();
        // The crop screen's result goes back to home as if that screen had closed.
        shadowOf(home).receiveResult(crop, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        ShadowLooper.idleMainLooper();
        return shadowOf(home).getNextStartedActivity();
    }

    static int folderOf(long id) {
        // DatabaseHelper takes an int id, so the long row id is narrowed.
        return new DatabaseHelper(app()).getFolderIDByDocumentID((int) id);
    }

    /** The row showing this folder, laid out on the screen, with its thumbnail loaded. */
    static View row(Dashboard home, int folderid) {
        // Saving the screen before and after scrollToPosition is how this helper gets the list
        // laid out. Without a layout pass, findViewHolderForAdapterPosition returns null for the
        // row scrolled to.
        Screens.save(home, "tmp");
        RecyclerView list = list(home);
        List<DocImage> rows = ((DocAdapter) list.getAdapter()).getDocImageList();
        for (int pos = 0; pos < rows.size(); pos++) {
            if (rows.get(pos).getFolderid() == folderid) {
                list.scrollToPosition(pos);
                Screens.save(home, "tmp");
                return list.findViewHolderForAdapterPosition(pos).itemView;
            }
        }
        throw new AssertionError("no row for folder " + folderid);
    }

    /** Waits for the visible thumbnails to be loaded, then writes the screen. */
    static void shot(Dashboard home, String name) throws InterruptedException {
        // Up to 100 tries 50 ms apart, about 5 s; the loop ends early once every visible row has a
        // thumbnail.
        for (int i = 0; i < 100; i++) {
            Screens.save(home, name);
            boolean loaded = true;
            RecyclerView list = list(home);
            for (int c = 0; c < list.getChildCount(); c++) {
                // loaded stays true only if each child's thumbnail has a drawable.
                loaded &= ((ImageView) list.getChildAt(c).findViewById(R.id.thumbnail)).getDrawable() != null;
            }
            if (loaded) break;
            Thread.sleep(50);
        }
        // Saved once more after the loop, so a timeout still writes the screen and does not fail
        // the test.
        Screens.save(home, name);
    }

    static void menu(Dashboard home, int folderid, int item) {
        row(home, folderid).findViewById(R.id.doc_more_menu).performClick();
        // The latest popup is the row's more menu that was just opened.
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // Calls the menu's listener with the item found by id, as a tap on that item would.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(item));
        ShadowLooper.idleMainLooper();
    }

    /** Drags the list down from its top, as a user pulls to refresh. */
    static void pull(SwipeRefreshLayout view) {
        long t = SystemClock.uptimeMillis();
        // One finger goes down at y 300, makes twenty moves of 50 px each 16 ms apart to y 1300,
        // then lifts: a 1000 px pull.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 540, 300, 0));
        for (int y = 300; y <= 1300; y += 50) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t += 16, MotionEvent.ACTION_MOVE, 540, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 16, MotionEvent.ACTION_UP, 540, 1300, 0));
        // The pull was long enough to start a refresh.
        assertTrue(view.isRefreshing());
        // The spinner's animation end calls the listener (frames do not run these animations here).
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(view, "mListener")).onRefresh();
        // The listener reloads the list and ends the refresh.
        assertFalse(view.isRefreshing());
    }

    @Test
    public void listShowsFoldersAsListOrGridRefreshesAndHidesTheBarOnScroll() throws InterruptedException {
        Dashboard home = home();
        View empty = home.findViewById(R.id.empty_image_view);
        // The empty view shows while there are no folders.
        assertEquals(View.VISIBLE, empty.getVisibility());
        List<Long> invoice = addFolder(3, Color.rgb(30, 90, 200), "Invoice");
        new DatabaseHelper(app()).UpdateTagsForDocuments(folderOf(invoice.get(0)), "Invoice,Personal");
        for (int i = 1; i <= 6; i++) addFolder(1, Color.rgb(40 * i, 150, 60), "Note " + i);
        // Folders added after the screen started appear only after a refresh: 1 invoice plus 6
        // notes makes 7 rows.
        pull(home.findViewById(R.id.swipeContainer));
        assertEquals(View.INVISIBLE, empty.getVisibility());
        assertEquals(7, list(home).getAdapter().getItemCount());
        View row = row(home, folderOf(invoice.get(0)));
        // The row counts the folder's 3 pages and shows its tags as stored.
        assertEquals("3 Documents", ((TextView) row.findViewById(R.id.numofdocs)).getText().toString());
        assertEquals("Invoice,Personal", ((TextView) row.findViewById(R.id.doc_tags)).getText().toString());
        // The list layout is the default.
        assertFalse(list(home).getLayoutManager() instanceof GridLayoutManager);
        list(home).scrollToPosition(0);
        shot(home, "dashboard-list");

        View bar = home.findViewById(R.id.gallary_camera_button);
        // Scrolling down hides the bar of gallery and camera buttons, and scrolling back up shows
        // it again.
        list(home).scrollBy(0, 400);
        assertEquals(View.INVISIBLE, bar.getVisibility());
        list(home).scrollBy(0, -200);
        assertEquals(View.VISIBLE, bar.getVisibility());

        // With LIST_VIEW off, a new Dashboard lays folders out as a two-column grid.
        new Settings(app()).putBoolean(Settings.Key.LIST_VIEW, false);
        Dashboard grid = home();
        assertEquals(2, ((GridLayoutManager) list(grid).getLayoutManager()).getSpanCount());
        shot(grid, "dashboard-grid");
    }

    @Test
    public void galleryImportCopiesInsertsCropsAndOpensThePage() throws IOException, InterruptedException {
        Dashboard home = home();
        // A 900x1200 page, larger than the crop output checked below.
        File photo = photo("receipt.jpg", page(Color.rgb(200, 40, 40), "Receipt", 900, 1200));
        Intent opened = crop(home, pick(home, photo), "import-crop");

        assertEquals(FinalMultiActivity.class.getName(), opened.getComponent().getClassName());
        ArrayList<Integer> ids = opened.getIntegerArrayListExtra("idslist");
        ArrayList<String> paths = opened.getStringArrayListExtra("pathlist");
        assertEquals(1, ids.size());
        ScanDocument saved = new DatabaseHelper(app()).getScanDoc(ids.get(0));
        // The original is copied into the app's image folder under its own name, with the same
        // size in bytes.
        assertEquals(new File(Util.GetExImages(app()), "receipt.jpg").getPath(), saved.getPath());
        assertEquals(photo.length(), new File(saved.getPath()).length());
        // FinalMultiActivity gets the cropped file's path, which is also stored as the page's crop
        // path.
        assertEquals(saved.getCrop_path(), paths.get(0));
        Bitmap cropped = BitmapFactory.decodeFile(paths.get(0));
        // The crop trims the dark border, so both sides shrink.
        assertTrue(cropped.getWidth() < 900 && cropped.getHeight() < 1200);
        // Backing out of the pages screen returns to a list that shows the new folder's cropped
        // image.
        shadowOf(home).receiveResult(opened, Activity.RESULT_CANCELED, null);
        List<DocImage> rows = ((DocAdapter) list(home).getAdapter()).getDocImageList();
        assertEquals(1, rows.size());
        assertEquals(paths.get(0), rows.get(0).getCroppath());
        shot(home, "dashboard-imported");
    }

    @Test
    public void tagFilterShowsAllDocsOrTheFoldersCarryingTheTag() throws InterruptedException {
        int invoice = folderOf(addFolder(2, Color.rgb(30, 90, 200), "Invoice").get(0));
        int notes = folderOf(addFolder(1, Color.rgb(40, 150, 60), "Notes").get(0));
        new DatabaseHelper(app()).UpdateTagsForDocuments(invoice, "Invoice,Personal");
        new DatabaseHelper(app()).UpdateTagsForDocuments(notes, "Notes");
        Dashboard home = home();
        Spinner spinner = home.findViewById(R.id.spinner_nav);
        List<String> entries = Arrays.asList(home.getResources().getStringArray(R.array.tag_filter_entries));
        // Entries are selected by their position in tag_filter_entries.
        spinner.setSelection(entries.indexOf("Personal"));
        shot(home, "dashboard-filter-personal");
        // shown is kept and checked again after later selections, so the adapter must refilter
        // this same list in place.
        List<DocImage> shown = ((DocAdapter) list(home).getAdapter()).getDocImageList();
        assertEquals(1, shown.size());
        assertEquals(invoice, shown.get(0).getFolderid());
        spinner.setSelection(entries.indexOf("Receipt"));
        Screens.save(home, "tmp");
        // No folder carries Receipt, so the list empties and the empty view shows.
        assertEquals(0, shown.size());
        assertEquals(View.VISIBLE, home.findViewById(R.id.empty_image_view).getVisibility());
        spinner.setSelection(entries.indexOf("All Docs"));
        Screens.save(home, "tmp");
        // All Docs brings back both folders.
        assertEquals(2, shown.size());
    }

    @Test
    public void tappingARowOpensItsPagesCroppedFirst() {
        List<Long> ids = addFolder(2, Color.rgb(30, 90, 200), "Invoice");
        DatabaseHelper db = new DatabaseHelper(app());
        ScanDocument first = db.getScanDoc(ids.get(0));
        // Only the first page gets a cropped file; the second has none.
        first.setCrop_path(Util.SaveImageToCroppedDirectory(app(), page(Color.RED, "Cropped", 300, 400)));
        db.UpdateDocument(first);
        Dashboard home = home();
        row(home, folderOf(ids.get(0))).findViewById(R.id.thumbnail).performClick();
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(FinalMultiActivity.class.getName(), opened.getComponent().getClassName());
        ArrayList<Integer> openedIds = opened.getIntegerArrayListExtra("idslist");
        ArrayList<String> paths = opened.getStringArrayListExtra("pathlist");
        assertEquals(2, openedIds.size());
        for (int i = 0; i < 2; i++) {
            ScanDocument page = db.getScanDoc(openedIds.get(i));
            // Each page opens from its crop path when it has one, and otherwise from its original
            // file.
            assertEquals(page.getCrop_path() != null ? page.getCrop_path() : page.getPath(), paths.get(i));
        }
        assertTrue(paths.contains(first.getCrop_path()));
    }

    @Test
    public void shareBuildsOnePdfOfTheFolderAndOffersIt() throws IOException {
        List<Long> ids = addFolder(2, Color.rgb(30, 90, 200), "Invoice");
        // The second page's file is redrawn at 900x1000, a wider shape than the first, so the PDF
        // must hold pages of different proportions.
        File wide = new File(new DatabaseHelper(app()).getScanDoc(ids.get(1)).getPath());
        Util.SaveImageToDirectory(page(Color.RED, "Wide", 900, 1000), wide.getPath());
        Dashboard home = home();
        row(home, folderOf(ids.get(0))).findViewById(R.id.shareicon).performClick();
        ShadowLooper.idleMainLooper();
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri pdf = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.bribezo.pdf.camscanner.docscanner.fileprovider", pdf.getAuthority());
        // The progress dialog's last text is Page : 2, and it is closed by the time the chooser
        // starts.
        assertEquals("Page : 2", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.value123)).getText().toString());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Written under the build directory, target unless app.buildDir is set, beside the
        // screenshots.
        File shared = new File(System.getProperty("app.buildDir", "target"), "screens/dashboard-share.pdf");
        // Read through the content resolver, as the app receiving the share would read it.
        try (InputStream in = app().getContentResolver().openInputStream(pdf)) {
            Files.copy(in, shared.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        try (PDDocument document = Loader.loadPDF(shared)) {
            assertEquals(2, document.getNumberOfPages());
            PDFTextStripper text = new PDFTextStripper();
            for (int page = 1; page <= 2; page++) {
                text.setStartPage(page);
                text.setEndPage(page);
                // Each page's only text is this line.
                assertEquals("Scanned With JustScan", text.getText(document).trim());
                // The photo's dark edge shows at the page's left side: the whole width is on it.
                assertTrue((new PDFRenderer(document).renderImage(page - 1).getRGB(10, 421) & 0xff) < 100);
            }
        }
        // With a page's file gone, no PDF is offered and the progress dialog closes.
        wide.delete();
        row(home, folderOf(ids.get(0))).findViewById(R.id.shareicon).performClick();
        ShadowLooper.idleMainLooper();
        // No chooser is started.
        assertNull(shadowOf(home).getNextStartedActivity());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void rowMenuRenamesAndDeletesAfterAsking() {
        List<Long> kept = addFolder(1, Color.rgb(40, 150, 60), "Notes");
        List<Long> gone = addFolder(2, Color.rgb(30, 90, 200), "Invoice");
        DatabaseHelper db = new DatabaseHelper(app());
        List<ScanDocument> pages = db.getDocumentsByFolderId(folderOf(gone.get(0)));
        Dashboard home = home();

        menu(home, folderOf(kept.get(0)), R.id.rename__doc);
        // The rename dialog's view is the EditText itself.
        AlertDialog rename = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(rename).getView()).setText("Tax notes 2024");
        rename.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // The new name is stored and shown on the row.
        assertEquals("Tax notes 2024", db.getScanDoc(kept.get(0)).getDocname());
        assertEquals("Tax notes 2024", ((TextView) row(home, folderOf(kept.get(0))).findViewById(R.id.doc_name)).getText().toString());

        menu(home, folderOf(gone.get(0)), R.id.Delete_doc);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        // Deleting asks first with this message, and the positive button confirms.
        assertEquals("Delete Current Document!!", shadowOf(ask).getMessage().toString());
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // Only the other folder remains, and each deleted page's file is gone from disk.
        assertEquals(1, db.getAllFolders().size());
        for (ScanDocument page : pages) assertFalse(new File(page.getPath()).exists());
        assertEquals(1, list(home).getAdapter().getItemCount());
    }

    @Test
    public void rowMenuSetsTagsForTheFolder() throws InterruptedException {
        List<Long> ids = addFolder(2, Color.rgb(30, 90, 200), "Invoice");
        new DatabaseHelper(app()).UpdateTagsForDocuments(folderOf(ids.get(0)), "Receipt");
        Dashboard home = home();
        // Set tags opens TagsActivity for a result.
        menu(home, folderOf(ids.get(0)), R.id.set_doc_tags);
        ShadowActivity.IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
        TagsActivity tags = Screens.start(started.intent);
        ViewGroup selected = tags.findViewById(R.id.selected_chips), all = tags.findViewById(R.id.allchips);
        // Chips are tagged with their tag text, and the folder's stored tag shows as selected.
        assertEquals("Receipt", selected.getChildAt(0).getTag());
        // Two tags are added from the full list, and Receipt is removed by tapping its selected
        // chip.
        all.findViewWithTag("Invoice").performClick();
        all.findViewWithTag("Personal").performClick();
        selected.findViewWithTag("Receipt").performClick();
        Screens.save(tags, "tags");
        // clickMenuItem returns true once the activity handles Done.
        assertTrue(shadowOf(tags).clickMenuItem(R.id.action_tagdone));
        shadowOf(home).receiveResult(started.intent, shadowOf(tags).getResultCode(), shadowOf(tags).getResultIntent());
        // Every page of the folder gets the joined tags, and the row shows them.
        for (ScanDocument page : new DatabaseHelper(app()).getDocumentsByFolderId(folderOf(ids.get(0)))) {
            assertEquals("Invoice,Personal", page.getTag());
        }
        assertEquals("Invoice,Personal", ((TextView) row(home, folderOf(ids.get(0))).findViewById(R.id.doc_tags)).getText().toString());
        // Opened with no document: Done leaves and stores nothing.
        tags = Screens.start(new Intent(app(), TagsActivity.class).putExtra("Folderid", folderOf(ids.get(0))));
        assertTrue(shadowOf(tags).clickMenuItem(R.id.action_tagdone));
        assertTrue(tags.isFinishing());
        assertEquals("Invoice,Personal", new DatabaseHelper(app()).getScanDoc(ids.get(0)).getTag());
    }

    /** The user denies the asked permissions in the system dialog; they are not asked again at once. */
    static void deny(Activity screen) {
        // The last request the screen made; it is answered with a denial for each permission
        // asked.
        ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
        int[] denied = new int[asked.requestedPermissions.length];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, denied);
        ShadowLooper.idleMainLooper();
        // assertSame holds only if no new request was made after the denial.
        assertSame(asked, shadowOf(screen).getLastRequestedPermission());
    }

    static void denyAll() {
        // Denied in the shadow application, so the screen's permission checks fail and it asks.
        shadowOf(app()).denyPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.CAMERA);
    }

    @Test
    public void deniedPermissionsAreNotAskedAgainAndTheListStillShows() {
        denyAll();
        Dashboard home = home();
        // Asked on start; once the request is denied, the list is still set up.
        deny(home);
        assertNotNull(list(home).getAdapter());
        // The camera button asks again, and that request is denied too.
        home.findViewById(R.id.capturefromcamera).performClick();
        deny(home);
    }

    @Test
    public void rowMenuRecropsTheFolderFromItsOriginalsAndStoredCorners() {
        List<Long> ids = addFolder(2, Color.rgb(30, 90, 200), "Invoice");
        DatabaseHelper db = new DatabaseHelper(app());
        Map<Integer, PointF> corners = new HashMap<>();
        // A 400x600 rectangle in the page's 600x800 pixels, in top-left, top-right, bottom-right,
        // bottom-left order.
        float[][] quad = {{100, 100}, {500, 100}, {500, 700}, {100, 700}};
        for (int k = 0; k < 4; k++) corners.put(k, new PointF(quad[k][0], quad[k][1]));
        for (ScanDocument page : db.getDocumentsByFolderId(folderOf(ids.get(0)))) {
            page.setPointFMap(corners);
            // A tiny 60x80 old crop, so a replacement is plain from its size.
            page.setCrop_path(Util.SaveImageToCroppedDirectory(app(), page(Color.RED, "Old crop", 60, 80)));
            db.UpdateDocument(page);
        }
        Dashboard home = home();
        menu(home, folderOf(ids.get(0)), R.id.crop_doc);
        // The crop screen is accepted as the stored corners set it up.
        Intent opened = crop(home, shadowOf(home).getNextStartedActivity(), "recrop");
        assertEquals(new HashSet<>(Arrays.asList(ids.get(0).intValue(), ids.get(1).intValue())),
                new HashSet<>(opened.getIntegerArrayListExtra("idslist")));
        for (ScanDocument page : db.getDocumentsByFolderId(folderOf(ids.get(0)))) {
            Bitmap cropped = BitmapFactory.decodeFile(page.getCrop_path());
            // Longest-edge sizing gives 400 by 600, since both horizontal edges are 400 and both
            // vertical ones 600; 2 px of slack is allowed.
            assertEquals(400, cropped.getWidth(), 2);
            assertEquals(600, cropped.getHeight(), 2);
            // The stored corners are left unchanged.
            assertEquals(corners, page.getPointFMap());
        }
    }

    @Test
    public void settingsChangeTheFilePrefixTheFolderAndTheListView() throws IOException {
        // Created first so the folder chooser can walk into it.
        File scans = new File(Environment.getExternalStorageDirectory(), "Documents/Scans");
        scans.mkdirs();
        Dashboard home = home();
        home.findViewById(R.id.settings_button).performClick();
        SettingsActivity settings = Screens.start(shadowOf(home).getNextStartedActivity());
        Screens.save(settings, "settings");
        ListView prefs = settings.findViewById(android.R.id.list);

        // Sets the file name prefix through its text dialog.
        clickPreference(prefs, Settings.Key.FILE_NAME_PREFIX);
        AlertDialog prefix = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) prefix.findViewById(android.R.id.edit)).setText("Office_");
        prefix.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        clickPreference(prefs, Settings.Key.TRANSFER_DIRECTORY);
        // Each item click moves the chooser one level: up, then into Documents, then into Scans.
        // Items are found by name.
        for (String name : new String[]{"..", "Documents", "Scans"}) {
            ShadowAlertDialog folders = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
            folders.clickOnItem(Arrays.asList(folders.getItems()).indexOf(name));
        }
        // The chooser's title shows the folder reached.
        assertEquals(scans.getPath(), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        // Toggles LIST_VIEW off, so the next Dashboard shows a grid.
        clickPreference(prefs, Settings.Key.LIST_VIEW);
        Screens.save(settings, "settings-changed");
        // The up button closes settings.
        shadowOf(settings).clickMenuItem(android.R.id.home);
        assertTrue(settings.isFinishing());

        Dashboard next = home();
        assertTrue(list(next).getLayoutManager() instanceof GridLayoutManager);
        Intent opened = crop(next, pick(next, photo("note.jpg", page(Color.BLUE, "Note", 600, 800))), null);
        String cropped = opened.getStringArrayListExtra("pathlist").get(0);
        // The crop goes into .crop inside the chosen folder, named with the prefix followed by an
        // underscore; the original goes into .images.
        assertEquals(new File(scans, ".crop").getPath(), new File(cropped).getParent());
        assertTrue(new File(cropped).getName().startsWith("Office__"));
        assertTrue(new File(scans, ".images/note.jpg").exists());
    }

    static void clickPreference(ListView prefs, Settings.Key key) {
        // Finds the preference whose key is the enum constant's name and clicks its row; idling
        // lets its dialog show.
        for (int i = 0; i < prefs.getAdapter().getCount(); i++) {
            if (key.name().equals(((Preference) prefs.getAdapter().getItem(i)).getKey())) {
                prefs.performItemClick(null, i, 0);
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        // No preference has that key.
        throw new AssertionError(key);
    }

    @Test
    public void backTwiceWithinTwoSecondsLeaves() {
        Dashboard home = home();
        home.onBackPressed();
        // The first back only warns.
        assertEquals("Please click BACK again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        // 2.1 s passes, beyond the two-second window, so the next back warns again instead of
        // leaving.
        ShadowLooper.idleMainLooper(2100, TimeUnit.MILLISECONDS);
        home.onBackPressed();
        assertFalse(home.isFinishing());
        // Two warnings so far.
        assertEquals(2, ShadowToast.shownToastCount());
        home.onBackPressed();
        // The third back comes within two seconds of the second and closes the screen.
        assertTrue(home.isFinishing());
    }
}
