/*
 * Starts the app at the coordinates given by the lat and lon system properties and prints every
 * visible text; also holds helpers the other tests share. startServer runs a local Python weather
 * server once per JVM, launch grants the location permission, sets the last known location and
 * builds the activity, waitFor pumps the main looper while the background load finishes, and
 * screen collects the visible texts.
 */
package com.weather.live.weather.update.forecast;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.weather.live.weather.update.forecast.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.net.Socket;
import java.time.Duration;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

/**
 * The start (README): shows the forecast at -Dlat, -Dlon and prints every text on the (tall) screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class StartApp {

	/**
	 * Static, so one server serves every test in the JVM.
	 */
	private static Process server;

	@Test
	public void start() throws Exception {
		System.out.print(screen(launch(Double.parseDouble(System.getProperty("lat")),
				Double.parseDouble(System.getProperty("lon"))).getWindow().getDecorView()));
	}

	// Runs the weather stand-in until the JVM exits.
	static void startServer() throws Exception {
		if (server != null) {
			return;
		}
		// inheritIO sends the server's output to the test output.
		server = new ProcessBuilder("python3", "stubs/weather_server.py", "stubs/places.json").inheritIO().start();
		Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
		// Polls the port up to 100 times, 100 ms apart, for about 10 seconds; the first connection
		// that succeeds means the server is listening.
		for (int i = 0; i < 100; i++) {
			try (Socket socket = new Socket("127.0.0.1", 8642)) {
				return;
			} catch (Exception e) {
				Thread.sleep(100);
			}
		}
		throw new IllegalStateException("the weather stand-in did not start");
	}

	static MainActivity launch(double lat, double lon) throws Exception {
		startServer();
		// Granted before the activity is built so that onCreate takes the location path, not the
		// permission request.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
		Location location = new Location(LocationManager.NETWORK_PROVIDER);
		location.setLatitude(lat);
		location.setLongitude(lon);
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, location);
		final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// A background drawable on main_bg marks that the load finished and the image is set.
		waitFor(() -> activity.findViewById(R.id.main_bg) != null
				&& ((ImageView) activity.findViewById(R.id.main_bg)).getDrawable() != null);
		return activity;
	}

	// The load runs on another thread: the main looper runs until done holds, then lays out.
	static void waitFor(BooleanSupplier done) {
		// At most 200 rounds: each advances the looper's clock by 50 ms and sleeps 20 ms of real
		// time so the load thread can progress, about 4 seconds at worst.
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			LockSupport.parkNanos(20_000_000);
		}
		// A last 500 ms, even after done holds, lets layout and posted work settle.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	// The shown texts in layout order, which is top to bottom here, a line each.
	static String screen(View view) {
		// isShown also needs every ancestor to be visible, so a collapsed detail row is left out,
		// as are empty texts.
		String shown = view instanceof TextView && view.isShown() && ((TextView) view).length() > 0
				? ((TextView) view).getText() + "\n" : "";
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			shown += screen(((ViewGroup) view).getChildAt(i));
		}
		return shown;
	}
}
