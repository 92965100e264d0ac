// Stand-in for the media player library, which no registry here serves in the version these calls use (2.9.6): the track selector.
package c.b.b.a.p0;

public class c_2 {

    public final a_2.a_3 trackSelectionFactory;

    public c_2(a_2.a_3 trackSelectionFactory) {
        this.trackSelectionFactory = trackSelectionFactory;
    }
}
