// Stand-in for the store update checker library: why a check failed.
package d.e.a.a;

public enum c_2 {
    /** The store could not be reached, or did not answer with the app's page. */
    STORE_UNREACHABLE,
    /** The page came, but no version could be found in it. */
    VERSION_NOT_FOUND
}
