// Stand-in for the media player library, which no registry here serves in the version these calls use (2.9.6): the player as its callers hold it.
package c.b.b.a;

import c.b.b.a.n0.StreamSource;

public interface i {

    void a(StreamSource source);

    void a(boolean playWhenReady);

    void a(x.b_2 listener);

    int y();

    /** Stops the player for good: the stream is closed and its listeners are dropped. */
    void release();
}
