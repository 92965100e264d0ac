// Stand-in for the media player library, which no registry here serves: the track groups, a value that nothing here reads.
package c.b.b.a.n0;

public class b0 {
}
