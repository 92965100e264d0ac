/*
 * Runs a foreground service that streams the current radio station and keeps a notification with
 * play/pause, previous, next and exit buttons. The static startCount and isPaused flags, and the
 * SharedPreferences file "BulgarianRadioOnlineV2", hold the state that all methods share: the
 * current station's name, icon id, URL resource id and list position. Control arrives from
 * onStartCommand (notification buttons), from the media session or pre-Lollipop media button
 * broadcasts through handleKeyEvent and the static helpers, from the countdown-timer broadcast,
 * and from the ringing-call and noisy-audio listeners. Each path ends in resumePlayback,
 * pausePlayback, playNextStation, playPreviousStation or a stop. After a change the notification
 * is rebuilt and posted under id 1, and the activity is told the paused or buffering state through
 * LocalBroadcastManager. onCreate must run first because it sets the preferences field that later
 * methods read.
 */
package com.z9.jur.bulgarianradioonline.service;

import a.a.a.a.a_2;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.RemoteInput;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.session.MediaSession;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.widget.RemoteViews;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;


import c.b.b.a.b_2;
import c.b.b.a.d0;
import c.b.b.a.e0;
import c.b.b.a.g;
import c.b.b.a.n0.b0;
import c.b.b.a.n0.f0.h;
import c.b.b.a.n0.f0.l;
import c.b.b.a.n0.r;
import c.b.b.a.r0.o;
import c.b.b.a.r0.q;
import c.b.b.a.r0.t;
import c.b.b.a.s0.a0;
import c.b.b.a.w;
import c.b.b.a.x;

import app.radio.stations.core.database.StationDatabase;
import app.radio.stations.core.model.RadioStation;
import app.radio.stations.core.util.Utils;
import radio.online.app.core.service.MediaSessionCallback;

import com.z9.jur.bulgarianradioonline.R;
import com.z9.jur.bulgarianradioonline.activity.MainActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Nothing can bind to the service, because onBind returns null, so it is driven only by start
 * commands and broadcasts. onStartCommand returns START_NOT_STICKY, so the system does not
 * recreate the service after killing it.
 */
public class ForegroundMusicService extends Service {

