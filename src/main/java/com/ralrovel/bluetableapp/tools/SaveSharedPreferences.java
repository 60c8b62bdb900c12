package com.ralrovel.bluetableapp.tools;

import android.content.Context;

import com.ralrovel.platformapp.tools.PushSharedPreferences;

/** The meter module's name for platformapp's PushSharedPreferences. */
public class SaveSharedPreferences extends PushSharedPreferences {

	public SaveSharedPreferences(Context context, String name) {
		super(context, name);
	}
}
