/*
 * Static file helpers for the scanner's storage. The folder methods resolve the TRANSFER_DIRECTORY
 * setting and create it and its .images, .crop or pdf subfolder on demand; the naming methods
 * build names inside those folders from the FILE_NAME_PREFIX setting and a time value. Database
 * records become DocImage lists only when their crop or original image still exists on disk, and
 * the remaining methods save bitmaps and copy, rename or delete files. Each call builds a fresh
 * Settings, so a changed directory setting takes effect on the next call.
 */
package com.bribezo.pdf.camscanner.docscanner;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.bribezo.pdf.camscanner.docscanner.db.ScanDocument;
import com.bribezo.pdf.camscanner.docscanner.pojo.DocFolder;
import com.bribezo.pdf.camscanner.docscanner.pojo.DocImage;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Util {
    public static List<DocImage> GetFiles(Context c) {
        List<DocImage> docImages = new ArrayList<>();
        File directory = GetExImages(c);
        // File.listFiles guarantees no order, so the list follows file-system order. It gives
        // null when the folder could not be made or read, which lists no images.
        File[] files = directory.listFiles();
        if (files == null) return docImages;
        for (int i = 0; i < files.length; i++) {
            docImages.add(new DocImage(files[i].getAbsolutePath(), files[i]));
        }
        return docImages;
    }

    /**
     * Keeps a record when its crop file exists, or else when its original file exists; both
     * branches build the same DocImage, so this only filters. E.g. crop_path null and path
     * present: kept; neither file present: dropped. getPath must be non-null when the crop file is
     * absent, since new File(null) throws NullPointerException.
     */
    public static List<DocImage> getAllFiles(List<ScanDocument> res) {
        List<DocImage> docImages = new ArrayList<>();
        for (ScanDocument scanDocument : res) {
            if (scanDocument.getCrop_path() != null && new File(scanDocument.getCrop_path()).exists()) {
                docImages.add(new DocImage(scanDocument.getId(), scanDocument.getPath(), scanDocument.getCrop_path(), scanDocument.getDocname(), scanDocument.getTimestamp(), scanDocument.getTag(), scanDocument.getFolder(), scanDocument.getSize()));
            } else {
                if (new File(scanDocument.getPath()).exists()) {
                    docImages.add(new DocImage(scanDocument.getId(), scanDocument.getPath(), scanDocument.getCrop_path(), scanDocument.getDocname(), scanDocument.getTimestamp(), scanDocument.getTag(), scanDocument.getFolder(), scanDocument.getSize()));
                }
            }

        }
        return docImages;
    }

    /**
     * Same existence filter as getAllFiles, for folder entries, also carrying each entry's file
     * count and folder id.
     */
    public static List<DocImage> getAllFilesInFolder(List<DocFolder> res) {
        List<DocImage> docImages = new ArrayList<>();
        for (DocFolder docFolder : res) {
            if (docFolder.getCrop_path() != null && new File(docFolder.getCrop_path()).exists()) {
                docImages.add(new DocImage(docFolder.getId(), docFolder.getPath(), docFolder.getCrop_path(), docFolder.getDocname(), docFolder.getTimestamp(), docFolder.getTag(), docFolder.getFolder(), docFolder.getSize(),docFolder.getNumberOfFiles(),docFolder.getFolderid()));
            } else {
                if (new File(docFolder.getPath()).exists()) {
                    docImages.add(new DocImage(docFolder.getId(), docFolder.getPath(), docFolder.getCrop_path(), docFolder.getDocname(), docFolder.getTimestamp(), docFolder.getTag(), docFolder.getFolder(), docFolder.getSize(),docFolder.getNumberOfFiles(),docFolder.getFolderid()));
                }
            }

        }
        return docImages;
    }


    /**
     * mkdir creates one level only and its result is ignored: if the parent of the transfer folder
     * is missing, neither folder is made and the returned File names a missing folder, which
     * GetFiles reads as no images.
     */
    public static File GetExImages(Context c) {
        Settings settings = new Settings(c);
        File folder = new File(settings.getString(Settings.Key.TRANSFER_DIRECTORY));
        if (!folder.exists()) {
            folder.mkdir();
        }
        File extDir = new File(folder.getAbsolutePath(), ".images");
        if (!extDir.exists()) {
            extDir.mkdir();
        }
        return extDir;
    }

    /**
     * Same steps as GetExImages with the .crop subfolder; writeCropFileOnInternalStorage creates
     * crop files here.
     */
    public static File GetExCrop(Context c) {
        Settings settings = new Settings(c);
        File folde = new File(settings.getString(Settings.Key.TRANSFER_DIRECTORY));
        if (!folde.exists()) {
            folde.mkdir();
        }

        File extDir = new File(folde.getAbsolutePath(), ".crop");
        if (!extDir.exists()) {
            extDir.mkdir();
        }
        return extDir;
    }

    /**
     * Same steps with a pdf subfolder, which unlike .images and .crop has no leading dot.
     */
    public static File GetStorageDirPdf(Context c) {
        Settings settings = new Settings(c);
        File folder = new File(settings.getString(Settings.Key.TRANSFER_DIRECTORY));
        if (!folder.exists()) {
            folder.mkdir();
        }

        File extDir = new File(folder.getAbsolutePath(), "pdf");
        if (!extDir.exists()) {
            extDir.mkdir();
        }
        return extDir;

    }

    public static File writeFileOnInternalStorage(Context c) {
        File sd = GetExImages(c);
        Settings settings = new Settings(c);
        // With the default prefix this is "Justscan__" plus the milliseconds; createTempFile then
        // adds random digits before ".jpg" so the name is unique, e.g. "Justscan__123" plus digits
        // plus ".jpg".
        String fileName = settings.getString(Settings.Key.FILE_NAME_PREFIX) + "_" + System.currentTimeMillis();

        try {
            return File.createTempFile(fileName, ".jpg", sd);
        } catch (Exception e) {
            // Any failure, such as a missing folder, yields null, so callers must check before
            // use.
            return null;
        }
    }

    // Create a path for saving an image
    public static String getNewFileName(Context c) {
        Settings settings = new Settings(c);

        // Uses the default locale, so the month abbreviation follows the device language; two
        // calls in the same second give the same name.
        String timeStamp =
                new SimpleDateFormat("dd-MMM-yyyy-HHmmss").format(new Date());
        String fileName = settings.getString(Settings.Key.FILE_NAME_PREFIX) + "_" + timeStamp;


        File sd = GetExImages(c);
        // Only builds the path, with no extension, and creates no file.
        File fname = new File(sd, fileName);

        return fname.getAbsolutePath();
    }

    public static File writeCropFileOnInternalStorage(Context c) {
        Settings settings = new Settings(c);
        // yyyyMMdd_HHmmss sorts by time; createTempFile adds random digits so crops made in the
        // same second do not collide.
        String timeStamp =
                new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String fileName = settings.getString(Settings.Key.FILE_NAME_PREFIX) + "_" + timeStamp;

        File sd = GetExCrop(c);
        try {
            return File.createTempFile(fileName, ".jpg", sd);
        } catch (Exception e) {
            // e.g. the crop folder could not be made: the caller's crop fails with this reason
            throw new IllegalStateException("Cannot create a crop file in " + sd, e);
        }
    }

    /// Renames the file within its folder, adding ".jpg" to the new name
    public static String RenameFile(String oldPathName, String newPathName) {
        // The new name is resolved in the old file's folder with ".jpg" appended. A missing old
        // file, a name already taken or a failed rename returns the old path unchanged.
        File oldFile = new File(oldPathName);
        // A bare name has a null parent, and the new name then resolves against the working
        // directory.
        File actualF = oldFile.getParentFile();
        File newName = new File(actualF, newPathName + ".jpg");
        if (oldFile.exists() && !newName.exists() && oldFile.renameTo(newName)) {
            return newName.getAbsolutePath();
        }
        return oldFile.getAbsolutePath();
    }

    public static void SaveImageToDirectory(Bitmap finalBitmap, String path) {
        // try-with-resources closes the stream; PNG is lossless so the quality 100 is ignored, and
        // the file holds PNG data whatever its extension. Errors are only printed.
        try (FileOutputStream out = new FileOutputStream(path)) {
            finalBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    public static String SaveImageToCroppedDirectory(Context c, Bitmap finalBitmap) {
        // Creates an empty .jpg in the crop folder first, then fills it with PNG data; the path is
        // returned even if writing failed, leaving an empty or partial file. An
        // IllegalStateException from creating the file propagates to the caller.
        File cropFile = writeCropFileOnInternalStorage(c);
        try (FileOutputStream out = new FileOutputStream(cropFile.getAbsolutePath())) {
            finalBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return cropFile.getAbsolutePath();
    }

    public static String SaveToGallery(String current_path, Context c) {
        Settings settings = new Settings(c);
        // Copies to the transfer folder root, keeping the file name and overwriting any file of
        // that name; since copyFile swallows errors, the returned path may not exist.
        File et = new File(settings.getString(Settings.Key.TRANSFER_DIRECTORY));
        if (!et.exists()) {
            et.mkdir();
        }
        File oldFile = new File(current_path);
        File destinationF = new File(et.getAbsolutePath() + "/" + oldFile.getName());

        copyFile(oldFile.getAbsolutePath(), destinationF.getAbsolutePath());
        return destinationF.getAbsolutePath();
    }


    /**
     * Copies a file, overwriting the target; errors are ignored.
     */
    public static void copyFile(String inputPath, String outputPath) {

        InputStream in = null;
        OutputStream out = null;
        try {

            in = new FileInputStream(inputPath);
            // append false truncates an existing target before writing.
            out = new FileOutputStream(outputPath, false);

            // Copies in 1 KB chunks until read returns -1 at end of file.
            byte[] buffer = new byte[1024];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            in.close();

            // write the output file
            out.flush();
            out.close();


        } catch (Exception e) {


        } finally {
            // a copy that fails part-way still closes what it opened
            try {
                if (in != null) in.close();
                if (out != null) out.close();
            } catch (IOException ignored) {
            }
        }


    }

    /**
     * Copies inputFile from inputPath into outputPath and returns the new file's path.
     */
    public static String copyFile(String inputPath, String inputFile, String outputPath) {
        //Save another file to another folder using Java IO
        InputStream in = null;
        OutputStream out = null;
        String result = null;
        try {

            //create output directory if it doesn't exist
            File dir = new File(outputPath);
            // mkdirs creates every missing level. The empty target is created before the input is
            // opened, so a missing input leaves an empty file behind.
            if (!dir.exists()) {
                dir.mkdirs();
            }
            File dest = new File(outputPath + "/" + inputFile);
            if (!dest.exists()) {
                dest.createNewFile();
            }

            in = new FileInputStream(inputPath + "/" + inputFile);
            out = new FileOutputStream(outputPath + "/" + inputFile);

            // Set only after both streams opened, so a failure to open either leaves result null.
            result = dest.getAbsolutePath();
            byte[] buffer = new byte[1024];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            in.close();

            // write the output file
            out.flush();
            out.close();


        } catch (FileNotFoundException fnfe1) {
            Log.e("tag", fnfe1.getMessage());
        } catch (Exception e) {
            Log.e("tag", e.getMessage());
        } finally {
            // a copy that fails part-way still closes what it opened
            try {
                if (in != null) in.close();
                if (out != null) out.close();
            } catch (IOException ignored) {
            }
        }
        // Null when a stream failed to open; a failure during the copy still returns the target
        // path.
        return result;
    }

    /**
     * Delete file with null check
     */
    public static void deleteFile(String path) {
        // A null path or missing file is a no-op; the result of delete is ignored.
        if (path != null) {
            File file = new File(path);
            if (file.exists()) {
                file.delete();
            }
        }
    }


}
