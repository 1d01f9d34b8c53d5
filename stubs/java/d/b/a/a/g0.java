// Stand-in for the billing client library: what an acknowledge request that timed out answers.
package d.b.a.a;

public class g0 implements Runnable {
    private final b_2 listener;

    public g0(b_2 listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.a(v.n);
    }
}
