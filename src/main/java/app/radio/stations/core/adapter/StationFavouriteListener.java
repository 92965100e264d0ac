/*
 * Receives a tap on a row's favourite checkbox, before that row is rebound.
 */
package app.radio.stations.core.adapter;

import app.radio.stations.core.model.RadioStation;

public interface StationFavouriteListener {

    void onFavouriteClick(RadioStation radioStation, int position);
}
