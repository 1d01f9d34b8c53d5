// Stand-in for the billing client library: the request for the details of some SKUs.
package d.b.a.a;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The store's product catalogue can't be reached from here, so a connected client finds no
 * details for any SKU (OK with an empty list). The listener is called on the main thread.
 */
public class p implements Callable<Void> {
    private final d_2 client;
    private final String type;
    private final List<w> products;
    private final k listener;

    /** The fourth argument is unused (the callers pass null). */
    public p(d_2 client, String type, List<w> products, Object unused, k listener) {
        this.client = client;
        this.type = type;
        this.products = products;
        this.listener = listener;
    }

    @Override
    public Void call() {
        if (!client.a()) {
            client.runOnMain(() -> listener.a(v.m, null));
            return null;
        }
        d.f.b.b.e.e.a_2.d("BillingClient", "Querying " + products.size() + " SKU details, item type: " + type);
        List<j> details = new ArrayList<>();
        client.runOnMain(() -> listener.a(v.l, details));
        return null;
    }
}
