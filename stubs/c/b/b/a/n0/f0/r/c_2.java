// Stand-in for the media player library, which no registry here serves in the version these calls use (2.9.6): the default HLS playlist tracker.
package c.b.b.a.n0.f0.r;

import c.b.b.a.n0.f0.d;
import c.b.b.a.r0.t;

public class c_2 implements i {

    public static final i.a_2 q = c_2::new;

    public final d dataSourceFactory;

    public c_2(d dataSourceFactory, t loadErrorHandlingPolicy, b_2 playlistParserFactory) {
        this.dataSourceFactory = dataSourceFactory;
    }
}
