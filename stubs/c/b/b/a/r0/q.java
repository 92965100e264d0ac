// Stand-in for the media player library, which no registry here serves in the version these calls use (2.9.6): the data source factory, which carries the user agent the player sends.
package c.b.b.a.r0;

import android.content.Context;

public class q {

    public final String userAgent;
    public final o bandwidthMeter;

    public q(Context context, String userAgent, o bandwidthMeter) {
        this.userAgent = userAgent;
        this.bandwidthMeter = bandwidthMeter;
    }
}
