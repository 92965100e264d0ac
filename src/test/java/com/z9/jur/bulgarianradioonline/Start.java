/*
 * Prints MainActivity's first screen as text and asserts nothing: the title, each station with its
 * rating mark, any empty-list text and the player bar.
 */
package com.z9.jur.bulgarianradioonline;

import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;

import app.radio.stations.core.model.RadioStation;

import com.z9.jur.bulgarianradioonline.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: launches MainActivity in Robolectric and prints what its screen shows
 * (mvn -q test -Dtest=Start).
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void show() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        Toolbar toolbar = activity.findViewById(R.id.activity_main_toolbar_menu);
        System.out.println("== " + toolbar.getTitle() + " ==");
        for (RadioStation station : activity.stationAdapter.stations) {
            System.out.println((station.rating != 0 ? " [*] " : " [ ] ") + station.name);
        }
        if (activity.emptyListText.getVisibility() == View.VISIBLE) {
            System.out.println(activity.emptyListText.getText());
        }
        // The player bar as one line: station icon | rewind, play or pause, forward | artist and
        // title, with each icon given by its drawable's resource name.
        System.out.println("-- " + image(activity, activity.selectedStationIcon) + " | " + image(activity, activity.rewindButton)
                + " " + image(activity, activity.playPauseButton) + " " + image(activity, activity.forwardButton)
                + " | " + activity.songArtistName.getText() + " " + activity.songTitle.getText());
    }

    private static String image(MainActivity activity, ImageView view) {
        // The name comes from the resource id the drawable was created from, so a drawable not
        // loaded from a resource makes getResourceEntryName throw.
        return activity.getResources().getResourceEntryName(shadowOf(view.getDrawable()).getCreatedFromResId());
    }
}
