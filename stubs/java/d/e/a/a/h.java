// Stand-in for the store update checker library: holds the choice of where the latest version is looked up.
package d.e.a.a;

public final class h {

    private h() {
    }

    /** Where the latest version is looked up; only the Play Store is used. */
    public enum b_2 {
        GOOGLE_PLAY
    }
}
