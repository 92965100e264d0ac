// Stand-in for an internal AndroidX notification piece that is not public API: actions and their extras on the oldest notification paths.
package b.f.d;

import android.app.Notification;
import android.os.Bundle;
import android.util.SparseArray;

import java.util.List;

public class e {

    public static Bundle a(Notification.Builder builder, c_2 action) {
        builder.addAction(action.g, action.h, action.i);
        return action.a != null ? new Bundle(action.a) : new Bundle();
    }

    public static Bundle a(c_2 action) {
        Bundle bundle = new Bundle();
        bundle.putInt("icon", action.g);
        bundle.putCharSequence("title", action.h);
        bundle.putParcelable("actionIntent", action.i);
        bundle.putBundle("extras", action.a);
        return bundle;
    }

    public static SparseArray<Bundle> a(List<Bundle> actionExtras) {
        SparseArray<Bundle> map = null;
        for (int index = 0; index < actionExtras.size(); index++) {
            Bundle extras = actionExtras.get(index);
            if (extras != null) {
                if (map == null) {
                    map = new SparseArray<>();
                }
                map.put(index, extras);
            }
        }
        return map;
    }
}
