/*
 * Keeps the remaining-countdown text in a private SharedPreferences file under one key. The single
 * editor made in the constructor serves every write, and each write commits at once.
 */
package a3sat.databasedemo;

import android.content.Context;
import android.content.SharedPreferences;

public class AppPrefs {

    private static final String USER_PREFS = "USER_PREFS";
    private SharedPreferences appSharedPrefs;
    private SharedPreferences.Editor prefsEditor;
    private String count_down_timer = "count_down_timer";



    public AppPrefs(Context context) {
        this.appSharedPrefs = context.getSharedPreferences(USER_PREFS, Context.MODE_PRIVATE);
        this.prefsEditor = appSharedPrefs.edit();
    }
    public void remove_all_prefs() {
        prefsEditor.clear();
        prefsEditor.commit();
    }
    public void setCount_Down_Timer(String count) {
        prefsEditor.putString(count_down_timer, count).commit();
    }

    public String getCount_Down_Timer() {
        // Falls back to an empty string when the key is absent, as after remove_all_prefs clears
        // the file.
        return appSharedPrefs.getString(count_down_timer, "");
    }
}
