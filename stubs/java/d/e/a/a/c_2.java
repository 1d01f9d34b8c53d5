// Stand-in for the store update checker library: why a check failed.
package d.e.a.a;

public enum c_2 {
    /** The store could not be reached. */
    STORE_UNREACHABLE
}
