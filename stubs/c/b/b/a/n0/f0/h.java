// Stand-in for the media player library, which no registry here serves in the version these calls use (2.9.6): the HLS extractor factory.
package c.b.b.a.n0.f0;

public class h {

    public static final h a = new h();
}
