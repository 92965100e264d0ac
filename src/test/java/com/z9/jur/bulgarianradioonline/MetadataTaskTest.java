package com.z9.jur.bulgarianradioonline;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.z9.jur.bulgarianradioonline.activity.MainActivity;
import com.z9.jur.bulgarianradioonline.service.ForegroundMusicService;

import org.junit.Test;

import stream.StationStreamServer;

public class MetadataTaskTest extends RadioTest {

    @Test
    public void theControlBarShowsEachAnnouncedArtistAndTitle() throws Exception {
        server = new StationStreamServer(StationStreamServer.PORT, "Artist One - Song One", "Title Without Artist");
        MainActivity activity = launch();
        // The music service already runs (with nothing to play), so the task sees it running when
        // the first title arrives.
        start(ForegroundMusicService.class, new Intent(application, ForegroundMusicService.class));

        clickRow(activity, 3, 0);
        host();
        waitFor(() -> activity.songTitle.getText().toString().equals("Song One"));
        assertEquals("Artist One", activity.songArtistName.getText().toString());

        // A title without " - " is all title, and replaces the artist with nothing.
        waitFor(() -> activity.songTitle.getText().toString().equals("Title Without Artist"));
        assertEquals("", activity.songArtistName.getText().toString());
    }
}
