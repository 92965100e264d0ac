// Stand-in for an internal AndroidX notification piece that is not public API: actions and their extras on the oldest notification paths.
package b.f.d;

import android.app.Notification;
import android.os.Bundle;
import android.util.SparseArray;

import androidx.core.app.NotificationCompat;

import java.util.List;

public class e {

    public static Bundle a(Notification.Builder builder, NotificationCompat.Action action) {
        builder.addAction(action.icon, action.title, action.actionIntent);
        return action.getExtras() != null ? new Bundle(action.getExtras()) : new Bundle();
    }

    public static Bundle a(NotificationCompat.Action action) {
        Bundle bundle = new Bundle();
        bundle.putInt("icon", action.icon);
        bundle.putCharSequence("title", action.title);
        bundle.putParcelable("actionIntent", action.actionIntent);
        bundle.putBundle("extras", action.getExtras());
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
