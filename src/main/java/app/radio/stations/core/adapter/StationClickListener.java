/*
 * Receives a tap on a station row, with the station and its adapter position.
 */
package app.radio.stations.core.adapter;

import app.radio.stations.core.model.RadioStation;

public interface StationClickListener {

    void onStationClick(RadioStation radioStation, int position);
}
