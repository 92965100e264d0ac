/*
 * Shows the radio station list with a playback control bar, and drives a foreground music service
 * by starting and stopping it and by sharing state through SharedPreferences. onCreate first syncs
 * the stations table with Utils.getStations(). It then fills the adapter with either all or only
 * favourite stations, and registers two local broadcast receivers that update the icons, loading
 * bar and song text; onDestroy unregisters them. The current station's name, icon id, URL id and
 * list position live in preferences: playStation writes them, while the control buttons, the
 * search box and the favourites toggle read them or recompute the position. The static searchQuery
 * keeps the last filter text.
 */
package com.z9.jur.bulgarianradioonline.activity;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.AppCompatActivity;

import c.b.b.b.a.h;
import c.b.b.b.e.a.mx1;
import app.radio.stations.core.adapter.StationAdapter;
import app.radio.stations.core.adapter.StationClickListener;
import app.radio.stations.core.adapter.StationFavouriteListener;
import app.radio.stations.core.database.StationDatabase;
import app.radio.stations.core.model.RadioStation;
import app.radio.stations.core.task.MetadataTask;
import app.radio.stations.core.util.Utils;

import com.google.android.gms.ads.AdView;
import com.z9.jur.bulgarianradioonline.R;
import com.z9.jur.bulgarianradioonline.service.ForegroundMusicService;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the adapter's click and favourite listener and as the click listener for the three
 * control buttons, so onStationClick, onFavouriteClick and onClick all end in playStation,
 * stopService or a database update.
 */
public class MainActivity extends AppCompatActivity implements StationClickListener, StationFavouriteListener, View.OnClickListener {

    /**
     * Replaced by a fresh MetadataTask in onCreate when the service is already running, and again
     * on every playStation call.
     */
    public MetadataTask metadataTask;

    /**
     * Its stations list is cleared and refilled in place on every mode switch, search and
     * favourite change. Forward, rewind and every stored position index into it, so a position is
     * only meaningful for the list currently shown.
     */
    public StationAdapter stationAdapter;

    public Intent serviceIntent;

    /**
     * Receives only its unit id in onCreate; a new request object is passed to interstitialAd.a in
     * playStation, and only when interstitialAd.a.b() returns false.
     */
    public h interstitialAd;

    /**
     * Gets its first request in onCreate and is checked again each time the countdown timer menu
     * item is picked, with no flag limiting how often a.c() runs.
     */
    public h sleepTimerInterstitialAd;

    // Set to 1 once the interstitial ad has been shown
    public int interstitialAdShown = 0;

    /**
     * Static, so the value outlives one activity instance. It is cleared on an empty query and in
     * onDestroy; otherwise it holds the raw query text, not the uppercased form used for matching.
     */
    public static String searchQuery = "";

    // Layout elements
    public RecyclerView stationsList;
    public ImageView selectedStationIcon;
    public ImageView rewindButton;
    public ImageView playPauseButton;
    public ImageView forwardButton;
    public ProgressBar loadingBar;
    public TextView songArtistName;
    public TextView songTitle;
    public TextView emptyListText;

    /**
     * Holds the playback state under the CURRENT_RADIO_STATION_* keys plus the list mode and
     * database version; an empty name or an icon id of 0 means no station has been picked yet.
     */
    public SharedPreferences preferences;
    public StationDatabase stationDatabase;

