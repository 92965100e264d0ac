// Stand-in for the media player library, which no registry here serves: the load control, a value that nothing here reads.
package c.b.b.a;

public class e {
}
