/*
 * Keeps a local SQLite store of albums and their tracks in two tables, which the nested helper
 * creates on first open. The constructor opens the database for writing and precompiles one insert
 * statement for each table. Every other method uses that single open connection until db_close,
 * after which the object cannot be used. Tracks refer to an album only through the shared
 * CollectionId text column, with no constraint between the tables, so deleting albums leaves their
 * tracks in place.
 */
package com.dorbenix.android.Database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

public class TMCDatabase {
    final String TAG = "Database of theDorbeNix"; //tag for log

    /**
     * Passed to the helper; raising it runs onUpgrade, which only logs, so existing tables keep
     * their old schema.
     */
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE_NAME_ALABUM = "Album";
    private static final String TABLE_NAME_TRACK = "Track";

    public static final String DATABASE_NAME = "theDorbeNix"; //database name of which created into devices
    private SQLiteStatement insertStmtAlbum;
    private static final String insertAlbum = "insert into " + TABLE_NAME_ALABUM + "(CollectionId,Name,RackspaceCloudContainerName,AlbumArtImage,AlbumArtUrl,FilesCount)values(?,?,?,?,?,?)";
    private SQLiteStatement insertStmtTrack;
    private static final String insertTrack = "insert into " + TABLE_NAME_TRACK + "(CollectionId,CollectionFileId,FileName,FileUrl,CoverArtImage,CoverArtImageUrl,FileDisplayName,FileTrackId)values(?,?,?,?,?,?,?,?)";

    private Context context;
    OpenHelper openHelper;

    private SQLiteDatabase obj_sql_addlistdb;


    /**
     * If any setup step throws, the exception is caught with no action, and the fields assigned
     * after that step stay null, so later calls fail with NullPointerException.
     */
    public TMCDatabase(Context context) {

        try {
            this.context = context;
            this.openHelper = new OpenHelper(this.context);
            this.obj_sql_addlistdb = this.openHelper.getWritableDatabase();
            this.insertStmtAlbum = this.obj_sql_addlistdb.compileStatement(insertAlbum);
            this.insertStmtTrack = this.obj_sql_addlistdb.compileStatement(insertTrack);

        } catch (Exception ex) {

        }
    }


    /**
     * Reuses the compiled statement and stores every value as text, FilesCount included. A null
     * argument makes bindString throw, which is caught and logged, and no row is inserted. SQLite
     * assigns the id, and the row id returned by executeInsert is discarded.
     */
    public void insertAlbum(String CollectionId, String Name, String RackspaceCloudContainerName, String AlbumArtImage, String AlbumArtUrl, String FilesCount) {
        try {
            this.insertStmtAlbum.bindString(1, CollectionId);
            this.insertStmtAlbum.bindString(2, Name);
            this.insertStmtAlbum.bindString(3, RackspaceCloudContainerName);
            this.insertStmtAlbum.bindString(4, AlbumArtImage);
            this.insertStmtAlbum.bindString(5, AlbumArtUrl);
            this.insertStmtAlbum.bindString(6, FilesCount);
            this.insertStmtAlbum.executeInsert();
        } catch (Exception ex) {
            Log.e("insert_Album err", "" + ex);
            ex.printStackTrace();
        }
    }

    /**
     * Same pattern as insertAlbum with eight text bindings; UpdateOn is never bound, so it stays
     * NULL in the inserted rows.
     */
    public void insertTrack(String CollectionId, String CollectionFileId, String FileName, String FileUrl, String CoverArtImage, String CoverArtImageUrl, String FileDisplayName,String FileTrackId) {
        try {
            this.insertStmtTrack.bindString(1, CollectionId);
            this.insertStmtTrack.bindString(2, CollectionFileId);
            this.insertStmtTrack.bindString(3, FileName);
            this.insertStmtTrack.bindString(4, FileUrl);
            this.insertStmtTrack.bindString(5, CoverArtImage);
            this.insertStmtTrack.bindString(6, CoverArtImageUrl);
            this.insertStmtTrack.bindString(7, FileDisplayName);
            this.insertStmtTrack.bindString(8, FileTrackId);
            this.insertStmtTrack.executeInsert();
        } catch (Exception ex) {
            Log.e("insert_Track err", "" + ex);
            ex.printStackTrace();
        }
    }

