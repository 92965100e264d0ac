// Stand-in for the media player library, which no registry here serves in the version these calls use (2.9.6): the track selections, a value that nothing here reads.
package c.b.b.a.p0;

public class h {
}
