/*
 * Robolectric tests for the storage and screen rules behind the home screen. Each test starts from
 * the state DashboardTest.setUp builds, then uses DashboardTest's static helpers to add folders of
 * generated pages. The tests cover folder counts, tag parsing and filtering, the large-picture
 * branch on pick, round-trips of stored rows, folder numbering for new scans, PDF page fitting and
 * an unusable save folder.
 */
package com.bribezo.pdf.camscanner.docscanner;

import static com.bribezo.pdf.camscanner.docscanner.DashboardTest.addFolder;
import static com.bribezo.pdf.camscanner.docscanner.DashboardTest.app;
import static com.bribezo.pdf.camscanner.docscanner.DashboardTest.folderOf;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PointF;
import android.os.Environment;
import android.widget.Spinner;

import com.bribezo.pdf.camscanner.docscanner.adapter.DocAdapter;
import com.bribezo.pdf.camscanner.docscanner.db.DatabaseHelper;
import com.bribezo.pdf.camscanner.docscanner.db.ScanDocument;
import com.bribezo.pdf.camscanner.docscanner.pojo.DocFolder;
import com.bribezo.pdf.camscanner.docscanner.pojo.DocImage;
import com.itextpdf.text.pdf.PdfReader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The rules the home screen's jobs rest on: folders, tags, the big-picture branch, stored rows. */
@RunWith(RobolectricTestRunner.class)
public class DocumentRulesTest {

    /**
     * Only its setUp is used here, so every test starts from the same prepared state as
     * DashboardTest.
     */
    final DashboardTest screen = new DashboardTest();

    @Before
    public void setUp() {
        screen.setUp();
    }

    @Test
    public void foldersGroupPagesAndCountThemAndSkipMissingFiles() {
        List<Long> a = addFolder(3, Color.BLUE, "A");
        List<Long> b = addFolder(1, Color.GREEN, "B");
        List<Long> gone = addFolder(1, Color.RED, "C");
        DatabaseHelper db = new DatabaseHelper(app());
        File extra = Util.writeFileOnInternalStorage(app());
        Util.SaveImageToDirectory(DashboardTest.page(Color.GREEN, "B 2", 300, 400), extra.getPath());
        db.insertMultiDocument(Collections.singletonList(extra), folderOf(b.get(0)));
        // Only folder C's image file is removed; its database row stays.
        new File(db.getScanDoc(gone.get(0)).getPath()).delete();

        Map<Integer, Integer> counts = new HashMap<>();
        for (DocFolder folder : db.getAllFolders()) counts.put(folder.getFolderid(), folder.getNumberOfFiles());
        // All three folders are still counted, so getAllFolders counts rows and does not check
        // whether the files exist.
        assertEquals(3, counts.size());
        assertEquals(3, (int) counts.get(folderOf(a.get(0))));
        // B holds its one page from addFolder plus the extra page inserted into its folder id,
        // giving 2.
        assertEquals(2, (int) counts.get(folderOf(b.get(0))));
        Map<Integer, Integer> shown = new HashMap<>();
        for (DocImage row : Util.getAllFilesInFolder(db.getAllFolders())) shown.put(row.getFolderid(), row.getN());
        // Only A and B come back, because getAllFilesInFolder skips folder C, whose file is gone.
        assertEquals(2, shown.size());
        // The row shown for a folder carries the same page count, in getN, as getAllFolders gives.
        assertEquals(counts.get(folderOf(b.get(0))), shown.get(folderOf(b.get(0))));
    }

    @Test
    public void tagTextSplitsOnCommasDroppingEmptyPieces() {
        ScanDocument document = new ScanDocument();
        // The double comma and the trailing comma produce empty pieces that getTagList must drop.
        document.setTag("Invoice,,Business Card,");
        assertEquals(Arrays.asList("Invoice", "Business Card"), document.getTagList());
        DocImage row = new DocImage(1, "p", null, "n", "t", "Invoice,,Business Card,", "DEFAULT", 1, 1, 1);
        assertEquals(document.getTagList(), row.getTagList());
        // A null tag and an empty string both give an empty list, not a list with one empty entry.
        document.setTag(null);
        assertTrue(document.getTagList().isEmpty());
        assertTrue(new DocImage(1, "p", null, "n", "t", "", "DEFAULT", 1, 1, 1).getTagList().isEmpty());
    }

