// Stand-in for the store update checker library: hands the check's result on to the updater's listener.
package d.e.a.a;

public class a_2 implements f_2 {

    private final b_2 updater;

    public a_2(b_2 updater) {
        this.updater = updater;
    }

    @Override
    public void a(String latestVersion, Boolean updateAvailable) {
        if (updater.b != null)
            updater.b.a(latestVersion, updateAvailable);
    }

    @Override
    public void b(c_2 error) {
        if (updater.b != null)
            updater.b.b(error);
    }
}
