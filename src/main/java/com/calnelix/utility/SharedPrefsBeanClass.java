/*
 * Reads and writes a logout-status string under the key IS_LOGOUT in the app's default shared
 * preferences, through one lazily created instance. Each call fetches the preferences again from
 * the context it is given.
 */
package com.calnelix.utility;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class SharedPrefsBeanClass {
    private SharedPreferences sharedPreferences;
    private static SharedPrefsBeanClass instance;
    
    public static SharedPrefsBeanClass getinstance()
    {
        if (instance == null)
        {
            instance = new SharedPrefsBeanClass();
        }

        return instance;
    }
    public String  getLogoutStatus(Context mContext)
    {
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
        // Returns an empty string when nothing has been stored yet.
        return sharedPreferences.getString("IS_LOGOUT", "");
    }
    public void setLogoutStatus(Context mContext, String status) {
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("IS_LOGOUT", status);
        // commit writes to disk before returning, blocking the calling thread until the write
        // finishes.
        editor.commit();
    }
}
