// Stand-in for the Mobile Ads library, an ad service, which is not rebuilt: an interstitial ad. A load makes it ready, a show uses it up; nothing is fetched or shown.
package c.b.b.b.a;

import android.content.Context;
import android.os.Bundle;

public class h {

    public final a_2 a = new a_2();
    public String adUnitId;

    public h(Context context) {
    }

    public void a(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public static class a_2 {

        private boolean loaded;

        public void a(Bundle request) {
            loaded = true;
        }

        public boolean b() {
            return loaded;
        }

        public void c() {
            loaded = false;
        }
    }
}
