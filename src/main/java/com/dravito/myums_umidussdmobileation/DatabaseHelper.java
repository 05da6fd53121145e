/*
 * Manages a SQLite database shipped prebuilt in assets as dbussd.db and copied into the app's
 * database directory. The constructor copies the asset if no file exists yet and opens it through
 * SQLiteOpenHelper. If that open ran onUpgrade because the stored version was below DB_VERSION, it
 * closes the database, overwrites it with the asset and reopens it. query reads through the held
 * handle. The putInformation overloads insert through whatever handle the caller passes, which
 * lets BackgoundTask run them inside its own transaction.
 */
package com.dravito.myums_umidussdmobileation;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DatabaseHelper extends SQLiteOpenHelper {
    /**
     * This is set in every constructor call. checkDataBase and openDataBase build paths from it,
     * while checkDB and copyDataBase use getDatabasePath instead.
     */
    private static String DB_PATH;

    private static String DB_NAME = "dbussd.db";
    private static String ID = "id";
    private static String NAME = "name";
    private static String TITLE_UZ = "title_uz";
    private static String TITLE_RU = "title_ru";
    /**
     * These name the descr_ columns written into tarifs and services; the ism insert writes
     * desc_uz and desc_ru literally.
     */
    private static String DESC_UZ = "descr_uz";
    private static String DESC_RU = "descr_ru";
    private static String KOD = "kod";
    private static String PRICE = "price";
    private static String PHOTO = "photo";
    private static String TYPE = "type";
    private static String CATID = "catid";


    /**
     * This is the handle query reads from and close closes. The constructor, createDataBase and
     * openDataBase all reassign it.
     */
    private SQLiteDatabase myDataBase;
    private final Context myContext;
    private boolean upgraded;

    /**
     * Raising this makes every existing install run onUpgrade on its next open, which replaces its
     * database with the asset and discards rows downloaded since.
     */
    private static final int DB_VERSION = 10;

    public DatabaseHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
        this.myContext = context;
        DB_PATH = context.getApplicationInfo().dataDir + "/databases/";
        // This runs before the helper opens anything, so a first launch opens the copied asset
        // rather than a new empty file, which the empty onCreate would leave without tables.
        createDatabaseAlt();
        myDataBase = this.getWritableDatabase();
        if (upgraded) { // the bundled copy goes in only once the upgraded database is closed
            try {
                createDataBase();
            } catch (IOException e) {
                e.printStackTrace();
            }
            myDataBase = this.getWritableDatabase();
        }
    }
    /**
     * The open handle is closed before the file is overwritten. A copy failure is rethrown as an
     * Error, which the constructor's IOException catch does not handle.
     */
    public void createDataBase() throws IOException {
        boolean dbExist = checkDataBase();
        if (!dbExist) {
            // When the file cannot be opened read-only, the helper creates it first so there is an
            // open handle to close below.
            this.getWritableDatabase();
            myDataBase = getWritableDatabase();
        }
        if (myDataBase.isOpen())
            myDataBase.close();
        try {
            copyDataBase();
        } catch (IOException e) {
            throw new Error(e + "Error copying database");
        }
    }
    public void createDatabaseAlt()
    {
        boolean dbExist = checkDB(); // Check if database is exist
        if (!dbExist) {
            try {
                copyDataBase(); // Copy database that is in assets
            } catch (IOException e) {
                throw new Error(e + "Error copying database");
            }
        }
    }

    /**
     * Returns true only if the file at DB_PATH opens read-only; an SQLiteException from the open
     * counts as absent.
     */
    public boolean checkDataBase() {
        SQLiteDatabase checkDB = null;
        boolean state;
        try {
            String myPath = DB_PATH + DB_NAME;
            checkDB = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READONLY);
        } catch (SQLiteException e) {
        }
        if (checkDB != null) {
            checkDB.close();
            state = true;
        } else {
            state = false;
        }
        return state;
    }

    private boolean checkDB()
    {
        boolean retval = false;
        File dbFile = new File(myContext.getDatabasePath(DB_NAME).getPath());
        if (dbFile.exists())
            retval = true;
        else {
            // Creates the missing databases directory so copyDataBase can open its output file
            // there.
            File tempFile = new File(dbFile.getParent());
            if (!tempFile.exists())
                tempFile.mkdirs();
        }
        return retval;
    }

    /**
     * Streams the asset in 1024-byte chunks and overwrites any existing file at the target path.
     */
    public void copyDataBase() throws IOException
    {
        InputStream myInput = myContext.getAssets().open(DB_NAME);
        OutputStream myOutput = new FileOutputStream(myContext.getDatabasePath(DB_NAME).getPath());
        byte[] buffer = new byte[1024];
        int length;
        while ((length = myInput.read(buffer)) > 0) {
            myOutput.write(buffer, 0, length);
        }
        myOutput.flush();
        myOutput.close();
        myInput.close();
    }
    /**
     * The schema comes from the copied asset, so no tables are created here.
     */
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
    }
    public void openDataBase() throws SQLException {
        String myPath = DB_PATH + DB_NAME;
        myDataBase = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READONLY);
    }
    @Override
    public synchronized void close() {
        if (myDataBase != null)
            myDataBase.close();
        super.close();
    }
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // This only records the upgrade; the file is replaced back in the constructor after
        // getWritableDatabase returns.
        if (newVersion > oldVersion)
        {
            upgraded = true;
        }
    }

    public Cursor query(String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having,
                        String orderBy){
        // Only table, selection and orderBy reach the database, and every column is returned, so
        // selection must carry its values inline instead of as ? placeholders.
        return myDataBase.query(table,null, selection, null, null, null, orderBy);
    }

    public void putInformation(String name, String title_uz, String title_ru, String desc_uz, String desc_ru, String kod, String photo, String price, int status, int order, int companyid, SQLiteDatabase db)
    {
        ContentValues contentValues = new ContentValues();
        contentValues.put(NAME, name);
        contentValues.put(TITLE_UZ, title_uz);
        contentValues.put(TITLE_RU, title_ru);
        contentValues.put(DESC_UZ, desc_uz);
        contentValues.put(DESC_RU, desc_ru);
        contentValues.put(KOD, kod);
        contentValues.put(PHOTO, photo);
        // In tarifs the price argument is stored in the summa column.
        contentValues.put("summa", price);
        contentValues.put("status", status);
        // The backticks quote order, an SQL keyword, so it can be used as a column name in the
        // generated INSERT.
        contentValues.put("`order`", order);
        contentValues.put("companyid", companyid);

        db.insert("tarifs", null, contentValues);
    }
    public void putInformation(String title_uz, String title_ru, String desc_uz, String desc_ru, String price, int type, int catid, String kod, int status, int companyid, SQLiteDatabase db)
    {
        ContentValues contentValues = new ContentValues();
        contentValues.put(TITLE_UZ, title_uz);
        contentValues.put(TITLE_RU, title_ru);
        contentValues.put("desc_uz", desc_uz);
        contentValues.put("desc_ru", desc_ru);
        contentValues.put(PRICE, price);
        contentValues.put(TYPE, type);
        contentValues.put(CATID, catid);
        contentValues.put(KOD, kod);
        contentValues.put("status", status);
        contentValues.put("companyid", companyid);

        db.insert("ism", null, contentValues);
    }
    /**
     * Writes one category row with both category names, the code, order, company id and type.
     */
    public void putInformation(String cat_uz, String cat_ru, String kod, int order, int companyid, int type, SQLiteDatabase db)
    {
        ContentValues contentValues = new ContentValues();
        contentValues.put("cat_uz", cat_uz);
        contentValues.put("cat_ru", cat_ru);
        contentValues.put(KOD, kod);
        contentValues.put("`order`", order);
        contentValues.put("companyid", companyid);
        contentValues.put(TYPE, type);

        db.insert("category", null, contentValues);
    }

    /**
     * denykod and balanskod are stored in the koddeny and kodsettings columns of services.
     */
    public void putInformation(String title_uz, String title_ru, String desc_uz, String desc_ru, String kod, String denykod, String balanskod, int companyid, int numpage, int order, SQLiteDatabase db)
    {
        ContentValues contentValues = new ContentValues();
        contentValues.put(TITLE_UZ, title_uz);
        contentValues.put(TITLE_RU, title_ru);
        contentValues.put(DESC_UZ, desc_uz);
        contentValues.put(DESC_RU, desc_ru);
        contentValues.put(KOD, kod);
        contentValues.put("koddeny", denykod);
        contentValues.put("kodsettings", balanskod);
        contentValues.put("companyid", companyid);
        contentValues.put("numpage", numpage);
        contentValues.put("`order`", order);

        db.insert("services", null, contentValues);

    }
}