    public BroadcastReceiver playbackReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context serviceContext, Intent playbackIntent) {

            // Update playback icon
            boolean isPaused = playbackIntent.getBooleanExtra("BROADCAST_BETWEEN_MAIN_ACTIVITY_AND_MUSIC_SERVICE_IS_PAUSED", false);
            // A false paused extra alone does not mean playing: the pause icon appears only if
            // ForegroundMusicService is still running, so a broadcast arriving after the service
            // has stopped leaves the play icon.
            if (playPauseButton != null) {
                if (isPaused) {
                    playPauseButton.setImageResource(R.drawable.ic_play_button);
                } else {
                    boolean isServiceRunning = Utils.isServiceRunning(ForegroundMusicService.class, getApplicationContext());
                    if (isServiceRunning) {
                        playPauseButton.setImageResource(R.drawable.ic_pause_button);
                    } else {
                        playPauseButton.setImageResource(R.drawable.ic_play_button);
                    }
                }
            }

            // Update the current radio station icon
            int selectedRadioStationIconId = preferences.getInt("CURRENT_RADIO_STATION_ICON_ID", 0);
            // 0 is the default for a missing key, so the icon is left untouched until some station
            // has been played.
            if (selectedRadioStationIconId != 0 && selectedStationIcon != null) {
                selectedStationIcon.setImageResource(selectedRadioStationIconId);
            }

            // Update loading bar if the service is in buffering mode
            boolean isServiceBuffering = playbackIntent.getBooleanExtra("BROADCAST_BETWEEN_MAIN_ACTIVITY_AND_MUSIC_SERVICE_IS_BUFFERING", false);
            // A missing buffering extra defaults to false and hides the bar.
            if (isServiceBuffering) {
                if (loadingBar != null) {
                    loadingBar.setVisibility(View.VISIBLE);
                }
            } else {
                if (loadingBar != null) {
                    loadingBar.setVisibility(View.GONE);
                }
            }
        }
    };

    /**
     * Each text view changes only when the new value differs from what is shown and is not the
     * literal string "null", so a broadcast carrying "null" keeps the previous artist or title on
     * screen.
     */
    public BroadcastReceiver metadataReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context metadataContext, Intent metadataIntent) {

            String artistName = metadataIntent.getStringExtra("BROADCAST_BETWEEN_MAIN_ACTIVITY_AND_GET_METADATA_SONG_ARTIST_NAME");
            if (songArtistName != null && !songArtistName.getText().equals(artistName) && !artistName.equals("null")) {
                songArtistName.setText(artistName);
            }

            String songName = metadataIntent.getStringExtra("BROADCAST_BETWEEN_MAIN_ACTIVITY_AND_GET_METADATA_SONG_TITLE_NAME");
            if (songTitle != null && !songTitle.getText().equals(songName) && !songName.equals("null")) {
                songTitle.setText(songName);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // The theme is applied before super.onCreate and setContentView, so the views inflated
        // from activity_main use it.
        setTheme(R.style.AppTheme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Initialize application preferences
        preferences = this.getSharedPreferences("BulgarianRadioOnlineV2", Context.MODE_PRIVATE);

        mx1.a().a(getApplicationContext(), getString(R.string.app_admob_id), null);

        AdView adView = findViewById(R.id.activity_main_av_top_banner);
        c.b.b.b.a.d adRequest = new c.b.b.b.a.d.a_2().a();
        adView.a(adRequest);


        // Unlike sleepTimerInterstitialAd below, no request is passed to interstitialAd here; that
        // waits for the first playStation call.
        interstitialAd = new h(this);
        interstitialAd.a(getString(R.string.main_activity_interstitial_ad_unit_id));

        sleepTimerInterstitialAd = new h(this);
        sleepTimerInterstitialAd.a(getString(R.string.main_activity_interstitial_ad_unit_id_after_open_sleep_timer));
        c.b.b.b.a.d sleepTimerAdRequest = new c.b.b.b.a.d.a_2().a();
        sleepTimerInterstitialAd.a.a(sleepTimerAdRequest.a);

        // Create layout elements
        stationsList = findViewById(R.id.activity_main_rv_radio_stations_list);
        stationsList.addItemDecoration(new DividerItemDecoration(stationsList.getContext(), DividerItemDecoration.VERTICAL));
        selectedStationIcon = findViewById(R.id.layout_main_control_bar_iv_selected_radio_icon);
        rewindButton = findViewById(R.id.layout_main_control_bar_iv_rewind_button);
        playPauseButton = findViewById(R.id.layout_main_control_bar_ib_play_pause_button);
        forwardButton = findViewById(R.id.layout_main_control_bar_ib_forward_button);
        loadingBar = findViewById(R.id.layout_main_control_bar_pb_loading_bar);
        songArtistName = findViewById(R.id.layout_main_control_bar_tv_song_artist_name);
        songTitle = findViewById(R.id.layout_main_control_bar_tv_song_title);
        emptyListText = findViewById(R.id.activity_main_emtpy_list_textView);

        stationAdapter = new StationAdapter(this, this, this);
        stationDatabase = new StationDatabase(this);

        // Check and see if the database needs to be updated
        SQLiteDatabase checkerDatabase = stationDatabase.getWritableDatabase();
        // Row count of the stations table, compared below with the size of Utils.getStations().
        long databaseSize = DatabaseUtils.queryNumEntries(checkerDatabase, "stations");
        // Closed before the comparison, because the rebuild below opens its own writable handles.
        checkerDatabase.close();

        // If there are less or more stations than there should be, or the database version changed
        if (databaseSize != Utils.getStations().size() ||
                !preferences.getString("SHARED_PREFERENCES_CURRENT_DATABASE_VERSION", "").equals("2.0.6")) {

            // Save all previously favourite stations
            List<RadioStation> favouriteStations = stationDatabase.getFavouriteStations();

            // Reset the Database
            SQLiteDatabase database = stationDatabase.getWritableDatabase();
            // The favourites were read above, before this delete, because wiping the table drops
            // every stored rating. For example, if the table holds 40 rows but Utils.getStations()
            // returns 42, or the saved version string differs, the whole table is rebuilt.
            database.delete("stations", null,null);
            database.close();

            // Recreate the database
            List<RadioStation> allStations = Utils.getStations();
            SQLiteDatabase insertDatabase = stationDatabase.getWritableDatabase();
            // A single ContentValues is reused: every put overwrites the same four keys, so each
            // insert carries only the current station's values.
            ContentValues values = new ContentValues();
            for (RadioStation radioStation : allStations) {
                values.put("station_name", radioStation.name);
                values.put("icon_id", radioStation.iconId);
                values.put("rating", radioStation.rating);
                values.put("url_address_id", radioStation.urlAddressId);
                insertDatabase.insert("stations", null, values);
            }
            insertDatabase.close();

            // Restore all favourite stations
            for (RadioStation radioStation : favouriteStations) {
                // Runs after the rebuild, so the newly inserted rows get the saved ratings back;
                // the row matching happens inside StationDatabase.updateStation.
                stationDatabase.updateStation(radioStation);
            }

            // Saving the version string makes later launches skip the rebuild unless the row count
            // or this string changes again.
            preferences.edit().putString("SHARED_PREFERENCES_CURRENT_DATABASE_VERSION", "2.0.6").apply();
        }

        // Restores the list mode saved by onOptionsItemSelected. The empty-list text is shown only
        // in favourites mode, and only when getFavouriteStations returns nothing.
        if (preferences.getBoolean("SHARED_PREFERENCES_IS_FAVOURITE_STATIONS_SELECTED", false)) {
            List<RadioStation> favouriteStations = stationDatabase.getFavouriteStations();
            stationAdapter.stations.clear();
            stationAdapter.stations.addAll(favouriteStations);
            stationAdapter.notifyDataSetChanged();
            if (stationAdapter.getItemCount() <= 0) {
                emptyListText.setVisibility(View.VISIBLE);
            } else {
                emptyListText.setVisibility(View.GONE);
            }
        } else {
            // All-stations mode always hides the empty-list text, even if the table is empty.
            List<RadioStation> allStations = stationDatabase.getAllStations();
            stationAdapter.stations.clear();
            stationAdapter.stations.addAll(allStations);
            stationAdapter.notifyDataSetChanged();
            emptyListText.setVisibility(View.GONE);
        }

        stationsList.setLayoutManager(new LinearLayoutManager(this));
        stationsList.setAdapter(stationAdapter);

        songArtistName.setSelected(true);
        songTitle.setSelected(true);

        rewindButton.setOnClickListener(this);
        playPauseButton.setOnClickListener(this);
        forwardButton.setOnClickListener(this);

        rewindButton.setImageResource(R.drawable.ic_rewind_button);

        // ForegroundMusicService.isPaused is static, so the icon follows the running service even
        // in a newly created activity; metadata fetching restarts only when the service is
        // running.
        boolean isServiceRunning = Utils.isServiceRunning(ForegroundMusicService.class, this);
        if (isServiceRunning) {
            if (ForegroundMusicService.isPaused) {
                playPauseButton.setImageResource(R.drawable.ic_play_button);
            } else {
                playPauseButton.setImageResource(R.drawable.ic_pause_button);
            }

            // Start a asynchronous task to get metadata
            metadataTask = null;
            metadataTask = new MetadataTask(this);
            metadataTask.execute();
        } else {
            playPauseButton.setImageResource(R.drawable.ic_play_button);
        }

        forwardButton.setImageResource(R.drawable.ic_forward_button);

        // Intent for the foreground music service
        serviceIntent = new Intent(this, ForegroundMusicService.class);

        int currentRadioStationIconId = preferences.getInt("CURRENT_RADIO_STATION_ICON_ID", 0);

        if (currentRadioStationIconId != 0) {
            // Shows the icon saved in an earlier session; any exception from setImageResource is
            // swallowed, and the image from the layout stays.
            try {
                selectedStationIcon.setImageResource(currentRadioStationIconId);
            } catch (Exception e) {
                // Do nothing
            }
        }

        // Set the menu toolbar
        Toolbar mainMenu = findViewById(R.id.activity_main_toolbar_menu);
        setSupportActionBar(mainMenu);

        // Register broadcast receivers
        LocalBroadcastManager.getInstance(this).registerReceiver(playbackReceiver, new IntentFilter("BROADCAST_BETWEEN_MAIN_ACTIVITY_AND_MUSIC_SERVICE"));
        // Both receivers stay registered until onDestroy, so broadcasts keep updating the views
        // while the activity is in the background.
        LocalBroadcastManager.getInstance(this).registerReceiver(metadataReceiver, new IntentFilter("BROADCAST_BETWEEN_MAIN_ACTIVITY_AND_GET_METADATA"));
    }

    /**
     * Starts the given station from scratch: it clears the song text, stops any running service,
     * saves the station and position, starts the service and restarts the metadata task. position
     * is what forward and rewind later step from; -1 means the station is not in the shown list.
     */
    public final void playStation(RadioStation radioStation, int position) {

        songArtistName.setText("");
        songTitle.setText("");

        ConnectivityManager connectivityManager  = (ConnectivityManager) getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        // Counts as connected only when an active network exists and reports both connected and
        // available; otherwise a toast is shown but the service is still started.
        boolean isConnected = activeNetwork != null && activeNetwork.isConnected() && activeNetwork.isAvailable();

        if (!isConnected) {
            Toast.makeText(getApplicationContext(), "Check your internet connection", Toast.LENGTH_LONG).show();
        }

        // Stopping first means every switch, even a replay of the same station, goes through a
        // fresh service start.
        if (Utils.isServiceRunning(ForegroundMusicService.class, this)) {
            stopService(serviceIntent);
        }

        // Written before startService. onClick rebuilds a RadioStation from these same keys, with
        // rating 0, to resume the last station.
        preferences.edit().putInt("CURRENT_RADIO_STATION_ICON_ID", radioStation.iconId).apply();
        preferences.edit().putString("CURRENT_RADIO_STATION_NAME", radioStation.name).apply();
        preferences.edit().putInt("CURRENT_RADIO_STATION_URL_ADDRESS_ID", radioStation.urlAddressId).apply();
        preferences.edit().putInt("CURRENT_RADIO_STATION_POSITION_IN_LIST", position).apply();
        startService(serviceIntent);
        selectedStationIcon.setImageResource(radioStation.iconId);
        // The pause icon and loading bar are set at once; playbackReceiver changes them later when
        // the service broadcasts its state.
        playPauseButton.setImageResource(R.drawable.ic_pause_button);
        // Start loading bar
        loadingBar.setVisibility(View.VISIBLE);

        metadataTask = null;
        metadataTask = new MetadataTask(this);
        metadataTask.execute();

        // Runs only while interstitialAdShown is 0. A call where interstitialAd.a.b() is false
        // passes a new request; a later call where it is true calls a.c() and sets the flag, after
        // which this block is skipped for the rest of this activity instance.
        if (interstitialAdShown == 0) {
            if (!interstitialAd.a.b()) {
                c.b.b.b.a.d adRequest = new c.b.b.b.a.d.a_2().a();
                interstitialAd.a.a(adRequest.a);
            } else {
                interstitialAd.a.c();
                interstitialAdShown = 1;
            }
        }
    }

    /**
     * Sets the favourites item's check mark from the saved mode and installs the search filter on
     * the menu's SearchView.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.main_menu, menu);

        SearchView searchView = (SearchView) menu.findItem(R.id.menu_search).getActionView();

        boolean isFavouriteStationsSelected = preferences.getBoolean("SHARED_PREFERENCES_IS_FAVOURITE_STATIONS_SELECTED", false);

        MenuItem favouriteMenuItem = menu.findItem(R.id.menu_favourite_stations);

        if (!isFavouriteStationsSelected) {
            favouriteMenuItem.setChecked(false);
        } else {
            favouriteMenuItem.setChecked(true);
        }

        // Both callbacks apply the same filter: reload the current mode's list from the database,
        // keep stations whose uppercased name contains the uppercased query, and recompute the
        // current station's index. For example, the query "fm" matches "Radio FM" because "RADIO
        // FM" contains "FM".
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {

                List<RadioStation> fullList;

                if (preferences.getBoolean("SHARED_PREFERENCES_IS_FAVOURITE_STATIONS_SELECTED", false)) {
                    fullList = stationDatabase.getFavouriteStations();
                } else {
                    fullList = stationDatabase.getAllStations();
                }

                // An empty or null query restores the full list; here the stored position is
                // overwritten only when the current station is found, otherwise the old value
                // stays.
                if (query == null || query.length() == 0) {
                    stationAdapter.stations.clear();
                    stationAdapter.stations.addAll(fullList);
                    stationAdapter.notifyDataSetChanged();
                    searchQuery = "";

                    String currentRadioStation = preferences.getString("CURRENT_RADIO_STATION_NAME", "");
                    for (int i = 0; i < fullList.size(); i++) {
                        String name = fullList.get(i).name.toUpperCase();
                        if (name.equals(currentRadioStation.toUpperCase())) {
                            preferences.edit().putInt("CURRENT_RADIO_STATION_POSITION_IN_LIST", i).apply();
                            return false;
                        }
                    }
                    return false;
                }

                List<RadioStation> filteredList = new ArrayList<>();
                for (int i = 0; i < fullList.size(); i++) {
                    String name = fullList.get(i).name.toUpperCase();
                    if (name.contains(query.toUpperCase())) {
                        filteredList.add(fullList.get(i));
                    }
                }

                // The current station may be missing from the filtered list, or no station may
                // have been played (empty name); both cases leave hasFoundPositionInList false and
                // store -1, which forward and rewind treat as starting from index 0.
                boolean hasFoundPositionInList = false;
                String currentRadioStation = preferences.getString("CURRENT_RADIO_STATION_NAME", "");
                if (!currentRadioStation.equals("")) {
                    for (int i = 0; i < filteredList.size(); i++) {
                        String stationName = filteredList.get(i).name.toUpperCase();
                        if (stationName.equals(currentRadioStation.toUpperCase())) {
                            preferences.edit().putInt("CURRENT_RADIO_STATION_POSITION_IN_LIST", i).apply();
                            hasFoundPositionInList = true;
                            break;
                        }
                    }
                }
                if (!hasFoundPositionInList) {
                    preferences.edit().putInt("CURRENT_RADIO_STATION_POSITION_IN_LIST", -1).apply();
                }

                searchQuery = query;
                stationAdapter.stations.clear();
                stationAdapter.stations.addAll(filteredList);
                stationAdapter.notifyDataSetChanged();
                return false;
            }

            // Runs the same steps as onQueryTextSubmit on every keystroke, querying the database
            // each time, so the list narrows while the user types.
            @Override
            public boolean onQueryTextChange(String actualQuery) {

                List<RadioStation> fullList;

                if (preferences.getBoolean("SHARED_PREFERENCES_IS_FAVOURITE_STATIONS_SELECTED", false)) {
                    fullList = stationDatabase.getFavouriteStations();
                } else {
                    fullList = stationDatabase.getAllStations();
                }

                // Clearing the search box lands here and restores the full list of the current
                // mode.
                if (actualQuery == null || actualQuery.length() == 0) {
                    stationAdapter.stations.clear();
                    stationAdapter.stations.addAll(fullList);
                    stationAdapter.notifyDataSetChanged();
                    searchQuery = "";

                    String currentRadioStation = preferences.getString("CURRENT_RADIO_STATION_NAME", "");
                    for (int i = 0; i < fullList.size(); i++) {
                        String name = fullList.get(i).name.toUpperCase();
                        if (name.equals(currentRadioStation.toUpperCase())) {
                            preferences.edit().putInt("CURRENT_RADIO_STATION_POSITION_IN_LIST", i).apply();
                            return false;
                        }
                    }
                    return false;
                }

                List<RadioStation> filteredList = new ArrayList<>();
                for (int i = 0; i < fullList.size(); i++) {
                    String name = fullList.get(i).name.toUpperCase();
                    if (name.contains(actualQuery.toUpperCase())) {
                        filteredList.add(fullList.get(i));
                    }
                }

                boolean hasFoundPositionInList = false;
                String currentRadioStation = preferences.getString("CURRENT_RADIO_STATION_NAME", "");
                if (!currentRadioStation.equals("")) {
                    for (int i = 0; i < filteredList.size(); i++) {
                        String stationName = filteredList.get(i).name.toUpperCase();
                        if (stationName.equals(currentRadioStation.toUpperCase())) {
                            preferences.edit().putInt("CURRENT_RADIO_STATION_POSITION_IN_LIST", i).apply();
                            hasFoundPositionInList = true;
                            break;
                        }
                    }
                }
                if (!hasFoundPositionInList) {
                    preferences.edit().putInt("CURRENT_RADIO_STATION_POSITION_IN_LIST", -1).apply();
                }

                searchQuery = actualQuery;
                stationAdapter.stations.clear();
                stationAdapter.stations.addAll(filteredList);
                stationAdapter.notifyDataSetChanged();
                return false;
            }
        });
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The check state before the tap decides the direction: unchecked switches to favourites,
        // checked switches back to all stations.
        if (item.getItemId() == R.id.menu_favourite_stations) {
            if (!item.isChecked()) {
                preferences.edit().putBoolean("SHARED_PREFERENCES_IS_FAVOURITE_STATIONS_SELECTED", true).apply();
                item.setChecked(true);

                StationDatabase favouriteDatabase = new StationDatabase(this);
                List<RadioStation> favouriteStations = favouriteDatabase.getFavouriteStations();
                stationAdapter.stations.clear();
                stationAdapter.stations.addAll(favouriteStations);
                stationAdapter.notifyDataSetChanged();

                if (stationAdapter.getItemCount() <= 0) {
                    emptyListText.setVisibility(View.VISIBLE);
                } else {
                    emptyListText.setVisibility(View.GONE);

                    // Save current station's new position in list
                    String currentRadioStation = preferences.getString("CURRENT_RADIO_STATION_NAME", "");
                    List<RadioStation> stations = stationAdapter.stations;
                    // If the current station is not among the favourites, the stored position
                    // is -1.
                    preferences.edit().putInt("CURRENT_RADIO_STATION_POSITION_IN_LIST", -1).apply();
                    for (int i = 0; i < stations.size(); i++) {
                        String stationName = stations.get(i).name.toUpperCase();
                        if (stationName.equals(currentRadioStation.toUpperCase())) {
                            preferences.edit().putInt("CURRENT_RADIO_STATION_POSITION_IN_LIST", i).apply();
                            break;
                        }
                    }
                }

            } else {
                // Turning favourites off always hides the empty-list text. Unlike the favourites
                // branch, the stored position is not reset to -1 first, so it keeps its old value
                // when the current station is not found.
                preferences.edit().putBoolean("SHARED_PREFERENCES_IS_FAVOURITE_STATIONS_SELECTED", false).apply();
                item.setChecked(false);

                StationDatabase database = new StationDatabase(this);
                List<RadioStation> allStations = database.getAllStations();
                stationAdapter.stations.clear();
                stationAdapter.stations.addAll(allStations);
                stationAdapter.notifyDataSetChanged();
                emptyListText.setVisibility(View.GONE);

                // Save current station's new position in list
                String currentRadioStation = preferences.getString("CURRENT_RADIO_STATION_NAME", "");
                List<RadioStation> stations = stationAdapter.stations;
                for (int i = 0; i < stations.size(); i++) {
                    String stationName = stations.get(i).name.toUpperCase();
                    if (stationName.equals(currentRadioStation.toUpperCase())) {
                        preferences.edit().putInt("CURRENT_RADIO_STATION_POSITION_IN_LIST", i).apply();
                        break;
                    }
                }
            }
        } else if (item.getItemId() == R.id.menu_privacy_policy) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.privacy_policy_url_address)));
            startActivity(intent);
        } else if (item.getItemId() == R.id.menu_countdown_timer) {
            // The timer activity is started first; sleepTimerInterstitialAd.a.c() is called only
            // when a.b() is true, and otherwise a fresh request is passed for the next time.
            Intent intent = new Intent(this, SleepTimerActivity.class);
            startActivity(intent);

            if (!sleepTimerInterstitialAd.a.b()) {
                c.b.b.b.a.d adRequest = new c.b.b.b.a.d.a_2().a();
                sleepTimerInterstitialAd.a.a(adRequest.a);
            } else {
                sleepTimerInterstitialAd.a.c();
            }

        } else if (item.getItemId() == R.id.menu_more_apps) {
            Intent myAppsIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.more_apps_url_address)));
            startActivity(myAppsIntent);
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View view) {

        // With the service running and not paused, the button stops the service outright; if the
        // service reports isPaused, it is stopped and the last station is replayed. With no
        // service running, the last station is replayed only if both a name and a nonzero icon id
        // were saved.
        if (view.getId() == R.id.layout_main_control_bar_ib_play_pause_button) {
            if (Utils.isServiceRunning(ForegroundMusicService.class, this)) {

                if (!ForegroundMusicService.isPaused) {
                    loadingBar.setVisibility(View.GONE);
                    stopService(serviceIntent);
                    playPauseButton.setImageResource(R.drawable.ic_play_button);
                } else {
                    stopService(serviceIntent);

                    // Rating 0 is passed because only the name, icon id and URL id are kept in
                    // preferences; the saved list position, or -1 if unset, is handed on so
                    // forward and rewind keep stepping from it.
                    RadioStation radioStation = new RadioStation(preferences.getString("CURRENT_RADIO_STATION_NAME", ""), preferences.getInt("CURRENT_RADIO_STATION_ICON_ID", 0), 0, preferences.getInt("CURRENT_RADIO_STATION_URL_ADDRESS_ID", 0));
                    playStation(radioStation, preferences.getInt("CURRENT_RADIO_STATION_POSITION_IN_LIST", -1));
                }
            } else {
                if (!preferences.getString("CURRENT_RADIO_STATION_NAME", "").equals("")
                        && preferences.getInt("CURRENT_RADIO_STATION_ICON_ID", 0) != 0) {
                    RadioStation radioStation = new RadioStation(preferences.getString("CURRENT_RADIO_STATION_NAME", ""), preferences.getInt("CURRENT_RADIO_STATION_ICON_ID", 0), 0, preferences.getInt("CURRENT_RADIO_STATION_URL_ADDRESS_ID", 0));
                    playStation(radioStation, preferences.getInt("CURRENT_RADIO_STATION_POSITION_IN_LIST", -1));
                }
            }
        } else if (view.getId() == R.id.layout_main_control_bar_ib_forward_button) {
            // With no stored station, or position -1, forward plays index 0, and only when
            // stationAdapter.getItemCount() is above 0.
            if (preferences.getString("CURRENT_RADIO_STATION_NAME", "").equals("") && stationAdapter.getItemCount() > 0) {
                playStation(stationAdapter.stations.get(0), 0);
            } else {
                int currentPositionInList = preferences.getInt("CURRENT_RADIO_STATION_POSITION_IN_LIST", -1);
                if (currentPositionInList == -1 && stationAdapter.getItemCount() > 0) {
                    playStation(stationAdapter.stations.get(0), 0);
                } else {
                    // A stale position past the end, left over from a longer list before a filter
                    // or mode change, also falls back to index 0: position 7 in a list of 5 gives
                    // nextPosition 8, which is not below 5.
                    int nextPosition = currentPositionInList + 1;

                    // Wraps around: with stationAdapter.getItemCount() at 5 and position 4, nextPosition 5 is
                    // not below 5, so index 0 plays.
                    if (nextPosition < stationAdapter.getItemCount()) {
                        playStation(stationAdapter.stations.get(nextPosition), nextPosition);
                    } else if (stationAdapter.getItemCount() > 0) {
                        playStation(stationAdapter.stations.get(0), 0);
                    }
                }
            }
        } else if (view.getId() == R.id.layout_main_control_bar_iv_rewind_button) {
            // Follows the same rules as forward; with no stations shown and no saved name, nothing
            // plays.
            if (preferences.getString("CURRENT_RADIO_STATION_NAME", "").equals("") && stationAdapter.getItemCount() > 0) {
                playStation(stationAdapter.stations.get(0), 0);
            } else {
                int currentPositionInList = preferences.getInt("CURRENT_RADIO_STATION_POSITION_IN_LIST", -1);
                if (currentPositionInList == -1 && stationAdapter.getItemCount() > 0) {
                    playStation(stationAdapter.stations.get(0), 0);
                } else {
                    // A stale position past the end lands on the last index: position 7 in a list
                    // of 5 gives previousPosition 6, which fails the count > 6 test, so index 4
                    // plays.
                    int previousPosition = currentPositionInList - 1;

                    // Wraps backwards: from position 0, previousPosition is -1, so the last index
                    // (stationAdapter.getItemCount() - 1, e.g. 4 of 5) plays.
                    if (previousPosition >= 0 && stationAdapter.getItemCount() > previousPosition) {
                        playStation(stationAdapter.stations.get(previousPosition), previousPosition);
                    } else if (stationAdapter.getItemCount() > 0) {
                        playStation(stationAdapter.stations.get(stationAdapter.getItemCount() - 1), stationAdapter.getItemCount() - 1);
                    }
                }
            }
        }
    }

    /**
     * Tapping the station whose name is saved, while the service runs, toggles it: if not paused,
     * the service stops and the play icon shows; if paused, playStation restarts it. Any other
     * tap, or any tap with no service running, starts that station. The name match here is
     * case-sensitive, unlike the searches.
     */
    @Override
    public void onStationClick(RadioStation radioStation, int position) {
        if (preferences.getString("CURRENT_RADIO_STATION_NAME", "").equals(radioStation.name)
                && Utils.isServiceRunning(ForegroundMusicService.class, this)) {

            if (!ForegroundMusicService.isPaused) {
                loadingBar.setVisibility(View.GONE);
                stopService(serviceIntent);
                playPauseButton.setImageResource(R.drawable.ic_play_button);
            } else {
                stopService(serviceIntent);
                playStation(radioStation, position);
            }
        } else {
            playStation(radioStation, position);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // searchQuery is static, so clearing it here means a later instance starts with an empty
        // value.
        searchQuery = "";
        LocalBroadcastManager.getInstance(this).unregisterReceiver(playbackReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(metadataReceiver);
    }

    /**
     * Flips rating between 0 and 1, so any nonzero rating becomes 0. The change is written through
     * updateStation before any reload, so getFavouriteStations already reflects it; in
     * all-stations mode the adapter list is not reloaded here.
     */
    @Override
    public void onFavouriteClick(RadioStation radioStation, int position) {
        if (radioStation.rating == 0) {
            radioStation.rating = 1;
        } else {
            radioStation.rating = 0;
        }
        stationDatabase.updateStation(radioStation);

        // Update list only if showing favourite stations
        if (preferences.getBoolean("SHARED_PREFERENCES_IS_FAVOURITE_STATIONS_SELECTED", false)) {
            List<RadioStation> favouriteStations = stationDatabase.getFavouriteStations();
            stationAdapter.stations.clear();
            stationAdapter.stations.addAll(favouriteStations);
            stationAdapter.notifyDataSetChanged();

            // The list has shifted, so the current station's position is looked up again; -1
            // when it is no longer a favourite.
            String currentRadioStation = preferences.getString("CURRENT_RADIO_STATION_NAME", "");
            preferences.edit().putInt("CURRENT_RADIO_STATION_POSITION_IN_LIST", -1).apply();
            for (int i = 0; i < favouriteStations.size(); i++) {
                if (favouriteStations.get(i).name.toUpperCase().equals(currentRadioStation.toUpperCase())) {
                    preferences.edit().putInt("CURRENT_RADIO_STATION_POSITION_IN_LIST", i).apply();
                    break;
                }
            }
        }
    }
}
