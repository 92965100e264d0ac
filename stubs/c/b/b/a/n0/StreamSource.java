// Stand-in for the media player library, which no registry here serves in the version these calls use (2.9.6): what the player takes from a prepared source, its address and data source factory.
package c.b.b.a.n0;

import android.net.Uri;

import c.b.b.a.r0.q;

public abstract class StreamSource {

    public final Uri uri;
    public final q dataSourceFactory;

    protected StreamSource(Uri uri, q dataSourceFactory) {
        this.uri = uri;
        this.dataSourceFactory = dataSourceFactory;
    }
}