    /**
     * Removes every Track row whose CollectionId matches, leaving Album rows unchanged.
     */
    public void deleteTrackByAlbumId(String albumid) {
        // a null id matches no row, as a bound value cannot be null
        String delete_id = albumid != null ? "CollectionId = ?" : "CollectionId = null";
        this.obj_sql_addlistdb.delete(TABLE_NAME_TRACK, delete_id, albumid != null ? new String[]{albumid} : null);
        Log.i(TAG, "deleteTrackByAlbumId" + albumid);
    }


    /**
     * A null where clause deletes every Album row; Track rows are untouched.
     */
    public void deleteAllEntriesAlbum() {
        this.obj_sql_addlistdb.delete(TABLE_NAME_ALABUM, null, null);
        Log.i(TAG, "deleteAllEntriesByTableAlbum");
    }

    /**
     * Closes the connection and then the helper; the compiled statements belong to the closed
     * connection, so further work needs a new TMCDatabase.
     */
    public void db_close() {
        this.obj_sql_addlistdb.close();
        this.openHelper.close();
    }


    /**
     * Returns the FileDisplayName of the first track matching both ids, or an empty string when
     * nothing matches, the value is null or empty, or reading it fails. String.valueOf turns a
     * null id into the text "null", which matches only rows storing that text.
     */
    public String getFileDisplayNameByCollectionFileId(String CollId, String CollFileId) {
        String file_display_name = "";
        String query = "SELECT * FROM " + TABLE_NAME_TRACK + " WHERE CollectionId= ? AND CollectionFileId= ?";
        Cursor cursor = this.obj_sql_addlistdb.rawQuery(query, new String[]{String.valueOf(CollId), String.valueOf(CollFileId)});
        if (cursor.getCount() > 0 && cursor.moveToFirst()) {
            try {
                // getColumnIndex gives -1 for a missing column, which makes getString throw; the
                // catch then leaves the result empty.
                file_display_name = (cursor.getString(cursor.getColumnIndex("FileDisplayName")) != null && !(cursor.getString(cursor.getColumnIndex("FileDisplayName")).equals(""))) ? cursor.getString(cursor.getColumnIndex("FileDisplayName")) : "";
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        cursor.close();
        return file_display_name;
    }


    //create database
    private static class OpenHelper extends SQLiteOpenHelper {

        /**
         * Opens or creates the named database at DATABASE_VERSION; onCreate runs only when the
         * database does not exist yet.
         */
        OpenHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // An id declared INTEGER PRIMARY KEY stands for the row id, so inserts that leave it
            // out get the next id automatically. Type names are case-insensitive, so "Text" is the
            // same as TEXT.
            db.execSQL("CREATE TABLE " + TABLE_NAME_ALABUM + " (id INTEGER PRIMARY KEY," +
                    "CollectionId Text," +
                    "Name TEXT," +
                    "RackspaceCloudContainerName TEXT," +
                    "AlbumArtImage TEXT," +
                    "AlbumArtUrl TEXT," +
                    "FilesCount TEXT)"
            );
            db.execSQL("CREATE TABLE " + TABLE_NAME_TRACK + " (id INTEGER PRIMARY KEY," +
                    "CollectionId Text," +
                    "CollectionFileId TEXT," +
                    "FileName TEXT," +
                    "FileUrl TEXT," +
                    "CoverArtImage TEXT," +
                    "CoverArtImageUrl TEXT," +
                    "FileDisplayName TEXT," +
                    "FileTrackId TEXT," +
                    "UpdateOn TEXT)"
            );


        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

            // No migration runs here: the tables are left as they are, and only the two version
            // numbers are logged.
            Log.w("oldVersion", oldVersion + "=");
            Log.w("newVersion", newVersion + "=");
        }
    }
}
