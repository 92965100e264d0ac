// Stand-in for the media player library, which no registry here serves: the timeline, a value that nothing here reads.
package c.b.b.a;

public class e0 {
}
