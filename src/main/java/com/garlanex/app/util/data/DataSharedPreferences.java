/*
 * Saves objects to named SharedPreferences files as string pairs and builds them back, with
 * ClassSetAndGetKeyAndValue walking the object or class. saveData collects each key and value from
 * OnGetCallBack into one editor and commits once. getData answers each OnSetCallBack key request
 * with the stored string.
 */
package com.garlanex.app.util.data;

import android.content.Context;
import android.content.SharedPreferences;

public class DataSharedPreferences {
    private Context mCon;

    public DataSharedPreferences(Context con) {
        this.mCon = con;
    }

    private SharedPreferences getSharedPreferences(String dataName, int mode) {
        return mCon.getSharedPreferences(dataName, mode);
    }

    /**
     * commit writes synchronously and removes every key in that preferences file.
     */
    public void clearData(String dataName, int mode) {
        getSharedPreferences(dataName, mode).edit().clear().commit();
    }

    public Object getData(final Class<?> cls, String dataName)
            throws InstantiationException, IllegalAccessException {
        // Reads from the MODE_PRIVATE file of that name.
        return getData(cls, dataName, Context.MODE_PRIVATE);
    }

    public boolean saveData(final Object setData, String dataName, int mode) {
        final SharedPreferences.Editor editor = getSharedPreferences(dataName, mode).edit();
        try {
            new ClassSetAndGetKeyAndValue(setData,
                    new ClassSetAndGetKeyAndValue.OnGetCallBack() {

                        @Override
                        public void onCall(String key, String value) {
                            editor.putString(key, value);
                        }
                    }).startRunData();
        } catch (InstantiationException e) {
            e.printStackTrace();
            // Returning before commit means none of the puts gathered so far are written.
            return false;
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            return false;
        }
        // A single commit after the walk makes all pairs land together, synchronously on the
        // calling thread.
        editor.commit();
        return true;
    }

    public Object getData(final Class<?> setCls, String dataName, int mode)
            throws InstantiationException, IllegalAccessException {
        final SharedPreferences share = getSharedPreferences(dataName, mode);
        share.registerOnSharedPreferenceChangeListener(new SharedPreferences.OnSharedPreferenceChangeListener() {

            @Override
            public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {

            }
        });
        return new ClassSetAndGetKeyAndValue(setCls,
                new ClassSetAndGetKeyAndValue.OnSetCallBack() {

                    @Override
                    public String setCall(String key, boolean isInteger) {
                        // Every key is read as a string whatever isInteger says, and a key not in
                        // the file yields the empty-string default.
                        return share.getString(key, "");
                    }
                }).startRunData();
    }
}
