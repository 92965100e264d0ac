// Stand-in for the media player library, which no registry here serves in the version these calls use (2.9.6): the playback error that reaches the listeners.
package c.b.b.a;

public class h extends Exception {

    public h(Throwable cause) {
        super(cause);
    }
}
