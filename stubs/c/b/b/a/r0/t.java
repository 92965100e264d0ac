// Stand-in for the media player library, which no registry here serves: the load error handling policy, a value that nothing here reads.
package c.b.b.a.r0;

public class t {
}
