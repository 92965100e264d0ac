// Stand-in for the media player library, which no registry here serves: the playback parameters, a value that nothing here reads.
package c.b.b.a;

public class w {
}
