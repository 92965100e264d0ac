// Stand-in for the media player library, which no registry here serves in the version these calls use (2.9.6): the looper the player reports on.
package c.b.b.a.s0;

import android.os.Looper;

public class a0 {

    /** The calling thread's looper, or the main looper where it has none. */
    public static Looper a() {
        Looper looper = Looper.myLooper();
        return looper != null ? looper : Looper.getMainLooper();
    }
}
