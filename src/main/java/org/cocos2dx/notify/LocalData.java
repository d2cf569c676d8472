/*
 * Stores reminder settings in a private SharedPreferences file: an enabled flag, hour, minute, and
 * notification title and content. Every setter writes through the one editor made in the
 * constructor and commits synchronously, so the value is saved when it returns. When a key is
 * missing, the getters fall back to the constants: false, 14, 5, or an empty string.
 */
package org.cocos2dx.notify;

import android.content.Context;
import android.content.SharedPreferences;

public class LocalData {
    private SharedPreferences appSharedPrefs;
    /**
     * One editor is reused by all setters; commit's success result is ignored.
     */
    private SharedPreferences.Editor prefsEditor;
    private static final String APP_SHARED_PREFS = "RemindMePref";

    // SharedPreferences
    private static final String reminderStatus = "reminderStatus";
    private static final String hour = "hour";
    private static final String min = "min";
    private static final String title = "title";
    private static final String content = "content";

    //Const
    private static final int DEFAULT_HOUR = 14;
    private static final int DEFAULT_MIN = 5;
    private static final String DEFAULT_TITLE = "";
    private static final String DEFAULT_CONTENT = "";

    public LocalData(Context context) {
        this.appSharedPrefs = context.getSharedPreferences(APP_SHARED_PREFS, Context.MODE_PRIVATE);
        this.prefsEditor = appSharedPrefs.edit();
    }
    //SharedPreferences
    public boolean getReminderStatus(){
        return appSharedPrefs.getBoolean(reminderStatus, false);
    }
    public void setReminderStatus(boolean _reminderStatus){
        prefsEditor.putBoolean(reminderStatus, _reminderStatus);
        prefsEditor.commit();
    }

    public int get_hour(){
        return appSharedPrefs.getInt(hour, DEFAULT_HOUR);
    }
    public void set_hour(int _hour){
        prefsEditor.putInt(hour, _hour);
        prefsEditor.commit();
    }
    public int get_min(){
        return appSharedPrefs.getInt(min, DEFAULT_MIN);
    }
    public void set_min(int _min){
        prefsEditor.putInt(min, _min);
        prefsEditor.commit();
    }


    public String get_title(){
        return appSharedPrefs.getString(title, DEFAULT_TITLE);
    }
    public void set_title(String _title){
        prefsEditor.putString(title, _title);
        prefsEditor.commit();
    }

    public String get_content(){
        return appSharedPrefs.getString(content, DEFAULT_CONTENT);
    }
    public void set_content(String _content){
        prefsEditor.putString(content, _content);
        prefsEditor.commit();
    }

    /**
     * Removes every key in this file, so later getters return the defaults.
     */
    public void reset() {
        prefsEditor.clear();
        prefsEditor.commit();
    }
}
