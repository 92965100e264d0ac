/*
 * Lets the user pick hours and minutes for a sleep timer, starts or stops a countdown service with
 * that length, and shows the time left. Each click checks whether the countdown service is
 * running: if it is, the click stops it; if not, it converts the picker values to milliseconds and
 * passes them to the service as an intent extra. While the screen exists, a local broadcast
 * receiver takes each remaining-time update from the service and renders it as hours, minutes and
 * seconds. A zero value resets the button label.
 */
package com.z9.jur.bulgarianradioonline.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.radio.stations.core.util.Utils;

import com.z9.jur.bulgarianradioonline.R;
import com.z9.jur.bulgarianradioonline.service.CountDownTimerService;

import java.util.concurrent.TimeUnit;

/**
 This class represent the sleep timer component.
 User sets the desired timer and when it elapses the radio stops.
 */
public class SleepTimerActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Once onCreate sets the maxima, hours range from 0 to 24 and minutes from 0 to 59. Both
     * values feed the period computed in onClick.
     */
    public NumberPicker hoursPicker;
    public NumberPicker minutesPicker;

    public TextView remainingTimeText;

    public Button setOrCancelButton;

    /**
     * One intent is built once and reused both to start and to stop the service, so every call
     * targets the same component.
     */
    public Intent serviceIntent;




    /**
     * Initializes necessary members' state.
     *
     * @param savedInstanceState the saved data.
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sleep_timer);

        this.hoursPicker = findViewById(R.id.activity_sleep_timer_np_timer_hours);
        this.minutesPicker = findViewById(R.id.activity_sleep_timer_np_timer_minutes_np);

        this.remainingTimeText = findViewById(R.id.activity_sleep_timer_tv_remaining_time_text);

        this.setOrCancelButton = findViewById(R.id.activity_sleep_timer_btn_set_or_cancel_timer);

        // Only maxima are set, so the minimum stays at the picker default of 0. A choice of 0
        // hours and 0 minutes is rejected in onClick.
        this.hoursPicker.setMaxValue(24);
        this.minutesPicker.setMaxValue(59);

        this.serviceIntent = new Intent(getApplicationContext(), CountDownTimerService.class);

        this.setOrCancelButton.setOnClickListener(this);

        // The label comes from whether the service is running, not from saved state, so reopening
        // the screen mid-countdown shows the cancel action.
        this.setOrCancelButton.setText(
                Utils
                        .isServiceRunning(CountDownTimerService.class, this)
                        ? R.string.cancel : R.string.set
        );


        this.hoursPicker.setFormatter(new HoursFormatter(this));
        this.minutesPicker.setFormatter(new MinutesFormatter(this));

        // The action string must match the one the countdown service broadcasts on each tick and
        // on finish. This registration pairs with the unregister in onDestroy.
        LocalBroadcastManager
                .getInstance(this)
                .registerReceiver(this.timerReceiver, new IntentFilter("BROADCAST_BETWEEN_SLEEP_TIMER_ACTIVITY_AND_COUNT_DOWN_TIMER_SERVICE"));
    }

    @Override
    public void onDestroy() {
        // A closed or recreated screen stops taking the ticks; the new instance registers its own.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(this.timerReceiver);
        super.onDestroy();
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onClick(final View view) {

        if (view.getId() == R.id.activity_sleep_timer_btn_set_or_cancel_timer) {
            String infoMessage;
            // The running service, not a field here, decides the branch, so the button acts
            // correctly even if an earlier screen instance started the timer.
            if (Utils.isServiceRunning(CountDownTimerService.class, this)) {
                stopService(this.serviceIntent);

                this.setOrCancelButton.setText(R.string.set);
                // The display is reset here at once, because a stopped service sends no further
                // updates. This cancel branch shows no toast.
                this.remainingTimeText.setText("00:00:00");
            } else {

                // For example, 1 hour and 30 minutes gives 3,600,000 + 1,800,000 = 5,400,000 ms.
                // The largest choice, 24 h 59 min, gives 89,940,000, which still fits in int range
                // before widening to long.
                final long timerPeriod = this.hoursPicker.getValue() * 3600000 +
                        this.minutesPicker.getValue() * 60000;
                // Zero is rejected here, because the service treats a zero length as a cancel
                // request rather than a countdown.
                if (timerPeriod > 0) {
                    this.serviceIntent.putExtra("milliseconds", timerPeriod);
                    startService(this.serviceIntent);
                    this.setOrCancelButton.setText(R.string.cancel);
                    infoMessage = "Laikmatis paleistas";
                } else {
                    infoMessage = "Minimalus laikas yra 1 minut\u0117!";
                }
                Toast.makeText(this, infoMessage, Toast.LENGTH_LONG).show();
            }
        }
    }


    /**
     * The sleep timer broadcast.
     */
    public BroadcastReceiver timerReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra reads as 0, which the check below treats as a finished timer.
            final long milliseconds = intent
                    .getLongExtra("BROADCAST_BETWEEN_SLEEP_TIMER_ACTIVITY_AND_COUNT_DOWN_TIMER_SERVICE_MILLISECONDS", 0);

            // Each field subtracts what the larger unit already took. For example, 3,725,000 ms
            // gives 1 hour, 62 − 60 = 2 minutes and 3,725 − 3,720 = 5 seconds, shown as
            // "01:02:05".
            final String timeText = String
                    .format(
                            "%02d:%02d:%02d",
                            TimeUnit.MILLISECONDS.toHours(milliseconds),
                            TimeUnit.MILLISECONDS.toMinutes(milliseconds) -
                                    TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(milliseconds)),
                            TimeUnit.MILLISECONDS.toSeconds(milliseconds) -
                                    TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(milliseconds))
                    );

            if (SleepTimerActivity.this.remainingTimeText != null) {
                SleepTimerActivity.this.remainingTimeText.setText(timeText);
            }

            // The service sends a zero value when the countdown finishes, so the button goes back
            // to its set label.
            if (milliseconds <= 0) {
                SleepTimerActivity.this.setOrCancelButton.setText(R.string.set);
            }
        }
    };

}
