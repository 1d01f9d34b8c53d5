// Stand-in for the image loading library: the target a loaded image is delivered to.
package d.g.b;

import android.graphics.Bitmap;

public interface c0 {

    /** The image has been loaded (and resized); called on the main thread. */
    void a(Bitmap bitmap);

    /** The image could not be loaded; called on the main thread. */
    void b(Exception e);
}
