/*
 * Keeps a single shared wrapper around the private SharedPreferences file named by PREF, with
 * overloaded setters, getters and removers for String, int and boolean values. The wrapper is
 * created on the first call to instatnce and reused after that. Every write opens an editor and
 * commits it synchronously, so the value is stored by the time the call returns. Getters return
 * the caller's second argument when the key is absent.
 */
package com.norravik.myopenvpn.shard;

import android.content.Context;
import android.content.SharedPreferences;

public class MyPreferencesManager {
    static MyPreferencesManager mPreferencesManager;
    Context mContext;
    SharedPreferences mPref;
    public static final String PREF = "pref";
    /**
     * Only the Context passed on the first call is kept; later calls ignore their argument and
     * return the same object.
     */
    public static MyPreferencesManager instatnce(Context mContext)
    {
        if(mPreferencesManager == null)
        {
            mPreferencesManager = new MyPreferencesManager(mContext);
        }
        return mPreferencesManager;
    }
    public MyPreferencesManager(Context mContext)
    {
        this.mContext = mContext;
        this.mPref = mContext.getSharedPreferences(PREF, Context.MODE_PRIVATE);
    }
    public void setPreferences(String key, String value)
    {
        SharedPreferences.Editor editor = mPref.edit();
        editor.putString(key, value);
        editor.commit();
    }
    public void setPreferences(String key, int value)
    {
        SharedPreferences.Editor editor = mPref.edit();
        editor.putInt(key, value);
        editor.commit();
    }
    public void setPreferences(String key, boolean value)
    {
        SharedPreferences.Editor editor = mPref.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }
    public String getPreferences(String key, String value)
    {
        return mPref.getString(key, value);
    }
    public boolean getPreferences(String key, boolean value)
    {
        return mPref.getBoolean(key, value);
    }
    /**
     * The stored int comes back boxed as an Integer.
     */
    public Integer getPreferences(String key, int value)
    {
        return mPref.getInt(key, value);

    }

    public void removePreferences(String key)
    {
        SharedPreferences.Editor editor = mPref.edit();
        editor.remove(key);
        editor.commit();
    }

    public void removeAllPreferences()
    {
        SharedPreferences.Editor editor = mPref.edit();
        // Empties the whole "pref" file, removing every key at once rather than one at a time.
        editor.clear();
        editor.commit();
    }
}
