// Stand-in for an internal AndroidX notification piece that is not public API: the limit on a notification's text.
package b.f.d;

public class d {

    private static final int MAX_CHARSEQUENCE_LENGTH = 5 * 1024;

    public static CharSequence a(CharSequence text) {
        if (text != null && text.length() > MAX_CHARSEQUENCE_LENGTH) {
            return text.subSequence(0, MAX_CHARSEQUENCE_LENGTH);
        }
        return text;
    }
}
