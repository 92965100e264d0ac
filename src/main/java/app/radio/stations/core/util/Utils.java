/*
 * Holds the built-in station list and a check for whether a service of this app is running.
 * getStations builds a fresh list on every call. isServiceRunning scans the running services that
 * ActivityManager reports.
 */
package app.radio.stations.core.util;

import android.app.ActivityManager;
import android.content.Context;

import app.radio.stations.core.model.RadioStation;

import com.z9.jur.bulgarianradioonline.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's helper: the built-in station list and whether one of its services runs.
 */
public class Utils {

    /**
     * Every station, in list order, not yet rated.
     */
    public static List<RadioStation> getStations() {
        // Each call creates new objects, so callers may change ratings or the list without
        // affecting later calls.
        List<RadioStation> stations = new ArrayList<>();
        // Every rating starts at 0, so no station starts as a favourite. The position of each
        // entry here is its position in the full list.
        stations.add(new RadioStation("BNR Horizont", R.drawable.ic_station_bnr_horizont, 0, R.string.station_url_bnr_horizont));
        stations.add(new RadioStation("BNR Hristo Botev", R.drawable.ic_station_bnr_hristo_botev, 0, R.string.station_url_bnr_hristo_botev));
        stations.add(new RadioStation("Darik Radio", R.drawable.ic_station_darik_radio, 0, R.string.station_url_darik_radio));
        stations.add(new RadioStation("BG Radio", R.drawable.ic_station_bg_radio, 0, R.string.station_url_bg_radio));
        stations.add(new RadioStation("Radio N-JOY", R.drawable.ic_station_radio_n_joy, 0, R.string.station_url_radio_n_joy));
        stations.add(new RadioStation("Radio Energy", R.drawable.ic_station_radio_energy, 0, R.string.station_url_radio_energy));
        stations.add(new RadioStation("Radio Fresh", R.drawable.ic_station_radio_fresh, 0, R.string.station_url_radio_fresh));
        stations.add(new RadioStation("Radio Veronika", R.drawable.ic_station_radio_veronika, 0, R.string.station_url_radio_veronika));
        return stations;
    }

    /**
     * Whether the given service of this app is running.
     */
    public static boolean isServiceRunning(Class<?> service, Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for every running service rather than a capped number of them.
        for (ActivityManager.RunningServiceInfo info : manager.getRunningServices(Integer.MAX_VALUE)) {
            // Both the class name and the package must match, so a class with the same name in
            // another app does not count.
            if (info.service.getClassName().equals(service.getName())
                    && info.service.getPackageName().equals(context.getPackageName())) {
                return true;
            }
        }
        return false;
    }
}
