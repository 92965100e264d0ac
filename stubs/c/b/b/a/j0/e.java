// Stand-in for the media player library, which no registry here serves: the extractors factory, a value that nothing here reads.
package c.b.b.a.j0;

public class e {
}
