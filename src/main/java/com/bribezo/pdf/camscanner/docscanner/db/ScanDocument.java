/*
 * Describes one scanned document as a plain object. Alongside it are the table name, column names
 * and SQL statements that DatabaseHelper uses to create and migrate the table. Corner points are
 * kept as a map from index to point and turned into JSON for storage, and tags are kept as one
 * comma-separated string that is split on demand.
 */
package com.bribezo.pdf.camscanner.docscanner.db;

import android.graphics.PointF;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ScanDocument {
    public static final String TABLE_NAME = "ScanDocs";

    public static final String COLUMN_ID = "id";
    public static final String COLUMN_NAME = "docname";
    public static final String COLUMN_TIMESTAMP = "timestamp";
    public static final String COLUMN_PATH = "path";
    public static final String COLUMN_CROP_PATH = "crop_path";
    public static final String COLUMN_TAG = "tag";
    public static final String COLUMN_SIZE = "size";
    public static final String COLUMN_FOLDER = "folder";
    public static final String COLUMN_FOLDERID = "folderid";
    /**
     * Holds the corner map as JSON text, and is NULL when no corners were ever written.
     */
    public static final String COLUMN_CPOINTS ="cpoints";

    private int id;

    private String docname;

    private String timestamp;
    private String path;
    private String crop_path;
    private String tag;
    private String folder;
    private int folderid;
    /**
     * Starts as an empty map, but the readers set it to null when the stored column is NULL. It is
     * public, so it can be changed without the setter.
     */
    public Map<Integer, PointF> pointFMap = new HashMap<>();


    private int size;

    public Map<Integer, PointF> getPointFMap() {
        return pointFMap;
    }

    public void setPointFMap(Map<Integer, PointF> pointFMap) {
        this.pointFMap = pointFMap;
    }

    /**
     * Example: a map with key 0 mapped to PointF(10, 20) gives {"0":{"x":10.0,"y":20.0}}, and a
     * null map gives the text "null".
     */
    public String getPointFMapString() {
        Gson gson = new Gson();
        String json = gson.toJson(pointFMap);
        return  json;
    }

    public String getFolder() {
        return folder;
    }

    public void setFolder(String folder) {
        this.folder = folder;
    }


    // Create table SQL query
    public static final String CREATE_TABLE =
            "CREATE TABLE " + TABLE_NAME + "("
                    + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + COLUMN_NAME + " TEXT,"
                    + COLUMN_TIMESTAMP + " DATETIME DEFAULT CURRENT_TIMESTAMP,"
                    + COLUMN_PATH + " TEXT,"
                    + COLUMN_CROP_PATH + " TEXT,"
                    + COLUMN_TAG + " TEXT,"
                    + COLUMN_FOLDER + " TEXT,"
                    + COLUMN_SIZE + " INTEGER,"
                    + COLUMN_FOLDERID + " INTEGER DEFAULT 0,"
                    + COLUMN_CPOINTS + " TEXT"+")";

    /**
     * onUpgrade runs this only when the folderid column is missing.
     */
    public static final String ALTER_TABLE = "ALTER TABLE "+TABLE_NAME+" ADD COLUMN "+COLUMN_FOLDERID+" INTEGER DEFAULT 0 ";
    /**
     * Puts each document still in folder 0 into a folder numbered by its own id.
     */
    public static final  String INSERT_FOLDER_TABLE ="UPDATE "+TABLE_NAME+" SET "+COLUMN_FOLDERID+" = "+COLUMN_ID+" WHERE "+COLUMN_FOLDERID+"=0 ";
    /**
     * Adds the corner column to tables created before it existed.
     */
    public static  final String ALTER_TABLE_1 = "ALTER TABLE "+TABLE_NAME+" ADD COLUMN "+COLUMN_CPOINTS+" TEXT ";


    /**
     * Leaves the corner map at its initial empty map.
     */
    public ScanDocument(int id, String docname, String timestamp, String path, String crop_path, String tag, String folder, int size, int folderid) {
        this.id = id;
        this.docname = docname;
        this.timestamp = timestamp;
        this.path = path;
        this.crop_path = crop_path;
        this.tag = tag;
        this.folder = folder;
        this.size = size;
        this.folderid = folderid;

    }

    public ScanDocument() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getDocname() {
        return docname;
    }

    public void setDocname(String docname) {
        this.docname = docname;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getCrop_path() {
        return crop_path;
    }

    public void setCrop_path(String crop_path) {
        this.crop_path = crop_path;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    /**
     * Splits the tag string on commas and drops empty parts, without trimming. Example: "a,,b"
     * gives [a, b], "a, b" gives [a, " b"], and null or "" gives an empty list.
     */
    public List<String> getTagList() {
        List<String> taglist= new ArrayList<>();
        if (tag!=null && tag.length()>0){
            String[] tags = tag.split(",");
            for (String s:
                    tags) {
                if (s.length()>0){
                    taglist.add(s);
                }
            }
        }
        return taglist;
    }

    public int getFolderid() {
        return folderid;
    }

    public void setFolderid(int folderid) {
        this.folderid = folderid;
    }


}
