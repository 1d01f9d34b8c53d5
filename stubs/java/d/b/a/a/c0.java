// Stand-in for the billing client library: the acknowledge request for one purchase.
package d.b.a.a;

import java.util.concurrent.Callable;

/**
 * Acknowledges the reported purchase with the token: OK, or ITEM_NOT_OWNED (8) when no reported
 * purchase has it. The listener is called on the main thread.
 */
public class c0 implements Callable<Void> {
    private final d_2 client;
    private final a_2 params;
    private final b_2 listener;

    public c0(d_2 client, a_2 params, b_2 listener) {
        this.client = client;
        this.params = params;
        this.listener = listener;
    }

    @Override
    public Void call() {
        final g_2 result;
        if (!client.a()) {
            result = v.m;
        } else if (client.d_5.acknowledge(params.a)) {
            result = v.l;
        } else {
            d.f.b.b.e.e.a_2.g("BillingClient", "No purchase with this token to acknowledge.");
            result = new g_2(8, "Item not owned.");
        }
        client.runOnMain(() -> listener.a(result));
        return null;
    }
}
