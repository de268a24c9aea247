/*
 * Keeps two values in the app's default shared preferences: the last chosen camera id as a string
 * and a boolean edit flag. Each save method logs the new value when D is true, then commits it, so
 * a later read sees it. The read methods return their default when the key was never saved.
 */
package com.elmeren.heden.functions;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.elmeren.heden.HedenConstants;

public class Prefs implements HedenConstants{
/**
 * Turns on the debug logging in both save methods.
 */
static final boolean D = true;
static final String TAG = "Prefs";	

	public static String   returnLastCameraId(Context	context) {
		SharedPreferences preference=PreferenceManager.getDefaultSharedPreferences(context);
		return preference.getString("last_camera_id", "");
	};
	public static void saveLastCameraId(Context	context,String last_camera_id) {
		if (D) Log.d(TAG, "saveLastCameraId:"+last_camera_id);
		SharedPreferences preference=PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor preference_editor=preference.edit();
		preference_editor.putString("last_camera_id",last_camera_id);
		// commit() writes to storage before returning, unlike apply().
		preference_editor.commit();
	};

	public static boolean   returnForEdit(Context	context) {
		SharedPreferences	preference=PreferenceManager.getDefaultSharedPreferences(context);
		return preference.getBoolean("for_edit", false);
	};
	public static void saveForEdit(Context	context,boolean for_edit) {
		if (D) Log.d(TAG, "saveForEdit:"+for_edit);
		SharedPreferences preference=PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor preference_editor=preference.edit();
		preference_editor.putBoolean("for_edit",for_edit);
		preference_editor.commit();
	};
	
	
}
