/*
 * Loads every row of the "tarifs" table, sorted by its `order` column, and shows each row's
 * Russian title in a list. Tapping a row passes that row's code to AddUtils.callnum. The tarifs
 * and titles lists are filled in the same loop, so a list position indexes both. After the list is
 * built, the activity starts a BackgoundTask.
 */
package com.dravito.myums_umidussdmobileation;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        final List<Data> tarifs = new ArrayList<Data>();
        List<String> titles = new ArrayList<String>();
        DatabaseHelper dbHelper = new DatabaseHelper(this);
        // The backticks are needed because ORDER is an SQL keyword, and the column is named
        // `order`.
        Cursor cursor = dbHelper.query("tarifs", null, null, null, null, null, "`order`");
        while (cursor.moveToNext()) {
            Data data = new Data(cursor.getString(cursor.getColumnIndex("name")),
                    cursor.getString(cursor.getColumnIndex("title_uz")), cursor.getString(cursor.getColumnIndex("title_ru")),
                    cursor.getString(cursor.getColumnIndex("kod")), cursor.getString(cursor.getColumnIndex("photo")),
                    cursor.getString(cursor.getColumnIndex("descr_ru")), cursor.getString(cursor.getColumnIndex("descr_uz")), 0);
            tarifs.add(data);
            titles.add(data.getTitle_ru());
        }
        // The cursor and helper are closed once every row has been turned into a Data object. The
        // adapter and the click handler use only those objects afterwards.
        cursor.close();
        dbHelper.close();

        ListView list = findViewById(R.id.list);
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, titles));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position indexes tarifs directly because the adapter's titles were added in the
                // same order. Tapping row 1, for example, dials the code of the second row read.
                new AddUtils().callnum(tarifs.get(position).getKod(), MainActivity.this, MainActivity.this);
            }
        });

        // The list has already been read when the task starts. Rows the task writes show only the
        // next time the activity is created.
        new BackgoundTask(this).execute();
    }
}
