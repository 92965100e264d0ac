// Stand-in for an internal AndroidX notification piece that is not public API: a remote input of an action.
package b.f.d;

public class f {
}