    //Counts the player starts since the service was created
    public static int startCount = 0;
    //Used to pause/ resume the player
    public static boolean isPaused = false;
    /**
     * Stays null until the first successful startPlayer. Each later startPlayer releases the old
     * instance and replaces it. pausePlayback, playStation and onDestroy check for null before
     * using it.
     */
    public c.b.b.a.i player;
    /**
     * Assigned in onCreate. startPlayer opens the same file by name, so it sees the station that
     * playStation writes through this field.
     */
    public SharedPreferences preferences;
    /**
     * Registered in initMediaSession and unregistered in onDestroy.
     */
    public NoisyAudioReceiver noisyAudioReceiver;
    /**
     * Attached for call-state events in initMediaSession and detached with LISTEN_NONE in
     * onDestroy.
     */
    public PhoneCallListener phoneCallListener;
    /**
     * Created only on Lollipop and later, so it stays null on older versions. onDestroy uses that
     * to choose its cleanup branch.
     */
    public MediaSession mediaSession;
    /**
     * Set only below Lollipop, where media buttons are registered with the audio manager instead
     * of a session.
     */
    public AudioManager audioManager;
    /**
     * Names MediaButtonIntentReceiver for the pre-Lollipop registration. onDestroy passes the same
     * component when it unregisters.
     */
    public ComponentName mediaButtonComponent;
    /**
     * This is the object that receives interactions from CountDownTimerService
     *
     */
    public BroadcastReceiver countDownReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                // The extra defaults to false, so a broadcast on this action that lacks it leaves
                // playback running.
                boolean isTimeReached = intent.getBooleanExtra("BROADCAST_BETWEEN_COUNT_DOWN_TIMER_SERVICE_AND_FOREGROUND_MUSIC_SERVICE_STOP_MUSIC", false);
                if(isTimeReached) {
                    // Stops the whole service rather than only pausing, so a new start is needed
                    // to hear anything again.
                    stopMusic(ForegroundMusicService.this);
                }
            }
        }
    };

    /**
     * This is the object that receives interactions from MediaButtonIntentReceiver
     *
     */
    public BroadcastReceiver mediaButtonMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                // The second check, the running check of this service, also has to
                // pass before any button message is acted on.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP && Utils.isServiceRunning(ForegroundMusicService.class, getApplicationContext())) {
                    // The message chooses toggle, next or previous. A value matching none of the
                    // cases does nothing.
                    String message = intent.getStringExtra("BROADCAST_BETWEEN_MEDIA_BUTTON_INTENT_RECEIVER_AND_FOREGROUND_MUSIC_SERVICE_WIRELESS_STATE_MESSAGE");
                    switch (message) {
                        case "PLAY_OR_PAUSE_RADIO_STATION": {
                            // Toggles on the shared flag: resume when paused, otherwise pause, the
                            // same as the notification's play/pause button.
                            if (isPaused) {
                                resumePlayback();
                            } else {
                                pausePlayback();
                            }
                            break;
                        }
                        case "FAST_FOWARD_RADIO_STATION": {
                            skipToNextStation(ForegroundMusicService.this);
                            break;
                        }
                        case "REWIND_RADIO_STATION": {
                            rewindStation(ForegroundMusicService.this);
                            break;
                        }
                    }
                }
            }
        }
    };

    /**
     * Clears the activity's buffering indicator first so it is not left showing, then stopSelf
     * leads to onDestroy, which releases the player, listeners and receivers.
     */
    public static void stopMusic(ForegroundMusicService foregroundMusicService) {
        foregroundMusicService.broadcastBuffering(false);
        foregroundMusicService.stopSelf();
    }

    /**
     * From Android O it makes sure a silent, low-importance channel exists, then builds a
     * notification that shows the launcher icon, a title and the app name and opens MainActivity.
     * Below O it builds a minimal notification. Callers replace contentView with
     * buildNotificationViews before posting, except onCreate, which hands the bare notification to
     * startForeground.
     */
    public final Notification buildNotification() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // One string serves as both channel id and name. The first call creates the channel,
            // and later calls find it and skip creation.
            String chanel = "Acme Bulgarian radio stations channel";
            String chanelDescription = "Acme Bulgarian radio stations channel";

            Notification notification;
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager.getNotificationChannel(chanel) == null) {
                // Low importance with a null sound keeps the rebuild posted on every play, pause
                // or station change from making a sound.
                NotificationChannel channel = new NotificationChannel(chanel, chanelDescription, NotificationManager.IMPORTANCE_LOW);
                channel.setDescription(chanelDescription);
                channel.setSound(null, null); //silent
                manager.createNotificationChannel(channel);
            }
            ArrayList<NotificationCompat.Action> actions = new ArrayList<>();
            List<NotificationCompat.Action> invisibleActions = new ArrayList<>();
            // Works only as a holder of default field values that are copied into the builder
            // below. Only when, icon, audioStreamType, flags and tickerText are set on it here.
            Notification baseNotification = new Notification();
            baseNotification.when = System.currentTimeMillis();
            baseNotification.audioStreamType = Notification.STREAM_DEFAULT;
            ArrayList<String> people = new ArrayList<>();
            //Intent to start the main Activity
            Intent notificationIntent = new Intent(this, MainActivity.class);
            notificationIntent.setAction(Intent.ACTION_MAIN);
            notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            // Tapping the notification body starts MainActivity with the MAIN action and LAUNCHER
            // category.
            PendingIntent intent = PendingIntent.getActivity(this, 0, notificationIntent, 0);
            CharSequence contentTitle = b.f.d.d.a("Bulgarian radio stations");
            baseNotification.icon = R.mipmap.ic_launcher;
            CharSequence contentText = b.f.d.d.a(getString(R.string.app_name));
            // Clearing FLAG_AUTO_CANCEL keeps the notification after a tap. The flag is read back
            // into setAutoCancel below, which therefore receives false.
            baseNotification.flags &= ~Notification.FLAG_AUTO_CANCEL;
            baseNotification.tickerText = b.f.d.d.a("Bulgarian radio stations");
            List<Bundle> actionExtrasList = new ArrayList<Bundle>();
            Bundle extras = new Bundle();
            //Extras set on the builder, created only when there are invisible actions
            Bundle publicExtras = null;

            Notification.Builder builder;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                builder = new Notification.Builder(this, chanel);
            } else {
                builder = new Notification.Builder(this);
            }

            // Every setter takes its value from baseNotification or a literal, so fields never set
            // pass their defaults: a null content view, zero light values and no vibration
            // pattern.
            builder
                    .setWhen(baseNotification.when)
                    .setSmallIcon(baseNotification.icon, baseNotification.iconLevel)
                    .setContent(baseNotification.contentView)
                    .setTicker(baseNotification.tickerText, null)
                    .setVibrate(baseNotification.vibrate)
                    .setLights(baseNotification.ledARGB, baseNotification.ledOnMS, baseNotification.ledOffMS)
                    .setOngoing((baseNotification.flags & Notification.FLAG_ONGOING_EVENT) != 0)
                    .setOnlyAlertOnce((baseNotification.flags & Notification.FLAG_ONLY_ALERT_ONCE) != 0)
                    .setAutoCancel((baseNotification.flags & Notification.FLAG_AUTO_CANCEL) != 0)
                    .setDefaults(baseNotification.defaults)
                    .setContentTitle(contentTitle)
                    .setContentText(contentText)
                    .setContentInfo(null)
                    .setContentIntent(intent)
                    .setDeleteIntent(baseNotification.deleteIntent)
                    .setFullScreenIntent(null /*fullScreenIntent*/, (baseNotification.flags & Notification.FLAG_HIGH_PRIORITY) != 0)
                    .setLargeIcon((Bitmap) null)
                    .setNumber(0)
                    .setProgress(0, 0, false);
            // Below Lollipop the sound is set with a stream type. Lollipop and later set it with
            // audio attributes in the block further down.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                builder.setSound(baseNotification.sound, baseNotification.audioStreamType);
            }
            builder.setSubText(null)
                    .setUsesChronometer(false)
                    .setPriority(Notification.PRIORITY_DEFAULT);
            // Each compat action becomes a platform action with its remote inputs and extras. On
            // versions without Notification.Action.Builder, the helper call instead returns a
            // bundle that is collected in actionExtrasList.
            for (NotificationCompat.Action action : actions) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
                    Notification.Action.Builder actionBuilder =
                            new Notification.Action.Builder(
                                    action.icon, action.title, action.actionIntent);
                    androidx.core.app.RemoteInput[] remoteInputs = action.getRemoteInputs();
                    if (remoteInputs != null) {
                        RemoteInput[] platformRemoteInputs = new RemoteInput[remoteInputs.length];
                        if (remoteInputs.length > 0) {
                            //Compat remote inputs cannot be converted here
                            throw null;
                        }
                        for (RemoteInput remoteInput : platformRemoteInputs) {
                            actionBuilder.addRemoteInput(remoteInput);
                        }
                    }
                    Bundle actionExtras;
                    if (action.getExtras() != null) {
                        actionExtras = new Bundle(action.getExtras());
                    } else {
                        actionExtras = new Bundle();
                    }
                    // These flags are stored in the action extras in every case. They are also set
                    // on the builder only where the method exists: N for generated replies, P for
                    // the semantic action.
                    actionExtras.putBoolean("android.support.allowGeneratedReplies", action.getAllowGeneratedReplies());
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        actionBuilder.setAllowGeneratedReplies(action.getAllowGeneratedReplies());
                    }
                    actionExtras.putInt("android.support.action.semanticAction", action.getSemanticAction());
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        actionBuilder.setSemanticAction(action.getSemanticAction());
                    }
                    actionExtras.putBoolean("android.support.action.showsUserInterface", action.getShowsUserInterface());
                    actionBuilder.addExtras(actionExtras);
                    builder.addAction(actionBuilder.build());
                } else {
                    actionExtrasList.add(b.f.d.e.a(builder, action));
                }
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                builder.setShowWhen(true);
                // The people list goes into extras only below Lollipop. From Lollipop each person
                // is added with addPerson instead.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP && !people.isEmpty()) {
                    extras.putStringArray("android.people", people.toArray(new String[people.size()]));
                }
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
                builder.setLocalOnly(false)
                        .setGroup(null)
                        .setGroupSummary(false)
                        .setSortKey(null);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                builder.setCategory(null)
                        .setColor(Notification.COLOR_DEFAULT)
                        .setVisibility(Notification.VISIBILITY_PRIVATE)
                        .setPublicVersion(null)
                        .setSound(baseNotification.sound, baseNotification.audioAttributes);
                for (String person : people) {
                    builder.addPerson(person);
                }
                // Invisible actions are packed into a bundle under "android.car.EXTENSIONS", which
                // goes both into publicExtras and into extras.
                if (invisibleActions.size() > 0) {
                    publicExtras = new Bundle();
                    Bundle wearExtras = publicExtras.getBundle("android.car.EXTENSIONS");
                    if (wearExtras == null) {
                        wearExtras = new Bundle();
                    }
                    Bundle actionExtrasMap = new Bundle();
                    // Keys are the index written as a string, so three actions are stored under
                    // "0", "1" and "2".
                    for (int i = 0; i < invisibleActions.size(); ++i) {
                        actionExtrasMap.putBundle(Integer.toString(i), b.f.d.e.a(invisibleActions.get(i)));
                    }
                    wearExtras.putBundle("invisible_actions", actionExtrasMap);
                    if (publicExtras == null) {
                        publicExtras = new Bundle();
                    }
                    publicExtras.putBundle("android.car.EXTENSIONS", wearExtras);
                    extras.putBundle("android.car.EXTENSIONS", wearExtras);
                }
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // publicExtras stays null unless invisible actions were packed above.
                builder.setExtras(publicExtras)
                        .setRemoteInputHistory((CharSequence[]) null);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                builder.setBadgeIconType(Notification.BADGE_ICON_NONE)
                        .setShortcutId(null)
                        .setTimeoutAfter(0L)
                        .setGroupAlertBehavior(Notification.GROUP_ALERT_ALL);
                // chanel is a non-empty constant here, so sound, defaults, lights and vibration
                // are always cleared, and the channel's own settings decide how the notification
                // alerts.
                if (!TextUtils.isEmpty(chanel)) {
                    builder.setSound(null /*sound*/)
                            .setDefaults(0 /*defaults*/)
                            .setLights(0 /*ledARGB*/, 0 /*ledOnMS*/, 0 /*ledOffMS*/)
                            .setVibrate(null /*vibrate*/);
                }
            }
            // Below O the branches differ only in how extras reach the notification. From N the
            // builder already holds them. Lollipop and KitKat Watch set them with setExtras.
            // KitKat also adds the action extras map. Older versions merge the extras into the
            // built notification.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    notification = builder.build();
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    builder.setExtras(extras);
                    notification = builder.build();
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
                    builder.setExtras(extras);
                    notification = builder.build();
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    SparseArray<Bundle> actionExtrasMap = b.f.d.e.a(actionExtrasList);
                    if (actionExtrasMap != null) {
                        // The map is stored only when the helper returns one, under the key
                        // "android.support.actionExtras".
                        extras.putSparseParcelableArray("android.support.actionExtras", actionExtrasMap);
                    }
                    builder.setExtras(extras);
                    notification = builder.build();
                } else {
                    notification = builder.build();
                    Bundle notificationExtras = NotificationCompat.getExtras(notification);
                    Bundle mergeBundle = new Bundle(extras);
                    // Removes from the copy every key the built notification already has, so
                    // values set by the builder win over the ones in extras.
                    for (String key : extras.keySet()) {
                        if (notificationExtras.containsKey(key)) {
                            mergeBundle.remove(key);
                        }
                    }
                    notificationExtras.putAll(mergeBundle);
                    SparseArray<Bundle> actionExtrasMap = b.f.d.e.a(actionExtrasList);
                    if (actionExtrasMap != null) {
                        NotificationCompat.getExtras(notification)
                                .putSparseParcelableArray("android.support.actionExtras", actionExtrasMap);
                    }
                }
            } else {
                notification = builder.build();
            }
            return notification;
        } else {
            // Below O no channel is needed. This branch builds a simpler notification with a fixed
            // content text and no ticker.
            Intent notificationIntent = new Intent(this, MainActivity.class);
            notificationIntent.setAction(Intent.ACTION_MAIN);
            notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            PendingIntent intent = PendingIntent.getActivity(this, 0, notificationIntent, 0);
            Context context = getApplicationContext();
            return new Notification.Builder(context)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentTitle("Bulgarian radio stations")
                    .setContentText("Radio stations")
                    .setContentIntent(intent)
                    .build();
        }
    }

    /**
     * Launches music playback
     */
    public final void resumePlayback() {
        // startPlayer sets isPaused to false again, but setting it first means nothing read before
        // the new player exists sees the paused state.
        isPaused = false;
        // startPlayer reads the station back from preferences and releases the stopped player
        // before building a new one, so resuming replays the last stored station on a fresh
        // player.
        startPlayer();
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        Notification notification = buildNotification();

        // The custom views replace the standard layout, and their play/pause icon follows
        // isPaused, which has just been cleared.
        notification.contentView = buildNotificationViews();

        if (notificationManager != null) {
            // Id 1 is the id given to startForeground, so this replaces the foreground
            // notification instead of adding a second one.
            notificationManager.notify(1, notification);
        }

        //Broadcast the state of the player
        broadcastPlaybackState();
    }


    /**
     * Called once from onCreate, inside a catch-all. An exception partway through leaves the later
     * fields (phoneCallListener, mediaSession, the media button component) unset.
     */
    public final void initMediaSession() {

        //Handle an audio becoming noisy intent
        noisyAudioReceiver = new NoisyAudioReceiver();

        IntentFilter filter = new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY);

        // Registered on the service context, so it must be unregistered in onDestroy.
        registerReceiver(noisyAudioReceiver, filter);

        //Handle an interruption while playback
        phoneCallListener = new PhoneCallListener();
        TelephonyManager telephonyManager = ((TelephonyManager) getSystemService(TELEPHONY_SERVICE));
        if (telephonyManager != null) {
            // Only call-state changes are requested. PhoneCallListener acts on a ringing call.
            telephonyManager.listen(phoneCallListener, PhoneStateListener.LISTEN_CALL_STATE);
        }

        // From Lollipop a MediaSession, which is given this service through MediaSessionCallback,
        // handles media buttons and transport controls. Below Lollipop the buttons go to
        // MediaButtonIntentReceiver and come back as the local broadcast handled by
        // mediaButtonMessageReceiver.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            MediaSessionCallback mediaSessionCallback = new MediaSessionCallback(this);

            mediaSession = new MediaSession(this, "MusicService");

            mediaSession.setFlags(MediaSession.FLAG_HANDLES_MEDIA_BUTTONS | MediaSession.FLAG_HANDLES_TRANSPORT_CONTROLS);

            mediaSession.setCallback(mediaSessionCallback);

            // A session must be active to receive media button events.
            mediaSession.setActive(true);

        } else {

            audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

            mediaButtonComponent = new ComponentName(this, MediaButtonIntentReceiver.class);

            audioManager.registerMediaButtonEventReceiver(mediaButtonComponent);
        }
    }

    /**
     * Pauses current radio playback
     */
    public final void pausePlayback() {

        // The player is only told to stop playing when ready; resume releases it and builds a new
        // player.
        if (player != null) {
            ((b_2) player).b(false);
        }

        //pause - true
        isPaused = true;

        // isPaused is set before the rebuild, so buildNotificationViews shows the play icon.
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        Notification notification = buildNotification();

        notification.contentView = buildNotificationViews();

        if (notificationManager != null) {
            notificationManager.notify(1, notification);
        }

        //Broadcast the state of Player
        broadcastPlaybackState();
    }

    /**
     * Plays next radio station if existing
     */
    public final void playNextStation() {

        //Get the stations from the database
        StationDatabase db = new StationDatabase(this);

        List<RadioStation> stationList;

        // The favourites flag decides whether next and previous move through the favourite
        // stations or through all stations.
        boolean isFavouriteStationsSelected = preferences.getBoolean("SHARED_PREFERENCES_IS_FAVOURITE_STATIONS_SELECTED", false);

        if (isFavouriteStationsSelected) {
            stationList = db.getFavouriteStations();
        } else {
            stationList = db.getAllStations();
        }
        List<RadioStation> filteredStationList = new ArrayList<>();

        // A case-insensitive substring match against MainActivity.searchQuery. An empty query
        // keeps every station. A query of "fm" keeps both "Radio FM" and "FM Plus".
        for (RadioStation station : stationList) {
            if (station.name.toUpperCase().contains(MainActivity.searchQuery.toUpperCase())) {
                filteredStationList.add(station);
            }
        }

        boolean currentStationNameFound = false;

        // The position is looked up again by name because the filtered list may have changed since
        // it was stored. The first case-insensitive match wins.
        String currentName = preferences.getString("CURRENT_RADIO_STATION_NAME", "");

        if (!currentName.equals("")) {
            for (int i = 0; i < filteredStationList.size(); i++) {
                String stationName = filteredStationList.get(i).name;

                if (stationName.toUpperCase().equals(currentName.toUpperCase())) {
                    currentStationNameFound = true;
                    preferences.edit()
                            .putInt("CURRENT_RADIO_STATION_POSITION_IN_LIST", i)
                            .apply();
                    break;
                }
            }
        }

        if (!currentStationNameFound) {
            // If the name is missing or not in the filtered list, -1 is stored, which makes the
            // branch below start from the first station.
            preferences.edit().putInt("CURRENT_RADIO_STATION_POSITION_IN_LIST", -1).apply();
        }

        // With an empty filtered list nothing is played, but the notification is still rebuilt
        // below.
        if (filteredStationList.size() > 0) {
            int currentListPosition = preferences.getInt("CURRENT_RADIO_STATION_POSITION_IN_LIST", -1);

            if (currentListPosition != -1) {
                //only if the current position is not last, then go to the next
                if (filteredStationList.size() > (currentListPosition + 1)) {
                    // With 5 stations at position 2 this plays index 3. At position 4 the test 5 >
                    // 5 fails, so the else branch wraps to index 0.
                    playStation(filteredStationList.get(currentListPosition + 1), currentListPosition + 1);
                } else if (filteredStationList.size() > 0) {
                    //if this is the last station, go to first
                    playStation(filteredStationList.get(0), 0);
                }
            } else if (filteredStationList.size() > 0) {
                // If the current station is not in the list, playback starts at its first entry.
                playStation(filteredStationList.get(0), 0);
            }
        }

        // playStation has already started the new station and broadcast the state. This only
        // refreshes the notification so its station icon matches.
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        Notification notification = buildNotification();

        notification.contentView = buildNotificationViews();

        if (notificationManager != null) {
            notificationManager.notify(1, notification);
        }

    }

    /**
     * Plays previous radio station if existing
     */
    public final void playPreviousStation() {
        //Get the stations from the database
        StationDatabase db = new StationDatabase(this);

        List<RadioStation> stationList;

        boolean isFavouriteStationsSelected = preferences.getBoolean("SHARED_PREFERENCES_IS_FAVOURITE_STATIONS_SELECTED", false);

        if (isFavouriteStationsSelected) {
            stationList = db.getFavouriteStations();
        } else {
            stationList = db.getAllStations();
        }

        List<RadioStation> filteredStationList = new ArrayList<>();

        for (RadioStation station : stationList) {

            // The same case-insensitive substring filter on MainActivity.searchQuery, so next and
            // previous step through the same list.
            if (station.name.toUpperCase().contains(MainActivity.searchQuery.toUpperCase())) {
                filteredStationList.add(station);
            }

        }

        boolean currentStationNameFound = false;

        String currentName = preferences.getString("CURRENT_RADIO_STATION_NAME", "");

        if (!currentName.equals("")) {
            for (int i = 0; i < filteredStationList.size(); i++) {
                String stationName = filteredStationList.get(i).name;

                if (stationName.toUpperCase().equals(currentName.toUpperCase())) {
                    currentStationNameFound = true;
                    preferences.edit().putInt("CURRENT_RADIO_STATION_POSITION_IN_LIST", i).apply();
                    break;
                }
            }
        }

        // A name not found in the filtered list is stored as -1. The branch below then starts from
        // the last station.
        if (!currentStationNameFound) {
            preferences.edit().putInt("CURRENT_RADIO_STATION_POSITION_IN_LIST", -1).apply();
        }

        if (filteredStationList.size() > 0) {
            int currentListPosition = preferences.getInt("CURRENT_RADIO_STATION_POSITION_IN_LIST", -1);

            if (currentListPosition != -1) {
                //only if the current position is not first, then go to the previous
                if (filteredStationList.size() > (currentListPosition - 1) && (currentListPosition - 1) >= 0) {
                    playStation(filteredStationList.get(currentListPosition - 1), currentListPosition - 1);
                } else if (filteredStationList.size() > 0) {
                    //if this is the first station, go to last
                    playStation(filteredStationList.get(filteredStationList.size() - 1), filteredStationList.size() - 1);
                }
            } else if (filteredStationList.size() > 0) {
                // If the current station is not in the list, previous starts at its last entry.
                playStation(filteredStationList.get(filteredStationList.size() - 1), filteredStationList.size() - 1);
            }
        }

        // Refreshes the notification so its icon shows the newly chosen station.
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        Notification notification = buildNotification();

        notification.contentView = buildNotificationViews();

        if (notificationManager != null) {
            notificationManager.notify(1, notification);
        }
    }

    /**
     * Sends to the Activity the actual state of Player (isPaused property)
     */
    public final void broadcastPlaybackState() {

        // broadcastBuffering sends the same action with a buffering extra instead, so a receiver
        // of this action gets one extra or the other.
        Intent broadCastBetweenServiceAndActivity = new Intent("BROADCAST_BETWEEN_MAIN_ACTIVITY_AND_MUSIC_SERVICE");

        broadCastBetweenServiceAndActivity.putExtra("BROADCAST_BETWEEN_MAIN_ACTIVITY_AND_MUSIC_SERVICE_IS_PAUSED", isPaused);

        // A local broadcast stays inside this app's process.
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(broadCastBetweenServiceAndActivity);

    }

    public final void startPlayer() {
        // The URL is stored as a string resource id that playStation writes. A value of 0 means no
        // station has been chosen, so the method returns without creating a player, and startCount
        // stays 0.
        int currentUrlAddressId = getSharedPreferences("BulgarianRadioOnlineV2", Context.MODE_PRIVATE).getInt("CURRENT_RADIO_STATION_URL_ADDRESS_ID", 0);
        if (currentUrlAddressId == 0) {
            return;
        }

        // The stream address is resolved from the resource id each time, so the stored value stays
        // an int.
        Uri uri = Uri.parse(getString(currentUrlAddressId));

        o bandwidthMeter = new o(1000000L, 2000, c.b.b.a.s0.e.a);

        c.b.b.a.p0.a_2.a_3 videoTrackSelectionFactory = new c.b.b.a.p0.a_2.a_3();

        c.b.b.a.p0.c_2 trackSelector = new c.b.b.a.p0.c_2(videoTrackSelectionFactory);

        g renderersFactory = new g(getApplicationContext());

        c.b.b.a.e loadControl = new c.b.b.a.e();

        Looper looper = a0.a();
        c.b.b.a.f0.a_2.a_3 analyticsCollector = new c.b.b.a.f0.a_2.a_3();
        c.b.b.a.r0.e playerBandwidthMeter = a_2.c();
        // The previous player, stopped on pause or on a station change, is released before it is
        // replaced.
        if (player != null) {
            player.release();
        }
        // The new player is built from the objects created just above.
        player = new d0(getApplicationContext(), renderersFactory, trackSelector, loadControl, null, playerBandwidthMeter, analyticsCollector, looper);

        //Get the version name of the app
        String appVersionName = "?";
        try {
            // The version name only feeds the user agent. If the package lookup fails, "?" is
            // kept.
            appVersionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            //Keep the default version name
        }

        //Set Exo Player User Agent
        String ExoPlayerUserAgent = ForegroundMusicService.class.getSimpleName() + "/" + appVersionName + " (Linux;" + "Android " + Build.VERSION.RELEASE + ") "
                + "ExoPlayerLib/2.9.6";

        q mediaDataSourceFactory =
                new q(this, ExoPlayerUserAgent, bandwidthMeter);

        // Only URLs that end exactly in ".m3u8" take the playlist branch. A URL with a query
        // string after ".m3u8" takes the other branch.
        if (getString(currentUrlAddressId).endsWith(".m3u8")) {
            c.b.b.a.n0.f0.d dataSourceFactory = new c.b.b.a.n0.f0.d(mediaDataSourceFactory);
            c.b.b.a.n0.f0.r.b_2 playlistParserFactory = new c.b.b.a.n0.f0.r.b_2();
            c.b.b.a.n0.f0.r.i.a_2 playlistTrackerFactory = c.b.b.a.n0.f0.r.c_2.q;
            h extractorFactory = h.a;
            t loadErrorHandlingPolicy = new t();
            c.b.b.a.n0.o compositeSequenceableLoaderFactory = new c.b.b.a.n0.o();
            l mediaSource = new l(
                    uri,
                    dataSourceFactory,
                    extractorFactory,
                    compositeSequenceableLoaderFactory,
                    loadErrorHandlingPolicy,
                    playlistTrackerFactory.a(
                            dataSourceFactory, loadErrorHandlingPolicy, playlistParserFactory),
                    false,
                    null,
                    null);
            // The source built in each branch is passed to player.a before the call with true
            // below.
            player.a(mediaSource);
        } else {
            c.b.b.a.j0.e extractorsFactory = new c.b.b.a.j0.e();
            t loadErrorHandlingPolicy = new t();
            a_2.b(true);
            r mediaSource = new r(uri, mediaDataSourceFactory, extractorsFactory, loadErrorHandlingPolicy, null, 1024 * 1024, null, null);
            player.a(mediaSource);
        }

        player.a(true);

        // Counts only starts that reached this point. onStartCommand treats zero as meaning
        // nothing has been started yet.
        startCount++;

        isPaused = false;

        // A new listener is attached to each new player. It reads the field player, so it always
        // queries the current instance.
        player.a(new x.b_2() {
            @Override
            public void a() {

            }

            @Override
            public void a(boolean playWhenReady, int playbackState) {
                // When y() returns 2 and no network is connected, a toast is shown and the
                // buffering indicator is left as it was. With a connection, buffering is reported.
                // A value of 3 clears the indicator, and other values change nothing.
                if (player.y() == 2) {
                    ConnectivityManager cm = (ConnectivityManager) getApplication().getSystemService(CONNECTIVITY_SERVICE);

                    // getActiveNetworkInfo returns null when there is no network, which the null
                    // test below covers.
                    NetworkInfo activeNetwork = cm.getActiveNetworkInfo();

                    boolean isConnected = activeNetwork != null &&
                            activeNetwork.isConnected() &&
                            activeNetwork.isAvailable();
                    if (!isConnected) {
                        Toast.makeText(getApplicationContext(), getString(R.string.check_your_internet_connection), Toast.LENGTH_LONG).show();
                    } else {
                        broadcastBuffering(true);
                    }
                } else if (player.y() == 3) {
                    broadcastBuffering(false);
                }
            }

            @Override
            public void a(c.b.b.a.h exoPlaybackException) {
                // Any error reported here stops the whole service, not just the player, and clears
                // the buffering indicator on the way.
                stopMusic(ForegroundMusicService.this);
            }

            @Override
            public void a(e0 timeline, Object manifest, int reason) {

            }

            @Override
            public void a(int reason) {

            }

            @Override
            public void a(b0 trackGroups, c.b.b.a.p0.h trackSelections) {

            }

            @Override
            public void a(boolean isLoading) {

            }

            @Override
            public void a(w playbackParameters) {

            }

        });
    }

    /**
     * The companion of broadcastPlaybackState: the same action with the buffering extra, true
     * while loading and false once ready or stopped.
     */
    public final void broadcastBuffering(boolean isBuffering) {

        Intent broadCastBetweenServiceAndActivity = new Intent("BROADCAST_BETWEEN_MAIN_ACTIVITY_AND_MUSIC_SERVICE");

        broadCastBetweenServiceAndActivity.putExtra("BROADCAST_BETWEEN_MAIN_ACTIVITY_AND_MUSIC_SERVICE_IS_BUFFERING", isBuffering);

        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(broadCastBetweenServiceAndActivity);
    }

    /**
     * The same steps as stopMusic, reached from the notification's exit button through
     * onStartCommand.
     */
    public final void stopAndExit() {
        //stop Buffering
        broadcastBuffering(false);
        stopSelf();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // We don't provide binding, so return null
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // This runs before anything else, with the plain notification from buildNotification.
        // Every later notify uses the same id 1 and so replaces it.
        startForeground(1, buildNotification());

        // Must be set before onStartCommand runs, because buildNotificationViews and the
        // station-skip methods read it without a null check.
        preferences = this.getSharedPreferences("BulgarianRadioOnlineV2", Context.MODE_PRIVATE);

        try {
            initMediaSession();
        } catch (Exception ignored) {
            //If the mediasession cannot be initiated, proceed further
        }

        //register countdown finished receiver
        LocalBroadcastManager.getInstance(this).registerReceiver(countDownReceiver,
                new IntentFilter("BROADCAST_BETWEEN_COUNT_DOWN_TIMER_SERVICE_AND_FOREGROUND_MUSIC_SERVICE"));

        // Only below Lollipop, matching the media button path that initMediaSession sets up.
        // onDestroy unregisters it in its non-session branch.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            //register button pressed receiver
            LocalBroadcastManager.getInstance(this).registerReceiver(mediaButtonMessageReceiver,
                    new IntentFilter("BROADCAST_BETWEEN_MEDIA_BUTTON_INTENT_RECEIVER_AND_FOREGROUND_MUSIC_SERVICE"));
        }
    }

    @Override
    public void onDestroy() {
        // The player is told b(false) and then released. A service that never started a player
        // skips both.
        if (player != null) {
            ((b_2) player).b(false);
            player.release();
        }
        // The statics outlive the instance, so they are reset here. A new service instance then
        // starts playback on its first start command, in the unpaused state.
        startCount = 0;
        isPaused = false;

        // Registered unconditionally as the first step of initMediaSession.
        unregisterReceiver(noisyAudioReceiver);

        TelephonyManager telephonyManager = ((TelephonyManager) getSystemService(TELEPHONY_SERVICE));
        if (telephonyManager != null) {
            telephonyManager.listen(phoneCallListener, PhoneStateListener.LISTEN_NONE);
        }

        // mediaSession is non-null only on Lollipop and later, so the else branch handles the
        // older media button registration and its local receiver.
        if (mediaSession != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mediaSession.setActive(false);
            mediaSession.release();
        } else {
            if (audioManager != null) {
                audioManager.unregisterMediaButtonEventReceiver(mediaButtonComponent);
            }
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mediaButtonMessageReceiver);
        }
        LocalBroadcastManager.getInstance(this).unregisterReceiver(countDownReceiver);

        // true also removes the notification that was posted under id 1.
        stopForeground(true);
    }

    /**
     * Starts the player on first start and handles the notification actions
     *
     * @param intent  intent
     * @param flags   start flags
     * @param startId start id
     */

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // startCount is 0 when this instance has not started a player yet, or when startPlayer
        // returned early. The first command of any kind therefore starts playback before its
        // action runs. For example, a first tap on next starts the stored station and then
        // switches to the next one.
        if (startCount == 0) {
            this.startPlayer();
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            Notification notification = buildNotification();

            notification.contentView = buildNotificationViews();

            if (notificationManager != null) {
                notificationManager.notify(1, notification);
            }
        }

        // Actions are compared ignoring case. They are the four actions set on the button
        // PendingIntents in buildNotificationViews.
        if (intent != null && intent.getAction() != null) {
            if (intent.getAction().equalsIgnoreCase("action_notification_exit")) {
                stopAndExit();
            } else if (intent.getAction().equalsIgnoreCase("action_notification_play_pause")) {
                if (isPaused) {
                    resumePlayback();
                } else {
                    pausePlayback();
                }
            } else if (intent.getAction().equalsIgnoreCase("action_notification_fast_forward")) {
                playNextStation();
            } else if (intent.getAction().equalsIgnoreCase("action_notification_rewind")) {
                playPreviousStation();
            }
        }
        // The service is not restarted after the process is killed.
        return START_NOT_STICKY;
    }

    /**
     * Reads the icon id from preferences, so it depends on onCreate having set that field. The
     * play/pause icon follows isPaused, so callers update the flag before calling this.
     */
    public final RemoteViews buildNotificationViews() {
        RemoteViews remoteViews = new RemoteViews(getPackageName(), R.layout.notification_small_player_service);
        int currentStationIconId = preferences.getInt("CURRENT_RADIO_STATION_ICON_ID", 0);
        // 0 means no station icon is stored, and the layout's own image is kept.
        if (currentStationIconId != 0) {
            remoteViews.setImageViewResource(R.id.notification_small_player_radio_icon, currentStationIconId);
        }

        // While paused the button shows the play icon; while playing it shows pause.
        remoteViews.setImageViewResource(R.id.notification_small_player_play_pause_button, isPaused ? R.drawable.exo_controls_play : R.drawable.exo_controls_pause);
        remoteViews.setImageViewResource(R.id.notification_small_player_rewind_button, R.drawable.exo_controls_rewind);
        remoteViews.setImageViewResource(R.id.notification_small_player_forward_button, R.drawable.exo_controls_fastforward);
        remoteViews.setImageViewResource(R.id.notification_small_player_exit_button, R.drawable.ic_close_white);

        // One intent object is reused for all four buttons. The PendingIntents share request code
        // 1 but differ in action, which is part of intent matching, so the system treats them as
        // four separate PendingIntents.
        Intent appIntent = new Intent(getApplicationContext(), ForegroundMusicService.class);
        appIntent.setAction("action_notification_fast_forward");
        remoteViews.setOnClickPendingIntent(R.id.notification_small_player_forward_button, PendingIntent.getService(getApplicationContext(), 1, appIntent, 0));

        appIntent.setAction("action_notification_rewind");
        remoteViews.setOnClickPendingIntent(R.id.notification_small_player_rewind_button, PendingIntent.getService(getApplicationContext(), 1, appIntent, 0));

        appIntent.setAction("action_notification_play_pause");
        remoteViews.setOnClickPendingIntent(R.id.notification_small_player_play_pause_button, PendingIntent.getService(getApplicationContext(), 1, appIntent, 0));

        appIntent.setAction("action_notification_exit");
        remoteViews.setOnClickPendingIntent(R.id.notification_small_player_exit_button, PendingIntent.getService(getApplicationContext(), 1, appIntent, 0));

        return remoteViews;
    }

    /**
     * Plays the station passed as parameters
     *
     * @param station The station to play
     * @param listPosition The position of the station in the filtered list
     */
    public final void playStation(RadioStation station, int listPosition) {
        //Stop the player if not null
        if (player != null) {
            ((b_2) player).b(false);
        }

        //Update in SharedPreferences the current objects
        preferences.edit().putInt("CURRENT_RADIO_STATION_ICON_ID", station.iconId).apply();
        // The name is what playNextStation and playPreviousStation search for in order to find the
        // current position.
        preferences.edit().putString("CURRENT_RADIO_STATION_NAME", station.name).apply();
        preferences.edit().putInt("CURRENT_RADIO_STATION_URL_ADDRESS_ID", station.urlAddressId).apply();
        preferences.edit().putInt("CURRENT_RADIO_STATION_POSITION_IN_LIST", listPosition).apply();

        //Start the player
        startPlayer();

        //Send boradcast with the current state
        broadcastPlaybackState();
    }

    /**
     * Only a ringing call pauses. Going off-hook or back to idle changes nothing, so playback
     * stays paused after the call until the user resumes it.
     */
    public class PhoneCallListener extends PhoneStateListener {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            // The super call runs before the switch on state.
            super.onCallStateChanged(state, incomingNumber);
            switch (state) {
                case TelephonyManager.CALL_STATE_OFFHOOK: {
                    break;
                }
                case TelephonyManager.CALL_STATE_RINGING: {
                    pauseOnInterruption(ForegroundMusicService.this);
                    break;
                }
                case TelephonyManager.CALL_STATE_IDLE: {
                    break;
                }
            }
        }

    }

    /**
     * Receives state of headphone connect - disconnect
     */
    public class NoisyAudioReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Checks the action even though the receiver's filter admits only this one.
            if (AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(intent.getAction())) {
                // Pauses rather than stopping the service, so the play button resumes the same
                // station.
                pauseOnInterruption(ForegroundMusicService.this);
            }
        }
    }

    /**
     * Receives the event, its action and its key code separately, as passed in by
     * dispatchKeyEvent.
     */
    public final void handleKeyEvent(KeyEvent keyEvent, int action, int keyCode) {
        int repeatEvent = keyEvent.getRepeatCount();

        // Only the first ACTION_DOWN of a press acts. Holding a key, which repeats, or releasing
        // it does not toggle again.
        if (repeatEvent == 0 && action == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE: {
                    if (isPaused) {
                        resumePlayback();
                    } else {
                        pausePlayback();
                    }
                    break;
                }

                // Play only resumes, and pause and stop only pause, so pressing play while already
                // playing changes nothing.
                case KeyEvent.KEYCODE_MEDIA_PLAY: {
                    if (isPaused) {
                        resumePlayback();
                    }
                    break;
                }

                case KeyEvent.KEYCODE_MEDIA_PAUSE: {
                    if (!isPaused) {
                        pausePlayback();
                    }
                    break;
                }

                // Stop is handled as pause, so the service and its notification remain.
                case KeyEvent.KEYCODE_MEDIA_STOP: {
                    if (!isPaused) {
                        pausePlayback();
                    }
                    break;
                }

                // Next and previous act even while paused. playStation then starts the new
                // station, and startPlayer clears isPaused.
                case KeyEvent.KEYCODE_MEDIA_NEXT: {
                    playNextStation();
                    break;
                }

                case KeyEvent.KEYCODE_MEDIA_PREVIOUS: {
                    playPreviousStation();
                    break;
                }
            }
        }
    }

    /**
     * Static entry points like this one take the service instance and forward to its instance
     * methods.
     */
    public static void rewindStation(ForegroundMusicService service) {
        service.playPreviousStation();
    }

    /**
     * Forwards the event, action and key code unchanged to handleKeyEvent.
     */
    public static void dispatchKeyEvent(ForegroundMusicService service, KeyEvent keyEvent, int action, int keyCode) {
        service.handleKeyEvent(keyEvent, action, keyCode);
    }

    /**
     * Shared by PhoneCallListener and NoisyAudioReceiver, so both interruptions behave as a user
     * pause.
     */
    public static void pauseOnInterruption(ForegroundMusicService service) {
        service.pausePlayback();
    }

    /**
     * Used by the pre-Lollipop media button message for moving to the next station.
     */
    public static void skipToNextStation(ForegroundMusicService service) {
        service.playNextStation();
    }
}
