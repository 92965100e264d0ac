/*
 * Stores stations in one SQLite table and reads them back as RadioStation objects in insertion
 * order. Both readers share queryStations and differ only in its WHERE clause. updateStation
 * writes only the rating and finds the row by station name.
 */
package app.radio.stations.core.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.radio.stations.core.model.RadioStation;

import java.util.ArrayList;
import java.util.List;

/**
 * The stations table, filled by MainActivity from the built-in station list. Rows keep the order
 * they were inserted in.
 */
public class StationDatabase extends SQLiteOpenHelper {

    public StationDatabase(Context context) {
        // Version 1 with no cursor factory. onUpgrade runs only if this number is raised.
        super(context, "stations.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        database.execSQL("CREATE TABLE stations (id INTEGER PRIMARY KEY AUTOINCREMENT, station_name TEXT, "
                + "icon_id INTEGER, rating INTEGER, url_address_id INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        // Only one version exists.
    }

    public List<RadioStation> getAllStations() {
        return queryStations(null);
    }

    public List<RadioStation> getFavouriteStations() {
        // Favourites are the rows with any non-zero rating, which matches how the adapter decides
        // whether to check its checkbox.
        return queryStations("rating != 0");
    }

    /**
     * Writes the station's rating to the row of the same name.
     */
    public void updateStation(RadioStation station) {
        ContentValues values = new ContentValues();
        values.put("rating", station.rating);
        // Every row with this name gets the rating. If no row has the name, nothing changes and no
        // error is raised. The other columns are left as they are.
        getWritableDatabase().update("stations", values, "station_name = ?", new String[]{station.name});
    }

    private List<RadioStation> queryStations(String selection) {
        List<RadioStation> stations = new ArrayList<>();
        // Ordering by the autoincrement id returns rows in the order they were inserted. A null
        // selection returns every row.
        try (Cursor cursor = getReadableDatabase().query("stations",
                new String[]{"station_name", "icon_id", "rating", "url_address_id"},
                selection, null, null, null, "id")) {
            while (cursor.moveToNext()) {
                // The column indexes follow the projection above, which is also the constructor's
                // argument order. Reordering one without the other mixes up the fields.
                stations.add(new RadioStation(cursor.getString(0), cursor.getInt(1), cursor.getInt(2), cursor.getInt(3)));
            }
        }
        return stations;
    }
}
