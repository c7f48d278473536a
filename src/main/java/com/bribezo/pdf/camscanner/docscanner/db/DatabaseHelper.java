/*
 * Keeps scanned documents in one SQLite table and turns its rows into ScanDocument objects, or
 * into DocFolder summaries that carry a document count. File paths are stored as Base64 text of
 * their UTF-8 bytes and decoded on every read. Crop corners are stored as Gson JSON and parsed
 * back into a map. Documents are grouped by an integer folder id: the insert methods either reuse
 * a given id or take one above the highest in use. Readers share the field temp for the corner
 * JSON of the current row, and many methods close the database after use, so each call reopens it.
 */
package com.bribezo.pdf.camscanner.docscanner.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.PointF;
import android.text.TextUtils;
import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bribezo.pdf.camscanner.docscanner.pojo.DocFolder;

import java.io.File;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DatabaseHelper extends SQLiteOpenHelper {
    /**
     * Holds the corner JSON of the row being read. Every reader that loads corners overwrites it,
     * so after a call it keeps the last row's value.
     */
    String temp=null;

    /**
     * Opening a database stored at a version below DATABASE_VERSION runs onUpgrade. With no
     * database file, onCreate builds the full schema instead.
     */
    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // create documents table
        db.execSQL(ScanDocument.CREATE_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Each case ends in break, so there is no fall-through and each old version runs its own
        // full list of statements. Version 3 already has folderid and only gains cpoints. For
        // versions 1 and 2, ALTERQUERY first adds folderid if it is absent. The final UPDATE moves
        // every row still in folder 0 into a folder equal to its own id, so rows 5 and 7 end in
        // folders 5 and 7. Inside a case, an exception stops the remaining statements and is
        // ignored.
        switch (oldVersion) {
            case 3:
                try {
                    db.execSQL(ScanDocument.ALTER_TABLE_1);
                    db.execSQL(ScanDocument.INSERT_FOLDER_TABLE);

                } catch (Exception e) {

                }
                break;
            case 2:
                try {
                    ALTERQUERY(db);
                    db.execSQL(ScanDocument.ALTER_TABLE_1);
                    db.execSQL(ScanDocument.INSERT_FOLDER_TABLE);

                } catch (Exception e) {

                }
                break;
            case 1:
                try {
                    ALTERQUERY(db);
                    db.execSQL(ScanDocument.ALTER_TABLE_1);
                    db.execSQL(ScanDocument.INSERT_FOLDER_TABLE);
                } catch (Exception e) {

                }
                break;
            default:
                break;
        }

    }

    public void ALTERQUERY(SQLiteDatabase da) {
        int index;
        // Column names come from the result set even when the table has no rows, so this finds the
        // column without needing any data.
        Cursor cursor = da.rawQuery("SELECT * FROM " + ScanDocument.TABLE_NAME, null);
        // getColumnIndex gives -1 for a column that is not in the result, and the check below
        // relies on that.
        index = cursor.getColumnIndex(ScanDocument.COLUMN_FOLDERID);
        cursor.close();
        // add the folder id column only when it is missing
        if (index < 0) {
            da.execSQL(ScanDocument.ALTER_TABLE);
        }
    }


    /**
     * Returns every document, newest timestamp first. Folder id and corners are not read here, so
     * each object keeps folderid 0 and its initial empty corner map.
     */
    public List<ScanDocument> getAllDocs() {
        List<ScanDocument> notes = new ArrayList<>();

            SQLiteDatabase db = this.getWritableDatabase();
            Cursor cursor = db.rawQuery("SELECT  * FROM " + ScanDocument.TABLE_NAME + " ORDER BY " + ScanDocument.COLUMN_TIMESTAMP + " DESC", null);
            if (cursor.moveToFirst()) {
                do {
                    ScanDocument note = new ScanDocument();
                    note.setId(cursor.getInt(cursor.getColumnIndex(ScanDocument.COLUMN_ID)));
                    note.setDocname(cursor.getString(cursor.getColumnIndex(ScanDocument.COLUMN_NAME)));
                    note.setTimestamp(cursor.getString(cursor.getColumnIndex(ScanDocument.COLUMN_TIMESTAMP)));
                    String path = cursor.getString(cursor.getColumnIndex(ScanDocument.COLUMN_PATH));
                    // Base64.DEFAULT is the same flag as on write. Example: "/a" is
                    // stored as "L2E=" followed by a line break.
                    byte[] filePathByteArray = Base64.decode(path, Base64.DEFAULT);
                    String pathStr = new String(filePathByteArray, StandardCharsets.UTF_8);
                    note.setPath(pathStr);

                    String crop_path = cursor.getString(cursor.getColumnIndex(ScanDocument.COLUMN_CROP_PATH));

                    // NULL marks a document with no crop. It maps to a null crop path, which
                    // matches what UpdateDocument writes when the crop path is null.
                    if (crop_path == null) {

                        note.setCrop_path(null);
                    } else {
                        byte[] cropFilePath = Base64.decode(crop_path, Base64.DEFAULT);
                        String crppathStr = new String(cropFilePath, StandardCharsets.UTF_8);
                        note.setCrop_path(crppathStr);
                    }

                    note.setTag(cursor.getString(cursor.getColumnIndex(ScanDocument.COLUMN_TAG)));
                    // Size is in whole kilobytes, as the insert methods write it.
                    note.setSize(cursor.getInt(cursor.getColumnIndex(ScanDocument.COLUMN_SIZE)));
                    note.setFolder(cursor.getString(cursor.getColumnIndex(ScanDocument.COLUMN_FOLDER)));
                    notes.add(note);
                } while (cursor.moveToNext());
            }
            cursor.close();
            // close db connection
            db.close();

        return notes;
    }


    /**
     * Loads the documents whose ids are listed, sorted by timestamp newest first rather than in
     * list order. Ids without a row are left out, and a repeated id still yields one object.
     */
    public List<ScanDocument> getDocumentsByIds(ArrayList<Integer> ids) {
        List<ScanDocument> scanDocuments= new ArrayList<>();
        // The ids go into the SQL text as numbers, so [3, 8] gives "WHERE id IN (3,8) ORDER BY
        // timestamp DESC".
        String selectQuery =
                "SELECT  * FROM " + ScanDocument.TABLE_NAME + " WHERE " + ScanDocument.COLUMN_ID + " IN (" + TextUtils.join(",", ids) + ") ORDER BY " + ScanDocument.COLUMN_TIMESTAMP + " DESC";

            SQLiteDatabase db = this.getWritableDatabase();
            Cursor cursor = db.rawQuery(selectQuery, null);

            if (cursor.moveToFirst()) {
                do {
                    ScanDocument scanDocument = new ScanDocument();
                    scanDocument.setId(cursor.getInt(cursor.getColumnIndex(ScanDocument.COLUMN_ID)));
                    scanDocument.setDocname(cursor.getString(cursor.getColumnIndex(ScanDocument.COLUMN_NAME)));
                    scanDocument.setTimestamp(cursor.getString(cursor.getColumnIndex(ScanDocument.COLUMN_TIMESTAMP)));
                    String path = cursor.getString(cursor.getColumnIndex(ScanDocument.COLUMN_PATH));
                    byte[] filePathByteArray = Base64.decode(path, Base64.DEFAULT);
                    String pathStr = new String(filePathByteArray, StandardCharsets.UTF_8);
                    scanDocument.setPath(pathStr);

                    String crop_path = cursor.getString(cursor.getColumnIndex(ScanDocument.COLUMN_CROP_PATH));

                    if (crop_path == null) {

                        scanDocument.setCrop_path(null);
                    } else {
                        byte[] cropFilePath = Base64.decode(crop_path, Base64.DEFAULT);
                        String crppathStr = new String(cropFilePath, StandardCharsets.UTF_8);
                        scanDocument.setCrop_path(crppathStr);
                    }
                    scanDocument.setTag(cursor.getString(cursor.getColumnIndex(ScanDocument.COLUMN_TAG)));
                    scanDocument.setSize(cursor.getInt(cursor.getColumnIndex(ScanDocument.COLUMN_SIZE)));
                    scanDocument.setFolder(cursor.getString(cursor.getColumnIndex(ScanDocument.COLUMN_FOLDER)));
                    // Unlike getAllDocs, this reader fills in both the folder id and the corners.
                    scanDocument.setFolderid(cursor.getInt(cursor.getColumnIndex(ScanDocument.COLUMN_FOLDERID)));
                    // Corners are JSON of a map from index to point. The TypeToken supplies the
                    // generic type Gson needs, and Gson turns the string keys back into Integer.
                    // Example: {"0":{"x":10.0,"y":20.0}} becomes key 0 mapped to PointF(10, 20).
                    temp = cursor.getString(cursor.getColumnIndex(ScanDocument.COLUMN_CPOINTS));
                    if (temp != null) {
                        Gson gson = new Gson();
                        Type type = new TypeToken<Map<Integer, PointF>>() {
                        }.getType();
                        Map<Integer, PointF> pointFMap = gson.fromJson(temp, type);
                        scanDocument.setPointFMap(pointFMap);
                    } else {
                        // A NULL column gives a null map, not an empty one, so callers of this
                        // method must handle null.
                        scanDocument.setPointFMap(null);
                    }
                    scanDocuments.add(scanDocument);
                } while (cursor.moveToNext());
            }
            cursor.close();
            // close db connection
            db.close();

        return scanDocuments;
    }


    /**
     * Uses the same row mapping as getDocumentsByIds, limited to one folder. Folder 0 returns the
     * rows never assigned a folder, since the column defaults to 0.
     */
    public List<ScanDocument> getDocumentsByFolderId(int id) {
        List<ScanDocument> notes = new ArrayList<>();

            String selectQuery = "SELECT  * FROM " + ScanDocument.TABLE_NAME + " WHERE " + ScanDocument.COLUMN_FOLDERID + "=" + id + " ORDER BY " + ScanDocument.COLUMN_TIMESTAMP + " DESC";

            SQLiteDatabase db = this.getWritableDatabase();
            Cursor cursor = db.rawQuery(selectQuery, null);

            // looping through all rows and adding to list
            if (cursor.moveToFirst()) {
                do {
                    ScanDocument note = new ScanDocument();
                    note.setId(cursor.getInt(cursor.getColumnIndex(ScanDocument.COLUMN_ID)));
                    note.setDocname(cursor.getString(cursor.getColumnIndex(ScanDocument.COLUMN_NAME)));
                    note.setTimestamp(cursor.getString(cursor.getColumnIndex(ScanDocument.COLUMN_TIMESTAMP)));
                    String path = cursor.getString(cursor.getColumnIndex(ScanDocument.COLUMN_PATH));
                    byte[] filePathByteArray = Base64.decode(path, Base64.DEFAULT);
                    String pathStr = new String(filePathByteArray, StandardCharsets.UTF_8);
                    note.setPath(pathStr);

                    String crop_path = cursor.getString(cursor.getColumnIndex(ScanDocument.COLUMN_CROP_PATH));

                    if (crop_path == null) {

                        note.setCrop_path(null);
                    } else {
                        byte[] cropFilePath = Base64.decode(crop_path, Base64.DEFAULT);
                        String crppathStr = new String(cropFilePath, StandardCharsets.UTF_8);
                        note.setCrop_path(crppathStr);

                    }
                    note.setTag(cursor.getString(cursor.getColumnIndex(ScanDocument.COLUMN_TAG)));
                    note.setSize(cursor.getInt(cursor.getColumnIndex(ScanDocument.COLUMN_SIZE)));
                    note.setFolder(cursor.getString(cursor.getColumnIndex(ScanDocument.COLUMN_FOLDER)));
                    note.setFolderid(cursor.getInt(cursor.getColumnIndex(ScanDocument.COLUMN_FOLDERID)));
                    temp = cursor.getString(cursor.getColumnIndex(ScanDocument.COLUMN_CPOINTS));
                    if (temp != null) {
                        Gson gson = new Gson();
                        Type type = new TypeToken<Map<Integer, PointF>>() {
                        }.getType();
                        Map<Integer, PointF> pointFMap = gson.fromJson(temp, type);
                        note.setPointFMap(pointFMap);
                    } else {
                        note.setPointFMap(null);
                    }

                    notes.add(note);
                } while (cursor.moveToNext());
            }
            cursor.close();
            // close db connection
            db.close();

        return notes;
    }


    /**
     * Builds one DocFolder per folder id. Every column except the count is a bare column of a
     * GROUP BY, so SQLite takes it from one row of the group, and the groups are sorted by that
     * row's timestamp. Example: folder 4 holding three documents gives one DocFolder with folderid
     * 4 and three files.
     */
    public List<DocFolder> getAllFolders() {
        List<DocFolder> docFolders = new ArrayList<>();

            // one row per folder with its document count
            String selectQuery = "SELECT  *," +
                    "COUNT(id) as `numdocs`" +
                    " FROM " + ScanDocument.TABLE_NAME + " GROUP BY " + ScanDocument.COLUMN_FOLDERID + " ORDER BY " + ScanDocument.COLUMN_TIMESTAMP + " DESC";

            SQLiteDatabase db = this.getWritableDatabase();
            Cursor cursor = db.rawQuery(selectQuery, null);

            // looping through all rows and adding to list
            if (cursor.moveToFirst()) {
                do {
                    DocFolder docFolder = new DocFolder();
                    docFolder.setId(cursor.getInt(cursor.getColumnIndex(ScanDocument.COLUMN_ID)));
                    docFolder.setDocname(cursor.getString(cursor.getColumnIndex(ScanDocument.COLUMN_NAME)));
                    docFolder.setTimestamp(cursor.getString(cursor.getColumnIndex(ScanDocument.COLUMN_TIMESTAMP)));
                    String path = cursor.getString(cursor.getColumnIndex(ScanDocument.COLUMN_PATH));
                    byte[] filePathByteArray = Base64.decode(path, Base64.DEFAULT);
                    String pathStr = new String(filePathByteArray, StandardCharsets.UTF_8);
                    docFolder.setPath(pathStr);

                    String crop_path = cursor.getString(cursor.getColumnIndex(ScanDocument.COLUMN_CROP_PATH));

                    if (crop_path == null) {

                        docFolder.setCrop_path(null);
                    } else {
                        byte[] cropFilePath = Base64.decode(crop_path, Base64.DEFAULT);
                        String crppathStr = new String(cropFilePath, StandardCharsets.UTF_8);
                        docFolder.setCrop_path(crppathStr);

                    }

                    docFolder.setTag(cursor.getString(cursor.getColumnIndex(ScanDocument.COLUMN_TAG)));
                    docFolder.setSize(cursor.getInt(cursor.getColumnIndex(ScanDocument.COLUMN_SIZE)));
                    docFolder.setFolder(cursor.getString(cursor.getColumnIndex(ScanDocument.COLUMN_FOLDER)));
                    docFolder.setFolderid(cursor.getInt(cursor.getColumnIndex(ScanDocument.COLUMN_FOLDERID)));
                    // numdocs is the alias given to COUNT(id) in the query above.
                    docFolder.setNumberOfFiles(cursor.getInt(cursor.getColumnIndex("numdocs")));

                    docFolders.add(docFolder);
                } while (cursor.moveToNext());
            }
            cursor.close();
            // close db connection
            db.close();

        return docFolders;
    }

    /**
     * Rewrites the name, paths, tag, size and corners of the row whose id matches. It returns the
     * number of rows changed, which is 0 when no row has that id. The path must be non-null
     * because it is converted to bytes. Folder id and timestamp are left as they are, while folder
     * is reset to "DEFAULT".
     */
    public int UpdateDocument(ScanDocument scanDocument) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(ScanDocument.COLUMN_NAME, scanDocument.getDocname());
        byte[] path_byte_array = scanDocument.getPath().getBytes(StandardCharsets.UTF_8);
        byte[] crop_path_byte_array = null;
        if (scanDocument.getCrop_path() != null) {
            crop_path_byte_array = scanDocument.getCrop_path().getBytes(StandardCharsets.UTF_8);
        }
        values.put(ScanDocument.COLUMN_PATH, Base64.encodeToString(path_byte_array, Base64.DEFAULT));
        values.put(ScanDocument.COLUMN_CROP_PATH, crop_path_byte_array != null ? Base64.encodeToString(crop_path_byte_array, Base64.DEFAULT) : null);
        values.put(ScanDocument.COLUMN_TAG, scanDocument.getTag());
        values.put(ScanDocument.COLUMN_SIZE, scanDocument.getSize());
        values.put(ScanDocument.COLUMN_FOLDER, "DEFAULT");
        // Gson writes a null map as the text "null", which the readers parse back into a null map,
        // so a null map round-trips.
        values.put(ScanDocument.COLUMN_CPOINTS,scanDocument.getPointFMapString());
        return db.update(ScanDocument.TABLE_NAME, values, ScanDocument.COLUMN_ID + " = ?",
                new String[]{String.valueOf(scanDocument.getId())});
    }

    /**
     * Replaces the whole tag string of every document in folder fid with newTag, and returns how
     * many rows changed. Tags form one comma-separated string, which getTagList splits.
     */
    public int UpdateTagsForDocuments(int fid, String newTag) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(ScanDocument.COLUMN_TAG, newTag);

        return db.update(ScanDocument.TABLE_NAME, values, ScanDocument.COLUMN_FOLDERID + " = ?",
                new String[]{String.valueOf(fid)});
    }


    /**
     * Loads one document by its id. The id must name an existing row: with no row, moveToFirst
     * leaves the cursor before the first row and the reads below have nothing to read.
     */
    public ScanDocument getScanDoc(long id) {
        // get readable database as we are not inserting anything
        SQLiteDatabase db = this.getReadableDatabase();

        // The projection leaves out folderid, so the result keeps folderid 0. The corners are read
        // so that a row written back with UpdateDocument keeps them.
        Cursor cursor = db.query(ScanDocument.TABLE_NAME,
                new String[]{ScanDocument.COLUMN_ID, ScanDocument.COLUMN_NAME, ScanDocument.COLUMN_PATH, ScanDocument.COLUMN_CROP_PATH, ScanDocument.COLUMN_TAG, ScanDocument.COLUMN_SIZE, ScanDocument.COLUMN_FOLDER, ScanDocument.COLUMN_CPOINTS, ScanDocument.COLUMN_TIMESTAMP},
                ScanDocument.COLUMN_ID + "=?",
                new String[]{String.valueOf(id)}, null, null, null, null);

        if (cursor != null)
            cursor.moveToFirst();

        ScanDocument note = new ScanDocument();
        note.setId(cursor.getInt(cursor.getColumnIndex(ScanDocument.COLUMN_ID)));
        note.setDocname(cursor.getString(cursor.getColumnIndex(ScanDocument.COLUMN_NAME)));
        note.setTimestamp(cursor.getString(cursor.getColumnIndex(ScanDocument.COLUMN_TIMESTAMP)));
        String path = cursor.getString(cursor.getColumnIndex(ScanDocument.COLUMN_PATH));
        byte[] filePathByteArray = Base64.decode(path, Base64.DEFAULT);
        String pathStr = new String(filePathByteArray, StandardCharsets.UTF_8);
        note.setPath(pathStr);

        String crop_path = cursor.getString(cursor.getColumnIndex(ScanDocument.COLUMN_CROP_PATH));
        if (crop_path == null) {

            note.setCrop_path(null);
        } else {
            byte[] cropFilePath = Base64.decode(crop_path, Base64.DEFAULT);
            String crppathStr = new String(cropFilePath, StandardCharsets.UTF_8);
            note.setCrop_path(crppathStr);
        }
        note.setTag(cursor.getString(cursor.getColumnIndex(ScanDocument.COLUMN_TAG)));
        note.setSize(cursor.getInt(cursor.getColumnIndex(ScanDocument.COLUMN_SIZE)));
        note.setFolder(cursor.getString(cursor.getColumnIndex(ScanDocument.COLUMN_FOLDER)));
        temp = cursor.getString(cursor.getColumnIndex(ScanDocument.COLUMN_CPOINTS));
        // Parses the corners the same way as the other readers, but inline. A NULL column gives a
        // null map.
        note.setPointFMap(temp != null ? new Gson().<Map<Integer, PointF>>fromJson(temp, new TypeToken<Map<Integer, PointF>>() {
        }.getType()) : null);


        // close the cursor
        cursor.close();

        return note;
    }


    /**
     * Returns the folder id of one document. As with getScanDoc, the id must name an existing row.
     */
    public int getFolderIDByDocumentID(int id) {
        // get readable database as we are not inserting anything
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.query(ScanDocument.TABLE_NAME,
                new String[]{ScanDocument.COLUMN_FOLDERID},
                ScanDocument.COLUMN_ID + "=?",
                new String[]{String.valueOf(id)}, null, null, null, null);

        if (cursor != null)
            cursor.moveToFirst();

        int fid= cursor.getInt(cursor.getColumnIndex(ScanDocument.COLUMN_FOLDERID));


        // close the cursor
        cursor.close();
        // close db connection
        db.close();

        return fid;
    }

    /**
     * Loads several documents by id. No ORDER BY is given, so rows come in SQLite's order and not
     * in list order. Folder id is not in the projection, so it stays 0 in each object.
     */
    public List<ScanDocument> getScanDocs(List<Long> ids) {
        SQLiteDatabase db = this.getReadableDatabase();
        List<ScanDocument> docs = new ArrayList<>();
        Cursor cursor = db.query(ScanDocument.TABLE_NAME,
                new String[]{ScanDocument.COLUMN_ID, ScanDocument.COLUMN_NAME, ScanDocument.COLUMN_PATH, ScanDocument.COLUMN_CROP_PATH, ScanDocument.COLUMN_TAG, ScanDocument.COLUMN_SIZE, ScanDocument.COLUMN_FOLDER, ScanDocument.COLUMN_CPOINTS, ScanDocument.COLUMN_TIMESTAMP},
                ScanDocument.COLUMN_ID + " IN (" + TextUtils.join(",", ids) + " )",
                null, null, null, null, null);

        if (cursor.moveToFirst()) {

            do {
                ScanDocument note = new ScanDocument();
                note.setId(cursor.getInt(cursor.getColumnIndex(ScanDocument.COLUMN_ID)));
                note.setDocname(cursor.getString(cursor.getColumnIndex(ScanDocument.COLUMN_NAME)));
                note.setTimestamp(cursor.getString(cursor.getColumnIndex(ScanDocument.COLUMN_TIMESTAMP)));
                String path = cursor.getString(cursor.getColumnIndex(ScanDocument.COLUMN_PATH));
                byte[] filePathByteArray = Base64.decode(path, Base64.DEFAULT);
                String pathStr = new String(filePathByteArray, StandardCharsets.UTF_8);
                note.setPath(pathStr);

                String crop_path = cursor.getString(cursor.getColumnIndex(ScanDocument.COLUMN_CROP_PATH));
                if (crop_path == null) {

                    note.setCrop_path(null);
                } else {
                    byte[] cropFilePath = Base64.decode(crop_path, Base64.DEFAULT);
                    String crppathStr = new String(cropFilePath, StandardCharsets.UTF_8);
                    note.setCrop_path(crppathStr);
                }
                note.setTag(cursor.getString(cursor.getColumnIndex(ScanDocument.COLUMN_TAG)));
                note.setSize(cursor.getInt(cursor.getColumnIndex(ScanDocument.COLUMN_SIZE)));
                note.setFolder(cursor.getString(cursor.getColumnIndex(ScanDocument.COLUMN_FOLDER)));
                temp = cursor.getString(cursor.getColumnIndex(ScanDocument.COLUMN_CPOINTS));
                if (temp != null) {
                    Gson gson = new Gson();
                    Type type = new TypeToken<Map<Integer, PointF>>() {
                    }.getType();
                    Map<Integer, PointF> pointFMap = gson.fromJson(temp, type);
                    note.setPointFMap(pointFMap);
                } else {
                    note.setPointFMap(null);
                }

                docs.add(note);
            } while (cursor.moveToNext());
        }
        cursor.close();

        // return note list
        return docs;
    }

    /**
     * Deletes one row by id, and the other documents keep their folder id. A folder exists only
     * through its rows, so once its last document is deleted, getAllFolders no longer lists it.
     */
    public void deleteDoc(int ID) {
        // get writable database to perform delete query
        SQLiteDatabase db = this.getWritableDatabase();
        // delete the document by its id
        db.delete(ScanDocument.TABLE_NAME, ScanDocument.COLUMN_ID + " = ?",
                new String[]{String.valueOf(ID)});

        // close database instance
        db.close();
    }


    /**
     * Adds one file as a document in a new folder of its own, and returns its row id in a list.
     */
    public List<Long> insertDocument(File file) {
        // The folder id is one above the highest in use, so it is never 0 nor an existing folder.
        int fid = (int) DatabaseUtils.longForQuery(getReadableDatabase(), "SELECT IFNULL(MAX(" + ScanDocument.COLUMN_FOLDERID + "), 0) + 1 FROM " + ScanDocument.TABLE_NAME, null);
        long id = 0;
        List<Long> addeddocuments = new ArrayList<>();
        // Any exception from here on leaves the returned list empty.
        try {

            SQLiteDatabase db = this.getWritableDatabase();

            ContentValues values = new ContentValues();
            values.put(ScanDocument.COLUMN_NAME, file.getName());
            byte[] path_byte_array = file.getAbsolutePath().getBytes(StandardCharsets.UTF_8);
            values.put(ScanDocument.COLUMN_PATH, Base64.encodeToString(path_byte_array, Base64.DEFAULT));
            // An empty tag makes getTagList return an empty list. Timestamp is not set, so the
            // column default of the current time applies, and crop path and corners stay NULL.
            values.put(ScanDocument.COLUMN_TAG, "");
            // Size is rounded down to whole kilobytes, so a file of 1536 bytes stores 1.
            values.put(ScanDocument.COLUMN_SIZE, Integer.parseInt(String.valueOf((file.length() / 1024))));
            values.put(ScanDocument.COLUMN_FOLDER, "DEFAULT");
            values.put(ScanDocument.COLUMN_FOLDERID, fid);

            // insert returns the new row id, or -1 when the row could not be inserted. The value
            // goes into the list either way.
            id = db.insert(ScanDocument.TABLE_NAME, null, values);
            addeddocuments.add(id);
            // close db connection
            db.close();
        } catch (Exception e) {
        }
        return addeddocuments;
    }


    /**
     * All files go into one folder. That folder is folderid when it is non-zero, otherwise one
     * new id, above every folder id in use, shared by the whole batch. Row ids are returned in
     * file order.
     */
    public List<Long> insertMultiDocument(List<File> files, int folderid) {
        int fid;
        if (folderid != 0) {
            fid = folderid;
        } else {
            // Uses the same rule as insertDocument: with folder ids 1 and 3 in use, every file of
            // this batch gets folder 4.
            fid = (int) DatabaseUtils.longForQuery(getReadableDatabase(), "SELECT IFNULL(MAX(" + ScanDocument.COLUMN_FOLDERID + "), 0) + 1 FROM " + ScanDocument.TABLE_NAME, null);
        }
        long id = 0;
        List<Long> addeddocuments = new ArrayList<>();
        try {
            // One database handle serves the whole loop and is closed after the last insert.
            SQLiteDatabase db = this.getWritableDatabase();
            // An empty list inserts nothing and returns an empty list. An exception stops the
            // loop, and the ids of files inserted before it are still returned.
            for (File file : files) {
                ContentValues values = new ContentValues();
                values.put(ScanDocument.COLUMN_NAME, file.getName());
                byte[] path_byte_array = file.getAbsolutePath().getBytes(StandardCharsets.UTF_8);
                values.put(ScanDocument.COLUMN_PATH, Base64.encodeToString(path_byte_array, Base64.DEFAULT));
                values.put(ScanDocument.COLUMN_TAG, "");
                values.put(ScanDocument.COLUMN_SIZE, Integer.parseInt(String.valueOf((file.length() / 1024))));
                values.put(ScanDocument.COLUMN_FOLDER, "DEFAULT");
                values.put(ScanDocument.COLUMN_FOLDERID, fid);

                id = db.insert(ScanDocument.TABLE_NAME, null, values);
                addeddocuments.add(id);
            }
            // close db connection
            db.close();
        } catch (Exception e) {
        }
        return addeddocuments;
    }

    /**
     * Stored schemas at versions 1 to 3 are brought up to date by onUpgrade, while a new database
     * is built at this version by onCreate.
     */
    private static final int DATABASE_VERSION = 4;
    private static final String DATABASE_NAME = "scandocument_db";
}
