/*
 * Checks the sleep timer screen on the RadioTest harness: the screen is opened from MainActivity's
 * menu, its pickers are set and its button is clicked, and host then turns the recorded service
 * starts and stops into running services. advance moves the main looper's clock, so the
 * countdown's ticks run without real time passing.
 */
package com.z9.jur.bulgarianradioonline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.NumberPicker;

import com.z9.jur.bulgarianradioonline.activity.MainActivity;
import com.z9.jur.bulgarianradioonline.activity.SleepTimerActivity;
import com.z9.jur.bulgarianradioonline.service.CountDownTimerService;
import com.z9.jur.bulgarianradioonline.service.ForegroundMusicService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class SleepTimerTest extends RadioTest {

    private SleepTimerActivity openTimer() {
        MainActivity main = launch();
        // Robolectric records startActivity instead of launching it, so the recorded intent is
        // checked and the screen is built from it by hand.
        main.onOptionsItemSelected(toolbar(main).getMenu().findItem(R.id.menu_countdown_timer));
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(SleepTimerActivity.class.getName(), opened.getComponent().getClassName());
        return open(Robolectric.buildActivity(SleepTimerActivity.class, opened)).get();
    }

    /** The text of the picker's wheel entry below the selected one, as it is drawn. */
    private static String next(NumberPicker picker) {
        return picker.getAccessibilityNodeProvider().createAccessibilityNodeInfo(1).getText().toString();
    }

    private static void advance(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    private SleepTimerActivity setTimer(int hours, int minutes) {
        SleepTimerActivity timer = openTimer();
        timer.hoursPicker.setValue(hours);
        timer.minutesPicker.setValue(minutes);
        timer.setOrCancelButton.performClick();
        // The click only records service starts and stops; host carries them out so that running
        // can see them.
        host();
        return timer;
    }

    @Test
    public void menuOpensTheTimerWithHoursAndMinutesPickers() {
        SleepTimerActivity timer = openTimer();

        timer.hoursPicker.setValue(2);
        timer.minutesPicker.setValue(45);
        // Entries are shown with units: at 2 hours the next entry is "3 h", and at 45 minutes it
        // is "46 min".
        assertEquals("3 h", next(timer.hoursPicker));
        assertEquals("46 min", next(timer.minutesPicker));
        assertEquals(24, timer.hoursPicker.getMaxValue());
    }

    @Test
    public void setStartsTheCountDownAndEachTickShowsTheRemainingTime() {
        SleepTimerActivity timer = setTimer(1, 30);

        assertTrue(running(CountDownTimerService.class));
        // 1 h 30 min is 1 * 3600000 + 30 * 60000 = 5400000 ms, sent in the intent's milliseconds
        // extra.
        assertEquals(5400000L, timer.serviceIntent.getLongExtra("milliseconds", 0));
        assertEquals("Cancel", timer.setOrCancelButton.getText().toString());
        advance(Duration.ofSeconds(1));
        // One second after the start 5399000 ms remain, which is shown as 01:29:59.
        assertEquals("01:29:59", timer.remainingTimeText.getText().toString());
    }

    @Test
    public void setWithNoTimeStartsNothing() {
        SleepTimerActivity timer = setTimer(0, 0);

        // 0 h 0 min starts no service; a toast is shown instead and the button keeps its Set
        // label.
        assertFalse(running(CountDownTimerService.class));
        assertEquals("Minimalus laikas yra 1 minut\u0117!", ShadowToast.getTextOfLatestToast());
        assertEquals("Set", timer.setOrCancelButton.getText().toString());
    }

    @Test
    public void cancelStopsTheTimer() {
        SleepTimerActivity timer = setTimer(0, 10);
        // The countdown has ticked before the cancel, so the 00:00:00 checked below must come from
        // a reset.
        advance(Duration.ofSeconds(3));

        timer.setOrCancelButton.performClick();
        host();
        assertFalse(running(CountDownTimerService.class));
        assertEquals("Set", timer.setOrCancelButton.getText().toString());
        assertEquals("00:00:00", timer.remainingTimeText.getText().toString());
    }

    @Test
    public void aRecreatedTimerScreenLeavesTheTicksToTheNewOne() {
        ActivityController<SleepTimerActivity> controller = open(Robolectric.buildActivity(SleepTimerActivity.class));
        SleepTimerActivity old = controller.get();
        old.minutesPicker.setValue(10);
        old.setOrCancelButton.performClick();
        host();

        // recreate gives a new instance; after one tick only that instance shows 00:09:59, while
        // the old one keeps 00:10:00.
        SleepTimerActivity recreated = controller.recreate().get();
        advance(Duration.ofSeconds(1));
        assertEquals("00:09:59", recreated.remainingTimeText.getText().toString());
        assertEquals("00:10:00", old.remainingTimeText.getText().toString());
    }

    @Test
    public void whenTheTimeIsUpTheRadioStops() {
        start(ForegroundMusicService.class, new Intent(application, ForegroundMusicService.class));
        SleepTimerActivity timer = setTimer(0, 1);

        // 61 s passes the 60 s of a one-minute timer; host then destroys the stopped services, so
        // both read as not running.
        advance(Duration.ofSeconds(61));
        host();
        assertFalse(running(ForegroundMusicService.class));
        assertFalse(running(CountDownTimerService.class));
        assertEquals("Radio stopped by the sleep timer", ShadowToast.getTextOfLatestToast());
        assertEquals("00:00:00", timer.remainingTimeText.getText().toString());
        assertEquals("Set", timer.setOrCancelButton.getText().toString());
    }
}
