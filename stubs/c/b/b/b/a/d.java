// Stand-in for the Mobile Ads library, an ad service, which is not rebuilt: an ad request and its builder.
package c.b.b.b.a;

import android.os.Bundle;

public class d {

    public final Bundle a;

    public d(Bundle targeting) {
        this.a = targeting;
    }

    public static class a_2 {

        public d a() {
            return new d(new Bundle());
        }
    }
}
