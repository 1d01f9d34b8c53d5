// Stand-in for the image loading library: the loader singleton that creates requests.
package d.g.b;

public class u {

    private static u single;

    public static synchronized u d() {
        if (single == null) {
            single = new u();
        }
        return single;
    }

    /** Starts a request for the image at url. */
    public y e(String url) {
        return new y(url);
    }
}
