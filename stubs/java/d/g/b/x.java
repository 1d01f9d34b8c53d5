// Stand-in for the image loading library: a request's data.
package d.g.b;

public class x {

    /** What a request asks for: target size and cropping. */
    public static class b_2 {
        public int width;
        public int height;
        /** Centre-crop to the target size instead of stretching. */
        public boolean e;
        /** Where to crop, as android.view.Gravity (17 = center). */
        public int f = 17;

        public b_2 a(int w, int h) {
            width = w;
            height = h;
            return this;
        }
    }
}