    @Test
    public void tagFilterMatchesWholeTagsOnly() {
        int both = folderOf(addFolder(1, Color.BLUE, "Both").get(0));
        int notebook = folderOf(addFolder(1, Color.GREEN, "Notebook").get(0));
        // "Notes,Book" and "Notebook" share substrings, so a text search for "Book" or "Notes"
        // would also hit the Notebook folder.
        new DatabaseHelper(app()).UpdateTagsForDocuments(both, "Notes,Book");
        new DatabaseHelper(app()).UpdateTagsForDocuments(notebook, "Notebook");
        Dashboard home = DashboardTest.home();
        Spinner spinner = home.findViewById(R.id.spinner_nav);
        List<String> entries = Arrays.asList(home.getResources().getStringArray(R.array.tag_filter_entries));
        // shown is the list object the adapter held at the start; the checks read it again after
        // each selection, so they expect the filter to change that list in place.
        List<DocImage> shown = ((DocAdapter) DashboardTest.list(home).getAdapter()).getDocImageList();
        for (String tag : new String[]{"Book", "Notes"}) {
            spinner.setSelection(entries.indexOf(tag));
            Screens.save(home, "tmp");
            assertEquals(1, shown.size());
            assertEquals(both, shown.get(0).getFolderid());
        }
    }

