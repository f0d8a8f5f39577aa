/*
 * Reads and writes single string settings in Android private shared preferences, opening the
 * preferences file named by the first argument on every call.
 */
package com.elvotro.android.lib;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

public class SharedPreferencesUtils {

	private Context context;
	public final static String COMFIG = "Config";

	public final static String AUDIOMODE = "AudioMode";
	public final static String AUDIOVOLUME = "AudioVolume";
	public final static String HEADLENGTH = "HeadLength";
	public final static String SENDSPEED = "SendSpeed";
	public final static String SAMPLEF = "sampleF";
	public final static String AISHUAVER = "AISHUAVER";

	public SharedPreferencesUtils(Context context) {
		this.context = context;
	}

	public String getConfigString(String key1, String key) {
		SharedPreferences settings = context
				.getSharedPreferences(key1, Context.MODE_PRIVATE);
		// A key that was never set yields the string "0" rather than null.
		return settings.getString(key, "0");
	}

	public void setConfigString(String key1, String key, String value) {
		SharedPreferences settings = context
				.getSharedPreferences(key1, Context.MODE_PRIVATE);
		Editor editor = settings.edit();
		editor.putString(key, value);
		// commit() writes the change to storage synchronously, so the calling thread blocks until
		// the write finishes.
		editor.commit();
	}
}
