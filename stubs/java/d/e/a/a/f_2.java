// Stand-in for the store update checker library: the listener that gets the result of a check.
package d.e.a.a;

public interface f_2 {

    /** The check got the store's latest version; updateAvailable when it is newer than the installed one. */
    void a(String latestVersion, Boolean updateAvailable);

    /** The check failed. */
    void b(c_2 error);
}
