/*
 * Turns hardware media-button presses into text commands and forwards them by local broadcast to
 * the music service. Only the first key-down of a press is handled, and the key code picks the
 * command. Unlisted codes and the headset hook send an empty command.
 */
package com.z9.jur.bulgarianradioonline.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * The receiver of the media buttons remote state change of the external wireless device.
 */
public class MediaButtonIntentReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, final Intent intent) {
        // Intents with any other action are ignored. An intent without a key event also stops on
        // the next line.
        if (Intent.ACTION_MEDIA_BUTTON.equals(intent.getAction())) {
            final KeyEvent event = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
            if (event == null) return;

            final int action = event.getAction();
            // Skipping key-up and auto-repeat events means one press sends one command, even when
            // the key is held.
            if (event.getRepeatCount() == 0 && action == KeyEvent.ACTION_DOWN) {
                String message = "";
                switch (event.getKeyCode()) {
                    // Stop, play/pause, play and pause all map to the same toggle command.
                    case KeyEvent.KEYCODE_MEDIA_STOP:
                    case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                    case KeyEvent.KEYCODE_MEDIA_PLAY:
                    case KeyEvent.KEYCODE_MEDIA_PAUSE:
                        message = "PLAY_OR_PAUSE_RADIO_STATION";
                        break;
                    case KeyEvent.KEYCODE_HEADSETHOOK:
                        message = "";
                        break;
                    case KeyEvent.KEYCODE_MEDIA_NEXT:
                        message = "FAST_FOWARD_RADIO_STATION";
                        break;
                    case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                        message = "REWIND_RADIO_STATION";
                        break;
                }

                // The broadcast is sent even when the message is empty, so the music service gets
                // one broadcast for every handled press.
                final Intent localIntent =
                        new Intent("BROADCAST_BETWEEN_MEDIA_BUTTON_INTENT_RECEIVER_AND_FOREGROUND_MUSIC_SERVICE");
                localIntent.putExtra("BROADCAST_BETWEEN_MEDIA_BUTTON_INTENT_RECEIVER_AND_FOREGROUND_MUSIC_SERVICE_WIRELESS_STATE_MESSAGE", message);

                LocalBroadcastManager.getInstance(context.getApplicationContext()).sendBroadcast(localIntent);
            }
        }
    }

}
