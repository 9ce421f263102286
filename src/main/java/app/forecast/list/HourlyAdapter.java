/*
 * Turns a list of hourly forecasts into rows of the list_item_hourly layout, each showing a time,
 * a temperature and a weather icon. onCreateViewHolder inflates a row and HourHolder finds its
 * three views once; onBindViewHolder then fills them from the forecast at the row's position, so
 * the list's size is the row count.
 */
package app.forecast.list;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.weather.live.weather.update.forecast.R;
import com.weather.live.weather.update.forecast.utils.ForecastResources;

import weather.app.forecast.live.update.core.model.HourForecast;

import java.util.ArrayList;

public class HourlyAdapter extends RecyclerView.Adapter<HourlyAdapter.HourHolder> {

	private ArrayList<HourForecast> hourlyForecasts;

	public HourlyAdapter(Activity activity, ArrayList<HourForecast> hourlyForecasts) {
		this.hourlyForecasts = hourlyForecasts;
	}

	@Override
	public int getItemCount() {
		return hourlyForecasts.size();
	}

	@Override
	public HourHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// attachToRoot is false because RecyclerView adds the row to its parent itself.
		return new HourHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_hourly, parent,
				false));
	}

	@Override
	public void onBindViewHolder(HourHolder holder, int position) {
		HourForecast hourForecast = hourlyForecasts.get(position);
		holder.timeText.setText(hourForecast.getTime());
		holder.tempText.setText(hourForecast.getTemp() + "°");
		// Icon codes start at 1, so code "3" selects weatherIcons[2]; a code that is not a number,
		// or is outside 1 to 44, throws here.
		holder.iconImage.setBackgroundResource(ForecastResources.weatherIcons[Integer
				.parseInt(hourForecast.getIcon()) - 1]);
	}

	class HourHolder extends RecyclerView.ViewHolder {
		TextView timeText, tempText;
		ImageView iconImage;

		private HourHolder(View itemView) {
			super(itemView);
			timeText = itemView.findViewById(R.id.tvHourTime);
			iconImage = itemView.findViewById(R.id.ivHourIcon);
			tempText = itemView.findViewById(R.id.tvHourTemp);
		}
	}
}
