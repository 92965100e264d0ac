// Stand-in for the media player library, which no registry here serves: the bandwidth meter type.
package c.b.b.a.r0;

public interface e {
}
