// Stand-in for the media player library, which no registry here serves in the version these calls use (2.9.6): the adaptive track selection and its factory.
package c.b.b.a.p0;

public class a_2 {

    public static class a_3 {
    }
}
