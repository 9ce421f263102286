/*
 * Wraps one hourly forecast entry; time, temperature and icon are read as text, which is empty
 * when the key is absent.
 */
package weather.app.forecast.live.update.core.model;

import org.json.JSONObject;

public class HourForecast {

	private JSONObject hour;

	public HourForecast(JSONObject hour) {
		this.hour = hour;
	}

	public String getTime() {
		return hour.optString("time");
	}

	public String getTemp() {
		return hour.optString("temperature");
	}

	public String getIcon() {
		return hour.optString("icon");
	}
}
