// Stand-in for an internal AndroidX notification piece that is not public API: a notification action.
package b.f.d;

import android.app.PendingIntent;
import android.os.Bundle;

public class c_2 {

    public Bundle a;
    public f[] b;
    public boolean d;
    public int f;
    public int g;
    public CharSequence h;
    public PendingIntent i;

    public boolean a() {
        return true;
    }
}
