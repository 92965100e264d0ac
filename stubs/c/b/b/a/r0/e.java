// Stand-in for the media player library, which no registry here serves in the version these calls use (2.9.6): the bandwidth meter type.
package c.b.b.a.r0;

public interface e {
}
