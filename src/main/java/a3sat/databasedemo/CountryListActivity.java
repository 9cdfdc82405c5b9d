/*
 * Stores interval presets in the SQLite table reached through DatabaseHelper and lists them.
 * onCreate wires the views and binds one TimerAdapter to the shared list. onResume and each
 * accepted add call loadList, which clears and refills that list from the table and tells the
 * adapter to redraw. Values are stored as the typed text: seconds in the SUBJECT column and
 * minutes in DESC. isValid is static so that the edit screen checks its fields the same way.
 */
package a3sat.databasedemo;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;

/**
 * Presets screen. Lists the rows of TimerAlarm through TimerAdapter, and adds a row from the two
 * fields: ed_second is the repeat interval in seconds, ed_minute the span in minutes.
 */
public class CountryListActivity extends AppCompatActivity {
    EditText ed_second, ed_minute;
    ImageView btn_add;
    ListView listView;
    DatabaseHelper dbHelper;
    /** One adapter for the screen's life, so that rows started before a reload can still stop. */
    ArrayList<TmrList> list = new ArrayList<>();
    TimerAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_country_list);
        dbHelper = new DatabaseHelper(this);
        ed_second = (EditText) findViewById(R.id.ed_second);
        ed_minute = (EditText) findViewById(R.id.ed_minute);
        btn_add = (ImageView) findViewById(R.id.btn_add);
        listView = (ListView) findViewById(R.id.list_view);
        // The adapter keeps this same list object, which loadList refills in place, so
        // notifyDataSetChanged is enough to redraw; assigning a new list to the field would leave
        // the adapter on the old one.
        adapter = new TimerAdapter(this, list);
        listView.setAdapter(adapter);

        btn_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A row is inserted only after isValid passes. The fields are then cleared for the
                // next preset, and loadList shows the new row without waiting for onResume.
                if (isValid(CountryListActivity.this, ed_second, ed_minute)) {
                    ContentValues values = new ContentValues();
                    values.put(DatabaseHelper.SUBJECT, ed_second.getText().toString());
                    values.put(DatabaseHelper.DESC, ed_minute.getText().toString());
                    dbHelper.getWritableDatabase().insert(DatabaseHelper.TABLE_NAME, null, values);
                    ed_second.setText("");
                    ed_minute.setText("");
                    loadList();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first load happens here too, since onResume follows onCreate. Reloading here also
        // shows rows changed on the edit screen, which finishes back to this one.
        loadList();
    }

    private void loadList() {
        // Clearing first keeps rows from doubling on every reload.
        list.clear();
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // This query selects all columns with no filter or order, so rows come in the order the
        // database returns them; the tests see that as insertion order.
        Cursor cursor = db.query(DatabaseHelper.TABLE_NAME, null, null, null, null, null, null);
        while (cursor.moveToNext()) {
            TmrList tmrList = new TmrList();
            // Columns are found by name, so the table's column order does not matter here.
            tmrList.setId(cursor.getString(cursor.getColumnIndex(DatabaseHelper._ID)));
            tmrList.setTitle(cursor.getString(cursor.getColumnIndex(DatabaseHelper.SUBJECT)));
            tmrList.setDesc(cursor.getString(cursor.getColumnIndex(DatabaseHelper.DESC)));
            list.add(tmrList);
        }
        cursor.close();
        // This runs only after the list is completely refilled, so the adapter never redraws from
        // a half-built list.
        adapter.notifyDataSetChanged();
    }

    /**
     * The checks and messages of MainActivity's start: both fields filled, seconds at least 1
     * (TimerAdapter's repeat period) and minutes at most 60.
     */
    static boolean isValid(AppCompatActivity activity, EditText ed_second, EditText ed_minute) {
        // The blank check runs first so that parseInt below never gets an empty string. Both
        // fields are marked even when only one is blank.
        if (ed_second.getText().toString().equalsIgnoreCase("") || ed_minute.getText().toString().equalsIgnoreCase("")) {
            Toast.makeText(activity, "Please fill the blank", Toast.LENGTH_SHORT).show();
            ed_second.setError("Please Fill the Blank");
            ed_minute.setError("Please Fill the Blank");
            return false;
        }
        // Only seconds has a lower bound and only minutes an upper bound: "0","1" fails, while
        // "90","1" and "5","0" both pass.
        if ((Integer.parseInt(ed_second.getText().toString()) >= 1) && (Integer.parseInt(ed_minute.getText().toString()) <= 60)) {
            return true;
        }
        Toast.makeText(activity, "Please enter second and minute between 1 to 60", Toast.LENGTH_SHORT).show();
        return false;
    }
}
