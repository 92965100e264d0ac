// Stand-in for a helper of the media player and support libraries, which no registry here serves:
// a notification's extras, a state check and one shared bandwidth meter.
package a.a.a.a;

import android.app.Notification;
import android.os.Bundle;

import c.b.b.a.r0.o;

public class a_2 {

    private static final o BANDWIDTH_METER = new o(1000000L, 2000, c.b.b.a.s0.e.a);

    public static Bundle a(Notification notification) {
        return notification.extras;
    }

    public static void b(boolean expression) {
        if (!expression) {
            throw new IllegalStateException();
        }
    }

    public static c.b.b.a.r0.e c() {
        return BANDWIDTH_METER;
    }
}
