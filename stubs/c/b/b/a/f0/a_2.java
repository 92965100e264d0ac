// Stand-in for the media player library, which no registry here serves in the version these calls use (2.9.6): the analytics collector and its factory.
package c.b.b.a.f0;

public class a_2 {

    public static class a_3 {
    }
}
