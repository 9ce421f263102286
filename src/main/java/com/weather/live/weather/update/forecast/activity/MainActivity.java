/*
 * Shows a weather forecast for the device's last known network location or for a place name the
 * user types. onCreate starts with the location path; without the coarse-location permission it
 * asks for it, and a refusal or an unknown location opens the place-name dialog. Either path ends
 * in load, which fetches and parses the forecast JSON on a new thread, then stores the day/night
 * flag and swaps in a new ForecastAdapter on the UI thread. The settings dialog stores the chosen
 * theme and rebinds the first row.
 */
package com.weather.live.weather.update.forecast.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.weather.live.weather.update.forecast.R;
import com.weather.live.weather.update.forecast.utils.PrefsHelper;

import org.json.JSONArray;
import org.json.JSONObject;

import weather.app.forecast.live.update.core.model.DayForecast;
import weather.app.forecast.live.update.core.model.HourForecast;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Scanner;

import app.forecast.list.ForecastAdapter;

public class MainActivity extends Activity {

	private RecyclerView forecastList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		forecastList = findViewById(R.id.forecastList);
		forecastList.setLayoutManager(new LinearLayoutManager(this));
		onCurrentLocationClick();
	}

	public void onCurrentLocationClick() {
		// onRequestPermissionsResult does not check request code 1; its answer resumes either here
		// or at the place-name dialog.
		if (checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			requestPermissions(new String[] { Manifest.permission.ACCESS_COARSE_LOCATION }, 1);
			return;
		}
		// Only a cached fix is read and no new fix is requested, so this is null on a device that
		// has none.
		Location location = ((LocationManager) getSystemService(LOCATION_SERVICE))
				.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		if (location == null) {
			Toast.makeText(this, R.string.no_location, Toast.LENGTH_LONG).show();
			onAddLocationClick();
		} else {
			load("lat=" + location.getLatitude() + "&lon=" + location.getLongitude());
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// An empty result, as when the request is cancelled, counts as a refusal.
		if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			// Calling back in rechecks the permission, which now passes, and goes on to read the
			// location.
			onCurrentLocationClick();
		} else {
			onAddLocationClick();
		}
	}

	public void onAddLocationClick() {
		final EditText nameEdit = new EditText(this);
		new AlertDialog.Builder(this).setTitle(R.string.add_location).setView(nameEdit)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						String name = nameEdit.getText().toString().trim();
						// Because of the trim, a name of only spaces is refused.
						if (name.isEmpty()) {
							Toast.makeText(MainActivity.this, R.string.empty_location, Toast.LENGTH_SHORT).show();
						} else {
							// Uri.encode escapes spaces and reserved characters, so "New York" is
							// sent as q=New%20York.
							load("q=" + Uri.encode(name));
						}
					}
				}).show();
	}

	public void onSettingsClick() {
		new AlertDialog.Builder(this).setTitle(R.string.settings)
				.setSingleChoiceItems(R.array.themes, PrefsHelper.getInt(this, "valid_theme_type"),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								PrefsHelper.setInt(MainActivity.this, "valid_theme_type", which);
								// Row 0 is rebound so its background picks up the new theme.
								forecastList.getAdapter().notifyItemChanged(0);
								dialog.dismiss();
							}
						}).show();
	}

	private void load(String query) {
		final String url = getString(R.string.weather_url) + "?" + query;
		new Thread(new Runnable() {

			@Override
			public void run() {
				try (InputStream in = new URL(url).openStream()) {
					// The \A delimiter matches only at the start of input, so next() returns the
					// whole response as one string.
					JSONObject forecast = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
					// Stored as 0 for day and 1 for night.
					final int dayNight = forecast.getBoolean("isDayTime") ? 0 : 1;
					ArrayList<DayForecast> dailyForecasts = new ArrayList<>();
					JSONArray daily = forecast.getJSONArray("daily");
					for (int i = 0; i < daily.length(); i++) {
						dailyForecasts.add(new DayForecast(daily.getJSONObject(i)));
					}
					ArrayList<HourForecast> hourlyForecasts = new ArrayList<>();
					JSONArray hourly = forecast.getJSONArray("hourly");
					for (int i = 0; i < hourly.length(); i++) {
						hourlyForecasts.add(new HourForecast(hourly.getJSONObject(i)));
					}
					// getString throws on any missing key, which lands in the catch below and
					// leaves the old adapter in place.
					final ForecastAdapter adapter = new ForecastAdapter(MainActivity.this, dailyForecasts,
							hourlyForecasts, forecast.getString("weatherText"), "",
							forecast.getString("temperature"), forecast.getString("unit"),
							forecast.getString("humidity"), forecast.getString("cloudCover"),
							forecast.getString("minMax"), forecast.getString("pressure"),
							forecast.getString("dewPoint"), forecast.getString("wind"),
							forecast.getString("weatherIcon"), forecast.getString("location"));
					// Views and the adapter are only touched on the UI thread.
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							PrefsHelper.setInt(MainActivity.this, "valid_day_night", dayNight);
							forecastList.setAdapter(adapter);
						}
					});
				} catch (Exception e) {
					// Any failure, whether network, bad JSON or a missing field, only shows a
					// toast; the list keeps what it had.
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							Toast.makeText(MainActivity.this, R.string.load_failed, Toast.LENGTH_LONG).show();
						}
					});
				}
			}
		}).start();
	}
}
