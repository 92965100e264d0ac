/*
 * Opens the current station's stream with an HTTP request that asks for interleaved ICY metadata,
 * then walks the stream one block at a time. It pulls StreamTitle out of each metadata block and
 * broadcasts the artist and title locally. The station's address id is read from shared
 * preferences at the start and read again after each block. Changing station or stopping the
 * service therefore ends the loop at the next block.
 */
package app.radio.stations.core.task;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.radio.stations.core.util.Utils;

import com.z9.jur.bulgarianradioonline.service.ForegroundMusicService;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Reads the ICY metadata of the current station's stream and sends each announced artist and
 * title to MainActivity. It reads on while the music service runs and the stored station is the
 * one it began with, and ends on an I/O error.
 */
public class MetadataTask extends AsyncTask<Void, Void, Void> {

    private final Context context;

    public MetadataTask(Context context) {
        // The application context lets the task outlive the screen that started it without holding
        // on to that screen.
        this.context = context.getApplicationContext();
    }

    @Override
    protected Void doInBackground(Void... params) {
        SharedPreferences preferences = context.getSharedPreferences("BulgarianRadioOnlineV2", Context.MODE_PRIVATE);
        int urlAddressId = preferences.getInt("CURRENT_RADIO_STATION_URL_ADDRESS_ID", 0);
        // 0 is the default when no station has been stored, so there is nothing to read.
        if (urlAddressId == 0) {
            return null;
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(context.getString(urlAddressId)).openConnection();
            // This header must be set before the header read below, because that read opens the
            // connection.
            connection.setRequestProperty("Icy-MetaData", "1");
            int metadataInterval = connection.getHeaderFieldInt("icy-metaint", 0);
            // Without a positive icy-metaint the server sends no metadata, so the task ends here.
            if (metadataInterval <= 0) {
                return null;
            }
            DataInputStream stream = new DataInputStream(connection.getInputStream());
            byte[] audio = new byte[metadataInterval];
            do {
                // Reads past exactly metadataInterval bytes of audio. readFully throws
                // EOFException, which is an IOException, if the stream ends first.
                stream.readFully(audio);
                // The length byte counts 16-byte units. A 0 gives an empty block and a 2 gives 32
                // bytes; the largest block is 255 * 16 = 4080 bytes.
                byte[] metadata = new byte[stream.readUnsignedByte() * 16];
                stream.readFully(metadata);
                String title = streamTitle(new String(metadata, StandardCharsets.UTF_8));
                if (title != null) {
                    sendTitle(title);
                }
            } while (Utils.isServiceRunning(ForegroundMusicService.class, context)
                    && preferences.getInt("CURRENT_RADIO_STATION_URL_ADDRESS_ID", 0) == urlAddressId);
        } catch (IOException e) {
            // The stream is gone: nothing more to show.
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        return null;
    }

    private static String streamTitle(String metadata) {
        int start = metadata.indexOf("StreamTitle='");
        if (start < 0) {
            return null;
        }
        start += "StreamTitle='".length();
        int end = metadata.indexOf("';", start);
        // For StreamTitle='A - B';StreamUrl=''; this returns A - B. A block without the closing ';
        // gives null, and so does an empty block.
        return end < 0 ? null : metadata.substring(start, end);
    }

    private void sendTitle(String title) {
        // Splits at the first " - ". "Artist One - Song One" gives the artist "Artist One" and the
        // title "Song One". With no separator the artist is empty and the whole text is the title.
        int separator = title.indexOf(" - ");
        Intent intent = new Intent("BROADCAST_BETWEEN_MAIN_ACTIVITY_AND_GET_METADATA");
        intent.putExtra("BROADCAST_BETWEEN_MAIN_ACTIVITY_AND_GET_METADATA_SONG_ARTIST_NAME",
                separator < 0 ? "" : title.substring(0, separator));
        intent.putExtra("BROADCAST_BETWEEN_MAIN_ACTIVITY_AND_GET_METADATA_SONG_TITLE_NAME",
                separator < 0 ? title : title.substring(separator + 3));
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
