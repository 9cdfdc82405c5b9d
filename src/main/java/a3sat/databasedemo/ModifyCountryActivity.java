/*
 * Loads one preset's values from the starting intent into two fields and writes changes back to
 * that row by its id. Update runs the same isValid checks as the add screen and only then rewrites
 * SUBJECT and DESC. Delete runs without any check. Both actions finish the screen, and the list
 * screen's onResume reload then shows the result.
 */
package a3sat.databasedemo;

import android.content.ContentValues;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

/**
 * Edit-preset screen, started by a preset row's edit button with the row's "second", "minute" and
 * "id" extras. Update rewrites that TimerAlarm row, delete removes it; both return to the list.
 */
public class ModifyCountryActivity extends AppCompatActivity {
    EditText ed_second, ed_minute;
    ImageView btn_update, btn_delete;
    DatabaseHelper dbHelper;
    String id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_country);
        dbHelper = new DatabaseHelper(this);
        ed_second = (EditText) findViewById(R.id.ed_second);
        ed_minute = (EditText) findViewById(R.id.ed_minute);
        btn_update = (ImageView) findViewById(R.id.btn_update);
        btn_delete = (ImageView) findViewById(R.id.btn_delete);
        // The id stays a string and is passed as the bound argument of "_ID = ?", so the text is
        // never spliced into the SQL.
        id = getIntent().getStringExtra("id");
        ed_second.setText(getIntent().getStringExtra("second"));
        ed_minute.setText(getIntent().getStringExtra("minute"));

        btn_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (CountryListActivity.isValid(ModifyCountryActivity.this, ed_second, ed_minute)) {
                    ContentValues values = new ContentValues();
                    values.put(DatabaseHelper.SUBJECT, ed_second.getText().toString());
                    values.put(DatabaseHelper.DESC, ed_minute.getText().toString());
                    dbHelper.getWritableDatabase().update(DatabaseHelper.TABLE_NAME, values, DatabaseHelper._ID + " = ?", new String[]{id});
                    // The screen closes only after a valid update; invalid input leaves it open
                    // with the isValid toast.
                    finish();
                }
            }
        });
        btn_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Removes the row at once, with no confirmation step.
                dbHelper.getWritableDatabase().delete(DatabaseHelper.TABLE_NAME, DatabaseHelper._ID + " = ?", new String[]{id});
                finish();
            }
        });
    }
}
