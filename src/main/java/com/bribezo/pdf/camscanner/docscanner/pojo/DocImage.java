/*
 * Row data for the documents list. It holds the ids, file paths, name, timestamp, comma-separated
 * tags and folder, plus a size and a count n. The short constructor fills only path and file name.
 * equals and hashCode cover all ten values, so rows with the same data match in hashed
 * collections.
 */
package com.bribezo.pdf.camscanner.docscanner.pojo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * One row of the documents list: a page, or a folder with its first page and page count. Two
 * DocImages are equal when all their shown values are, so lists can skip duplicates.
 */
public class DocImage {
    public int id;
    /**
     * 0 unless the ten-argument constructor sets it.
     */
    public int folderid;
    private String path;
    private String croppath;
    private String filename;
    private String timestamp;
    private String tag;
    private String folder;
    private int size;
    /**
     * Defaults to 1 through the eight-argument constructor and to 0 through the path-and-file
     * constructor.
     */
    private int n;

    /**
     * Leaves id, folderid, size and n at 0 and the other strings null.
     */
    public DocImage(String path, File file) {
        this.path = path;
        this.filename = file.getName();
    }

    public DocImage(int id, String path, String croppath, String filename, String timestamp, String tag, String folder, int size) {
        this(id, path, croppath, filename, timestamp, tag, folder, size, 1, 0);
    }

    public DocImage(int id, String path, String croppath, String filename, String timestamp, String tag, String folder, int size, int n, int folderid) {
        this.id = id;
        this.path = path;
        this.croppath = croppath;
        this.filename = filename;
        this.timestamp = timestamp;
        this.tag = tag;
        this.folder = folder;
        this.size = size;
        this.n = n;
        this.folderid = folderid;
    }

    public int getId() {
        return id;
    }

    public int getFolderid() {
        return folderid;
    }

    public String getPath() {
        return path;
    }

    public String getCroppath() {
        return croppath;
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getFolder() {
        return folder;
    }

    public int getN() {
        return n;
    }

    /**
     * The same split as ScanDocument.getTagList: comma-separated, empty pieces dropped.
     */
    public List<String> getTagList() {
        List<String> taglist = new ArrayList<>();
        if (tag != null) {
            // Example: "work,,bills," splits into "work", "" and "bills", because String.split
            // drops trailing empty strings. The empty piece is then skipped, giving [work, bills].
            for (String s : tag.split(",")) {
                if (s.length() > 0) taglist.add(s);
            }
        }
        return taglist;
    }

    public List<String> getTags() {
        return getTagList();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof DocImage)) return false;
        DocImage d = (DocImage) o;
        // The object-typed fields go through Objects.equals so that null values compare equal
        // rather than throwing.
        return id == d.id && folderid == d.folderid && size == d.size && n == d.n
                && Objects.equals(path, d.path) && Objects.equals(croppath, d.croppath)
                && Objects.equals(filename, d.filename) && Objects.equals(timestamp, d.timestamp)
                && Objects.equals(tag, d.tag) && Objects.equals(folder, d.folder);
    }

    @Override
    public int hashCode() {
        // Hashes exactly the fields compared in equals, keeping equal rows in the same hash
        // bucket.
        return Objects.hash(id, folderid, path, croppath, filename, timestamp, tag, folder, size, n);
    }
}
