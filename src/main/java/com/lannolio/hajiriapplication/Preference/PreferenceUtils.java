/*
 * Stores any object in SharedPreferences as a Gson JSON string and reads it back as a given class.
 * save serialises with a shared Gson and writes asynchronously. load returns null when the key is
 * absent or its text cannot be parsed, and it deletes an unparseable entry so later loads skip it.
 */
package com.lannolio.hajiriapplication.Preference;

import android.content.SharedPreferences;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

public final class PreferenceUtils {

    private static final Gson GSON = new Gson();

    private PreferenceUtils() {
        //not called
    }

    @Nullable
    public static <T> T load( SharedPreferences preferences, String key, Class<T> clazz) {

        // A key holding a non-string value makes getString throw ClassCastException rather than
        // return null.
        String string =  preferences.getString(key, null);
        if (string != null) {
            try {
                return new Gson().fromJson(string , clazz);
            } catch (JsonSyntaxException e) {
                // Stored JSON can't be parsed, remove it and return null
                preferences.edit().remove(key).apply();
                return null;
            }
        }
        return null;
    }

    public static <T> void save( SharedPreferences preferences, String key, T t) {
        // A null object is written as the text "null", which load parses back to null.
        final String value = GSON.toJson(t);
        preferences.edit().putString(key, value).apply();
    }
}
