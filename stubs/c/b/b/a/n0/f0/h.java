// Stand-in for the media player library, which no registry here serves: the HLS extractor factory.
package c.b.b.a.n0.f0;

public class h {

    public static final h a = new h();
}
