// Stand-in for the media player library, which no registry here serves: the adaptive track selection and its factory.
package c.b.b.a.p0;

public class a_2 {

    public static class a_3 {
    }
}
