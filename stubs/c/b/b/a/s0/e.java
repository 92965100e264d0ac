// Stand-in for the media player library, which no registry here serves: the clock.
package c.b.b.a.s0;

public class e {

    public static final e a = new e();
}
