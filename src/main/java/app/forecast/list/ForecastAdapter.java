/*
 * Feeds a RecyclerView whose first row is a header for current conditions and whose other rows are
 * expandable cards for later days. The adapter holds the daily list, the hourly list and
 * pre-formatted current-condition strings from its constructor; onCreateViewHolder picks a holder
 * by getItemViewType and onBindViewHolder fills it. The header holder builds the hourly strip and
 * a seven-day bar chart once, when it is created. Expanded day cards are tracked by position in a
 * shared set, so a recycled card can get its state back on rebind.
 */
package app.forecast.list;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.weather.live.weather.update.forecast.R;
import com.weather.live.weather.update.forecast.activity.MainActivity;
import com.weather.live.weather.update.forecast.utils.ExpandableLayout;
import com.weather.live.weather.update.forecast.utils.ForecastResources;
import com.weather.live.weather.update.forecast.utils.PrefsHelper;

import weather.app.forecast.live.update.core.model.DayForecast;
import weather.app.forecast.live.update.core.model.HourForecast;

import java.util.ArrayList;
import java.util.HashSet;

public class ForecastAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	private LayoutInflater layoutInflater;
	private Activity activity;
	/**
	 * Index 0 is never shown as a day card, because position 0 is the header; days 1 to size-1
	 * become cards and days 1 to 7 feed the chart.
	 */
	ArrayList<DayForecast> dailyForecasts;
	ArrayList<HourForecast> hourlyForecasts;
	/**
	 * Current-condition texts, already formatted by the caller, are written into the header as
	 * given; the empty defaults are replaced in the constructor.
	 */
	String weatherText = "", temp = "", unit = "", humidity = "",
			cloudCover = "", minMax = "", pressure = "", dewPoint = "",
			wind = "", weatherCode = "", location = "";
	/**
	 * Adapter positions whose card is open; both the expand listener and the rebind step in
	 * onBindViewHolder read it.
	 */
	private HashSet<Integer> expandedPositions;
	/**
	 * Set from the header holder's view and hidden there, so it points at the view of whichever
	 * header was created last.
	 */
	FrameLayout addLayout;

	// unusedText is accepted but never displayed
	public ForecastAdapter(Activity activity,
			ArrayList<DayForecast> dailyForecast,
			ArrayList<HourForecast> hourlyForecasts, String weatherText,
			String unusedText, String temp, String unit, String humidity,
			String cloudCover, String minMax, String pressure,
			String dewPoint, String wind, String weatherCode,
			String location) {
		// Created before any binding because onBindViewHolder calls contains on it for every day
		// card.
		this.expandedPositions = new HashSet<>();
		layoutInflater = LayoutInflater.from(activity);
		this.activity = activity;
		this.dailyForecasts = dailyForecast;
		this.weatherText = weatherText;
		this.temp = temp;
		this.unit = unit;
		this.humidity = humidity;
		this.cloudCover = cloudCover;
		this.minMax = minMax;
		this.pressure = pressure;
		this.dewPoint = dewPoint;
		this.wind = wind;
		this.weatherCode = weatherCode;
		this.location = location;
		this.hourlyForecasts = hourlyForecasts;
	}

	/**
	 * Linear scan for the smallest value; the array must hold at least one element, or array[0]
	 * throws. For {12, 9, 14} it returns 9.
	 */
	public static int min(int[] array) {
		int min = array[0];
		for (int i = 1; i < array.length; i++) {
			if (array[i] < min) {
				min = array[i];
			}
		}

		return min;

	}

	/**
	 * A HashSet keeps each position once, so marking an already expanded position twice changes
	 * nothing.
	 */
	private void markExpanded(int position) {
		expandedPositions.add(position);
	}

	private void markCollapsed(int position) {
		expandedPositions.remove(position);
	}

	/**
	 * Mirrors min: needs a non-empty array, and for {12, 9, 14} it returns 14.
	 */
	public static int max(int[] array) {
		int max = array[0];
		for (int i = 1; i < array.length; i++) {
			if (array[i] > max) {
				max = array[i];
			}
		}
		return max;
	}

	@Override
	public int getItemCount() {
		// The header takes the slot of day 0, so the row count equals the number of daily
		// forecasts and is not one more.
		return dailyForecasts.size();

	}

	@Override
	public int getItemViewType(int position) {
		// Type 2 means header and type 0 means day card; onCreateViewHolder and onBindViewHolder
		// test these same two values.
		if (position == 0) {
			return 2;
		} else {
			return 0;
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		if (viewType == 2) {
			View viewHeader = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.list_item_header, parent, false);
			return new HeaderHolder(viewHeader);
		} else if (viewType == 0) {
			View viewNormal = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.list_item_next_day, parent, false);
			return new NextDayHolder(viewNormal);
		} else {
			// Unreachable while getItemViewType returns only 0 or 2.
			throw new RuntimeException("there is no type that matches the type "
					+ viewType + " + make sure your using types correctly");
		}
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
		// Any exception while binding, such as a NumberFormatException from a temperature or icon
		// string, is printed and the row stays partly filled instead of crashing the list.
		try {
			int viewType = getItemViewType(position);
			// Currently Weather
			if (viewType == 2) {
				final HeaderHolder headerHolder = (HeaderHolder) holder;

				headerHolder.weatherText.setText(weatherText);
				headerHolder.locationText.setText(location);
				headerHolder.tempText.setText(temp);
				headerHolder.unitText.setText(unit);
				headerHolder.minMaxText.setText(minMax);
				headerHolder.pressureText.setText(pressure);
				headerHolder.dewPointText.setText(dewPoint);
				headerHolder.humidityText.setText(humidity);
				headerHolder.windText.setText(wind);
				headerHolder.cloudCoverText.setText(cloudCover);

				GlideDrawableImageViewTarget imageViewTarget = new GlideDrawableImageViewTarget(
						headerHolder.background);
				// A day_night value of 0 picks dayBackgrounds for ordinary codes and any other
				// value picks nightBackgrounds; the rain and snow choices are the same in both
				// branches.
				int day_night = PrefsHelper.getInt(activity,
						"valid_day_night");

				if (day_night == 0) {
					if (weatherCode.equals("12") || weatherCode.equals("13")
							|| weatherCode.equals("14")
							|| weatherCode.equals("15")
							|| weatherCode.equals("16")
							|| weatherCode.equals("17")
							|| weatherCode.equals("18")
							|| weatherCode.equals("26")
							|| weatherCode.equals("39")
							|| weatherCode.equals("40")
							|| weatherCode.equals("41")
							|| weatherCode.equals("42")) {

						// The stored valid_theme_type value indexes the background arrays, so it
						// must be below the length of each array.
						Glide.with(activity)
								.load(ForecastResources.rainBackgrounds[PrefsHelper
										.getInt(activity,
												"valid_theme_type")])
								.into(imageViewTarget);
						// Only the rain case also sets the image view's own background resource,
						// beneath the image Glide loads.
						headerHolder.background
								.setBackgroundResource(ForecastResources.rainBackgrounds[PrefsHelper
										.getInt(activity,
												"valid_theme_type")]);

					} else if (weatherCode.equals("25")
							|| weatherCode.equals("29")
							|| weatherCode.equals("24")
							|| weatherCode.equals("22")
							|| weatherCode.equals("23")) {

						Glide.with(activity)
								.load(ForecastResources.snowBackgrounds[PrefsHelper
										.getInt(activity, "valid_theme_type")])
								.into(imageViewTarget);

					} else {

						Glide.with(activity)
								.load(ForecastResources.dayBackgrounds[PrefsHelper
										.getInt(activity, "valid_theme_type")])
								.into(imageViewTarget);

					}
				} else {
					if (weatherCode.equals("12") || weatherCode.equals("13")
							|| weatherCode.equals("14")
							|| weatherCode.equals("15")
							|| weatherCode.equals("16")
							|| weatherCode.equals("17")
							|| weatherCode.equals("18")
							|| weatherCode.equals("26")
							|| weatherCode.equals("39")
							|| weatherCode.equals("40")
							|| weatherCode.equals("41")
							|| weatherCode.equals("42")) {

						Glide.with(activity)
								.load(ForecastResources.rainBackgrounds[PrefsHelper
										.getInt(activity,
												"valid_theme_type")])
								.into(imageViewTarget);
						headerHolder.background
								.setBackgroundResource(ForecastResources.rainBackgrounds[PrefsHelper
										.getInt(activity,
												"valid_theme_type")]);

					} else if (weatherCode.equals("25")
							|| weatherCode.equals("29")
							|| weatherCode.equals("24")
							|| weatherCode.equals("22")
							|| weatherCode.equals("23")) {

						Glide.with(activity)
								.load(ForecastResources.snowBackgrounds[PrefsHelper
										.getInt(activity, "valid_theme_type")])
								.into(imageViewTarget);

					} else {

						Glide.with(activity)
								.load(ForecastResources.nightBackgrounds[PrefsHelper
										.getInt(activity, "valid_theme_type")])
								.into(imageViewTarget);

					}

				}

				// Each click listener casts the activity to MainActivity when clicked, outside the
				// try block, so the adapter must be given a MainActivity.
				headerHolder.addLocationButton
						.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								((MainActivity) activity).onAddLocationClick();
							}
						});

				headerHolder.settingsButton
						.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								((MainActivity) activity).onSettingsClick();

							}
						});
				headerHolder.currentLocationButton
						.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								((MainActivity) activity).onCurrentLocationClick();
							}
						});

			}
			// Next Days Items
			else if (viewType == 0) {
				final NextDayHolder nextDayHolder = (NextDayHolder) holder;

				nextDayHolder.dateText
						.setText(dailyForecasts.get(position).getDate());
				nextDayHolder.rainText.setText(dailyForecasts.get(position)
						.getRainChance() + "%");
				// The maximum temperature string is parsed and rounded, so "23.6" with unit "C"
				// shows as "24 °C".
				nextDayHolder.tempText.setText(Math.round(Float
						.parseFloat(dailyForecasts.get(position).getMaxTemp()))
						+ " " + "°"
						+ dailyForecasts.get(position).getTempUnit());
				// Icon codes are 1-based while weatherIcons is 0-based, so icon "1" uses index 0.
				nextDayHolder.iconImage
						.setBackgroundResource(ForecastResources.weatherIcons[Integer
								.parseInt(dailyForecasts.get(position).getIcon()) - 1]);

				nextDayHolder.expandLayout
						.setOnExpandListener(new ExpandableLayout.OnExpandListener() {
							// The listener captures the position from this bind and toggles its
							// membership in expandedPositions; in both branches the sunshine,
							// cloud and wind texts are then filled from that day.
							@Override
							public void onExpand(boolean expanded) {
								if (expandedPositions.contains(position)) {
									markCollapsed(position);

									nextDayHolder.sunShineText
											.setText(""
													+ dailyForecasts.get(
															position).getSunshine());
									nextDayHolder.cloudText
											.setText(dailyForecasts.get(
													position).getCloudCover()
													+ "%");
									// Speed and unit are joined with no space, so "12" and "km/h"
									// give "12km/h".
									nextDayHolder.windText.setText(dailyForecasts
											.get(position).getWindSpeed()
											+ ""
											+ dailyForecasts.get(position)
													.getWindUnit());
								} else {
									markExpanded(position);

									nextDayHolder.sunShineText
											.setText(""
													+ dailyForecasts.get(
															position).getSunshine());
									nextDayHolder.cloudText
											.setText(dailyForecasts.get(
													position).getCloudCover()
													+ "%");
									nextDayHolder.windText.setText(dailyForecasts
											.get(position).getWindSpeed()
											+ ""
											+ dailyForecasts.get(position)
													.getWindUnit());

								}
							}
						});

				// Holders are recycled, so the open or closed state is restored from the set on
				// every bind and not kept in the view.
				nextDayHolder.expandLayout.setExpand(expandedPositions
						.contains(position));

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Everything in the constructor runs once per holder; onBindViewHolder refreshes only the
	 * texts, background and buttons, so the chart and hourly list keep the data that was present
	 * when the holder was created.
	 */
	class HeaderHolder extends RecyclerView.ViewHolder {
		ImageView addLocationButton, settingsButton, currentLocationButton,
				iconView, bar;
		ImageView background;
		TextView weatherText, locationText, tempText, unitText, minMaxText,
				pressureText, dewPointText, humidityText, windText,
				cloudCoverText, minChartText, maxChartText, dayText;
        LinearLayout dailyChart, barLayout, childBar;
		ArrayList<DayForecast> dailyItems;
		View barView;
		RecyclerView hourlyList;
		RelativeLayout adContainer;
		FrameLayout adPlaceholder;

		private HeaderHolder(View itemView) {
			super(itemView);

			adContainer = itemView.findViewById(R.id.lout_ads);
			adPlaceholder = itemView.findViewById(R.id.fl_adplaceholder);
			background = itemView.findViewById(R.id.main_bg);
			addLocationButton = itemView.findViewById(R.id.ivAddLocation);
			settingsButton = itemView.findViewById(R.id.ivSetting);
			currentLocationButton = itemView
					.findViewById(R.id.ivCurrentLocation);
			hourlyList = itemView.findViewById(R.id.listHourly);

			weatherText = itemView.findViewById(R.id.WeatherText);
			locationText = itemView.findViewById(R.id.tvLocation);
			tempText = itemView.findViewById(R.id.tvTemp);
			unitText = itemView.findViewById(R.id.tvUnit);
			addLayout = itemView.findViewById(R.id.addLayout);

			addLayout.setVisibility(View.GONE);

			// Horizontal scrolling strip whose rows come from HourlyAdapter over the same
			// hourlyForecasts list.
			LinearLayoutManager layoutManager = new LinearLayoutManager(
					activity, LinearLayoutManager.HORIZONTAL, false);
			hourlyList.setLayoutManager(layoutManager);
			HourlyAdapter adapter = new HourlyAdapter(activity, hourlyForecasts);
			hourlyList.setAdapter(adapter);

			dailyChart = itemView.findViewById(R.id.listdailyChart);
			dailyItems = new ArrayList<>();
			int[] minChartTempArray = new int[7];
			int[] maxChartTempArray = new int[7];

			// The chart needs days 1 to 7, so fewer than eight daily entries hides it.
			if (dailyForecasts.size() >= 8) {
				int j = 0;
				for (int i = 1; i < 8; i++) {
					dailyItems.add(dailyForecasts.get(i));
					minChartTempArray[j] = Math.round(Float
							.parseFloat(dailyForecasts.get(i).getMinTemp()));
					maxChartTempArray[j] = Math.round(Float
							.parseFloat(dailyForecasts.get(i).getMaxTemp()));
					j = j + 1;

				}

				// The overall top and bottom of the chart are the highest daily maximum and the
				// lowest daily minimum across the seven days.
				int max = ForecastAdapter.max(maxChartTempArray);
				int min = ForecastAdapter.min(minChartTempArray);

				for (int i = 1; i < 8; i++) {
					barView = layoutInflater.inflate(
							R.layout.list_item_graph_daily, dailyChart, false);
					barLayout = barView.findViewById(R.id.lout_bar);
					childBar = barView.findViewById(R.id.lout_child_bar);
					bar = barView.findViewById(R.id.ivBar);
					minChartText = barView.findViewById(R.id.tvMinChart);
					maxChartText = barView.findViewById(R.id.tvMaxChart);
					dayText = barView.findViewById(R.id.tvDay);
					iconView = barView.findViewById(R.id.ivIcon);

					minChartText.setText(Math.round(Float
							.parseFloat(dailyForecasts.get(i).getMinTemp()))
							+ " °");
					maxChartText.setText(Math.round(Float
							.parseFloat(dailyForecasts.get(i).getMaxTemp()))
							+ " °");

					// The first word of the date is cut to three letters in title case, so "MONDAY
					// 12" gives "Mon"; that word must have at least three characters.
					String[] days = dailyForecasts.get(i).getDate().split(" ");
					dayText.setText(days[0].substring(0, 1).toUpperCase() + days[0].substring(1, 3).toLowerCase());
					iconView.setBackgroundResource(ForecastResources.weatherIcons[Integer
							.parseInt(dailyForecasts.get(i).getIcon()) - 1]);

					// measure(0, 0) asks for the natural size with no constraint, because
					// getMeasuredHeight is 0 before the view has been measured.
					maxChartText.measure(0, 0); // must call measure!
					int textHeight = maxChartText.getMeasuredHeight();
					minChartText.measure(0, 0); // must call measure!
					int textHeight2 = minChartText.getMeasuredHeight();
					textHeight = textHeight + textHeight2;
					// Space left for the bar is the fixed loutbar height minus the space taken by
					// the two temperature labels.
					int loutBarHeight = activity.getResources()
							.getDimensionPixelSize(R.dimen.loutbar) - textHeight;
					// Integer division before rounding: 200 px of space over max 30 and min 10
					// gives 10 px per degree.
					int pixelsPerDegree = Math.round(loutBarHeight / (max - min));
					// The bar spans the day's range: with min 15, max 25 and 10 px per degree it
					// is 100 px tall.
					int barHeight = (Math.round(Float
							.parseFloat(dailyForecasts.get(i).getMaxTemp())) - Math
							.round(Float.parseFloat(dailyForecasts.get(i)
									.getMinTemp())))
							* pixelsPerDegree;
					barLayout.getLayoutParams().height = activity
							.getResources().getDimensionPixelSize(
									R.dimen.loutbar);
					barLayout.requestLayout();
					bar.getLayoutParams().height = barHeight;
					bar.requestLayout();
					// A day whose minimum equals the overall minimum sits on the bottom; any other
					// day is raised by (dayMin - min) * pixelsPerDegree, so 15 against 10 gives a
					// 50 px bottom margin.
					if (!(Math.round(Float.parseFloat(dailyForecasts.get(i).getMinTemp())) == min)) {
						ViewGroup.MarginLayoutParams marginLayoutParams = new ViewGroup.MarginLayoutParams(
								childBar.getLayoutParams());
						marginLayoutParams.setMargins(0, 0, 0,
								Math.round(Float.parseFloat(dailyForecasts.get(i).getMinTemp()) - min)
										* pixelsPerDegree);

						LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
								marginLayoutParams);
						childBar.setLayoutParams(layoutParams);

					}
					// Zero width with weight 1 lets the seven bars share the chart's width
					// equally.
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							0, LinearLayout.LayoutParams.MATCH_PARENT);
					params.weight = 1.0f;
					barView.setLayoutParams(params);
					barView.requestLayout();

					dailyChart.addView(barView);

				}
			} else {
				dailyChart.setVisibility(View.GONE);
			}
			minMaxText = itemView.findViewById(R.id.tvMinMax);
			pressureText = itemView.findViewById(R.id.tvPressure);
			dewPointText = itemView.findViewById(R.id.tvDewPoint);
			humidityText = itemView.findViewById(R.id.tvHumidity);
			windText = itemView.findViewById(R.id.tvWind);
			cloudCoverText = itemView.findViewById(R.id.tvCloudCover);

		}

	}

	/**
	 * Holds the views of one later-day card; its expandable section shows the details that
	 * onBindViewHolder fills through the expand listener.
	 */
	class NextDayHolder extends RecyclerView.ViewHolder {
		TextView dateText, rainText, tempText, sunShineText, cloudText,
				windText;
		ImageView iconImage, rainIcon;
		private ExpandableLayout expandLayout;

		private NextDayHolder(View itemView) {
			super(itemView);

			// onBindViewHolder attaches its listener to this layout and calls setExpand on it on
			// every bind.
			expandLayout = itemView.findViewById(R.id.expandable_layout);
			rainIcon = itemView.findViewById(R.id.ivrain);
			dateText = itemView.findViewById(R.id.tvDate);
			rainText = itemView.findViewById(R.id.tvrain1);
			tempText = itemView.findViewById(R.id.tvtemp1);
			iconImage = itemView.findViewById(R.id.ivIcon);
			sunShineText = itemView.findViewById(R.id.tvSunShine1);
			cloudText = itemView.findViewById(R.id.tvCloud1);
			windText = itemView.findViewById(R.id.tvWind1);

		}
	}
}