    /** A picture padded after its end to the given size: decoders stop at the end of the image. */
    static File padded(String name, long size) throws IOException {
        File file = DashboardTest.photo(name, DashboardTest.page(Color.RED, "Big", 1200, 900));
        try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            // setLength pads the file with zero bytes after the picture's data, so only the file
            // size crosses the limit.
            out.setLength(size);
        }
        return file;
    }

    @Test
    public void picturesOf8MbOrMoreAreScaledTo2000Square() throws IOException {
        Dashboard home = DashboardTest.home();
        // 8 MiB is 8,388,608 bytes, exactly the limit, and takes the scaling branch.
        File big = padded("big.jpg", 8L * 1024 * 1024);
        DashboardTest.pick(home, big);
        Bitmap copy = BitmapFactory.decodeFile(new File(Util.GetExImages(app()), "big.jpg").getPath());
        // The 1200x900 source comes out as 2000x2000, so scaling does not keep the aspect ratio.
        assertEquals(2000, copy.getWidth());
        assertEquals(2000, copy.getHeight());

        // One byte under the limit, the file is copied unchanged, byte for byte.
        File small = padded("small.jpg", 8L * 1024 * 1024 - 1);
        DashboardTest.pick(home, small);
        assertArrayEquals(Files.readAllBytes(small.toPath()), Files.readAllBytes(new File(Util.GetExImages(app()), "small.jpg").toPath()));
    }

    @Test
    public void rowsKeepWhatIsStoredAndDeleteOneByOne() {
        DatabaseHelper db = new DatabaseHelper(app());
        List<Long> ids = addFolder(2, Color.BLUE, "A");
        File file = new File(db.getScanDoc(ids.get(0)).getPath());
        ScanDocument stored = db.getDocumentsByFolderId(folderOf(ids.get(0))).get(0);
        // Size is stored in whole kilobytes by integer division, so a 5,000-byte file is stored as
        // 4.
        assertEquals(file.length() / 1024, db.getScanDoc(ids.get(0)).getSize());
        // A new row has an empty tag rather than null, while its crop path and corner map are
        // null.
        assertEquals("", stored.getTag());
        assertNull(stored.getCrop_path());
        assertNull(stored.getPointFMap());

        ScanDocument page = db.getScanDoc(ids.get(0));
        Map<Integer, PointF> corners = new HashMap<>();
        // The corners are (10,0), (11,20.5), (12,41) and (13,61.5), which checks that fractional
        // floats survive storage.
        for (int k = 0; k < 4; k++) corners.put(k, new PointF(10 + k, 20.5f * k));
        // The accented letter and the space check that the path is stored exactly as given.
        page.setCrop_path("/crop/é 1.jpg");
        page.setPointFMap(corners);
        // UpdateDocument returns the number of rows changed, exactly one here.
        assertEquals(1, db.UpdateDocument(page));

        // The row is read back before renaming, so this second update must not clear the crop path
        // and corners stored by the first.
        ScanDocument renamed = db.getScanDoc(ids.get(0));
        renamed.setDocname("Lease");
        db.UpdateDocument(renamed);
        for (ScanDocument read : db.getScanDocs(Collections.singletonList(ids.get(0)))) {
            assertEquals("Lease", read.getDocname());
            assertEquals("/crop/é 1.jpg", read.getCrop_path());
            assertEquals(corners, read.getPointFMap());
        }

        // deleteDoc takes an int id, and the page that shares the folder must stay.
        db.deleteDoc(ids.get(0).intValue());
        List<ScanDocument> left = db.getDocumentsByFolderId(folderOf(ids.get(1)));
        assertEquals(1, left.size());
        assertEquals(ids.get(1).intValue(), left.get(0).getId());
    }

    @Test
    public void eachNewScanGetsAFolderOfItsOwn() {
        DatabaseHelper db = new DatabaseHelper(app());
        addFolder(1, Color.BLUE, "A");
        // There are 200 rounds of two inserts each, plus folder A, which is where the 401 folders
        // come from. The file names need not exist on disk.
        for (int i = 0; i < 200; i++) {
            db.insertDocument(new File("scan" + i + ".jpg"));
            // Folder id 0 passed to insertMultiDocument gets a new folder, so no stored folder has
            // id 0.
            db.insertMultiDocument(Collections.singletonList(new File("page" + i + ".jpg")), 0);
        }
        List<DocFolder> folders = db.getAllFolders();
        assertEquals(401, folders.size());
        for (DocFolder folder : folders) assertNotEquals(0, folder.getFolderid());
    }

    @Test
    public void aPdfFitsPagesToTheSheetAndIsNotReturnedWhenAPageCannotBeRead() throws IOException {
        File page = Util.writeFileOnInternalStorage(app());
        Util.SaveImageToDirectory(DashboardTest.page(Color.BLUE, "A", 600, 800), page.getPath());
        String pdf = PdfUtils.createPdf(app(), Collections.singletonList(page.getPath()), 0, null);
        // The regex picks the image placement matrix "a 0 0 d e f cm" from the page content: group
        // 1 is the drawn width a and group 2 is the x offset e.
        Matcher image = Pattern.compile("(\\S+) 0 0 \\S+ (\\S+) \\S+ cm").matcher(new String(new PdfReader(pdf).getPageContent(1), "ISO-8859-1"));
        assertTrue(image.find());
        // 595 points is the A4 width, so the 600-pixel page must be scaled down to fit and start
        // at or right of the left edge.
        assertTrue(Float.parseFloat(image.group(1)) <= 595 && Float.parseFloat(image.group(2)) >= 0);
        // If one of the listed pages cannot be read, createPdf returns null for the whole PDF.
        assertNull(PdfUtils.createPdf(app(), Arrays.asList(page.getPath(), page.getPath() + ".gone"), 0, null));
    }

    @Test
    public void aSaveFolderThatCannotBeMadeListsNoImagesAndFailsCropsPlainly() {
        String folder = new File(Environment.getExternalStorageDirectory(), "Scans/Work").getPath();
        // The save folder is set to a path under external storage that, as the test name states,
        // cannot be created.
        new Settings(app()).PutString(Settings.Key.TRANSFER_DIRECTORY, folder);
        assertTrue(Util.GetFiles(app()).isEmpty());
        Bitmap crop = DashboardTest.page(Color.BLUE, "A", 60, 80);
        // Saving a crop must fail with IllegalStateException, and its message must name the
        // folder.
        assertTrue(assertThrows(IllegalStateException.class, () -> Util.SaveImageToCroppedDirectory(app(), crop)).getMessage().contains(folder));
    }
}
