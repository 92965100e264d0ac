// Stand-in for the Mobile Ads library, an ad service, which is not rebuilt: its initialisation.
package c.b.b.b.e.a;

import android.content.Context;

public class mx1 {

    private static final mx1 INSTANCE = new mx1();

    public String appId;

    public static mx1 a() {
        return INSTANCE;
    }

    public void a(Context context, String appId, Object settings) {
        this.appId = appId;
    }
}
