// Stand-in for the media player library, which no registry here serves in the version these calls use (2.9.6): the HLS media source; the player reads its address as a stream.
package c.b.b.a.n0.f0;

import android.net.Uri;

import c.b.b.a.n0.StreamSource;
import c.b.b.a.n0.o;
import c.b.b.a.r0.t;

public class l extends StreamSource {

    public l(Uri uri, d dataSourceFactory, h extractorFactory, o compositeSequenceableLoaderFactory,
             t loadErrorHandlingPolicy, c.b.b.a.n0.f0.r.i playlistTracker, boolean allowChunklessPreparation,
             Object eventHandler, Object eventListener) {
        super(uri, dataSourceFactory.dataSourceFactory);
    }
}
