// Stand-in for the media player library, which no registry here serves: the renderers factory. No audio is decoded or played here.
package c.b.b.a;

import android.content.Context;

public class g {

    public final Context context;

    public g(Context context) {
        this.context = context;
    }
}
