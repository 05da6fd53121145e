/*
 * Downloads a JSON document in the background and replaces the local tarifs and ism tables with
 * its contents inside one SQLite transaction. It then shows a toast on the UI thread saying
 * whether this worked. doInBackground sets updated only after every row is inserted, and
 * onPostExecute reads it to pick the message.
 */
package com.dravito.myums_umidussdmobileation;

import android.app.ProgressDialog;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BackgoundTask extends AsyncTask<Void, Void, Void> {
    String json_url;

    Context ctx;
    ProgressDialog progressDialog;
    /**
     * This stays false unless doInBackground reaches the end of its try block, so any caught
     * exception yields the failure toast.
     */
    boolean updated;

    BackgoundTask(Context ctx)
    {
        this.ctx = ctx;
        json_url = "http://tariffs.example/api/index.php";

    }

    @Override
    protected void onPreExecute() {


    }

    @Override
    protected Void doInBackground(Void... params) {
        // These are declared null outside the try so the finally block can tell which resources
        // were actually opened.
        HttpURLConnection httpURLConnection = null;
        DatabaseHelper dbHelper = null;
        SQLiteDatabase database = null;
        try {
            URL url = new URL(json_url);
            httpURLConnection = (HttpURLConnection) url.openConnection();
            InputStream inputStream = httpURLConnection.getInputStream();
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
            StringBuilder stringBuilder = new StringBuilder();

            String line;

            // The whole body is read before parsing. Lines are rejoined with "\n" and the result
            // is trimmed.
            while((line = bufferedReader.readLine()) != null) {
                stringBuilder.append(line + "\n");
                Thread.sleep(100);
            }
            httpURLConnection.disconnect();

            String json_string = stringBuilder.toString().trim();
            // The DatabaseHelper constructor itself may copy the bundled database from assets
            // before this writable handle is taken.
            dbHelper = new DatabaseHelper(ctx);
            database = dbHelper.getWritableDatabase();
            database.beginTransaction();

            JSONObject jsonObject = new JSONObject(json_string);

            JSONArray jsonArray = jsonObject.getJSONArray("tarifs");


            // An empty array leaves the existing rows in place instead of clearing the table.
            if (jsonArray.length() > 0) {

                database.delete("tarifs", null, null);
            }
            int count = 0;
            while(count < jsonArray.length()) {
                JSONObject JO = jsonArray.getJSONObject(count);
                count++;

                // JSON fields map by position onto putInformation; for example, "summa" arrives as
                // the price parameter and is stored in the summa column.
                dbHelper.putInformation(JO.getString("name"), JO.getString("title_uz"), JO.getString("title_ru"),
                        JO.getString("descr_uz"), JO.getString("descr_ru"), JO.getString("kod"), JO.getString("photo"), JO.getString("summa"),
                        JO.getInt("status"), JO.getInt("order"), JO.getInt("companyid"), database);
            }

            // If this key is missing, getJSONArray throws and the transaction rolls back, undoing
            // the tarifs delete and inserts as well.
            JSONArray jsonArray2 = jsonObject.getJSONArray("ism");


            if (jsonArray2.length() > 0) {

                database.delete("ism", null, null);
            }
            count = 0;
            while(count < jsonArray2.length()) {
                JSONObject JO = jsonArray2.getJSONObject(count);
                count++;

                dbHelper.putInformation(JO.getString("title_uz"), JO.getString("title_ru"),
                        JO.getString("desc_uz"), JO.getString("desc_ru"), JO.getString("price"), JO.getInt("type"), JO.getInt("catid"),
                        JO.getString("kod"), JO.getInt("status"), JO.getInt("companyid"), database);
            }

            // endTransaction in the finally block commits only when this line was reached;
            // otherwise all deletes and inserts since beginTransaction are discarded.
            database.setTransactionSuccessful();
            updated = true;

        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            if (httpURLConnection != null)
                httpURLConnection.disconnect();
            if (database != null)
                database.endTransaction();
            if (dbHelper != null)
                dbHelper.close();
        }

        return null;
    }

    @Override
    protected void onProgressUpdate(Void... values)
    {

        super.onProgressUpdate(values);
    }

    @Override
    protected void onPostExecute(Void result) {


        // This runs on the UI thread after doInBackground returns, which is why the Toast can be
        // shown here.
        Toast.makeText(ctx, updated ? "База обновлена!" : "Не удалось обновить базу!", Toast.LENGTH_SHORT).show();

    }
}
