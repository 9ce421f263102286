/*
 * Static drawable-id tables: a background for each weather kind in two themes, and the weather
 * icons in code order.
 */
package com.weather.live.weather.update.forecast.utils;

import com.weather.live.weather.update.forecast.R;

/**
 * Backgrounds are indexed by theme type, weather icons by icon code - 1.
 */
public class ForecastResources {

	/**
	 * The index is the stored theme type, so each background table has one entry per theme, 0 and
	 * 1.
	 */
	public static int[] dayBackgrounds = { R.drawable.bg_day_0, R.drawable.bg_day_1 };
	public static int[] nightBackgrounds = { R.drawable.bg_night_0, R.drawable.bg_night_1 };
	public static int[] rainBackgrounds = { R.drawable.bg_rain_0, R.drawable.bg_rain_1 };
	public static int[] snowBackgrounds = { R.drawable.bg_snow_0, R.drawable.bg_snow_1 };

	/**
	 * 44 entries: code 1 reads index 0 (icon_1) and code 44 reads index 43 (icon_44); any other
	 * code is out of range.
	 */
	public static int[] weatherIcons = {
			R.drawable.icon_1, R.drawable.icon_2, R.drawable.icon_3, R.drawable.icon_4, R.drawable.icon_5,
			R.drawable.icon_6, R.drawable.icon_7, R.drawable.icon_8, R.drawable.icon_9, R.drawable.icon_10,
			R.drawable.icon_11, R.drawable.icon_12, R.drawable.icon_13, R.drawable.icon_14, R.drawable.icon_15,
			R.drawable.icon_16, R.drawable.icon_17, R.drawable.icon_18, R.drawable.icon_19, R.drawable.icon_20,
			R.drawable.icon_21, R.drawable.icon_22, R.drawable.icon_23, R.drawable.icon_24, R.drawable.icon_25,
			R.drawable.icon_26, R.drawable.icon_27, R.drawable.icon_28, R.drawable.icon_29, R.drawable.icon_30,
			R.drawable.icon_31, R.drawable.icon_32, R.drawable.icon_33, R.drawable.icon_34, R.drawable.icon_35,
			R.drawable.icon_36, R.drawable.icon_37, R.drawable.icon_38, R.drawable.icon_39, R.drawable.icon_40,
			R.drawable.icon_41, R.drawable.icon_42, R.drawable.icon_43, R.drawable.icon_44
	};
}
