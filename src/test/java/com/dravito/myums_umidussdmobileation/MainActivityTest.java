/*
 * Starts MainActivity twice against a local server serving stubs/tariffs.json. The first start
 * runs the update, and the second shows the updated list. A tap on that list must then dial the
 * tapped tariff's code.
 */
package com.dravito.myums_umidussdmobileation;

import static android.Manifest.permission.CALL_PHONE;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Paths;

import stubs.TariffServer;

/** Starts the app as its launcher does, with the tariff server stand-in serving stubs/tariffs.json. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startUpdatesListsAndDials() throws Exception {
        // The relative path is resolved against the working directory of the test run.
        HttpServer server = TariffServer.start(0, Paths.get("stubs/tariffs.json"));
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        try {
            // Running tasks inline makes the update finish inside setup(), before the toast is
            // checked.
            ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
            Robolectric.buildActivity(MainActivity.class).setup();
            assertEquals("База обновлена!", ShadowToast.getTextOfLatestToast());

            // A second activity is needed because the first one read its list before the update
            // wrote any rows.
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            ListView list = activity.findViewById(R.id.list);
            // The three titles are expected in the file's `order`, as MainActivity sorts by that
            // column.
            assertEquals(3, list.getCount());
            assertEquals("Смарт", list.getItemAtPosition(0));
            assertEquals("Старт", list.getItemAtPosition(1));
            assertEquals("Премиум", list.getItemAtPosition(2));

            shadowOf(activity.getApplication()).grantPermissions(CALL_PHONE);
            // Position 1 is "Старт", whose code "*111*1*1#" the dialled URI must carry.
            shadowOf(list).performItemClick(1);
            Intent call = AddUtilsTest.nextCall(activity);
            assertEquals("tel:*111*1*1#", call.getData().toString());
        } finally {
            // These run even when an assertion fails, so the proxy settings and the server do not
            // leak into other tests.
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
            server.stop(0);
        }
    }
}
