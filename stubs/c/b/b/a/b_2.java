// Stand-in for the media player library, which no registry here serves in the version these calls use (2.9.6): stopping the player.
package c.b.b.a;

public interface b_2 {

    /** Stops playback and closes the stream; the player goes back to state 1. */
    void b(boolean reset);
}
