/*
 * Runs a countdown of a requested length, broadcasts the time left once per second to the timer
 * screen, and at the end stops music playback and then itself. Each start command reads the length
 * from the intent and replaces any running countdown; a length of zero cancels it instead. On
 * finish, if the music service is running, it asks that service by local broadcast to stop. It
 * then sends a final zero-time update and calls stopSelf, whose onDestroy cancels the timer.
 */
package com.z9.jur.bulgarianradioonline.service;

import android.app.Service;
import android.content.Intent;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.radio.stations.core.util.Utils;

/**
 This class is used to start the count down timer service.
 The service is used as a sleep timer.
 */
public class CountDownTimerService extends Service {

    /**
     * Holds the single active countdown. It is replaced on each new start and cancelled on
     * destroy.
     */
    public CountDownTimer countDownTimer = null;


    @Override
    public IBinder onBind(final Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onDestroy() {
        // Cancelling here, after the screen calls stopService, ends the ticks and the finish
        // action together with the service.
        if (null != this.countDownTimer) {
            this.countDownTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public int onStartCommand(final Intent intent, final int flags, final int startId) {
        if (null != intent) {
            final long milliseconds = intent.getLongExtra("milliseconds", 0);
            startCountDown(milliseconds);
        }

        // The system will not recreate this service after killing it, so a killed countdown is not
        // resumed.
        return START_NOT_STICKY;
    }


    /**
     * Starts the count down timer.
     *
     * @param milliseconds the timer time in milliseconds.
     */
    public void startCountDown(final long milliseconds) {
        // A negative length matches neither branch and leaves any current countdown running.
        if (milliseconds > 0) {
            // Cancelling first makes a new start replace the old countdown instead of running two,
            // which would both broadcast and both finish.
            if (null != this.countDownTimer) {
                this.countDownTimer.cancel();
            }
            // The 1000 ms interval gives one tick per second. The millisUntilFinished value passed
            // to each tick is what the screen formats.
            this.countDownTimer = new CountDownTimer(milliseconds, 1000) {
                public void onTick(final long millisUntilFinished) {
                    final Intent intent = new Intent("BROADCAST_BETWEEN_SLEEP_TIMER_ACTIVITY_AND_COUNT_DOWN_TIMER_SERVICE");
                    intent.putExtra("BROADCAST_BETWEEN_SLEEP_TIMER_ACTIVITY_AND_COUNT_DOWN_TIMER_SERVICE_MILLISECONDS", millisUntilFinished);
                    LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
                }

                public void onFinish() {
                    onTimerFinished(CountDownTimerService.this);
                }
            };
            this.countDownTimer.start();
        } else if (milliseconds == 0) {
            if (null != this.countDownTimer) {
                this.countDownTimer.cancel();
            }
        }
    }

    /**
     * This static entry point is called from the timer's onFinish and forwards to the given
     * instance.
     */
    public static void onTimerFinished(final CountDownTimerService context) {
        context.stopRadioAndService();
    }


    /**
     * Stops the radio service if its running and stops itself as well.
     */
    public final void stopRadioAndService() {
        // The stop request is broadcast, and the toast shown, only when the music service is
        // running. Otherwise only the screen update and the self-stop happen.
        if (Utils.isServiceRunning(ForegroundMusicService.class, this)) {
            final Intent intent = new Intent("BROADCAST_BETWEEN_COUNT_DOWN_TIMER_SERVICE_AND_FOREGROUND_MUSIC_SERVICE");
            intent.putExtra("BROADCAST_BETWEEN_COUNT_DOWN_TIMER_SERVICE_AND_FOREGROUND_MUSIC_SERVICE_STOP_MUSIC", true);
            LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);

            Toast.makeText(this, "Radio stopped by the sleep timer", Toast.LENGTH_LONG).show();
        }

        final Intent intent = new Intent("BROADCAST_BETWEEN_SLEEP_TIMER_ACTIVITY_AND_COUNT_DOWN_TIMER_SERVICE");
        // A zero value tells the screen to show 00:00:00 and reset its button.
        intent.putExtra("BROADCAST_BETWEEN_SLEEP_TIMER_ACTIVITY_AND_COUNT_DOWN_TIMER_SERVICE_MILLISECONDS", 0);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);

        // stopSelf leads to onDestroy, which cancels the already finished timer.
        this.stopSelf();
    }
}
