/*
 * Keeps groups of string keys in one private preferences file, read and saved together by array
 * position. Saves and clears go through commit, which writes to storage before returning.
 */
package com.ralrovel.platformapp.tools;

import android.content.Context;
import android.content.SharedPreferences;

/** A named preferences file read and written as string arrays; an absent key reads as "". */
public class PushSharedPreferences {
	private SharedPreferences preferences;

	public PushSharedPreferences(Context context, String name) {
		preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	/**
	 * values[i] belongs to keys[i], and the result is always exactly as long as keys.
	 */
	public String[] getStringValuesByKeys(String[] keys) {
		String[] values = new String[keys.length];
		for (int i = 0; i < keys.length; i++) {
			values[i] = preferences.getString(keys[i], "");
		}
		return values;
	}

	/**
	 * Puts every pair into one editor so the whole group is stored in a single commit; values must
	 * be at least as long as keys.
	 */
	public void saveStringValuesToSharedPreferences(String[] keys, String[] values) {
		SharedPreferences.Editor editor = preferences.edit();
		for (int i = 0; i < keys.length; i++) {
			editor.putString(keys[i], values[i]);
		}
		editor.commit();
	}

	/**
	 * Removes every key in this file, including keys written by other callers.
	 */
	public void clearSharedPreferences() {
		preferences.edit().clear().commit();
	}
}
