// Stand-in for the media player library, which no registry here serves in the version these calls use (2.9.6): the playlist parser factory, a value that nothing here reads.
package c.b.b.a.n0.f0.r;

public class b_2 {
}
