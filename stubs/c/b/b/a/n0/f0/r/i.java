// Stand-in for the media player library, which no registry here serves in the version these calls use (2.9.6): the HLS playlist tracker and its factory.
package c.b.b.a.n0.f0.r;

import c.b.b.a.n0.f0.d;
import c.b.b.a.r0.t;

public interface i {

    interface a_2 {

        i a(d dataSourceFactory, t loadErrorHandlingPolicy, b_2 playlistParserFactory);
    }
}
