// Stand-in for the media player library, which no registry here serves in the version these calls use (2.9.6): the player's listener type.
package c.b.b.a;

import c.b.b.a.n0.b0;

public interface x {

    interface b_2 {

        void a();

        /** The player's state changed: 1 idle, 2 buffering, 3 ready, 4 ended. */
        void a(boolean playWhenReady, int playbackState);

        void a(h error);

        void a(e0 timeline, Object manifest, int reason);

        void a(int reason);

        void a(b0 trackGroups, c.b.b.a.p0.h trackSelections);

        void a(boolean isLoading);

        void a(w playbackParameters);
    }
}
