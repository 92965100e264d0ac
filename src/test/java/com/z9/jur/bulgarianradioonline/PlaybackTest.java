/*
 * Drives playback end to end against a local stream server. It covers tapping rows, the play/pause
 * button, the notification actions, media buttons, headphone and call interruptions, and a stream
 * that cannot be opened. State is read from four places: the static
 * ForegroundMusicService.isPaused flag, whether the service is running, the stored current station
 * name, and the drawables on the control bar.
 */
package com.z9.jur.bulgarianradioonline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.z9.jur.bulgarianradioonline.activity.MainActivity;
import com.z9.jur.bulgarianradioonline.service.ForegroundMusicService;
import com.z9.jur.bulgarianradioonline.service.MediaButtonIntentReceiver;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import radio.online.app.core.service.MediaSessionCallback;
import stream.StationStreamServer;

public class PlaybackTest extends RadioTest {

    /**
     * Returns the resource id that a view's drawable was created from, so icons can be compared as
     * ids.
     */
    private static int image(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    /**
     * Starts a server, launches the screen, taps the first row and waits until the loading bar
     * hides, which leaves BNR Horizont playing.
     */
    private MainActivity playFirstStation() throws Exception {
        server = new StationStreamServer(StationStreamServer.PORT);
        MainActivity activity = launch();
        clickRow(activity, 0, 0);
        waitFor(() -> activity.loadingBar.getVisibility() == View.GONE);
        return activity;
    }

    private void action(String action) {
        // Sends a named action to the music service as a start command, then runs host() and
        // idle() before the caller checks the result.
        application.startService(new Intent(application, ForegroundMusicService.class).setAction(action));
        host();
        idle();
    }

    private String station() {
        return preferences.getString("CURRENT_RADIO_STATION_NAME", "");
    }

    @Test
    public void tappingAStationPlaysItAndTappingItAgainStopsOrReplaysIt() throws Exception {
        server = new StationStreamServer(StationStreamServer.PORT);
        MainActivity activity = launch();

        // The first tap stores Darik Radio, puts in the pause icon and the station icon, and shows
        // the loading bar until the stream is ready.
        clickRow(activity, 2, 0);
        assertEquals("Darik Radio", station());
        assertEquals(R.drawable.ic_pause_button, image(activity.playPauseButton));
        assertEquals(R.drawable.ic_station_darik_radio, image(activity.selectedStationIcon));
        assertEquals(View.VISIBLE, activity.loadingBar.getVisibility());
        waitFor(() -> activity.loadingBar.getVisibility() == View.GONE);
        assertTrue(running(ForegroundMusicService.class));
        assertFalse(ForegroundMusicService.isPaused);

        // Tapping the playing station again stops the service and restores the play icon.
        clickRow(activity, 2, 0);
        host();
        assertFalse(running(ForegroundMusicService.class));
        assertEquals(R.drawable.ic_play_button, image(activity.playPauseButton));

        clickRow(activity, 2, 0);
        host();
        // Starting again and then pausing from the notification sets isPaused. A tap on the same
        // station now resumes playback instead of stopping it.
        action("action_notification_play_pause");
        assertTrue(ForegroundMusicService.isPaused);
        assertEquals(R.drawable.ic_play_button, image(activity.playPauseButton));
        clickRow(activity, 2, 0);
        host();
        assertTrue(running(ForegroundMusicService.class));
        assertFalse(ForegroundMusicService.isPaused);
        assertEquals(R.drawable.ic_pause_button, image(activity.playPauseButton));
    }

    @Test
    public void playPauseButtonStopsThePlayingStationAndReplaysTheStoredOne() throws Exception {
        MainActivity activity = playFirstStation();

        // The play/pause button stops a playing station. Pressed again, it plays the stored
        // station, BNR Horizont.
        activity.playPauseButton.performClick();
        host();
        assertFalse(running(ForegroundMusicService.class));
        assertEquals(R.drawable.ic_play_button, image(activity.playPauseButton));

        activity.playPauseButton.performClick();
        host();
        assertTrue(running(ForegroundMusicService.class));
        assertEquals("BNR Horizont", station());
        waitFor(() -> activity.loadingBar.getVisibility() == View.GONE);
    }

    @Test
    public void notificationShowsThePlayerAndItsActionsWork() throws Exception {
        playFirstStation();
        NotificationManager manager = (NotificationManager) application.getSystemService(Context.NOTIFICATION_SERVICE);
        // The player notification is posted under id 1 with the small-player layout.
        assertEquals(R.layout.notification_small_player_service,
                shadowOf(manager).getNotification(1).contentView.getLayoutId());

        // Two play/pause actions pause and then resume. Forward and then two rewinds go from index
        // 0 to 1, back to 0, and then wrap to the last station.
        action("action_notification_play_pause");
        assertTrue(ForegroundMusicService.isPaused);
        action("action_notification_play_pause");
        assertFalse(ForegroundMusicService.isPaused);
        action("action_notification_fast_forward");
        assertEquals("BNR Hristo Botev", station());
        action("action_notification_rewind");
        action("action_notification_rewind");
        assertEquals("Radio Veronika", station());
        action("action_notification_exit");
        assertFalse(running(ForegroundMusicService.class));
    }

    @Test
    public void mediaButtonsToggleAndSkip() throws Exception {
        playFirstStation();
        ForegroundMusicService service = service(ForegroundMusicService.class);
        MediaSessionCallback callback = new MediaSessionCallback(service);

        // PLAY_PAUSE toggles into pause and PLAY resumes. NEXT and PREVIOUS each move one station
        // in their direction.
        callback.onMediaButtonEvent(mediaButton(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE));
        assertTrue(ForegroundMusicService.isPaused);
        callback.onMediaButtonEvent(mediaButton(KeyEvent.KEYCODE_MEDIA_PLAY));
        assertFalse(ForegroundMusicService.isPaused);
        callback.onMediaButtonEvent(mediaButton(KeyEvent.KEYCODE_MEDIA_NEXT));
        assertEquals("BNR Hristo Botev", station());
        callback.onMediaButtonEvent(mediaButton(KeyEvent.KEYCODE_MEDIA_PREVIOUS));
        assertEquals("BNR Horizont", station());

        List<String> messages = new ArrayList<>();
        // The receiver does not act on the service itself. It sends a local broadcast whose
        // message names the action, here the one for NEXT.
        LocalBroadcastManager.getInstance(application).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                messages.add(intent.getStringExtra("BROADCAST_BETWEEN_MEDIA_BUTTON_INTENT_RECEIVER_AND_FOREGROUND_MUSIC_SERVICE_WIRELESS_STATE_MESSAGE"));
            }
        }, new IntentFilter("BROADCAST_BETWEEN_MEDIA_BUTTON_INTENT_RECEIVER_AND_FOREGROUND_MUSIC_SERVICE"));
        new MediaButtonIntentReceiver().onReceive(application, mediaButton(KeyEvent.KEYCODE_MEDIA_NEXT));
        idle();
        assertEquals(List.of("FAST_FOWARD_RADIO_STATION"), messages);
    }

    @Test
    public void unpluggedHeadphonesAndARingingCallPausePlayback() throws Exception {
        playFirstStation();

        // ACTION_AUDIO_BECOMING_NOISY pauses playback. After a resume, a ringing call pauses it as
        // well.
        application.sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        idle();
        assertTrue(ForegroundMusicService.isPaused);

        action("action_notification_play_pause");
        assertFalse(ForegroundMusicService.isPaused);
        shadowOf((TelephonyManager) application.getSystemService(Context.TELEPHONY_SERVICE))
                .setCallState(TelephonyManager.CALL_STATE_RINGING);
        idle();
        assertTrue(ForegroundMusicService.isPaused);
    }

    @Test
    public void aStreamThatCannotBeOpenedStopsTheServiceAndTheLoadingBar() {
        // Without a StationStreamServer in this test the stream cannot be opened, so the service
        // stops by itself and the loading bar hides.
        MainActivity activity = launch();

        clickRow(activity, 0, 0);
        assertEquals(View.VISIBLE, activity.loadingBar.getVisibility());
        waitFor(() -> !running(ForegroundMusicService.class));
        assertEquals(View.GONE, activity.loadingBar.getVisibility());
    }

    private static Intent mediaButton(int keyCode) {
        // Only ACTION_DOWN events are built, so the callback and the receiver are handed the same
        // kind of intent.
        return new Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
    }
}
