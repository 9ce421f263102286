/*
 * Wraps one entry of the forecast's daily array and reads its fields on demand. Each getter uses
 * optString, so an absent key gives an empty string rather than an exception, and a number comes
 * back as its text.
 */
package weather.app.forecast.live.update.core.model;

import org.json.JSONObject;

public class DayForecast {

	private JSONObject day;

	public DayForecast(JSONObject day) {
		this.day = day;
	}

	public String getDate() {
		return day.optString("date");
	}

	public String getRainChance() {
		return day.optString("rainChance");
	}

	public String getMaxTemp() {
		return day.optString("maxTemp");
	}

	public String getMinTemp() {
		return day.optString("minTemp");
	}

	public String getTempUnit() {
		return day.optString("tempUnit");
	}

	public String getIcon() {
		return day.optString("icon");
	}

	public String getSunshine() {
		return day.optString("sunshine");
	}

	public String getCloudCover() {
		return day.optString("cloudCover");
	}

	public String getWindSpeed() {
		return day.optString("windSpeed");
	}

	public String getWindUnit() {
		return day.optString("windUnit");
	}
}
