// Stand-in for the media player library, which no registry here serves: the playlist parser factory, a value that nothing here reads.
package c.b.b.a.n0.f0.r;

public class b_2 {
}
