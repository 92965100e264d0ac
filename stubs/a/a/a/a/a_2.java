// Stand-in for a helper of the media player library, which no registry here serves in the version these calls use (2.9.6): a state check
// and one shared bandwidth meter.
package a.a.a.a;

import c.b.b.a.r0.o;

public class a_2 {

    private static final o BANDWIDTH_METER = new o(1000000L, 2000, c.b.b.a.s0.e.a);

    public static void b(boolean expression) {
        if (!expression) {
            throw new IllegalStateException();
        }
    }

    public static c.b.b.a.r0.e c() {
        return BANDWIDTH_METER;
    }
}
