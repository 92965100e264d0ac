// Stand-in for the media player library, which no registry here serves in the version these calls use (2.9.6): the default bandwidth meter.
package c.b.b.a.r0;

public class o implements e {

    public final long initialBitrateEstimate;
    public final int slidingWindowMaxWeight;
    public final c.b.b.a.s0.e clock;

    public o(long initialBitrateEstimate, int slidingWindowMaxWeight, c.b.b.a.s0.e clock) {
        this.initialBitrateEstimate = initialBitrateEstimate;
        this.slidingWindowMaxWeight = slidingWindowMaxWeight;
        this.clock = clock;
    }
}
