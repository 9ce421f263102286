/*
 * Reads and writes int values in the app-private "forecast" preferences file; a key that was never
 * written reads 0.
 */
package com.weather.live.weather.update.forecast.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsHelper {

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("forecast", Context.MODE_PRIVATE);
	}

	public static int getInt(Context context, String key) {
		return prefs(context).getInt(key, 0);
	}

	public static void setInt(Context context, String key, int value) {
		// apply writes to disk in the background, but the new value can be read at once.
		prefs(context).edit().putInt(key, value).apply();
	}
}
