// Stand-in for the billing client library: what a SKU details query that timed out answers.
package d.b.a.a;

public class a0 implements Runnable {
    private final k listener;

    public a0(k listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.a(v.n, null);
    }
}
