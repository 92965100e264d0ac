/*
 * Exercises the main screen through Robolectric: the station list, favourites, search, the skip
 * buttons and the song-title broadcast. Most tests launch a fresh activity and then read the
 * adapter's list, the database and the shared preferences it writes. Each check therefore compares
 * what the screen shows with what it stored.
 */
package com.z9.jur.bulgarianradioonline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.SearchView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.radio.stations.core.database.StationDatabase;
import app.radio.stations.core.model.RadioStation;
import app.radio.stations.core.util.Utils;

import com.z9.jur.bulgarianradioonline.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

public class MainActivityTest extends RadioTest {

    /**
     * Tests compare lists of names rather than RadioStation objects, because RadioStation does not
     * override equals.
     */
    private static List<String> names(List<RadioStation> stations) {
        List<String> names = new ArrayList<>();
        for (RadioStation station : stations) {
            names.add(station.name);
        }
        return names;
    }

    @Test
    public void launchListsEveryStation() {
        MainActivity activity = launch();

        // A default launch shows the full built-in list in its own order, and the empty-list text
        // is hidden.
        assertEquals(names(Utils.getStations()), names(activity.stationAdapter.stations));
        assertTrue(activity.stationsList.getChildCount() > 0);
        assertEquals(View.GONE, activity.emptyListText.getVisibility());
    }

    @Test
    public void aRecreatedMainScreenLeavesTheSongTitlesToTheNewOne() {
        // recreate() builds a new activity from the same controller. The old instance must no
        // longer react to the broadcast.
        ActivityController<MainActivity> controller = open(Robolectric.buildActivity(MainActivity.class));
        MainActivity old = controller.get();
        MainActivity recreated = controller.recreate().get();

        LocalBroadcastManager.getInstance(application).sendBroadcast(new Intent("BROADCAST_BETWEEN_MAIN_ACTIVITY_AND_GET_METADATA")
                .putExtra("BROADCAST_BETWEEN_MAIN_ACTIVITY_AND_GET_METADATA_SONG_ARTIST_NAME", "Artist")
                .putExtra("BROADCAST_BETWEEN_MAIN_ACTIVITY_AND_GET_METADATA_SONG_TITLE_NAME", "Title"));
        // Only the recreated screen shows the title; the old one keeps its empty text.
        idle();
        assertEquals("Title", recreated.songTitle.getText().toString());
        assertEquals("", old.songTitle.getText().toString());
    }

    @Test
    public void launchInFavouritesModeWithoutFavouritesShowsTheEmptyText() {
        // The stored mode is set before launch, so the first list shown is the favourites list,
        // which is empty on a fresh table.
        preferences.edit().putBoolean("SHARED_PREFERENCES_IS_FAVOURITE_STATIONS_SELECTED", true).apply();

        MainActivity activity = launch();

        assertEquals(0, activity.stationAdapter.getItemCount());
        assertEquals(View.VISIBLE, activity.emptyListText.getVisibility());
    }

    @Test
    public void rebuildOfTheTableKeepsFavouritesByName() {
        StationDatabase database = new StationDatabase(application);
        // Seeds the table before launch with BG Radio unrated and Old Station, a name absent from
        // the built-in list, rated 1.
        database.getWritableDatabase().execSQL("INSERT INTO stations (station_name, icon_id, rating, url_address_id) "
                + "VALUES ('BG Radio', 1, 0, 1), ('Old Station', 1, 1, 1)");
        // updateStation matches by name only, so the zero icon and zero address here are ignored
        // and BG Radio becomes a favourite.
        database.updateStation(new RadioStation("BG Radio", 0, 1, 0));
        assertEquals(List.of("BG Radio", "Old Station"), names(database.getFavouriteStations()));

        MainActivity activity = launch();

        // After launch the table holds exactly the built-in list. BG Radio keeps its rating, Old
        // Station is gone, and the stored database version is 2.0.6.
        assertEquals(names(Utils.getStations()), names(activity.stationDatabase.getAllStations()));
        assertEquals(List.of("BG Radio"), names(activity.stationDatabase.getFavouriteStations()));
        assertEquals("2.0.6", preferences.getString("SHARED_PREFERENCES_CURRENT_DATABASE_VERSION", ""));
    }

    @Test
    public void favouriteToggleStoresTheRatingAndTheFavouritesListFollows() {
        MainActivity activity = launch();

        // Checking row 1 rates BNR Hristo Botev, and the rebound checkbox shows as checked.
        clickRow(activity, 1, R.id.item_station_cb_favourite);
        assertEquals(List.of("BNR Hristo Botev"), names(activity.stationDatabase.getFavouriteStations()));
        assertTrue(((CheckBox) activity.stationsList.findViewHolderForAdapterPosition(1).itemView
                .findViewById(R.id.item_station_cb_favourite)).isChecked());

        MenuItem favourites = toolbar(activity).getMenu().findItem(R.id.menu_favourite_stations);
        activity.onOptionsItemSelected(favourites);
        idle();
        assertEquals(List.of("BNR Hristo Botev"), names(activity.stationAdapter.stations));

        // In favourites mode, unchecking the only row removes it from the list and from the stored
        // favourites.
        clickRow(activity, 0, R.id.item_station_cb_favourite);
        assertEquals(0, activity.stationAdapter.getItemCount());
        assertTrue(activity.stationDatabase.getFavouriteStations().isEmpty());
    }

