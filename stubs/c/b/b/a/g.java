// Stand-in for the media player library, which no registry here serves in the version these calls use (2.9.6): the renderers factory. No audio is decoded or played here.
package c.b.b.a;

import android.content.Context;

public class g {

    public final Context context;

    public g(Context context) {
        this.context = context;
    }
}
