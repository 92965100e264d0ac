/*
 * Binds a list of stations to the rows of a RecyclerView and sends taps back to two listeners. The
 * adapter shows whatever the public stations list holds, so code that changes that list must tell
 * the adapter afterwards. A tap on the checkbox goes to the favourite listener and then rebinds
 * that row. A tap anywhere else on the row goes to the click listener.
 */
package app.radio.stations.core.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.radio.stations.core.model.RadioStation;

import com.z9.jur.bulgarianradioonline.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the station list: icon, name and a favourite toggle that shows the rating.
 */
public class StationAdapter extends RecyclerView.Adapter<StationAdapter.StationViewHolder> {

    /**
     * Other code reads and replaces this list. A position handed to a listener indexes into the
     * list as it stands at the moment of the tap.
     */
    public final List<RadioStation> stations = new ArrayList<>();

    private final LayoutInflater inflater;
    private final StationClickListener clickListener;
    private final StationFavouriteListener favouriteListener;

    public StationAdapter(Context context, StationClickListener clickListener, StationFavouriteListener favouriteListener) {
        this.inflater = LayoutInflater.from(context);
        this.clickListener = clickListener;
        this.favouriteListener = favouriteListener;
    }

    @Override
    public StationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to its parent itself.
        return new StationViewHolder(inflater.inflate(R.layout.item_station, parent, false));
    }

    @Override
    public void onBindViewHolder(StationViewHolder holder, int position) {
        RadioStation station = stations.get(position);
        holder.icon.setImageResource(station.iconId);
        holder.name.setText(station.name);
        // The checkbox follows the stored rating, so any non-zero rating, such as 1, shows as
        // checked.
        holder.favourite.setChecked(station.rating != 0);
    }

    @Override
    public int getItemCount() {
        return stations.size();
    }

    public class StationViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        final ImageView icon;
        final TextView name;
        final CheckBox favourite;

        StationViewHolder(View row) {
            super(row);
            icon = row.findViewById(R.id.item_station_iv_icon);
            name = row.findViewById(R.id.item_station_tv_name);
            favourite = row.findViewById(R.id.item_station_cb_favourite);
            row.setOnClickListener(this);
            favourite.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // NO_POSITION comes back when the row has been removed, or when the data changed and
            // layout has not caught up yet. Such a tap is dropped.
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            if (view == favourite) {
                favouriteListener.onFavouriteClick(stations.get(position), position);
                // A CheckBox flips itself when clicked. Rebinding resets it from the station's
                // rating, so the row shows whatever rating the listener left, not the click's own
                // toggle.
                notifyItemChanged(position);
            } else {
                clickListener.onStationClick(stations.get(position), position);
            }
        }
    }
}
