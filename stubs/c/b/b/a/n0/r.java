// Stand-in for the media player library, which no registry here serves in the version these calls use (2.9.6): the progressive media source.
package c.b.b.a.n0;

import android.net.Uri;

import c.b.b.a.r0.q;
import c.b.b.a.r0.t;

public class r extends StreamSource {

    public r(Uri uri, q dataSourceFactory, c.b.b.a.j0.e extractorsFactory, t loadErrorHandlingPolicy,
             Object customCacheKey, int continueLoadingCheckIntervalBytes, Object eventHandler, Object eventListener) {
        super(uri, dataSourceFactory);
    }
}