    @Test
    public void favouritesMenuSwitchesTheListAndTheStoredMode() {
        MainActivity activity = launch();
        // Rates Darik Radio, the third built-in station, so favourites mode will have one entry.
        clickRow(activity, 2, R.id.item_station_cb_favourite);
        MenuItem favourites = toolbar(activity).getMenu().findItem(R.id.menu_favourite_stations);

        // Each selection flips three things: the menu item's check, the stored mode and the list.
        // The first switches to the one favourite, and the second switches back to all stations.
        activity.onOptionsItemSelected(favourites);
        assertTrue(favourites.isChecked());
        assertTrue(preferences.getBoolean("SHARED_PREFERENCES_IS_FAVOURITE_STATIONS_SELECTED", false));
        assertEquals(List.of("Darik Radio"), names(activity.stationAdapter.stations));

        activity.onOptionsItemSelected(favourites);
        assertFalse(favourites.isChecked());
        assertFalse(preferences.getBoolean("SHARED_PREFERENCES_IS_FAVOURITE_STATIONS_SELECTED", true));
        assertEquals(Utils.getStations().size(), activity.stationAdapter.getItemCount());
    }

    @Test
    public void searchFiltersByNameIgnoringCaseAndTracksTheCurrentStation() {
        preferences.edit().putString("CURRENT_RADIO_STATION_NAME", "Radio Energy").apply();
        MainActivity activity = launch();
        SearchView search = (SearchView) toolbar(activity).getMenu().findItem(R.id.menu_search).getActionView();

        // "RADIO" matches six names, ignoring case. Radio Energy, the current station, sits at
        // index 3 of that filtered list. The query is also kept in the static searchQuery.
        search.setQuery("RADIO", false);
        assertEquals(List.of("Darik Radio", "BG Radio", "Radio N-JOY", "Radio Energy", "Radio Fresh", "Radio Veronika"),
                names(activity.stationAdapter.stations));
        assertEquals(3, preferences.getInt("CURRENT_RADIO_STATION_POSITION_IN_LIST", 0));
        assertEquals("RADIO", MainActivity.searchQuery);

        // With "bnr" the current station is not visible, so the stored position becomes -1.
        search.setQuery("bnr", true);
        assertEquals(List.of("BNR Horizont", "BNR Hristo Botev"), names(activity.stationAdapter.stations));
        assertEquals(-1, preferences.getInt("CURRENT_RADIO_STATION_POSITION_IN_LIST", 0));

        // Clearing the query restores the full list, with Radio Energy back at index 5.
        search.setQuery("", false);
        assertEquals(Utils.getStations().size(), activity.stationAdapter.getItemCount());
        assertEquals(5, preferences.getInt("CURRENT_RADIO_STATION_POSITION_IN_LIST", 0));
    }

    @Test
    public void forwardAndRewindPlayTheNextOrPreviousVisibleStationAndWrap() {
        MainActivity activity = launch();
        // Forward from a fresh launch starts at index 0. Rewind from 0 wraps to the last index,
        // and forward from the last wraps back to 0.
        int last = activity.stationAdapter.getItemCount() - 1;

        activity.forwardButton.performClick();
        assertEquals("BNR Horizont", preferences.getString("CURRENT_RADIO_STATION_NAME", ""));
        activity.forwardButton.performClick();
        assertEquals("BNR Hristo Botev", preferences.getString("CURRENT_RADIO_STATION_NAME", ""));
        activity.rewindButton.performClick();
        activity.rewindButton.performClick();
        assertEquals(last, preferences.getInt("CURRENT_RADIO_STATION_POSITION_IN_LIST", 0));
        assertEquals("Radio Veronika", preferences.getString("CURRENT_RADIO_STATION_NAME", ""));
        activity.forwardButton.performClick();
        assertEquals(0, preferences.getInt("CURRENT_RADIO_STATION_POSITION_IN_LIST", -1));

        // A stored position of -1 means the current station is not visible. Rewind from there goes
        // to BNR Horizont at index 0.
        preferences.edit().putInt("CURRENT_RADIO_STATION_POSITION_IN_LIST", -1).apply();
        activity.rewindButton.performClick();
        assertEquals("BNR Horizont", preferences.getString("CURRENT_RADIO_STATION_NAME", ""));
    }
}
