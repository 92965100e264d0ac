/*
 * Checks the ads and the menu links of the main screen on a launched activity. The ad tests read
 * each interstitial's a.b() value after launch and after the actions that touch it. The link tests
 * read the intents the activity starts.
 */
package com.z9.jur.bulgarianradioonline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.google.android.gms.ads.AdView;
import com.z9.jur.bulgarianradioonline.activity.MainActivity;

import org.junit.Test;

public class AdsAndLinksTest extends RadioTest {

    @Test
    public void launchLoadsTheBannerAndTheSleepTimerInterstitial() {
        MainActivity activity = launch();

        // After launch the banner's loadedRequest is set. Of the two interstitials, only the
        // sleep-timer one reports true from a.b().
        assertNotNull(((AdView) activity.findViewById(R.id.activity_main_av_top_banner)).loadedRequest);
        assertTrue(activity.sleepTimerInterstitialAd.a.b());
        assertFalse(activity.interstitialAd.a.b());
    }

    @Test
    public void playInterstitialIsRequestedThenShownOncePerScreen() {
        MainActivity activity = launch();

        // Three taps on forward. The first leaves a.b() true. The second turns it false and counts
        // one shown ad. The third leaves it false.
        activity.forwardButton.performClick();
        assertTrue(activity.interstitialAd.a.b());
        activity.forwardButton.performClick();
        assertFalse(activity.interstitialAd.a.b());
        assertEquals(1, activity.interstitialAdShown);
        activity.forwardButton.performClick();
        assertFalse(activity.interstitialAd.a.b());
    }

    @Test
    public void sleepTimerShowsItsInterstitialWhenLoadedElseRequestsOne() {
        MainActivity activity = launch();

        // The first timer selection turns the sleep-timer a.b() from true to false, and the second
        // turns it true again.
        activity.onOptionsItemSelected(toolbar(activity).getMenu().findItem(R.id.menu_countdown_timer));
        assertFalse(activity.sleepTimerInterstitialAd.a.b());
        activity.onOptionsItemSelected(toolbar(activity).getMenu().findItem(R.id.menu_countdown_timer));
        assertTrue(activity.sleepTimerInterstitialAd.a.b());
    }

    @Test
    public void privacyPolicyAndMoreAppsOpenTheirAddresses() {
        MainActivity activity = launch();

        activity.onOptionsItemSelected(toolbar(activity).getMenu().findItem(R.id.menu_privacy_policy));
        // Each link opens as ACTION_VIEW on an address held in a string resource.
        // getNextStartedActivity returns those intents in the order they were started.
        Intent privacy = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        assertEquals(activity.getString(R.string.privacy_policy_url_address), privacy.getDataString());

        activity.onOptionsItemSelected(toolbar(activity).getMenu().findItem(R.id.menu_more_apps));
        Intent moreApps = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, moreApps.getAction());
        assertEquals(activity.getString(R.string.more_apps_url_address), moreApps.getDataString());
    }
}
