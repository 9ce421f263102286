/*
 * Robolectric tests that drive MainActivity end to end against the local weather server that
 * StartApp starts, then check what the screen shows. Most tests launch at latitude 60, longitude
 * 5, whose forecast is Bergen, and read the list's visible texts through screen. They cover the
 * first render and its bar chart, switching the theme, opening a day row, typing place names, and
 * the permission path.
 */
package com.weather.live.weather.update.forecast;

import static com.weather.live.weather.update.forecast.StartApp.screen;
import static com.weather.live.weather.update.forecast.StartApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.weather.live.weather.update.forecast.activity.MainActivity;
import com.weather.live.weather.update.forecast.utils.PrefsHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The tall screen lays out every row at once; native graphics give bitmaps real pixels for the
 * background check.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {

	private MainActivity activity;
	private RecyclerView list;

	private void start() throws Exception {
		activity = StartApp.launch(60, 5);
		list = activity.findViewById(R.id.forecastList);
	}

	private <T extends View> T header(int id) {
		// Child 0 of the list holds the header, the hourly strip and the chart.
		return list.getChildAt(0).findViewById(id);
	}

	private String shown(View view) {
		return screen(view).replace('\n', ' ');
	}

	private int backgroundRes(View view) {
		return shadowOf(view.getBackground()).getCreatedFromResId();
	}

	@Test
	public void startShowsTheForecastOfTheNearestPlace() throws Exception {
		start();
		// header, hourly strip, chart (max, min, day), then a row for each day after today; 14.5 rounds up
		assertEquals("Here Add Settings Bergen Light rain 8 °C 5° / 9° 1012 mb 5° 81% 14 km/h 90% 14:00 8° "
				+ "9 ° 3 ° Tue 13 ° 6 ° Wed 6 ° 2 ° Thu 11 ° 5 ° Fri 15 ° 8 ° Sat 10 ° 4 ° Sun 7 ° 4 ° Mon "
				+ "Tuesday 15 40% 9 °C Wednesday 16 10% 13 °C Thursday 17 60% 6 °C Friday 18 20% 11 °C "
				+ "Saturday 19 0% 15 °C Sunday 20 30% 10 °C Monday 21 70% 7 °C ", shown(list));

		// each bar spans its day's range on a scale from the lowest minimum, 2, to the highest maximum, 15
		ViewGroup chart = header(R.id.listdailyChart);
		int[] lows = { 3, 6, 2, 5, 8, 4, 4 };
		int[] highs = { 9, 13, 6, 11, 15, 10, 7 };
		int loutBar = activity.getResources().getDimensionPixelSize(R.dimen.loutbar);
		// The bar area is the loutbar height minus both chart labels, shared over 13 degrees (15 -
		// 2) with integer division.
		int pixelsPerDegree = (loutBar - header(R.id.tvMaxChart).getHeight() - header(R.id.tvMinChart).getHeight()) / 13;
		assertTrue(pixelsPerDegree > 0);
		for (int i = 0; i < 7; i++) {
			View bar = chart.getChildAt(i);
			// For Tuesday, with low 3 and high 9, the bar is 6 * pixelsPerDegree high and its
			// container ends 1 * pixelsPerDegree above loutBar.
			assertEquals((highs[i] - lows[i]) * pixelsPerDegree, bar.findViewById(R.id.ivBar).getHeight());
			assertEquals(loutBar - (lows[i] - 2) * pixelsPerDegree, bar.findViewById(R.id.lout_child_bar).getBottom());
		}
	}

	@Test
	public void rainBackgroundFollowsTheChosenTheme() throws Exception {
		start();
		assertEquals(R.drawable.bg_rain_0, backgroundRes(header(R.id.main_bg)));
		header(R.id.ivSetting).performClick();
		// Item 1 is the second theme.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		// A condition that never holds runs all 200 rounds, which gives the rebind and the new
		// background time to appear.
		waitFor(() -> false);
		assertEquals(1, PrefsHelper.getInt(activity, "valid_theme_type"));
		assertEquals(R.drawable.bg_rain_1, backgroundRes(header(R.id.main_bg)));
	}

	@Test
	public void tapOnADayRowTogglesItsDetails() throws Exception {
		start();
		// Child 1 is the first day row, Tuesday, so child 2 is Wednesday.
		ViewGroup row = list.getChildAt(2).findViewById(R.id.expandable_layout);
		assertEquals("Wednesday 16 10% 13 °C ", shown(row));
		row.getChildAt(0).performClick();
		// Once expanded, the row also shows its detail texts.
		assertEquals("Wednesday 16 10% 13 °C 5.2 h 20% 8km/h ", shown(row));
		row.getChildAt(0).performClick();
		assertEquals("Wednesday 16 10% 13 °C ", shown(row));
	}

	private void addLocation(String name) {
		header(R.id.ivAddLocation).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText(name);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs the click's posted main-thread work; a load still runs on its own thread.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void addLocationShowsThatPlaceAndRefusesEmptyOrUnknownNames() throws Exception {
		start();
		final RecyclerView.Adapter<?> bergen = list.getAdapter();
		// A single space trims to empty and is refused without a load.
		addLocation(" ");
		assertEquals(activity.getString(R.string.empty_location), ShadowToast.getTextOfLatestToast());
		addLocation("Atlantis");
		// Waits until a toast other than the empty-name one appears, which here is the failed
		// load.
		waitFor(() -> !ShadowToast.getTextOfLatestToast().equals(activity.getString(R.string.empty_location)));
		assertEquals(activity.getString(R.string.load_failed), ShadowToast.getTextOfLatestToast());
		// A failed load keeps the Bergen adapter in place.
		assertSame(bergen, list.getAdapter());

		// 3 days: no chart, two rows; snow by night
		addLocation("KIRUNA");
		// Waiting for the background drawable as well covers the image that is set after the
		// adapter.
		waitFor(() -> screen(list).contains("Kiruna") && ((ImageView) header(R.id.main_bg)).getDrawable() != null);
		assertEquals("Here Add Settings Kiruna Snow -12 °C -15° / -9° 998 mb -14° 88% 20 km/h 100% 22:00 -12° "
				+ "Tuesday 15 60% -11 °C Wednesday 16 30% -14 °C ", shown(list));
		// The Kiruna answer is for night, stored as 1.
		assertEquals(1, PrefsHelper.getInt(activity, "valid_day_night"));
		GlideBitmapDrawable picture = (GlideBitmapDrawable) ((ImageView) header(R.id.main_bg)).getDrawable();
		// The view holds a Glide drawable rather than a resource id, so one pixel of its bitmap is
		// compared with snow in theme 0.
		assertEquals(BitmapFactory.decodeResource(activity.getResources(), R.drawable.bg_snow_0)
				.getPixel(0, 0), picture.getBitmap().getPixel(0, 0));
	}

	@Test
	public void currentLocationAsksForPermissionThenForAPlace() {
		// No permission is granted here, so onCreate asks for it and nothing loads.
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		String[] permissions = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
		assertEquals(Manifest.permission.ACCESS_COARSE_LOCATION, permissions[0]);
		activity.onRequestPermissionsResult(1, permissions, new int[] { PackageManager.PERMISSION_DENIED });
		// A refusal opens the place-name dialog.
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		ShadowAlertDialog.getLatestAlertDialog().dismiss();

		// granted, but no location is known
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
		activity.onRequestPermissionsResult(1, permissions, new int[] { PackageManager.PERMISSION_GRANTED });
		// This test sets no last known location, so the no-location toast shows and the dialog
		// opens again.
		assertEquals(activity.getString(R.string.no_location), ShadowToast.getTextOfLatestToast());
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}
}
