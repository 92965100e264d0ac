// Stand-in for the media player library, which no registry here serves in the version these calls use (2.9.6): the HLS data source factory.
package c.b.b.a.n0.f0;

import c.b.b.a.r0.q;

public class d {

    public final q dataSourceFactory;

    public d(q dataSourceFactory) {
        this.dataSourceFactory = dataSourceFactory;
    }
}
