// Stand-in for the media player library, which no registry here serves: the track selections, a value that nothing here reads.
package c.b.b.a.p0;

public class h {
}
