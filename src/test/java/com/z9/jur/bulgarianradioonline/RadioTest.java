/*
 * Gives the Robolectric tests one harness for launching screens, running services through
 * Robolectric controllers and driving the main looper. A map from service class to controller
 * records which services run: running and service read it, host and stopAll change it, and report
 * copies it into the ActivityManager shadow. Screens opened through open are kept in a list. After
 * each test stopAll destroys the services, then the screens, then the stream server if a test set
 * one.
 */
package com.z9.jur.bulgarianradioonline;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.z9.jur.bulgarianradioonline.activity.MainActivity;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import stream.StationStreamServer;

/**
 * Base of the tests. Robolectric records startService and stopService without running the
 * service, so host() does the Android host's part: it destroys stopped services, creates and
 * starts started ones, and reports the running ones to ActivityManager.getRunningServices.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class RadioTest {

    protected final Application application = RuntimeEnvironment.getApplication();
    protected final SharedPreferences preferences = application.getSharedPreferences("BulgarianRadioOnlineV2", 0);
    protected StationStreamServer server;
    /**
     * One controller per class; insertion order is the order in which stopAll destroys them and
     * report lists them.
     */
    private final Map<Class<?>, ServiceController<? extends Service>> services = new LinkedHashMap<>();
    private final List<ActivityController<?>> activities = new ArrayList<>();

    protected MainActivity launch() {
        // setup already creates, resumes and shows the screen; idle then runs the work the screen
        // posted to the main looper before it is returned.
        ActivityController<MainActivity> controller = open(Robolectric.buildActivity(MainActivity.class)).visible();
        idle();
        return controller.get();
    }

    /** Sets the screen up; stopAll closes it after the test. */
    protected <T extends Activity> ActivityController<T> open(ActivityController<T> controller) {
        activities.add(controller);
        return controller.setup();
    }

    protected <T extends Service> T start(Class<T> serviceClass, Intent intent) {
        ServiceController<T> controller = Robolectric.buildService(serviceClass, intent).create();
        // The service is put in the map and reported before onStartCommand, so code there that
        // asks ActivityManager for running services already finds this one.
        services.put(serviceClass, controller);
        report();
        // Flags 0 and start id 1; host sends later starts of a running service with start id 2.
        controller.withIntent(intent).startCommand(0, 1);
        return controller.get();
    }

    protected void host() {
        ShadowApplication shadow = shadowOf(application);
        // Stops are handled before starts, so a service stopped and started in one round is
        // destroyed and then built again rather than kept.
        for (Intent stopped = shadow.getNextStoppedService(); stopped != null; stopped = shadow.getNextStoppedService()) {
            destroy(stopped.getComponent().getClassName());
        }
        for (Intent started = shadow.getNextStartedService(); started != null; started = shadow.getNextStartedService()) {
            ServiceController<? extends Service> running = find(started.getComponent().getClassName());
            if (running == null) {
                try {
                    // Intents carry only a class name; a name that does not load fails the test.
                    start(Class.forName(started.getComponent().getClassName()).asSubclass(Service.class), started);
                } catch (ClassNotFoundException e) {
                    throw new AssertionError(e);
                }
            } else {
                running.withIntent(started).startCommand(0, 2);
            }
        }
        // Iterates over a copy because destroy removes entries; this pass destroys services that
        // stopped themselves, which ShadowService reports through isStoppedBySelf.
        for (ServiceController<? extends Service> controller : new ArrayList<>(services.values())) {
            if (shadowOf(controller.get()).isStoppedBySelf()) {
                destroy(controller.get().getClass().getName());
            }
        }
        // Reported once at the end, so a service that is stopped and started again shows as running throughout.
        report();
    }

    protected boolean running(Class<?> serviceClass) {
        return services.containsKey(serviceClass);
    }

    protected <T extends Service> T service(Class<T> serviceClass) {
        return serviceClass.cast(services.get(serviceClass).get());
    }

    /** Runs the main looper, with the host's part, until the condition holds (10 s at most). */
    protected void waitFor(BooleanSupplier condition) {
        // The deadline is on the wall clock, so the 10 s are real time; nothing here moves the
        // main looper's clock.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            idle();
            host();
            // The condition is checked after a round of looper work and host, so a condition that
            // already holds returns without sleeping.
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("condition not reached in 10 s");
            }
            try {
                // Gives real background threads time to post their results to the main looper.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static Toolbar toolbar(MainActivity activity) {
        return activity.findViewById(R.id.activity_main_toolbar_menu);
    }

    protected static void clickRow(MainActivity activity, int position, int viewId) {
        // Null for a row that is not laid out yet, and the click then throws NullPointerException;
        // a viewId of 0 clicks the whole row.
        RecyclerView.ViewHolder holder = activity.stationsList.findViewHolderForAdapterPosition(position);
        (viewId == 0 ? holder.itemView : holder.itemView.findViewById(viewId)).performClick();
        idle();
    }

    @After
    public void stopAll() throws Exception {
        // Iterates over a copy because destroy removes keys; the emptied map is reported before
        // the screens are paused, stopped and destroyed.
        for (Class<?> serviceClass : new ArrayList<>(services.keySet())) {
            destroy(serviceClass.getName());
        }
        report();
        for (ActivityController<?> controller : activities) {
            controller.pause().stop().destroy();
        }
        if (server != null) {
            server.close();
        }
    }

    private ServiceController<? extends Service> find(String className) {
        for (Map.Entry<Class<?>, ServiceController<? extends Service>> entry : services.entrySet()) {
            if (entry.getKey().getName().equals(className)) {
                return entry.getValue();
            }
        }
        return null;
    }

    private void destroy(String className) {
        ServiceController<? extends Service> controller = find(className);
        // Unknown names are ignored, so a stop for a service never started here does nothing.
        if (controller != null) {
            services.remove(controller.get().getClass());
            controller.destroy();
        }
    }

    private void report() {
        List<ActivityManager.RunningServiceInfo> infos = new ArrayList<>();
        for (Class<?> serviceClass : services.keySet()) {
            ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
            // Only the component is set; setServices replaces the whole list, so an empty map
            // reports no running services.
            info.service = new ComponentName(application, serviceClass);
            infos.add(info);
        }
        shadowOf((ActivityManager) application.getSystemService(Application.ACTIVITY_SERVICE)).setServices(infos);
    }
}
