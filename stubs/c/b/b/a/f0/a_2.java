// Stand-in for the media player library, which no registry here serves: the analytics collector and its factory.
package c.b.b.a.f0;

public class a_2 {

    public static class a_3 {
    }
}
