/*
 * Runs BackgoundTask against a local HTTP server that serves the JSON each test writes to a temp
 * file. The task's request reaches the server through the JVM proxy properties. Every test first
 * seeds one old row in tarifs and one in ism, so the assertions can tell a replaced table from a
 * kept one. The three cases cover both arrays replacing their tables, an empty array leaving its
 * table alone, and a bad element rejecting the whole update.
 */
package com.dravito.myums_umidussdmobileation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.Cursor;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Iterator;

import stubs.TariffServer;

@RunWith(RobolectricTestRunner.class)
public class BackgoundTaskTest {
    /**
     * Each key of this tarifs element matches a column name, so assertRows can compare every key
     * with the stored row.
     */
    private static final String TARIF = "{\"name\":\"smart\",\"title_uz\":\"Smart\",\"title_ru\":\"Смарт\",\"descr_uz\":\"5 GB\","
            + "\"descr_ru\":\"5 ГБ\",\"kod\":\"*111*2#\",\"photo\":\"smart.png\",\"summa\":\"35000\",\"status\":1,\"order\":7,\"companyid\":3}";
    /**
     * The ism element follows the same rule: its keys are the column names of the ism table.
     */
    private static final String ISM = "{\"title_uz\":\"500 daqiqa\",\"title_ru\":\"500 минут\",\"desc_uz\":\"30 kun\",\"desc_ru\":\"30 дней\","
            + "\"price\":\"10000\",\"type\":2,\"catid\":4,\"kod\":\"*102#\",\"status\":1,\"companyid\":3}";

    private final Context context = RuntimeEnvironment.getApplication();
    private File json;
    private HttpServer server;

    @Before
    public void serve() throws Exception {
        json = File.createTempFile("tariffs", ".json");
        // Port 0 lets the system pick a free port. That port then becomes the proxy port, so the
        // task's HTTP request arrives here whatever host it names.
        server = TariffServer.start(0, json.toPath());
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        DatabaseHelper dbHelper = new DatabaseHelper(context);
        // This overload writes to tarifs; the later check for name "old" in that table relies on
        // it.
        dbHelper.putInformation("old", "Eski", "Старый", "", "", "*1#", "", "1", 1, 1, 1, dbHelper.getWritableDatabase());
        // This overload writes to ism; failedUpdateKeepsTheTablesAndSaysSo expects its "Старый"
        // title to survive.
        dbHelper.putInformation("Eski", "Старый", "", "", "1", 1, 1, "*2#", 1, 1, dbHelper.getWritableDatabase());
        dbHelper.close();
    }

    @After
    public void stop() {
        // Clearing the properties keeps later tests from sending requests through a server that is
        // about to stop.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        server.stop(0);
        json.delete();
    }

    @Test
    public void updateReplacesTarifsAndIsm() throws Exception {
        update("{\"tarifs\":[" + TARIF + "],\"ism\":[" + ISM + "]}");

        assertEquals("База обновлена!", ShadowToast.getTextOfLatestToast());
        assertRows("tarifs", TARIF);
        assertRows("ism", ISM);
    }

    @Test
    public void emptyArrayLeavesItsTable() throws Exception {
        update("{\"tarifs\":[],\"ism\":[" + ISM + "]}");

        // An empty tarifs array leaves the seeded row in place, while ism is still replaced.
        assertRows("tarifs", "{\"name\":\"old\",\"title_ru\":\"Старый\"}");
        assertRows("ism", ISM);
    }

    @Test
    public void failedUpdateKeepsTheTablesAndSaysSo() throws Exception {
        // The second tarifs element has only a name. Both tables are expected to keep their seeded
        // rows, including ism, whose array is valid, so the update is all or nothing.
        update("{\"tarifs\":[" + TARIF + ",{\"name\":\"broken\"}],\"ism\":[" + ISM + "]}");

        assertEquals("Не удалось обновить базу!", ShadowToast.getTextOfLatestToast());
        assertRows("tarifs", "{\"name\":\"old\",\"title_ru\":\"Старый\"}");
        assertRows("ism", "{\"title_ru\":\"Старый\"}");
    }

    private void update(String body) throws Exception {
        Files.write(json.toPath(), body.getBytes("UTF-8"));
        // get() blocks until the background work finishes. Idling the main looper then runs what
        // the task posted there, so the toast can be read.
        new BackgoundTask(context).execute().get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The table holds one row, whose columns have the values of the JSON object's keys. */
    private void assertRows(String table, String expected) throws Exception {
        JSONObject row = new JSONObject(expected);
        DatabaseHelper dbHelper = new DatabaseHelper(context);
        Cursor cursor = dbHelper.query(table, null, null, null, null, null, null);
        assertEquals(1, cursor.getCount());
        assertTrue(cursor.moveToFirst());
        for (Iterator<String> keys = row.keys(); keys.hasNext(); ) {
            String key = keys.next();
            assertEquals(key, row.getString(key), cursor.getString(cursor.getColumnIndexOrThrow(key)));
        }
        dbHelper.close();
    }
}
