/*
 * Checks DatabaseHelper on a fresh application. The bundled database starts with empty tarifs,
 * ism, category and services tables, and two putInformation overloads write category and services
 * rows that can be read back. Both createDataBase and a version upgrade are expected to bring the
 * bundled copy back, discarding written rows. Every test gets a new helper in open().
 */
package com.dravito.myums_umidussdmobileation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {
    private DatabaseHelper dbHelper;

    @Before
    public void open() {
        dbHelper = new DatabaseHelper(RuntimeEnvironment.getApplication());
    }

    @Test
    public void firstUseCopiesTheBundledTables() {
        for (String table : new String[]{"tarifs", "ism", "category", "services"}) {
            // The table name is passed as the message, so a failure names the table that was not
            // empty.
            assertEquals(table, 0, count(table));
        }
    }

    @Test
    public void categoryAndServiceReadBack() {
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        // This overload writes to category. The assertions map "Интернет" to cat_ru, "*111#" to
        // kod, 2 to order and 3 to type; the other two arguments are not checked.
        dbHelper.putInformation("Internet", "Интернет", "*111#", 2, 1, 3, database);
        // This overload writes to services, mapping "Описание" to descr_ru, the two later codes to
        // koddeny and kodsettings, 4 to numpage and 5 to order.
        dbHelper.putInformation("Xizmat", "Услуга", "Tavsif", "Описание", "*102#", "*102*0#", "*102*1#", 1, 4, 5, database);

        Cursor category = dbHelper.query("category", null, null, null, null, null, null);
        assertTrue(category.moveToFirst());
        assertEquals("Интернет", category.getString(category.getColumnIndex("cat_ru")));
        assertEquals("*111#", category.getString(category.getColumnIndex("kod")));
        assertEquals(2, category.getInt(category.getColumnIndex("order")));
        assertEquals(3, category.getInt(category.getColumnIndex("type")));

        Cursor service = dbHelper.query("services", null, null, null, null, null, null);
        assertTrue(service.moveToFirst());
        assertEquals("Описание", service.getString(service.getColumnIndex("descr_ru")));
        assertEquals("*102*0#", service.getString(service.getColumnIndex("koddeny")));
        assertEquals("*102*1#", service.getString(service.getColumnIndex("kodsettings")));
        assertEquals(4, service.getInt(service.getColumnIndex("numpage")));
        assertEquals(5, service.getInt(service.getColumnIndex("order")));
    }

    @Test
    public void createDataBaseGivesTheBundledCopyBack() throws Exception {
        dbHelper.putInformation("Internet", "Интернет", "*111#", 2, 1, 3, dbHelper.getWritableDatabase());

        // The row written above is gone afterwards, so createDataBase copies the bundled file over
        // an existing database, not only when none exists.
        dbHelper.createDataBase();
        dbHelper.openDataBase();

        assertEquals(0, count("category"));
    }

    @Test
    public void upgradePutsTheBundledCopyBackWhole() {
        dbHelper.putInformation("Internet", "Интернет", "*111#", 2, 1, 3, dbHelper.getWritableDatabase());
        // A stored version of 9 makes the next helper see an older database and upgrade it. The
        // test then expects version 10, an empty category table and a file that passes
        // integrity_check.
        dbHelper.getWritableDatabase().setVersion(9);
        // The helper is closed so the new one reopens the file and goes through the version check.
        dbHelper.close();

        dbHelper = new DatabaseHelper(RuntimeEnvironment.getApplication());

        assertEquals(0, count("category"));
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        assertEquals(10, database.getVersion());
        assertEquals("ok", DatabaseUtils.stringForQuery(database, "PRAGMA integrity_check", null));
    }

    private int count(String table) {
        Cursor cursor = dbHelper.query(table, null, null, null, null, null, null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }
}
