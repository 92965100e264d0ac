// Stand-in for the media player library, which no registry here serves in the version these calls use (2.9.6): the clock.
package c.b.b.a.s0;

public class e {

    public static final e a = new e();
}
